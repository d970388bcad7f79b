/*
 * Drives a delete from the album's camera tab. A video and its thumbnail are written into the
 * standIn's folder, and the album is opened on them. The file's cell is long-pressed to select it,
 * the bottom menu's button at index 1 is tapped, and the prompt titled "Delete 1" is confirmed.
 * The rule's callback fills standIn, so the field is read only inside the test. Both the card
 * check and the list check poll through waitFor, since the delete ends after the tap.
 */
package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A camera file selected in the album's camera tab and deleted by the bottom menu ("Delete 1"
 * confirmed) is gone from the camera's card, its thumbnail too, and from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAlbumDeleteTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> standIn = s);

    @Test
    public void aCameraFileDeletedByTapsIsGoneFromTheCardAndTheList() throws Exception {
        File onCamera = writeVideo(new File(standIn.getFolder(), "VID_20261216_120000_001.mp4"), 16);
        jpeg(CameraStandIn.thumbnailOf(onCamera));
        MediaFragment media = cameraAlbum(home(), standIn, onCamera);

        // Position 1, not 0, is the file's cell: in the album grids these tests check, position 0
        // holds the date heading that spans the row.
        RecyclerView list = findView(media.requireView().findViewById(R.id.media_list_widget), RecyclerView.class);
        itemView(list, 1).performLongClick();
        tapMenu(media.requireView().findViewById(R.id.bottom_menu), 1);
        // The prompt is read from the latest dialog recorded, so it must be the last one shown
        // after the menu tap.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Delete 1", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        JobTestSupport.tapPrompt(confirm.findViewById(R.id.tv_confirm));
        // The video and its thumbnail must both vanish; a delete that left the thumbnail behind
        // would fail here.
        assertTrue("still on the card", waitFor(() -> !onCamera.exists() && !CameraStandIn.thumbnailOf(onCamera).exists()));
        assertTrue("still listed", waitFor(() -> listed(media).isEmpty()));
    }
}
