/*
 * Title bar built in code, with a centered title and a close label at the end edge, padded by 12
 * dp. setTitleText sets the text, color, weight and close visibility in one call, and getClose
 * exposes the label so a caller can attach a click listener.
 */
package com.bq4.sdk2.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cocos2dx.lib.ViewUtil;

/**
 * 页面标题栏：居中的标题与右侧关闭按钮
 */
public class TitleView extends FrameLayout {
    private final TextView title;
    private final TextView close;

    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setTextSize(18);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        close = new TextView(context);
        close.setText("关闭");
        close.setTextSize(16);
        int padding = ViewUtil.dp2px(context, 12);
        close.setPadding(padding, padding, padding, padding);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitleText(String text, int colorRes, boolean showClose, boolean bold) {
        title.setText(text);
        // colorRes must be a color resource id; the getColor overload that takes a theme needs API
        // 23 or newer.
        title.setTextColor(getResources().getColor(colorRes, null));
        // Passing a null typeface keeps the default family and changes only the style.
        title.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        ViewUtil.setVisible(showClose, close);
    }

    public TextView getClose() {
        return close;
    }
}
