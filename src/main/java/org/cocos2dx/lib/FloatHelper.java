/*
 * Keeps at most one floating view. show first removes any previous view, then adds a new FloatView
 * on top of the given activity's content.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bq4.sdk2.floatview.FloatView;

/**
 * 悬浮球：显示在最上层页面上，同一时间只有一个
 */
public class FloatHelper {
    private static FloatView floatView;

    public static void show(Activity activity) {
        hide();
        floatView = new FloatView(activity);
        activity.addContentView(floatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void hide() {
        // The parent is checked because the view may already be detached, and removal needs the
        // current parent.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when no removal happened, so the next show starts fresh.
        floatView = null;
    }
}
