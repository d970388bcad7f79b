/*
 * Shows cloud-stored photos or videos in the album grid, fetching them through an AlbumPresenter
 * that must be set with setPresenter before loadData or delete do anything. setMediaGroupType
 * picks which kind is requested and the group number used for playback and group counts. loadData
 * asks the presenter asynchronously, caches the reply in FileManager and swaps it into the shared
 * list only if that kind is still selected. Selection flags on the Media items drive delete,
 * download and the selection queries, and thumbnails load with Picasso, with some side-by-side
 * images cropped to their right half.
 */
package com.sydalix.qoocam.ui.view.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaGroup;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.ui.view.activity.home.AlbumActivity;
import com.sydalix.qoocam.ui.view.activity.player.OriginPlayerActivity;
import com.sydalix.qoocam.ui.view.home.presenter.AlbumPresenter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumAdapter extends BaseAlbumAdapter {
    /**
     * Kind of media requested from the cloud; it starts as images and only setMediaGroupType
     * changes it.
     */
    private String mMediaType = TYPE_IMAGE;
    private AlbumPresenter mPresenter;

    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_IMAGE = "image";

    public CloudAlbumAdapter(Context context, int AlbumType) {
        super(context, AlbumType);
        // Group number 5 pairs with the image kind that mMediaType starts with; setMediaGroupType
        // keeps the two in step.
        mGroupType = 5;
    }

    public void setPresenter(AlbumPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int loadData() {
        if (mPresenter == null) {
            return 0;
        }
        // The kind is captured at request time so that a reply arriving after the user switched
        // kind can be recognised in onSuccess.
        final String requestType = mMediaType;
        mPresenter.loadCloudAlbum(requestType, new AlbumPresenter.LoadAlbumCallback() {
            @Override
            public void onSuccess(List<Media> mediaList) {
                // The reply is cached in FileManager under the kind it was requested for, even
                // when that kind is no longer on screen.
                if (TYPE_IMAGE.equals(requestType)) {
                    //存储已加载到本地的云端图片数据
                    FileManager.getInstance().setListCloudPhotoNewData(mediaList);
                } else {
                    FileManager.getInstance().setListCloudVideoNewData(mediaList);
                }
                // A null result, or a result for a type no longer selected, keeps the current list
                // and count, so the previous items stay on screen.
                if (mediaList != null && requestType.equals(mMediaType)) {
                    mListMedias.clear();
                    mListMedias.addAll(mediaList);
                    mDataCount = mListMedias.size();
                    notifyDataSetChanged();
                }
                // The activity is told that loading finished on success and on failure alike,
                // whether or not the list changed.
                if (mContext instanceof AlbumActivity) {
                    ((AlbumActivity) mContext).loadComplete();
                }
            }

            @Override
            public void onFailed(String ms) {
                if (mContext instanceof AlbumActivity) {
                    ((AlbumActivity) mContext).loadComplete();
                }
            }
        });
        // The fetch is asynchronous, so this always returns 0; the real count arrives later in
        // mDataCount.
        return 0;
    }


    @Override
    protected void setThumbnail(int Index, ImageView ImgThumbnail, ViewHolder holder) {
        Media media = mListMedias.get(Index);
        String thumbnailPath = media.getThumbnailUri();
        // Falls back to the media's own URI when no thumbnail URI is present.
        if (android.text.TextUtils.isEmpty(thumbnailPath)) {
            thumbnailPath = media.getUri();
        }
        //判断tag是否相等
        if ((Media) ImgThumbnail.getTag(ImgThumbnail.getId()) == media) return;
        ImgThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Images with this warping in modes 0, 2 or 4 are cropped by EgoTransformation; all others
        // load unchanged.
        if ("_90x90_flat_lr".equals(media.getWarping())
                && ("0".equals(media.getMode()) || "2".equals(media.getMode())
                || "4".equals(media.getMode()))) {
            Picasso.with(ImgThumbnail.getContext()).load(thumbnailPath).transform(new EgoTransformation()).into(ImgThumbnail);
        } else {
            Picasso.with(ImgThumbnail.getContext()).load(thumbnailPath).into(ImgThumbnail);
        }
        // The tag is set after the load starts so that the check above matches the next time this
        // item is bound to the view.
        ImgThumbnail.setTag(ImgThumbnail.getId(), media);
    }

    @Override
    public void play(int index) {
        Intent intent = new Intent(mContext, OriginPlayerActivity.class);
        // The player receives the adapter position and the current group number (5 or 4) and looks
        // the item up itself.
        intent.putExtra("icatch_file_index", index);
        intent.putExtra("cur_media_group", mGroupType);
        mContext.startActivity(intent);
    }

    @Override
    public void delete(final BaseAlbumAdapter.DeleteCallBack callBack) {
        // With no presenter nothing is deleted, the counts stay as they are and the callback is
        // never called.
        if (mPresenter != null) {
            List<String> idList = new ArrayList<>();
            for (Media media : mListMedias) {
                // Only selected items with a non-empty id are sent, and each one also lowers the
                // total of its FileManager group when that group exists.
                if (media.isSelected() && !TextUtils.isEmpty(media.getId())) {
                    idList.add(media.getId());
                    MediaGroup mediaGroup = FileManager.getInstance().
                            getMediaGroup(media, mGroupType);
                    if (mediaGroup != null) {
                        mediaGroup.decreaseTotalCount();
                    }
                }
            }

            // The visible count drops before the server answers: three selected items, one of them
            // with no id, send two ids and lower mDataCount by 2.
            mDataCount -= idList.size();
            // Once the cloud delete finishes, the list is reloaded from the server, the
            // selection count is reset and the caller is told.
            mPresenter.deleteCloudAlbum(integer -> {
                loadData();
                mSelectCount = 0;
                if (callBack != null) {
                    callBack.deleteCompleteCallBack(integer);
                }
            }, idList.toArray(new String[0]));
        }
    }


    @Override
    public int download() {
        // Only counts the selected items and stores that count in mSelectCount; this method starts
        // no transfer.
        List<Media> noDownloadList = new ArrayList<>();
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                noDownloadList.add(media);
            }
        }
        mSelectCount = noDownloadList.size();
        return mSelectCount;
    }

    @Override
    public void setMediaGroupType(int type, String typeName) {
        // Any type name other than "photo" selects videos, and the type argument is not used; the
        // new kind takes effect on the next loadData.
        if (typeName.equals("photo")) {
            mMediaType = TYPE_IMAGE;
            mGroupType = 5;
        } else {
            mMediaType = TYPE_VIDEO;
            mGroupType = 4;
        }
    }

    @Override
    public int getSelectNoDownLoadCount() {
        // Counts every selected item; unlike download it leaves mSelectCount untouched.
        List<Media> noDownloadList = new ArrayList<>();
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                noDownloadList.add(media);
            }
        }
        return noDownloadList.size();
    }

    @Override
    public List<Media> getSelectItemData() {
        // Returns a new list of the selected items in display order, so changing it leaves the
        // adapter's list as it is.
        List<Media> noDownloadList = new ArrayList<>();
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                noDownloadList.add(media);
            }
        }
        return noDownloadList;
    }


    /**
     * Picasso transformation that keeps only the right half of a bitmap.
     */
    public static class EgoTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            return egoClipBitmap(source);
        }

        @Override
        public String key() {
            // Picasso caches results under this key, so every image this transformation crops
            // shares the same key.
            return "bitmap_half";
        }

        /**
         * 剪切图片
         */
        private Bitmap egoClipBitmap(Bitmap srcBitmap) {
            try {
                // Takes the right half: for 1920x960 the crop starts at x 960 and is 960 wide;
                // with an odd width such as 1001 it starts at 500, is 500 wide and leaves out the
                // last column.
                Bitmap dstBitmap = Bitmap.createBitmap(
                        srcBitmap,
                        srcBitmap.getWidth() / 2,
                        0,
                        srcBitmap.getWidth() / 2,
                        srcBitmap.getHeight()
                );
                // Picasso requires the source to be recycled when a transformation returns a new
                // bitmap; the check avoids recycling it twice.
                if (!srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
                return dstBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If cropping throws, the untouched source is returned, so the thumbnail still shows,
            // uncropped.
            return srcBitmap;
        }
    }
}
