package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.EditVideoActivity;
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Export rule: a video is exported only while the phone keeps twice the file's size plus 100 MB
 * free; short of that the export sheet says the space is insufficient and starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExportStorageTest {

    @Test
    public void exportIsRefusedWithoutRoomForTwiceTheFile() throws Exception {
        EditVideoActivity editor = openVideoEditor(home());
        ExportSettingDialog sheet = openExportSheet(editor);
        // 100 MB free: less than 100 MB once twice the 2 s video is taken off
        ShadowStatFs.registerStats(editor.getExternalFilesDir(null), 25_000, 25_000, 25_000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertNull("export started", tapExport(sheet));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(editor.getString(R.string.album_main_popup_msg_insufficient_space), message.getText().toString());
    }
}
