/*
 * Order matters. init must run before ResUtil lookups and request signing use the SDK's context
 * and configuration. BASE_URL must point at the server before register, and the token must be set
 * before the user centre opens. The wait loop sleeps and then idles the main looper, so callbacks
 * posted there can run and set the token.
 */
package com.bq4.sdk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.ApiUrls;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ResUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.SdkServer;

/**
 * The game's part, run under Robolectric: init the SDK from the game's Application, register a
 * player on the server stand-in, open the user centre on the phone-binding screen and print what
 * it shows.
 * Run it with: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void openUserCentre() throws InterruptedException {
        Application game = RuntimeEnvironment.getApplication();
        KyzhSdk.init(game);
        SdkServer server = SdkServer.start();
        // Replaces the address init loaded, so requests reach the local server.
        ApiUrls.BASE_URL = server.baseUrl();
        AccountApi.register("player", "secret", new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                // This is the only step that ends the wait loop below.
                AppConfig.token = data.getToken();
                System.out.println("registered: uid " + data.getUid());
            }

            @Override
            public void error(String msg) {
                System.out.println("register failed: " + msg);
            }
        });
        // Sleeping between idles gives the register request time to complete.
        while (AppConfig.token.isEmpty()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Type "11" opens the phone-binding screen; KyzhSdkTest checks that it shows
        // PhoneFragment.
        KyzhWealActivity.start(game, new Nav.NavBuilder("绑定手机号", "11").setBack(false).build());

        // Under Robolectric, start only records the intent; building the activity from
        // getNextStartedActivity is what creates and resumes it.
        KyzhWealActivity screen = Robolectric.buildActivity(KyzhWealActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TitleView titleView = screen.findViewById(ResUtil.id("titleView"));
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(ResUtil.id("frame_content"));
        // The title text is the TitleView's first child.
        System.out.println("title: " + ((TextView) titleView.getChildAt(0)).getText());
        System.out.println("frame_content: " + shown.getClass().getSimpleName());
        server.stop();
    }
}
