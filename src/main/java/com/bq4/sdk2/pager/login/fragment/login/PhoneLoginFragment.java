/*
 * Fragment with a no-argument factory; newInstance calls the constructor and attaches no argument
 * Bundle.
 */
package com.bq4.sdk2.pager.login.fragment.login;

import android.support.v4.app.Fragment;

/**
 * 手机号登录页（页面本身不在这部分代码中）
 */
public class PhoneLoginFragment extends Fragment {

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }
}
