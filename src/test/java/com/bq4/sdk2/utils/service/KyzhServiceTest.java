/*
 * Tests the service that requests the server at the configured tiao_time interval once a small
 * account is set. start sets the small account, which makes KyzhLib request the service, and
 * builds that recorded start with Robolectric. heartbeatHandler.hasMessages(0) is read as "the
 * next request is scheduled". The cases cover start and stop, timing, an ended session, repeated
 * failures and destroy.
 */
package com.bq4.sdk2.utils.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.bq4.sdk2.SdkTestBase;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.google.gson.Gson;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ResUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class KyzhServiceTest extends SdkTestBase {
    /**
     * A minimal small account with only an id and a user name.
     */
    private final SmallBean.Data.Small_list small = new Gson().fromJson("{\"id\":\"1\",\"user_name\":\"a\"}", SmallBean.Data.Small_list.class);

    private ServiceController<KyzhService> start() {
        KyzhLib.setSmallAccount(small);
        // setSmallAccount must come first, since it records the start that getNextStartedService
        // returns.
        return Robolectric.buildService(KyzhService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private String login() {
        Answer<LoginBean.Data> a = new Answer<>();
        AccountApi.register("u1", "p1", a);
        // Returns the token and also stores it in AppConfig, so the service sends it.
        return AppConfig.token = a.await().value.getToken();
    }

    private static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void ssaStartsAndCleanDataStops() throws Exception {
        // getServiceInfo throws NameNotFoundException unless the service is declared in the
        // manifest, so this line checks the declaration.
        app.getPackageManager().getServiceInfo(new ComponentName(app, KyzhService.class), 0);
        KyzhLib.setSmallAccount(small);
        assertSame(small, AppConfig.smallAccount);
        assertEquals(KyzhService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // cleanData clears the small account and stops the service.
        KyzhLib.cleanData();
        assertNull(AppConfig.smallAccount);
        assertEquals(KyzhService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void asksAtOnceThenEveryTiaoTime() {
        login();
        KyzhService s = start().get();
        // The first request goes out at once; waitFor covers the time until the next one is
        // scheduled.
        waitFor(() -> s.heartbeatHandler.hasMessages(0));
        // With tiao_time 60: after 59 seconds the message is still queued, after one more it has
        // been consumed, and a new one appears once that request answers.
        idle(AppConfig.configData.getTiao_time() - 1);
        assertTrue(s.heartbeatHandler.hasMessages(0));
        idle(1);
        assertFalse(s.heartbeatHandler.hasMessages(0));
        waitFor(() -> s.heartbeatHandler.hasMessages(0));
    }

    @Test
    public void endedSessionFinishesAndOffersLogout() {
        // The session is ended before the service starts, so its first request finds it ended.
        server.endSession(login(), "账号在别处登录");
        KyzhWealActivity.start(app, new Nav.NavBuilder("t", "11").build());
        Activity screen = Robolectric.buildActivity(KyzhWealActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        start();
        // An ended session clears the token and the small account and finishes the open SDK
        // activity.
        waitFor(() -> AppConfig.token.isEmpty() && AppConfig.smallAccount == null);
        assertTrue(screen.isFinishing());
        // The dialog is not shown at once, only after one more second of looper time.
        assertNull(ShadowDialog.getLatestDialog());
        idle(1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("账号在别处登录", ((TextView) d.findViewById(ResUtil.id("tvContent"))).getText().toString());
        assertEquals("退出游戏", ((TextView) d.findViewById(ResUtil.id("tv2"))).getText().toString());
        TextView ok = d.findViewById(ResUtil.id("tv3"));
        assertEquals("确定", ok.getText().toString());
        // Confirming calls the logout listener and dismisses the dialog.
        ok.performClick();
        assertEquals(1, logouts);
        assertFalse(d.isShowing());
    }

    @Test
    public void failedRequestsRetryThenLogOut() {
        // With the server stopped, every request fails.
        server.stop();
        KyzhService s = start().get();
        // The first four failures each reschedule after tiao_time without stopping the service;
        // the fifth stops it and logs out once.
        for (int i = 0; i < 4; i++) {
            waitFor(() -> s.heartbeatHandler.hasMessages(0));
            assertFalse(shadowOf(s).isStoppedBySelf());
            idle(AppConfig.configData.getTiao_time());
        }
        waitFor(() -> shadowOf(s).isStoppedBySelf());
        assertEquals(1, logouts);
    }

    @Test
    public void destroyStopsLoop() {
        login();
        ServiceController<KyzhService> c = start();
        waitFor(() -> c.get().heartbeatHandler.hasMessages(0));
        c.destroy();
        // destroy removes the pending message, so no further request follows.
        assertFalse(c.get().heartbeatHandler.hasMessages(0));
    }
}
