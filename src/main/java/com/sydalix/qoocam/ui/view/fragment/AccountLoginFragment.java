/*
 * Shows a login form with account and password fields, a privacy-agreement checkbox and links, and
 * turns each user action into an integer event id, sometimes with a map of field values. These
 * events go to the hosting context when that context implements AccountCallback. initView picks up
 * that callback and restores the checkbox from shared preferences, setListener wires the widgets,
 * and onEvent is the single path to the callback. The login button is enabled only while the
 * account is non-empty and the password has at least eight characters.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.SharedPreferencesUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentAccountLoginBinding;
import com.sydalix.qoocam.ui.presenter.callback.AccountCallback;
import com.sydalix.qoocam.ui.presenter.callback.FragmentCallback;
import com.sydalix.qoocam.ui.presenter.fragment.FragmentPresenter;
import com.sydalix.qoocam.ui.view.listener.DefaultTextWatcher;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginFragment extends BaseFragment<FragmentAccountLoginBinding, FragmentCallback, FragmentPresenter> {
    private static final long TEN_MINUTES = 600000L;
    private AccountCallback mCallback;

    @Override
    protected FragmentAccountLoginBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentAccountLoginBinding.inflate(inflater, container, false);
    }

    @Override
    protected FragmentPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The callback comes from the root view's context; if that context does not implement
        // AccountCallback, mCallback stays null and every event and the privacy text are skipped
        // without error.
        if (mBinding.getRoot().getContext() instanceof AccountCallback) {
            mCallback = (AccountCallback) mBinding.getRoot().getContext();
        }
        // Reads the same preference key that the checkbox click handler writes, so the box
        // reflects the last choice and starts unchecked on first run.
        boolean isChecked = SharedPreferencesUtils.getBoolean(mBinding.getRoot().getContext(), "s_key_agree_privacy", false);
        mBinding.ivCheckBox.setSelected(isChecked);
        if (mCallback != null) {
            mBinding.tvPrivacy.setText(mCallback.getPrivacySpannableStr());
        }

        if (AppUtil.isCountryCN(mBinding.tvPhoneLogin.getContext()))
            mBinding.tvPhoneLogin.setText(R.string.setting_label_login_by_verification_code);
        else
            mBinding.tvPhoneLogin.setText(R.string.setting_label_login_by_register);
        mBinding.etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means there is no saved state, so both fields start empty; with saved
        // state the EditTexts keep their restored text.
        if (savedInstanceState == null) {
            mBinding.etAccount.setText("");
            mBinding.etPwd.setText("");
        }
    }

    @Override
    protected void setListener() {
        mBinding.ivCheckBox.setOnClickListener(view -> {
            view.setSelected(!view.isSelected());
            SharedPreferencesUtils.putBoolean(mBinding.getRoot().getContext(), "s_key_agree_privacy", view.isSelected());
        });
        mBinding.etAccount.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers apply the same rule, so an edit in either field re-evaluates it:
                // account "a" with a 7-character password leaves the button disabled, and typing
                // an 8th character enables it.
                mBinding.tvBtnLogin.setEnabled(mBinding.etPwd.getText().length() >= 8 && mBinding.etAccount.getText().length() > 0);
            }
        });
        mBinding.etPwd.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mBinding.tvBtnLogin.setEnabled(mBinding.etPwd.getText().length() >= 8 && mBinding.etAccount.getText().length() > 0);
            }
        });

        mBinding.ivShowPwd.setOnClickListener(view -> {
            view.setSelected(!view.isSelected());

            mBinding.etPwd.showPwd(view.isSelected());
        });
        mBinding.tvPhoneLogin.setOnClickListener(view -> {
            if (AppUtil.isCountryCN(mBinding.tvPhoneLogin.getContext())) {
                onEvent(1, null);
            } else {
                onEvent(14, null);
            }

        });
        mBinding.tvForgetPwd.setOnClickListener(view -> {
            onEvent(3, null);
        });

        mBinding.tvBtnLogin.setOnClickListener(view -> {
            // The two fields are sent under the keys "account" and "pwd" as event 9; the map is
            // never null here, so onEvent takes the two-argument callback.
            if (mBinding.etAccount.getText() == null || mBinding.etPwd.getText() == null) return;
            Map<String, String> map = new HashMap<>();
            map.put("account", mBinding.etAccount.getText().toString());
            map.put("pwd", mBinding.etPwd.getText().toString());

            onEvent(9, map);
        });
        mBinding.btnWechat.setOnClickListener(view -> {
            onEvent(13, null);
        });
        mBinding.etPwd.setOnFocusChangeListener((view, b) -> {
            // The focus callback can arrive after onDestroyView has nulled mBinding, hence the
            // check.
            if (mBinding != null)
                mBinding.ivShowPwd.setVisibility(b ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * A null map selects the single-argument callback overload; with no callback the event is
     * dropped.
     */
    private void onEvent(int eventId, Map<String, String> map) {
        if (mCallback != null) {
            if (map != null) {
                mCallback.onEvent(eventId, map);
            } else {
                mCallback.onEvent(eventId);
            }
        }
    }
}
