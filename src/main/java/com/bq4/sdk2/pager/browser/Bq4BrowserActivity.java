/*
 * Shows a page inside the SDK. start wraps the title and url in a Nav of
 * NavigationUtils.browserType, and onCreate reads it back and hands it to a KyzhWebFragment.
 */
package com.bq4.sdk2.pager.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.pager.weal.fragment.ball.KyzhWebFragment;

import org.cocos2dx.lib.NavigationUtils;
import org.cocos2dx.lib.ResUtil;

/**
 * SDK 内置网页
 */
public class Bq4BrowserActivity extends FragmentActivity {

    public static void start(Context context, String name, String url) {
        Intent intent = new Intent(context, Bq4BrowserActivity.class);
        intent.putExtra("nav", new Nav.NavBuilder(name, NavigationUtils.browserType).setUrl(url).build());
        // NEW_TASK lets start be called with a non-activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.layout("kyzh_activity_weal"));
        // The activity must be launched through start so that the nav extra exists.
        Nav nav = (Nav) getIntent().getSerializableExtra("nav");
        NavigationUtils.replaceFragment(this, KyzhWebFragment.newInstance(nav), false);
    }
}
