/*
 * Keeps only an index into the local output media list and reads that list from FileManager on
 * every call rather than caching it. Moving wraps round at both ends. showCurMedia sends the
 * current item to the view, refreshes the title and the switch buttons, and closes the activity
 * when the index no longer points into the list. Deletion goes through FileManager with a callback
 * that re-reads the list, clamps the index and shows the item that now sits there.
 */
package com.sydalix.qoocam.ui.presenter.activity.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.ui.presenter.callback.LocalPlayerCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the local player: it walks FileManager's local output media (the list the other
 * album adapter shows) from the index the album passed as "cur_media_index", showing a photo
 * (type 1) or playing a video (type 0), and shares or deletes the current one.
 */
public class LocalPlayerPresenter extends BasePresenter<LocalPlayerCallBack> {
    private static final String TAG = "LocalPlayerPresenter";
    private int mMediaIndex = 0;
    private boolean mShown = false;

    public LocalPlayerPresenter(Context context) {
        // The context must be an Activity, or the cast throws; a missing extra starts the player
        // at index 0.
        mMediaIndex = ((Activity) context).getIntent().getIntExtra("cur_media_index", 0);
    }

    private List<Media> getMediaList() {
        return FileManager.getInstance().getListLocalOutPutMedia();
    }

    private Media getCurMedia() {
        List<Media> list = getMediaList();
        // The bounds are checked against the list as it is now, so an index left stale by a
        // shorter list gives null instead of throwing.
        if (list != null && mMediaIndex >= 0 && mMediaIndex < list.size()) {
            return list.get(mMediaIndex);
        }
        return null;
    }

    /**
     * The first resume shows the media; later resumes leave the activity to continue where it
     * paused.
     */
    public void onResume() {
        if (!mShown) {
            mShown = true;
            showCurMedia();
        }
    }

    public String getMediaDate() {
        Media media = getCurMedia();
        // Gives an empty string for an out-of-range index, so callers never receive null from
        // here.
        return media == null ? "" : media.getShootDate();
    }

    public void playLastMedia() {
        int size = getMediaList().size();
        // With zero or one item there is nowhere to move, so the index and the view stay
        // unchanged.
        if (size <= 1) {
            return;
        }
        // Wraps backwards: with 5 items, index 0 goes to 4 and index 3 goes to 2.
        mMediaIndex = mMediaIndex <= 0 ? size - 1 : mMediaIndex - 1;
        showCurMedia();
    }

    public void playNextMedia() {
        int size = getMediaList().size();
        if (size <= 1) {
            return;
        }
        // Wraps forwards: with 5 items, index 4 goes back to 0.
        mMediaIndex = mMediaIndex >= size - 1 ? 0 : mMediaIndex + 1;
        showCurMedia();
    }

    public void shareMedia() {
        Media media = getCurMedia();
        if (media != null) {
            getView().displayShareDialog(media.getUri(), media.getMediaType());
        }
    }

    public void deleteMedia() {
        Media media = getCurMedia();
        if (media == null) {
            return;
        }
        List<Media> needDelete = new ArrayList<>();
        needDelete.add(media);
        FileManager.getInstance().deleteFileByAlbumType(needDelete, 2, (statusCode, object) -> {
            // statusCode is only logged; the list is re-read whatever it says.
            LogU.i(TAG, "deleteMedia statusCode:" + statusCode);
            int size = getMediaList().size();
            if (size == 0) {
                getView().finshActivtiy();
                return;
            }
            // If the deleted item was the last one, for example index 4 when 4 items remain, the
            // index drops to 3. Otherwise the same index now shows the item that followed.
            if (mMediaIndex >= size) {
                mMediaIndex = size - 1;
            }
            showCurMedia();
        });
    }

    private void showCurMedia() {
        Media media = getCurMedia();
        if (media == null) {
            getView().finshActivtiy();
            return;
        }
        getView().displayUIByMediaType(media.getMediaType());
        // Type 1 is decoded into a bitmap on the calling thread; any other type is handed to the
        // video player by its path.
        if (media.getMediaType() == 1) {
            getView().displayPhoto(BitmapFactory.decodeFile(media.getUri()));
        } else {
            getView().playVideo(media.getUri());
        }
        getView().changeTitleName();
        setSwitchMediaIconState();
    }

    /**
     * 4 hides both buttons, 1 shows only next (first item), 0 only last (last item), 2 both.
     */
    private void setSwitchMediaIconState() {
        int size = getMediaList().size();
        // The size test comes first, so a single item gets 4 and not 1. With 2 items, index 0
        // gives 1 and index 1 gives 0.
        if (size <= 1) {
            getView().showChangeMediaIcon(4);
        } else if (mMediaIndex == 0) {
            getView().showChangeMediaIcon(1);
        } else if (mMediaIndex == size - 1) {
            getView().showChangeMediaIcon(0);
        } else {
            getView().showChangeMediaIcon(2);
        }
    }
}
