/*
 * Hosts a RadioMenuBarWidget in a plain activity with an AppCompat theme and gives it three
 * options. It checks that its RecyclerView binds the three options in order. A click on the last
 * shown row must call the callback exactly once, with that row's adapter position and option text.
 */
package com.sydalix.qoocam.ui.album.widget.radioMenuBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The radio menu bar lists its options through its BaseQuickAdapter and reports the option tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class RadioMenuBarWidgetTest {

    @Test
    public void showsTheOptionsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        RadioMenuBarWidget widget = new RadioMenuBarWidget(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(widget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        List<String> selected = new ArrayList<>();
        // Each callback is logged as position:value, so order and content are checked in one
        // comparison.
        widget.setCallback((value, position) -> selected.add(position + ":" + value));

        widget.setOptions(new ArrayList<>(Arrays.asList("1080P", "2K", "4K")));
        // Selecting the first option on assignment goes through the adapter only, not the callback.
        assertTrue(selected.isEmpty());
        // Layout runs on the main looper; after idling, the list has child views to read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = widget.findViewById(R.id.rv_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // At least one row must be laid out, or the loop below would check nothing.
        assertTrue(list.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.cb_name)).getText().toString());
        }
        assertEquals(Arrays.asList("1080P", "2K", "4K"), shown);

        View last = list.getChildAt(list.getChildCount() - 1);
        // All three rows are shown, so this is position 2 and the expected log is "2:4K".
        int position = list.getChildAdapterPosition(last);
        last.performClick();

        assertEquals(Arrays.asList(position + ":" + Arrays.asList("1080P", "2K", "4K").get(position)), selected);
    }
}
