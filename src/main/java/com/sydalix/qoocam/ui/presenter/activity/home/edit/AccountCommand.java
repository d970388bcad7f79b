package com.sydalix.qoocam.ui.presenter.activity.home.edit;

/**
 * A request kept for replay: after a token refresh (code 90005) execute sends it again with the
 * arguments it was given.
 */
public interface AccountCommand {
    void execute();
}
