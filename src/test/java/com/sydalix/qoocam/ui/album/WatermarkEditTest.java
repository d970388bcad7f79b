/*
 * Drives the photo editor end to end under Robolectric: it opens a 64×48 photo, opens the export
 * dialog and follows its watermark row into EditWaterMarkActivity. There it switches the watermark
 * on, edits the LOCATION row's text and saves. It then checks both the stored
 * MediaWatermarkEditInfo and the export dialog's label after returning. The editor's
 * ActivityController is kept so its lifecycle can be paused, stopped, restarted and resumed around
 * the watermark page. The intent captured from next() is reused both to build that page and to
 * hand its result back to the editor.
 */
package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.tap;
import static com.sydalix.qoocam.JobTestSupport.tapField;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.EditWaterMarkActivity;
import com.sydalix.qoocam.ui.album.data.EditWaterMarkData;
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType;
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo;
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager;
import com.sydalix.qoocam.ui.album.viewmodel.EditPhotoViewModel;
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * From the photo editor's export dialog, a text watermark is set for the photo; the export
 * reads it and its dialog shows the watermark on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class WatermarkEditTest {

    @Test
    public void textWatermarkIsStoredForTheExport() throws Exception {
        HomeActivity home = home();
        // The controller, not just the activity, is kept so the editor's lifecycle can be driven
        // by hand later in the test.
        ActivityController<EditPhotoActivity> editing = openPhotoEditor(home, photo(64, 48));
        EditPhotoActivity editor = editing.get();
        EditPhotoViewModel model = (EditPhotoViewModel) editor.getMViewModel();
        DialogFragment dialog = openExportDialog(editor, editor.findViewById(R.id.btn_export));
        // the dialog's watermark row: the shown frame is captured and handed to the watermark page
        tap(dialog.requireView().findViewById(R.id.rl_water));
        // A frame is drawn by hand so there is one to capture, and next() is read only after that.
        drawFrame(model.getMRenderWorkerRenderer());
        Intent water = next();
        assertEquals(EditWaterMarkActivity.class.getName(), water.getComponent().getClassName());
        // the editor goes to the background under the watermark page, as on a phone
        editing.pause().stop();

        // The watermark page is built from the very intent the editor started, so it gets the same
        // extras; setup() runs it through create, start and resume.
        EditWaterMarkActivity page = Robolectric.buildActivity(EditWaterMarkActivity.class, water).setup().get();
        // Idling the main looper lets posted work finish, here before the switch is clicked and
        // again before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.switch_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = page.findViewById(R.id.mRecyclerView);
        List<?> data = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        // -1 stays if no LOCATION row exists, and the assertion below then fails listing the rows;
        // if several match, the loop keeps the last.
        int at = -1;
        for (int i = 0; i < data.size(); i++) {
            if (((EditWaterMarkData) data.get(i)).getType() == EditWaterMarkType.LOCATION) {
                at = i;
            }
        }
        assertTrue("rows " + data, at >= 0);
        // The row's edit icon opens the text dialog, which is found next by its fragment tag.
        itemView(rows, at).findViewById(R.id.iv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment text = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SignBottomDialogWidget");
        tapField(text.requireView().findViewById(R.id.et_sign));
        ((EditText) text.requireView().findViewById(R.id.et_sign)).setText("Harbour Walk");
        tap(text.requireView().findViewById(R.id.tv_save));
        // Save is checked enabled before tapping, since a disabled button would ignore the tap and
        // the stored checks below would then fail less clearly.
        assertTrue(page.findViewById(R.id.btn_save).isEnabled());
        tap(page.findViewById(R.id.btn_save));

        // what the export reads for this photo
        MediaWatermarkEditInfo stored = MediaWaterEditInfoManager.Companion.getInstance()
                .loadInfo(model.getMCurMedia(), EditTypeDialogWidget.EditType.FLAT);
        assertEquals(Boolean.TRUE, stored.getWatermarkOpen());
        // The cached watermark data is indexed like the page's rows, so the entry at the LOCATION
        // row's index holds the typed text.
        assertEquals("Harbour Walk", stored.getWatermarkCacheData().get(at).getValue());

        // back to the editor: its export dialog shows the watermark on
        page.findViewById(R.id.iv_back).performClick();
        // The back arrow only finishes the page; the result is handed to the editor by hand
        // through receiveResult with the original intent.
        assertTrue(page.isFinishing());
        shadowOf(editor).receiveResult(water, Activity.RESULT_OK, new Intent());
        // Bringing the editor back to the foreground is what the export dialog's status is then
        // checked after; it is fetched again by its "export" tag.
        editing.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("export");
        assertEquals(editor.getString(R.string.album_export_popup_label_watermark_open),
                ((TextView) again.requireView().findViewById(R.id.tv_watermark_status)).getText().toString());
    }
}
