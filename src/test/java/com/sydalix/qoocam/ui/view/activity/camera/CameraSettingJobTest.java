package com.sydalix.qoocam.ui.view.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the live view, the settings button opens the camera settings; picking another
 * auto-sleep time there sets it on the camera stand-in, which then reports the new value; the
 * anti-flicker choices name their frequencies, the auto-sleep and power-off rows their times, the
 * fan row and its choices the fan modes, and the one tapped is set on the camera; rows and
 * choices are tapped through the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CameraSettingJobTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> {
        standIn = s;
        // a camera with an anti-flicker setting
        s.functionSupport.add("function_light_frequency");
    });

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

    /** Every text shown under the view, each followed by '|'. */
    private static String shown(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void settingsButtonChangesAnOptionOnTheCamera() throws Exception {
        PreviewActivityNew preview = LiveViewTestSupport.openLiveView(5_000);
        JobTestSupport.tap(preview.findViewById(R.id.fl_setting));
        CameraSettingActivity settings = JobTestSupport.next(CameraSettingActivity.class);
        JobTestSupport.runFor(5_000);
        RecyclerView rows = settings.findViewById(R.id.mRecyclerView);
        // the anti-flicker row shows the frequency the camera holds (50 Hz), and its list both choices
        View flicker = row(settings.getWindow().getDecorView(), "50Hz");
        assertNotNull(shown(rows), flicker);
        JobTestSupport.tap(flicker);
        JobTestSupport.runFor(2_000);
        Dialog choices = ShadowDialog.getLatestDialog();
        assertNotNull(JobTestSupport.findText(choices.findViewById(R.id.dialog_recyclerView), "50Hz"));
        assertNotNull(JobTestSupport.findText(choices.findViewById(R.id.dialog_recyclerView), "60Hz"));
        choices.dismiss();
        // the user scrolls down the list to the auto-sleep row
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        JobTestSupport.runFor(5_000);
        View sleep = row(settings.getWindow().getDecorView(), settings.getString(R.string.setting_label_auto_sleep));
        assertNotNull(sleep);
        // the auto-sleep and power-off rows name the times the camera holds (1 and 5 minutes)
        assertNotNull(shown(sleep), JobTestSupport.findText(sleep, settings.getString(R.string.common_label_minute_1)));
        View powerOff = row(settings.getWindow().getDecorView(), settings.getString(R.string.camera_setting_label_power_off));
        assertNotNull(shown(powerOff), JobTestSupport.findText(powerOff, settings.getString(R.string.common_label_minute_5)));
        // the fan row names the mode the camera holds (auto)
        View fan = row(settings.getWindow().getDecorView(), settings.getString(R.string.camera_setting_camera_fan));
        assertNotNull(shown(fan), JobTestSupport.findText(fan, settings.getString(R.string.camera_param_label_auto)));
        JobTestSupport.tap(sleep);
        JobTestSupport.runFor(5_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView list = dialog.findViewById(R.id.dialog_recyclerView);
        assertEquals(settings.getString(R.string.camera_setting_opt_never) + "|" + settings.getString(R.string.common_label_second_30) + "|"
                + settings.getString(R.string.common_label_minute_1) + "|" + settings.getString(R.string.common_label_minute_5) + "|", shown(list));
        Object before = standIn.reportedOption("_sleepTime");
        JobTestSupport.tap(list.getChildAt(list.getChildCount() - 1));
        JobTestSupport.waitFor(() -> !before.equals(standIn.reportedOption("_sleepTime")));
        // the last choice in the list is the longest auto-sleep time
        assertEquals("300", String.valueOf(standIn.reportedOption("_sleepTime")));
        // the fan row's choices name the camera's fan modes; the one tapped is set on the camera
        JobTestSupport.tap(row(settings.getWindow().getDecorView(), settings.getString(R.string.camera_setting_camera_fan)));
        RecyclerView fans = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recyclerView);
        assertEquals(settings.getString(R.string.camera_param_label_auto) + "|" + settings.getString(R.string.setting_label_fan_open) + "|", shown(fans));
        JobTestSupport.tap(fans.getChildAt(1));
        JobTestSupport.waitFor(() -> "enable".equals(standIn.reportedOption("_fanSwitch")));
        assertEquals("enable", standIn.reportedOption("_fanSwitch"));
    }
}
