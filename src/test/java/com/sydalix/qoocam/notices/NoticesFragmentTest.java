/*
 * Each test posts to the view model, then idles the paused main looper so the fragment's list
 * catches up, and lays the list out by hand before reading or tapping its rows. Posting, removing
 * and fading are all checked by the row count and the first row's text.
 */
package com.sydalix.qoocam.notices;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import kotlin.Unit;

/**
 * The notices a screen posts to its NoticeItemsViewModel show in the NoticesFragment list; a notice
 * already shown is not shown twice, a fading notice goes away, and the cancel button closes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NoticesFragmentTest {
    private NoticesFragment fragment;
    private NoticeItemsViewModel viewModel;

    @Before
    public void showFragment() {
        Util.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        fragment = NoticesFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        // The activity's ViewModelProvider hands back the one instance it holds for this class, so
        // the tests post to whatever model any caller in this activity gets from it.
        viewModel = new ViewModelProvider(activity).get(NoticeItemsViewModel.class);
    }

    private static NoticeItem notice(String text, boolean hideSelf) {
        // A new NoticeItem each call; the duplicate and remove checks below depend on notices of
        // equal text being matched by content, not by reference.
        return NoticeItem.build(text, NoticeItem.LEVEL_WARNING, builder -> {
            builder.setShouldAnimHideSelf(hideSelf);
            builder.setCanTouchCancel(true);
            builder.setCancelImmediately(true);
            builder.setStartDelay(1000);
            // The builder block is a Kotlin function type, so from Java it must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    private String shownText(int row) {
        RecyclerView list = fragment.requireView().findViewById(R.id.base_recycler);
        // No window lays the list out here; without this exact 1080x1920 measure and layout
        // getChildAt finds no rows. The row index counts attached children, which matches the
        // adapter position only while the list sits at its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_item_notice)).getText().toString();
    }

    @Test
    public void postedNoticeShowsOnceUntilItIsGone() {
        viewModel.addItemByNoContains(notice("SD card full", false));
        // The second post, equal in content, is passed over, so the count stays 1.
        viewModel.addItemByNoContains(notice("SD card full", false));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, fragment.getItemCount());
        assertEquals("SD card full", shownText(0));

        viewModel.removeItem(notice("SD card full", false));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, fragment.getItemCount());
        viewModel.addItemByNoContains(notice("SD card full", false));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, fragment.getItemCount());
    }

    @Test
    public void fadingNoticeGoesAway() {
        viewModel.addItem(notice("Battery low", true));
        viewModel.addItem(notice("Lens warning", false));
        // Moves the paused looper's clock 3 s, running each task due by then, delayed ones
        // included, so the fading notice finishes going away.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, fragment.getItemCount());
        assertEquals("Lens warning", shownText(0));
    }

    @Test
    public void cancelButtonClosesNotice() {
        viewModel.addItem(notice("HDMI removed", false));
        viewModel.addItem(notice("Lens warning", false));
        shadowOf(getMainLooper()).idle();
        // Called only for its layout, so row 0 exists to be tapped.
        shownText(0);
        RecyclerView list = fragment.requireView().findViewById(R.id.base_recycler);
        list.getChildAt(0).findViewById(R.id.iv_item_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, fragment.getItemCount());
        assertEquals("Lens warning", shownText(0));
    }
}
