/*
 * Global static settings: four constants, fields filled by load from a JSON asset, and the session
 * fields token and smallAccount, which KyzhLib changes. load reads appid, member_id, channel_996,
 * base_url and config, and also writes ApiUrls.BASE_URL. KyzhSdk.init calls it before loading user
 * data.
 */
package org.cocos2dx.lib;

import android.content.Context;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.SmallBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * SDK 配置：版本与游戏平台包名为常量，其余由 load 从 assets/kyzh_config.json 读取
 */
public class AppConfig {
    public static final String sdkVersion = "2.0.0";
    public static final String guidePackageName = "com.example.gameplatform";
    public static final String guideClassName = "com.example.gameplatform.LoginActivity";
    public static final String guideMainClassName = "com.example.gameplatform.MainActivity";

    public static String appId = "";
    public static String memberId = "";
    public static String channel = "";
    public static String token = "";
    /**
     * Starts as an empty instance so that readers have an object before load runs.
     */
    public static Config.Data configData = new Config.Data();
    public static SmallBean.Data.Small_list smallAccount;

    public static void load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("kyzh_config.json"), StandardCharsets.UTF_8)) {
            JsonObject json = new Gson().fromJson(reader, JsonObject.class);
            // Each key read here must be present: json.get returns null for a missing key, and the
            // chained call then throws an exception that this catch does not handle.
            appId = json.get("appid").getAsString();
            memberId = json.get("member_id").getAsString();
            channel = json.get("channel_996").getAsString();
            ApiUrls.BASE_URL = json.get("base_url").getAsString();
            configData = new Gson().fromJson(json.get("config"), Config.Data.class);
        } catch (IOException e) {
            // After a read failure, every field keeps the value it had before.
            LogUtil.tag("AppConfig").error("读取配置失败", e);
        }
    }
}
