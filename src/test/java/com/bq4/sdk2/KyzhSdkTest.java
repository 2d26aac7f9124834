/*
 * Checks that init alone, with no server, loads the app id, base URL and configuration the
 * assertions expect. It also checks that opening the user centre with type 11 shows the
 * phone-binding title and PhoneFragment, and that the new activity becomes the SDK's top activity.
 */
package com.bq4.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.pager.weal.fragment.bindphone.PhoneFragment;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.ApiUrls;
import org.cocos2dx.lib.AppConfig;
import org.cocos2dx.lib.ResUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KyzhSdkTest {

    @Test
    public void initLoadsSettingsAndOpensUserCentre() {
        Application game = RuntimeEnvironment.getApplication();
        KyzhSdk.init(game);
        assertEquals("1001", AppConfig.appId);
        // The address init loads; GameExample and SdkTestBase replace it afterwards.
        assertEquals("http://127.0.0.1:8080", ApiUrls.BASE_URL);
        // tiao_time is the interval KyzhServiceTest idles between service requests.
        assertEquals(60, AppConfig.configData.getTiao_time());

        KyzhWealActivity.start(game, new Nav.NavBuilder("绑定手机号", "11").setBack(false).build());
        // The intent recorded by start is replayed to create and resume the activity.
        KyzhWealActivity screen = Robolectric.buildActivity(KyzhWealActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TitleView titleView = screen.findViewById(ResUtil.id("titleView"));
        assertEquals("绑定手机号", ((TextView) titleView.getChildAt(0)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(ResUtil.id("frame_content")) instanceof PhoneFragment);
        // Creating the activity made it the SDK's tracked top activity.
        assertEquals(screen, KyzhSdk.getTopActivity());
    }
}
