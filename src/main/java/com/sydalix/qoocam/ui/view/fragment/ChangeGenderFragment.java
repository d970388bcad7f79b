/*
 * Shows three gender choices and marks the selected one with a check icon at its end. The host's
 * save button is enabled only while the selection differs from the gender stored on the account.
 * The selection uses the codes "M", "F" and "U", survives recreation through the saved state, and
 * is read by the host through getSelectGender.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentChangeGenderBinding;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoEditCallback;

public class ChangeGenderFragment extends BaseFragment<FragmentChangeGenderBinding, UserInfoEditCallback, UserInfoEditPresenter> {

    private static final String KEY_SAVE_GENDER = "Gender";

    private UserInfoEditCallback userInfoEditCallback;

    /**
     * Gender stored on the account: the baseline that decides whether save is on.
     */
    private String mGender;

    /**
     * Current choice. It equals mGender until a tap, unless a value was saved and restored.
     */
    private String selectGender;

    public String getSelectGender() {
        return selectGender;
    }

    @Override
    protected FragmentChangeGenderBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentChangeGenderBinding.inflate(inflater, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(KEY_SAVE_GENDER, selectGender);
        super.onSaveInstanceState(outState);
    }


    /**
     * A saved choice wins over the account value, and a missing key falls back to it. A value
     * other than M, F or U marks no row.
     */
    private void initView(@Nullable Bundle savedInstanceState) {
        KDAccountSingleton accountSingleton = KDAccountSingleton.getInstance();
        mGender = accountSingleton.getGender();
        if (savedInstanceState == null) {
            selectGender = mGender;
        } else {
            selectGender = savedInstanceState.getString(KEY_SAVE_GENDER, mGender);
        }
        if ("M".equals(selectGender)) {
            setTvDrawableEnd(mBinding.tvMan, R.drawable.icon_sell);
        } else if ("F".equals(selectGender)) {
            setTvDrawableEnd(mBinding.tvFemale, R.drawable.icon_sell);
        } else if ("U".equals(selectGender)) {
            setTvDrawableEnd(mBinding.tvSecrecy, R.drawable.icon_sell);
        }
    }

    /**
     * Puts the drawable in the end slot and empties the other three slots. setBounds is needed
     * because setCompoundDrawablesRelative draws with the drawable's own bounds, which start
     * empty; a drawable that fails to load leaves the row unchanged.
     */
    private void setTvDrawableEnd(TextView tvGender, @DrawableRes int resId) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextViewCompat.setCompoundDrawablesRelative(tvGender, null, null, drawable, null);
        }
    }

    @Override
    protected void initView() {
        // Only a host context implementing UserInfoEditCallback receives save updates.
        if (mBinding.getRoot().getContext() instanceof UserInfoEditCallback) {
            userInfoEditCallback = (UserInfoEditCallback) mBinding.getRoot().getContext();
        }
    }

    @Override
    protected void setListener() {
        mBinding.tvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSaveEnable("M");
                checkSelect(mBinding.tvMan);
            }
        });
        mBinding.tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSaveEnable("F");
                checkSelect(mBinding.tvFemale);
            }
        });
        mBinding.tvSecrecy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSaveEnable("U");
                checkSelect(mBinding.tvSecrecy);
            }
        });
    }

    /**
     * Save is on only when the tapped code differs from the account's. With the account at "M",
     * tapping Female enables it and tapping Man again disables it. A null account gender makes
     * every tap enable save.
     */
    private void updateSaveEnable(String sex) {
        selectGender = sex;
        if (userInfoEditCallback != null) {
            userInfoEditCallback.enableSave(!selectGender.equals(mGender));
        }
    }

    /**
     * Every row's end icon is replaced by a transparent shape before the chosen row gets the
     * check, so exactly one row is marked.
     */
    private void checkSelect(TextView tvGender) {
        setTvDrawableEnd(mBinding.tvMan, R.drawable.shape_transparent);
        setTvDrawableEnd(mBinding.tvFemale, R.drawable.shape_transparent);
        setTvDrawableEnd(mBinding.tvSecrecy, R.drawable.shape_transparent);
        setTvDrawableEnd(tvGender, R.drawable.icon_sell);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected UserInfoEditPresenter createPresenter() {
        return null;
    }
}
