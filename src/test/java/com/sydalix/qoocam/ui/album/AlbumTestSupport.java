package com.sydalix.qoocam.ui.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.data.ImageTextData;
import com.sydalix.qoocam.ui.album.data.MediaData;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.manager.download.DownloadService;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.album.viewmodel.MediaViewModel;
import com.sydalix.qoocam.ui.splash.SplashActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The user's way into the album (launcher, privacy, Home's Album tab) and taps on its lists. */
final class AlbumTestSupport {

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

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle(100);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return condition.getAsBoolean();
    }

    /** The first screen the app asked for since the last look. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From the launcher: splash, privacy agreed (storage access granted), home. */
    static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        // Android starts the manifest's providers with the process; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intent = next();
        if (intent.getComponent().getClassName().equals(PrivacyPolicyActivity.class.getName())) {
            Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get()
                    .findViewById(R.id.btn_agree).performClick();
            intent = next();
        }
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
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.album);
        waitFor(() -> shownMedia(home) != null);
        return shownMedia(home);
    }

    static MediaFragment shownMedia(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            MediaFragment m = shownMedia(f);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    private static MediaFragment shownMedia(Fragment f) {
        if (f instanceof MediaFragment && f.isVisible()) {
            return (MediaFragment) f;
        }
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            MediaFragment m = shownMedia(c);
            if (m != null) {
                return m;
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

    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static View itemView(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first media (not a date header) in the album list. */
    static void tapFirstMedia(MediaFragment media) {
        RecyclerView list = findRecycler(media.requireView().findViewById(R.id.media_list_widget));
        itemView(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the bottom-menu entry with the given event id. */
    static void tapMenu(View bottomMenu, int eventId) {
        RecyclerView menu = findRecycler(bottomMenu);
        List<?> data = ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((ImageTextData) data.get(i)).getEventId() == eventId) {
                itemView(menu, i).findViewById(R.id.ib_menu).performClick();
                idle(0);
                return;
            }
        }
        throw new AssertionError("no menu entry " + eventId + " in " + data.size());
    }

    /** Taps the first media of the list and opens the viewer it asks for. */
    static OnlinePreviewActivity openFirstInViewer(MediaFragment media) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapFirstMedia(media);
        Intent preview = next();
        assertEquals(OnlinePreviewActivity.class.getName(), preview.getComponent().getClassName());
        OnlinePreviewActivity viewer = Robolectric.buildActivity(OnlinePreviewActivity.class, preview).setup().get();
        // loaded: the media is set up on the viewer's render surface
        waitFor(() -> viewer.getMMonoSurfaceViewWidget() != null);
        return viewer;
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

    static void drawFrame(RenderWorkerRenderer renderer) {
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
