package com.sydalix.qoocam.ui.view.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * J5: from the live view, the settings button opens the camera settings; picking another
 * auto-sleep time there sets it on the camera stand-in, which then reports the new value.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        JobTestSupport.connectCameraStandIn(standIn);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** The row (a direct child of a list) holding a text view with the given text. */
    private static View row(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return group instanceof RecyclerView ? group.getChildAt(i) : found;
                }
            }
        }
        return null;
    }



    @Test
    public void settingsButtonChangesAnOptionOnTheCamera() throws Exception {
        PreviewActivityNew preview = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivityNew.class)).setup().get();
        JobTestSupport.runFor(5_000);
        preview.findViewById(R.id.fl_setting).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CameraSettingActivity.class.getName(), next.getComponent().getClassName());

        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class, next).setup().get();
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
