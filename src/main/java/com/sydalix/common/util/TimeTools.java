/*
 * Throttles repeated clicks with one shared timestamp, lastClickTime. Every method here reads or
 * writes it under the class lock, so all callers share one window.
 */
package com.sydalix.common.util;

/**
 * 点击时间间隔工具类
 */

public class TimeTools {

    private static long lastClickTime;
    /**
     * 判断两次点击的时间间隔（默认1000毫秒）
     *
     * @return
     */
    public static boolean isFastClick() {
        synchronized (TimeTools.class) {  //同步处理并发点击
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            // A rejected click does not move the stamp. If a click is accepted at 5000 ms, a call
            // at 5600 returns true and the next at 6000 returns false.
            if (timeD < 1000) {//1秒内视为快速点击无效
                return true;
            }
            lastClickTime = time;
            return false;
        }

    }

    public static synchronized void setLastClickTime(long time) {
        lastClickTime = time;
    }

    public static synchronized void setLastClickTime() {
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 判断两次点击的时间间隔
     *
     * @param minimum 时间间隔，单位毫秒
     * @return
     */
    public static synchronized boolean isFastClick(int minimum) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < minimum) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static synchronized boolean isFastIntervalClick(int intervalTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Unlike isFastClick, the stamp moves on every call, so steady rapid clicks keep being
        // rejected.
        lastClickTime = time;
        return timeD < intervalTime;
    }
}
