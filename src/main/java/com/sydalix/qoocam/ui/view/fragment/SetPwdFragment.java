/*
 * Collects a new password, plus the old one when revising, and reports it to the host through
 * AccountEventCallback as event 10 with parameters chosen by the operation. newInstance stores the
 * operation in the arguments, and setCode adds a verification code there, so initView can read
 * both back. initView sets titles, visibility, input filters and focus listeners. setListener
 * wires the next button, the show-password toggles and the text watchers. Each text change runs
 * checkPwd, which updates the error labels and enables the next button. If the view's context does
 * not implement AccountEventCallback, events and toasts are skipped.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentSetNewPwdBinding;
import com.sydalix.qoocam.model.api.MapParamsBuilder;
import com.sydalix.qoocam.model.api.account.KDAccountUtil;
import com.sydalix.qoocam.ui.presenter.callback.AccountEventCallback;
import com.sydalix.qoocam.ui.presenter.callback.FragmentCallback;
import com.sydalix.qoocam.ui.presenter.fragment.FragmentPresenter;
import com.sydalix.qoocam.ui.view.customview.textview.PwdSpecialCharFilter;
import com.sydalix.qoocam.ui.view.listener.DefaultTextWatcher;

import java.util.Map;

public class SetPwdFragment extends BaseFragment<FragmentSetNewPwdBinding, FragmentCallback, FragmentPresenter>
        implements FragmentCallback {
    private static final String KEY_OPERATION = "operation";
    private static final String KEY_VERIFY_CODE = "verifyCode";

    /**
     * Assigned in initView only when the root view's context implements AccountEventCallback;
     * while it is null, onEvent and the invalid-character toasts do nothing.
     */
    private AccountEventCallback mCallback;
    /**
     * Read from the arguments in initView, falling back to BIND_PWD when no operation was stored.
     */
    private int operation;
    private String verifyCode;

    public static SetPwdFragment newInstance(int operation) {
        SetPwdFragment fragment = new SetPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_OPERATION, operation);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The code is written to the arguments as well as the field, because initView reloads
     * verifyCode from the arguments.
     */
    public void setCode(String code) {
        verifyCode = code;
        getArgumentsNotNull().putString(KEY_VERIFY_CODE, code);
    }

    /**
     * Creates and attaches an empty Bundle when none exists, so the getInt, getString and
     * putString calls here never act on null.
     */
    private Bundle getArgumentsNotNull() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        return bundle;
    }

    @Override
    protected FragmentPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected FragmentSetNewPwdBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentSetNewPwdBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        if (mBinding.getRoot().getContext() instanceof AccountEventCallback) {
            mCallback = (AccountEventCallback) mBinding.getRoot().getContext();
        }
        // getArgumentsNotNull is used here and not getArguments, so a fragment built without
        // newInstance still gets BIND_PWD and a null code.
        operation = getArgumentsNotNull().getInt(KEY_OPERATION, Operation.BIND_PWD);
        verifyCode = getArgumentsNotNull().getString(KEY_VERIFY_CODE);
        if (operation == Operation.REVISE_PWD) {
            // 修改密码
            mBinding.layoutOldPwd.setVisibility(View.VISIBLE);
            mBinding.tvTitle.setText(getString(R.string.setting_label_change_pwd));
            mBinding.tvTitleTips.setText(getString(R.string.setting_msg_pwd_request));
        } else if (operation == Operation.EMAIL_REGISTER_LOGIN || operation == Operation.BIND_PWD) {
            // 注册，绑定时
            mBinding.etPwd.setHint(getString(R.string.setting_msg_please_enter_password));
            mBinding.etPwdConfirm.setHint(getString(R.string.setting_msg_please_confirm_password));

            mBinding.tvTitle.setText(getString(R.string.setting_label_plz_set_pwd));
            mBinding.tvTitleTips.setText(getString(R.string.setting_msg_pwd_request));
        }

        // The tvErr0 label is kept only for revising; every other operation hides it.
        if (operation != Operation.REVISE_PWD) {
            mBinding.tvErr0.setVisibility(View.GONE);
        }

        // Filters run in array order: PwdSpecialCharFilter handles disallowed characters first,
        // and its override adds a toast; then LengthFilter caps the field at 20 characters.
        mBinding.etPwd.setFilters(new InputFilter[] {
                new PwdSpecialCharFilter() {
                    @Override
                    public void onUnsupportedChar(CharSequence illegalCharSequence) {
                        super.onUnsupportedChar(illegalCharSequence);
                        if (mCallback != null) {
                            mCallback.showToast(getString(R.string.setting_msg_un_allowable_character));
                        }
                    }
                },
                new InputFilter.LengthFilter(20)});
        mBinding.etPwdConfirm.setFilters(new InputFilter[] {
                new PwdSpecialCharFilter() {
                    @Override
                    public void onUnsupportedChar(CharSequence illegalCharSequence) {
                        super.onUnsupportedChar(illegalCharSequence);
                        if (mCallback != null) {
                            mCallback.showToast(getString(R.string.setting_msg_un_allowable_character));
                        }
                    }
                },
                new InputFilter.LengthFilter(20)});

        // Each eye icon shows only while its own field has focus; the mBinding check keeps a late
        // focus event from touching a null binding.
        mBinding.etOldPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (mBinding != null) {
                mBinding.ivShowOldPwd.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        mBinding.etPwdConfirm.setOnFocusChangeListener((v, hasFocus) -> {
            if (mBinding != null) {
                mBinding.ivShowPwdConfirm.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        mBinding.etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (mBinding != null) {
                mBinding.ivShowPwd.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void setListener() {
        // Sends only the fields that each operation needs. Any operation other than the four
        // constants sends nothing. The confirm field is never sent, so its match with the password
        // is enforced only through checkPwd enabling this button.
        mBinding.tvBtnNext.setOnClickListener(v -> {
            @Nullable
            Editable pwdEditable = mBinding.etPwd.getText();
            if (pwdEditable == null) {
                return;
            }
            // For these two operations verifyCode is null unless setCode ran before initView or
            // before this click.
            if (operation == Operation.FORGET_PWD || operation == Operation.EMAIL_REGISTER_LOGIN) {
                onEvent(10, new MapParamsBuilder()
                        .put("pwd", pwdEditable.toString())
                        .put("code", verifyCode)
                        .build());
            } else if (operation == Operation.BIND_PWD) {
                onEvent(10, new MapParamsBuilder()
                        .put("pwd", pwdEditable.toString())
                        .build());
            } else if (operation == Operation.REVISE_PWD) {
                @Nullable
                Editable oldPwdEditable = mBinding.etOldPwd.getText();
                if (oldPwdEditable == null) {
                    return;
                }
                onEvent(10, new MapParamsBuilder()
                        .put("pwd", pwdEditable.toString())
                        .put("old_pwd", oldPwdEditable.toString())
                        .build());
            }
        });
        // The icon's selected flag is the source of truth: each click flips it and passes the new
        // value to showPwd.
        mBinding.ivShowPwd.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            mBinding.etPwd.showPwd(v.isSelected());
        });
        mBinding.ivShowPwdConfirm.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            mBinding.etPwdConfirm.showPwd(v.isSelected());
        });
        mBinding.ivShowOldPwd.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            mBinding.etOldPwd.showPwd(v.isSelected());
        });
        // Each watcher passes its own field's id, which lets checkPwd tell whether the edit came
        // from the old-password field.
        mBinding.etPwd.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkPwd(mBinding.etPwd.getId());
            }
        });
        mBinding.etPwdConfirm.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkPwd(mBinding.etPwdConfirm.getId());
            }
        });
        mBinding.etOldPwd.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkPwd(mBinding.etOldPwd.getId());
            }
        });
    }

    /**
     * Uses the one-argument onEvent overload only when params is null; every caller here builds a
     * non-null map.
     */
    private void onEvent(int event, @Nullable Map<String, String> params) {
        if (mCallback != null) {
            if (params != null) {
                mCallback.onEvent(event, params);
            } else {
                mCallback.onEvent(event);
            }
        }
    }

    /**
     * Recomputes validity from all three fields on each edit. tvErr1 and tvErr2 change only when
     * the edit came from the new or confirm field, so typing the old password leaves them
     * unchanged. Example: if isPwdValid accepts the new password and the confirm field holds one
     * character fewer, confirm is false, tvErr2 shows and the button stays disabled.
     */
    private void checkPwd(int currentFocusId) {
        boolean valid;
        @Nullable
        Editable pwd = mBinding.etPwd.getText();
        valid = pwd != null && KDAccountUtil.isPwdValid(pwd.toString());
        if (currentFocusId != mBinding.etOldPwd.getId()) {
            mBinding.tvErr1.setVisibility(valid ? View.GONE : View.VISIBLE);
        }

        boolean confirm;
        @Nullable
        Editable pwdConfirm = mBinding.etPwdConfirm.getText();
        // If either text is null, the match check falls back to the new password's validity.
        if (pwdConfirm == null || pwd == null) {
            confirm = valid;
        } else {
            confirm = pwdConfirm.toString().equals(pwd.toString());
        }
        if (currentFocusId != mBinding.etOldPwd.getId()) {
            mBinding.tvErr2.setVisibility(confirm ? View.GONE : View.VISIBLE);
        }

        // In REVISE_PWD the old password must also pass isPwdValid. Any other operation ignores
        // the old-password field.
        boolean enable = valid & confirm;
        if (operation == Operation.REVISE_PWD) {
            @Nullable
            Editable oldPwd = mBinding.etOldPwd.getText();
            enable = enable & (oldPwd != null ? KDAccountUtil.isPwdValid(oldPwd.toString()) : confirm);
        }
        mBinding.tvBtnNext.setEnabled(enable);
    }

    public static class Operation {
        public static final int FORGET_PWD = 1;// 忘记密码
        public static final int BIND_PWD = 2;// 绑定时设置密码
        public static final int REVISE_PWD = 3;// 修改密码
        public static final int EMAIL_REGISTER_LOGIN = 4;// 邮箱注册登录设置密码
    }
}
