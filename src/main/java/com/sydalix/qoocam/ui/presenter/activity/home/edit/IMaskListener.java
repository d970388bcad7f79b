/*
 * Declares one no-argument method, setMaskListener, for implementers to provide.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

public interface IMaskListener {
    void setMaskListener();
}
