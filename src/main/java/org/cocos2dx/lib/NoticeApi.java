/*
 * Fetches a page of notices and a single notice's details from the server, each through its own
 * HttpTask. The task callback builds a form from the page or notice id plus the app id and session
 * token, posts it, then parses the reply with Gson. A reply code of 1 hands the bean (or its data)
 * to the listener. Code 100 goes to the registered logout listener or, failing that, clears data
 * and exits the process, and any other code or parse failure becomes a listener error. Both
 * methods return at once, and results arrive only through the listener.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.beans.NoticeBean;
import com.bq4.sdk2.beans.NoticeInfoBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NoticeApi {

    /**
     * The page number is sent unchanged as the "p" field; no range check is made here, so paging
     * bounds are left to the server.
     */
    public static void getNotices(final int page, final RequestListener<NoticeBean> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object params) {
                LogUtil.tag("NET").info("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskCancel(int taskId) {
            }

            @Override
            public void onTaskProgress(int taskId, Object... params) {
                LogUtil.tag("NET").info("onTaskProgress: " + params);
            }

            @Override
            public Object onTaskRun(int taskId, Object taskParam) {

                //返回的内容
                String result = "";
                // Any exception from building or posting the request is only printed, so the empty
                // string above is what reaches onTaskResult, where parsing it ends in the catch
                // and the caller gets the network error message.
                try {
                    Map<String, Object> params = new HashMap<>();
                    //页号
                    params.put("p", page);
                    //游戏id
                    params.put("appid", AppConfig.appId);

                    params.put("token", AppConfig.token);
                    //发送请求
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.NOTICES, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object taskResult) {
                try {
                    //返回的json字符串
                    String result = taskResult.toString();
                    Gson gson = new Gson();
                    NoticeBean noticeBean = gson.fromJson(result, NoticeBean.class);
                    //执行成功了
                    if (noticeBean.getCode() == 1) {
                        //成功回复给请求方
                        listener.onSuccess(noticeBean);
                    } else if (noticeBean.getCode() == 100) {
                        // With no logout listener set, the SDK data is cleared and the whole
                        // process is terminated with status 0, so nothing after this line runs.
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    } else {
                        //错误回复给请求方
                        listener.error(noticeBean.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.tag("NET").info("解析异常: " + e.getMessage());
                    //错误回复给请求方
                    listener.error("网络错误");
                }
            }
        });
        httpTask.execute();
    }

    /**
     * Same flow as getNotices, but sends the notice id as "id" and, on code 1, passes only the
     * inner data object to the listener rather than the whole bean.
     */
    public static void getNoticeInfo(final String noticeId, final RequestListener<NoticeInfoBean.Data> listener) {
        HttpTask httpTask = new HttpTask();
        httpTask.setCallback(new HttpTask.TaskCallback() {
            @Override
            public void onTaskPrepare(int taskId, Object params) {
                LogUtil.tag("NET").info("onTaskPrepare: " + params);
            }

            @Override
            public void onTaskCancel(int taskId) {
            }

            @Override
            public void onTaskProgress(int taskId, Object... params) {
                LogUtil.tag("NET").info("onTaskProgress: " + params);
            }

            @Override
            public Object onTaskRun(int taskId, Object taskParam) {

                //返回的内容
                String result = "";
                try {
                    Map<String, Object> params = new HashMap<>();
                    //公告id
                    params.put("id", noticeId);
                    //游戏id
                    params.put("appid", AppConfig.appId);

                    params.put("token", AppConfig.token);
                    //发送请求
                    result = HttpUtil.post(ApiUrls.BASE_URL + ApiUrls.NOTICE_INFO, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onTaskResult(int taskId, Object taskResult) {
                try {
                    //返回的json字符串
                    String result = taskResult.toString();
                    Gson gson = new Gson();
                    NoticeInfoBean noticeInfoBean = gson.fromJson(result, NoticeInfoBean.class);
                    //执行成功了
                    if (noticeInfoBean.getCode() == 1) {
                        //成功回复给请求方
                        listener.onSuccess(noticeInfoBean.getData());
                    } else if (noticeInfoBean.getCode() == 100) {
                        // Code 100 follows the same logout-or-exit rule as the notice list.
                        if (KyzhLib.logoutListener != null) {
                            KyzhLib.logoutListener.success();
                        } else {
                            KyzhLib.cleanData();
                            System.exit(0);
                        }
                    }  else {
                        //错误回复给请求方
                        listener.error(noticeInfoBean.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.tag("NET").info("解析异常: " + e.getMessage());
                    //错误回复给请求方
                    listener.error("网络错误");
                }
            }
        });
        httpTask.execute();
    }
}
