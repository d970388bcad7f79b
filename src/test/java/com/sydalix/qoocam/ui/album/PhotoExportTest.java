package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.StartExportActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13/J14: a phone photo opened in the photo editor is exported to the phone's album. */
@RunWith(RobolectricTestRunner.class)
public class PhotoExportTest {

    @Test
    public void editedPhotoIsExported() throws Exception {
        HomeActivity home = home();
        EditPhotoActivity editor = openPhotoEditor(home, photo(64, 48)).get();
        DialogFragment dialog = openExportDialog(editor, editor.findViewById(R.id.btn_export));

        StartExportActivity exporting = exportSaved(tapExport(dialog), 20_000);
        assertEquals(View.GONE, exporting.findViewById(R.id.tv_progress).getVisibility());
    }
}
