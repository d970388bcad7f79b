package com.sydalix.qoocam.ui.view.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.presenter.activity.setting.SettingPresenter;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.VideoSetHolder;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The flat-video export resolution chosen in the legacy video settings is the one the legacy
 * 360 video editor then exports at; the export is then shared to the platform picked (Facebook, whose
 * app this phone lacks, as the editor's notice says).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ExportResolutionSettingTest {

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera();

    @Test
    public void resolutionChosenInSettingsIsTheEditorsExportSize() throws Exception {
        LiveViewTestSupport.grantAppPermissions();
        // on a phone the public DCIM folder lies in the shared storage the file provider serves
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC).getParentFile().getParentFile().toPath());
        // an 8K video on the phone: the editor can export it flat at 4K or 2K
        LiveViewTestSupport.phoneVideo(7680, 3840);

        // live view -> set -> video settings -> flat export resolution -> 2K (4K is the default)
        SettingActivity settings = LiveViewTestSupport.legacySettings();
        JobTestSupport.runFor(1_000);
        LiveViewTestSupport.pickLegacyOption(settings, SettingPresenter.VIDEO_SET, 500, VideoSetHolder.PLANE_VIDEO_RES, "2K");

        // back in the settings: the legacy album (the phone's), the video -> the 360 video editor
        Edit360VideoActivity editor = LiveViewTestSupport.legacyVideoEditor(settings);

        // the tool bar under the picture: Speed opens its panel (back and the speeds) in the bar's place
        View tools = editor.findViewById(R.id.video_edit_set);
        View speeds = editor.findViewById(R.id.layout_speed_set);
        assertFalse("the speed panel shows before Speed is tapped", speeds.isShown());
        View speedTool = editor.findViewById(R.id.btn_speed);
        TextView speedWord = JobTestSupport.findText(speedTool, editor.getString(R.string.album_edit_label_speed));
        assertNotNull("the Speed tool reads no 'Speed'", speedWord);
        JobTestSupport.assertOnScreen(speedWord);
        JobTestSupport.tap(speedTool.findViewById(R.id.layout_content));
        TextView[] speed = new TextView[1];
        assertTrue("no speed 2x", JobTestSupport.waitFor(2_000, () -> (speed[0] = JobTestSupport.findText(speeds, "2x")) != null));
        JobTestSupport.assertOnScreen(speed[0]);
        assertFalse("the tools still show over the speeds", tools.isShown());
        // back: the tools again
        JobTestSupport.runFor(1_000);
        JobTestSupport.tap(editor.findViewById(R.id.btn_speed_back));
        assertFalse("the speed panel stays after back", speeds.isShown());
        JobTestSupport.assertOnScreen(editor.findViewById(R.id.btn_trim));
        JobTestSupport.runFor(1_000);

        // save -> a platform -> export the flat video: the editor says at which size it saves
        JobTestSupport.tap(editor.findViewById(R.id.btn_save));
        GridView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        platforms.performItemClick(null, 0, platforms.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        // the share sheet's caption field is as wide as the sheet
        JobTestSupport.tapField(ShadowDialog.getLatestDialog().findViewById(R.id.et_video_caption));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.style_dialog_title);
        assertEquals(editor.getString(R.string.album_export_popup_header_saving, "2K"), title.getText().toString());

        // once saved it goes to Facebook's app, which this phone lacks: the editor's notice names it
        String notInstalled = editor.getString(R.string.album_export_popup_msg_not_installed,
                editor.getString(R.string.common_platform_label_facebook));
        // the notice is a row of the list over the picture, read where it is shown
        ListView notices = editor.findViewById(R.id.lv_noticetion);
        TextView[] row = new TextView[1];
        assertTrue("no notice " + notInstalled, JobTestSupport.waitFor(60_000,
                () -> (row[0] = JobTestSupport.findText(notices, notInstalled)) != null));
        JobTestSupport.assertOnScreen(row[0]);
    }
}
