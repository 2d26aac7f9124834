/*
 * Exercises the JavaScript bridge that KyzhWebFragment registers on its WebView, shown either in
 * Bq4BrowserActivity or in the user centre with type 5. open builds the most recently started
 * activity, stores page and web, and fetches the bridge by KyzhWebFragment.INTERFACE_NAME. Tests
 * then call bridge methods directly and check their effects on the WebView, preferences, started
 * activities and services, dialogs, toasts and log output.
 */
package com.bq4.sdk2.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq4.sdk2.SdkTestBase;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.pager.weal.fragment.ball.KyzhWebFragment;
import com.google.gson.JsonParser;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ResUtil;
import org.cocos2dx.lib.SpUtil;
import org.cocos2dx.lib.UserSession;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WebAppInterfaceTest extends SdkTestBase {
    private static final String URL = "http://127.0.0.1/page";
    private ActivityController<? extends FragmentActivity> ctl;
    private FragmentActivity page;
    private WebView web;

    private WebAppInterface open(Class<? extends FragmentActivity> cls) {
        // Reset on each open because some tests switch it on to change the bridge's behaviour.
        UserSession.cloudPhone = false;
        // Uses the intent recorded by the previous start call, so a start method must run before
        // open(cls).
        ctl = Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup();
        page = ctl.get();
        web = ((KyzhWebFragment) page.getSupportFragmentManager().findFragmentById(ResUtil.id("frame_content"))).webView;
        // The bridge is fetched under the name page scripts use, as registered on the WebView.
        return (WebAppInterface) shadowOf(web).getJavascriptInterface(KyzhWebFragment.INTERFACE_NAME);
    }

    private WebAppInterface open() {
        Bq4BrowserActivity.start(app, "name", URL);
        return open(Bq4BrowserActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Each call removes the next recorded intent and returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ResUtil.id("tvContent"))).getText().toString();
    }

    @Test
    public void pageHoldsBridgeThatAnswers() {
        // Values the bridge should report back.
        KyzhSdk.openFromApp = true;
        AppConfig.token = "t1";
        WebAppInterface js = open();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The WebView's context wraps the activity itself.
        assertSame(page, ((ContextWrapper) web.getContext()).getBaseContext());
        // The version fields are read when asked, not at open, so changing the package info now is
        // seen.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.2";
        info.versionCode = 12;
        assertEquals("1.2", js.getVersionName());
        assertEquals(12, js.getVersionCode());
        // Channel, SDK version, app id, member id and token, joined with spaces.
        assertEquals("default 2.0.0 1001 1 t1", String.join(" ", js.getChannel_996(), js.getSdkVersion(),
                js.getAPPID(), js.getMemberId(), js.getToken()));
        // Malformed JSON does not throw, and the valid call after it sets the account.
        js.setSmallAccount("{");
        idle();
        js.setSmallAccount("{\"id\":\"7\",\"user_name\":\"s7\"}");
        idle();
        assertEquals("s7", js.selectItemUserName());
        assertTrue(js.selectItem().contains("\"id\":\"7\""));
        // Choosing a small account starts KyzhService, as in KyzhServiceTest.
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("KyzhService"));
        assertTrue(js.isOpenFromApp());
        // Outside cloud-phone mode setToken also saves the token to preferences.
        js.setToken("t2");
        assertEquals("t2", SpUtil.getString("token", null));
        UserSession.cloudPhone = true;
        assertTrue(js.isInPhoneCloud());
        // In cloud-phone mode only AppConfig changes, so the saved token stays t2.
        js.setToken("t3");
        assertEquals("t3", AppConfig.token);
        assertEquals("t2", SpUtil.getString("token", null));
        ctl.destroy();
        // Destroying the activity also destroys its WebView.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void backThroughHistoryThenClose() {
        // Runs the same check for goBackActivity and goBack: with history, the first call goes
        // back one page; with none left, the second finishes the activity.
        for (int i = 0; i < 2; i++) {
            WebAppInterface js = open();
            shadowOf(web).pushEntryToHistory("a");
            shadowOf(web).pushEntryToHistory("b");
            Runnable back = i == 0 ? js::goBackActivity : js::goBack;
            back.run();
            idle();
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertFalse(page.isFinishing());
            back.run();
            idle();
            assertTrue(page.isFinishing());
        }
        open().close();
        idle();
        assertTrue(page.isFinishing());
        // closeActivity finishes the page without a looper idle.
        open().closeActivity();
        assertTrue(page.isFinishing());
    }

    @Test
    public void buyCoinAndSwitchNum() {
        Answer<LoginBean.Data> user = new Answer<>();
        AccountApi.register("u1", "p1", user);
        AppConfig.token = user.await().value.getToken();
        // Type 5 with a URL shows the web page inside the user centre.
        KyzhWealActivity.start(app, new Nav.NavBuilder("web", "5").setUrl(URL).build());
        WebAppInterface js = open(KyzhWealActivity.class);
        js.buyCoin();
        // buyCoin waits on a server answer before it starts the SDK2004 screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Nav nav = (Nav) started().getSerializableExtra("nav");
        assertEquals("SDK2004", nav.getType());
        // Compared as parsed JSON, so key order does not matter; the content holds coin and
        // account.
        assertEquals(JsonParser.parseString("{\"coin\":\"0\",\"account\":\"u1\"}"), JsonParser.parseString(nav.getContent()));
        js.switchNum();
        // switchNum starts its SDK2002 screen at once, with no server wait.
        assertEquals("SDK2002", ((Nav) started().getSerializableExtra("nav")).getType());
        // A token the server rejects gives 请先登录 and starts nothing.
        AppConfig.token = "bad";
        js.buyCoin();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void platformAppOrDownloadDialog() {
        String pkg = AppConfig.guidePackageName;
        WebAppInterface js = open();
        // 0 means the platform app is not installed.
        assertEquals(0, js.isHeziInstalled());
        js.openHezi();
        // Without the app, openHezi and kefu each show a dialog instead.
        assertEquals("确定要下载游戏平台吗？", dialogText());
        js.kefu();
        assertEquals("请下载比奇玩游戏平台联系客服^_^", dialogText());
        // A direct open starts nothing while its target is not installed.
        js.openHeziDirc(pkg, AppConfig.guideClassName, null);
        assertNull(started());
        // Registering the guide activity makes isHeziInstalled report 1.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, AppConfig.guideClassName));
        assertEquals(1, js.isHeziInstalled());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("o.p", "o.p.A"));
        // Another installed package is still not opened.
        js.openHeziDirc("o.p", "o.p.A", null);
        assertNull(started());
        js.openHezi();
        assertEquals(AppConfig.guideMainClassName, started().getComponent().getClassName());
        js.kefu();
        assertEquals(AppConfig.guideMainClassName, started().getComponent().getClassName());
        // The JSON argument becomes string extras on the intent, here k with value v.
        js.openHeziDirc(pkg, AppConfig.guideClassName, "{\"k\":\"v\"}");
        Intent dirc = started();
        assertEquals(AppConfig.guideClassName, dirc.getComponent().getClassName());
        assertEquals("v", dirc.getStringExtra("k"));
        // In cloud-phone mode the install state reads 2, and neither openHezi nor kefu starts an
        // activity.
        UserSession.cloudPhone = true;
        assertEquals(2, js.isHeziInstalled());
        js.openHezi();
        js.kefu();
        assertNull(started());
    }

    @Test
    public void toastsCipherSignStorageFloat() {
        WebAppInterface js = open();
        js.showToast("a");
        assertEquals("a", ShadowToast.getTextOfLatestToast());
        js.showToastLong("b");
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The AES pair round-trips non-ASCII text.
        assertEquals("文本", js.aesEcbDecode(js.aesEcb("文本")));
        // Fixed expected digest for these three inputs.
        assertEquals("e2d860b718116b7c259e26449f325407", js.signSendMsg("n", "1", "acc"));
        js.putString("k", "v");
        // putString and setSPAutoLogin share one preferences file, so clearAllKeys below also
        // resets auto-login to its default, true.
        js.setSPAutoLogin(false);
        assertEquals("v", js.getString("k", "d"));
        js.removeKey("k");
        assertEquals("d", js.getString("k", "d"));
        assertFalse(js.getSPAutoLogin());
        js.clearAllKeys();
        assertTrue(js.getSPAutoLogin());
        js.setFloatShow(true);
        idle();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The floating ball is the last child added to the content view.
        FloatView ball = (FloatView) content.getChildAt(content.getChildCount() - 1);
        js.setFloatDotShow(true, "3");
        idle();
        // Child 1 of the ball shows the dot's count.
        TextView dot = (TextView) ball.getChildAt(1);
        assertEquals("3", dot.getText().toString());
        assertTrue(dot.isShown());
        js.setFloatShow(false);
        idle();
        assertFalse(js.getFloatShow());
        // Hiding removes the ball from its parent and saves the setting as false.
        assertNull(ball.getParent());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void setLayoutInDp() {
        WebAppInterface js = open();
        // The qualifiers give density 2, so 100 dp becomes 200 px; a -1 height in portrait
        // resolves to 880 px.
        js.setLayout(100, -1);
        idle();
        assertEquals(200, web.getLayoutParams().width);
        assertEquals(880, web.getLayoutParams().height);
        // +land switches orientation, and a new page is opened under it; there a -1 width becomes
        // 720 px while a -1 height stays -1.
        RuntimeEnvironment.setQualifiers("+land");
        js = open();
        js.setLayout(-1, -1);
        idle();
        assertEquals(720, web.getLayoutParams().width);
        assertEquals(-1, web.getLayoutParams().height);
    }

    @Test
    public void urlsOpen() {
        WebAppInterface js = open();
        // popUrl starts another browser activity, which loads the given URL.
        js.popUrl("n2", "http://127.0.0.1/two");
        js = open(Bq4BrowserActivity.class);
        assertEquals("http://127.0.0.1/two", shadowOf(web).getLastLoadedUrl());
        // openUrl loads into the current WebView after an idle.
        js.openUrl("http://127.0.0.1/three");
        idle();
        assertEquals("http://127.0.0.1/three", shadowOf(web).getLastLoadedUrl());
        // openUrlBrowser hands the URL to an ACTION_VIEW intent.
        js.openUrlBrowser("http://127.0.0.1/four");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/four", view.getDataString());
    }

    @Test
    public void logoutAndFinishAll() {
        WebAppInterface js = open();
        AppConfig.token = "t";
        // logout(false) asks first: tv2 cancels without logging out, while tv3 confirms, calls the
        // listener and clears the token.
        js.logout(false);
        idle();
        assertEquals("是否退出登录？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(ResUtil.id("tv2")).performClick();
        assertEquals(0, logouts);
        js.logout(false);
        idle();
        ShadowDialog.getLatestDialog().findViewById(ResUtil.id("tv3")).performClick();
        assertEquals(1, logouts);
        assertEquals("", AppConfig.token);
        // logout(true) calls the listener right away.
        js.logout(true);
        assertEquals(2, logouts);
        // finishAllSdkActivity finishes the open page.
        js.finishAllSdkActivity();
        assertTrue(page.isFinishing());
    }

    @Test
    public void h5payReportsPurchase() {
        WebAppInterface js = open();
        // h5pay reads money from the JSON and reports the purchase to the trackers whose log tags
        // are checked.
        js.h5pay("{\"money\":6}");
        assertEquals("purchase sdk ¥ true 6", ShadowLog.getLogsForTag("GameReportHelper").get(0).msg);
        assertEquals("pay 6.0", ShadowLog.getLogsForTag("TurboAgent").get(0).msg);
        // Baidu reporting is skipped while baiduInited is false, which SdkTestBase sets before
        // each test.
        assertTrue(ShadowLog.getLogsForTag("BaiduAction").isEmpty());
        KyzhLib.baiduInited = true;
        js.h5pay("{\"money\":6}");
        assertEquals("PURCHASE {\"purchase_money\":6}", ShadowLog.getLogsForTag("BaiduAction").get(0).msg);
    }
}
