/*
 * Fragment with a no-argument factory; newInstance only calls the constructor and passes nothing.
 */
package com.bq4.sdk2.pager.login.fragment.login;

import android.support.v4.app.Fragment;

/**
 * 账号登录页（页面本身不在这部分代码中）
 */
public class UserLoginFragment extends Fragment {

    public static UserLoginFragment newInstance() {
        return new UserLoginFragment();
    }
}
