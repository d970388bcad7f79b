/*
 * Converts dp to whole pixels; the int cast truncates, so 2.7 px becomes 2.
 */
package com.sydalix.qoocam.ui.album.widget.wheelview;

import android.content.res.Resources;
import android.util.TypedValue;

class Utils {

    static int convertToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
