package com.sydalix.qoocam.ui.view.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J5: from the live view, the settings button opens the camera settings; picking another
 * auto-sleep time there sets it on the camera stand-in, which then reports the new value.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingJobTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> standIn = s);

    /** The row (a direct child of a list) holding the shown text (the text view where no list holds it), or null. */
    private static View row(View root, String text) {
        View row = JobTestSupport.findText(root, text);
        for (View v = row; v != null && v != root && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) {
                row = v;
            }
        }
        return row;
    }

    @Test
    public void settingsButtonChangesAnOptionOnTheCamera() throws Exception {
        PreviewActivityNew preview = LiveViewTestSupport.openLiveView(5_000);
        preview.findViewById(R.id.fl_setting).performClick();
        CameraSettingActivity settings = JobTestSupport.next(CameraSettingActivity.class);
        JobTestSupport.runFor(5_000);
        // the user scrolls down the list to the auto-sleep row
        RecyclerView rows = settings.findViewById(R.id.mRecyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        JobTestSupport.runFor(5_000);
        View sleep = row(settings.getWindow().getDecorView(), settings.getString(R.string.setting_label_auto_sleep));
        assertNotNull(sleep);
        sleep.performClick();
        JobTestSupport.runFor(5_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView list = dialog.findViewById(R.id.dialog_recyclerView);
        Object before = standIn.reportedOption("_sleepTime");
        list.getChildAt(list.getChildCount() - 1).performClick();
        JobTestSupport.waitFor(() -> !before.equals(standIn.reportedOption("_sleepTime")));
        // the last choice in the list is the longest auto-sleep time
        assertEquals("600", String.valueOf(standIn.reportedOption("_sleepTime")));
    }
}
