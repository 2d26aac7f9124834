/*
 * Fragment with a no-argument factory; newInstance only calls the constructor and sets no
 * arguments.
 */
package com.bq4.sdk2.pager.weal.fragment.small;

import android.support.v4.app.Fragment;

/**
 * 小号管理页（页面本身不在这部分代码中）
 */
public class AddNumFragment extends Fragment {

    public static AddNumFragment newInstance() {
        return new AddNumFragment();
    }
}
