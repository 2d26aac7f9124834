package com.baidu.mobads.action;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu ad-conversion SDK (not served by any registry): it only logs each event
 * it gets, under the tag "BaiduAction".
 */
public class BaiduAction {

    public static void logAction(String action, JSONObject params) {
        Log.i("BaiduAction", action + " " + params);
    }
}
