/*
 * Effect list built on EffectChoiceFragment. A choice marks the adapter position and asks
 * SpecialEffectChoicePresenter to load that effect's source. The presenter answers through the
 * SpecialEffectChoiceCallback methods implemented here. The presenter is attached in initData and
 * detached in onDestroyView, and effectSelected forwards to mCallBack cast to Callback, so the
 * owner's callback must implement Callback.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.presenter.callback.SpecialEffectChoiceCallback;
import com.sydalix.qoocam.ui.presenter.fragment.SpecialEffectChoicePresenter;
import com.sydalix.qoocam.ui.view.dialog.NewToast;

/**
 * 特效列表 Fragment
 */
public class SpecialEffectChoiceFragment extends EffectChoiceFragment implements SpecialEffectChoiceCallback {
    /**
     * Created on first use and then reused for each later show and dismiss.
     */
    private LoadingDialog mWaitingDialog;
    private SpecialEffectChoicePresenter mPresenter;

    public static SpecialEffectChoiceFragment newInstance(int iFragmentType) {
        final SpecialEffectChoiceFragment fragment = new SpecialEffectChoiceFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", iFragmentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new SpecialEffectChoicePresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    protected void onEffectChoice(int position) {
        // Taps arriving too soon after the previous one, as judged by isFastClick(400), are
        // dropped before the selection changes.
        if (TimeTools.isFastClick(400)) {
            return;
        }
        mFilerAdapter.setCurSelectPosition(position);
        mPresenter.loadEffectSource(position);
    }

    @Override
    public void setLoading(boolean isShow) {
        if (isShow) {
            if (mWaitingDialog == null) {
                mWaitingDialog = new LoadingDialog(getActivity());
                mWaitingDialog.setMessage(getString(R.string.common_popup_msg_loading));
                // Returning true for a back-key press consumes it, so the user cannot close the
                // loading dialog with back.
                mWaitingDialog.setOnKeyListener((dialog, keyCode, event) ->
                        event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK);
            }
            mWaitingDialog.show();
        } else {
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        NewToast.showCenterToast(getActivity(), msg);
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void effectSelected(String source, int position) {
        // The loading dialog is hidden first, then the result goes to the owner.
        setLoading(false);
        if (mCallBack != null) {
            ((Callback) mCallBack).effectSelected(source, position);
        }
    }

    @Override
    public void loadingFail() {
        showToast(getString(R.string.common_popup_msg_loading_failed));
    }

    /**
     * setEffectMode has an empty default, so implementers may leave it out.
     */
    public interface Callback extends FilterCallBack {
        void effectSelected(String source, int position);

        default void setEffectMode(int iMode, int resId) {
        }
    }

}
