/*
 * Shows a Nav's url in a WebView created by WebViewHelper, with JavaScript on and a
 * WebAppInterface bridge added under INTERFACE_NAME. The newest view is kept in a static field so
 * that the static loadUrl can reach it from outside. onDestroyView clears that field only if it
 * still points to this fragment's view, then recycles the view.
 */
package com.bq4.sdk2.pager.weal.fragment.ball;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.webview.WebAppInterface;

import org.cocos2dx.lib.WebViewHelper;

/**
 * SDK 网页：页面通过 JS 接口 WebAppInterface 调用 SDK
 */
public class KyzhWebFragment extends Fragment {
    public static final String INTERFACE_NAME = "kyzh";

    /**
     * 正在显示的网页
     */
    private static WebView shownWebView;

    public WebView webView;

    public static KyzhWebFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        KyzhWebFragment fragment = new KyzhWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void loadUrl(String url) {
        WebView view = shownWebView;
        if (view != null) {
            // post runs loadUrl on the UI thread, where WebView calls belong; when no page is
            // shown, the call does nothing.
            view.post(() -> view.loadUrl(url));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by newInstance; without them getArguments returns null and this
        // line throws.
        Nav nav = (Nav) getArguments().getSerializable("nav");
        webView = WebViewHelper.createWebView(getActivity());
        WebViewHelper.bindActivity(getActivity(), webView);
        webView.getSettings().setJavaScriptEnabled(true);
        WebAppInterface bridge = new WebAppInterface(getActivity(), webView);
        bridge.setActivity(getActivity());
        webView.addJavascriptInterface(bridge, INTERFACE_NAME);
        webView.loadUrl(nav.getUrl());
        shownWebView = webView;
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer fragment may already own the shared field, so it is cleared only when it still
        // refers to this fragment's view.
        if (shownWebView == webView) {
            shownWebView = null;
        }
        // Passes the same name that was used when adding the bridge, so that this interface is the
        // one removed.
        WebViewHelper.recycleWebView(getActivity(), webView, INTERFACE_NAME);
        webView = null;
    }
}
