/*
 * Declares the loading, notice, warning and data-refresh notifications a linked third-party
 * accounts screen receives.
 */
package com.sydalix.qoocam.ui.presenter.callback;

public interface TrdPartyAccountsViewCallback {
        void showLoadingDialog(String message);
        void dismissLoadingDialog();
        void showNotice(String text, int type);
        void showWarningDialog(String text);
        void notifyAccountsDataChanged();
    }
