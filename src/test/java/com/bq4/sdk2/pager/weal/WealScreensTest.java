/*
 * Drives the user-centre activity through the phone-binding screen (type 11) and the password
 * screen (type 12) against the local server, tapping views by resource name and waiting on toasts
 * or button text. The helpers share state: open stores the new activity in a, and v and title read
 * it, so lookups hit the most recently opened screen. login registers u1 and, when given a phone,
 * binds it through WealApi with the code the server recorded.
 */
package com.bq4.sdk2.pager.weal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bq4.sdk2.SdkTestBase;
import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ResUtil;
import org.cocos2dx.lib.WealApi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WealScreensTest extends SdkTestBase {
    /**
     * PHONE is bound during login; NEW is the number bound or switched to.
     */
    private static final String PHONE = "13812345678", NEW = "13900002222";
    private KyzhWealActivity a;

    private void login(String phone) {
        Answer<LoginBean.Data> r = new Answer<>();
        AccountApi.register("u1", "p1", r);
        // The token then goes into every later WealApi request.
        AppConfig.token = r.await().value.getToken();
        if (phone != null) {
            Answer<String> s = new Answer<>(), b = new Answer<>();
            WealApi.sendCode(phone, "1", s);
            String sid = s.await().value;
            // The old phone is empty because none is bound yet; lastCode reads the code the server
            // issued for that number.
            WealApi.bindPhone("", phone, server.lastCode(phone), sid, b);
            assertEquals("绑定成功", b.await().value);
        }
    }

    private ActivityController<KyzhWealActivity> open(String type, String phone, boolean back) {
        // The content carries the bound phone; an empty string means none is bound, which changes
        // how both screens behave.
        KyzhWealActivity.start(app, new Nav.NavBuilder("t", type).setContent(phone).setBack(back).build());
        ActivityController<KyzhWealActivity> c = Robolectric.buildActivity(KyzhWealActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        a = c.get();
        return c;
    }

    private TextView v(String id) {
        return a.findViewById(ResUtil.id(id));
    }

    private String title() {
        return ((TextView) ((TitleView) a.findViewById(ResUtil.id("titleView"))).getChildAt(0)).getText().toString();
    }

    private void tap(String id, String waitText) {
        v(id).performClick();
        // Waits until the latest toast or the send-code button's text equals waitText, so it also
        // covers countdown text such as 60s.
        waitFor(() -> waitText.equals(ShadowToast.getTextOfLatestToast()) || waitText.equals(v("tvCode").getText().toString()));
    }

    @Test
    public void bindsPhoneWithCountdown() {
        login(null);
        open("11", "", true);
        assertEquals("绑定手机号", title());
        assertEquals(View.VISIBLE, v("edtPhone").getVisibility());
        // With the phone empty, the send-code button gives a 请输入手机号 toast.
        tap("tvCode", "请输入手机号");
        v("edtPhone").setText(NEW);
        // Confirming before any code was requested is refused.
        tap("tvSure", "请先获取验证码");
        v("tvCode").performClick();
        // The button is disabled as soon as it is clicked, before the request answers.
        assertFalse(v("tvCode").isEnabled());
        // After sendCode answers the countdown shows 60s, and it drops by one per second of looper
        // time.
        waitFor(() -> "60s".equals(v("tvCode").getText().toString()));
        assertFalse(v("tvCode").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", v("tvCode").getText().toString());
        // Sixty more seconds runs past zero, so the text returns to 获取验证码 and the button is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", v("tvCode").getText().toString());
        assertTrue(v("tvCode").isEnabled());
        // Phone and session id are now in place, so only the code is missing.
        tap("tvSure", "请输入验证码");
        v("edtCode").setText(server.lastCode(NEW));
        tap("tvSure", "绑定成功");
        assertEquals(NEW, server.phoneOf("u1"));
        // A successful bind removes the fragment, leaving frame_content empty.
        assertNull(a.getSupportFragmentManager().findFragmentById(ResUtil.id("frame_content")));
    }

    @Test
    public void changesBoundPhoneInTwoSteps() {
        login(PHONE);
        open("11", PHONE, true);
        // A bound phone is shown masked, with 13812345678 becoming 138****5678.
        assertEquals("您当前绑定的手机号为138****5678", v("tvPhone").getText().toString());
        String old = server.lastCode(PHONE);
        tap("tvCode", "60s");
        // Sending again must issue a new code, so the one from login differs from the latest.
        assertNotEquals(old, server.lastCode(PHONE));
        v("edtCode").setText("x");
        // A wrong code is rejected with 验证码错误.
        tap("tvSure", "验证码错误");
        v("edtCode").setText(server.lastCode(PHONE));
        v("tvSure").performClick();
        // Once the old phone is verified, the same screen switches to its second step, titled
        // 修改手机号.
        waitFor(() -> title().equals("修改手机号"));
        assertEquals("", v("edtCode").getText().toString());
        // If the first step's countdown carried over, two seconds later the button would read 58s;
        // instead it is reset and enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", v("tvCode").getText().toString());
        assertTrue(v("tvCode").isEnabled());
        v("edtPhone").setText(NEW);
        tap("tvCode", "60s");
        v("edtCode").setText(server.lastCode(NEW));
        tap("tvSure", "绑定成功");
        assertEquals(NEW, server.phoneOf("u1"));
    }

    @Test
    public void changesPasswordAndLogsOut() {
        open("12", "", false);
        // With no bound phone the password screen toasts and finishes at once; this runs before
        // any login.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        login(PHONE);
        open("12", PHONE, false);
        tap("tvSure", "请输入验证码");
        v("edtCode").setText("1");
        // A typed code is refused until a code has been requested.
        tap("tvSure", "请获取验证码");
        // On this screen, sending a code confirms with a toast rather than a countdown check.
        tap("tvCode", "获取验证码成功");
        v("edtCode").setText(server.lastCode(PHONE));
        tap("tvSure", "请输入新密码");
        v("edtPsw").setText("p2");
        v("tvSure").performClick();
        // A password change ends in logout: the listener fires, the token is cleared and the
        // activity finishes.
        waitFor(() -> logouts == 1);
        assertEquals("p2", server.passwordOf("u1"));
        assertEquals("", AppConfig.token);
        assertTrue(a.isFinishing());
    }

    @Test
    public void answersAfterTheScreenIsGone() {
        login(null);
        ActivityController<KyzhWealActivity> c = open("11", "", true);
        // The views are kept before destroy so they can still be clicked afterwards.
        TextView send = v("tvCode"), sure = v("tvSure");
        v("edtPhone").setText(NEW);
        tap("tvCode", "60s");
        v("edtCode").setText(server.lastCode(NEW));
        // Requests started after destroy still finish: both buttons are enabled again and the bind
        // reaches the server.
        c.destroy();
        sure.performClick();
        send.performClick();
        waitFor(() -> send.isEnabled() && sure.isEnabled());
        assertEquals(NEW, server.phoneOf("u1"));
        c = open("12", NEW, false);
        tap("tvCode", "获取验证码成功");
        v("edtCode").setText(server.lastCode(NEW));
        v("edtPsw").setText("p2");
        TextView ok = v("tvSure");
        c.destroy();
        ok.performClick();
        waitFor(() -> logouts == 1);
        assertEquals("p2", server.passwordOf("u1"));
        // Answers arriving after destroy do not surface as the 网络错误 toast.
        assertFalse(ShadowToast.showedToast("网络错误"));
    }

    @Test
    public void closeAndPause() {
        ActivityController<KyzhWealActivity> c = open("11", "", true);
        c.pause();
        // Pause and resume are mirrored in fragmentPaused.
        assertTrue(a.fragmentPaused);
        c.resume();
        assertFalse(a.fragmentPaused);
        ((TitleView) a.findViewById(ResUtil.id("titleView"))).getClose().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With back set to true, close empties frame_content but keeps the activity open.
        assertNull(a.getSupportFragmentManager().findFragmentById(ResUtil.id("frame_content")));
        assertFalse(a.isFinishing());
        open("12", PHONE, false);
        ((TitleView) a.findViewById(ResUtil.id("titleView"))).getClose().performClick();
        // With back set to false, the same close button finishes the activity.
        assertTrue(a.isFinishing());
    }
}
