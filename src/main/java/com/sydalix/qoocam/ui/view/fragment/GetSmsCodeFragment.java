/*
 * Shows one screen that takes a phone number or email address before a verification code is
 * requested. A type number passed in the arguments picks the wording and the input rules.
 * newInstance stores the type, and initView reads it back to set the title, description, hint,
 * input type and the visibility of the country-code label. setListener enables the next button
 * only while the text meets that type's rule. Pressing next hands the entered text to the host
 * activity, when it implements AccountCallback, as the "phone" entry of a parameter map; no
 * presenter is used.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.RegexUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentGetSmsCodeBinding;
import com.sydalix.qoocam.model.api.MapParamsBuilder;
import com.sydalix.qoocam.ui.presenter.callback.AccountCallback;
import com.sydalix.qoocam.ui.presenter.callback.FragmentCallback;
import com.sydalix.qoocam.ui.presenter.fragment.FragmentPresenter;
import com.sydalix.qoocam.ui.view.listener.DefaultTextWatcher;

public class GetSmsCodeFragment  extends BaseFragment<FragmentGetSmsCodeBinding, FragmentCallback, FragmentPresenter>
        implements FragmentCallback {
    /* bind email */
    public static final int TYPE_BIND_EMAIL = 6;
    /* change email */
    public static final int TYPE_CHANGE_EMAIL = 5;
    /* bind new phone  */
    public static final int TYPE_BIND_NEW_PHONE = 4;
    /* verify old phone */
    public static final int TYPE_VERIFY_OLD_PHONE = 3;
    /* ====bind phone==== */
    public static final int TYPE_BIND_PHONE = 2;
    /* forget pwd */
    public static final int TYPE_FORGET_PWD = 1;

    private static final String KEY_TYPE = "type";

    /**
     * Host activity seen as AccountCallback. initView sets it only when the root view's context
     * implements the interface; otherwise it stays null and the next button does nothing.
     */
    private AccountCallback mCallback;

    /* view type */
    private int mType;

    /**
     * Passes the type through the fragment arguments, so it is kept when Android re-creates the
     * fragment. Pass one of the TYPE_ constants: any other value leaves the layout's default texts
     * untouched.
     */
    public static GetSmsCodeFragment newInstance(int type) {
        GetSmsCodeFragment fragment = new GetSmsCodeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentGetSmsCodeBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentGetSmsCodeBinding.inflate(inflater, container, false);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means the view is new rather than restored, so the input starts empty; on
        // restore the saved text is kept.
        if (savedInstanceState == null) {
            mBinding.etPhone.setText("");
        }
    }

    @Override
    protected void initView() {
        if (mBinding.getRoot().getContext() instanceof AccountCallback) {
            mCallback = (AccountCallback) mBinding.getRoot().getContext();
        }
        // A missing type reads as 0, which matches no case below, so the layout's own title, hint
        // and input type remain.
        mType = getArguments().getInt(KEY_TYPE, 0);
        switch (mType) {
            // Forget-password takes either an email or a phone. The +86 label is hidden, the
            // keyboard switches to email input and the field's start margin drops to 0.
            case TYPE_FORGET_PWD:
                mBinding.tvTitle.setText(R.string.setting_label_forget_pwd2);
                mBinding.tvDesc.setText(R.string.setting_label_reset_pwd_by_phone);
                mBinding.tvBtnNext.setText(R.string.setting_label_get_verification_code);
                mBinding.tvAdd86.setVisibility(View.GONE);
                mBinding.etPhone.setHint(R.string.setting_label_please_enter_email_or_phone);
                mBinding.etPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                setEtPhoneMarginStart(0);
                break;
            case TYPE_BIND_PHONE:
                mBinding.tvTitle.setText(getText(R.string.setting_label_bind_phone));
                mBinding.tvDesc.setText(getText(R.string.setting_msg_bind_phone_desc));
                mBinding.tvBtnNext.setText(R.string.setting_label_get_verification_code);
                break;

            case TYPE_VERIFY_OLD_PHONE:
                mBinding.tvTitle.setText(getText(R.string.setting_msg_input_old_phone));
                mBinding.tvDesc.setText(getText(R.string.setting_msg_input_old_phone));
                mBinding.tvBtnNext.setText(R.string.setting_label_get_verification_code);
                break;
            case TYPE_BIND_NEW_PHONE:
                mBinding.tvTitle.setText(getText(R.string.setting_label_plz_input_new_phone));
                mBinding.tvBtnNext.setText(R.string.setting_label_get_verification_code);
                break;
            // Both email types share one setup; only the title differs by type.
            case TYPE_BIND_EMAIL:
            case TYPE_CHANGE_EMAIL:
                mBinding.tvTitle.setText(
                    mType == TYPE_BIND_EMAIL ? R.string.setting_label_bind_email : R.string.setting_label_enter_new_email_need_bind);
                mBinding.tvDesc.setVisibility(View.INVISIBLE);
                mBinding.tvBtnNext.setText(R.string.setting_label_get_verification_code);
                mBinding.tvAdd86.setVisibility(View.GONE);
                mBinding.etPhone.setHint(R.string.setting_label_email);
                mBinding.etPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                setEtPhoneMarginStart(0);
                break;
        }
    }

    /**
     * Only LinearLayout params carry a start margin here; under any other parent layout the call
     * changes nothing.
     */
    private void setEtPhoneMarginStart(int margin) {
        ViewGroup.LayoutParams l = mBinding.etPhone.getLayoutParams();
        if (l instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) l).setMarginStart(margin);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mBinding.etPhone.addTextChangedListener(new DefaultTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                boolean validPhone = RegexUtils.isMobileExact(s);
                boolean validEmail = RegexUtils.isEmail(s);
                // Both regex checks run on every edit, and the type decides which one gates the
                // button. Change-email needs an email and bind-new-phone needs a mobile number.
                // Every other type, bind-email and forget-password included, accepts either.
                // Example: an email address enables the button for change-email but not for
                // bind-new-phone.
                if(mType == TYPE_CHANGE_EMAIL) {
                    mBinding.tvBtnNext.setEnabled(validEmail);
                }else if(mType == TYPE_BIND_NEW_PHONE){
                    mBinding.tvBtnNext.setEnabled(validPhone);
                }else{
                    mBinding.tvBtnNext.setEnabled(validPhone || validEmail);
                }
            }
        });
        mBinding.tvBtnNext.setOnClickListener(v -> {
            if(mCallback != null) {
                // Sends the raw field text under the key "phone" with event code 4 for every type,
                // email included. The text is not checked again here, so the button's enabled
                // state is the only check.
                mCallback.onEvent(4, new MapParamsBuilder().put("phone",mBinding.etPhone.getText().toString()).build());
            }
        });
    }

    @Override
    protected FragmentPresenter createPresenter() {
        // No presenter is created for this fragment.
        return null;
    }
}
