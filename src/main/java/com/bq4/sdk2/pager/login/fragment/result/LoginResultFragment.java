/*
 * Fragment with a no-argument factory; newInstance calls the constructor and attaches no argument
 * Bundle.
 */
package com.bq4.sdk2.pager.login.fragment.result;

import android.support.v4.app.Fragment;

/**
 * 登录结果页（页面本身不在这部分代码中）
 */
public class LoginResultFragment extends Fragment {

    public static LoginResultFragment newInstance() {
        return new LoginResultFragment();
    }
}
