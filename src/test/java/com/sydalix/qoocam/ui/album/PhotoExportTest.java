package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.activity.StartExportActivity;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.viewmodel.EditPhotoViewModel;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** J13/J14: a phone photo opened in the photo editor is exported to the phone's album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVisualContext.class)
public class PhotoExportTest {

    @Test
    public void editedPhotoIsExported() throws Exception {
        HomeActivity home = home();
        File photo = photo(64, 48);
        MediaFragment media = openAlbum(home);
        waitFor(() -> !listed(media).isEmpty());
        OnlinePreviewActivity viewer = openFirstInViewer(media);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        viewer.findViewById(R.id.iv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a 360 photo asks which edit: flat
        DialogFragment editType = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("mEditTypeDialogFragment");
        editType.requireView().findViewById(R.id.btn_flat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = next();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());

        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, edit).setup().get();
        EditPhotoViewModel model = (EditPhotoViewModel) editor.getMViewModel();
        assertTrue("renderer not prepared", waitFor(() -> model.getRendererPrepared().getValue()));
        createSurface(model.getMRenderWorkerRenderer());
        drawFrame(model.getMRenderWorkerRenderer());
        editor.findViewById(R.id.btn_export).performClick();
        waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("export") != null);
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("export");
        dialog.requireView().findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent export = next();
        assertEquals(StartExportActivity.class.getName(), export.getComponent().getClassName());

        StartExportActivity exporting = Robolectric.buildActivity(StartExportActivity.class, export).setup().get();
        String saved = exporting.getString(R.string.album_export_popup_title_save_phone_album);
        assertTrue("export did not finish", waitFor(() -> saved.contentEquals(((TextView) exporting.findViewById(R.id.tv_title)).getText())));
        assertEquals(View.GONE, exporting.findViewById(R.id.tv_progress).getVisibility());
    }
}
