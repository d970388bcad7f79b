// Stand-in for RangeSeekBar's com.jaygoo.widget.Utils (RangeSeekBar is not served by any registry).
package com.jaygoo.widget;

import android.content.Context;

/** Unit conversion. */
public class Utils {
    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dpValue) {
        if (context == null || Float.compare(dpValue, 0f) == 0) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
