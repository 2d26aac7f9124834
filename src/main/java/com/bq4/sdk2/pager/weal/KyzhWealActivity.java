/*
 * Hosts SDK pages. start passes a Nav through the intent, and onCreate inflates the shared layout
 * and lets NavigationUtils.jumpTo choose what to show for that Nav.
 */
package com.bq4.sdk2.pager.weal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bq4.sdk2.beans.Nav;

import org.cocos2dx.lib.NavigationUtils;
import org.cocos2dx.lib.ResUtil;

/**
 * 用户中心：按 Nav 把页面放进 frame_content
 */
public class KyzhWealActivity extends FragmentActivity {
    /**
     * A boxed Boolean that starts as FALSE; it is public, so it can be set directly as well as
     * through setFragmentPaused.
     */
    public Boolean fragmentPaused = Boolean.FALSE;

    public static void start(Context context, Nav nav) {
        Intent intent = new Intent(context, KyzhWealActivity.class);
        intent.putExtra("nav", nav);
        // NEW_TASK allows starting this activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.layout("kyzh_activity_weal"));
        NavigationUtils.jumpTo(this, (Nav) getIntent().getSerializableExtra("nav"));
    }

    public void setFragmentPaused(Boolean paused) {
        fragmentPaused = paused;
    }
}
