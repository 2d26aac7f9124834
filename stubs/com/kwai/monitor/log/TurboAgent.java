package com.kwai.monitor.log;

import android.util.Log;

/**
 * Stand-in for the Kuaishou ad-monitoring SDK (not served by any registry): it only logs each
 * event it gets, under the tag "TurboAgent".
 */
public class TurboAgent {

    public static void onRegister() {
        Log.i("TurboAgent", "register");
    }

    public static void onPay(double money) {
        Log.i("TurboAgent", "pay " + money);
    }
}
