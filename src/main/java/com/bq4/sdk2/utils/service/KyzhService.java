/*
 * Keeps a logged-in session alive by polling the server's login state on a timer and ending the
 * session when the server rejects it. onStartCommand posts a what-0 message to heartbeatHandler,
 * which calls sendHeartbeat; each reply or error then posts the next what-0 message after the
 * configured interval, as long as running is still true. A reply other than 1 stops the loop: code
 * 2 clears data and exits the process, while any other code clears data and posts a what-1 message
 * that shows the server's text in a logout-or-exit dialog.
 */
package com.bq4.sdk2.utils.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.bq4.sdk2.beans.Code;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.RequestListener;

import org.cocos2dx.lib.QuickDialog;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.LogUtil;
import org.cocos2dx.lib.AccountApi;

public class KyzhService extends Service {
    /**
     * Consecutive failed queries; any successful reply resets it to 0, and once it passes 3 the
     * next tick ends the session instead of querying.
     */
    public int failCount;
    public Handler heartbeatHandler;
    /**
     * Gate for rescheduling: a tick is queued only while this is true, so clearing it ends the
     * loop after the current request.
     */
    public Boolean running;
    public int tickCount = 0;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.tag("心跳").debug("心跳时间是" + AppConfig.configData.getTiao_time());
        running = true;
        // Bound to the main looper so the dialog and every tick run on the UI thread; what 1
        // carries the server's message in obj.
        heartbeatHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // server asked to end the session: offer logout or exit
                    new QuickDialog.Builder().setMessage(msg.obj.toString()).setCancelText("退出游戏").setConfirmText("确定")
                            .setConfirmListener(new QuickDialog.ClickListener() {
                                @Override
                                public void click(AlertDialog dialog) {
                                    KyzhLib.Kyzhlogout();
                                    dialog.dismiss();
                                }
                            }).setCancelListener(new QuickDialog.ClickListener() {
                                @Override
                                public void click(AlertDialog dialog) {
                                    System.exit(0);
                                }
                            }).build(KyzhSdk.appContext).show();
                } else {
                    KyzhService.this.sendHeartbeat();
                }
            }
        };
    }

    public final void sendHeartbeat() {
        LogUtil.tag("心跳").info("心跳发送心跳");
        // With four errors in a row failCount reaches 4, so the fifth tick lands here, finishes
        // the SDK screens, logs out and stops the service.
        if (failCount > 3) {
            LogUtil.tag("心跳").info("心跳发送异常 ");
            KyzhSdk.finishAllSdkActivity();
            KyzhLib.Kyzhlogout();
            stopSelf();
            return;
        }
        AccountApi.queryLoginState(new RequestListener<Code>() {

            @Override
            public void onSuccess(Code code) {
                failCount = 0;
                LogUtil.tag("心跳").info("心跳c:" + code);
                int loginState = code.getCode();
                // Code 1 means the session is still valid; 2 exits the process at once; any other
                // value ends the session with a dialog.
                if (loginState != 1) {
                    if (loginState != 2) {
                        running = false;
                        KyzhSdk.finishAllSdkActivity();
                        try{
                            KyzhLib.cleanData();
                        }catch (Exception e){
                            LogUtil.tag("心跳").info("aaaaaaa"+e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = code.getMessage();
                        // The one-second delay lets the finished SDK screens close before the
                        // dialog is built on the app context.
                        heartbeatHandler.sendMessageDelayed(message, 1000);
                    } else {
                        running = false;
                        KyzhLib.cleanData();
                        System.exit(0);
                    }
                } else {
                    if (running) {
                        // getTiao_time is in seconds, so a value of 30 queues the next tick after
                        // 30000 ms.
                        heartbeatHandler.sendEmptyMessageDelayed(0, AppConfig.configData.getTiao_time() * 1000);
                    }
                }

            }

            @Override
            public void error(String error) {
                failCount++;
                if (running) {
                    heartbeatHandler.sendEmptyMessageDelayed(0, AppConfig.configData.getTiao_time() * 1000);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.tag("").info("sendHeartbeat:关闭心跳11 ");
        running = false;
        // Only pending what-0 ticks are removed; a queued what-1 dialog message still fires.
        heartbeatHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kicks off the first heartbeat immediately; later ticks are chained from the request
        // callbacks.
        heartbeatHandler.sendEmptyMessage(0);
        return START_STICKY;
    }
}
