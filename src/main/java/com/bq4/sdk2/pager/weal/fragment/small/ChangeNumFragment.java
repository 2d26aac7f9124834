/*
 * Fragment factory that stores the given Nav in its arguments under the key nav, so the page data
 * survives recreation.
 */
package com.bq4.sdk2.pager.weal.fragment.small;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.beans.Nav;

/**
 * 修改小号密码页（页面本身不在这部分代码中）
 */
public class ChangeNumFragment extends Fragment {

    public static ChangeNumFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        ChangeNumFragment fragment = new ChangeNumFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
