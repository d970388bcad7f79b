package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.connectCameraStandIn;
import static com.sydalix.qoocam.JobTestSupport.runFor;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.common.widget.tablayout.KdSegmentTabLayout;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.EditVideoActivity;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.activity.StartExportActivity;
import com.sydalix.qoocam.ui.album.data.AlbumMediaType;
import com.sydalix.qoocam.ui.album.data.ImageTextData;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.data.MediaData;
import com.sydalix.qoocam.ui.album.data.MediaSectionData;
import com.sydalix.qoocam.ui.album.fragment.HomeAlbumFragment;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.manager.download.DownloadService;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel;
import com.sydalix.qoocam.ui.album.viewmodel.EditViewModel;
import com.sydalix.qoocam.ui.album.viewmodel.MediaViewModel;
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem;
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.camera.CameraStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

/** The user's way into the album (launcher, privacy, Home's Album tab) and taps on its lists. */
public final class AlbumTestSupport {

    private AlbumTestSupport() {
    }

    /**
     * Runs the main looper. The album's download service broadcasts from its worker threads; this
     * host hands such a broadcast its receiver's pending result on the sending thread, so two close
     * broadcasts can both finish one result after the receiver has run: that host error is passed
     * over.
     */
    static void idle(long millis) {
        try {
            ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        } catch (IllegalStateException e) {
            if (!"Broadcast already finished".equals(e.getMessage())) {
                throw e;
            }
        }
    }

