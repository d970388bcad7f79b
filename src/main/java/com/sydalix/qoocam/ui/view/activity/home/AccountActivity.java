/*
 * Hosts the whole sign-in and account-maintenance flow in one container (R.id.fl_content), where
 * exactly one fragment is shown at a time and the integer mState names the current page. Fragments
 * report user actions through onEvent codes. The activity either swaps pages through showFragment
 * or forwards the request to AccountPresenter, which calls back through the AccountCallback
 * methods such as onCodeVerifySuccess, onLoginSuccessful or userNotExist. Pages that should be
 * returnable push the previous mState onto mStateStack, and onBackPressed pops that stack to
 * rebuild the earlier page. The stack and mState survive recreation through onSaveInstanceState.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.ActivityKandaoAccountBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.api.account.AccountErrorCodeManager;
import com.sydalix.qoocam.ui.presenter.activity.home.AccountPresenter;
import com.sydalix.qoocam.ui.presenter.callback.AccountCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.fragment.AccountLoginFragment;
import com.sydalix.qoocam.ui.view.fragment.EmailRegisterUserFragment;
import com.sydalix.qoocam.ui.view.fragment.ExplainDetailFragment;
import com.sydalix.qoocam.ui.view.fragment.GetSmsCodeFragment;
import com.sydalix.qoocam.ui.view.fragment.PhoneLoginFragment;
import com.sydalix.qoocam.ui.view.fragment.SetPwdFragment;
import com.sydalix.qoocam.ui.view.fragment.VerificationCodeFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Acts as its own presenter callback, so every AccountCallback method here runs in response to
 * AccountPresenter results, and the STATE_* values below double as the entries stored in
 * mStateStack.
 */
public class AccountActivity extends BaseActivity<AccountCallback, AccountPresenter> implements AccountCallback, AccountApi.ApiConstants {

    /**
     * 请求登录的目的
     */
    public static final String EXTRA_PURPOSE = "extra_purpose";

    /**
     * 账号和openID
     */
    public static final String KEY_SAVE_ACCOUNT = "Account";
    public static final String KEY_SAVE_OPENID = "OpenId";
    /**
     * 启动登录页面前请求登录的目的
     */
    public static final int PURPOSE_CHANGE_PHONE = 1;
    /**
     * Default purpose: initData uses it when the launching Intent carries no EXTRA_PURPOSE.
     */
    public static final int PURPOSE_ACCOUNT_LOGIN = 2;
    public static final int PURPOSE_CHANGE_PASSWORD = 3;
    public static final int PURPOSE_CHANGE_EMAIL = 4;
    
    /**
     * 当前状态
     */
    public static final int STATE_PHONE_LOGIN = 1;          /** 手机登录 **/
    private static final int STATE_ACCOUNT_LOGIN = 2;       /** 账号登录 **/
    public static final int STATE_FORGET_PWD = 3;          /** 忘记密码 **/
    private static final int STATE_VERIFICATION_CODE = 4;   /** 验证码界面 **/
    private static final int STATE_SET_NEW_PWD = 5;         /** 设置新密码 **/
    private static final int STATE_BIND_PHONE = 6;          /** 绑定手机号**/
    private static final int STATE_VERIFY_OLD_PHONE = 7;    /** 验证旧手机 **/
    private static final int STATE_BIND_NEW_PHONE = 8;      /** 绑定新手机 **/
    private static final int STATE_BIND_PWD = 9;            /** 绑定密码 **/
    private static final int STATE_EMAIL_REGISTER = 10;     /** 绑定邮箱的注册信息页 **/
    private static final int STATE_CHANGE_EMAIL = 11;       /** 修改邮箱 **/
    private static final int STATE_REVISE_PWD = 12;         /** 修改密码 **/
    private static final int STATE_REGISTER_LOGIN = 13;     /** 绑定邮箱的注册码页 **/
    private static final int STATE_EXPLAIN_DETAIL = 14;     /** 注册说明页 **/

