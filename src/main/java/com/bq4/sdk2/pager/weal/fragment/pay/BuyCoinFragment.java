/*
 * Fragment factory that stores the given Nav in its arguments under the key nav, so it survives
 * recreation.
 */
package com.bq4.sdk2.pager.weal.fragment.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.beans.Nav;

/**
 * 平台币购买页（页面本身不在这部分代码中）
 */
public class BuyCoinFragment extends Fragment {

    public static BuyCoinFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        BuyCoinFragment fragment = new BuyCoinFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
