/*
 * Runs a phone-binding flow on one screen, with the current mode held in `step`. With no phone on
 * record it binds a new number; otherwise the user first verifies the bound number by SMS code and
 * then binds a replacement. `onViewCreated` reads the Nav argument, picks the starting step, calls
 * `updateView` and then `bindClickListeners`, and both click handlers branch on `step`. Sending a
 * code stores the returned token in `smsToken`, and confirming passes that token with the typed
 * code to WealApi. A successful verification moves `step` to 2, and a successful bind pops the
 * back stack.
 */
package com.bq4.sdk2.pager.weal.fragment.bindphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.ToastUtil;
import org.cocos2dx.lib.WealApi;
import org.cocos2dx.lib.ViewUtil;
import org.cocos2dx.lib.ResUtil;
import org.cocos2dx.lib.CodeTimer;

public class PhoneFragment extends Fragment {

    public TitleView titleView;
    public TextView phoneTextView, sendCodeButton, confirmButton;
    public EditText phoneInput, codeInput;

    public CodeTimer codeTimer;
    /**
     * Holds the token from the last successful sendCode. Confirm refuses to proceed while it is
     * empty, and `updateView` clears it on entering step 2, so the user must request a fresh code
     * for the new number.
     */
    public String smsToken = "";

    // 0绑定,1验证,2修改
    public int step = 0;

    /**
     * Set only when the hosting activity is a KyzhWealActivity and stays null otherwise, which is
     * why `onPause` and `onResume` check it.
     */
    public KyzhWealActivity hostActivity;

    /**
     * Phone number taken from the Nav content; an empty value means nothing is bound yet.
     */
    public String boundPhone;

    /**
     * Stores the Nav in the arguments bundle under "nav", where `onViewCreated` reads it back.
     */
    public static PhoneFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        PhoneFragment fragment = new PhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.layout("kyzh_fragment_phone"), container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks after the fragment is destroyed. Nulling the field makes
        // the null checks in the send callbacks skip restarting the timer if a response arrives
        // later.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hostActivity != null) {
            // Reports the pause state to the host activity; `onResume` below clears the flag
            // again.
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
        // Requires the arguments set by `newInstance`; without the "nav" entry, `nav` is null and
        // the following calls throw.
        final Nav nav = (Nav) getArguments().getSerializable("nav");

        titleView = view.findViewById(ResUtil.id("titleView"));
        phoneTextView = view.findViewById(ResUtil.id("tvPhone"));
        sendCodeButton = view.findViewById(ResUtil.id("tvCode"));
        phoneInput = view.findViewById(ResUtil.id("edtPhone"));
        codeInput = view.findViewById(ResUtil.id("edtCode"));
        confirmButton = view.findViewById(ResUtil.id("tvSure"));

        boundPhone = nav.getContent();
        if (getActivity() instanceof KyzhWealActivity) {
            // `hostActivity` is assigned here, after `onCreateView` and before the first
            // `onResume`, so that `onResume` already sees it.
            hostActivity = (KyzhWealActivity) getActivity();
        }

