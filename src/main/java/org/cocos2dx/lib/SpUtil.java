/*
 * Persists SDK settings in one private SharedPreferences file named kyzh_sdk, fetched from
 * KyzhSdk.appContext on each call. Writes use apply, so new values are readable at once while the
 * disk write happens in the background. Auto-login and the floating ball default to true when
 * never set, so after clear both read true again.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.bq4.sdk2.init.KyzhSdk;

/**
 * SDK 的本地存储（一个 SharedPreferences 文件）
 */
public class SpUtil {
    /**
     * Public, unlike the keys below, for callers that use the generic getters and setters.
     */
    public static final String guideAppTimeKey = "guide_app_time";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String AUTO_LOGIN_ACCOUNT = "auto_login_account";
    private static final String FLOAT_SHOW = "float_show";
    private static final String TOKEN = "token";
    private static final String ACCOUNTS = "accounts";

    private static SharedPreferences sp() {
        // MODE_PRIVATE limits the file to this app.
        return KyzhSdk.appContext.getSharedPreferences("kyzh_sdk", Context.MODE_PRIVATE);
    }

    public static boolean isAutoLoginEnabled() {
        // Defaults to true when never set or after clear.
        return sp().getBoolean(AUTO_LOGIN, true);
    }

    public static void setAutoLoginEnabled(boolean on) {
        sp().edit().putBoolean(AUTO_LOGIN, on).apply();
    }

    public static void setAutoLoginAccount(String account) {
        putString(AUTO_LOGIN_ACCOUNT, account);
    }

    public static boolean isFloatShow() {
        return sp().getBoolean(FLOAT_SHOW, true);
    }

    public static void setFloatShow(boolean on) {
        sp().edit().putBoolean(FLOAT_SHOW, on).apply();
    }

    public static void setToken(String token) {
        putString(TOKEN, token);
    }

    public static String getAccountsJson() {
        // Empty string, not null, when no account list has been saved.
        return getString(ACCOUNTS, "");
    }

    public static void setAccountsJson(String json) {
        putString(ACCOUNTS, json);
    }

    public static void clear() {
        // Wipes every key, including token and account list, not only the ones named here.
        sp().edit().clear().apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void putString(String key, String value) {
        // Shared by the named setters; a null value removes the key, as SharedPreferences defines.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
