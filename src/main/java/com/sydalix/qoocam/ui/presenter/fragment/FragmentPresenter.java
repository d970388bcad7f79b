/*
 * Presenter bound to FragmentCallback views that adds nothing to BasePresenter.
 */
package com.sydalix.qoocam.ui.presenter.fragment;

import com.sydalix.base.BasePresenter;
import com.sydalix.qoocam.ui.presenter.callback.FragmentCallback;

public class FragmentPresenter extends BasePresenter<FragmentCallback> {

}
