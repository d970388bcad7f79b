/*
 * Guards worker-only code by throwing a RuntimeException when called on the Android main thread.
 */
package com.sydalix.meidacore.util;

import android.os.Looper;

public class ThreadUtil {
    public static void throwOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Should not run on main thread.");
        }
    }
}
