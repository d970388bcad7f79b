/*
 * Sets all four margins of a view whose layout params support margins, and does nothing otherwise.
 */
package com.sydalix.common.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View 布局参数工具
 */
public class ViewUtils {

    /**
     * 设置 View 的四边外边距（左、上、右、下，像素）
     */
    public static void setLayoutParams(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
            margin.setMargins(left, top, right, bottom);
            // Start and end margins override left and right once resolved, so they are set from
            // left and right as well.
            margin.setMarginStart(left);
            margin.setMarginEnd(right);
            view.setLayoutParams(margin);
        }
    }
}
