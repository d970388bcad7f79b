package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.tap;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.StartExportActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** J13/J14: a phone photo opened in the photo editor is exported to the phone's album and shared as an image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PhotoExportTest {

    @Test
    public void editedPhotoIsExported() throws Exception {
        // on a phone the public DCIM folder lies in the shared storage the file provider serves
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC).getParentFile().getParentFile().toPath());
        HomeActivity home = home();
        EditPhotoActivity editor = openPhotoEditor(home, photo(64, 48)).get();
        DialogFragment dialog = openExportDialog(editor, editor.findViewById(R.id.btn_export));

        StartExportActivity exporting = exportSaved(tapExport(dialog), 20_000);
        assertEquals(View.GONE, exporting.findViewById(R.id.tv_progress).getVisibility());

        // "more" (the share row scrolled to its end) shares the exported photo as an image; back leaves
        RecyclerView share = exporting.findViewById(R.id.rv_share);
        int more = share.getAdapter().getItemCount() - 1;
        share.scrollToPosition(more);
        assertTrue("no more", waitFor(() -> share.findViewHolderForAdapterPosition(more) != null));
        tap(share.findViewHolderForAdapterPosition(more).itemView);
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        tap(exporting.findViewById(R.id.iv_back));
        assertTrue(exporting.isFinishing());
    }
}
