/*
 * Fragment with a no-argument factory; newInstance only calls the constructor and sets no
 * arguments.
 */
package com.bq4.sdk2.pager.login.fragment.small;

import android.support.v4.app.Fragment;

/**
 * 小号登录页（页面本身不在这部分代码中）
 */
public class SmallFragment extends Fragment {

    public static SmallFragment newInstance() {
        return new SmallFragment();
    }
}
