/*
 * Stores the application context, loads AppConfig and the user data, and tracks the live
 * activities through lifecycle callbacks. The tracked list backs getTopActivity and
 * finishAllSdkActivity, and DialogUtil.close relies on it. init must run before any code that
 * reads appContext, such as KyzhLib.
 */
package com.bq4.sdk2.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 入口：游戏的 Application 调用 KyzhSdk.init(application)
 */
public class KyzhSdk {
    public static Context appContext;

    /**
     * 是否从游戏平台打开
     */
    public static boolean openFromApp;

    /**
     * Activities in creation order: each is added on create and removed on destroy. The last
     * element is therefore the newest one still alive, which is not always the one in front.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void init(Application application) {
        appContext = application;
        AppConfig.load(application);
        UserSession.loadUserData(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static Activity getTopActivity() {
        // Returns null when nothing is tracked, for example before init or after every activity
        // has been destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭 SDK 自己的页面
     */
    public static void finishAllSdkActivity() {
        // Iterates over a copy so that removals from onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches on the class name prefix, so only classes in the SDK's own package are
            // closed and the game's activities stay open.
            if (activity.getClass().getName().startsWith("com.bq4.sdk2.")) {
                activity.finish();
            }
        }
    }
}
