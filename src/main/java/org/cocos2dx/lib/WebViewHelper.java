/*
 * Manages WebViews whose context can be switched. createWebView wraps the application context in a
 * MutableContextWrapper, and bindActivity points it at the hosting Activity. recycleWebView points
 * it back at the application context before destroyWebView tears the view down.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebViewHelper {
    /**
     * 创建标准的WebView
     */
    public static WebView createWebView(Context context) {
        // 以ApplicationContext创建可切换的上下文
        final MutableContextWrapper wrapper = new MutableContextWrapper(context.getApplicationContext());
        // bindActivity and recycleWebView cast getContext() to this wrapper, so a WebView not
        // created here makes those casts fail.
        return new WebView(wrapper);
    }
    /**
     * 切换WebView显示所在的Activity
     */
    public static void bindActivity(Activity activity, WebView webView) {
        ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
    }

    /**
     * 回收WebView：切回ApplicationContext后销毁
     */
    public static void recycleWebView(Context context, WebView webView, String interfaceName) {
        if (webView == null) {
            return;
        }
        // Switching back to the application context before destroying means the WebView no longer
        // holds the Activity; a failed cast or destroy is logged, not thrown.
        try {
            // 切换上下文
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context.getApplicationContext());
            destroyWebView(webView,interfaceName);
        } catch (Throwable throwable) {
            LogUtil.tag("recycleWebView").error(throwable);
        }
    }

    /**
     * 销毁WebView：从父布局移除、移除JS接口、清空监听后销毁
     */
    public static void destroyWebView(WebView webView, String interfaceName) {
        if (webView != null) {
            try {
                // The view is detached from its parent first, then its script bridge and listeners
                // are cleared, a blank page is loaded and the view is paused, with destroy called
                // last.
                ViewGroup parent = ((ViewGroup) webView.getParent());
                if (parent != null) {
                    parent.removeView(webView);
                    LogUtil.tag("").debug("WebView 已经从 parent 中移除 " + parent);
                }

                if (!TextUtils.isEmpty(interfaceName)) {
                    webView.removeJavascriptInterface(interfaceName);
                    LogUtil.tag("").debug("WebView 已经移除 removeJavascriptInterface: " + interfaceName);
                }

                webView.setOnTouchListener(null);
                webView.setOnKeyListener(null);
                webView.setOnFocusChangeListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                LogUtil.tag("").debug("WebView 已经销毁");
            } catch (Throwable t) {
                LogUtil.tag("destroyWebView").error(t);
            }
        }
    }
}
