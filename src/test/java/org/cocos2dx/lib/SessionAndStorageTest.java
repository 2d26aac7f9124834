/*
 * Covers UserSession, SpUtil, AccountStore, FileUtils, QuickDialog and WebViewHelper, mostly
 * through their effects on Robolectric shadows. Those effects are files in the app's files dir,
 * started intents, dialogs, toasts and stdout. Some tests change global statics such as
 * AppConfig.configData and restore them in finally, while others set UserSession.cloudPhone or
 * SpUtil entries before acting.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bq4.sdk2.SdkTestBase;
import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;

public class SessionAndStorageTest extends SdkTestBase {

    /**
     * A plain Activity built and set up by Robolectric, used to host dialogs, started intents and
     * WebViews.
     */
    Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    void write(File dir, String name, String text) throws IOException {
        Files.writeString(new File(dir, name).toPath(), text);
    }

    @Test
    public void initReadsCloudPhoneUserDataOnce() throws Exception {
        // A userData.json in the files dir makes init treat the device as a cloud phone. init
        // reads the uid 77 from it, turns auto-login off and deletes the file, after which
        // clearUserData(false) empties the uid.
        write(app.getFilesDir(), "userData.json", "{\"uid\":\"77\"}");
        SpUtil.setAutoLoginEnabled(true);
        UserSession.cloudPhone = false;
        KyzhSdk.init(app);
        assertTrue(UserSession.isCloudPhone());
        assertEquals("77", UserSession.getUid());
        assertFalse(SpUtil.isAutoLoginEnabled());
        assertFalse(new File(app.getFilesDir(), "userData.json").exists());
        UserSession.clearUserData(false);
        assertEquals("", UserSession.getUid());
    }

    @Test
    public void guideInstallPlatformDialogOncePerDaysOrStartsPlatform() {
        Activity a = activity();
        Config.Data saved = AppConfig.configData;
        try {
            // The stored guide time is removed so the first call is not suppressed by a timestamp
            // left from another test.
            SpUtil.remove(SpUtil.guideAppTimeKey);
            // With guide_down 1, the dialog's tv3 button views the appdown url. A second call
            // within guide_app_day days shows no new dialog, only the not-installed toast.
            AppConfig.configData = new Gson().fromJson("{\"appdown\":\"http://d/x\",\"guide_app_day\":1,\"guide_down\":1}", Config.Data.class);
            UserSession.guideInstallPlatform(a);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(ResUtil.id("tv3")).performClick();
            assertEquals("http://d/x", shadowOf(a).getNextStartedActivity().getDataString());
            UserSession.guideInstallPlatform(a);
            assertSame(d, ShadowDialog.getLatestDialog());
            assertEquals("您尚未安装示例游戏平台，不支持一键登录", ShadowToast.getTextOfLatestToast());

            // With guide_app 1, the same button opens Bq4BrowserActivity instead.
            AppConfig.configData = new Gson().fromJson("{\"guide_app\":1}", Config.Data.class);
            UserSession.guideInstallPlatform(a);
            ShadowDialog.getLatestDialog().findViewById(ResUtil.id("tv3")).performClick();
            assertEquals(Bq4BrowserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            // isPackageInstalled turns true once an activity of the guide package is registered.
            // After that, guideInstallPlatform and guideToAppDownload each start the platform for
            // result with request code 941.
            assertFalse(UserSession.isPackageInstalled(a, AppConfig.guidePackageName));
            shadowOf(a.getPackageManager()).addActivityIfNotPresent(
                    new ComponentName(AppConfig.guidePackageName, AppConfig.guideClassName));
            assertTrue(UserSession.isPackageInstalled(a, AppConfig.guidePackageName));
            UserSession.guideInstallPlatform(a);
            UserSession.guideToAppDownload(a);
            for (int i = 0; i < 2; i++) {
                ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
                assertEquals(941, r.requestCode);
                assertEquals(AppConfig.guideClassName, r.intent.getComponent().getClassName());
            }
        } finally {
            AppConfig.configData = saved;
        }
    }

    @Test
    public void accountStoreKeepsOneEntryPerNameNewestFirst() {
        // Starting from an empty list, each save keeps one entry per name, moves it to the front
        // and updates its password. Saving "a" then "b" then "a" twice leaves two entries, with
        // "a" first holding password 3, and the delete flag removes the name.
        SpUtil.setAccountsJson("");
        AccountStore.updateSavedAccount("a", "1", false);
        AccountStore.updateSavedAccount("b", "2", false);
        AccountStore.updateSavedAccount("a", "1", false);
        AccountStore.updateSavedAccount("a", "3", false);
        assertEquals("3", AccountStore.getSavedAccounts().get(0).getPassword());
        assertEquals(2, AccountStore.getSavedAccounts().size());
        AccountStore.updateSavedAccount("a", null, true);
        assertEquals("b", AccountStore.getSavedAccounts().get(0).getName());
        assertEquals(1, AccountStore.getSavedAccounts().size());
    }

    @Test
    public void fileUtilsReadDeleteAndPrint() throws Exception {
        write(app.getFilesDir(), "f.txt", "x\ny");
        // readFile returns each line followed by a newline, so "x\ny" reads back as "x\ny\n", and
        // a deleted file reads as an empty string.
        assertEquals("x\ny\n", FileUtils.readFile(app, "f.txt"));
        FileUtils.deleteFile(app, "f.txt");
        assertEquals("", FileUtils.readFile(app, "f.txt"));
        write(Environment.getExternalStorageDirectory(), "myfile.txt", "ext");
        // stdout is swapped for a buffer so printed output can be matched, and it is restored in
        // finally even if a call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            // Unmounted storage prints nothing of the external file, while mounted storage prints
            // its text. The asset line follows, and the pattern allows only whitespace around
            // those two lines.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            FileUtils.printExternalStorageFile();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            FileUtils.printExternalStorageFile();
            FileUtils.printAssetFile(app);
            FileUtils.printRawResource(app);
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().matches("ext\n\\s+SDK asset file, printed by FileUtils.printAssetFile.\n\\s*"));
    }

    @Test
    public void quickDialogHidesEmptyTitleAndDismissesWithoutListener() {
        // An empty title hides the title view, and tv2 dismisses the dialog even though no
        // listener was set.
        QuickDialog q = new QuickDialog.Builder().setTitle("").build(activity());
        q.show();
        AlertDialog d = q.dialog;
        assertEquals(View.GONE, d.findViewById(ResUtil.id("title")).getVisibility());
        d.findViewById(ResUtil.id("tv2")).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void webViewHelperBindsRecyclesAndDestroys() {
        Activity a = activity();
        // createWebView wraps the app context in a MutableContextWrapper, and bindActivity swaps
        // its base to the activity. recycleWebView swaps the base back, detaches the view from its
        // parent and destroys it.
        WebView w = WebViewHelper.createWebView(a);
        MutableContextWrapper c = (MutableContextWrapper) w.getContext();
        assertSame(app, c.getBaseContext());
        WebViewHelper.bindActivity(a, w);
        assertSame(a, c.getBaseContext());
        new FrameLayout(a).addView(w);
        WebViewHelper.recycleWebView(a, w, "js");
        assertSame(app, c.getBaseContext());
        assertNull(w.getParent());
        assertTrue(shadowOf(w).wasDestroyCalled());
    }
}
