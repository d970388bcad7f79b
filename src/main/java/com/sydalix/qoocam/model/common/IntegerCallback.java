/*
 * Base callback with an Integer error code: start and progress are ignored, failures are logged,
 * and subclasses must implement onSuccess.
 */
package com.sydalix.qoocam.model.common;

import com.sydalix.common.util.LogU;

public abstract class IntegerCallback extends AbsCallback<Integer> {

    @Override
    public void onStart() {
    }

    @Override
    public void onFailed(Integer errCode) {
        LogU.e("ErrCode is -----> " + errCode);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public abstract void onSuccess();
}
