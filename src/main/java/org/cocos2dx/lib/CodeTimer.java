/*
 * Countdown for a code button: on each tick it disables the button and shows the whole seconds
 * left, and when time runs out it restores the label and enables the button. Begin it with
 * CountDownTimer's start.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数并禁用，结束后恢复
 */
public class CodeTimer extends CountDownTimer {
    private final TextView button;

    public CodeTimer(Activity activity, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59500 ms shows as 59s.
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setEnabled(true);
    }
}
