/*
 * Runs the screen where the user types a verification code sent to mAccount. It shows the account
 * in the description text, focuses the code field and keeps the resend button disabled during a
 * countdown. Entered codes, resend taps and the explanation link are forwarded as numbered events
 * to the hosting context when that context implements AccountCallback. The remaining countdown is
 * kept in the static recordCountDown, so it outlasts the view, and fromSaveState and
 * fromBackPressed decide whether initView restarts a full 60 s count or resumes the recorded one.
 * setAccount and setState must be called before the view is built, because initView reads both.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.blankj.utilcode.util.RegexUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentVerificationCodeBinding;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.ui.presenter.callback.AccountCallback;
import com.sydalix.qoocam.ui.presenter.callback.FragmentCallback;
import com.sydalix.qoocam.ui.presenter.fragment.FragmentPresenter;

import java.util.HashMap;
import java.util.Map;

public class VerificationCodeFragment extends BaseFragment<FragmentVerificationCodeBinding, FragmentCallback, FragmentPresenter> implements FragmentCallback {
    private CountDownTimer mCountDownTimer;

    /**
     * Milliseconds left on the resend countdown, updated on every tick and shared by all
     * instances; 0 means resend may be enabled.
     */
    private static long recordCountDown = 0;
    private static final String KEY_SAVE_ACCOUNT = "account";
    private static final String KEY_SAVE_STATE = "State";
    private static final String KEY_SAVE_COUNT_DOWN = "CountDown";

    private boolean fromSaveState = false;
    private boolean fromBackPressed = false;

    private AccountCallback mCallback;

    private String mAccount;
    private int mState;

    public static VerificationCodeFragment newInstance() {
        return new VerificationCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mAccount = savedInstanceState.getString(KEY_SAVE_ACCOUNT);
            mState = savedInstanceState.getInt(KEY_SAVE_STATE);
            // onSaveInstanceState always stores true under this key, so any restored fragment
            // takes the resume branch in initView instead of restarting at 60 s.
            fromSaveState = savedInstanceState.getBoolean(KEY_SAVE_COUNT_DOWN);
        } else {
            fromSaveState = false;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_SAVE_ACCOUNT, mAccount);
        outState.putInt(KEY_SAVE_STATE, mState);
        outState.putBoolean(KEY_SAVE_COUNT_DOWN, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected FragmentVerificationCodeBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentVerificationCodeBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Without an AccountCallback host, mCallback stays null and onEvent drops every event.
        if (mBinding.getRoot().getContext() instanceof AccountCallback) {
            mCallback = (AccountCallback) mBinding.getRoot().getContext();
        }
        if (!TextUtils.isEmpty(mAccount)) {
            String secretAccount = mAccount;
            // Phone numbers go through getSecretAccount and emails through getSecretEmail before
            // replacing the "***" placeholder; any other account text is inserted as is.
            if (RegexUtils.isMobileExact(secretAccount)) {
                secretAccount = KDAccountSingleton.getInstance().getSecretAccount(mAccount);
            } else if (RegexUtils.isEmail(secretAccount)) {
                secretAccount = KDAccountSingleton.getInstance().getSecretEmail(mAccount);
            }
            mBinding.tvDesc.setText(getString(R.string.setting_label_verification_code_sent)
                    .replace("***", secretAccount));
        }

        mBinding.etCode.setText(null);
        mBinding.etCode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so focus is requested only once, after the first
                // layout pass.
                mBinding.etCode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mBinding.etCode.requestFocus();
            }
        });

        // A fresh view starts a full 60000 ms count. After a restore or back navigation it resumes
        // from recordCountDown, or enables resend at once when that has reached 0.
        if (!fromSaveState && !fromBackPressed) {
            resetCountdownTimer(60000);
        } else {
            if (recordCountDown > 0) {
                resetCountdownTimer(recordCountDown);
            } else {
                mBinding.tvReSend.setEnabled(true);
            }
        }

        if (mState == 3) {
            mBinding.tvExplainDetail.setVisibility(View.VISIBLE);
            // LinkMovementMethod lets the ClickableSpan receive taps; the transparent highlight
            // set below hides the press background.
            mBinding.tvExplainDetail.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString1 = new SpannableString(getString(R.string.setting_msg_phone_number_cannot_used));
            spannableString1.setSpan(new ForegroundColorSpan(mBinding.getRoot().getContext().getColor(R.color.alpha_90_white)), 0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString spannableString2 = new SpannableString(getString(R.string.setting_label_click_statement));
            spannableString2.setSpan(new ForegroundColorSpan(mBinding.getRoot().getContext().getColor(R.color.xeme_green_light)), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onEvent(16, null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The final text is the plain message followed by the clickable statement, whose tap
            // sends event 16.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString1);
            spannableStringBuilder.append(spannableString2);
            mBinding.tvExplainDetail.setText(spannableStringBuilder);
            mBinding.tvExplainDetail.setHighlightColor(Color.TRANSPARENT);
        } else if (mState == 1) {
            mBinding.tvTitle.setText(R.string.setting_msg_plz_input_verification_code);
        }
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no saved state the code field is cleared; otherwise the field is not touched here.
        if (savedInstanceState == null) {
            mBinding.etCode.setText("");
        }
    }

    @Override
    protected void setListener() {
        // A finished code is sent as event 5 with the map {"code": text}; the field is cleared
        // first so the next attempt starts empty.
        mBinding.etCode.setOnTextFinishListener((text, id) -> {
            Map<String, String> params = new HashMap<>();
            params.put("code", text.toString());
            mBinding.etCode.setText(null);
            onEvent(5, params);
        });
        mBinding.tvReSend.setOnClickListener(v -> {
            // Event 8 is sent, then the countdown restarts at 60 s, which disables the button
            // again.
            onEvent(8, null);
            resetCountdownTimer(60000);
        });
    }

    /**
     * Null params use the one-argument onEvent overload instead of passing a map.
     */
    private void onEvent(int eventId, Map<String, String> params) {
        if (mCallback != null) {
            if (params != null) {
                mCallback.onEvent(eventId, params);
            } else {
                mCallback.onEvent(eventId);
            }
        }
    }

    @Override
    protected FragmentPresenter createPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancels any running timer first so only one counts down, and records the full time at once
     * so a recreation before the first tick still resumes. The label shows whole seconds: with
     * 59400 ms left it shows the resend text followed by "59s".
     */
    public void resetCountdownTimer(long time) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        recordCountDown = time;
        mBinding.tvReSend.setEnabled(false);
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBinding.tvReSend.setText(getText(R.string.setting_label_re_send).toString() + millisUntilFinished / 1000 + "s");

                recordCountDown = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                recordCountDown = 0;
                mBinding.tvReSend.setEnabled(true);
                mBinding.tvReSend.setText(R.string.setting_label_re_send);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // Clearing the flags makes a later view start a fresh count unless onBackPressed is called
        // again. The timer is cancelled so its callbacks stop writing to this binding, while
        // recordCountDown keeps its last value.
        fromBackPressed = false;
        fromSaveState = false;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroyView();
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setState(int state) {
        this.mState = state;
    }

    /**
     * Marks back navigation, so the next initView resumes the recorded countdown instead of
     * restarting it.
     */
    public void onBackPressed() {
        fromBackPressed = true;
    }
}
