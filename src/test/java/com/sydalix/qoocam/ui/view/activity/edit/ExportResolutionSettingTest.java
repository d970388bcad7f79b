package com.sydalix.qoocam.ui.view.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.AlbumTestSupport;
import com.sydalix.qoocam.ui.album.ShadowFFmpegReadVideoFormat;
import com.sydalix.qoocam.ui.album.ShadowVisualContext;
import com.sydalix.qoocam.ui.presenter.activity.setting.SettingPresenter;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.VideoSetHolder;
import com.sydalix.qoocam.ui.view.activity.home.AlbumActivity;
import com.sydalix.qoocam.ui.view.activity.home.CameraParamsSettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.SecondSettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * J24: the flat-video export resolution chosen in the legacy video settings is the one the legacy
 * 360 video editor then exports at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVisualContext.class, ShadowFFmpegReadVideoFormat.class})
public class ExportResolutionSettingTest {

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

    private static int rowOf(ListView list, int itemIndex) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ItemSettingBean) list.getAdapter().getItem(i)).mItemIndex == itemIndex) {
                return i;
            }
        }
        throw new AssertionError("no row " + itemIndex);
    }

    private static Intent next(android.app.Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void resolutionChosenInSettingsIsTheEditorsExportSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // an 8K video on the phone: the editor can export it flat at 4K or 2K
        File dir = new File(FileUtils.DOWNLOAD_DIR, "VID_20261216_101010");
        dir.mkdirs();
        AlbumTestSupport.writeVideo(new File(dir, "VID_20261216_101010.mp4"), 16, 7680, 3840);
        FileManager.getInstance().init();
        assertTrue("video not scanned", JobTestSupport.waitFor(() -> !FileManager.getInstance().getListLocalVideo().isEmpty()));

        // live view -> set -> video settings -> flat export resolution -> 2K (4K is the default)
        PreviewActivityNew preview = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(app, PreviewActivityNew.class)).setup().get();
        JobTestSupport.runFor(2_000);
        preview.findViewById(R.id.btn_set).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                next(preview, SettingActivity.class)).setup().get();
        JobTestSupport.runFor(1_000);
        ListView list = settings.findViewById(R.id.camera_setting);
        int videoSet = rowOf(list, SettingPresenter.VIDEO_SET);
        list.performItemClick(null, videoSet, list.getAdapter().getItemId(videoSet));
        SecondSettingActivity second = Robolectric.buildActivity(SecondSettingActivity.class,
                next(settings, SecondSettingActivity.class)).setup().get();
        JobTestSupport.runFor(500);
        ListView rows = second.findViewById(R.id.list_second_set_params);
        int res = rowOf(rows, VideoSetHolder.PLANE_VIDEO_RES);
        rows.performItemClick(null, res, rows.getAdapter().getItemId(res));
        CameraParamsSettingActivity params = Robolectric.buildActivity(CameraParamsSettingActivity.class,
                next(second, CameraParamsSettingActivity.class)).setup().get();
        ListView choices = params.findViewById(R.id.list_params);
        int twoK = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            TextView label = choices.getAdapter().getView(i, null, choices).findViewById(R.id.setting_item_name);
            if ("2K".contentEquals(label.getText())) {
                twoK = i;
            }
        }
        assertTrue("no 2K choice", twoK >= 0);
        choices.performItemClick(null, twoK, choices.getAdapter().getItemId(twoK));

        // back in the settings: the legacy album (the phone's), the video -> the 360 video editor
        settings.findViewById(R.id.btn_album).performClick();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                next(settings, AlbumActivity.class)).setup().get();
        JobTestSupport.runFor(2_000);
        while (shadowOf(album).getNextStartedActivity() != null) {
            // what the album asked for before the tap (permission prompts) is not ours
        }
        // the album opens on its photos tab; the user taps the videos tab
        ((TabLayout) album.findViewById(R.id.tl_tab)).getTabAt(1).select();
        JobTestSupport.runFor(500);
        GridView grid = album.findViewById(R.id.grid_album);
        assertTrue("the phone album lists no video", grid.getAdapter().getCount() > 0);
        // the grid holds the date header's cells before the video's
        Intent edit = null;
        for (int i = 0; edit == null && i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
            edit = shadowOf(album).getNextStartedActivity();
        }
        assertNotNull("no item of the album started an editor", edit);
        assertEquals(Edit360VideoActivity.class.getName(), edit.getComponent().getClassName());
        Edit360VideoActivity editor = Robolectric.buildActivity(Edit360VideoActivity.class, edit).setup().get();
        JobTestSupport.runFor(2_000);

        // save -> a platform -> export the flat video: the editor says at which size it saves
        editor.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        platforms.performItemClick(null, 0, platforms.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.style_dialog_title);
        assertEquals(editor.getString(R.string.album_export_popup_header_saving, "2K"), title.getText().toString());
    }
}
