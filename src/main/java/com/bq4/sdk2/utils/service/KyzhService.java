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

import org.cocos2dx.lib.n1;
import org.cocos2dx.lib.p0;
import org.cocos2dx.lib.u0;
import org.cocos2dx.lib.v0;

public class KyzhService extends Service {
    public int failCount;
    public Handler heartbeatHandler;
    public Boolean running;
    public int tickCount = 0;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        u0.c("心跳").a("心跳时间是" + p0.p.getTiao_time());
        running = true;
        heartbeatHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // server asked to end the session: offer logout or exit
                    new n1.c_2().a(msg.obj.toString()).b("退出游戏").c("确定")
                            .b(new n1.d_2() {
                                @Override
                                public void click(AlertDialog dialog) {
                                    KyzhLib.Kyzhlogout();
                                    dialog.dismiss();
                                }
                            }).a(new n1.d_2() {
                                @Override
                                public void click(AlertDialog dialog) {
                                    System.exit(0);
                                }
                            }).a(KyzhSdk.appContext).b();
                } else {
                    KyzhService.this.sendHeartbeat();
                }
            }
        };
    }

    public final void sendHeartbeat() {
        u0.c("心跳").b("心跳发送心跳");
        if (failCount > 3) {
            u0.c("心跳").b("心跳发送异常 ");
            KyzhSdk.finishAllSdkActivity();
            KyzhLib.Kyzhlogout();
            stopSelf();
        }
        v0.b(new RequestListener<Code>() {

            @Override
            public void onSuccess(Code code) {
                failCount = 0;
                u0.c("心跳").b("心跳c:" + code);
                int code1 = code.getCode();
                if (code1 != 1) {
                    if (code1 != 2) {
                        running = false;
                        KyzhSdk.finishAllSdkActivity();
                        try{
                            KyzhLib.cleanData();
                        }catch (Exception e){
                            u0.c("心跳").b("aaaaaaa"+e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = code.getMessage();
                        heartbeatHandler.sendMessageDelayed(message, 1000);
                    } else {
                        running = false;
                        KyzhLib.cleanData();
                        System.exit(0);
                    }
                } else {
                    if (running) {
                        heartbeatHandler.sendEmptyMessageDelayed(0, p0.p.getTiao_time() * 1000);
                    }
                }

            }

            @Override
            public void error(String error) {
                failCount++;
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        u0.c("").b("sendHeartbeat:关闭心跳11 ");
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        heartbeatHandler.sendEmptyMessage(0);
        return START_STICKY;
    }
}
