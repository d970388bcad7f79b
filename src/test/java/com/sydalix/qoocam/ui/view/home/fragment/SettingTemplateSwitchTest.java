package com.sydalix.qoocam.ui.view.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.edit.EditTemplateFileActivity;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.test.ColorHueActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's Settings tab, with the camera stand-in connected, switched by its hidden password
 * "template": the legacy 360 editor's Template tool opens the template file screen, which adds a
 * step, saves a template of the type picked, and sets its colour with bars that drag by steps. A
 * class of its own (its own JVM): the live view, album and editors it leaves open would be brought
 * back by the next test's Home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTemplateSwitchTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        SettingsTestSupport.keepTestProcess();
        standIn = s;
    });

    @Test
    public void templatePasswordOpensTheTemplateFileScreenFromThe360Editor() throws Exception {
        LiveViewTestSupport.grantAppPermissions();
        LiveViewTestSupport.phoneVideo(1920, 960);
        HomeActivity home = SettingsTestSupport.homeWithCamera(standIn);
        RecyclerView list = SettingsTestSupport.openSettingsTab(home);
        // six quick taps on the tab's title ask for a password; "template" gives the 360 editor its Template tool
        for (int i = 0; i < 6; i++) {
            JobTestSupport.tap(((View) list.getParent()).findViewById(R.id.tv_title));
        }
        TipsDialog prompt = (TipsDialog) ShadowDialog.getLatestDialog();
        JobTestSupport.tapField(prompt.getBinding().etPassword);
        prompt.getBinding().etPassword.setText("template");
        JobTestSupport.tapPrompt(prompt.getBinding().tvConfirm);
        Edit360VideoActivity editor = LiveViewTestSupport.legacyVideoEditor(LiveViewTestSupport.legacySettings());
        JobTestSupport.tap(editor.findViewById(R.id.btn_export_template).findViewById(R.id.layout_content));
        assertTrue("no template file screen", JobTestSupport.waitFor(() -> shadowOf(editor.getApplication()).peekNextStartedActivity() != null));

        // it opens on 10 s; a step added, a name and the type "Type 3" picked, Save writes the template
        EditTemplateFileActivity screen = JobTestSupport.next(EditTemplateFileActivity.class);
        assertEquals("10", ((EditText) screen.findViewById(R.id.edit_duration)).getText().toString());
        JobTestSupport.tap(screen.findViewById(R.id.btn_add_step));
        ListView steps = screen.findViewById(R.id.list_actions);
        assertEquals(2, steps.getChildCount());
        assertNotNull("no step description", JobTestSupport.findText(steps, screen.getString(R.string.edit_template_description_0)));
        JobTestSupport.tapField(screen.findViewById(R.id.edit_name));
        ((EditText) screen.findViewById(R.id.edit_name)).setText("walk");
        JobTestSupport.tap(screen.findViewById(R.id.spinner_type));
        HomeStart.tap(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView(), "Type 3");
        JobTestSupport.runFor(100); // the list takes the tap once its row has shown pressed
        JobTestSupport.tap(screen.findViewById(R.id.btn_save_template));
        VideoTemplate saved = VideoTemplate.parseFrom(FileUtils.ROOT_DIR + "/walk.template");
        assertEquals(3, saved.getType());
        assertEquals(2, saved.getAdjustments().size());

        // Set color: each bar dragged a quarter of the screen moves by part of its range, not to its end
        JobTestSupport.drain();
        JobTestSupport.tap(screen.findViewById(R.id.btn_set_color));
        ColorHueActivity color = JobTestSupport.next(ColorHueActivity.class);
        for (int bar : new int[] {R.id.bar_hue, R.id.bar_lightness, R.id.bar_saturation}) {
            SeekBar seekBar = color.findViewById(bar);
            JobTestSupport.drag(seekBar, seekBar.getRootView().getWidth() / 4f);
            assertTrue(seekBar.getProgress() + " of " + seekBar.getMax(), seekBar.getProgress() > seekBar.getMax() / 2 && seekBar.getProgress() < seekBar.getMax());
        }
    }
}
