/*
 * Drives NavigationUtils through KyzhWealActivity under Robolectric, checking where each Nav
 * leads. The outcome is a fragment in frame_content, an activity start, a view intent for a
 * browser, or a toast. Each test opens the activity with a Nav, idles the main looper to read the
 * shown fragment, then calls jumpTo with further Navs. Browser availability is simulated by
 * registering an http ACTION_VIEW handler with the shadow package manager, so the same Nav is
 * checked before and after a browser exists.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.SdkTestBase;
import com.bq4.sdk2.beans.*;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.login.fragment.login.*;
import com.bq4.sdk2.pager.login.fragment.register.RegisterFragment;
import com.bq4.sdk2.pager.login.fragment.small.SmallFragment;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.pager.weal.fragment.ball.*;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class NavigationUtilsTest extends SdkTestBase {

    /**
     * KyzhWealActivity.start only records an intent on the app, so the test takes that recorded
     * intent and builds the activity from it. This way the Nav it carries reaches the activity
     * during setup.
     */
    KyzhWealActivity open(Nav nav) {
        KyzhWealActivity.start(app, nav);
        return Robolectric.buildActivity(KyzhWealActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds a Nav with an empty first argument plus the given type code, url and back flag. The
     * back-stack counts below show that back true adds the target to the back stack.
     */
    static Nav nav(String type, String url, boolean back) {
        return new Nav.NavBuilder("", type).setUrl(url).setBack(back).build();
    }

    /**
     * Pending fragment transactions run on the main looper, so it is idled before the fragment in
     * frame_content is looked up.
     */
    static Fragment shown(KyzhWealActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(ResUtil.id("frame_content"));
    }

    /**
     * Registers an activity that handles ACTION_VIEW for http with the default category, so view
     * intents for web urls resolve to a handler.
     */
    static void addBrowser(Activity a) throws Exception {
        ComponentName cn = new ComponentName("b", "b.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("http");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(cn, f);
    }

    /**
     * Pops the next started activity and checks that it views the given url.
     */
    static void assertViewed(Activity a, String url) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    @Test
    public void urlNavsOpenBrowserViewOrWebFragment() throws Exception {
        // Type 5 with back true opens the url in KyzhWebFragment and adds exactly one back stack
        // entry.
        KyzhWealActivity a = open(nav("5", "http://h/a", true));
        assertTrue(shown(a) instanceof KyzhWebFragment);
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        // Type 998 opens the url in Bq4BrowserActivity. Type 999 instead sends it out: with no
        // handler it shows the wrong-url toast, and after addBrowser it starts a view intent, the
        // same one openUrlInBrowser produces.
        NavigationUtils.jumpTo(a, nav("998", "http://h/b", false));
        assertEquals(Bq4BrowserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Nav out = nav("999", "http://h/c", false);
        NavigationUtils.jumpTo(a, out);
        assertEquals("网址输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        addBrowser(a);
        NavigationUtils.jumpTo(a, out);
        assertViewed(a, "http://h/c");
        NavigationUtils.openUrlInBrowser((Activity) a, out);
        assertViewed(a, "http://h/c");
    }

    @Test
    public void androidAppNavStartsPlatformOrDownload() throws Exception {
        KyzhWealActivity a = open(nav("SDK1001", null, false));
        // The android_app value is the guide class name, then "||", then 3. With no browser and no
        // platform it toasts, and with a browser it views the configured appdown url. Once the
        // platform activity exists, it is started for result with request code 1000 and 3 as the
        // int extra type.
        Nav nav = new Gson().fromJson("{\"android_app\":\"" + AppConfig.guideMainClassName + "||3\"}", Nav.class);
        NavigationUtils.jumpTo(a, nav);
        assertEquals("网址输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        addBrowser(a);
        NavigationUtils.jumpTo(a, nav);
        assertViewed(a, AppConfig.configData.getAppdown());
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(AppConfig.guidePackageName, AppConfig.guideMainClassName));
        NavigationUtils.jumpTo(a, nav);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1000, r.requestCode);
        assertEquals(AppConfig.guideMainClassName, r.intent.getComponent().getClassName());
        assertEquals(3, r.intent.getIntExtra("type", 0));
    }

    @Test
    public void typeCodesPutFragmentsOnBackStackAsCoded() {
        // SDK2000 with a user object opens BallFragment, whose arguments carry the parsed user
        // ball under the key userBall.
        KyzhWealActivity a = open(new Gson().fromJson(
                "{\"type\":\"SDK2000\",\"o\":{\"user\":{\"user_name\":\"u1\"}}}", Nav.class));
        BallFragment ball = (BallFragment) shown(a);
        assertEquals("u1", ((UserBallBean) ball.getArguments().getSerializable("userBall")).getUser().getUser_name());
        // SDK1003 and SDK1006 each replace the shown fragment, but only SDK1006 has back set, so
        // the back stack holds a single entry. An unknown type code shows the feature-upgrade
        // toast.
        NavigationUtils.jumpTo(a, nav("SDK1003", null, false));
        assertTrue(shown(a) instanceof RegisterFragment);
        NavigationUtils.jumpTo(a, nav("SDK1006", null, true));
        assertTrue(shown(a) instanceof SmallFragment);
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        NavigationUtils.jumpTo(a, nav("nope", null, false));
        assertEquals("功能升级中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginCodeOpensConfiguredLoginAndChecksSavedLogin() {
        // configData and token are global statics, so they are saved here and restored in finally
        // to keep other tests unaffected.
        Config.Data saved = AppConfig.configData;
        try {
            AppConfig.configData = new Gson().fromJson("{\"first_login\":2}", Config.Data.class);
            AppConfig.token = "t";
            // first_login 2 with a saved token opens UserLoginFragment and issues a request. The
            // test waits for the NET log entry starting with onTaskResult so the request completes
            // before the config is changed.
            assertTrue(shown(open(nav("SDK0000", null, false))) instanceof UserLoginFragment);
            waitFor(() -> ShadowLog.getLogsForTag("NET").stream().anyMatch(l -> l.msg.startsWith("onTaskResult")));
            // first_login 0 opens FastLoginFragment instead.
            AppConfig.configData = new Gson().fromJson("{\"first_login\":0}", Config.Data.class);
            assertTrue(shown(open(nav("SDK0000", null, false))) instanceof FastLoginFragment);
        } finally {
            AppConfig.configData = saved;
            AppConfig.token = "";
        }
    }
}
