/*
 * Fragment whose factory stores the given Nav in its arguments under the key nav. Because it is
 * stored in the arguments, the Nav is still there when the system recreates the fragment.
 */
package com.bq4.sdk2.pager.login.fragment.verify;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.beans.Nav;

/**
 * 实名认证页（页面本身不在这部分代码中）
 */
public class VerifyFragment extends Fragment {

    public static VerifyFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
