/*
 * Reports whether the camera is recording a movie through a state client fetched once, at
 * construction, from a weakly held session; every failure path answers false.
 */
package com.sydalix.xeme.sbc.state;

import com.icatch.wificam.customer.ICatchWificamState;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.sydalix.xeme.sbc.session.ISDKSession;

import java.lang.ref.WeakReference;

public class State {
    private WeakReference<ISDKSession> mSDKSessionRef;
    private ICatchWificamState mCameraState;

    public State(ISDKSession sdkSession) {
        mSDKSessionRef = new WeakReference<>(sdkSession);
        try {
            mCameraState = mSDKSessionRef.get().getSDKSession().getStateClient();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
    }

    public boolean isMovieRecording() {
        // A cleared weak reference or a failed client lookup in the constructor leaves nothing
        // usable to ask, so report not recording.
        if (mSDKSessionRef.get() == null || mCameraState == null) {
            return false;
        }
        try {
            return mCameraState.isMovieRecording();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        return false;
    }
}
