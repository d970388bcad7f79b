package com.sydalix.qoocam.ui.view.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.home.AlbumActivity;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A photo of the legacy album (the phone's) opens in the legacy photo editor, whose save
 * offers the share sheet; a flat photo shared to Facebook goes through the export page, whose
 * export ends with the prompt to open Facebook, which this phone lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyPhotoEditorTest {

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera();

    @Test
    public void legacyAlbumFlatPhotoOpensInEditorAndSharesThroughExportPage() throws Exception {
        LiveViewTestSupport.grantAppPermissions();
        // a flat stereo photo on the phone (named as the camera names them), found by the app's scan
        File dir = new File(FileUtils.DOWNLOAD_DIR, "0001_20261216_101010");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "0001_20261216_101010.JPG"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FileManager.getInstance().init();
        assertTrue("photo not scanned", JobTestSupport.waitFor(() -> !FileManager.getInstance().getListLocalPhoto().isEmpty()));

        // live view -> set -> the legacy album, which opens on the phone's photos; the photo tapped
        AlbumActivity album = LiveViewTestSupport.legacyAlbum(LiveViewTestSupport.legacySettings());
        assertTrue("the phone album lists no photo", ((GridView) album.findViewById(R.id.grid_album)).getAdapter().getCount() > 0);
        Intent edit = LiveViewTestSupport.tapUntilStarted(album, PanoramaActivity.class);
        assertNotNull("no item of the album started the photo editor", edit);
        PanoramaActivity editor = Robolectric.buildActivity(PanoramaActivity.class, edit).setup().get();
        JobTestSupport.runFor(2_000);

        // the editor is shown with its header; save offers the share sheet
        JobTestSupport.assertOnScreen(editor.findViewById(R.id.btn_back));
        TextView filterWord = JobTestSupport.findText(editor.findViewById(R.id.btn_filter), editor.getString(R.string.album_edit_label_filter));
        assertNotNull("the Filter tool reads no 'Filter'", filterWord);
        JobTestSupport.assertOnScreen(filterWord);
        // Filter: the filters' names read on their panel
        JobTestSupport.tap(editor.findViewById(R.id.btn_filter).findViewById(R.id.layout_content));
        JobTestSupport.runFor(500);
        TextView filterName = ((RecyclerView) editor.findViewById(R.id.gv_filter_bar)).getChildAt(1).findViewById(R.id.filer_name);
        JobTestSupport.assertOnScreen(filterName);
        assertTrue("filter name " + filterName.getText() + " unreadable", JobTestSupport.contrast(filterName) >= 3);
        JobTestSupport.tap(editor.findViewById(R.id.btn_save));
        assertTrue("save showed no share sheet", JobTestSupport.waitFor(5_000,
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.gv_share) != null));
        GridView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        JobTestSupport.runFor(500);
        assertTrue("the share sheet lists no target", platforms.getChildCount() > 0);
        JobTestSupport.assertOnScreen(platforms.getChildAt(0));

        // Facebook: the editor takes a picture of what it draws (the GL thread's next frame) and
        // opens its export page for the platform
        String facebook = editor.getString(R.string.common_platform_label_facebook);
        int target = -1;
        for (int i = 0; target < 0 && i < platforms.getChildCount(); i++) {
            if (JobTestSupport.findText(platforms.getChildAt(i), facebook) != null) {
                target = i;
            }
        }
        assertTrue("the share sheet offers no " + facebook, target >= 0);
        JobTestSupport.drain();
        platforms.performItemClick(platforms.getChildAt(target), target, platforms.getItemIdAtPosition(target));
        GLSurfaceView.Renderer renderer = ((RenderView) editor.findViewById(R.id.Panorama_surfaceView)).getRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 360);
        renderer.onDrawFrame(null);
        JobTestSupport.runFor(500);
        ExportActivity export = JobTestSupport.next(ExportActivity.class);
        JobTestSupport.runFor(1_000);

        // Export: the picture is saved for Facebook; Open then tells that this phone lacks its app
        TextView exportButton = export.findViewById(R.id.tv_right_text);
        assertEquals(export.getString(R.string.album_export_button_export), exportButton.getText().toString());
        JobTestSupport.tap(exportButton);
        String open = String.format(export.getString(R.string.album_export_popup_button_open), facebook);
        assertTrue("the export ended without its Open prompt", JobTestSupport.waitFor(20_000, () -> JobTestSupport.showing(open)));
        JobTestSupport.tap(JobTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), open));
        assertTrue("no toast after Open", JobTestSupport.waitFor(2_000, () -> ShadowToast.getLatestToast() != null));
        // the toast's own text view (the app's toasts are a view of their own)
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(export.getString(R.string.album_export_popup_msg_not_installed, facebook), toast.getText().toString());
    }
}
