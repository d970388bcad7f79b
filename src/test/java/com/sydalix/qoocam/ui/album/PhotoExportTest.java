package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.drawn;
import static com.sydalix.qoocam.JobTestSupport.tap;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.common.util.AppUtil;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.StartExportActivity;
import com.sydalix.qoocam.ui.album.viewmodel.EditViewModel;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem;
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A phone photo opened in the photo editor is exported to the phone's album and shared as an image; a share target not on the phone is named in a prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoExportTest {

    @Test
    public void editedPhotoIsExported() throws Exception {
        // on a phone the public DCIM folder lies in the shared storage the file provider serves
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.QOOCAM_DIR_DCIM_PUBLIC).getParentFile().getParentFile().toPath());
        HomeActivity home = home();
        EditPhotoActivity editor = openPhotoEditor(home, photo(64, 48)).get();
        EditViewModel model = (EditViewModel) editor.getMViewModel();
        // Ratio: its first two entries show side by side; cancel leaves the photo's ratio
        tapTool(editor.findViewById(R.id.edit_tool_menu), EditToolbarItem.EditControlToolEnum.RATIO);
        RecyclerView ratios = editor.findViewById(R.id.crop_menu_widget);
        JobTestSupport.assertOnScreen(ratios);
        JobTestSupport.assertOnScreen(ratios.findViewHolderForAdapterPosition(0).itemView);
        JobTestSupport.assertOnScreen(ratios.findViewHolderForAdapterPosition(1).itemView);
        JobTestSupport.tap(editor.findViewById(R.id.bottom_confirm_widget).findViewById(R.id.iv_cancel));
        // Filter: the second of the menu, confirmed
        tapTool(editor.findViewById(R.id.edit_tool_menu), EditToolbarItem.EditControlToolEnum.FILTER);
        FilterMenuData.FilterTypeEnum chosen = model.getFilterData().get(1).getFilterType();
        JobTestSupport.tap(shownItem(editor.findViewById(R.id.filter_menu_widget).findViewById(R.id.rv_filter), 1));
        JobTestSupport.tap(editor.findViewById(R.id.bottom_confirm_widget).findViewById(R.id.iv_confirm));
        assertEquals(chosen, model.getMHistoryMediaInfo().getFilterType());
        DialogFragment dialog = openExportDialog(editor, editor.findViewById(R.id.btn_export));

        StartExportActivity exporting = exportSaved(tapExport(dialog), 20_000);
        assertEquals(View.GONE, exporting.findViewById(R.id.tv_progress).getVisibility());

        // Facebook, the share row's first target, is not on this phone: the prompt says so and OK closes it
        RecyclerView share = exporting.findViewById(R.id.rv_share);
        assertFalse("Facebook drawn as YouTube", drawn(shownItem(share, 0).findViewById(R.id.iv_img)).sameAs(drawn(shownItem(share, 1).findViewById(R.id.iv_img))));
        tap(shownItem(share, 0));
        String notInstalled = exporting.getString(R.string.album_export_popup_msg_not_installed,
                exporting.getString(R.string.common_platform_label_facebook));
        assertTrue("no prompt", JobTestSupport.showing(notInstalled));
        Dialog prompt = ShadowDialog.getLatestDialog();
        tap(prompt.findViewById(R.id.tv_confirm));
        assertFalse(prompt.isShowing());
        // "more" (the share row scrolled to its end) shares the exported photo as an image
        int more = share.getAdapter().getItemCount() - 1;
        share.scrollToPosition(more);
        assertTrue("no more", waitFor(() -> share.findViewHolderForAdapterPosition(more) != null));
        tap(share.findViewHolderForAdapterPosition(more).itemView);
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());

        // the photo is in the phone's gallery, a JPEG, and the share hands that file
        ContentResolver resolver = exporting.getContentResolver();
        byte[] gallery;
        try (Cursor row = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("DCIM/" + AppUtil.getMediaTitle(), row.getString(1));
            gallery = readAll(resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0))));
        }
        assertEquals(0xFF, gallery[0] & 0xFF);
        assertEquals(0xD8, gallery[1] & 0xFF);
        assertArrayEquals(gallery, readAll(resolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))));
        // back leaves
        tap(exporting.findViewById(R.id.iv_back));
        assertTrue(exporting.isFinishing());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
