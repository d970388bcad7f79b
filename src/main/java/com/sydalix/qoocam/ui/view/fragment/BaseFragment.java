/*
 * Base for fragments built on view binding with an optional presenter. onCreate builds the
 * presenter and then calls initData. onCreateView inflates the binding, then runs initView,
 * setListener and presenter attachment in that order. Subclasses may therefore use mBinding in
 * initView and setListener but not in initData.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;

public abstract class BaseFragment<T extends ViewBinding, U, V extends BasePresenter<U>> extends Fragment {

    protected V mPresenter;

    protected T mBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogU.i("onCreateView");

        mBinding = getViewBinding(inflater, container);
        mBinding.getRoot().setClickable(true);
        // The root is clickable and its touch listener returns true, so touches are consumed here
        // and do not fall through to views beneath this fragment.
        mBinding.getRoot().setOnTouchListener((View v, MotionEvent event) -> true);
        initView();
        setListener();
        if (mPresenter != null) {
            // The subclass must itself implement the presenter's view type U for this cast to
            // hold.
            mPresenter.attachView((U) this);
        }
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mBinding is null from here until the next onCreateView, so callbacks that outlive the
        // view must check it.
        mBinding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract T getViewBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract V createPresenter();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setListener();

    protected void onGlobalFragmentResult(Bundle bundle) {
    }

    protected void onMoreFragmentResult(String requestKey, Bundle result) {
    }
}
