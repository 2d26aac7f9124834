/*
 * Fragment factory that stores the given Nav in its arguments under the key nav, so the page data
 * survives recreation.
 */
package com.bq4.sdk2.pager.weal.fragment.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.beans.Nav;

/**
 * 公告详情页（页面本身不在这部分代码中）
 */
public class NoticeDetailFragment extends Fragment {

    public static NoticeDetailFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
