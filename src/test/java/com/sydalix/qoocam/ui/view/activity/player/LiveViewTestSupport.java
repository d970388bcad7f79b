package com.sydalix.qoocam.ui.view.activity.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.AlbumTestSupport;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.home.AlbumActivity;
import com.sydalix.qoocam.ui.view.activity.home.CameraParamsSettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.SecondSettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

/** The way the live view tests take: a connected camera, the live view, its shoot modes, and the legacy settings and album behind its set button. */
public final class LiveViewTestSupport {

    private LiveViewTestSupport() {
    }

    /** A rule: a camera stand-in on a new temporary DCIM folder, handed to the set-up, connected as the app connects it, then stopped. */
    public static TestRule connectedCamera(JobTestSupport.CameraSetUp setUp) {
        return connectedCamera(setUp, 257);
    }

    /** A rule: a camera stand-in on a new temporary DCIM folder, handed to the set-up, connected as a camera of the given type, then stopped. */
    public static TestRule connectedCamera(JobTestSupport.CameraSetUp setUp, int cameraType) {
        return JobTestSupport.cameraStandIn(standIn -> {
            setUp.accept(standIn);
            JobTestSupport.connectCameraStandIn(standIn, cameraType);
        });
    }

    /** A rule: a camera stand-in on a new temporary DCIM folder, connected as the app connects it, then stopped. */
    public static TestRule connectedCamera() {
        return connectedCamera(standIn -> { });
    }

    /** The live view's controller (to pause and resume it), the view opened as Android opens it and let run for the given time. */
    public static ActivityController<PreviewActivityNew> liveViewController(long settleMillis) throws InterruptedException {
        ActivityController<PreviewActivityNew> controller = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivityNew.class)).setup();
        JobTestSupport.runFor(settleMillis);
        return controller;
    }

    /** The live view opened as Android opens it, let run for the given time. */
    public static PreviewActivityNew openLiveView(long settleMillis) throws InterruptedException {
        return liveViewController(settleMillis).get();
    }

    /** Swipes the live view's shoot-mode picker to the last mode whose name matches. */
    public static void swipeToMode(PreviewActivityNew preview, Predicate<String> modeName) {
        RecyclerView picker = preview.findViewById(R.id.picker);
        List<?> modes = ((BaseQuickAdapter<?, ?>) picker.getAdapter()).getData();
        int mode = -1;
        for (int i = 0; i < modes.size(); i++) {
            if (modeName.test(((CameraShootMode) modes.get(i)).getModeName())) {
                mode = i;
            }
        }
        assertTrue(String.valueOf(modes), mode >= 0);
        picker.smoothScrollToPosition(mode);
    }

    /** A user who has granted what the app asks for (location, Bluetooth, storage). */
    public static void grantAppPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** A video of the given size on the phone (the app's download folder), once the app's file list has it. */
    public static File phoneVideo(int width, int height) throws Exception {
        File dir = new File(FileUtils.DOWNLOAD_DIR, "VID_20261216_101010");
        dir.mkdirs();
        File video = AlbumTestSupport.writeVideo(new File(dir, "VID_20261216_101010.mp4"), 16, width, height);
        FileManager.getInstance().init();
        assertTrue("video not scanned", JobTestSupport.waitFor(() -> !FileManager.getInstance().getListLocalVideo().isEmpty()));
        return video;
    }

    /** The legacy settings, opened from the live view's set button once the live view has run 2 s. */
    public static SettingActivity legacySettings() throws InterruptedException {
        PreviewActivityNew preview = openLiveView(2_000);
        preview.findViewById(R.id.btn_set).performClick();
        return JobTestSupport.next(SettingActivity.class);
    }

    /** The position of the row with the given id in a legacy settings list, or -1. */
    public static int rowOf(ListView list, int itemIndex) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ItemSettingBean) list.getAdapter().getItem(i)).mItemIndex == itemIndex) {
                return i;
            }
        }
        return -1;
    }

    /** In the legacy settings: the row with the given id, then (its screen run for the given time) the sub-row, then the choice so labelled. */
    public static void pickLegacyOption(SettingActivity settings, int settingsRow, long settleMillis, int row, String choice)
            throws InterruptedException {
        ListView list = settings.findViewById(R.id.camera_setting);
        int first = rowOf(list, settingsRow);
        assertTrue("no row " + settingsRow, first >= 0);
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        SecondSettingActivity second = JobTestSupport.next(SecondSettingActivity.class);
        JobTestSupport.runFor(settleMillis);
        ListView rows = second.findViewById(R.id.list_second_set_params);
        int sub = rowOf(rows, row);
        assertTrue("no row " + row, sub >= 0);
        rows.performItemClick(null, sub, rows.getAdapter().getItemId(sub));
        CameraParamsSettingActivity params = JobTestSupport.next(CameraParamsSettingActivity.class);
        ListView choices = params.findViewById(R.id.list_params);
        // the user taps the choice with that label
        int picked = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            TextView label = choices.getAdapter().getView(i, null, choices).findViewById(R.id.setting_item_name);
            if (choice.contentEquals(label.getText())) {
                picked = i;
            }
        }
        assertTrue("no " + choice + " choice", picked >= 0);
        choices.performItemClick(null, picked, choices.getAdapter().getItemId(picked));
    }

    /** The legacy album, opened from the legacy settings' album button and let run 2 s. */
    public static AlbumActivity legacyAlbum(SettingActivity settings) throws InterruptedException {
        settings.findViewById(R.id.btn_album).performClick();
        AlbumActivity album = JobTestSupport.next(AlbumActivity.class);
        JobTestSupport.runFor(2_000);
        return album;
    }

    /**
     * The legacy 360 video editor on the phone album's video: the album opened from the legacy
     * settings, its videos tab, the video tapped; the editor opened as Android opens it, run 2 s.
     */
    public static Edit360VideoActivity legacyVideoEditor(SettingActivity settings) throws InterruptedException {
        AlbumActivity album = legacyAlbum(settings);
        // the album opens on its photos tab; the user taps the videos tab
        JobTestSupport.tap(((TabLayout) album.findViewById(R.id.tl_tab)).getTabAt(1).view);
        JobTestSupport.runFor(500);
        assertTrue("the phone album lists no video", ((GridView) album.findViewById(R.id.grid_album)).getAdapter().getCount() > 0);
        // the grid holds the date header's cells before the video's
        Intent edit = tapUntilStarted(album, Edit360VideoActivity.class);
        assertNotNull("no item of the album started the editor", edit);
        Edit360VideoActivity editor = Robolectric.buildActivity(Edit360VideoActivity.class, edit).setup().get();
        JobTestSupport.runFor(2_000);
        return editor;
    }

    /** Switches the legacy album to another source: its title, then the dialog's button of the given id. */
    public static void switchAlbum(AlbumActivity album, int button) {
        album.findViewById(R.id.layout_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    /** Taps the album grid's items in turn until one starts the given screen (what was started before is not ours); its intent, or null. */
    public static Intent tapUntilStarted(AlbumActivity album, Class<? extends Activity> screen) {
        GridView grid = album.findViewById(R.id.grid_album);
        JobTestSupport.drain();
        Intent play = null;
        for (int i = 0; play == null && i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
            for (Intent started = shadowOf(album).getNextStartedActivity(); started != null;
                    started = shadowOf(album).getNextStartedActivity()) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                    play = started;
                }
            }
        }
        return play;
    }
}
