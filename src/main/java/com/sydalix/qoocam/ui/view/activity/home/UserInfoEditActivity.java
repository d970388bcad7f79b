/*
 * Lets the user edit a single profile field (nickname, gender or region), chosen by an int in the
 * launching intent. The activity hosts one editing fragment in the content frame, reads the value
 * from that fragment when the title bar's save button is tapped, and passes it to the presenter.
 * The presenter reports back through the callback methods here to show a loading dialog, toggle
 * the save button, retitle the screen or show a toast.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.ActivityUserInfoEditBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.account.AccountErrorCodeManager;
import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoEditCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.fragment.ChangeAddressFragment;
import com.sydalix.qoocam.ui.view.fragment.ChangeGenderFragment;
import com.sydalix.qoocam.ui.view.fragment.ChangeUserNameFragment;

public class UserInfoEditActivity extends BaseActivity<UserInfoEditCallback, UserInfoEditPresenter> implements
        UserInfoEditCallback {
    /**
     * Intent key for the int that selects which field this screen edits; its value is compared
     * against the three purpose constants below.
     */
    public static final String EXTRA_PURPOSE = "extra_purpose";
    public static final int PURPOSE_CHANGE_NICKNAME = 1;
    /**
     * Evaluates to 2, so the three purposes are 1, 2 and 3, and each matches exactly one switch
     * case.
     */
    public static final int PURPOSE_CHANGE_GENDER = 1 << 1;
    public static final int PURPOSE_CHANGE_ADDRESS = 3;
    /**
     * Set once in initData from the intent and read again in the save handler, so the same
     * fragment type is used for both hosting and saving.
     */
    private int purpose;
    private ActivityUserInfoEditBinding mBinding;
    private LoadingDialog mWaitingDialog;
    /**
     * At most one of these three fragment fields is non-null, the one matching purpose; the save
     * handler and onBackPressed test them for null to tell which is active.
     */
    private ChangeUserNameFragment changeUserNameFragment;
    private ChangeGenderFragment changeGenderFragment;
    private ChangeAddressFragment changeAddressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and mBinding must already be bound by then because initData
        // writes to the title bar.
        initData(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected void initView() {
        mBinding = ActivityUserInfoEditBinding.bind(getRootView());
        // Tints the status bar with a color from the camera module's resources rather than this
        // app's R.
        Util.changeStatusBar(this, com.sydalix.camera.R.color.base_black_background_color, false);
        mBinding.titleBar.tvBtnRight.setVisibility(View.VISIBLE);
        mBinding.titleBar.tvBtnRight.setTextColor(getColorStateList(R.color.selector_color_user_info_edit_sava));
        mBinding.titleBar.tvBtnRight.setText(R.string.common_button_save);
    }

    @Override
    protected void initData() {

    }

    protected void initData(Bundle saveState) {
        AccountErrorCodeManager.getInstance().initErrMessages();
        // A missing extra falls back to the nickname editor; a value other than 1, 2 or 3 matches
        // no case, so neither title nor fragment is set.
        purpose = getIntent().getIntExtra(EXTRA_PURPOSE, PURPOSE_CHANGE_NICKNAME);
        FragmentManager fm = getSupportFragmentManager();
        // On a fresh start, a new fragment is created and the save button starts disabled until
        // the presenter calls enableSave. After recreation, the fragment manager has already
        // restored the fragment, so it is only looked up again.
        if (saveState == null) {
            switch (purpose) {
                case PURPOSE_CHANGE_NICKNAME:
                    mBinding.titleBar.tvTitle.setText(R.string.setting_label_change_username);
                    mBinding.titleBar.tvBtnRight.setEnabled(false);
                    changeUserNameFragment = new ChangeUserNameFragment();
                    // Uses commitAllowingStateLoss so the transaction does not throw if the
                    // activity state has already been saved.
                    fm.beginTransaction().replace(R.id.fl_content, changeUserNameFragment).commitAllowingStateLoss();
                    break;
                case PURPOSE_CHANGE_GENDER:
                    mBinding.titleBar.tvTitle.setText(R.string.setting_label_choose_gender);
                    mBinding.titleBar.tvBtnRight.setEnabled(false);
                    changeGenderFragment = new ChangeGenderFragment();
                    fm.beginTransaction().replace(R.id.fl_content, changeGenderFragment).commitAllowingStateLoss();
                    break;
                case PURPOSE_CHANGE_ADDRESS:
                    mBinding.titleBar.tvTitle.setText(R.string.setting_label_choose_region);
                    mBinding.titleBar.tvBtnRight.setEnabled(false);
                    changeAddressFragment = new ChangeAddressFragment();
                    fm.beginTransaction().replace(R.id.fl_content, changeAddressFragment).commitAllowingStateLoss();
                    break;
            }
        } else {
            switch (purpose) {
                case PURPOSE_CHANGE_NICKNAME:
                    mBinding.titleBar.tvTitle.setText(R.string.setting_label_change_username);
                    // The cast assumes the fragment restored in fl_content is the type that
                    // matches purpose, which holds because purpose comes from the same intent as
                    // before.
                    changeUserNameFragment = (ChangeUserNameFragment) fm.findFragmentById(R.id.fl_content);
                    break;
                case PURPOSE_CHANGE_GENDER:
                    mBinding.titleBar.tvTitle.setText(R.string.setting_label_choose_gender);
                    changeGenderFragment = (ChangeGenderFragment) fm.findFragmentById(R.id.fl_content);
                    break;
                case PURPOSE_CHANGE_ADDRESS:
                    mBinding.titleBar.tvTitle.setText(R.string.setting_label_choose_region);
                    changeAddressFragment = (ChangeAddressFragment) fm.findFragmentById(R.id.fl_content);
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        mBinding.titleBar.titleBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mBinding.titleBar.tvBtnRight.setOnClickListener(v -> {
            // The value from the active fragment goes to the presenter only if it is non-empty, so
            // a null or "" name, gender or address sends no request.
            switch (purpose) {
                case PURPOSE_CHANGE_NICKNAME:
                    if (changeUserNameFragment != null) {
                        String userName = changeUserNameFragment.getUserName();
                        if (!TextUtils.isEmpty(userName)) {
                            mPresenter.changeUserName(userName);
                        }
                    }
                    break;
                case PURPOSE_CHANGE_GENDER:
                    if (changeGenderFragment != null) {
                        String gender = changeGenderFragment.getSelectGender();
                        if (!TextUtils.isEmpty(gender)) {
                            mPresenter.changeGender(gender);
                        }
                    }
                    break;
                case PURPOSE_CHANGE_ADDRESS:
                    if (changeAddressFragment != null) {
                        String address = changeAddressFragment.getAddress();
                        if (!TextUtils.isEmpty(address)) {
                            mPresenter.changeAddress(address);
                        }
                    }
                    break;
            }
        });
    }

    @Override
    protected UserInfoEditPresenter createPresenter() {
        return new UserInfoEditPresenter();
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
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
    public void enableSave(boolean enable) {
        mBinding.titleBar.tvBtnRight.setEnabled(enable);
    }

    @Override
    public void changeTitle(String title) {
        mBinding.titleBar.tvTitle.setText(title);
    }

    @Override
    public void showToast(String msg) {
        NewToast.showCenterToast(this, msg);
    }

    @Override
    public void onBackPressed() {
        // The address fragment may consume the back press to step back within its own navigation
        if (changeAddressFragment != null) {
            if (changeAddressFragment.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
