/*
 * Maps a millisecond duration onto Toast's two lengths. Exactly 2000 ms still shows the short
 * length, and 2001 ms is the first value shown as long.
 */
package com.sydalix.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示条：显示时长以毫秒给出，超过 2 秒按长提示显示
 */
public class AppToast {

    public static void show(Context context, CharSequence msg, int durationMs) {
        Toast.makeText(context, msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
