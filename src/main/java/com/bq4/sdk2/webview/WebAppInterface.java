package com.bq4.sdk2.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.mobads.action.BaiduAction;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.PayJuBean;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.utils.gson.Gson;
import com.bq4.sdk2.utils.gson.reflect.TypeToken;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.d2;
import org.cocos2dx.lib.e0;
import org.cocos2dx.lib.f2;
import org.cocos2dx.lib.f_2;
import org.cocos2dx.lib.k2;
import org.cocos2dx.lib.k_2;
import org.cocos2dx.lib.m1;
import org.cocos2dx.lib.n1;
import org.cocos2dx.lib.o0;
import org.cocos2dx.lib.o1;
import org.cocos2dx.lib.p0;
import org.cocos2dx.lib.r1;
import org.cocos2dx.lib.s1;
import org.cocos2dx.lib.u0;
import org.json.JSONObject;

public class WebAppInterface {
    private Context mContext;
    private WebView mWebView;

    /**
     * Instantiate the interface and set the context.
     */
    public WebAppInterface(Context c, WebView webView) {
        mContext = c;
        mWebView = webView;
    }

    @Deprecated
    private Activity mActivity;

    @Deprecated
    public Activity getActivity() {
        return mActivity;
    }

    @Deprecated
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public String getVersionName() {
        try {
            String appID = mContext.getPackageName();
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(appID, 0);
            String version_name = packageInfo.versionName;
            int version_code = packageInfo.versionCode;
            u0.c("Version").d("Version Name: " + version_name);
            u0.c("Version").d("Version Code: " + version_code);
            return version_name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public int getVersionCode() {
        try {
            String appID = mContext.getPackageName();
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(appID, 0);
            String version_name = packageInfo.versionName;
            int version_code = packageInfo.versionCode;
            u0.c("Version").d("Version Name: " + version_name);
            u0.c("Version").d("Version Code: " + version_code);
            return version_code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @JavascriptInterface
    public void closeActivity() {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            mActivity.finish();
            u0.c("").a("关闭页面");
        }
    }

    @JavascriptInterface
    public void goBackActivity() {
        mWebView.post(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                u0.c("").a("返回上一页");
            } else {
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mActivity.finish();
                    u0.c("").a("关闭页面");
                }
            }
        });
    }