        // Bound to the send-code button and created once per view. It is started only from a
        // successful sendCode callback.
        codeTimer = new CodeTimer(getActivity(), sendCodeButton, 60 * 1000, 1000);

        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When `nav.getBack()` is true only this fragment is popped from the back stack;
                // otherwise the whole activity is finished.
                if (nav.getBack()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });

        // Picks the starting mode: with no bound phone the user binds one (step 0), and with one
        // on record they must verify it first (step 1). Step 2 is reached only through a
        // successful verification in the confirm handler.
        if (TextUtils.isEmpty(boundPhone)) {
            step = 0;
        } else {
            step = 1;
        }
        updateView();

        bindClickListeners();
    }

    /**
     * Applies the current step to the title and chooses whether the masked-number text or the
     * phone input is shown.
     */
    public final void updateView() {
        if (step == 0) {
            titleView.setTitleText("绑定手机号", ResUtil.color("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);
            ViewUtil.setVisible(Boolean.FALSE, phoneTextView);
            ViewUtil.setVisible(Boolean.TRUE, phoneInput);
        } else if (step == 1) {
            titleView.setTitleText("手机号验证", ResUtil.color("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);
            ViewUtil.setVisible(Boolean.TRUE, phoneTextView);
            ViewUtil.setVisible(Boolean.FALSE, phoneInput);
            // Keeps the first three and last four characters and masks the middle, so 13800001234
            // shows as 138****1234. `boundPhone` is non-empty here because step 1 is set only for
            // a bound number.
            phoneTextView.setText("您当前绑定的手机号为" + boundPhone.substring(0, 3) + "****" + boundPhone.substring(boundPhone.length() - 4));
        } else {
            titleView.setTitleText("修改手机号", ResUtil.color("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);
            // Entering step 2 clears the old code and token, so confirm demands a fresh code sent
            // to the new number.
            codeInput.setText("");
            smsToken = "";
            ViewUtil.setVisible(Boolean.FALSE, phoneTextView);
            ViewUtil.setVisible(Boolean.TRUE, phoneInput);
            // Cancels any running countdown and runs its zero-tick and finish callbacks at once,
            // instead of waiting out the countdown started for the old number.
            if (codeTimer != null) {
                codeTimer.cancel();
                codeTimer.onTick(0);
                codeTimer.onFinish();
            }
        }
    }

    /**
     * Wires the send-code and confirm buttons. Both read `step` at click time, so they follow the
     * mode changes made by `updateView` without being rebound.
     */
    public final void bindClickListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Read in every step but used only in steps 0 and 2, where the phone input is
                // visible.
                String phone = phoneInput.getText().toString().trim();

                if (step == 0) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showMessage(phoneInput.getHint().toString());
                        return;
                    }

                    // Disabled while the request is in flight so repeated taps are blocked; both
                    // callbacks re-enable it.
                    sendCodeButton.setEnabled(false);
                    // Type "1" is used for a number the user typed (steps 0 and 2), and "2" for
                    // the already bound number in step 1.
                    WealApi.sendCode(phone, "1", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            sendCodeButton.setEnabled(true);
                            if (codeTimer != null) {
                                codeTimer.start();
                            }
                            smsToken = token;
                        }

                        @Override
                        public void error(String msg) {
                            sendCodeButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                        }
                    });
                } else if (step == 2) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showMessage(phoneInput.getHint().toString());
                        return;
                    }

                    sendCodeButton.setEnabled(false);
                    WealApi.sendCode(phone, "1", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            sendCodeButton.setEnabled(true);
                            if (codeTimer != null) {
                                codeTimer.start();
                            }
                            smsToken = token;
                        }

                        @Override
                        public void error(String msg) {
                            sendCodeButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                        }
                    });
                } else {
                    // In step 1 the code goes to the bound number, so the hidden phone input is
                    // not checked.
                    sendCodeButton.setEnabled(false);
                    WealApi.sendCode(boundPhone, "2", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            sendCodeButton.setEnabled(true);
                            if (codeTimer != null) {
                                codeTimer.start();
                            }
                            smsToken = token;
                        }

                        @Override
                        public void error(String msg) {
                            sendCodeButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                        }
                    });
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();

                // The phone input is hidden in step 1, so it is required only in steps 0 and 2.
                // Checks run in the order phone, token, code, so only the first missing item is
                // reported.
                if (step != 1 && TextUtils.isEmpty(phone)) {
                    ToastUtil.showMessage(phoneInput.getHint().toString());
                    return;
                }

                if (TextUtils.isEmpty(smsToken)) {
                    ToastUtil.showMessage("请先获取验证码");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showMessage(codeInput.getHint().toString());
                    return;
                }

                // Disabled until the request returns; each callback re-enables it.
                confirmButton.setEnabled(false);
                if (step == 0) {
                    // Step 0 passes an empty old number because none is on record.
                    WealApi.bindPhone("", phone, code, smsToken, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                            if (getActivity() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }

                        @Override
                        public void error(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                        }
                    });
                } else if (step == 1) {
                    WealApi.verifyPhone(boundPhone, code, smsToken, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                            // A successful verification moves to the replace step; `updateView`
                            // then clears the code and token and shows the phone input.
                            step = 2;
                            updateView();
                        }

                        @Override
                        public void error(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                        }
                    });
                } else {
                    // Step 2 sends the verified old number together with the new one.
                    WealApi.bindPhone(boundPhone, phone, code, smsToken, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                            updateView();
                            // `getActivity` is null if the fragment was detached before the
                            // response arrived, in which case the pop is skipped.
                            if (getActivity() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }

                        @Override
                        public void error(String msg) {
                            confirmButton.setEnabled(true);
                            ToastUtil.showMessage(msg);
                        }
                    });
                }
            }
        });
    }
}
