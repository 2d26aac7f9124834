/*
 * Fragment factory that puts the Nav into its arguments under the key nav, kept across fragment
 * recreation.
 */
package com.bq4.sdk2.pager.weal.fragment.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.beans.Nav;

/**
 * 充值记录页（页面本身不在这部分代码中）
 */
public class PayRecordFragment extends Fragment {

    public static PayRecordFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        PayRecordFragment fragment = new PayRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
