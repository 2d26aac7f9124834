/*
 * Checks whether the saved login token is still accepted. With no token it reports false to the
 * callback at once and returns false. Otherwise it asks AccountApi.checkToken and returns true,
 * and the verdict arrives later through the callback.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.text.TextUtils;

import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.JsonObject;

/**
 * 检查已保存的登录是否仍然有效
 */
public class LoginCheckHelper {

    public static boolean checkLogin(Activity activity, LoginResultCallback callback) {
        if (TextUtils.isEmpty(AppConfig.token)) {
            callback.onLoginResult(false);
            return false;
        }
        AccountApi.checkToken(new RequestListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject json) {
                // Only a response code of 1 counts as valid; a failed request also reports false.
                callback.onLoginResult(json.get("code").getAsInt() == 1);
            }

            @Override
            public void error(String msg) {
                callback.onLoginResult(false);
            }
        });
        return true;
    }
}
