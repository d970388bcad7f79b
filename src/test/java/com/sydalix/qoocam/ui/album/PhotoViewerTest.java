/*
 * Opens a 64 by 48 phone photo from the album in the viewer and checks that the info dialog
 * reports those dimensions. It then deletes the photo with the bottom menu's button at index 5 and
 * confirms the prompt. Afterwards the file must be gone, the viewer must be finishing and the
 * album list must be empty. Each of these is polled with waitFor, since the delete ends after the
 * tap.
 */
package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A phone photo opens in the viewer, which shows its info and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void viewerShowsInfoAndDeletesPhoto() throws Exception {
        HomeActivity home = home();
        File photo = photo(64, 48);
        MediaFragment media = openAlbum(home, photo);
        OnlinePreviewActivity viewer = openFirstInViewer(media);

        MediaInfoDialog info = openInfo(viewer);
        assertEquals(64, info.getMediaInfo().getWidth());
        assertEquals(48, info.getMediaInfo().getHeight());
        // dismissNow closes the info dialog at once, so it is not still showing when the delete
        // prompt is searched for.
        info.dismissNow();

        tapMenu(viewer.findViewById(R.id.bottom_menu), 5);
        assertTrue("no delete question", waitFor(() -> deleteDialog(viewer) != null));
        deleteDialog(viewer).findViewById(R.id.tv_confirm).performClick();
        assertTrue("not deleted", waitFor(() -> !photo.exists()));
        assertTrue(viewer.isFinishing());
        assertTrue(waitFor(() -> listed(media).isEmpty()));
    }

    /**
     * Returns the TipsDialog that is showing with the delete-now title, or null while none is up.
     * Earlier or hidden dialogs in the shown list are skipped by the isShowing and title checks.
     */
    private static TipsDialog deleteDialog(OnlinePreviewActivity viewer) {
        String title = viewer.getString(R.string.album_main_popup_msg_delete_now);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TipsDialog && d.isShowing()
                    && title.contentEquals(((TextView) d.findViewById(R.id.tv_title)).getText())) {
                return (TipsDialog) d;
            }
        }
        return null;
    }
}
