/*
 * Fragment factory that puts the Nav into its arguments under the key nav, so it survives
 * recreation.
 */
package com.bq4.sdk2.pager.weal.fragment.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.beans.Nav;

/**
 * 公告页（页面本身不在这部分代码中）
 */
public class NoticeFragment extends Fragment {

    public static NoticeFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
