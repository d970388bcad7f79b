/*
 * Opens a phone video from the album in the flat video editor under Robolectric, picks the third
 * filter and confirms it, then presses back. It checks that the editor finishes and that the
 * filter is stored for that media under the FLAT edit type.
 */
package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.EditVideoActivity;
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager;
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem;
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget;
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A phone video filtered in the flat video editor, which its back key then leaves; the edit is kept for that flat editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VideoEditBackTest {

    @Test
    public void backKeyLeavesTheEditorAndItsEditIsKept() throws Exception {
        Intent edit = openFlatEdit(openAlbum(home(), video(16, true)), EditVideoActivity.class);
        ActivityController<EditVideoActivity> editing = Robolectric.buildActivity(EditVideoActivity.class, edit).setup();
        EditVideoActivity editor = editing.get();
        EditVideoViewModel model = (EditVideoViewModel) editor.getMViewModel();
        prepareRenderer(model);
        // The filter menu is used only after the model reports a source duration above zero.
        assertTrue("video not loaded", JobTestSupport.waitFor(() -> model.getMHistoryMediaInfo().getSourceDuration() > 0));
        tapTool(editor.findViewById(R.id.edit_tool_menu), EditToolbarItem.EditControlToolEnum.FILTER);
        // The filter type at position 2 is read before the tap, so the assertion compares against
        // what the menu offered there.
        FilterMenuData.FilterTypeEnum chosen = model.getFilterData().get(2).getFilterType();
        JobTestSupport.tap(shownItem(editor.findViewById(R.id.filter_menu_widget).findViewById(R.id.rv_filter), 2));
        JobTestSupport.tap(editor.findViewById(R.id.bottom_confirm_widget).findViewById(R.id.iv_confirm));

        // A full down-then-up pair is sent because an Activity starts tracking back on key down
        // and handles it on key up.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("still open", editor.isFinishing());
        // Pausing runs onPause before the stored edit is read.
        editing.pause();
        // The stored info is looked up by the current media and the FLAT edit type.
        assertEquals(chosen, MediaEditInfoManager.Companion.getInstance()
                .loadInfo(model.getMCurMedia(), EditTypeDialogWidget.EditType.FLAT).getFilterType());
    }
}
