package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.AccountPresenter;

/**
 * Base for commands that replay a request on an AccountPresenter.
 */
public abstract class ProxyAccountPresenter extends ProxyPresenter<AccountPresenter> {
    public ProxyAccountPresenter(AccountPresenter accountPresenter) {
        super(accountPresenter);
    }
}
