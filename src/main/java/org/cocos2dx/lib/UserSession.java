/*
 * Holds the current user's session state in static fields (account, token, ticket, raw user JSON
 * and a cloud-phone flag) and hands login off to a separate platform app. loadUserData reads a
 * user JSON file once. When that file yields a uid, it marks the device as a cloud phone, disables
 * saved auto-login and then deletes the file. guideInstallPlatform launches the platform activity
 * with request code 941 or prompts to download it. handleLoginResult then takes the uid returned
 * with result code 100 and logs in through AccountApi.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class UserSession {

    public static String account = "";

    /**
     * 用户信息
     */
    public static String userData = "";


    public static String token = "";


    public static String ticket = "";

    public static boolean cloudPhone;

    /**
     * Parses userData as a JSON object and reads its "uid" member; empty or malformed data, or a
     * missing uid, throws inside the try and the method returns an empty string instead.
     */
    public static String getUid() {
        try {
            String uid = "";
            String json = getUserData();

            JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
            uid = jsonObject.get("uid").getAsString();
            return uid;
        } catch (Throwable ignored) {
        }
            return "";
    }

    public static void clearUserData(boolean isChangeLogin) {
        userData = "";
        LogUtil.tag("").debug("已清除用户信息");
    }

    /**
     * The file is deleted right after reading, so its contents are only picked up on the first
     * call; a uid in it switches the session to cloud-phone mode and clears any saved auto-login
     * account.
     */
    public static void loadUserData(final Context context) {
        userData = FileUtils.readFile(context, "userData.json");
        LogUtil.tag("").debug("用户信息：" + userData);
        if (!TextUtils.isEmpty(getUid())) {
            cloudPhone = true;
            LogUtil.tag("").debug("当前环境：云手机");
            SpUtil.setAutoLoginEnabled(false);
            SpUtil.setAutoLoginAccount("");
            LogUtil.tag("").debug("当前环境：云手机，SP 自动登录已经关闭。");
        }

        FileUtils.deleteFile(context, "userData.json");

    }

    public static void setTicket(String ticket) {
        UserSession.ticket = ticket;
    }


    public static String getTicket() {
        return ticket;
    }

    public static void setAccount(String account) {
        UserSession.account = account;
    }


    public static String getAccount() {
        return account;
    }

    public static void setToken(String token) {
        UserSession.token = token;
    }

    public static String getUserData() {
        return userData;
    }


    public static String getToken() {
        return token;
    }

    /**
     * 打开一键登录；未安装游戏平台时提示下载
     * @param activity
     */
    public static void guideInstallPlatform(final Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(AppConfig.guidePackageName, AppConfig.guideClassName);

        //若一键登录没找到
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            // guide_app 1 prompts on every attempt; otherwise the prompt is throttled by
            // guide_app_day and the user is just shown a toast in between.
            if (AppConfig.configData.guide_app == 1) {
                Config.Data configData = AppConfig.configData;
                boolean isDown = false;
                if (configData.guide_down == 1) {
                    isDown = true;
                }
                DialogUtil.showConfirmDialog(activity,
                        "一键登录需要安装游戏平台，立即下载？", isDown);
            } else {
                long lastShownTime = SpUtil.getLong(SpUtil.guideAppTimeKey, 0L);
                long today = System.currentTimeMillis();
                long elapsed = today - lastShownTime;
                //如果超过指定时间
                Config.Data configData = AppConfig.configData;
                // The stored time is when the prompt was last shown and defaults to 0, so with no
                // saved time the elapsed value is the whole current epoch time; with guide_app_day
                // 2 the threshold is 172,800,000 ms, so a second attempt one day after a prompt
                // only shows the toast.
                if (elapsed > 24 * 60 * 60 * 1000L * configData.guide_app_day) {
                    boolean isDown = false;
                    if (configData.guide_down == 1) {
                        isDown = true;
                    }
                    DialogUtil.showConfirmDialog(activity,
                            "一键登录需要安装游戏平台，立即下载？", isDown);
                    // The time is saved only after the prompt, so the toast branch never resets
                    // the wait.
                    SpUtil.putLong(SpUtil.guideAppTimeKey, today);
                } else {
                    ToastUtil.showMessage("您尚未安装示例游戏平台，不支持一键登录");
                }
            }
        } else {
            // Request code 941 must match the check in handleLoginResult.
            activity.startActivityForResult(intent, 941);
        }
    }

    /**
     * 判断app是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 已安装返回true
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // An empty name short-circuits; any lookup failure, such as the package not being found,
        // is treated as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Deprecated
    public static void guideToAppDownload(final Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(AppConfig.guidePackageName, AppConfig.guideClassName);

        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            String downloadImgUrl = AppConfig.configData.getAppdown();
            Uri uri = Uri.parse(downloadImgUrl);
            Intent downIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (downIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(downIntent);
            } else {
                Toast.makeText(activity, "暂不支持的跳转", Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.startActivityForResult(intent, 941);
        }
    }


    /**
     * Only request 941 with result 100 is acted on; data must then be non-null, and its uid extra
     * is passed to AccountApi, which reports through the listener.
     */
    public static void handleLoginResult(Activity activity, int requestCode, int resultCode, Intent data, final RequestListener<LoginBean.Data> listener) {
        if (requestCode == 941) {
            if (resultCode == 100) {
                String uid = data.getStringExtra("uid");
                AccountApi.loginByUid(uid, listener);
            }
        }
    }

    public static boolean isCloudPhone() {
        return cloudPhone;
    }


    public static void loginByUid(String uid,final RequestListener<LoginBean.Data> listener) {
        AccountApi.loginByUid(uid, listener);
    }
}
