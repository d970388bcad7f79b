/*
 * Builds a ToningMenuWidget with two items: None, and Exposure, which is selected and enabled at
 * 20. It then fires the adapter's item-click listener on the Exposure row. Before the click, the
 * render parameters carry 20 in EXPOSURE's slot. After it, that slot is 0 and the kept edit info
 * marks the item as not open, so the tap changes both what is rendered and what is stored.
 */
package com.sydalix.qoocam.ui.album.widget.toning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.qoocam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The toning menu: a tap on its selected item turns that adjustment off, in what it renders and what it keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class ToningMenuWidgetTest {

    @Test
    public void tapOnTheSelectedItemTurnsItOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        ToningMenuWidget widget = new ToningMenuWidget(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(widget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // None, then Exposure: selected, on, at 20
        ArrayList<ToningData> items = new ArrayList<>(Arrays.asList(
                new ToningData(R.mipmap.icon_toning_none, R.mipmap.icon_toning_none_disable, 0, "None",
                        ToningData.ToningType.NONE, false, false, true, false),
                new ToningData(R.mipmap.icon_toning_expousure, R.mipmap.icon_toning_expousure_disable, 20, "Exposure",
                        ToningData.ToningType.EXPOSURE, false, true, true, true)));
        widget.updateData(items, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // getSecond() is the per-type value array, indexed by each ToningType's getPosition().
        assertEquals(20f, widget.getRenderWorkColorAdjustParams().getSecond()[ToningData.ToningType.EXPOSURE.getPosition()], 0f);

        // the row's tap, as the adapter hands it on
        RecyclerView list = widget.findViewById(R.id.rv_toning);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The listener is called directly with position 1, the row that is already selected, which
        // is the case under test; no touch event is simulated.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 1);

        assertEquals(0f, widget.getRenderWorkColorAdjustParams().getSecond()[ToningData.ToningType.EXPOSURE.getPosition()], 0f);
        // The edit info keeps the items in the order given, so index 1 is Exposure.
        assertFalse(widget.getMediaEditInfo().getSecond().get(1).getOpen());
    }
}
