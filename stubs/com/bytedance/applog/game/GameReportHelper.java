package com.bytedance.applog.game;

import android.util.Log;

/**
 * Stand-in for the Ocean Engine game-reporting SDK (not served by any registry): it only logs each
 * event it gets, under the tag "GameReportHelper".
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("GameReportHelper", "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i("GameReportHelper", "purchase " + channel + " " + currency + " " + isSuccess + " " + amount);
    }
}
