/*
 * Edits the account user name in a single text field. Input is screened by EmojiFilter and
 * UserNameFilter and capped at 20 characters. A text watcher keeps userName, the clear icon, the
 * length counter and the host's save button in step with the field, and the host reads the result
 * through getUserName.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentChangeUsernameBinding;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoEditCallback;
import com.sydalix.qoocam.ui.view.customview.textview.EmojiFilter;
import com.sydalix.qoocam.ui.view.customview.textview.UserNameFilter;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.listener.DefaultTextWatcher;

public class ChangeUserNameFragment extends BaseFragment<FragmentChangeUsernameBinding, UserInfoEditCallback, UserInfoEditPresenter> {

    private UserInfoEditCallback userInfoEditCallback;

    /**
     * Mirrors the field text; it stays empty until the watcher first runs.
     */
    private String userName = "";

    @Override
    protected FragmentChangeUsernameBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentChangeUsernameBinding.inflate(inflater, container, false);
    }

    public String getUserName() {
        return userName;
    }

    @Override
    protected void initView() {
        if (mBinding.getRoot().getContext() instanceof UserInfoEditCallback) {
            userInfoEditCallback = (UserInfoEditCallback) mBinding.getRoot().getContext();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // The filters run in array order, and a rejection by either character filter shows the
        // same toast.
        mBinding.etUserName.setFilters(new InputFilter[]{new EmojiFilter() {
            @Override
            public void onUnsupportedEmoji(CharSequence source) {
                String msg = getString(R.string.setting_msg_un_allowable_character);
                NewToast.showCenterToast(mBinding.etUserName.getContext(), msg);
            }
        }, new UserNameFilter() {
            @Override
            public void onUnsupported(CharSequence source) {
                String msg = getString(R.string.setting_msg_un_allowable_character);
                NewToast.showCenterToast(mBinding.etUserName.getContext(), msg);
            }
        }, new InputFilter.LengthFilter(20)});
        mBinding.etUserName.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                userName = editable.toString();
                int userNameLength = editable.toString().length();
                mBinding.ivClearUsername.setVisibility(userNameLength > 0 ? View.VISIBLE : View.INVISIBLE);
                // The counter shows the current length against the cap; for example, 7 characters
                // shows "7 / 20".
                mBinding.txUsernameLength.setText(String.format("%s / 20", userNameLength));
                if (userInfoEditCallback != null) {
                    // Save is allowed for 1 to 20 characters, so emptying the field turns it off.
                    userInfoEditCallback.enableSave(userNameLength > 0 && userNameLength <= 20);
                }
            }
        });
        // Clearing goes through setText, so the watcher hides the icon and disables save.
        mBinding.ivClearUsername.setOnClickListener(view -> mBinding.etUserName.setText(""));
        // The stored name is set after the watcher is attached, so the counter, clear icon and
        // save state reflect it at once. With no stored name, the field stays empty and the
        // watcher does not run.
        KDAccountSingleton accountSingleton = KDAccountSingleton.getInstance();
        String username = accountSingleton.getUsername();
        if (!TextUtils.isEmpty(username)) {
            mBinding.etUserName.setText(username);
        }
    }

    @Override
    protected UserInfoEditPresenter createPresenter() {
        return null;
    }
}