    /** The first screen the app asked for since the last look. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From the launcher: splash, privacy agreed (storage access granted), home. */
    public static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = HomeStart.pastPrivacy();
        // the phone has free storage (2 GB)
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 500_000, 500_000, 500_000);
        // Android creates the album's download service when a screen binds it; this host needs it made first.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(DownloadService.Companion.getIntent(app)));
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Taps Home's Album tab and returns the media list it shows. */
    static MediaFragment openAlbum(HomeActivity home) throws InterruptedException {
        JobTestSupport.tap(home.findViewById(R.id.bottomNavigationView).findViewById(R.id.album));
        waitFor(() -> shownMedia(home) != null);
        return shownMedia(home);
    }

    /** Taps Home's Album tab and returns the media list it shows, once it lists the file. */
    static MediaFragment openAlbum(HomeActivity home, File file) throws InterruptedException {
        MediaFragment media = openAlbum(home);
        assertTrue("not listed: " + file.getName(), waitFor(() -> listed(media).contains(file.getName())));
        return media;
    }

    /** The media list Home shows now, or null. */
    static MediaFragment shownMedia(HomeActivity home) {
        return shownFragment(home.getSupportFragmentManager().getFragments(), MediaFragment.class);
    }

    /** The first visible fragment of the type among these fragments and their children (depth first), or null. */
    static <T extends Fragment> T shownFragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
            T child = shownFragment(f.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** A photo on the camera stand-in's card. */
    public static File cameraPhoto(CameraStandIn standIn) throws Exception {
        return jpeg(new File(standIn.getFolder(), "IMG_20261216_120000_001.JPG"));
    }

    /** A 64x48 JPEG written to the file. */
    static File jpeg(File file) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The list's cell at the position once it shows its media's decoded thumbnail, the error icon never set; the cell. */
    public static View assertThumbnailDrawn(MediaFragment media, int position) throws InterruptedException {
        RecyclerView list = findView(media.requireView().findViewById(R.id.media_list_widget), RecyclerView.class);
        assertTrue("no thumbnail drawn", waitFor(() -> {
            Drawable shown = ((ImageView) shownItem(list, position).findViewById(R.id.iv_thumbnail)).getDrawable();
            Bitmap thumbnail = ((MediaViewModel) media.getMViewModel()).getKdMediaDataList().get(position - 1).getThumbnailBitmap();
            return thumbnail != null && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == thumbnail;
        }));
        Integer error = ((MediaViewModel) media.getMViewModel()).getKdMediaDataList().get(position - 1).getErrorSrcId();
        assertTrue("error icon set", error == null || error == 0);
        return shownItem(list, position);
    }

    /** The camera stand-in connected once home has settled, and Home's Album tab switched to it by its title's picker, once it lists the camera's file. */
    static MediaFragment cameraAlbum(HomeActivity home, CameraStandIn standIn, File onCamera) throws Exception {
        // with no camera linked, home's connect manager clears any camera after 1 s
        runFor(2000);
        connectCameraStandIn(standIn);
        return cameraSide(home, onCamera);
    }

    /** Home's Album tab switched to the connected camera by its title's picker, once it lists the camera's file. */
    public static MediaFragment cameraSide(HomeActivity home, File onCamera) throws Exception {
        openAlbum(home);
        pick(home, R.string.album_main_header_camera);
        return openAlbum(home, onCamera);
    }

    /** Opens the album's source picker by its title; its three words read on rows as wide as it, and the word's row is tapped. */
    public static void pick(HomeActivity home, int word) {
        View album = shownFragment(home.getSupportFragmentManager().getFragments(), HomeAlbumFragment.class).requireView();
        JobTestSupport.tap(album.findViewById(R.id.ll_top_bar).findViewById(R.id.ll_title));
        View rows = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        for (int each : new int[] {R.string.album_main_header_app, R.string.album_main_header_camera, R.string.album_main_header_browse}) {
            TextView text = JobTestSupport.findText(rows, home.getString(each));
            assertTrue(text.getText() + " unreadable", JobTestSupport.contrast(text) >= 4.5);
            assertEquals("row narrower than the picker", rows.getRootView().getWidth(), ((View) text.getParent()).getWidth());
        }
        HomeStart.tap(rows, home.getString(word));
    }

    /** Long press selects the first media; the bottom menu downloads the selection. */
    static void downloadFirst(MediaFragment media) {
        downloadFirst(media, 1);
    }

    /** Long press selects the first media, a tap each next one up to the count; the bottom menu downloads the selection. */
    public static void downloadFirst(MediaFragment media, int count) {
        RecyclerView list = findView(media.requireView().findViewById(R.id.media_list_widget), RecyclerView.class);
        itemView(list, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 2; i <= count; i++) {
            itemView(list, i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        tapMenu(media.requireView().findViewById(R.id.bottom_menu), 4);
    }

    /** The phone album's media. */
    public static List<KdMedia> phoneAlbum() {
        return MediaManager.Companion.getInstance().loadMediaList(AlbumMediaType.LOCAL_ALL, 0, 30);
    }

    /** The file of that name in the folder or its subfolders, or null. */
    static File find(File dir, String name) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                File f = find(files[i], name);
                if (f != null) {
                    return f;
                }
            } else if (files[i].getName().equals(name)) {
                return files[i];
            }
        }
        return null;
    }

    /** The names the list shows. */
    static List<String> listed(MediaFragment media) {
        List<String> names = new ArrayList<>();
        for (MediaData data : ((MediaViewModel) media.getMViewModel()).getKdMediaDataList()) {
            names.add(data.getMedia().getName());
        }
        return names;
    }

    /** The file's position in the list, its date headings counted. */
    public static int positionOf(MediaFragment media, File file) {
        List<MediaSectionData> rows = ((MediaViewModel) media.getMViewModel()).getKdMedia().getValue();
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isHeader && rows.get(i).t.getMedia().getName().equals(file.getName())) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + file.getName());
    }

    /** A photo in the phone album's folder, found by the album's scan. */
    static File photo(int width, int height) throws Exception {
        File dir = new File(FileUtils.DOWNLOAD_DIR, "IMG_20261216_101010");
        dir.mkdirs();
        File f = new File(dir, "IMG_20261216_101010.JPG");
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The app scans the phone's folder when its process starts; Robolectric started it before
        // the test could place the photo, so that start-up scan runs again.
        MediaManager.Companion.getInstance().init();
        return f;
    }

    /** The first view of the type at or under v (depth first), or null. */
    static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = findView(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list laid out at a phone screen's size, scrolled to the position; the item view there. */
    public static View itemView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list scrolled to the position as a finger would, laid out in its window; the item view there. */
    public static View shownItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays it out
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Asserts each filter name the menu shows (the picked one and the others) reads on one line, 4.5:1 or more on what is drawn behind it. */
    public static void assertFilterNamesRead(View menu) {
        RecyclerView list = menu.findViewById(R.id.rv_filter);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            double contrast = JobTestSupport.contrast(name);
            assertTrue(name.getText() + " reads " + contrast + ":1 on " + name.getLineCount() + " lines", name.length() > 0 && name.getLineCount() == 1 && contrast >= 4.5);
        }
    }

    /** As the window shows the list: its first date heading spans the row; the first media's thumbnail fills its cell, its mode mark over it. */
    static void assertGrid(MediaFragment media) {
        RecyclerView list = findView(media.requireView().findViewById(R.id.media_list_widget), RecyclerView.class);
        assertEquals("heading width", JobTestSupport.inWindow(list).width(), JobTestSupport.inWindow(shownItem(list, 0)).width());
        View cell = shownItem(list, 1);
        Rect thumbnail = JobTestSupport.inWindow(cell.findViewById(R.id.iv_thumbnail));
        assertEquals("thumbnail", JobTestSupport.inWindow(cell), thumbnail);
        assertTrue("mark not on the thumbnail", thumbnail.contains(JobTestSupport.inWindow(cell.findViewById(R.id.iv_camera_mode))));
    }

    /** A tab bar as the window shows it: at least 32dp tall, each tab's label laid out whole. */
    public static void assertTabsWhole(KdSegmentTabLayout tabs) {
        JobTestSupport.assertOnScreen(tabs);
        assertTrue("tab bar " + tabs.getHeight() + " px", tabs.getHeight() >= 32 * tabs.getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTitleView(i);
            assertEquals("tab cut: " + label.getText(), 0, label.getLayout().getEllipsisCount(0));
        }
    }

    /** Every size the export sheet offers shown side by side in its window, each label readable on its art. */
    static void assertSizesShown(DialogFragment dialog) {
        RecyclerView sizes = dialog.requireView().findViewById(R.id.rv_list);
        for (int i = 0; i < sizes.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder size = sizes.findViewHolderForAdapterPosition(i);
            assertNotNull("size " + i + " not shown", size);
            TextView label = size.itemView.findViewById(R.id.cb_name);
            JobTestSupport.assertOnScreen(label);
            assertTrue(label.getText() + " unreadable", JobTestSupport.contrast(label) >= 4.5);
        }
    }

    /** Taps the editor's tool of that type in its tool bar, through the window. */
    public static void tapTool(RecyclerView tools, EditToolbarItem.EditControlToolEnum type) {
        List<?> items = ((BaseQuickAdapter<?, ?>) tools.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (((EditToolbarItem) items.get(i)).getType() == type) {
                JobTestSupport.tap(shownItem(tools, i));
                return;
            }
        }
        throw new AssertionError("no tool " + type);
    }

    /** Taps the media at the position (1 the first, past the date header) in the album list. */
    public static void tapMedia(MediaFragment media, int position) {
        RecyclerView list = findView(media.requireView().findViewById(R.id.media_list_widget), RecyclerView.class);
        itemView(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the bottom-menu entry with the given event id. */
    public static void tapMenu(View bottomMenu, int eventId) {
        menuButton(bottomMenu, eventId).performClick();
        idle(0);
    }

    /** The bottom-menu button with the given event id. */
    static View menuButton(View bottomMenu, int eventId) {
        RecyclerView menu = findView(bottomMenu, RecyclerView.class);
        List<?> data = ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((ImageTextData) data.get(i)).getEventId() == eventId) {
                return itemView(menu, i).findViewById(R.id.ib_menu);
            }
        }
        throw new AssertionError("no menu entry " + eventId + " in " + data.size());
    }

    /** Taps the first media of the list and opens the viewer it asks for. */
    static OnlinePreviewActivity openFirstInViewer(MediaFragment media) throws InterruptedException {
        return openInViewer(media, 1);
    }

    /** Taps the media at the position of the list and opens the viewer it asks for. */
    public static OnlinePreviewActivity openInViewer(MediaFragment media, int position) throws InterruptedException {
        return viewerOf(media, position).get();
    }

    /** The same; the viewer's controller, to close it as Android does once it is left. */
    static ActivityController<OnlinePreviewActivity> viewerOf(MediaFragment media, int position) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapMedia(media, position);
        Intent preview = next();
        assertEquals(OnlinePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ActivityController<OnlinePreviewActivity> viewer = Robolectric.buildActivity(OnlinePreviewActivity.class, preview).setup();
        // loaded: the media is set up on the viewer's render surface
        waitFor(() -> viewer.get().getMMonoSurfaceViewWidget() != null);
        return viewer;
    }

    /**
     * The camera's photo opened from the list in the viewer without downloading: it shows on the
     * viewer's render surface, the viewer's wait dialog gone, from the card's bytes fetched into the
     * viewer's folder; then the viewer is left and closed as Android closes it.
     */
    public static void assertShownFromCamera(MediaFragment media, File onCamera) throws Exception {
        ActivityController<OnlinePreviewActivity> viewing = viewerOf(media, positionOf(media, onCamera));
        OnlinePreviewActivity viewer = viewing.get();
        assertTrue("not shown", waitFor(() -> viewer.getMMonoSurfaceViewWidget() != null
                && viewer.getMMonoSurfaceViewWidget().getParent() == viewer.findViewById(R.id.layout_render_parent)));
        assertFalse("wait dialog stays", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getOwnerActivity() == viewer && d.isShowing()));
        File fetched = find(new File(FileUtils.ONLINE_DIR), onCamera.getName());
        assertArrayEquals(Files.readAllBytes(onCamera.toPath()), Files.readAllBytes(fetched.toPath()));
        viewing.pause().stop().destroy();
    }

    /**
     * The camera's video opened from the list in the viewer without downloading and played to its
     * end, the test standing in for the viewer's GL thread (see {@link #createSurface}): once the
     * viewer has prepared it (no "File damaged"), a frame drawn each step until its bar is at its
     * end; then the viewer is closed as Android closes it. The number of frames shown, from the last
     * one's time.
     */
    public static long playedFromCamera(MediaFragment media, File onCamera, double frameSeconds) throws Exception {
        ActivityController<OnlinePreviewActivity> viewing = viewerOf(media, positionOf(media, onCamera));
        OnlinePreviewActivity viewer = viewing.get();
        String damaged = viewer.getString(R.string.album_main_popup_msg_file_damaged);
        assertTrue("no renderer", waitFor(() -> JobTestSupport.showing(damaged)
                || viewer.getMMonoSurfaceViewWidget() != null && viewer.getMMonoSurfaceViewWidget().getRenderer() != null));
        assertFalse("file damaged", JobTestSupport.showing(damaged));
        RenderWorkerRenderer renderer = (RenderWorkerRenderer) viewer.getMMonoSurfaceViewWidget().getRenderer();
        createSurface(renderer);
        assertTrue("not prepared", waitFor(() -> !viewer.getMIsMediaSwitching()));
        assertFalse("file damaged", JobTestSupport.showing(damaged));
        SeekBar bar = viewer.getMViewBinding().layoutPlayMenu.seekBar;
        assertTrue("not played to its end", waitFor(() -> {
            drawFrame(renderer);
            return bar.getProgress() == bar.getMax();
        }));
        // the last frame shown once it has ended
        drawFrame(renderer);
        long frames = Math.round(renderer.getSurfaceList().get(0).getFramePTS() / 1e9 / frameSeconds) + 1;
        viewing.pause().stop().destroy();
        return frames;
    }

    /** The viewer's Info menu entry; the file-detail dialog it opens. */
    public static MediaInfoDialog openInfo(OnlinePreviewActivity viewer) throws InterruptedException {
        tapMenu(viewer.findViewById(R.id.bottom_menu), 6);
        assertTrue("no info", waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag("FileDetail") != null));
        return (MediaInfoDialog) viewer.getSupportFragmentManager().findFragmentByTag("FileDetail");
    }

    /** The first media opened in the viewer, its Edit and then flat tapped through the window; the editor screen (of the given class) it asks for. */
    static Intent openFlatEdit(MediaFragment media, Class<? extends Activity> editorClass) throws InterruptedException {
        OnlinePreviewActivity viewer = openFirstInViewer(media);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        JobTestSupport.tap(viewer.findViewById(R.id.navigation_bar).findViewById(R.id.iv_edit));
        // a 360 media asks which edit: flat
        DialogFragment editType = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("mEditTypeDialogFragment");
        JobTestSupport.tap(editType.requireView().findViewById(R.id.btn_flat));
        Intent edit = next();
        assertEquals(editorClass.getName(), edit.getComponent().getClassName());
        return edit;
    }

    /** An editor's renderer prepared, then its GL surface made and a frame drawn (see {@link #createSurface}). */
    public static void prepareRenderer(EditViewModel model) throws InterruptedException {
        assertTrue("renderer not prepared", waitFor(() -> model.getRendererPrepared().getValue()));
        createSurface(model.getMRenderWorkerRenderer());
        drawFrame(model.getMRenderWorkerRenderer());
    }

    /** The phone photo opened from the album in the viewer, then its flat edit in the photo editor, renderer prepared. */
    static ActivityController<EditPhotoActivity> openPhotoEditor(HomeActivity home, File photo) throws Exception {
        Intent edit = openFlatEdit(openAlbum(home, photo), EditPhotoActivity.class);
        ActivityController<EditPhotoActivity> editing = Robolectric.buildActivity(EditPhotoActivity.class, edit).setup();
        prepareRenderer((EditViewModel) editing.get().getMViewModel());
        return editing;
    }

    /**
     * The phone video of {@link #video()} opened from the album in the viewer, then its edit
     * (flat) in the video editor, loaded: renderer prepared, the GL surface made and the video's
     * length known.
     */
    static EditVideoActivity openVideoEditor(HomeActivity home) throws Exception {
        return openVideoEditor(home, 16);
    }

    /** {@link #openVideoEditor(HomeActivity)} with the video's frames of the given size. */
    static EditVideoActivity openVideoEditor(HomeActivity home, int frameSize) throws Exception {
        Intent edit = openFlatEdit(openAlbum(home, video(frameSize, true)), EditVideoActivity.class);
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, edit).setup().get();
        EditVideoViewModel model = (EditVideoViewModel) editor.getMViewModel();
        prepareRenderer(model);
        assertTrue("video not loaded", waitFor(() -> model.getMHistoryMediaInfo().getSourceDuration() > 0));
        return editor;
    }

    /** Taps an editor's Export button through the window; the export dialog it opens. */
    static DialogFragment openExportDialog(FragmentActivity editor, View exportButton) throws InterruptedException {
        JobTestSupport.tap(exportButton);
        waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("export") != null);
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("export");
    }

    /** The video editor's Export button; the sheet it opens, once it offers the sizes the encoder takes. */
    static ExportSettingDialog openExportSheet(EditVideoActivity editor) throws Exception {
        ExportSettingDialog dialog = (ExportSettingDialog) openExportDialog(editor,
                editor.findViewById(R.id.navigation_bar).findViewById(R.id.btn_export));
        assertTrue("no export sizes", waitFor(() -> !dialog.getOutputResolutions().isEmpty()));
        return dialog;
    }

    /** Taps the export sheet's size whose label starts with the given one (e.g. "720P"). */
    static void pickSize(DialogFragment dialog, String label) {
        RecyclerView sizes = dialog.requireView().findViewById(R.id.rv_list);
        for (int i = 0; i < sizes.getAdapter().getItemCount(); i++) {
            View size = sizes.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) size).getText().toString().startsWith(label)) {
                JobTestSupport.tap(size);
                return;
            }
        }
        throw new AssertionError("no size " + label);
    }

    /** Taps the export dialog's Export button; the screen it asks for, or null. */
    public static Intent tapExport(DialogFragment dialog) {
        dialog.requireView().findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next();
    }

    /** The export screen the intent opens, once it says the file is saved to the phone album (within the given time). */
    public static StartExportActivity exportSaved(Intent export, long millis) throws InterruptedException {
        assertEquals(StartExportActivity.class.getName(), export.getComponent().getClassName());
        StartExportActivity exporting = Robolectric.buildActivity(StartExportActivity.class, export).setup().get();
        String saved = exporting.getString(R.string.album_export_popup_title_save_phone_album);
        assertTrue("export did not finish", waitFor(millis, () -> saved.contentEquals(((TextView) exporting.findViewById(R.id.tv_title)).getText())));
        return exporting;
    }

    /**
     * This host runs no GL thread behind a GLSurfaceView: the test stands in for it, creating the
     * surface at a phone screen's size, then drawing frames, as the device's GL thread would.
     */
    static void createSurface(RenderWorkerRenderer renderer) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1080);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The renderer, drawing as the device's GL thread would, comes to show the frame at the given time (within 0.1 s). */
    static void assertShownAt(RenderWorkerRenderer renderer, double seconds) throws InterruptedException {
        waitFor(5_000, () -> {
            drawFrame(renderer);
            return Math.abs(renderer.getSurfaceList().get(0).getFramePTS() / 1e9 - seconds) < 0.1;
        });
        assertEquals(seconds, renderer.getSurfaceList().get(0).getFramePTS() / 1e9, 0.1);
    }

    /** The phone video's exports standing in the phone's album. */
    static File[] exportedVideos() {
        return new File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC).listFiles((d, n) -> n.startsWith("VID_20261216_101010_") && n.endsWith(".mp4"));
    }

    /** The device's GL thread drawing one frame (see {@link #createSurface}). */
    static void drawFrame(RenderWorkerRenderer renderer) {
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An exported MP4 holds all the frames and its sound: read back as a phone reads it, its video
     * track the given number of frames, and a 44.1 kHz stereo AAC track as long as the video.
     */
    public static MediaFormat assertFramesAndSound(File mp4, int frames) throws IOException {
        MediaExtractor back = new MediaExtractor();
        back.setDataSource(mp4.getPath());
        int[] samples = new int[back.getTrackCount()];
        for (int i = 0; i < samples.length; i++) {
            back.selectTrack(i);
        }
        for (int i; (i = back.getSampleTrackIndex()) >= 0; back.advance()) {
            samples[i]++;
        }
        assertEquals(2, samples.length);
        MediaFormat video = back.getTrackFormat(0);
        MediaFormat sound = back.getTrackFormat(1);
        assertEquals(frames, samples[0]);
        assertEquals(frames * 1_001_000L / 30, video.getLong(MediaFormat.KEY_DURATION), 1_000);
        assertEquals("audio/mp4a-latm", sound.getString(MediaFormat.KEY_MIME));
        assertEquals(44100, sound.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        assertEquals(2, sound.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        assertEquals(video.getLong(MediaFormat.KEY_DURATION), sound.getLong(MediaFormat.KEY_DURATION), 100_000);
        short[] heard = sound(mp4);
        assertTrue("sound all zero", IntStream.range(0, heard.length).anyMatch(i -> heard[i] != 0));
        return video;
    }

    /**
     * An export at speed 1 holds its source's sound: its samples the source's from the start, one
     * for one but for the encoder's last frame (1024 stereo samples), as many as its video of the
     * given frames at 29.97 fps lasts.
     */
    public static void assertSourceSound(File source, File mp4, int frames) throws IOException {
        short[] own = sound(source), heard = sound(mp4);
        assertEquals(frames * 1001L * 44100 / 30000 * 2, heard.length, 2048);
        int n = heard.length - 2048;
        assertArrayEquals(Arrays.copyOf(own, n), Arrays.copyOf(heard, n));
    }

    /**
     * An MP4's sound (its last track), read back: its AAC frames' bytes, which this host's codecs
     * (their output their input) hand on as 16-bit stereo samples.
     */
    public static short[] sound(File mp4) throws IOException {
        MediaExtractor back = new MediaExtractor();
        back.setDataSource(mp4.getPath());
        back.selectTrack(back.getTrackCount() - 1);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        ByteBuffer frame = ByteBuffer.allocate(1 << 20);
        for (int n; (n = back.readSampleData(frame, 0)) >= 0; back.advance()) {
            all.write(frame.array(), 0, n);
        }
        short[] samples = new short[all.size() / 2];
        ByteBuffer.wrap(all.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /** An MP4 box: its size, its type, then the children's bytes. */
    public static byte[] box(String type, byte[]... children) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] child : children) {
            body.write(child);
        }
        ByteBuffer b = ByteBuffer.allocate(8 + body.size());
        b.putInt(8 + body.size()).put(type.getBytes(StandardCharsets.US_ASCII)).put(body.toByteArray());
        return b.array();
    }

    /**
     * A video in the phone album's folder, found by the album's scan: ftyp, moov with its length
     * (mvhd) and one
     * 3840x1920 H.264 video track of 60 frames at 29.97 fps (2 s, a key frame each second), then
     * mdat holding the frames (16 bytes each).
     */
    static File video() throws Exception {
        return video(16);
    }

    /** The video of {@link #video()} with frames of the given size. */
    static File video(int frameSize) throws Exception {
        return video(frameSize, false);
    }

    /** The same, with its own sound track (see {@link #writeVideo(File, int, int, int, int, boolean)}) if asked. */
    static File video(int frameSize, boolean sound) throws Exception {
        File dir = new File(FileUtils.DOWNLOAD_DIR, "VID_20261216_101010");
        dir.mkdirs();
        File f = writeVideo(new File(dir, "VID_20261216_101010.mp4"), frameSize, 3840, 1920, 60, sound);
        MediaManager.Companion.getInstance().init();
        return f;
    }

    /** Writes the video of {@link #video()}, with frames of the given size, to the file. */
    static File writeVideo(File f, int frameSize) throws Exception {
        return writeVideo(f, frameSize, 3840, 1920);
    }

    /** Writes the video of {@link #video()} at the given picture size. */
    public static File writeVideo(File f, int frameSize, int width, int height) throws Exception {
        return writeVideo(f, frameSize, width, height, 60);
    }

    /** Writes the video of {@link #video()} at the given picture size, with the given number of frames. */
    public static File writeVideo(File f, int frameSize, int width, int height, int count) throws Exception {
        return writeVideo(f, frameSize, width, height, count, false);
    }

    /**
     * The same; with sound, as a phone's video has, a second track: 44.1 kHz stereo AAC (its mp4a
     * entry and esds), a frame each 1024 samples over the video's length, its frames in mdat after the video's,
     * a steady two-tone sound (441 + 882 Hz) on both channels, under it a faint marker stepping between 2500 and 3000 Hz each 0.25 s.
     */
    public static File writeVideo(File f, int frameSize, int width, int height, int count, boolean sound) throws Exception {
        byte[] tkhd = new byte[92];
        ByteBuffer t = ByteBuffer.wrap(tkhd);
        t.putInt(12, 1);
        t.putInt(20, count * 1001);
        t.putInt(76, width << 16);
        t.putInt(80, height << 16);
        byte[] mdhd = new byte[16];
        ByteBuffer.wrap(mdhd).putInt(12, 30000);
        byte[] hdlr = new byte[17];
        System.arraycopy("vide".getBytes(StandardCharsets.US_ASCII), 0, hdlr, 8, 4);
        ByteBuffer stsd = ByteBuffer.allocate(16).putInt(4, 1).putInt(8, 8).put(12, "avc1".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer stts = ByteBuffer.allocate(16).putInt(4, 1).putInt(8, count).putInt(12, 1001);
        ByteBuffer stss = ByteBuffer.allocate(16).putInt(4, 2).putInt(8, 1).putInt(12, 31);
        ByteBuffer stsz = ByteBuffer.allocate(12).putInt(4, frameSize).putInt(8, count);
        ByteBuffer stsc = ByteBuffer.allocate(20).putInt(4, 1).putInt(8, 1).putInt(12, count).putInt(16, 1);
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(12, 30000).putInt(16, count * 1001);
        byte[] ftyp = box("ftyp", "isom\0\0\0\0isom".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            frames.write(Arrays.copyOf(String.format("frame %09d ", i).getBytes(StandardCharsets.US_ASCII), frameSize));
        }
        int aacCount = sound ? (int) ((count * 1001L * 44100 / 30000 + 1023) / 1024) : 0;
        int videoBytes = frames.size();
        for (int i = 0; i < aacCount; i++) {
            ByteBuffer aac = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
            for (int k = i * 1024; k < (i + 1) * 1024; k++) {
                aac.putShort(tone(k)).putShort(tone(k));
            }
            frames.write(aac.array());
        }
        byte[] moov = null;
        for (int pass = 0; pass < 2; pass++) {
            int mdatData = ftyp.length + (moov == null ? 0 : moov.length) + 8;
            ByteBuffer stco = ByteBuffer.allocate(12).putInt(4, 1).putInt(8, mdatData);
            byte[] stbl = box("stbl", box("stsd", stsd.array()), box("stts", stts.array()), box("stss", stss.array()),
                    box("stsz", stsz.array()), box("stsc", stsc.array()), box("stco", stco.array()));
            byte[] trak = box("trak", box("tkhd", tkhd), box("mdia", box("mdhd", mdhd), box("hdlr", hdlr), box("minf", stbl)));
            moov = box("moov", box("mvhd", mvhd.array()), trak, sound ? aacTrack(aacCount, mdatData + videoBytes) : new byte[0]);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(ftyp);
            out.write(moov);
            out.write(box("mdat", frames.toByteArray()));
        }
        return f;
    }

    /** The video's sound (see {@link #writeVideo(File, int, int, int, int, boolean)}) at its k-th sample (of 44.1 kHz). */
    public static short tone(int k) {
        return (short) (8000 * (Math.sin(2 * Math.PI * 441 * k / 44100) + Math.sin(2 * Math.PI * 882 * k / 44100))
                + 1500 * Math.sin(2 * Math.PI * (k / 11025 % 2 == 0 ? 2500 : 3000) * k / 44100));
    }

    /** Where (in s) the marker under the sound steps, by which of its tones is the louder in the left channel's 10 ms about each point. */
    public static List<Double> markerSteps(short[] sound) {
        List<Double> steps = new ArrayList<>();
        boolean high = false;
        for (int at = 0; at + 441 <= sound.length / 2; at += 11) {
            double[] power = new double[2];
            for (int marker = 0; marker < 2; marker++) {
                double re = 0, im = 0;
                for (int i = 0; i < 441; i++) {
                    re += sound[2 * (at + i)] * Math.cos(2 * Math.PI * (2500 + 500 * marker) * i / 44100);
                    im += sound[2 * (at + i)] * Math.sin(2 * Math.PI * (2500 + 500 * marker) * i / 44100);
                }
                power[marker] = re * re + im * im;
            }
            // (once each 50 ms: where the two are about as loud, which is the louder may change back and forth)
            if (at > 0 && power[1] > power[0] != high && (steps.isEmpty() || (at + 220.5) / 44100 - steps.get(steps.size() - 1) > 0.05)) {
                steps.add((at + 220.5) / 44100);
            }
            high = power[1] > power[0];
        }
        return steps;
    }

    /**
     * The sound track of {@link #writeVideo(File, int, int, int, int, boolean)}: its frames from the
     * offset on, of 4096 bytes, which this host's decoder (its output its input) gives as the 1024
     * stereo 16-bit samples a phone's AAC decoder makes of a frame.
     */
    private static byte[] aacTrack(int count, int offset) throws IOException {
        byte[] tkhd = new byte[92];
        ByteBuffer.wrap(tkhd).putInt(12, 2).putInt(20, count * 1024);
        byte[] mdhd = new byte[16];
        ByteBuffer.wrap(mdhd).putInt(12, 44100);
        byte[] hdlr = new byte[17];
        System.arraycopy("soun".getBytes(StandardCharsets.US_ASCII), 0, hdlr, 8, 4);
        // esds: ES descriptor, decoder config (AAC, audio), its AudioSpecificConfig (AAC LC, 44.1 kHz, stereo), SL config
        byte[] esds = box("esds", new byte[] {0, 0, 0, 0, 3, 25, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0,
                5, 2, 0x12, 0x10, 6, 1, 2});
        // mp4a entry: data reference 1, 2 channels of 16 bits, 44100 Hz as 16.16
        ByteBuffer mp4a = ByteBuffer.allocate(28).putShort(6, (short) 1).putShort(16, (short) 2).putShort(18, (short) 16).putInt(24, 44100 << 16);
        ByteBuffer stsd = ByteBuffer.allocate(8).putInt(4, 1);
        ByteBuffer stts = ByteBuffer.allocate(16).putInt(4, 1).putInt(8, count).putInt(12, 1024);
        ByteBuffer stsz = ByteBuffer.allocate(12).putInt(4, 4096).putInt(8, count);
        ByteBuffer stsc = ByteBuffer.allocate(20).putInt(4, 1).putInt(8, 1).putInt(12, count).putInt(16, 1);
        ByteBuffer stco = ByteBuffer.allocate(12).putInt(4, 1).putInt(8, offset);
        byte[] stbl = box("stbl", box("stsd", stsd.array(), box("mp4a", mp4a.array(), esds)), box("stts", stts.array()),
                box("stsz", stsz.array()), box("stsc", stsc.array()), box("stco", stco.array()));
        return box("trak", box("tkhd", tkhd), box("mdia", box("mdhd", mdhd), box("hdlr", hdlr), box("minf", stbl)));
    }
}
