/*
 * Fragment with a no-argument factory; newInstance only calls the constructor and passes nothing.
 */
package com.bq4.sdk2.pager.login.fragment.small;

import android.support.v4.app.Fragment;

/**
 * 添加小号页（页面本身不在这部分代码中）
 */
public class AddSmallFragment extends Fragment {

    public static AddSmallFragment newInstance() {
        return new AddSmallFragment();
    }
}
