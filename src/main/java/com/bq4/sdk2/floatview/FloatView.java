/*
 * Builds the circular floating ball in code and overlays a small red dot at its top end corner.
 * The dot's text and visibility live in static fields, so setDotShow can run before any view
 * exists, and each new view applies the latest values when it is built. The most recently built
 * view is remembered so that later setDotShow calls reach it.
 */
package com.bq4.sdk2.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cocos2dx.lib.ViewUtil;

/**
 * 悬浮球：一个圆形的"福利"按钮，右上角可显示红点与文字
 */
public class FloatView extends FrameLayout {
    private static boolean dotShow;
    private static String dotText = "";
    private static FloatView shown;

    private final TextView dot;

    public FloatView(Context context) {
        super(context);
        // 48 dp converted to pixels, used as both the width and the height so the oval background
        // draws as a circle.
        int size = ViewUtil.dp2px(context, 48);
        TextView ball = new TextView(context);
        ball.setText("福利");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        ball.setBackground(circle(0xFF2F6FDE));
        addView(ball, new LayoutParams(size, size));
        dot = new TextView(context);
        dot.setTextColor(Color.WHITE);
        dot.setTextSize(10);
        dot.setGravity(Gravity.CENTER);
        dot.setBackground(circle(0xFFE53935));
        addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Registered before updateDot so that a later setDotShow reaches this view; updateDot then
        // applies whatever state was set earlier.
        shown = this;
        updateDot();
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    private void updateDot() {
        dot.setText(dotText);
        ViewUtil.setVisible(dotShow, dot);
    }

    public static void setDotShow(boolean isShow, String text) {
        dotShow = isShow;
        dotText = text;
        FloatView view = shown;
        if (view != null) {
            // post queues the update on the UI thread, where view changes must happen, instead of
            // touching the dot directly.
            view.post(view::updateDot);
        }
    }
}