    @JavascriptInterface
    public void goBack() {
        mWebView.post(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                m1.a();
            }
        });
    }

    @JavascriptInterface
    public void buyCoin() {
        u0.c("").a("充值 平台币: ");
        f2.b(p0.l, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean result) {
                if (result == null) {
                    return;
                }
                Map<String, Object> userData = new HashMap<>();
                userData.put("coin", result.getUser().getCoin());
                userData.put("account", result.getUser().getUser_name());
                String userFile = new Gson().toJson(userData);
                KyzhWealActivity.start(mContext, new Nav.NavBuilder("充值平台币", "SDK2004")
                        .setBack(false)
                        .setContent(userFile)
                        .build());
            }

            @Override
            public void error(String error) {
                d2.a(error);
            }
        });
    }

    @JavascriptInterface
    public void switchNum() {
        u0.c("").a("切换小号: ");
        KyzhWealActivity.start(mContext, new Nav.NavBuilder("切换小号", "SDK2002")
                .setBack(false)
                .build());
    }

    @JavascriptInterface
    public void zhuanQuZhuanYou() {
        u0.c("").a("转区转游: ");
    }

    @JavascriptInterface
    public int isHeziInstalled() {
        return isHeziInstalled_s();
    }

    @JavascriptInterface
    public boolean isInPhoneCloud() {
        return o0.f();
    }

    public static int isHeziInstalled_s() {
        if (o0.f()) {
            return 2;
        } else {
            Intent intent = new Intent();
            intent.setClassName(p0.i, p0.j);
            ResolveInfo resolveInfo = KyzhSdk.appContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                return 0;
            }
            return 1;
        }
    }

    @JavascriptInterface
    public void openHezi() {
        if (!o0.f()) {
            Intent intent = new Intent();
            intent.setClassName(p0.i, p0.j);
            ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    m1.a(mActivity,
                            "确定要下载游戏平台吗？", true);
                }
            } else {
                Intent startIntent = new Intent();
                startIntent.setComponent(new ComponentName(p0.i, p0.k));
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(startIntent);
            }
        }
    }

    @JavascriptInterface
    public void openHeziDirc(String pkgName, String dirct, String extras) {
        u0.c("").a("请求打开页面 " + pkgName + " / " + dirct + " extras: " + extras);
        if (!o0.f()) {
            Intent intent = new Intent();
            intent.setClassName(pkgName, dirct);
            ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                u0.c("").b("无法打开页面 " + pkgName + " / " + dirct);
            } else {
                Intent startIntent = new Intent();
                startIntent.setComponent(new ComponentName(pkgName, dirct));
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(extras) && !"null".equals(extras)) {
                    try {
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Map<String, String> extraMap = new Gson().fromJson(extras, type);
                        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                            startIntent.putExtra(entry.getKey(), entry.getValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mContext.startActivity(startIntent);
                u0.c("").d("已打开页面 " + pkgName + " / " + dirct);
            }
        }
    }

    @JavascriptInterface
    public void openGame(String gameId) {
        u0.c("").a("打开游戏详情页: " + gameId);
    }

    @JavascriptInterface
    public void showToast(String message) {
        d2.a(message);
    }

    @JavascriptInterface
    public void showToastLong(String message) {
        d2.b(message);
    }

    @JavascriptInterface
    public String aesEcb(String content) {
        return o1.a(content);
    }

    @JavascriptInterface
    public String aesEcbDecode(String content) {
        return o1.b(content);
    }

    @JavascriptInterface
    public void close() {
        mWebView.post(m1::a);
    }

    @JavascriptInterface
    public boolean getSPAutoLogin() {
        u0.c("").a("获取是否自动登录: ");
        return r1.e();
    }

    @JavascriptInterface
    public void setSPAutoLogin(boolean isState) {
        u0.c("").a("设置是否自动登录: " + isState);
        r1.b(isState);
    }

    @JavascriptInterface
    public boolean isOpenFromApp() {
        u0.c("").a("是否从盒子打开游戏: " + KyzhSdk.openFromApp);
        return KyzhSdk.openFromApp;
    }

    @JavascriptInterface
    public boolean getFloatShow() {
        u0.c("").a("悬浮球显示状态: ");
        return r1.c();
    }

    @JavascriptInterface
    public void setFloatShow(boolean isState) {
        u0.c("").a("设置悬浮球显示状态: " + isState);
        r1.a(isState);
        mWebView.post(() -> {
            if (r1.c()) {
                e0.b(KyzhSdk.getTopActivity());
            } else {
                e0.a(1);
            }
        });
    }

    @JavascriptInterface
    public void setFloatDotShow(boolean isShow, String text) {
        u0.c("").a("设置悬浮球红点显示状态: " + isShow);
        FloatView.setDotShow(isShow, text);
    }

    @JavascriptInterface
    public String signSendMsg(String nonce, String sendTime, String account) {
        String saltValue = "YOUR_SIGN_SALT";
        String signString = nonce + sendTime + account + saltValue;
        String sign = o1.c(signString);
        u0.c("").a("sign(" + nonce + ", " + sendTime + ", " + account + "): " + sign);
        return sign;
    }

    @JavascriptInterface
    public String getChannel_996() {
        return p0.e;
    }

    @JavascriptInterface
    public String getSdkVersion() {
        return p0.a;
    }

    @JavascriptInterface
    public String getPackageName() {
        return mContext.getPackageName();
    }

    @JavascriptInterface
    public String getAPPID() {
        return p0.m;
    }

    @JavascriptInterface
    public String getToken() {
        return p0.l;
    }

    @JavascriptInterface
    public String getMemberId() {
        return p0.g;
    }

    @JavascriptInterface
    public String selectItem() {
        return new Gson().toJson(p0.q);
    }

    @JavascriptInterface
    public String selectItemUserName() {
        return p0.q.getUser_name();
    }

    @JavascriptInterface
    public void setToken(String token) {
        p0.l = token;
        if (!o0.f()) {
            r1.f(token);
            u0.c("token").d("[js] token 已保存");
        }
    }

    @JavascriptInterface
    public void setLayout(int width, int height) {
        u0.c("").d("设置 WebView 布局宽高：" + width + ", " + height);
        int w = width;
        int h = height;
        if (w >= 0) {
            w = k2.a(mContext, w);
        }
        if (h >= 0) {
            h = k2.a(mContext, h);
        }
        int max = k2.b();
        int min = k2.a();
        if (max > min) {
            int temp = max;
            max = min;
            min = temp;
        }
        final int _w = -1 == width ? max : w;
        final int _h = -1 == height && !f_2.a(mActivity) ? min - k2.a(mContext, 200.0F) : h;
        mWebView.post(() -> {
            ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
            if (lp != null) {
                lp.width = _w;
                lp.height = _h;
            } else {
                lp = new ViewGroup.LayoutParams(_w, _h);
            }
            mWebView.setLayoutParams(lp);
        });
    }

    @JavascriptInterface
    public void setSmallAccount(String smallAccount) {
        try {
            mWebView.post(() -> {
                u0.c("").a("setSmallAccount: " + smallAccount);
                SmallBean.Data.Small_list s = new Gson().fromJson(smallAccount, SmallBean.Data.Small_list.class);
                KyzhLib.ssa(s);
            });
        } catch (Exception e) {
            u0.c("").a("设置小号失败", e);
        }
    }

    @JavascriptInterface
    public void popUrl(String name, String url) {
        u0.c("").a("打开网页: " +  name);
        u0.c("").a("打开网页: " +  url);
        Bq4BrowserActivity.start(mContext, name, url);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        u0.c("").a("打开网页: " + url);
        k_2.loadUrl(url);
    }

    @JavascriptInterface
    public void openUrlBrowser(String url) {
        openUrlBrowser_s(url);
    }

    public static void openUrlBrowser_s(String url) {
        try {
            u0.c("").a("打开网页（浏览器）: " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KyzhSdk.appContext.startActivity(intent);
        } catch (Exception e) {
            u0.c("").a("打开网页（浏览器）失败: " + url, e);
        }
    }

    @JavascriptInterface
    public void logout(boolean logout) {
        u0.c("").a("登出: ");
        if (logout) {
            KyzhLib.logOut(null);
        } else {
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                mActivity.runOnUiThread(() -> new n1.c_2()
                        .a("是否退出登录？")
                        .c("确定")
                        .b(new n1.d_2() {
                            @Override
                            public void click(AlertDialog dialog) {
                                dialog.dismiss();
                                KyzhLib.logOut(null);
                            }
                        })
                        .a(new n1.d_2() {
                            @Override
                            public void click(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .a(mActivity).b());
            }
        }
    }

    @JavascriptInterface
    public void clearAllKeys() {
        s1.a();
    }

    @JavascriptInterface
    public void removeKey(String key) {
        s1.i(key);
    }

    @JavascriptInterface
    public void putString(String key, String value) {
        s1.b(key, value);
    }

    @JavascriptInterface
    public String getString(String key, String def) {
        return s1.a(key, def);
    }

    @JavascriptInterface
    public void kefu() {
        u0.c("").a("联系客服: ");
        if (o0.f()) {
            u0.c("").d("新版联系客服 重定向");
        } else {
            Intent intent = new Intent();
            intent.setClassName(p0.i, p0.j);
            ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                if (mContext instanceof Activity) {
                    m1.a((Activity) mContext,
                            "请下载比奇玩游戏平台联系客服^_^", true);
                }
            } else {
                Intent startIntent = new Intent();
                startIntent.setComponent(new ComponentName(p0.i, p0.k));
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(startIntent);
            }
        }
    }

    @JavascriptInterface
    public void finishAllSdkActivity() {
        u0.c("").a("finishAllSdkActivity: ");
        KyzhSdk.finishAllSdkActivity();
    }

    @JavascriptInterface
    public void h5pay(String json) {
        try {
            u0.c("").d("支付回调巨量：" + json);
            Gson gson = new Gson();
            PayJuBean bean = gson.fromJson(json, PayJuBean.class);
            GameReportHelper.onEventPurchase("",
                    "", "", 1,
                    "sdk", "¥",
                    true, (int) bean.getMoney());
            u0.c("JuLiang").b("juliang - 6.上报行为日数据 - 支付 - GameReportHelper.onEventPurchase()");
            TurboAgent.onPay(bean.getMoney());
            if (KyzhLib.baiduInited) {
                JSONObject editValue = new JSONObject();
                editValue.put("purchase_money", bean.getMoney());
                BaiduAction.logAction("PURCHASE", editValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
