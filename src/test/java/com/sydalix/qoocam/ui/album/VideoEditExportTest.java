package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.meidacore.composer.DefaultVideoComposerFactory;
import com.sydalix.meidacore.composer.ImageMediaExtractor;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.EditVideoActivity;
import com.sydalix.qoocam.ui.album.activity.EditWaterMarkActivity;
import com.sydalix.qoocam.ui.album.activity.StartExportActivity;
import com.sydalix.qoocam.ui.album.data.ExportParamData;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.data.MediaType;
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo;
import com.sydalix.qoocam.ui.album.data.TimePoint;
import com.sydalix.qoocam.ui.album.data.Transformation;
import com.sydalix.qoocam.ui.album.data.VideoWatermarkPosition;
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager;
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem;
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget;
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog;
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData;
import com.sydalix.qoocam.ui.album.widget.timeline.SelectSectionView;
import com.sydalix.qoocam.ui.view.home.HomeStart;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

/** A phone video is given a keypoint with the view turned, trimmed, sped up, filtered and given background music in the video editor, played with its own sound, given a watermark in a corner (its page's Video tab), exported and shared (graphics drawn natively, as the start command draws them). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditExportTest {

    @Test
    public void trimmedFasterVideoWithMusicIsExportedAndShared() throws Exception {
        // on a phone the public DCIM folder lies in the shared storage the file provider serves
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC).getParentFile().getParentFile().toPath());
        BackendStandIn backend = HomeStart.startBackend();
        // the phone's network reaches the internet
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // its frames of 6 KB, as a camera's are several
        EditVideoActivity editor = openVideoEditor(home(), 6000);
        EditVideoViewModel model = (EditVideoViewModel) editor.getMViewModel();
        RecyclerView tools = editor.findViewById(R.id.edit_tool_menu);
        View confirm = editor.findViewById(R.id.bottom_confirm_widget).findViewById(R.id.iv_confirm);
        Rect atOpen = JobTestSupport.inWindow(editor.findViewById(R.id.render_view));

        // Full screen by its button: a tap at three quarters of its seek bar seeks there, 1.5 s into the 2 s video; its back leaves it
        JobTestSupport.tap(editor.findViewById(R.id.iv_full_screen));
        View full = editor.findViewById(R.id.edit_full_play_widget);
        RenderWorkerRenderer renderer = model.getMRenderWorkerRenderer();
        JobTestSupport.tapAt(full.findViewById(R.id.seek_bar), 0.75f);
        assertShownAt(renderer, 1.5);
        assertEquals("00:01/00:02", ((TextView) full.findViewById(R.id.tv_time)).getText().toString());
        JobTestSupport.tap(editor.findViewById(R.id.edit_full_nav_widget).findViewById(R.id.iv_back));

        // Keypoint: one added where the video stands, the view turned by a drag on the video, then "Update keypoint"
        JobTestSupport.runFor(1000); // the editor settles, its timeline laid out, as a user looks at it first
        // no keypoint yet: neither "Update keypoint" nor the keypoint's target shows
        assertTrue("shown before any keypoint", !editor.findViewById(R.id.btn_update_keypoint).isShown() && !editor.findViewById(R.id.imge_the_target).isShown());
        JobTestSupport.tap(editor.findViewById(R.id.actionButton));
        assertTrue("no keypoint", waitFor(() -> model.getMCurKeyPoint() != null));
        TimePoint keypoint = model.getMCurKeyPoint();
        Transformation added = keypoint.getTransformation();
        Rect video = JobTestSupport.inWindow(editor.findViewById(R.id.render_view));
        // at open the video lay where it lies back from full screen (279dp above the window's foot); the target shows centred on it while it is turned
        assertEquals(video, atOpen);
        drag(editor.getWindow().getDecorView(), video.centerX(), video.centerY(), video.width() / 4f, model.getMRenderWorkerRenderer(),
                () -> assertCentred(editor.findViewById(R.id.imge_the_target), video));
        View update = editor.findViewById(R.id.btn_update_keypoint);
        for (int menu : new int[] {R.id.navigation_bar, R.id.project_menu, R.id.edit_timeline_menu, R.id.edit_tool_menu}) {
            JobTestSupport.assertApart(update, editor.findViewById(menu));
        }
        JobTestSupport.tap(update);
        Transformation turned = model.getMRenderWorkerRenderer().getTransformation();
        assertNotEquals(added, turned);
        assertEquals(turned, keypoint.getTransformation());

        // Cut: the end handle of the trim bar dragged to the left
        tapTool(tools, EditToolbarItem.EditControlToolEnum.CUT);
        View handles = findView(editor.findViewById(R.id.edit_timeline_menu), SelectSectionView.class);
        drag(handles, handles.getWidth() - 2, 10, -handles.getWidth() / 8f, model.getMRenderWorkerRenderer());
        JobTestSupport.tap(confirm);

        // Speed: at its open both tabs and several speeds (1x, the current one, among them) show whole side by side, readable; 2x for the whole video
        tapTool(tools, EditToolbarItem.EditControlToolEnum.SPEED);
        RecyclerView tabs = editor.findViewById(R.id.speed_top_menu).findViewById(R.id.rv_title);
        RecyclerView speeds = editor.findViewById(R.id.speed_top_menu).findViewById(R.id.rv_content);
        assertShownWhole(tabs, 0);
        assertShownWhole(tabs, 1);
        for (int i = 0; i <= 3; i++) {
            assertShownWhole(speeds, i);
        }
        assertTrue("1x not picked", speeds.findViewHolderForAdapterPosition(3).itemView.isSelected());
        JobTestSupport.tap(shownItem(speeds, 4));
        JobTestSupport.tap(confirm);

        // Filter: the third of the menu, confirmed
        tapTool(tools, EditToolbarItem.EditControlToolEnum.FILTER);
        FilterMenuData.FilterTypeEnum chosen = model.getFilterData().get(2).getFilterType();
        JobTestSupport.tap(shownItem(editor.findViewById(R.id.filter_menu_widget).findViewById(R.id.rv_filter), 2));
        assertFilterNamesRead(editor.findViewById(R.id.filter_menu_widget));
        JobTestSupport.tap(confirm);
        assertEquals(chosen, model.getMHistoryMediaInfo().getFilterType());

        // Music: the backend's list (the phone is online), its first track as background music
        tapTool(tools, EditToolbarItem.EditControlToolEnum.MUSIC);
        JobTestSupport.tap(editor.findViewById(R.id.music_menu_widget).findViewById(R.id.tv_add_title));
        RecyclerView musics = editor.findViewById(R.id.select_music_widget).findViewById(R.id.rv_music);
        assertTrue("no music listed", waitFor(() -> musics.isShown() && musics.getAdapter().getItemCount() == 2));
        JobTestSupport.tap(shownItem(musics, 0).findViewById(R.id.btn_selected));
        assertTrue("music not used", waitFor(() -> !editor.findViewById(R.id.select_music_widget).isShown()));
        // its volume bar spans its row
        JobTestSupport.assertSpansRow(editor.findViewById(R.id.music_menu_widget).findViewById(R.id.sb_voice));
        JobTestSupport.tap(confirm);
        // Sound: the video's own sound at a quarter of its volume bar
        tapTool(tools, EditToolbarItem.EditControlToolEnum.SOUND);
        JobTestSupport.tapAt(editor.findViewById(R.id.sound_menu_widget).findViewById(R.id.sb_volume), 0.25f);
        JobTestSupport.tap(confirm);
        // Play, by a tap on the video: the phone plays the video's own sound beside the music, two 44.1 kHz stereo tracks,
        // each track's loudest sample kept: the video's sound is heard, no louder than a quarter of the 16-bit range
        Map<AudioTrack, Integer> heard = new ConcurrentHashMap<>();
        ShadowAudioTrack.OnAudioDataWrittenListener ear = (track, data, format) -> {
            if (format.getSampleRate() == 44100 && format.getChannelCount() == 2) {
                ShortBuffer samples = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                while (samples.hasRemaining()) {
                    heard.merge(track, Math.abs((int) samples.get()), Math::max);
                }
            }
        };
        ShadowAudioTrack.addAudioDataListener(ear);
        drag(editor.getWindow().getDecorView(), video.centerX(), video.centerY(), 0, model.getMRenderWorkerRenderer());
        // the play icon shows centred on the video: tapped it pauses, tapped again it plays
        View play = editor.findViewById(R.id.edit_center_widget).findViewById(R.id.iv_player);
        assertCentred(play, video);
        JobTestSupport.tap(play);
        boolean paused = !model.isPlaying();
        JobTestSupport.tap(play);
        assertTrue("not paused and played again", paused && model.isPlaying());
        // the trimmed 2x clip plays in under a second; where it ends before both are heard (a slow machine), a tap on the video plays it again
        boolean heardBoth = waitFor(() -> {
            drawFrame(model.getMRenderWorkerRenderer());
            if (!model.isPlaying()) {
                drag(editor.getWindow().getDecorView(), video.centerX(), video.centerY(), 0, model.getMRenderWorkerRenderer());
            }
            return heard.size() == 2 && heard.values().stream().anyMatch(peak -> peak > 0 && peak <= Short.MAX_VALUE / 4);
        });
        assertTrue("sound and music not both heard, the sound at its volume: " + heard.values(), heardBoth);
        ShadowAudioTrack.removeAudioDataListener(ear);

        // Export, as the export sheet offers it
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ExportSettingDialog dialog = openExportSheet(editor);
        // it reads the video's size in megabytes, and every size it offers, side by side
        String size = ((TextView) dialog.requireView().findViewById(R.id.tv_file_size)).getText().toString();
        assertTrue(size, size.matches("\\d+\\.\\d\\d MB"));
        assertSizesShown(dialog);
        JobTestSupport.assertSpansRow(dialog.requireView().findViewById(R.id.bitrate_seekbar));
        pickSize(dialog, "720P"); // the 720P size
        // its watermark row opens the video's watermark page: the watermark switched on, the Video tab (its
        // corners stay shown for this video's watermark), a corner, Save
        JobTestSupport.tap(dialog.requireView().findViewById(R.id.rl_water));
        drawFrame(model.getMRenderWorkerRenderer());
        Intent water = next();
        assertEquals(EditWaterMarkActivity.class.getName(), water.getComponent().getClassName());
        EditWaterMarkActivity page = Robolectric.buildActivity(EditWaterMarkActivity.class, water).setup().get();
        JobTestSupport.tap(page.findViewById(R.id.switch_value));
        JobTestSupport.tap(page.findViewById(R.id.tv_video));
        JobTestSupport.tap(page.findViewById(R.id.iv_top_left));
        JobTestSupport.tap(page.findViewById(R.id.btn_save));
        MediaWatermarkEditInfo stored = MediaWaterEditInfoManager.Companion.getInstance()
                .loadInfo(model.getMCurMedia(), EditTypeDialogWidget.EditType.FLAT);
        assertEquals(Boolean.TRUE, stored.getWatermarkOpen());
        assertEquals(VideoWatermarkPosition.TOP_LEFT, stored.getVideoWatermarkPosition());
        JobTestSupport.tap(page.findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());
        StartExportActivity exporting = exportSaved(tapExport(dialog), 40_000);

        // the exported video stands in the phone's album
        File[] exported = exportedVideos();
        assertEquals(1, exported.length);
        // the export was given the chosen filter (a shader filter, or a 10-bit filter's LUT)
        ExportParamData sent = GlobalSetting.getInstance().getCurExportList().get(0);
        assertEquals(model.getRenderFilter(chosen), sent.getFilter());
        assertEquals(model.getLut(chosen, model.getMHistoryMediaInfo().getLutStrength()), sent.getLutData());
        // the encoder stand-in's frames carry their times: the 1.5 s kept, at twice the speed, make 0.75 s
        long last = lastFrameAt(exported[0]);
        assertTrue("last frame at " + last, last > 700_000 && last < 750_750);
        // read back, its video track has that length, 22 frames at 29.97 fps, and a sound track as long
        assertEquals(1280, assertFramesAndSound(exported[0], 22).getInteger(MediaFormat.KEY_HEIGHT));
        // exported again with the music at volume 0: its sound is the video's alone, the first's less the music at the 50% it had
        tapTool(tools, EditToolbarItem.EditControlToolEnum.MUSIC);
        JobTestSupport.tapAt(editor.findViewById(R.id.music_menu_widget).findViewById(R.id.sb_voice), 0f);
        JobTestSupport.tap(confirm);
        exportSaved(tapExport(openExportSheet(editor)), 40_000);
        File alone = Arrays.stream(exportedVideos()).filter(f -> !f.equals(exported[0])).findFirst().get();
        assertFramesAndSound(alone, 22);
        short[] mixed = sound(exported[0]), own = sound(alone), music = sound(new File(HomeStart.BACKEND_DATA, "music1.m4a"));
        assertEquals(mixed.length, own.length);
        for (int i = 0; i < mixed.length; i++) {
            assertEquals(Math.round(music[i % music.length] * 0.5f), mixed[i] - own[i]);
        }
        // the video's steady two-tone sound stays steady at 2x, at the volume set
        File source = new File(FileUtils.DOWNLOAD_DIR, "VID_20261216_101010/VID_20261216_101010.mp4");
        short[] sourceSound = sound(source);
        assertSteady(own, sourceSound, model.getMHistoryMediaInfo().getSourceAudioVolume() / 100f);

        // "more" shares it through the app's file provider
        RecyclerView share = exporting.findViewById(R.id.rv_share);
        JobTestSupport.tap(shownItem(share, share.getAdapter().getItemCount() - 1));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.sydalix.qoocam.fileprovider", uri.getAuthority());
        assertEquals(exported[0].getName(), uri.getLastPathSegment());

        // Speed 0.5x, the sound at its full volume: exported, its sound four times as long as at 2x, as steady
        tapTool(tools, EditToolbarItem.EditControlToolEnum.SPEED);
        JobTestSupport.tap(shownItem(speeds, 1));
        JobTestSupport.tap(confirm);
        tapTool(tools, EditToolbarItem.EditControlToolEnum.SOUND);
        JobTestSupport.tapAt(editor.findViewById(R.id.sound_menu_widget).findViewById(R.id.sb_volume), 0.99f);
        JobTestSupport.tap(confirm);
        exportSaved(tapExport(openExportSheet(editor)), 40_000);
        File slow = Arrays.stream(exportedVideos()).filter(f -> !f.equals(exported[0]) && !f.equals(alone)).findFirst().get();
        short[] slowSound = sound(slow);
        assertEquals(4 * own.length, slowSound.length, 4096);
        assertSteady(slowSound, sourceSound, 1f);
        // Speed back to 1x: exported, the 1.5 s kept, 44 frames, hold the video's own sound, sample for sample
        tapTool(tools, EditToolbarItem.EditControlToolEnum.SPEED);
        JobTestSupport.tap(shownItem(speeds, 3));
        JobTestSupport.tap(confirm);
        exportSaved(tapExport(openExportSheet(editor)), 40_000);
        File same = Arrays.stream(exportedVideos()).filter(f -> !f.equals(exported[0]) && !f.equals(alone) && !f.equals(slow)).findFirst().get();
        assertFramesAndSound(same, 44);
        assertSourceSound(source, same, 44);
        // Section speed, by one tap on its tab (both tabs still whole); the timeline spread by pinches and taken to its start, then twice
        // a section added past a stretch at 1x (the action button, a drag, the button) and its speed picked, 2x then 0.5x: exported, as
        // long as the sections make the 1.5 s kept
        tapTool(tools, EditToolbarItem.EditControlToolEnum.SPEED);
        JobTestSupport.tap(assertShownWhole(tabs, 1));
        assertShownWhole(tabs, 0);
        assertShownWhole(tabs, 1);
        View strip = editor.findViewById(R.id.edit_timeline_menu).findViewById(R.id.scrollView), add = editor.findViewById(R.id.actionButton);
        for (int i = 0; i < 4; i++) {
            pinch(strip);
            JobTestSupport.runFor(300); // the strip takes a drag 200 ms after a pinch
        }
        slide(strip, 400, renderer);
        for (int speed : new int[] {4, 1}) { // the list's 2x, then its 0.5x
            slide(strip, -60, renderer);
            JobTestSupport.tap(add);
            slide(strip, -160, renderer);
            JobTestSupport.tap(add);
            JobTestSupport.tap(shownItem(speeds, speed));
        }
        JobTestSupport.tap(confirm);
        exportSaved(tapExport(openExportSheet(editor)), 40_000);
        File sections = Arrays.stream(exportedVideos()).filter(f -> !Arrays.asList(exported[0], alone, slow, same).contains(f)).findFirst().get();
        short[] sectionsSound = sound(sections);
        double length = model.getMHistoryMediaInfo().getTrim().duration();
        List<Float> set = new ArrayList<>();
        for (TimePoint section : model.getMHistoryMediaInfo().getTimePoints()) {
            if (section.getType() == TimePoint.Type.SPEED) {
                length += (section.getToTime() - section.getFromTime()) * (1 / section.getSpeed() - 1);
                set.add(section.getSpeed());
            }
        }
        assertEquals(Arrays.asList(2f, 0.5f), set);
        // its last frame within 1.5 frames (50 ms) of that length, its sound that long (to 46 ms)
        long sectionsEnd = lastFrameAt(sections);
        assertTrue("last frame at " + sectionsEnd + " of " + length, sectionsEnd > length * 1e6 - 50_000 && sectionsEnd < length * 1e6);
        assertEquals(length * 88200, sectionsSound.length, 4096);
        // and steady, where each section starts and ends too
        assertSteady(sectionsSound, sourceSound, 1f);
        // and in step with the picture: each of the marker's steps (each 0.25 s of the video) within 25 ms of where the speeds of the
        // AAC frames (1024 samples) before it put it
        List<Double> put = new ArrayList<>();
        for (int step = 11025; step < model.getMHistoryMediaInfo().getTrim().getTo() * 44100; step += 11025) {
            double at = 0;
            for (int frame = 0; frame < step; frame += 1024) {
                float speed = 1;
                for (TimePoint section : model.getMHistoryMediaInfo().getTimePoints()) {
                    if (section.getType() == TimePoint.Type.SPEED && frame >= section.getFromTime() * 44100 && frame < section.getToTime() * 44100) {
                        speed = section.getSpeed();
                    }
                }
                at += Math.min(1024, step - frame) / speed / 44100;
            }
            put.add(at);
        }
        List<Double> steps = markerSteps(sectionsSound);
        assertEquals(put.size(), steps.size());
        for (int i = 0; i < put.size(); i++) {
            assertEquals("steps at " + steps + ", put at " + put, put.get(i), steps.get(i), 0.025);
        }
        backend.stop();
    }

    @Test
    public void sourceWithFloatFrameRateGetsAnExportComposer() throws Exception {
        // some phones' extractors give the frame rate as a float
        ImageMediaExtractor source = new ImageMediaExtractor(1_000_000, 30) {
            @Override
            public MediaFormat getTrackFormat(int index) {
                MediaFormat format = super.getTrackFormat(index);
                format.setFloat(MediaFormat.KEY_FRAME_RATE, 29.97f);
                return format;
            }
        };
        IComposerRender render = (IComposerRender) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IComposerRender.class}, (p, m, a) -> null);
        DefaultVideoComposerFactory factory = new DefaultVideoComposerFactory.Builder().transformRender(render).outputSize(new Size(1920, 960)).build();
        assertNotNull(factory.createComposer(source, 0, null));
    }

    @Test
    public void tenBitNormalVideoOpensWithHdrOn() throws Exception {
        // a camera's 10-bit video, normally metered (its kfix tag), with no options saved for it yet
        File dir = new File(FileUtils.DOWNLOAD_DIR, "VID_20261217_101010");
        dir.mkdirs();
        File video = writeVideo(new File(dir, "VID_20261217_101010.mp4"), 100);
        ByteBuffer kfix = ByteBuffer.allocate(8 + 4 + 32 + 8 + 4 + 4);
        kfix.putInt(kfix.capacity()).put("kfix".getBytes(StandardCharsets.US_ASCII)).order(ByteOrder.LITTLE_ENDIAN).putInt(1)
                .put(Arrays.copyOf("DYNAMIC_RANGE".getBytes(StandardCharsets.US_ASCII), 32))
                .put(Arrays.copyOf("U32".getBytes(StandardCharsets.US_ASCII), 8)).putInt(1).putInt(10);
        Files.write(video.toPath(), kfix.array(), StandardOpenOption.APPEND);
        KdMedia media = new KdMedia();
        media.setType(MediaType.VIDEO);
        media.setFileUrl(video.getPath());
        assertEquals(10, MediaOptionsManager.Companion.getInstance().load(media).getBits());
    }

    /** When the last frame stands in the exported video, in µs: the encoder stand-in's frames carry their times. */
    private static long lastFrameAt(File mp4) throws Exception {
        Matcher frame = Pattern.compile("frame at (\\d+)").matcher(new String(Files.readAllBytes(mp4.toPath()), StandardCharsets.US_ASCII));
        long last = -1;
        while (frame.find()) {
            last = Long.parseLong(frame.group(1));
        }
        return last;
    }

    /** Asserts the list's item at the position shows whole in the list and the window, on one line, its text 4.5:1 or more on what is drawn behind it; the item. */
    private static TextView assertShownWhole(RecyclerView list, int position) {
        RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(position);
        assertTrue("no view for item " + position + " of " + list.getAdapter().getItemCount(), item != null);
        TextView text = (TextView) item.itemView;
        JobTestSupport.assertOnScreen(text);
        Rect at = JobTestSupport.inWindow(text);
        double contrast = JobTestSupport.contrast(text);
        assertTrue(text.getText() + " at " + at + " in " + JobTestSupport.inWindow(list) + ", " + text.getLineCount() + " lines, " + contrast + ":1",
                JobTestSupport.inWindow(list).contains(at) && text.getLineCount() == 1 && contrast >= 4.5);
        return text;
    }

    /** Two fingers put down on the view 180 px apart about its centre and spread to 350 px apart, through its window. */
    private static void pinch(View view) {
        Rect at = JobTestSupport.inWindow(view);
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 8; i++) {
            float half = i < 2 ? 90 : Math.min(110 + 20 * (i - 2), 175);
            MotionEvent.PointerCoords[] points = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            points[0].x = at.centerX() - half;
            points[1].x = at.centerX() + half;
            points[0].y = points[1].y = at.centerY();
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : i == 7 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, i == 0 || i == 8 ? 1 : 2, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down near the top of the timeline's strip (above its thumbnails) and moved by dx. */
    private static void slide(View strip, float dx, RenderWorkerRenderer renderer) {
        Rect at = JobTestSupport.inWindow(strip);
        drag(strip.getRootView(), at.centerX(), at.top + 6, dx, renderer);
    }

    /** Every 5 ms of the sound (its first and last 50 ms aside) holds 0.9 of the source's RMS, at the volume, or more. */
    private static void assertSteady(short[] heard, short[] source, float volume) {
        double all = rms(source, 0, source.length) * volume, least = Double.MAX_VALUE;
        for (int at = 4410; at + 440 <= heard.length - 4410; at += 440) {
            least = Math.min(least, rms(heard, at, at + 440) / all);
        }
        assertTrue("5 ms RMS down to " + least + " of the source's", least >= 0.9);
    }

    private static double rms(short[] samples, int from, int to) {
        return Math.sqrt(IntStream.range(from, to).mapToDouble(i -> (double) samples[i] * samples[i]).sum() / (to - from));
    }

    /** A finger put down at (x, y) on the view and moved by dx, the editor's GL thread drawing a frame after each move. */
    private static void drag(View view, float x, float y, float dx, RenderWorkerRenderer renderer) {
        drag(view, x, y, dx, renderer, () -> { });
    }

    /** The same, the check run before the finger is lifted. */
    private static void drag(View view, float x, float y, float dx, RenderWorkerRenderer renderer, Runnable held) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
            drawFrame(renderer);
        }
        held.run();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts the icon is shown with its centre on the video's (to a pixel), once the next frame has laid it out. */
    private static void assertCentred(View icon, Rect video) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Rect at = JobTestSupport.inWindow(icon);
        assertTrue(icon + " at " + at + " on " + video, icon.isShown() && Math.abs(at.centerX() - video.centerX()) <= 1 && Math.abs(at.centerY() - video.centerY()) <= 1);
    }
}
