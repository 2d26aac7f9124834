/*
 * Each public method names an endpoint and a mapper for a successful reply and hands its arguments
 * to request as name/value pairs. request runs one HttpTask per call: onTaskRun builds the
 * parameter map with the current AppConfig token, app id and member id, signs it, encrypts it and
 * posts it, and onTaskResult parses the reply and reports the mapped value, the server's message
 * or the fixed text 网络错误 to the listener.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.function.Function;

/**
 * 用户中心（福利）接口：验证码、绑定/验证手机号、修改密码、悬浮球用户信息。
 * 与 AccountApi 相同：签名后的参数整体加密放入 value，code 为 1 成功，否则回调服务端 message。
 */
public class WealApi {

    /**
     * 发送验证码，成功回调 sessionid
     */
    public static void sendCode(String phone, String type, RequestListener<String> listener) {
        // The session id taken from data is what bindPhone, verifyPhone and changePassword take as
        // sessionid.
        request(ApiUrls.SEND_CODE, listener, json -> json.get("data").getAsString(), "phone", phone, "type", type);
    }

    public static void bindPhone(String oldPhone, String phone, String code, String sessionid, RequestListener<String> listener) {
        // Success also yields the server's message, so the caller can show it.
        request(ApiUrls.BIND_PHONE, listener, WealApi::message,
                "old_phone", oldPhone, "phone", phone, "code", code, "sessionid", sessionid);
    }

    public static void verifyPhone(String phone, String code, String sessionid, RequestListener<String> listener) {
        request(ApiUrls.VERIFY_PHONE, listener, WealApi::message, "phone", phone, "code", code, "sessionid", sessionid);
    }

    public static void changePassword(String phone, String code, String sessionid, String password,
                                      RequestListener<String> listener) {
        request(ApiUrls.CHANGE_PASSWORD, listener, WealApi::message,
                "phone", phone, "code", code, "sessionid", sessionid, "passwd", password);
    }

    public static void getUserBall(String token, RequestListener<UserBallBean> listener) {
        // The whole reply object, code and message included, is mapped onto UserBallBean by Gson.
        request(ApiUrls.USER_BALL, listener, json -> new Gson().fromJson(json, UserBallBean.class), "token", token);
    }

    private static String message(JsonObject json) {
        // If message is absent this throws, and onTaskResult's catch turns that into 网络错误.
        return json.get("message").getAsString();
    }

    /**
     * keyValues 为成对的参数名与值；签名覆盖这些值与 appId
     */
    private static <T> void request(String path, RequestListener<T> listener, Function<JsonObject, T> onCode1,
                                    String... keyValues) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + path);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // Token is read when the task runs and is sent, but it is not part of the
                    // signature.
                    params.put("token", AppConfig.token);
                    // One slot per pair plus one for appId. For sendCode the keyValues are phone,
                    // p, type, t, which gives 4 / 2 + 1 = 3 slots: [p, t, appId], so sign is the
                    // MD5 of p + t + appId + SIGN_KEY. keyValues must come in pairs; an odd count
                    // makes keyValues[i + 1] throw, and the catch leaves the result empty.
                    String[] signParts = new String[keyValues.length / 2 + 1];
                    for (int i = 0; i < keyValues.length; i += 2) {
                        params.put(keyValues[i], keyValues[i + 1]);
                        // Only values go into the signature, in argument order; names do not.
                        signParts[i / 2] = keyValues[i + 1];
                    }
                    signParts[signParts.length - 1] = AppConfig.appId;
                    // time and member_id are sent but not signed.
                    params.put("time", SignUtil.timestamp());
                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.memberId);
                    params.put("sign", SignUtil.sign(signParts));

                    HashMap<String, String> send = new HashMap<>();
                    // The server receives one field, value, which holds the whole parameter map as
                    // JSON, sign included, AES-encrypted and Base64-encoded.
                    send.put("value", SignUtil.encrypt(new Gson().toJson(params)));
                    result = HttpUtil.post(ApiUrls.BASE_URL + path, send);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure above, a failed post included, leaves result as the empty string.
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                try {
                    // Gson returns null for an empty string, so json.get throws and the listener
                    // gets 网络错误.
                    JsonObject json = new Gson().fromJson(obj.toString(), JsonObject.class);
                    if (json.get("code").getAsInt() == 1) {
                        listener.onSuccess(onCode1.apply(json));
                    } else {
                        listener.error(message(json));
                    }
                } catch (Exception e) {
                    // Also reached when the mapper throws, for example if sendCode's reply has no
                    // data field.
                    listener.error("网络错误");
                    LogUtil.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int taskId) {
            }
        });
        task.execute();
    }
}
