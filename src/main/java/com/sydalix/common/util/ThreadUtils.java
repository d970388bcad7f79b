/*
 * Sends work to the main thread through one shared Handler on the main looper, which both getters
 * return.
 */
package com.sydalix.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度工具
 */
public class ThreadUtils {

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static Handler getUiThreadHandler() {
        return sUiHandler;
    }

    public static Handler getMainHandler() {
        return sUiHandler;
    }

    /**
     * 在主线程执行；已在主线程时立即执行
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From other threads the runnable runs later, so the caller must not rely on it having
            // finished.
            sUiHandler.post(runnable);
        }
    }

    /**
     * 总是投递到主线程消息队列，稍后执行
     */
    public static void postOnUiThread(Runnable runnable) {
        sUiHandler.post(runnable);
    }
}
