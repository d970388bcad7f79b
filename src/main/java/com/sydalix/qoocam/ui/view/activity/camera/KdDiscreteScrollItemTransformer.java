/*
 * Scales the items of a discrete scroll view through ScaleTransformer and then makes each item's
 * title bold; the shared INSTANCE can be reused across views.
 */
package com.sydalix.qoocam.ui.view.activity.camera;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

/**
 * 参数调节View 大小转换控制
 */
public class KdDiscreteScrollItemTransformer extends ScaleTransformer {

    public static final KdDiscreteScrollItemTransformer INSTANCE = new KdDiscreteScrollItemTransformer();

    @Override
    public final void transformItem(View item, float position) {
        super.transformItem(item, position);
        // Every item layout needs a tv_title view, otherwise findViewById returns null and
        // setTypeface throws.
        TextView title = item.findViewById(R.id.tv_title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