    /**
     * 状态栈保存
     */
    private static final String KEY_SAVE_STATE_STACK = "StateStack";
    /**
     * Bundle keys written in onSaveInstanceState and read back in restoreInstanceState; both
     * methods must use the same keys.
     */
    private static final String KEY_SAVE_CURR_STATE = "currState";

    /**
     * Page currently in the container; it stays 0 if the launch purpose matched no case.
     * sendSmsCode (event 4) and changePassword dispatch on it.
     */
    private int mState;

    /**
     * Earlier page states, most recent on top; a state is pushed only when showFragment is called
     * with saveToStack true. On the verification page the top entry is the page that asked for the
     * code, which verifyCode, resendSmsCode and onCodeVerifySuccess rely on.
     */
    private Stack<Integer> mStateStack;
    private FragmentManager mFragmentManager;
    private LoadingDialog mWaitingDialog;
    private ActivityKandaoAccountBinding mBinding;

    /**
     * Fragments are created lazily and cached; some fields serve two states, so one fragment
     * instance can stand for two pages.
     */
    private PhoneLoginFragment mPhoneLoginFragment;         /** 手机验证码登录**/
    private AccountLoginFragment mAccountLoginFragment;     /** 账号登陆**/
    private GetSmsCodeFragment mForgetPwdFragment;          /** 忘记密码 **/
    private ExplainDetailFragment mExplainDetailFragment;   /** 注册说明页 **/
    private VerificationCodeFragment mVerificationFragment; /** 验证码**/
    /**
     * Shared by STATE_SET_NEW_PWD (mode 1) and STATE_REGISTER_LOGIN (mode 4); whichever path
     * creates it first fixes its mode.
     */
    private SetPwdFragment mResetPwdFragment;               /** 设置密码 **/
    /**
     * Shared by STATE_BIND_PWD and STATE_REVISE_PWD.
     */
    private SetPwdFragment mChangePwdFragment;              /** 修改密码 **/
    private GetSmsCodeFragment mBindPhoneFragment;          /** 绑定手机**/
    /**
     * Shared by STATE_VERIFY_OLD_PHONE and STATE_CHANGE_EMAIL.
     */
    private GetSmsCodeFragment mVerifyPhoneFragment;        /** 验证原手机号 **/
    private GetSmsCodeFragment mBindNewPhoneFragment;       /** 绑定新手机**/

    private EmailRegisterUserFragment mEmailRegisterUserFragment;      /** 设置邮箱注册密码 **/

    private IWXAPI mWechatApi;                            /** 微信登录时使用的Api**/
    /**
     * Created once in initView and reused by askCombineWechatAndPhone, which only resets its texts
     * and callback.
     */
    private StyleDialog mStyleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so that the views and presenter set up by the base class exist
        // before the state is built or restored.
        initData(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_kandao_account;
    }

    @Override
    protected void initView() {
        mBinding = ActivityKandaoAccountBinding.bind(getRootView());

        // Built once here so the combine-accounts prompt can be shown repeatedly without
        // allocating a new dialog.
        mStyleDialog = new StyleDialog(this, false);
    }

    @Override
    protected void initData() {
    }

