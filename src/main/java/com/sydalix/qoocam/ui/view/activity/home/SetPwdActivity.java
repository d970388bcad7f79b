/*
 * Hosts the password-setting screen: a SetPwdFragment fills the content area, and event 10
 * carrying a "pwd" entry is handed to the presenter to bind. The presenter drives the loading
 * dialog, toasts and success through the callback methods here. Back is ignored, so the screen
 * closes through skip or a successful bind. Skip either closes at once or asks first, with a
 * do-not-ask-again checkbox stored in shared preferences. On success, a screen opened from
 * AccountActivity goes on to UserInfoActivity.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.sydalix.common.util.SharedPreferencesUtils;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.presenter.activity.home.SetPwdPresenter;
import com.sydalix.qoocam.ui.presenter.callback.SetPwdCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.dialog.BaseCenterRoundDialog;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.fragment.SetPwdFragment;

import java.util.Map;

public class SetPwdActivity extends BaseActivity<SetPwdCallback, SetPwdPresenter> implements SetPwdCallback {

    /**
     * Intent extra holding the caller's class name, compared with AccountActivity's name in
     * setPwdSuccess.
     */
    public static final String KEY_FROM = "key_from";
    private BaseCenterRoundDialog<CheckBox> mSkipDialog;
    private String mFromActivity;
    private LoadingDialog mWaitingDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initView() {
        Util.changeStatusBar(this, com.sydalix.camera.R.color.base_black_background_color, false);
        SetPwdFragment fragment = SetPwdFragment.newInstance(2);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        mFromActivity = getIntent().getStringExtra(KEY_FROM);
    }


    @Override
    protected void setListener() {
        findViewById(R.id.btn_skip).setOnClickListener(v -> {
            // The preference defaults to true, so the confirmation appears until the user ticks
            // the checkbox and confirms once.
            if (SharedPreferencesUtils.getBoolean(this, "s_key_pwd_show_skip", true)) {
                showSkipDialog();
            } else {
                finish();
            }
        });
    }

    // Back is disabled; the user has to set a password or skip
    @Override
    public void onBackPressed() {
    }

    /**
     * The dialog is built on first use and reused. OK closes the screen and is labelled skip, and
     * the cancel button is labelled with the settings title.
     */
    private void showSkipDialog() {
        if (mSkipDialog == null) {
            mSkipDialog = new BaseCenterRoundDialog<CheckBox>(this) {
                @Override
                protected int getCenterLayoutResource() {
                    return R.layout.layout_has_no_prompt_tips;
                }

                @Override
                protected CheckBox initHandleView(View centerView) {
                    return (CheckBox) centerView.findViewById(R.id.box_not_again);
                }
            };
            mSkipDialog.getContentView().setBackgroundResource(R.drawable.shape_rectangle_black3e_radius14);
            mSkipDialog.setBtOkTextColor(getColor(R.color.alpha_90_white));
            mSkipDialog.setBtCancelTextColor(getColor(R.color.alpha_50_white));
            mSkipDialog.setShowTitle(false);
            mSkipDialog.setOkClickListener(v -> {
                // The checkbox is saved only when OK is pressed, so cancelling leaves the
                // preference as it was.
                if (mSkipDialog.handleView().isChecked()) {
                    SharedPreferencesUtils.putBoolean(this, "s_key_pwd_show_skip", false);
                }
                finish();
            });
            mSkipDialog.setOkMsg(getString(R.string.common_button_skip));
            mSkipDialog.setCancelMsg(getString(R.string.home_title_setting));
        }
        mSkipDialog.show();
    }

    @Override
    protected SetPwdPresenter createPresenter() {
        return new SetPwdPresenter(this);
    }

    @Override
    public void onEvent(int event) {
        // Passes a null map, which the two-argument version ignores, so map-less events do
        // nothing.
        onEvent(event, null);
    }

    @Override
    public void onEvent(int event, Map<String, String> map) {
        if (map != null) {
            // Only event 10 is handled. If the map has no "pwd" key, the presenter receives null.
            switch (event) {
                case 10:
                    mPresenter.bindPwd(map.get("pwd"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setLoading(boolean isShow) {
        if (isShow) {
            if (mWaitingDialog == null) {
                mWaitingDialog = new LoadingDialog(this, false);
            }
            mWaitingDialog.show();
        } else {
            // Hiding before any show is a no-op because the dialog is created only on the first
            // show.
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        NewToast.showCenterToast(this, msg);
    }

    @Override
    public void setPwdSuccess() {
        // finish does not stop the startActivity call that follows, so UserInfoActivity still
        // opens after this screen closes.
        finish();
        // isEmpty also covers a missing extra, so a null value never reaches equals.
        if (!TextUtils.isEmpty(mFromActivity)
                && mFromActivity.equals(AccountActivity.class.getName())) {
            startActivity(new Intent(this, UserInfoActivity.class));
        }
    }
}
