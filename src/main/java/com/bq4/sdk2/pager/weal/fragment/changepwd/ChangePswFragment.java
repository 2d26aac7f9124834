/*
 * Lets a user with a bound phone set a new password after confirming an SMS code sent to that
 * phone. `onViewCreated` leaves at once when Nav carries no phone; otherwise it binds the views,
 * shows the masked number and wires the two buttons. The send button requests a code for the bound
 * number and keeps the returned token in `smsToken`. The confirm button passes phone, code, token
 * and new password to `WealApi.changePassword`. On success `KyzhLib.cleanData` is called and the
 * registered logout listener is notified, or the process exits when no listener is registered.
 */
package com.bq4.sdk2.pager.weal.fragment.changepwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.WealApi;
import org.cocos2dx.lib.ResUtil;
import org.cocos2dx.lib.CodeTimer;

public class ChangePswFragment extends Fragment {

    public EditText codeInput, newPasswordInput;
    public TextView phoneText, sendCodeButton, confirmButton;

    public KyzhWealActivity hostActivity;

    /**
     * `smsToken` starts null and is set by a successful send. `TextUtils.isEmpty` treats null as
     * empty, so confirm refuses until a code has been sent.
     */
    public String smsToken, boundPhone;

    /**
     * Created anew in each successful send callback rather than in `onViewCreated`, so it stays
     * null until the first code is sent.
     */
    public CodeTimer codeTimer;

    public static ChangePswFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        ChangePswFragment fragment = new ChangePswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.layout("kyzh_fragment_changepsw"), container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null if no code was ever sent, hence the check.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hostActivity != null) {
            hostActivity.setFragmentPaused(Boolean.TRUE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hostActivity != null) {
            hostActivity.setFragmentPaused(Boolean.FALSE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");

        boundPhone = nav.getContent();
        // Without a bound phone no code can be sent, so the user is told and the screen is left.
        // The return skips view binding, so no listeners are attached.
        if (TextUtils.isEmpty(boundPhone)) {
            ToastUtil.showMessage("请先绑定手机号");
            if (nav.getBack()) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
            return;
        }
        // Assigned only for a KyzhWealActivity host; `onPause` and `onResume` skip the pause flag
        // otherwise.
        if (getActivity() instanceof KyzhWealActivity) {
            hostActivity = (KyzhWealActivity) getActivity();
        }

        TitleView titleView = view.findViewById(ResUtil.id("titleView"));
        phoneText = view.findViewById(ResUtil.id("tvPhone"));
        codeInput = view.findViewById(ResUtil.id("edtCode"));
        newPasswordInput = view.findViewById(ResUtil.id("edtPsw"));
        sendCodeButton = view.findViewById(ResUtil.id("tvCode"));
        confirmButton = view.findViewById(ResUtil.id("tvSure"));

        titleView.setTitleText("修改密码", ResUtil.color("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nav.getBack()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });

        // Keeps the first three and last four characters, so 13800001234 shows as 138****1234.
        phoneText.setText("您当前绑定的手机号为" + boundPhone.substring(0, 3) + "****" + boundPhone.substring(boundPhone.length() - 4));

        bindClickListeners();
    }

    public final void bindClickListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendCodeButton.setEnabled(false);
                // Codes always go to the bound number, using type "2" as PhoneFragment does for a
                // bound number.
                WealApi.sendCode(boundPhone, "2", new RequestListener<String>() {

                    @Override
                    public void onSuccess(String token) {
                        sendCodeButton.setEnabled(true);
                        codeTimer = new CodeTimer(getActivity(), sendCodeButton, 60 * 1000, 1000);
                        codeTimer.start();
                        smsToken = token;
                        ToastUtil.showMessage("获取验证码成功");
                    }

                    @Override
                    public void error(String msg) {
                        sendCodeButton.setEnabled(true);
                        ToastUtil.showMessage(msg);
                    }
                });
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String code = codeInput.getText().toString().trim();
                // Checks run in the order code, token, password, so only the first missing item is
                // reported.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showMessage(codeInput.getHint().toString());
                    return;
                }

                if (TextUtils.isEmpty(smsToken)) {
                    ToastUtil.showMessage("请获取验证码");
                    return;
                }

                String pwd = newPasswordInput.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showMessage(newPasswordInput.getHint().toString());
                    return;
                }

                // Disabled while the request runs; both callbacks re-enable it.
                confirmButton.setEnabled(false);
                WealApi.changePassword(boundPhone, code, smsToken, pwd, new RequestListener<String>() {

                    @Override
                    public void onSuccess(String msg) {
                        ToastUtil.showMessage(msg);
                        confirmButton.setEnabled(true);
                        // Runs before logout is signalled, so the listener is called after
                        // `KyzhLib.cleanData`.
                        KyzhLib.cleanData();
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        // With a logout listener, the listener is notified and only this activity
                        // closes. Without one, every SDK activity is finished and the process ends
                        // with `System.exit(0)`.
                        if (logoutListener != null) {
                            logoutListener.success();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            KyzhSdk.finishAllSdkActivity();
                            System.exit(0);
                        }
                    }

                    @Override
                    public void error(String msg) {
                        confirmButton.setEnabled(true);
                        ToastUtil.showMessage(msg);
                    }
                });
            }
        });
    }
}