    protected void initData(Bundle savedInstanceState) {
        Util.changeStatusBar(this, com.sydalix.camera.R.color.base_black_background_color, false);

        AccountErrorCodeManager.getInstance().initErrMessages();

        mWechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWechatApi.registerApp("YOUR_WECHAT_APP_ID");

        // Must be assigned before the branch below, because both the first-launch setup and
        // restoreInstanceState use the manager.
        mFragmentManager = getSupportFragmentManager();

        // A null bundle means a fresh launch, so the first page is chosen from the launch purpose;
        // otherwise the saved stack and state are reloaded and the fragment manager keeps the
        // fragments it restored.
        if (savedInstanceState == null) {
            mStateStack = new Stack<>();

            // For example, an Intent with EXTRA_PURPOSE = 3 goes to initChangePasswordFragment,
            // and one without the extra behaves like 2 and opens the account-login page.
            int purpose = getIntent().getIntExtra(EXTRA_PURPOSE, PURPOSE_ACCOUNT_LOGIN);
            // The first page is added directly rather than through showFragment, so nothing is
            // pushed and Back from it finishes the activity.
            switch (purpose) {
                case PURPOSE_ACCOUNT_LOGIN: {
                    mAccountLoginFragment = new AccountLoginFragment();
                    mFragmentManager.beginTransaction().add(R.id.fl_content, mAccountLoginFragment).commit();
                    mState = STATE_ACCOUNT_LOGIN;
                }
                break;
                case PURPOSE_CHANGE_PHONE:{
                    mVerifyPhoneFragment = GetSmsCodeFragment.newInstance(4);
                    mFragmentManager.beginTransaction().add(R.id.fl_content, mVerifyPhoneFragment).commit();
                    mState = STATE_VERIFY_OLD_PHONE;
                }
                break;
                case PURPOSE_CHANGE_PASSWORD: {
                    initChangePasswordFragment();
                }
                    break;
                case PURPOSE_CHANGE_EMAIL:{
                    // The mode depends on whether the account already has an email: an empty email
                    // gives mode 6 and any other value gives mode 5, while the state is
                    // STATE_CHANGE_EMAIL in both cases.
                    mVerifyPhoneFragment = GetSmsCodeFragment.newInstance(KDAccountSingleton.getInstance().getEmail().isEmpty() ? 6 : 5);
                    mFragmentManager.beginTransaction().add(R.id.fl_content, mVerifyPhoneFragment).commit();
                    mState = STATE_CHANGE_EMAIL;
                }
                break;
            }
        } else {
            restoreInstanceState(savedInstanceState);
        }
    }

