/*
 * Counts calls, and once at least a second has passed since the window began, returns the calls
 * per second and starts a new window.
 */
package com.sydalix.common.util;

import android.os.SystemClock;

/**
 * 帧率采样：每次到帧调用 speedSamplerAdd，每满一秒返回这一秒的帧率，其余时候返回 0
 */
public class SpeedSampler {

    private static final long PERIOD_MS = 1000;

    private long mStartTime = -1;
    private int mCount = 0;

    public float speedSamplerAdd() {
        long now = SystemClock.elapsedRealtime();
        if (mStartTime < 0) {
            mStartTime = now;
        }
        mCount++;
        long elapsed = now - mStartTime;
        if (elapsed >= PERIOD_MS) {
            // E.g. 31 calls over 1033 ms give about 30.0.
            float speed = mCount * 1000f / elapsed;
            mStartTime = now;
            mCount = 0;
            return speed;
        }
        return 0;
    }
}
