/*
 * Fragment with a no-argument factory; newInstance only calls the constructor and sets no
 * arguments.
 */
package com.bq4.sdk2.pager.login.fragment.login;

import android.support.v4.app.Fragment;

/**
 * 快速登录页（页面本身不在这部分代码中）
 */
public class FastLoginFragment extends Fragment {

    public static FastLoginFragment newInstance() {
        return new FastLoginFragment();
    }
}
