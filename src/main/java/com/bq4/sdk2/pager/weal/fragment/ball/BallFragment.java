/*
 * Fragment factory that stores a UserBallBean under the userBall argument key. This works because
 * the bean and its nested User are both Serializable.
 */
package com.bq4.sdk2.pager.weal.fragment.ball;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bq4.sdk2.beans.UserBallBean;

/**
 * 悬浮球页（页面本身不在这部分代码中）
 */
public class BallFragment extends Fragment {

    public static BallFragment newInstance(UserBallBean userBall) {
        Bundle args = new Bundle();
        args.putSerializable("userBall", userBall);
        BallFragment fragment = new BallFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
