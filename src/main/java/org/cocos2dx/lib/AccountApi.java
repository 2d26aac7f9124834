/*
 * Sends account requests to the server and hands each parsed answer to a RequestListener. Each
 * public method builds one HttpTask with an anonymous callback. Its onTaskRun gathers form fields
 * from the arguments and the static AppConfig values, posts them to ApiUrls.BASE_URL plus an
 * endpoint, and returns the response text, or the empty string if any step throws. Its
 * onTaskResult parses that text with Gson and calls onSuccess or error on the listener. The login
 * and register calls encrypt their fields into one "value" field, while the token, state, mobile
 * and member lookups post plain fields, and AppConfig values are read inside onTaskRun, not when
 * the public method is called.
 */
package org.cocos2dx.lib;

import com.baidu.mobads.action.BaiduAction;
import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds no fields of its own; the methods share only the static values in AppConfig and the
 * KyzhLib.baiduInited flag, so two calls made back to back can send different values if AppConfig
 * changes in between.
 */
public class AccountApi {

    /**
     * Logs in by uid. SignUtil.sign receives only uid and AppConfig.appId here, while the time and
     * member_id fields are sent in the same encrypted body without being passed to the signer.
     */
    public static void loginByUid(String uid, RequestListener<LoginBean.Data> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + obj);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogUtil.tag("NET").debug("onTaskProgress: " + values);
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                // Stays empty if building, encrypting or posting throws, and that empty string is
                // what this method then returns.
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("time", SignUtil.timestamp());
                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.memberId);
                    params.put("sign", SignUtil.sign(uid, AppConfig.appId));
                    // The fields are turned into a JSON string and passed through
                    // SignUtil.encrypt, so the posted form holds a single "value" field rather
                    // than the fields themselves.
                    String body = SignUtil.encrypt(new Gson().toJson(params));

                    HashMap<String, String> send = new HashMap<>();
                    send.put("value", body);
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.UID_LOGIN, send);
                } catch (Exception e) {
                    // The exception is only printed; nothing here calls the listener, and the
                    // method still returns result.
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                LoginBean bean;
                try {
                    // If the request failed, obj is the empty string from onTaskRun. The parse or
                    // the getCode call then throws, and this catch answers error("网络错误").
                    bean = new Gson().fromJson(obj.toString(), LoginBean.class);
                    // Code 1 is the only success code for this call; any other code forwards the
                    // server's own message to error.
                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    LogUtil.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            // Cancellation is not forwarded, because this method does not call the listener.
            @Override
            public void onTaskCancel(int taskId) {

            }
        });
        // The method itself returns nothing; the outcome reaches the caller only through listener,
        // from the callback methods above.
        task.execute();
    }

    /**
     * One-key login by phone number. Unlike the other logins, the signature comes from
     * SignUtil.digest over a plain string, channel_996 is sent, and no time field is included.
     */
    public static void oneKeyLogin(String mobile, RequestListener<LoginBean.Data> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {

            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {

            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    // Fields are joined with no separator: for mobile "123", app id "A" and member
                    // id "M", the digest input is "123AM".
                    String sign = SignUtil.digest(mobile + AppConfig.appId + AppConfig.memberId);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", mobile);
                    params.put("member_id", AppConfig.memberId);
                    params.put("channel_996", AppConfig.channel);
                    params.put("appid", AppConfig.appId);
                    params.put("sign", sign);
                    String body = SignUtil.encrypt(new Gson().toJson(params));

                    HashMap<String, String> send = new HashMap<>();
                    send.put("value", body);
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.ONE_KEY_LOGIN, send);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("ONE_KEY_LOGIN: " + obj);
                // Set just before onSuccess so that a throw from the later reporting calls is not
                // turned into a second callback through error.
                boolean answered = false;
                try {
                    LoginBean bean = new Gson().fromJson(obj.toString(), LoginBean.class);
                    if (bean.getCode() == 1) {
                        answered = true;
                        listener.onSuccess(bean.getData());
                        // Register events are sent only when data.register is true, all tagged
                        // "sdkUmeng". If getData() is null this line throws after onSuccess, and
                        // the catch only logs it because answered is already true.
                        if (bean.getData().register) {
                            GameReportHelper.onEventRegister("sdkUmeng", true);
                            LogUtil.tag("JuLiang").debug("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkUmeng\", true);");
                            TurboAgent.onRegister();
                            // BaiduAction.logAction runs only once KyzhLib.baiduInited is set,
                            // while the GameReportHelper and TurboAgent calls above run
                            // regardless.
                            if (KyzhLib.baiduInited) {
                                JSONObject actionParams = new JSONObject();
                                actionParams.put("audience_type", 0);
                                actionParams.put("method", "sdkUmeng");
                                BaiduAction.logAction("REGISTER", actionParams);
                            }
                        }
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Throwable e) {
                    // An empty or unparsable response fails before answered is set, so it still
                    // reaches error exactly once; a non-1 code already went to error and did not
                    // throw.
                    if (!answered) {
                        listener.error("网络错误");
                    }
                    LogUtil.tag("NET").debug("ONE_KEY_LOGIN 解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int taskId) {

            }
        });
        task.execute();
    }


    /**
     * Exchanges mobileToken for a phone number. The token is posted as a plain form field, with no
     * signing, encryption or AppConfig value.
     */
    public static void getMobileByToken(String mobileToken, RequestListener<String> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + obj);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogUtil.tag("NET").debug("onTaskProgress: " + values);
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile_token", mobileToken);

                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.MOBILE_BY_TOKEN, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                try {
                    JsonObject jsonObject = new Gson().fromJson(obj.toString(), JsonObject.class);
                    // Throws if "code" is absent or if "data"/"mobile" are missing. The catch
                    // below then answers error("网络错误").
                    if (jsonObject.get("code").getAsInt() == 1) {
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        String mobile = data.get("mobile").getAsString();
                        listener.onSuccess(mobile);
                    } else {
                        // Any code other than 1 gives the fixed message "一键登录失败" rather than a
                        // message taken from the server.
                        listener.error("一键登录失败");
                    }
                } catch (Exception e) {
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

    /**
     * Sends the current AppConfig.token with member and app ids, unsigned and unencrypted, and
     * passes the parsed JSON through as it stands.
     */
    public static void checkToken(RequestListener<JsonObject> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + obj);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogUtil.tag("NET").debug("onTaskProgress: " + values);
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // AppConfig.token is read when onTaskRun executes, so whatever token is set at
                    // that moment is the one sent.
                    params.put("token", AppConfig.token);
                    params.put("member_id", AppConfig.memberId);
                    params.put("appid", AppConfig.appId);
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.CHECK_TOKEN, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                JsonObject bean;
                try {
                    // Parsing into a generic JsonObject requires no particular field, so only text
                    // that is not a JSON object, or an empty body, leads to error.
                    bean = new Gson().fromJson(obj.toString(), JsonObject.class);
                    // Every JSON object that parses goes to onSuccess, whatever its code field
                    // holds. The caller must inspect the code itself; error is sent only when
                    // parsing fails or the body is empty (a failed request parses to null).
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.error("网络错误");
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    LogUtil.tag("NET").debug("解析异常11: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int taskId) {

            }
        });
        task.execute();
    }

    /**
     * Logs in with an SMS code and session id. Both code 1 and code 100 count as success here,
     * unlike the other login calls, which accept only 1.
     */
    public static void loginByPhoneCode(String mobile, String code, String sessionid,
                                        RequestListener<LoginBean.Data> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + obj);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogUtil.tag("NET").debug("onTaskProgress: " + values);
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    String time = SignUtil.timestamp();
                    // SignUtil.sign receives mobile, sessionid, code, app id and member id in that
                    // order; time and channel_996 are sent but not passed to the signer.
                    String sign = SignUtil.sign(mobile, sessionid, code, AppConfig.appId, AppConfig.memberId);
                    params.put("phone", mobile);
                    params.put("code", code);
                    params.put("sessionid", sessionid);
                    params.put("member_id", AppConfig.memberId);
                    params.put("channel_996", AppConfig.channel);
                    params.put("time", time);
                    params.put("appid", AppConfig.appId);
                    params.put("sign", sign);
                    String body = SignUtil.encrypt(new Gson().toJson(params));

                    HashMap<String, String> send = new HashMap<>();
                    send.put("value", body);
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.PHONE_LOGIN, send);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                boolean answered = false;
                try {
                    LoginBean bean = new Gson().fromJson(obj.toString(), LoginBean.class);
                    // Under code 1 the register events go out only when data.register is true, all
                    // tagged "sdkPhone".
                    if (bean.getCode() == 1) {
                        answered = true;
                        listener.onSuccess(bean.getData());
                        if (bean.getData().register) {
                            GameReportHelper.onEventRegister("sdkPhone", true);
                            LogUtil.tag("JuLiang").debug("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkPhone\", true);");
                            TurboAgent.onRegister();
                            if (KyzhLib.baiduInited) {
                                JSONObject actionParams = new JSONObject();
                                actionParams.put("audience_type", 0);
                                actionParams.put("method", "sdkPhone");
                                BaiduAction.logAction("REGISTER", actionParams);
                            }
                        }
                    } else if (bean.getCode() == 100) {
                        // code 100: logged in with a newly registered account
                        answered = true;
                        listener.onSuccess(bean.getData());
                        // No register check here: code 100 on its own triggers the same three
                        // reporting calls that the register flag triggers under code 1.
                        GameReportHelper.onEventRegister("sdkPhone", true);
                        LogUtil.tag("JuLiang").debug("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkPhone\", true);");
                        TurboAgent.onRegister();
                        if (KyzhLib.baiduInited) {
                            JSONObject actionParams = new JSONObject();
                            actionParams.put("audience_type", 0);
                            actionParams.put("method", "sdkPhone");
                            BaiduAction.logAction("REGISTER", actionParams);
                        }
                    } else {
                        // Any other code, such as a wrong SMS code answer, forwards the server's
                        // message; it does not throw, so answered stays false without mattering.
                        listener.error(bean.getMessage());
                    }
                } catch (Throwable e) {
                    // Catching Throwable here also covers failures inside the reporting SDKs. A
                    // reporting failure after onSuccess is only logged, so the listener gets one
                    // callback.
                    if (!answered) {
                        listener.error("网络错误");
                    }
                    LogUtil.tag("NET").debug("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int taskId) {

            }
        });
        task.execute();
    }

    /**
     * Creates an account from a user name and password. The same password fills both passwd and
     * repasswd, so any confirmation check has to happen before this call.
     */
    public static void register(String userName, String password, RequestListener<LoginBean.Data> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + obj);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogUtil.tag("NET").debug("onTaskProgress: " + values);
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    String time = SignUtil.timestamp();
                    params.put("repasswd", password);
                    params.put("user_name", userName);
                    params.put("passwd", password);
                    params.put("time", time);
                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.memberId);
                    params.put("channel_996", AppConfig.channel);
                    // The signer receives the password twice, matching passwd and repasswd, then
                    // the app id and member id.
                    params.put("sign", SignUtil.sign(userName, password, password, AppConfig.appId, AppConfig.memberId));
                    String body = SignUtil.encrypt(new Gson().toJson(params));

                    HashMap<String, String> send = new HashMap<>();
                    send.put("value", body);
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.REGISTER, send);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                try {
                    LoginBean bean = new Gson().fromJson(obj.toString(), LoginBean.class);
                    // Unlike the phone and one-key logins, a successful register here makes no
                    // reporting calls, and a code of 100 goes to error.
                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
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

    /**
     * Posts the same three fields as checkToken to the LOGIN_STATE endpoint, but parses the answer
     * into Code rather than a raw JsonObject.
     */
    public static void queryLoginState(RequestListener<Code> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + obj);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogUtil.tag("NET").debug("onTaskProgress: " + values);
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // As in checkToken, the token is read from AppConfig when the task runs, so it
                    // has to be set by then for the server to see it.
                    params.put("token", AppConfig.token);
                    params.put("member_id", AppConfig.memberId);
                    params.put("appid", AppConfig.appId);
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.LOGIN_STATE, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                Code bean;
                try {
                    bean = new Gson().fromJson(obj.toString(), Code.class);
                    // As in checkToken, the server code is not checked here. Any response that
                    // parses as Code goes to onSuccess; an empty body (a failed request) parses
                    // to null and goes to error.
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.error("网络错误");
                    }
                } catch (Exception e) {
                    listener.error("网络错误");
                    LogUtil.tag("NET").debug("解析异常10: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancel(int taskId) {

            }
        });
        task.execute();
    }

    /**
     * Logs in with user name and password. The signer receives user name, password and app id
     * only; time and member_id are sent unsigned, and no channel_996 is sent, unlike register.
     */
    public static void loginByPassword(String userName, String password, RequestListener<LoginBean.Data> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + obj);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogUtil.tag("NET").debug("onTaskProgress: " + values);
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    String time = SignUtil.timestamp();
                    params.put("user_name", userName);
                    params.put("passwd", password);
                    params.put("time", time);
                    params.put("appid", AppConfig.appId);
                    params.put("member_id", AppConfig.memberId);
                    // The argument order here differs from loginByPhoneCode and register, which
                    // also pass the member id to the signer.
                    params.put("sign", SignUtil.sign(userName, password, AppConfig.appId));
                    String body = SignUtil.encrypt(new Gson().toJson(params));

                    HashMap<String, String> send = new HashMap<>();
                    send.put("value", body);
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.PASSWORD_LOGIN, send);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                try {
                    LoginBean bean = new Gson().fromJson(obj.toString(), LoginBean.class);
                    if (bean.getCode() == 1) {
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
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

    /**
     * Posts only the current AppConfig.memberId, without encryption, and on code 1 hands the
     * Code's data to the listener as the String result.
     */
    public static void getMemberId(RequestListener<String> listener) {
        HttpTask task = new HttpTask();
        task.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskPrepare: " + obj);
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogUtil.tag("NET").debug("onTaskProgress: " + values);
            }

            @Override
            public Object onTaskRun(int taskId, Object obj) {
                String result = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("member_id", AppConfig.memberId);
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.GET_MEMBER_ID, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object obj) {
                LogUtil.tag("NET").debug("onTaskResult: " + obj);
                try {
                    // An empty response parses to null, so getCode throws and the catch answers
                    // error("网络错误"), the same path as the login calls take.
                    Code bean = new Gson().fromJson(obj.toString(), Code.class);
                    if (bean.getCode() == 1) {
                        // Code 1 is the only success code; for any other, the Code's message goes
                        // to error, which may be null if the server sent none.
                        listener.onSuccess(bean.getData());
                    } else {
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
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