    private void initChangePasswordFragment(){
        // The presenter decides between changing an existing password (mode 3, STATE_REVISE_PWD)
        // and setting a first one (mode 2, STATE_BIND_PWD); changePassword later dispatches on
        // that state.
        if (mPresenter.hasBeenSetPwd()){
            /** 如已设置过密码     **/
            mChangePwdFragment = SetPwdFragment.newInstance(3);
            mState = STATE_REVISE_PWD;
        } else {
            /** 如未设置过密码 **/
            mChangePwdFragment = SetPwdFragment.newInstance(2);
            mState = STATE_BIND_PWD;
        }
        mFragmentManager.beginTransaction().add(R.id.fl_content, mChangePwdFragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stack is Serializable, so the whole back history fits into the Bundle; the presenter
        // saves its own data into the same bundle before super runs.
        outState.putSerializable(KEY_SAVE_STATE_STACK, mStateStack);
        outState.putInt(KEY_SAVE_CURR_STATE, mState);

        mPresenter.saveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    private void restoreInstanceState(Bundle savedState) {
        // The cast is unchecked; a missing entry yields null, which is replaced by an empty stack
        // so that Back simply finishes.
        mStateStack = (Stack<Integer>)savedState.getSerializable(KEY_SAVE_STATE_STACK);
        if (mStateStack == null) {
            mStateStack = new Stack<>();
        }

        // Falls back to 0 if the key is absent.
        mState = savedState.getInt(KEY_SAVE_CURR_STATE);

        // The presenter must be restored before the check below, because onBackPressed can rebuild
        // a page that reads presenter data such as the account.
        mPresenter.restoreInstanceState(savedState);

        /** 国内地区恢复时若当前为邮箱注册页，则返回上一页 **/
        if (AppUtil.isCountryCN(this) && mFragmentManager.findFragmentById(R.id.fl_content) instanceof EmailRegisterUserFragment) {
            onBackPressed();
        }

    }

    @Override
    protected void setListener() {
        mBinding.titleBar.titleBack.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void onBackPressed() {
        // With no history, Back closes the activity instead of changing pages.
        if (mStateStack.empty()) {
            finish();
        } else {
            // The popped state becomes the page to show again, and showFragment is told not to
            // push, so the stack shrinks by one.
            int backState = mStateStack.pop();
            Fragment fragment = getFragmentByState(backState);
            // Finishes when the state has no fragment (STATE_EXPLAIN_DETAIL and unknown values
            // return null) or when its fragment is already on screen, which can happen when two
            // states share one fragment field.
            if (fragment != null && !fragment.isAdded()) {
                // Lets a reused verification page reset itself before it is shown again.
                if (fragment instanceof VerificationCodeFragment) {
                    ((VerificationCodeFragment)fragment).onBackPressed();
                }
                // isBackPressed selects the reverse slide animation.
                showFragment(fragment, backState, false, true);
            } else {
                finish();
            }
        }
    }

    /**
     * Returns the cached fragment for a state, creating it on first use with the same mode that
     * onEvent would use, so that pages can be rebuilt after recreation cleared the fields.
     */
    private Fragment getFragmentByState(int state) {
        switch (state) {
            case STATE_PHONE_LOGIN:
                if (mPhoneLoginFragment == null) {
                    mPhoneLoginFragment = new PhoneLoginFragment();
                }
                return mPhoneLoginFragment;
            case STATE_ACCOUNT_LOGIN:
                if (mAccountLoginFragment == null) {
                    mAccountLoginFragment = new AccountLoginFragment();
                }
                return mAccountLoginFragment;
            case STATE_FORGET_PWD:
                if (mForgetPwdFragment == null) {
                    mForgetPwdFragment = GetSmsCodeFragment.newInstance(1);
                }
                return mForgetPwdFragment;
            case STATE_VERIFICATION_CODE:
                if (mVerificationFragment == null) {
                    mVerificationFragment = VerificationCodeFragment.newInstance();
                }
                mVerificationFragment.setAccount(mPresenter.getAccount());
                // Called after the pop in onBackPressed, so peek returns the page below the
                // verification page, the one that requested the code.
                mVerificationFragment.setState(mStateStack.peek());
                return mVerificationFragment;
            case STATE_SET_NEW_PWD:
                if (mResetPwdFragment == null) {
                    mResetPwdFragment = SetPwdFragment.newInstance(1);
                }
                return mResetPwdFragment;
            case STATE_BIND_PHONE:
                if (mBindPhoneFragment == null){
                    mBindPhoneFragment = GetSmsCodeFragment.newInstance(2);
                }
                return mBindPhoneFragment;
            case STATE_VERIFY_OLD_PHONE:
                if (mVerifyPhoneFragment == null){
                    mVerifyPhoneFragment = GetSmsCodeFragment.newInstance(4);
                }
                return mVerifyPhoneFragment;
            case STATE_BIND_NEW_PHONE:
                if (mBindNewPhoneFragment == null){
                    mBindNewPhoneFragment = GetSmsCodeFragment.newInstance(4);
                }
                return mBindNewPhoneFragment;
            case STATE_BIND_PWD:
                if (mChangePwdFragment == null){
                    mChangePwdFragment = SetPwdFragment.newInstance(2);
                }
                return mChangePwdFragment;
            case STATE_CHANGE_EMAIL:
                if (mVerifyPhoneFragment == null){
                    mVerifyPhoneFragment = GetSmsCodeFragment.newInstance(6);
                }
                return mVerifyPhoneFragment;
            case STATE_EMAIL_REGISTER:
                if (mEmailRegisterUserFragment == null){
                    mEmailRegisterUserFragment = new EmailRegisterUserFragment();
                }
                return mEmailRegisterUserFragment;
            case STATE_REVISE_PWD:
                if (mChangePwdFragment == null){
                    mChangePwdFragment = SetPwdFragment.newInstance(3);
                }
                return mChangePwdFragment;
            case STATE_REGISTER_LOGIN:
                if (mResetPwdFragment == null){
                    mResetPwdFragment = SetPwdFragment.newInstance(4);
                }
                return mResetPwdFragment;
        }
        // Reached for STATE_EXPLAIN_DETAIL and for any value with no case above; callers treat
        // null as nothing to show.
        return null;
    }

    @Override
    public void onEvent(int eventType) {
        // Passes a null map, so codes that read dataList (4, 5, 9, 10) must be sent through the
        // two-argument form.
        onEvent(eventType, null);
    }

    @Override
    public void onEvent(int eventType, Map<String, String> dataList) {
        // Codes 1, 2, 3, 6, 7, 11, 12, 14, 15 and 16 switch pages; 4, 5, 8, 9 and 10 ask the
        // presenter for network work; 13 starts WeChat authorization.
        switch (eventType) {
            case 1: /** 手机登录 **/
                if (mPhoneLoginFragment == null) {
                    mPhoneLoginFragment = new PhoneLoginFragment();
                }
                // Switching between phone and account login does not push, so the two login pages
                // replace each other without adding history.
                showFragment(mPhoneLoginFragment, STATE_PHONE_LOGIN, false, false);
                break;
            case 2: /** 账号登录 **/
                if (mAccountLoginFragment == null) {
                    mAccountLoginFragment = new AccountLoginFragment();
                }
                showFragment(mAccountLoginFragment, STATE_ACCOUNT_LOGIN, false, false);
                break;
            case 3: /** 忘记密码 **/
                if (mForgetPwdFragment == null) {
                    mForgetPwdFragment = GetSmsCodeFragment.newInstance(1);
                }
                // Pushes the login state so that Back from the forgot-password page returns to
                // login.
                showFragment(mForgetPwdFragment, STATE_FORGET_PWD, true, false);
                break;
            case 4: { /** 发送验证码 **/
                // Dispatches on mState, because the request comes from the phone-entry page that
                // is still current.
                sendSmsCode(mState, dataList.get("phone"), false);
                break;
            }
            case 5: /** 校验验证码 **/
                // The verification page is current here, so verifyCode reads the requesting page
                // from the top of the stack instead of mState.
                verifyCode(dataList.get("code"));
                break;
            case 6: /** 设置新密码 **/
                if (mResetPwdFragment == null) {
                    mResetPwdFragment = SetPwdFragment.newInstance(1);
                }
                // A null map means this came from onCodeVerifySuccess and is not pushed, so Back
                // goes straight to the forgot-password page on the stack and skips the
                // verification page; with a code it is pushed.
                if (dataList != null) {
                    mResetPwdFragment.setCode(dataList.get("code"));
                    showFragment(mResetPwdFragment, STATE_SET_NEW_PWD, true, false);
                } else {
                    showFragment(mResetPwdFragment, STATE_SET_NEW_PWD, false, false);
                }
                break;
            case 7: /** 验证码界面 **/
                if (mVerificationFragment == null) {
                    mVerificationFragment = VerificationCodeFragment.newInstance();
                }
                mVerificationFragment.setAccount(mPresenter.getAccount());
                // The verification page records which page requested it, which is the state pushed
                // by the showFragment call below.
                mVerificationFragment.setState(mState);
                showFragment(mVerificationFragment, STATE_VERIFICATION_CODE, true, false);
                break;
            case 8: /** 重发验证码 **/
                // Resends for the page on top of the stack, using the account the presenter kept
                // from the first send.
                resendSmsCode();
                break;
            case 9: /** 账号密码登录 **/
                mPresenter.loginByAccount(dataList.get("account"), dataList.get("pwd"));
                break;
            case 10: /** 提交密码 **/
                changePassword(dataList);
                break;
            case 11: /** 绑定手机 **/
                if (mBindPhoneFragment == null){
                    mBindPhoneFragment = GetSmsCodeFragment.newInstance(2);
                }
                showFragment(mBindPhoneFragment, STATE_BIND_PHONE, true, false);
                break;
            case 12: /** 旧手机已验证，绑定新手机 **/
                if (mBindNewPhoneFragment == null){
                    mBindNewPhoneFragment = GetSmsCodeFragment.newInstance(4);
                }
                // Not pushed: arriving from the verification page with VERIFY_OLD_PHONE on top,
                // Back returns to the old-phone page. Its own send (event 4) then uses
                // STATE_BIND_NEW_PHONE, and event 7 pushes that state, so verifyCode calls
                // bindNewPhone.
                showFragment(mBindNewPhoneFragment, STATE_BIND_NEW_PHONE, false, false);
                break;
            case 13: /** 微信登录 **/
                // Returns early without sending when WeChat is not installed, so no authorization
                // request is made.
                if (!mWechatApi.isWXAppInstalled()) {
                    showToast(getString(R.string.setting_msg_not_wechat_installed));
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo is the WeChat OAuth scope that grants profile access; state is
                // returned unchanged in the response.
                req.scope = "snsapi_userinfo";
                req.state = "login";
                mWechatApi.sendReq(req);
                break;
            case 14: /** 邮箱注册 **/
                if (mEmailRegisterUserFragment == null){
                    mEmailRegisterUserFragment = new EmailRegisterUserFragment();
                }
                showFragment(mEmailRegisterUserFragment, STATE_EMAIL_REGISTER, true, false);
                break;
            case 15: { /** 邮箱注册设置密码 **/
                if (mResetPwdFragment == null){
                    mResetPwdFragment = SetPwdFragment.newInstance(4);
                }
                // With a null map nothing is shown, so this page can only be opened together with
                // a code.
                if (dataList != null) {
                    mResetPwdFragment.setCode(dataList.get("code"));
                    showFragment(mResetPwdFragment, STATE_REGISTER_LOGIN, true, false);
                }
                break;
            }
            case 16: /** 注册说明页 **/
                if (mExplainDetailFragment == null) {
                    mExplainDetailFragment = new ExplainDetailFragment();
                }
                showFragment(mExplainDetailFragment, STATE_EXPLAIN_DETAIL, true, false);
                break;
        }
    }

    private void showFragment(Fragment fragment, int state, boolean saveToStack, boolean isBackPressed) {
        // Must push before mState is overwritten at the end, so the stack holds the page being
        // left.
        if (saveToStack) {
            mStateStack.push(mState);
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Back uses slide_right_in/slide_left_out, forward uses slide_left_in/slide_right_out.
        if (isBackPressed) {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        }

        // Removes every added fragment in the same transaction that adds the new one, so the
        // container never holds two pages, including fragments the system restored into it.
        List<Fragment> list = mFragmentManager.getFragments();
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                for (Fragment value : list) {
                    if (value != null && value.isAdded()) {
                        ft.remove(value);
                    }
                }
            }
        }

        ft.add(R.id.fl_content, fragment);
        ft.commit();

        // Updated right after commit, although the commit runs asynchronously, so later events see
        // the new state even before the fragment is attached.
        mState = state;
    }

    @Override
    public SpannableStringBuilder getPrivacySpannableStr() {
        // Builds the consent text from four string resources, alternating gray plain text and
        // green link text; the two link segments also get a ClickableSpan that turns off the
        // underline.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        /**我已阅读仔细阅读并同意**/
        int start = ssb.length();
        ssb.append(getString(R.string.setting_msg_have_read));
        // start is taken before each append, so each span covers exactly the text just appended;
        // for example, a 10-character first string gets a span over [0,10) and the next segment
        // starts at 10.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_99)), start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        /**《用户隐私协议》**/
        start = ssb.length();
        ssb.append(getString(R.string.home_privacy_popup_header_title));
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xeme_green_light)), start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogU.i("onClick");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        /**和**/
        start = ssb.length();
        ssb.append(getString(R.string.and));
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_99)), start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        start = ssb.length();
        ssb.append(getString(R.string.setting_label_privacy));
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xeme_green_light)), start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        }, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void onCodeVerifySuccess() {
        // The top of the stack is the page that requested the code: forgot-password continues to
        // the new-password page (event 6), old-phone verification continues to the new-phone page
        // (event 12), and other states do nothing here.
        switch (mStateStack.peek()) {
            case STATE_FORGET_PWD:
                onEvent(6);
                break;
            case STATE_VERIFY_OLD_PHONE:
                onEvent(12);
                break;
        }
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            // The dialog is created on the first show and reused; hiding before any show is a
            // no-op.
            if (mWaitingDialog == null) {
                mWaitingDialog = new LoadingDialog(this, false);
            }
            mWaitingDialog.show();
        } else {
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(String text) {
        NewToast.showCenterToast(this, text);
    }

    @Override
    public void onLoginSuccessful() {
        showToast(getString(R.string.setting_msg_login_successful));
        finish();
    }

    @Override
    public void gotoUserInfoActivity() {
        // Closes the account flow and opens the user-info page flagged as coming from login.
        finish();
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("key_from_login", true);
        startActivity(intent);
    }

    @Override
    public void gotoActiveSetPassword() {
        // Unlike gotoUserInfoActivity, this leaves AccountActivity running beneath the password
        // screen.
        Intent intent = new Intent(this, SetPwdActivity.class);
        intent.putExtra("key_from", AccountActivity.class.getName());
        startActivity(intent);
    }

    @Override
    public void onLoginAgain() {
        // Clearing the history first means Back from the account-login page finishes the activity.
        mStateStack.clear();
        onEvent(2);
    }

    @Override
    public void suggestRegisterByPhone() {
        // Confirming goes to phone login (event 1), which replaces the current page without
        // pushing; cancelling only dismisses the dialog.
        new TipsDialog.Builder(this)
                .setRadius(14)
                .setBackGroundColor(getColor(R.color.black_3e))
                .setContentGravity(Gravity.CENTER)
                .setContent(getString(R.string.setting_msg_account_not_exist_go_register))
                .setConfirmText(getString(R.string.setting_label_go))
                .setCancelText(getString(R.string.common_button_cancel))
                .setClickDismiss(true)
                .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                    @Override
                    public void confirmClick() {
                        AccountActivity.this.onEvent(1);
                    }

                    @Override
                    public void cancelClick() {

                    }
                })
                .builder().show();
    }

    @Override
    public void userNotExist() {
        new TipsDialog.Builder(this)
                .setRadius(14)
                .setBackGroundColor(getColor(R.color.black_3e))
                .setContentGravity(Gravity.CENTER)
                .setContent(getString(R.string.setting_msg_account_not_exist_go_register))
                .setConfirmText(getString(R.string.setting_label_go))
                .setCancelText(getString(R.string.common_button_cancel))
                .setClickDismiss(true)
                .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                    @Override
                    public void confirmClick() {
                        // CN users are sent to phone login, which is not pushed; everyone else
                        // goes to email registration, which is pushed, so Back returns to the
                        // current page.
                        if (AppUtil.isCountryCN(AccountActivity.this)) {
                            AccountActivity.this.onEvent(1, null);
                        } else {
                            AccountActivity.this.onEvent(14, null);
                        }
                    }

                    @Override
                    public void cancelClick() {

                    }
                })
                .builder().show();
    }

    @Override
    public void askCombineWechatAndPhone() {
        // Each call resets the texts and callback on the shared dialog, so earlier settings do not
        // carry over.
        mStyleDialog.setOkTextColor(getColor(R.color.xeme_green_light));
        mStyleDialog.setOkMsg(getString(R.string.setting_label_combine));
        mStyleDialog.setCancelTextColor(Color.BLACK);
        mStyleDialog.setCancelMsg(getString(R.string.setting_label_bind_other));
        mStyleDialog.setMsg(getString(R.string.setting_msg_phone_already_existed));

        mStyleDialog.setCallBack(new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                // Merging is left to the presenter; choosing to bind another number acts like Back
                // and returns to the previous page.
                mPresenter.combinePhoneWechat();
            }

            @Override
            public void onClickCancel() {
                AccountActivity.this.onBackPressed();
            }
        });

        mStyleDialog.show();
    }

    @Override
    public void showReminderDialog(String title, String contents) {
        // A new dialog is built on each call, with only a confirm button configured.
        StyleDialog dialog = new StyleDialog(this, 101, true);
        dialog.setAlertTitle(title);
        dialog.setMsg(contents);
        dialog.setOkTextColor(getColor(R.color.xeme_green_light));
        dialog.setOkMsg(getString(R.string.common_button_confirm));
        dialog.show();
    }

    @Override
    public void onResetPwdByForgetSuccess() {
        // Clears the whole flow after a password reset; commitAllowingStateLoss does not throw if
        // the activity state has already been saved.
        if (mStateStack != null && mFragmentManager != null){
            List<Fragment> list = mFragmentManager.getFragments();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    for (Fragment value : list) {
                        if (value != null && value.isAdded()) {
                            ft.remove(value);
                        }
                    }
                    ft.commitAllowingStateLoss();
                }
            }
            // Empty history means Back from the login page shown next finishes the activity.
            mStateStack.clear();
        }
        // Adds the account-login page through showFragment without pushing onto the stack.
        onEvent(2);
    }

    /**
     * Maps a page state to the presenter call and SMS purpose for it; states without a case, such
     * as the login or password pages, send nothing.
     */
    private void sendSmsCode(int state, String account, boolean isResend) {
        switch (state) {
            case STATE_PHONE_LOGIN:
                mPresenter.sendSms(account, "login", isResend);
                break;
            case STATE_FORGET_PWD:
                mPresenter.forgetPwdSendSms(account, isResend);
                break;
            case STATE_BIND_PHONE:
                mPresenter.sendSms(account, "third_bind", isResend);
                break;
            case STATE_VERIFY_OLD_PHONE:
                mPresenter.replacePhoneSendSms(account, isResend);
                break;
            case STATE_BIND_NEW_PHONE:
                mPresenter.sendSms(account, "bind_phone", isResend);
                break;
            case STATE_CHANGE_EMAIL:
                mPresenter.replaceEmailSendSms(account, isResend);
                break;
            case STATE_EMAIL_REGISTER:
                mPresenter.emailRegisterSendSms(account, isResend);
                break;
        }
    }

    private void resendSmsCode() {
        // Requires a non-empty stack; the top entry is the page that first sent the code.
        sendSmsCode(mStateStack.peek(), mPresenter.getAccount(), true);
    }

    private void verifyCode(String code){
        // Picks the presenter check from the page that requested the code; the presenter reports a
        // successful check back through callbacks such as onCodeVerifySuccess.
        switch (mStateStack.peek()) {
            case STATE_PHONE_LOGIN:
                mPresenter.loginByPhone(code);
                break;
            case STATE_FORGET_PWD:
                mPresenter.checkCodeByForgetPwd(code);
                break;
            case STATE_BIND_PHONE:
                mPresenter.bindPhone(code);
                break;
            case STATE_VERIFY_OLD_PHONE:
                mPresenter.replacePhone(code);
                break;
            case STATE_BIND_NEW_PHONE:
                mPresenter.bindNewPhone(code);
                break;
            case STATE_CHANGE_EMAIL:
                mPresenter.replaceEmail(code);
                break;
            case STATE_EMAIL_REGISTER:
                mPresenter.checkCodeEmail(code);
                break;
        }
    }

    private void changePassword(Map<String, String> data){
        // Dispatches on the current page, which is the password form; data supplies pwd, code and
        // old_pwd as each case needs, and other states do nothing.
        switch (mState) {
            case STATE_SET_NEW_PWD:
                mPresenter.forgetPwd(data.get("pwd"), data.get("code"));
                break;
            case STATE_BIND_PWD:
                mPresenter.bindPwd(data.get("pwd"));
                break;
            case STATE_REVISE_PWD:
                mPresenter.changePwd(data.get("pwd"), data.get("old_pwd"));
                break;
            case STATE_REGISTER_LOGIN:
                mPresenter.emailRegisterAndLogin(data.get("pwd"), data.get("code"));
                break;
        }
    }
}
