/*
 * Shows a phone-number login screen and passes each user action to the host context as a numbered
 * event, but only when that context implements AccountCallback. initView restores the saved
 * privacy-agreement flag and sets the privacy text. setListener wires the checkbox, the phone
 * field and three buttons. The get-code button stays disabled until the whole phone text passes
 * the mobile-number check. onEvent sends a parameter map only for the code request. No presenter
 * is created.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.blankj.utilcode.util.RegexUtils;
import com.sydalix.common.util.SharedPreferencesUtils;
import com.sydalix.qoocam.databinding.FragmentPhoneLoginBinding;
import com.sydalix.qoocam.ui.presenter.callback.AccountCallback;
import com.sydalix.qoocam.ui.presenter.callback.FragmentCallback;
import com.sydalix.qoocam.ui.presenter.fragment.FragmentPresenter;
import com.sydalix.qoocam.ui.view.listener.DefaultTextWatcher;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginFragment extends BaseFragment<FragmentPhoneLoginBinding, FragmentCallback, FragmentPresenter> {
    private AccountCallback mCallback;

    @Override
    protected FragmentPhoneLoginBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentPhoneLoginBinding.inflate(inflater, container, false);
    }

    @Override
    protected FragmentPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // The host is reached only through the root view's context; if that context is not an
        // AccountCallback, mCallback stays null and every event is silently dropped.
        if (mBinding.getRoot().getContext() instanceof AccountCallback){
            mCallback = (AccountCallback) mBinding.getRoot().getContext();
        }
        boolean selected = SharedPreferencesUtils.getBoolean(mBinding.getRoot().getContext(), "s_key_agree_privacy", false);
        mBinding.ivCheckBox.setSelected(selected);
        // The button starts disabled because the text watcher only reacts to later edits, not to
        // the initial empty field.
        mBinding.tvBtnGetCode.setEnabled(false);
        if (mCallback != null){
            mBinding.tvPrivacy.setText(mCallback.getPrivacySpannableStr());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mBinding.ivCheckBox.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            // Saved under the same key that initView reads, so the agreement state carries over to
            // the next time the screen is built.
            SharedPreferencesUtils.putBoolean(mBinding.getRoot().getContext(), "s_key_agree_privacy", v.isSelected());
        });
        mBinding.etPhone.addTextChangedListener(new DefaultTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // The check runs on the full current text after each edit, so deleting one digit
                // from a valid number disables the button again.
                mBinding.tvBtnGetCode.setEnabled(RegexUtils.isMobileExact(s));
            }
        });
        mBinding.tvAccountLogin.setOnClickListener(view -> onEvent(2, null));
        mBinding.tvBtnGetCode.setOnClickListener(view -> {
            Map<String,String> map = new HashMap<>();
            map.put("phone", mBinding.etPhone.getText().toString());
            // Event 4 is the only event here that carries a map; the phone number is sent exactly
            // as typed, without trimming.
            onEvent(4, map);
        });
        mBinding.btnWechat.setOnClickListener(v -> onEvent(13, null));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no saved state (a fresh creation), the phone field is cleared; when state is being
        // restored, the restored text is kept.
        if (savedInstanceState == null) {
            mBinding.etPhone.setText("");
        }
    }

    private void onEvent(int event, Map<String,String> param) {
        if (mCallback != null) {
            // A null param selects the one-argument overload, so events without data never receive
            // an empty map.
            if (param != null) {
                mCallback.onEvent(event, param);
            } else {
                mCallback.onEvent(event);
            }
        }
    }
}
