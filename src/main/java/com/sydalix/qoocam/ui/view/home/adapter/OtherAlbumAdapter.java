/*
 * Shows the locally stored output media held by FileManager in the album grid, plays an item with
 * the local player and deletes selected items through FileManager. Each load takes FileManager's
 * current list, refreshes the grid and schedules thumbnail loading shortly after.
 */
package com.sydalix.qoocam.ui.view.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.ui.view.activity.player.LocalPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class OtherAlbumAdapter extends BaseAlbumAdapter {
    private Handler mHandler = new Handler();

    public OtherAlbumAdapter(Context context, int AlbumType) {
        super(context, AlbumType);
    }

    @Override
    public int loadData() {
        // The adapter points at the list FileManager returns; this method makes no copy of it.
        this.mListMedias = FileManager.getInstance().getListLocalOutPutMedia();
        mDataCount = mListMedias.size();
        notifyDataSetChanged();
        // Thumbnails are requested 300 ms after the refresh, on the looper of the thread that
        // created this handler.
        mHandler.postDelayed(() -> ThumbnailManager.getInstance().loadThumbnail(), 300);

        return mDataCount;
    }

    @Override
    public void play(int index) {
        Intent intent = new Intent(mContext, LocalPlayerActivity.class);
        intent.putExtra("cur_media_index", index);
        mContext.startActivity(intent);
    }

    @Override
    public void delete(final BaseAlbumAdapter.DeleteCallBack callBack) {
        // With nothing selected no delete starts and the callback is never called.
        List<Media> selectData = new ArrayList<>();
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                selectData.add(media);
            }
        }
        mDataCount -= selectData.size();
        if (selectData.size() > 0) {
            // FileManager is given album type 2; when it finishes, the list is reloaded before the
            // caller gets the status code.
            FileManager.getInstance().deleteFileByAlbumType(selectData, 2, new FileManager.FileOperationsCallBack() {
                @Override
                public void onFinish(int statusCode, Object object) {
                    loadData();
                    if (callBack != null) {
                        callBack.deleteCompleteCallBack(statusCode);
                    }
                }
            });
        }
    }

    /**
     * This album has no photo or video split, so the group type is ignored.
     */
    @Override
    public void setMediaGroupType(int type, String typeName) {
    }

}
