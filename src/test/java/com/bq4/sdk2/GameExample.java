package com.bq4.sdk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.ResUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part, run under Robolectric: init the SDK from the game's Application, open the
 * user centre on the phone-binding screen and print what it shows.
 * Run it with: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void openUserCentre() {
        Application game = RuntimeEnvironment.getApplication();
        KyzhSdk.init(game);
        KyzhWealActivity.start(game, new Nav.NavBuilder("绑定手机号", "11").setBack(false).build());

        KyzhWealActivity screen = Robolectric.buildActivity(KyzhWealActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TitleView titleView = screen.findViewById(ResUtil.id("titleView"));
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(ResUtil.id("frame_content"));
        System.out.println("title: " + ((TextView) titleView.getChildAt(0)).getText());
        System.out.println("frame_content: " + shown.getClass().getSimpleName());
    }
}
