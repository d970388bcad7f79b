package com.sydalix.qoocam.ui.view.home;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.template.TemplateBean;
import com.sydalix.qoocam.ui.album.AlbumTestSupport;
import com.sydalix.qoocam.ui.album.activity.SelectMediaActivity;
import com.sydalix.qoocam.ui.album.activity.SimpleEditVideoActivity;
import com.sydalix.qoocam.ui.album.data.MediaEditInfo;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.album.repository.video.ToningRepository;
import com.sydalix.qoocam.ui.album.utils.TemplateConverter;
import com.sydalix.qoocam.ui.album.viewmodel.MediaViewModel;
import com.sydalix.qoocam.ui.album.viewmodel.SimpleEditVideoViewModel;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem;
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog;
import com.sydalix.qoocam.ui.album.widget.toning.ToningData;
import com.sydalix.qoocam.ui.view.activity.edit.LoadTemplateActivity;
import com.sydalix.qoocam.ui.view.activity.home.SelectMaterialActivity;
import com.sydalix.qoocam.ui.view.activity.home.TemplateDetailsActivity;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;
import com.sydalix.qoocam.ui.view.home.fragment.HomeFragment;
import com.sydalix.qoocam.ui.view.home.fragment.MediaSource;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Home tab lists the stand-in's templates; one opens to its details, and "experience" goes on to pick media and
 * into the editor; one whose files the server lacks tells the download failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateFlowTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = HomeStart.startBackend();
        HomeStart.grantStartPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void templateOpensToItsDetailsAndOnToMedia() throws Exception {
        // a 16 s phone video with its own sound (the templates take 5 s and 15 s at least)
        File dir = new File(FileUtils.DOWNLOAD_DIR, "VID_20261216_101010");
        dir.mkdirs();
        AlbumTestSupport.writeVideo(new File(dir, "VID_20261216_101010.mp4"), 16, 3840, 1920, 480, true);
        HomeActivity home = HomeStart.home();
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName())
                .requireView().findViewById(R.id.recyclerview);
        assertTrue("no templates listed", waitFor(() -> {
            HomeStart.layout(home);
            return JobTestSupport.findText(list, "City walk") != null;
        }));
        // header (the banner) and the stand-in's three templates
        assertEquals(4, list.getAdapter().getItemCount());
        // each template shows the length its export takes (its source's 5 s)
        for (String name : new String[] {"City walk", "Tiny planet", "Time tunnel"}) {
            View template = list.findContainingItemView(JobTestSupport.findText(list, name));
            assertEquals(name, "00:05", ((TextView) template.findViewById(R.id.template_time)).getText().toString());
        }

        // a template the stand-in names no files for: its Experience tells the download failed and goes nowhere
        JobTestSupport.drain();
        HomeStart.tap(list, "Tiny planet");
        TemplateDetailsActivity lacking = JobTestSupport.next(TemplateDetailsActivity.class);
        JobTestSupport.tap(lacking.findViewById(R.id.btn_experience));
        String failed = lacking.getString(R.string.album_main_popup_msg_download_failed);
        assertTrue("no 'Download failed'", waitFor(() -> JobTestSupport.findText(lacking.getWindow().getDecorView(), failed) != null));
        assertTrue(JobTestSupport.started().isEmpty());
        JobTestSupport.tap(lacking.findViewById(R.id.title_details_back));
        Thread.sleep(1_000); // back on the list (it drops a tap within 1 s of the last)

        HomeStart.tap(list, "City walk");
        TemplateDetailsActivity details = JobTestSupport.next(TemplateDetailsActivity.class);
        assertEquals("City walk", ((TextView) details.findViewById(R.id.template_name)).getText().toString());
        assertEquals("Walk forward", ((TextView) details.findViewById(R.id.shoot_method)).getText().toString());
        // its video's bar spans its row
        JobTestSupport.assertSpansRow(details.findViewById(R.id.details_seekbar));
        // its guide video (the stand-in's sample1.mp4) seeks where its bar is tapped, and the bar follows it
        HomeStart.assertBarSeeksAndFollows(((VideoImageView) details.findViewById(R.id.template_details_video_image)).getAutoVideoView(),
                details.findViewById(R.id.details_seekbar), "sample1.mp4");

        // The details screen fetches the template's files and its music from the stand-in.
        assertTrue("template not downloaded", waitFor(() -> new File(FileUtils.TEMPLATE_DIR, "template1.dot").isFile()
                && new File(FileUtils.TEMPLATE_DIR, "template1.json").isFile() && new File(FileUtils.TEMPLATE_DIR, "music1.m4a").isFile()));
        JobTestSupport.tap(details.findViewById(R.id.btn_experience));

        // the phone video is picked and opens in the editor with the template
        MediaManager.Companion.getInstance().init();
        SelectMediaActivity select = JobTestSupport.next(SelectMediaActivity.class);
        MediaFragment media = (MediaFragment) select.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue("video not listed", waitFor(() -> !((MediaViewModel) media.getMViewModel()).getKdMediaDataList().isEmpty()));
        AlbumTestSupport.tapMedia(media, 1);
        // its Next enables once the picked video's thumbnail shows
        View next = media.requireView().findViewById(R.id.select_media).findViewById(R.id.btn_next);
        assertTrue("Next not enabled", waitFor(next::isEnabled));
        JobTestSupport.tap(next);
        SimpleEditVideoActivity editor = JobTestSupport.next(SimpleEditVideoActivity.class);
        SimpleEditVideoViewModel model = (SimpleEditVideoViewModel) editor.getMViewModel();
        assertTrue("renderer not prepared", waitFor(() -> model.getRendererPrepared().getValue()));
        assertFalse(editor.isFinishing());
        assertEquals(5.0, model.getMTemplateDuration(), 0);
        JobTestSupport.assertSpansRow(editor.findViewById(R.id.seek_bar));
        JobTestSupport.tap(editor.findViewById(R.id.seek_bar));
        // no keypoint yet: neither "Update keypoint" nor the keypoint's target shows
        assertFalse(editor.findViewById(R.id.btn_update_keypoint).isShown());
        assertFalse(editor.findViewById(R.id.imge_the_target).isShown());
        // the clip info opens the clip's controls; Replace swaps in another video of the phone's, of another size
        File otherDir = new File(FileUtils.DOWNLOAD_DIR, "VID_20261215_090909");
        otherDir.mkdirs();
        File other = AlbumTestSupport.writeVideo(new File(otherDir, "VID_20261215_090909.mp4"), 16, 2880, 1440, 480);
        MediaManager.Companion.getInstance().init();
        JobTestSupport.tap(editor.findViewById(R.id.clip_info_container));
        JobTestSupport.tap(editor.findViewById(R.id.ll_clip_replace));
        JobTestSupport.tapPrompt(((TipsDialog) ShadowDialog.getLatestDialog()).getBinding().tvConfirm);
        SelectMediaActivity replacing = JobTestSupport.next(SelectMediaActivity.class);
        MediaFragment replacements = (MediaFragment) replacing.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue("other video not listed", waitFor(() -> ((MediaViewModel) replacements.getMViewModel()).getKdMediaDataList().size() == 2));
        AlbumTestSupport.tapMedia(replacements, AlbumTestSupport.positionOf(replacements, other));
        ShadowActivity picked = shadowOf(replacing);
        boolean[] prepared = {false};
        model.getRendererPrepared().observeForever(p -> prepared[0] = p);
        shadowOf(editor).receiveResult(replacing.getIntent(), picked.getResultCode(), picked.getResultIntent());
        // it stays in the editor, its renderer prepared again, at the new video's size
        assertTrue("not replaced", waitFor(() -> other.getName().equals(model.getMCurMedia().getName()) && prepared[0]));
        assertFalse(editor.isFinishing());
        assertEquals(new Size(2880, 1440), model.getMRenderWorkerRenderer().getSource().getResolution());
        // its clip strip, once the video is loaded, dragged left by a finger, picks a later part of it (the range read back)
        AlbumTestSupport.prepareRenderer(model);
        View strip = editor.findViewById(R.id.pick_clip_widget).findViewById(R.id.scrollView);
        assertTrue("strip not shown", waitFor(() -> strip.isShown() && strip.getHeight() > 0));
        JobTestSupport.drag(strip, -120);
        assertNotNull("no range picked", model.getClipRange());
        assertTrue("range not moved", model.getClipRange().getFrom() > 3);
        // its Volume opens the clip's sound menu over the confirm bar; 3/4 of the volume bar, confirmed, is kept
        JobTestSupport.tap(editor.findViewById(R.id.ll_clip_volume));
        for (int over : new int[] {R.id.seek_bar, R.id.edit_base_control_menu, R.id.sound_menu_widget_clip}) {
            JobTestSupport.assertApart(editor.findViewById(over), editor.findViewById(R.id.bottom_confirm_widget));
        }
        JobTestSupport.tapAt(editor.findViewById(R.id.sound_menu_widget_clip).findViewById(R.id.sb_volume), 0.75f);
        JobTestSupport.tap(editor.findViewById(R.id.bottom_confirm_widget).findViewById(R.id.iv_confirm));
        assertEquals(75, model.getMHistoryMediaInfo().getSourceAudioVolume(), 5);
        // back from the clip's controls, the mute row mutes the clip's sound and restores it
        JobTestSupport.tap(editor.findViewById(R.id.iv_pick_clip_cancel));
        JobTestSupport.tap(editor.findViewById(R.id.ll_sound));
        assertEquals(0, model.getMHistoryMediaInfo().getSourceAudioVolume(), 0);
        JobTestSupport.tap(editor.findViewById(R.id.ll_sound));
        assertEquals(100, model.getMHistoryMediaInfo().getSourceAudioVolume(), 0);
        // Filter: the names read on the menu; the third picked, a finger held on the compare icon shows the video unfiltered, lifted filtered again
        AlbumTestSupport.tapTool(editor.findViewById(R.id.edit_tool_menu), EditToolbarItem.EditControlToolEnum.FILTER);
        JobTestSupport.tap(AlbumTestSupport.shownItem(editor.findViewById(R.id.filter_menu_widget).findViewById(R.id.rv_filter), 2));
        AlbumTestSupport.assertFilterNamesRead(editor.findViewById(R.id.filter_menu_widget));
        View compare = editor.findViewById(R.id.iv_effect);
        JobTestSupport.assertOnScreen(compare);
        touch(compare, MotionEvent.ACTION_DOWN);
        RenderWorkerRenderer.Filter held = model.getMRenderWorkerRenderer().getFilter();
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList(RenderWorkerRenderer.Filter.NONE, model.getRenderFilter(model.getFilterData().get(2).getFilterType())),
                Arrays.asList(held, model.getMRenderWorkerRenderer().getFilter()));
        JobTestSupport.tap(editor.findViewById(R.id.bottom_confirm_widget).findViewById(R.id.iv_confirm));
        // its Export opens the export sheet
        JobTestSupport.tap(editor.findViewById(R.id.navigation_bar).findViewById(R.id.btn_export));
        assertTrue("no export sheet", waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("export") != null));
        // it saves the picked part of the replaced video to the phone's album (2 GB free)
        ShadowStatFs.registerStats(editor.getExternalFilesDir(null), 500_000, 500_000, 500_000);
        ExportSettingDialog sheet = (ExportSettingDialog) editor.getSupportFragmentManager().findFragmentByTag("export");
        assertTrue("no export sizes", waitFor(() -> !sheet.getOutputResolutions().isEmpty()));
        AlbumTestSupport.exportSaved(AlbumTestSupport.tapExport(sheet), 40_000);
        File[] clips = new File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC).listFiles((d, name) -> name.startsWith("VID_20261215_090909_"));
        assertEquals(1, clips.length);
        // its first frame is the new video's from where the strip was dragged to (a test video's frame names its number)
        Matcher frame = Pattern.compile("frame at (\\d+) of frame (\\d+)").matcher(new String(Files.readAllBytes(clips[0].toPath()), StandardCharsets.US_ASCII));
        assertTrue("no frames", frame.find());
        assertEquals((model.getClipRange().getFrom() + Long.parseLong(frame.group(1)) / 1e6) * 30_000 / 1001, Long.parseLong(frame.group(2)), 1);

        // The material picker (templates 18 and 20 open it) lists the phone's media; its Next, with
        // none picked yet, asks for one; with the video picked it opens the template's editor.
        assertTrue("video not scanned", waitFor(() -> !FileManager.getInstance().getLocal360VideoList().isEmpty()));
        SelectMaterialActivity picker = Robolectric.buildActivity(SelectMaterialActivity.class).setup().get();
        JobTestSupport.tap(picker.findViewById(R.id.select_next));
        assertNotNull(JobTestSupport.findText(picker.getWindow().getDecorView(), picker.getString(R.string.template_select_msg_select_media)));
        GridView grid = picker.findViewById(R.id.select_grid_album);
        HomeStart.layout(picker);
        // the video's cell, under its date's header
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        JobTestSupport.tap(picker.findViewById(R.id.select_next));
        LoadTemplateActivity loader = JobTestSupport.next(LoadTemplateActivity.class);
        // its tools over the bar read what they do
        TextView filter = JobTestSupport.findText(loader.findViewById(R.id.btn_filter), loader.getString(R.string.album_edit_label_filter));
        assertNotNull("the Filter tool reads no 'Filter'", filter);
        JobTestSupport.assertOnScreen(filter);
        // its back asks before leaving
        JobTestSupport.tap(loader.findViewById(R.id.btn_back));
        assertTrue(JobTestSupport.showing(loader.getString(R.string.template_edit_popup_msg_abort)));
        JobTestSupport.tapPrompt(((TipsDialog) ShadowDialog.getLatestDialog()).getBinding().tvCancel);

        // Save exports the video and ends in the share dialog; the export is an MP4 of the template's 15 s
        JobTestSupport.tap(loader.findViewById(R.id.btn_save));
        assertTrue("save showed no share dialog", waitFor(60_000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.gv_share) != null));
        File[] exports = new File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC).listFiles((d, name) -> name.startsWith("VID_20261216_101010_"));
        assertEquals(1, exports.length);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(exports[0].getPath());
        assertEquals(15_000, Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 500);
        // its 453 frames at 29.97 fps, and its sound, the video's
        AlbumTestSupport.assertFramesAndSound(exports[0], 453);
    }

    @Test
    public void templateSavedFromAnEditKeepsItsColourAdjustment() throws Exception {
        // what the save writes through MediaStore (its first insert, id 1), kept
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1), written);
        // the toning menu as an edit first opens it (every item on), its Exposure then at 30
        MediaEditInfo edit = new MediaEditInfo();
        edit.setColorAdjustParams(new ArrayList<>(new ToningRepository().getToningToolData()));
        edit.getColorAdjustParams().get(1).setProgress(30);
        String saved = TemplateConverter.INSTANCE.saveMediaEditInfoAsTemplateFile(edit, RenderWorkerRenderer.StabMode.FREE,
                new MediaSource("VIDEO", 360, 5.0), "colour.json");
        assertNotNull("template not saved", saved);
        // the same file opened as a template
        File config = new File(FileUtils.TEMPLATE_DIR, "colour.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), written.toByteArray());
        TemplateBean template = new TemplateBean();
        template.mConfigUrl = "https://example.com/colour.json";
        ToningData exposure = TemplateConverter.INSTANCE.loadTemplateAsMediaEditInfo(template, null).getFirst().getColorAdjustParams().get(1);
        assertEquals(ToningData.ToningType.EXPOSURE, exposure.getToningType());
        assertEquals(30, exposure.getProgress());
        assertTrue(exposure.getOpen());
    }

    /** A finger put down on (or lifted from) the view's centre, through its window. */
    private static void touch(View view, int action) {
        Rect at = JobTestSupport.inWindow(view);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
