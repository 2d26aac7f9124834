/*
 * Binds a log tag once per instance and forwards each level call to the matching android.util.Log
 * method with that tag.
 */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * 日志：LogUtil.tag(tag).debug(msg)
 */
public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil tag(String tag) {
        return new LogUtil(tag);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void error(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public void error(Throwable e) {
        // String.valueOf turns a null exception message into the text "null", so a message string
        // is always passed.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
