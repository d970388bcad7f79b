/*
 * Shows the email sign-up screen: an email field, a privacy-agreement checkbox and buttons for
 * register, account login and WeChat login. User actions become numbered events (2, 4, 13) passed
 * to the hosting context when it implements AccountCallback; otherwise they are ignored. The
 * checkbox state is persisted in shared preferences under "s_key_agree_privacy" and restored when
 * the view is set up.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.SharedPreferencesUtils;
import com.sydalix.qoocam.databinding.FragmenEmailRegisterUserBinding;
import com.sydalix.qoocam.ui.presenter.callback.AccountCallback;
import com.sydalix.qoocam.ui.presenter.callback.FragmentCallback;
import com.sydalix.qoocam.ui.presenter.fragment.FragmentPresenter;
import com.sydalix.qoocam.ui.view.listener.DefaultTextWatcher;

import java.util.HashMap;
import java.util.Map;

public class EmailRegisterUserFragment extends BaseFragment<FragmenEmailRegisterUserBinding, FragmentCallback, FragmentPresenter> {
    /**
     * The host context cast to AccountCallback; stays null when the host does not implement it.
     */
    private AccountCallback mCallback;

    @Override
    protected void initData() {
    }

    @Override
    protected FragmenEmailRegisterUserBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmenEmailRegisterUserBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        if(mBinding.getRoot().getContext() instanceof AccountCallback){
            mCallback = (AccountCallback) mBinding.getRoot().getContext();
        }
        // Defaults to unchecked when the preference has never been written.
        boolean value = SharedPreferencesUtils.getBoolean(mBinding.getRoot().getContext(), "s_key_agree_privacy", false);
        mBinding.ivCheckBox.setSelected(value);

        if (mCallback != null) {
            mBinding.tvPrivacy.setText(mCallback.getPrivacySpannableStr());
        }
        // INVISIBLE rather than GONE keeps the tip's space in the layout.
        mBinding.tvTips.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means the view is new rather than restored, so any text in the field is
        // cleared.
        if(savedInstanceState == null){
            mBinding.etEmail.setText("");
        }
    }

    @Override
    protected void setListener() {
        mBinding.ivCheckBox.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            // Saves the toggled state at once so the choice is restored next time the view is set
            // up.
            SharedPreferencesUtils.putBoolean(mBinding.getRoot().getContext(), "s_key_agree_privacy", v.isSelected());
        });

        mBinding.etEmail.addTextChangedListener(new DefaultTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Register is enabled only while the text passes AppUtil.isEmail, rechecked on
                // every edit.
                mBinding.tvBtnRegisterLogin.setEnabled(AppUtil.isEmail(s.toString()));
            }
        });

        mBinding.tvAccountLogin.setOnClickListener(v -> { // 账号登录
            onEvent(2, null);
        });

        mBinding.tvBtnRegisterLogin.setOnClickListener(v->{
            if(mBinding.etEmail.getText() != null) {
                Map<String, String> params = new HashMap<>();
                // The address is sent under the key "phone".
                params.put("phone", mBinding.etEmail.getText().toString());
                onEvent(4, params);
            }
        });

        mBinding.btnWechat.setOnClickListener(v -> { // 微信登录
            onEvent(13, null);
        });
    }

    /**
     * Uses the two-argument form when params are given and the one-argument form when they are
     * null; does nothing without a callback.
     */
    private void onEvent(int event, Map<String, String> params) {
        if (mCallback != null) {
            if(params != null) {
                mCallback.onEvent(event, params);
            }else {
                mCallback.onEvent(event);
            }
        }
    }

    @Override
    protected FragmentPresenter createPresenter() {
        return null;
    }
}
