/*
 * Fragment factory that stores the Nav under the nav argument key, the same key the other
 * Nav-based fragments use.
 */
package com.bq4.sdk2.pager.weal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.beans.Nav;

/**
 * 客服中心页（页面本身不在这部分代码中）
 */
public class KefuFragment extends Fragment {

    public static KefuFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        KefuFragment fragment = new KefuFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
