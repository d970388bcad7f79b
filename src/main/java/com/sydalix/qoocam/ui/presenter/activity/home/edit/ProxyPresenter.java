/*
 * Base AccountCommand that keeps the presenter its subclasses call in execute.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

public abstract class ProxyPresenter<T> implements AccountCommand {
    protected T mPresenter;
    public ProxyPresenter(T presenter) {
        mPresenter = presenter;
    }
}
