/*
 * Declares how an effect chooser reports a selection by title and index, a loading failure, and
 * finishing.
 */
package com.sydalix.qoocam.ui.presenter.callback;

import com.sydalix.base.BaseCallback;

public interface SpecialEffectChoiceCallback extends BaseCallback {
    void effectSelected(String title, int selected);
    void loadingFail();
    void finish();
}
