package com.sydalix.qoocam.ui.view.activity.edit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J25: a photo of the legacy album (the phone's) opens in the legacy photo editor, whose save
 * offers the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LegacyPhotoEditorTest {

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera();

    @Test
    public void legacyAlbumPhotoOpensInEditorAndSaveOffersSharing() throws Exception {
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
        JobTestSupport.tap(editor.findViewById(R.id.btn_save));
        assertTrue("save showed no share sheet", JobTestSupport.waitFor(5_000,
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.gv_share) != null));
        GridView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        JobTestSupport.runFor(500);
        assertTrue("the share sheet lists no target", platforms.getChildCount() > 0);
        JobTestSupport.assertOnScreen(platforms.getChildAt(0));
    }
}
