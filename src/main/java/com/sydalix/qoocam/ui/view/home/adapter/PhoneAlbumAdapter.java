/*
 * Lists media stored on the phone, chosen either by a FilterCondition or, without one, by the
 * group type and warping set through setMediaGroupType. loadData runs dataClassification to pick
 * and filter the list from FileManager, refreshes the grid and schedules thumbnail loading 300 ms
 * later; with a filter it also marks which items may be picked and returns how many are. play
 * opens an editor chosen by the media's type and warping, or hands three-file HDR time-lapse shots
 * to the adapter callback. delete removes the selected files through FileManager and records an
 * analytics point.
 */
package com.sydalix.qoocam.ui.view.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StorageUtil;
import com.sydalix.common.util.TimeTools;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaGroup;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.album.data.AlbumMediaType;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Edit3DImageActivity;
import com.sydalix.qoocam.ui.view.activity.edit.PanoramaActivity;
import com.sydalix.qoocam.utils.KdMediaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneAlbumAdapter extends BaseAlbumAdapter {
    private static final String TAG = PhoneAlbumAdapter.class.getName();
    private Handler mHandler = new Handler();
    /**
     * Set true once a thumbnail load starts and false when isReloadThumbnail finds none cached.
     */
    private boolean alreadyLoadThumb;

    public PhoneAlbumAdapter(Context context, int AlbumType) {
        super(context, AlbumType);
    }

    @Override
    public int loadData() {
        LogU.i("PhoneAlbumAdapter loadData ");
        // Gets -1 when no filter is set, otherwise the number of usable items.
        int length = dataClassification();
        mDataCount = mListMedias.size();
        LogU.i(TAG, "mDataCount=" + mDataCount);
        notifyDataSetChanged();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogU.i(TAG, "mDataCount loadThumbnail=");
                ThumbnailManager.getInstance().loadThumbnail();
            }
        }, 300);
        // With a filter this returns the usable count, which can be less than the rows shown;
        // without one it returns the list size.
        return (length >= 0 ? length : mListMedias.size());
    }

    @Override
    public void play(int index) {
        // Taps within 2000 ms of the previous one are ignored.
        if (TimeTools.isFastClick(2000)) {
            LogU.i("click too fast");
            return;
        }

        // The index is looked up in FileManager's list for the current group, not in mListMedias,
        // so the two must be in the same order.
        Media media = (Media) FileManager.getInstance().getMediaListByGroupType(getGroupType()).get(index);

        // Time-lapse mode 7 with exactly three photo files goes to mAdapterCallBack instead of
        // opening an editor.
        if (media.getTimeLapseMode() == 7 && media.getListTimeLapsePhotoFile() != null
                && media.getListTimeLapsePhotoFile().size() == 3) {
            boolean lostground = false;
            // lostground is true when StorageUtil reports less than 1 of available memory, in the
            // units StorageUtil uses.
            if (StorageUtil.getAvailableMemory(mContext) < 1) {
                lostground = true;
            }
            if (mAdapterCallBack != null) {
                mAdapterCallBack.playUnsynthesizedHdrPhoto(media, lostground);
            }
            //可用内存充足时,从列表中移除该媒体
            if (!lostground) {
                // It is taken out of both the group list and the 360 photo list, so later loads no
                // longer show it.
                FileManager.getInstance().getMediaListByGroupType(getGroupType()).remove(media);
                List<Media> list_360Photo = FileManager.getInstance().getList360Photo();
                if (list_360Photo != null && list_360Photo.contains(media)) {
                    list_360Photo.remove(media);
                }
            }
            return;
        }

        if (media != null) {
            GlobalSetting instance = GlobalSetting.getInstance();
            // The chosen media is stored in GlobalSetting; the intent itself carries no extras.
            instance.setCurSelectedMedia(media);
            Intent intent;
            // Media type 0 opens the 360 video editor; other types open the 3D image editor for
            // the _180x180_sphere_lr warping and the panorama editor for anything else.
            if (media.getMediaType() == 0) {
                intent = new Intent(mContext, Edit360VideoActivity.class);
            } else {
                if (media.getWarping().equals("_180x180_sphere_lr"))//lr图
                {
                    intent = new Intent(mContext, Edit3DImageActivity.class);
                } else {
                    intent = new Intent(mContext, PanoramaActivity.class);
                }
            }
            mContext.startActivity(intent);
        }
    }

    @Override
    public void delete(final BaseAlbumAdapter.DeleteCallBack callBack) {
        LogU.i(TAG, "delete");
        List<Media> selectData = new ArrayList<>();
        // Holds the type of the last selected item, and only that type goes into the analytics
        // point.
        int mediaType = 0;
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                mediaType = media.getMediaType();
                selectData.add(media);
                MediaGroup mediaGroup = FileManager.getInstance().
                        getMediaGroup(media, mGroupType);
                // Each selected item lowers the total of its FileManager group.
                mediaGroup.decreaseTotalCount();
            }
        }
        // The count drops before the files are gone.
        mDataCount -= selectData.size();
        if (selectData.size() > 0) {
            // FileManager is given album type 0. When it finishes, the caller gets the status
            // first, then the list reloads, FileManager's camera file list is cleared and the
            // selection count is reset.
            FileManager.getInstance().deleteFileByAlbumType(selectData, 0, new FileManager.FileOperationsCallBack() {
                @Override
                public void onFinish(int statusCode, Object object) {
                    if (callBack != null) {
                        callBack.deleteCompleteCallBack(statusCode);
                    }
                    loadData();
                    FileManager.getInstance().clearListCameraFile();
                    mSelectCount = 0;
                }
            });
        }

        // The point is recorded on every call; with nothing selected it reports a count of 0 and
        // media type 0.
        FillingPointUtil.addPointForDelMedia("app_del_click", mediaType,
                selectData.size());
    }

    @Override
    public void setMediaGroupType(int type, String typeName) {
        // "photo" selects group 1 and anything else group 0. Types 1 and 0 pick the warping that
        // dataClassification uses when no filter is set, and other types leave mWarping as it was.
        if (typeName.equals("photo")) {
            mGroupType = 1;
        } else {
            mGroupType = 0;
        }
        if (type == 1) {
            mWarping = "_360x180_sphere_mono";
        } else if (type == 0) {
            mWarping = "_180x180_sphere_lr";
        }
    }

    @Override
    protected void setThumbnail(int Index, ImageView ImgThumbnail, ViewHolder holder) {
        Media media = mListMedias.get(Index);
        // Unfiltered videos that are not time-lapse mode 2 or 3, that have a preview name, and
        // whose name and preview name both lack "proxy" show the default video icon, and no
        // thumbnail is loaded for them.
        if (media.getMediaType() == 0
                && media.getTimeLapseMode() != 2
                && media.getTimeLapseMode() != 3
                && !media.getName().toLowerCase().contains("proxy")
                && !TextUtils.isEmpty(media.getPreViewName())
                && !media.getPreViewName().toLowerCase().contains("proxy") && mFilterCondition == null) {
            ImgThumbnail.setImageDrawable(Util.getDrawableById(R.mipmap.icon_video_default));
            return;
        }
        // Side-by-side warpings are cropped to fill the cell; others are stretched to fit it.
        if ("_90x90_flat_lr".equals(media.getWarping())
                || "_180x180_sphere_lr".equals(media.getWarping())) {
            ImgThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            ImgThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Filter type 5 shows edited output, whose thumbnails come from ThumbnailManager.
        if (mFilterCondition != null && mFilterCondition.type == 5) {
            ThumbnailManager.getInstance().setEditedThumbnail(media, ImgThumbnail);
        } else {
            KdMedia kdMedia = KdMediaUtil.INSTANCE.oldMediaToKdMedia(media);
            KdThumbnailManager.Companion.getInstance()
                    .loadThumbnail(kdMedia, AlbumMediaType.LOCAL_ALL, (media1, bitmap) -> {
                                // The bitmap is applied only if the view's tag still equals this
                                // media's URI, so a view rebound to another item keeps its own
                                // image; setting it is posted to the main looper so the view is
                                // touched only there.
                                if (null != ImgThumbnail.getTag() && ImgThumbnail.getTag().equals(media.getUri())) {
                                    new Handler(mContext.getMainLooper()).post(() -> {
                                        ImgThumbnail.setImageBitmap(bitmap);
                                    });
                                }
                                // Returning null satisfies the Kotlin function type's Unit result.
                                return null;
                            }, (media1, errorCode) -> {
                                LogU.e("error getting thumbnail: " + errorCode);
                                return null;
                            });
            alreadyLoadThumb = true;
        }
    }

    @Override
    protected boolean isReloadThumbnail(Media media) {
        KdMedia kdMedia = KdMediaUtil.INSTANCE.oldMediaToKdMedia(media);
        // A media with no thumbnail cached in KdThumbnailManager is always reloaded and clears
        // alreadyLoadThumb; otherwise the base class decides.
        if (!KdThumbnailManager.Companion.getInstance().hasThumbnail(kdMedia)) {
            alreadyLoadThumb = false;
            return true;
        } else {
            return super.isReloadThumbnail(media);
        }
    }

    /**
     * Picks mListMedias and returns the usable count, or -1 when no filter is set.
     */
    private int dataClassification() {
        int length = -1;
        if (mFilterCondition != null) {
            LogU.i(TAG, "dataClassification mFilterCondition.type=" + mFilterCondition.type);
            // A filter type that matches no case here leaves mListMedias as the previous list.
            switch (mFilterCondition.type) {
                case 5:
                    mListMedias = FileManager.getInstance().getListLocalOutPutMedia();
                    break;
                case 2:
                    mListMedias = FileManager.getInstance().getLocal3DVideoList();
                    break;
                case 1:
                case 6:
                case 7:
                    mListMedias = FileManager.getInstance().getLocal360VideoList();
                    break;
                case 3:
                case 4:
                    mListMedias = FileManager.getInstance().getList360Photo();
                    break;

            }
            // From here length counts usable items, and it stays 0 when the chosen list is null.
            length = 0;
            if (mListMedias != null) {
                switch (mFilterCondition.type) {
                    case 1:
                    case 6:
                    case 7:
                        // Video types 1, 6 and 7 are deduplicated and then fall through into the
                        // default clickable pass, which type 2 also uses.
                        mListMedias = filterRepeatData(mListMedias);
                        length = 0;
                        LogU.i(TAG, "media11 mListMedias length=" + mListMedias.size());
                    default:
                        for (Media media : mListMedias) {
                            LogU.i(TAG, "media11 =" + media.toString());
                            // An item cannot be clicked if it has the flat side-by-side warping,
                            // is shorter than minTime, or is time-lapse mode 1 or 2. For example,
                            // with minTime 10000 and durations 5000, 12000 and 15000, where the
                            // 15000 item is time-lapse mode 1, only one item counts.
                            if ("_90x90_flat_lr".equals(media.getWarping())) {
                                media.setClickable(false);
                            } else if (media.getDuration() < mFilterCondition.minTime) {
                                media.setClickable(false);
                            } else if (media.getTimeLapseMode() == 1
                                    || media.getTimeLapseMode() == 2) {
                                media.setClickable(false);
                            } else {
                                if (mFilterCondition.needSurround) {//需要环绕
                                    // With needSurround, time-lapse mode 3 and the equi mono
                                    // warping are also rejected, and continue skips the count, so
                                    // only clickable items add to length.
                                    if (media.getTimeLapseMode() != 3
                                            && !"equi_360x180_sphere_mono".equals(media.getWarping())) {
                                        media.setClickable(true);
                                    } else {
                                        media.setClickable(false);
                                        continue;
                                    }
                                } else {
                                    media.setClickable(true);
                                }
                                length++;
                            }

                        }
                        break;

                    case 3:
                    case 4:

                        // Photo types 3 and 4 drop mode 7 time-lapse groups with more than two
                        // photo files, so length equals the number of rows kept.
                        mListMedias = filterRepeatData(mListMedias);
                        List<Media> mList = new ArrayList<>();
                        for (Media media : mListMedias) {
                            LogU.i(TAG, "media11 mListMedias media=" + media.toString());
                            if (media.getTimeLapseMode() == 7 && media.getListTimeLapsePhotoFile() != null
                                    && media.getListTimeLapsePhotoFile().size() > 2) {
                                continue;
                            }
                            mList.add(media);
                        }
                        this.mListMedias = mList;
                        length = mListMedias.size();
                        break;

                    case 5:
                        // Edited output is neither deduplicated nor checked, and every row counts.
                        length = mListMedias.size();
                        break;
                }
            }

        } else {
            LogU.i(TAG, "dataClassification mFilterCondition is null mGroupType=" + mGroupType + "  ,mWarping=" + mWarping);
            // Without a filter only the list is chosen: videos by warping, photos from the single
            // local photo list.
            if (mGroupType == 0) {
                if ("_180x180_sphere_lr".equals(mWarping)) {
                    mListMedias = FileManager.getInstance().getLocal3DVideoList();
                } else if ("_360x180_sphere_mono".equals(mWarping)) {
                    mListMedias = FileManager.getInstance().getLocal360VideoList();
                } else {
                    mListMedias = FileManager.getInstance().getListLocalVideo();
                }
            } else {
                mListMedias = FileManager.getInstance().getListLocalPhoto();
            }
        }
        return length;

    }

    /**
     * 去掉重复数据
     *
     * @param listMedias
     * @return
     */
    private List<Media> filterRepeatData(List<Media> listMedias) {
        List<Media> mList = new ArrayList<>();
        HashMap<String, Media> map = new HashMap<>();
        // Walks mListMedias, which is the list passed in at both call sites, and keeps the first
        // item for each URI in order, so URIs a, b, a, c give a, b, c.
        for (Media media : mListMedias) {
            if (!map.containsKey(media.getUri())) {
                mList.add(media);
                map.put(media.getUri(), media);
            }
        }
        // If nothing was kept, the argument is returned as it is.
        if (mList.size() > 0) {
            listMedias = mList;
        }
        return listMedias;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        // Takes effect on the next loadData; null returns the adapter to choosing by group type
        // and warping.
        this.mFilterCondition = filterCondition;
    }

    /**
     * Read by dataClassification and setThumbnail on each load; minTime is compared directly with
     * Media.getDuration.
     */
    public static class FilterCondition {
        public int type = 1;//类型
        public int minTime = 10000;//时长短于该值的视频不可选
        public boolean needSurround = false;//是否需要环绕
    }
}
