/*
 * Exposes native SDK functions to JavaScript running in a WebView: each @JavascriptInterface
 * method can be called by page script once this object is registered on the WebView. The methods
 * read or change shared SDK state held in AppConfig, SpUtil and KyzhSdk, open SDK screens, other
 * apps or URLs, and report payments to analytics libraries. The WebView calls these methods on a
 * background thread, so the ones that touch the WebView, its layout or dialogs hand their work to
 * the UI thread through mWebView.post or runOnUiThread. Methods that need an Activity use the one
 * given to setActivity and do nothing when it is absent, finishing or destroyed.
 */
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.FloatHelper;
import org.cocos2dx.lib.WealApi;
import org.cocos2dx.lib.ViewUtil;
import com.bq4.sdk2.pager.weal.fragment.ball.KyzhWebFragment;
import org.cocos2dx.lib.DialogUtil;
import org.cocos2dx.lib.QuickDialog;
import org.cocos2dx.lib.UserSession;
import org.cocos2dx.lib.SignUtil;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.SpUtil;
import org.cocos2dx.lib.LogUtil;
import org.cocos2dx.lib.NavigationUtils;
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

    /**
     * Host Activity for methods that finish the page or show dialogs; it is null until setActivity
     * is called, and every user checks it first.
     */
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
        // Reads the host package's own PackageInfo; any lookup failure is caught, printed, and
        // ends in the empty string below.
        try {
            String appID = mContext.getPackageName();
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(appID, 0);
            String version_name = packageInfo.versionName;
            int version_code = packageInfo.versionCode;
            LogUtil.tag("Version").info("Version Name: " + version_name);
            LogUtil.tag("Version").info("Version Code: " + version_code);
            return version_name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public int getVersionCode() {
        // Same lookup as getVersionName but returns the numeric code, falling back to 0 on
        // failure.
        try {
            String appID = mContext.getPackageName();
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(appID, 0);
            String version_name = packageInfo.versionName;
            int version_code = packageInfo.versionCode;
            LogUtil.tag("Version").info("Version Name: " + version_name);
            LogUtil.tag("Version").info("Version Code: " + version_code);
            return version_code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @JavascriptInterface
    public void closeActivity() {
        // Finishing an Activity that is already finishing or destroyed is skipped so repeated
        // calls from script are harmless.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            mActivity.finish();
            LogUtil.tag("").debug("关闭页面");
        }
    }

    @JavascriptInterface
    public void goBackActivity() {
        // Posted because WebView history can only be read and changed on the UI thread; when there
        // is no history left the page's Activity is closed instead.
        mWebView.post(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                LogUtil.tag("").debug("返回上一页");
            } else {
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mActivity.finish();
                    LogUtil.tag("").debug("关闭页面");
                }
            }
        });
    }

    @JavascriptInterface
    public void goBack() {
        // Same history walk as goBackActivity, but when history runs out it closes the SDK dialog
        // rather than an Activity.
        mWebView.post(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                DialogUtil.close();
            }
        });
    }

    @JavascriptInterface
    public void buyCoin() {
        LogUtil.tag("").debug("充值 平台币: ");
        // Fetches the user's balance with the current token before opening the recharge screen, so
        // the screen starts with fresh coin and account values.
        WealApi.getUserBall(AppConfig.token, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean result) {
                if (result == null) {
                    return;
                }
                // Packed as a small JSON object with keys coin and account and handed to the
                // screen as its Nav content string.
                Map<String, Object> userData = new HashMap<>();
                userData.put("coin", result.getUser().getCoin());
                userData.put("account", result.getUser().getUser_name());
                String userFile = new Gson().toJson(userData);
                KyzhWealActivity.start(mContext, new Nav.NavBuilder("充值平台币", NavigationUtils.buyCoinCode)
                        .setBack(false)
                        .setContent(userFile)
                        .build());
            }

            @Override
            public void error(String error) {
                ToastUtil.showMessage(error);
            }
        });
    }

    @JavascriptInterface
    public void switchNum() {
        LogUtil.tag("").debug("切换小号: ");
        KyzhWealActivity.start(mContext, new Nav.NavBuilder("切换小号", NavigationUtils.verify2Code)
                .setBack(false)
                .build());
    }

    @JavascriptInterface
    public void zhuanQuZhuanYou() {
        LogUtil.tag("").debug("转区转游: ");
    }

    @JavascriptInterface
    public int isHeziInstalled() {
        return isHeziInstalled_s();
    }

    @JavascriptInterface
    public boolean isInPhoneCloud() {
        return UserSession.isCloudPhone();
    }

    /**
     * Returns 2 on a cloud phone without checking anything, 1 when the guide activity resolves on
     * this device, and 0 when it does not.
     */
    public static int isHeziInstalled_s() {
        if (UserSession.isCloudPhone()) {
            return 2;
        } else {
            Intent intent = new Intent();
            intent.setClassName(AppConfig.guidePackageName, AppConfig.guideClassName);
            // Resolving with MATCH_DEFAULT_ONLY only finds an activity that an explicit launch
            // could actually start.
            ResolveInfo resolveInfo = KyzhSdk.appContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                return 0;
            }
            return 1;
        }
    }

    @JavascriptInterface
    public void openHezi() {
        // On a cloud phone nothing happens; otherwise an unresolved guide activity leads to a
        // download prompt and a resolved one to launching the guide app's main class.
        if (!UserSession.isCloudPhone()) {
            Intent intent = new Intent();
            intent.setClassName(AppConfig.guidePackageName, AppConfig.guideClassName);
            ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    DialogUtil.showConfirmDialog(mActivity,
                            "确定要下载游戏平台吗？", true);
                }
            } else {
                Intent startIntent = new Intent();
                startIntent.setComponent(new ComponentName(AppConfig.guidePackageName, AppConfig.guideMainClassName));
                // NEW_TASK is needed because mContext may not be an Activity.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(startIntent);
            }
        }
    }

    @JavascriptInterface
    public void openHeziDirc(String pkgName, String className, String extras) {
        LogUtil.tag("").debug("请求打开页面 " + pkgName + " / " + className + " extras: " + extras);
        // Only classes inside the guide package may be opened this way; any other package name is
        // ignored.
        if (!UserSession.isCloudPhone() && AppConfig.guidePackageName.equals(pkgName)) {
            Intent intent = new Intent();
            intent.setClassName(pkgName, className);
            ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                LogUtil.tag("").info("无法打开页面 " + pkgName + " / " + className);
            } else {
                Intent startIntent = new Intent();
                startIntent.setComponent(new ComponentName(pkgName, className));
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // extras must be a JSON object of string values, for example {"tab":"gift"}
                // becomes the string extra tab=gift; blank or the literal "null" adds nothing.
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
                LogUtil.tag("").info("已打开页面 " + pkgName + " / " + className);
            }
        }
    }

    @JavascriptInterface
    public void openGame(String gameId) {
        LogUtil.tag("").debug("打开游戏详情页: " + gameId);
    }

    @JavascriptInterface
    public void showToast(String message) {
        ToastUtil.showMessage(message);
    }

    @JavascriptInterface
    public void showToastLong(String message) {
        ToastUtil.showLong(message);
    }

    @JavascriptInterface
    public String aesEcb(String content) {
        return SignUtil.encrypt(content);
    }

    @JavascriptInterface
    public String aesEcbDecode(String content) {
        return SignUtil.decrypt(content);
    }

    @JavascriptInterface
    public void close() {
        // DialogUtil.close is posted so it runs on the UI thread.
        mWebView.post(DialogUtil::close);
    }

    @JavascriptInterface
    public boolean getSPAutoLogin() {
        LogUtil.tag("").debug("获取是否自动登录: ");
        return SpUtil.isAutoLoginEnabled();
    }

    @JavascriptInterface
    public void setSPAutoLogin(boolean isState) {
        LogUtil.tag("").debug("设置是否自动登录: " + isState);
        SpUtil.setAutoLoginEnabled(isState);
    }

    @JavascriptInterface
    public boolean isOpenFromApp() {
        LogUtil.tag("").debug("是否从盒子打开游戏: " + KyzhSdk.openFromApp);
        return KyzhSdk.openFromApp;
    }

    @JavascriptInterface
    public boolean getFloatShow() {
        LogUtil.tag("").debug("悬浮球显示状态: ");
        return SpUtil.isFloatShow();
    }

    @JavascriptInterface
    public void setFloatShow(boolean isState) {
        LogUtil.tag("").debug("设置悬浮球显示状态: " + isState);
        // The preference is written first and then read back on the UI thread, so the ball's
        // visibility always follows the stored value.
        SpUtil.setFloatShow(isState);
        mWebView.post(() -> {
            if (SpUtil.isFloatShow()) {
                FloatHelper.show(KyzhSdk.getTopActivity());
            } else {
                FloatHelper.hide();
            }
        });
    }

    @JavascriptInterface
    public void setFloatDotShow(boolean isShow, String text) {
        LogUtil.tag("").debug("设置悬浮球红点显示状态: " + isShow);
        FloatView.setDotShow(isShow, text);
    }

    @JavascriptInterface
    public String signSendMsg(String nonce, String sendTime, String account) {
        // The signed text is the plain concatenation nonce, sendTime, account, then the salt; for
        // nonce "ab", time "123" and account "u1" it starts "ab123u1".
        String saltValue = "YOUR_SIGN_SALT";
        String signString = nonce + sendTime + account + saltValue;
        String sign = SignUtil.digest(signString);
        LogUtil.tag("").debug("sign(" + nonce + ", " + sendTime + ", " + account + "): " + sign);
        return sign;
    }

    @JavascriptInterface
    public String getChannel_996() {
        return AppConfig.channel;
    }

    @JavascriptInterface
    public String getSdkVersion() {
        return AppConfig.sdkVersion;
    }

    @JavascriptInterface
    public String getPackageName() {
        return mContext.getPackageName();
    }

    @JavascriptInterface
    public String getAPPID() {
        return AppConfig.appId;
    }

    @JavascriptInterface
    public String getToken() {
        return AppConfig.token;
    }

    @JavascriptInterface
    public String getMemberId() {
        return AppConfig.memberId;
    }

    @JavascriptInterface
    public String selectItem() {
        return new Gson().toJson(AppConfig.smallAccount);
    }

    @JavascriptInterface
    public String selectItemUserName() {
        return AppConfig.smallAccount.getUser_name();
    }

    @JavascriptInterface
    public void setToken(String token) {
        // The in-memory token always changes; it is persisted to preferences only off a cloud
        // phone.
        AppConfig.token = token;
        if (!UserSession.isCloudPhone()) {
            SpUtil.setToken(token);
            LogUtil.tag("token").info("[js] token 已保存");
        }
    }

    @JavascriptInterface
    public void setLayout(int width, int height) {
        LogUtil.tag("").info("设置 WebView 布局宽高：" + width + ", " + height);
        // Non-negative sizes arrive in dp and are converted to pixels; negative values pass
        // through unchanged, so -2 stays WRAP_CONTENT.
        int w = width;
        int h = height;
        if (w >= 0) {
            w = ViewUtil.dp2px(mContext, w);
        }
        if (h >= 0) {
            h = ViewUtil.dp2px(mContext, h);
        }
        int shortSide = ViewUtil.getScreenHeight();
        int longSide = ViewUtil.getScreenWidth();
        // Screen width and height are swapped if needed so shortSide and longSide do not depend on
        // the current orientation.
        if (shortSide > longSide) {
            int temp = shortSide;
            shortSide = longSide;
            longSide = temp;
        }
        // A width of -1 means the short screen side; on a 1080x2340 px screen at density 3,
        // setLayout(-1, -1) in portrait gives 1080 by 2340-600 = 1740 px, and setLayout(300, 400)
        // gives 900 by 1200 px.
        final int layoutWidth = -1 == width ? shortSide : w;
        // In landscape a height of -1 is kept as -1, which the layout treats as MATCH_PARENT.
        final int layoutHeight = -1 == height && !ViewUtil.isLandscape(mActivity) ? longSide - ViewUtil.dp2px(mContext, 200.0F) : h;
        mWebView.post(() -> {
            ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
            if (lp != null) {
                lp.width = layoutWidth;
                lp.height = layoutHeight;
            } else {
                lp = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
            }
            mWebView.setLayoutParams(lp);
        });
    }

    @JavascriptInterface
    public void setSmallAccount(String smallAccount) {
        // Parsing and applying the sub-account run on the UI thread, and a bad JSON string is
        // logged rather than thrown back to script.
        mWebView.post(() -> {
            try {
                LogUtil.tag("").debug("setSmallAccount: " + smallAccount);
                SmallBean.Data.Small_list s = new Gson().fromJson(smallAccount, SmallBean.Data.Small_list.class);
                KyzhLib.setSmallAccount(s);
            } catch (Exception e) {
                LogUtil.tag("").error("设置小号失败", e);
            }
        });
    }

    @JavascriptInterface
    public void popUrl(String name, String url) {
        LogUtil.tag("").debug("打开网页: " +  name);
        LogUtil.tag("").debug("打开网页: " +  url);
        // Opens the URL in the SDK's own browser screen with name as its title, unlike openUrl,
        // which loads it into the existing web fragment.
        Bq4BrowserActivity.start(mContext, name, url);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        LogUtil.tag("").debug("打开网页: " + url);
        KyzhWebFragment.loadUrl(url);
    }

    @JavascriptInterface
    public void openUrlBrowser(String url) {
        openUrlBrowser_s(url);
    }

    public static void openUrlBrowser_s(String url) {
        try {
            LogUtil.tag("").debug("打开网页（浏览器）: " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required because the intent is started from the application context
            // rather than an Activity; a failure such as no app able to view the URL is logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KyzhSdk.appContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.tag("").error("打开网页（浏览器）失败: " + url, e);
        }
    }

    @JavascriptInterface
    public void logout(boolean logout) {
        LogUtil.tag("").debug("登出: ");
        // true logs out at once; false asks for confirmation first, and only when a live host
        // Activity exists to show the dialog.
        if (logout) {
            KyzhLib.Kyzhlogout();
        } else {
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                // runOnUiThread is needed because dialogs cannot be built on the WebView's script
                // thread.
                mActivity.runOnUiThread(() -> new QuickDialog.Builder()
                        .setMessage("是否退出登录？")
                        .setConfirmText("确定")
                        .setConfirmListener(new QuickDialog.ClickListener() {
                            @Override
                            public void click(AlertDialog dialog) {
                                dialog.dismiss();
                                KyzhLib.Kyzhlogout();
                            }
                        })
                        .setCancelListener(new QuickDialog.ClickListener() {
                            @Override
                            public void click(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build(mActivity).show());
            }
        }
    }

    @JavascriptInterface
    public void clearAllKeys() {
        // These key-value calls go straight to SpUtil, so page script can read, write or wipe any
        // stored preference, including the token and auto-login flags above.
        SpUtil.clear();
    }

    @JavascriptInterface
    public void removeKey(String key) {
        SpUtil.remove(key);
    }

    @JavascriptInterface
    public void putString(String key, String value) {
        SpUtil.putString(key, value);
    }

    @JavascriptInterface
    public String getString(String key, String def) {
        return SpUtil.getString(key, def);
    }

    @JavascriptInterface
    public void kefu() {
        LogUtil.tag("").debug("联系客服: ");
        // On a cloud phone this only logs; elsewhere it follows the same resolve-then-launch path
        // as openHezi.
        if (UserSession.isCloudPhone()) {
            LogUtil.tag("").info("新版联系客服 重定向");
        } else {
            Intent intent = new Intent();
            intent.setClassName(AppConfig.guidePackageName, AppConfig.guideClassName);
            ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                // Unlike openHezi, the prompt needs mContext itself to be an Activity; otherwise
                // nothing is shown.
                if (mContext instanceof Activity) {
                    DialogUtil.showConfirmDialog((Activity) mContext,
                            "请下载比奇玩游戏平台联系客服^_^", true);
                }
            } else {
                Intent startIntent = new Intent();
                startIntent.setComponent(new ComponentName(AppConfig.guidePackageName, AppConfig.guideMainClassName));
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(startIntent);
            }
        }
    }

    @JavascriptInterface
    public void finishAllSdkActivity() {
        LogUtil.tag("").debug("finishAllSdkActivity: ");
        KyzhSdk.finishAllSdkActivity();
    }

    @JavascriptInterface
    public void h5pay(String json) {
        // Throwable is caught so a bad JSON string, a null bean or an error inside an analytics
        // library never reaches page script.
        try {
            LogUtil.tag("").info("支付回调巨量：" + json);
            Gson gson = new Gson();
            PayJuBean bean = gson.fromJson(json, PayJuBean.class);
            // The purchase event is sent with blank content fields, quantity 1 and a success flag
            // of true; the int cast drops any fractional part of the amount.
            GameReportHelper.onEventPurchase("",
                    "", "", 1,
                    "sdk", "¥",
                    true, (int) bean.getMoney());
            LogUtil.tag("JuLiang").info("juliang - 6.上报行为日数据 - 支付 - GameReportHelper.onEventPurchase()");
            TurboAgent.onPay(bean.getMoney());
            // The Baidu action is logged only once that library has been set up by KyzhLib.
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
