/*
 * Shows short or long toasts on the SDK's application context, so a message needs no activity at
 * hand.
 */
package org.cocos2dx.lib;

import android.widget.Toast;

import com.bq4.sdk2.init.KyzhSdk;

public class ToastUtil {

    public static void showMessage(String msg) {
        Toast.makeText(KyzhSdk.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(KyzhSdk.appContext, msg, Toast.LENGTH_LONG).show();
    }
}
