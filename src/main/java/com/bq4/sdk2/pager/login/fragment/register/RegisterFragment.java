/*
 * Fragment with a no-argument factory; newInstance only calls the constructor and sets no
 * arguments.
 */
package com.bq4.sdk2.pager.login.fragment.register;

import android.support.v4.app.Fragment;

/**
 * 注册页（页面本身不在这部分代码中）
 */
public class RegisterFragment extends Fragment {

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }
}
