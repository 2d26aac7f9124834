/*
 * Dialog and closing helpers built on QuickDialog and the activities tracked by KyzhSdk.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;

public class DialogUtil {

    /**
     * 下载游戏平台的确认框：isDown 时用浏览器打开下载地址，否则在 SDK 内置网页打开
     */
    public static void showConfirmDialog(Activity activity, String msg, boolean isDown) {
        // The confirm listener dismisses the dialog first, then reads the download address at
        // click time, so it uses whatever AppConfig holds then.
        new QuickDialog.Builder().setMessage(msg).setConfirmListener(dialog -> {
            dialog.dismiss();
            String url = AppConfig.configData.getAppdown();
            if (isDown) {
                // ACTION_VIEW hands the address to whichever installed app handles it, usually a
                // browser.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Bq4BrowserActivity.start(activity, "下载", url);
            }
        }).build(activity).show();
    }

    /**
     * 关闭最上层页面
     */
    public static void close() {
        // Finishes the newest tracked activity; when none is tracked, nothing happens.
        Activity top = KyzhSdk.getTopActivity();
        if (top != null) {
            top.finish();
        }
    }
}
