/*
 * Changes the shared session state in AppConfig and SpUtil. cleanData empties the token in both
 * places, drops the selected account and stops KyzhService. setSmallAccount stores an account and
 * starts that same service. Kyzhlogout clears the data first, then notifies logoutListener if one
 * is set.
 */
package com.bq4.sdk2.init;

import android.content.Intent;

import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.utils.service.KyzhService;

import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.SpUtil;

public class KyzhLib {
    /**
     * 百度上报是否已初始化
     */
    public static boolean baiduInited;

    public static LogoutListener logoutListener;

    /**
     * 清除登录信息并停止心跳
     */
    public static void cleanData() {
        AppConfig.token = "";
        AppConfig.smallAccount = null;
        SpUtil.setToken("");
        // KyzhSdk.init must have run first; otherwise appContext is null and this line throws.
        KyzhSdk.appContext.stopService(new Intent(KyzhSdk.appContext, KyzhService.class));
    }

    public static void Kyzhlogout() {
        cleanData();
        if (logoutListener != null) {
            logoutListener.success();
        }
    }

    /**
     * 选定小号：保存并开始心跳
     */
    public static void setSmallAccount(SmallBean.Data.Small_list small) {
        AppConfig.smallAccount = small;
        // Starts the service that cleanData stops, so the two calls pair up around one selected
        // account.
        KyzhSdk.appContext.startService(new Intent(KyzhSdk.appContext, KyzhService.class));
    }
}
