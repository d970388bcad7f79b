/*
 * Fills a camera album list from the connected camera's remote files and acts on the items the
 * user selects. With album version 1 it fetches the whole list, retrying through the handler while
 * the camera reports nothing. With version 2 it fetches one page at a time and tracks pageId and
 * totalSize. In both cases mListMedias is replaced from the photo or video list that FileManager
 * caches, and mGroupType chooses which one. The handler also runs the delayed retries, the list
 * refreshes and the thumbnail loads, so onDestroy clears it. Camera type decides which thumbnail
 * loader and download manager are used and which items can be played.
 */
package com.sydalix.qoocam.ui.view.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.sydalix.bean.DeviceInfoItem;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaGroup;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.thumbnail.FileDownLoadManager;
import com.sydalix.qoocam.model.thumbnail.TagResultListener;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.view.activity.player.OriginPlayerActivity;
import com.sydalix.unicorn.camera.EgoCamera;
import com.sydalix.unicorn.osc.file.response.GroupSizeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraAlbumAdapter extends BaseAlbumAdapter {
    /**
     * Message code that makes the handler call loadCameraMedias again.
     */
    private static final int LOAD_CAMERA_LIST = 100;
    private static final int MAX_LOAD_COUNT = 3;
    /**
     * Counts version-1 fetches that came back empty. loadData() resets it to 0, each retry
     * increments it before sending, and the value is passed into the file-list requests.
     */
    private int mCurLoadCount = 0;
    /**
     * First item of the most recent download batch, returned by getSingleDownloadMedia().
     */
    private Media mSingleDownloadMedia = null;
    /**
     * When false, an empty cache is reported as loaded with zero items instead of being fetched.
     */
    private boolean isReload = true;
    private Handler mHandler;
    private String TAG = "CameraAlbumAdapter";
    private View loadMoreView;
    /**
     * Paging state for album version 2: pageId is the page requested next, and totalSize comes
     * from queryFileCount and is reset to 0 when page 0 is requested.
     */
    private int pageId = 0;
    private int pageSize = 30;
    private int totalSize;


    public CameraAlbumAdapter(Context context, int AlbumType) {
        super(context, AlbumType);

        // Retry trace: loadData sets the count to 0 and fetches. Each empty result raises the
        // count and sends this message. Counts 1, 2 and 3 fetch again, so there are four fetches
        // in all. A fourth empty result makes the count 4, which is above MAX_LOAD_COUNT, so
        // completion is reported with 0 items.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOAD_CAMERA_LIST) {
                    if (mCurLoadCount <= MAX_LOAD_COUNT) {
                        loadCameraMedias();
                    } else {

                        FileManager.getInstance().cameraMediasLoadComplete(0);
                    }
                }
                super.handleMessage(msg);
            }
        };

        // Starts on the photo group. setMediaGroupType switches between 3 for "photo" and 2 for
        // anything else.
        this.mGroupType = 3;
    }

    public void setReload(boolean reload) {
        isReload = reload;
    }

    @Override
    public int loadData(int pageId, int pageSize, View loadMoreVIew) {
        this.loadMoreView = loadMoreVIew;
        if (getAlbumVersion() == 2) {
            if (pageId == 0) {
                totalSize = 0;
            }
            this.pageId = pageId;
            this.pageSize = pageSize;
            loadCameraMedias();
            return 1;
        } else {
            return loadData();
        }
    }

    @Override
    public int loadData() {

        // Restarts the retry budget for this load.
        mCurLoadCount = 0;
        if (mGroupType == 3) {
            mListMedias = FileManager.getInstance().getListCameraPhoto();
            LogU.d(TAG, "dataSize:  " + mListMedias.size());
        } else {
            mListMedias = FileManager.getInstance().getListCameraVideo();
            LogU.d(TAG, "dataSize:  " + mListMedias.size());
        }
        int dataSize = mListMedias.size();
        LogU.d("lzh",dataSize + "");
        // Items already cached in FileManager are shown at once without contacting the camera. The
        // returned dataSize is therefore 0 whenever a fetch has been started.
        if (dataSize > 0) {
            loadThumbnail();
            notifyData();
        } else {
            // Fetches only if FileManager holds no camera media and reloading is allowed.
            // Otherwise it reports completion with 0 so that whatever is waiting on the load
            // stops.
            if (!FileManager.getInstance().existCameraMedias() && isReload) {

                // These camera types are queried directly. Any other camera is first put into
                // playback network mode, and the list fetch runs in that callback whatever result
                // code comes back.
                if (CameraManager.getInstance().isLion()
                        || CameraManager.getInstance().isSweepea()
                        || CameraManager.getInstance().getCameraType() == 261
                        || CameraManager.getInstance().isWatermelon()) {

                    loadCameraMedias();
                } else {

                    CameraManager.getInstance().getCamera().enterPlaybackNetMode(new ICommandCallBack() {
                        @Override
                        public void onResult(int resultCode, float progress, Object resultObject) {
                            loadCameraMedias();
                        }
                    });
                }
            } else {

                FileManager.getInstance().cameraMediasLoadComplete(0);
            }

        }
        mDataCount = dataSize;
        return dataSize;
    }

    @Override
    public void play(int position) {
        //判断相机是否支持视频播放
        int cameraType = CameraManager.getInstance().getCameraType();
        // Video group 2 on these camera types returns without any message to the user.
        if (mGroupType == 2 && (cameraType == 264 || cameraType == 263 || cameraType == 256 || cameraType == 257)) {
            LogU.i(" not support now");
            return;
        }

        // Stops any running download before the player opens, passing it the list position and the
        // current group.
        DownLoadManager.getInstance().stop();
        Intent intent = new Intent(mContext, OriginPlayerActivity.class);
        intent.putExtra("icatch_file_index", position);
        intent.putExtra("cur_media_group", mGroupType);
        mContext.startActivity(intent);
    }

    @Override
    public void delete(final DeleteCallBack callBack) {
        List<Media> listDelete = new ArrayList<Media>();
        int mediaType = 0;
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                mediaType = media.getMediaType();
                listDelete.add(media);
                MediaGroup group = FileManager.getInstance().getMediaGroup(media, mGroupType);

                if (null != group) {
                    group.decreaseTotalCount();
                }
            }
        }
        mDataCount -= listDelete.size();

        // Only the caller's callback is posted to the handler. notifyData and the mSelectCount
        // reset run on whichever thread delivers the delete result.
        FileManager.getInstance().deleteRemoteFile(listDelete, (resultId, object) -> {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callBack) {
                        callBack.deleteCompleteCallBack(resultId);
                    }
                }

            });
            notifyData();
            mSelectCount = 0;
        });
        int size = listDelete.size();
        FillingPointUtil.addPointForDelMedia("camera_del_click", mediaType, size);
    }

    @Override
    public void setMediaGroupType(int typeId, String type) {
        // Any value other than "photo", including null, selects video group 2.
        if ("photo".equals(type)) {
            mGroupType = 3;
        } else {
            mGroupType = 2;
        }
    }

    private void notifyData() {
        // A Handler built with no looper binds to the looper of the thread that constructed the
        // adapter, so the adapter change runs there whatever thread calls this.
        mHandler.post(() -> notifyDataSetChanged());
    }

    @Override
    public int download() {

        if (getAlbumVersion() == 1) {
            return downloadVersion1();
        } else {
            int downloadSize = downloadVersion2();
            LogU.d("lizhenghua", "downloadSize: " + downloadSize);
            return downloadSize;
        }

    }

    @Override
    public int getAlbumVersion() {
        // Reports version 2 only when the current camera's info says so; with no current camera
        // the result is 1.
        if (CameraManager.getInstance().getCurCamera() != null) {
            DeviceInfoItem deviceInfo = CameraManager.getInstance().getCurCamera().getInfo();
            if (deviceInfo.getAlbumVersion() == 2) {
                return 2;
            }
        }
        return 1;
    }

    public int downloadVersion2() {
        // Builds the id list once for this empty check and again for the query.
        if (getSelectMediaIds().size() == 0) {
            return 0;
        }
        AtomicInteger downloadSize = new AtomicInteger();
        // The calling thread blocks on this latch until queryGroupFileSize answers.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        FileManager.getInstance().queryGroupFileSize(getSelectMediaIds(), (type, progress, object) -> {
            // Only type 0 runs the capacity check on the returned sizes. Any other type leaves the
            // result at 0, but the items are still queued below, because only NO_ENOUGH_CAPACITY
            // stops queuing.
            if (type == 0) {
                if (!hasEnoughPhoneCapacity(((GroupSizeResponse) object).getSizes())) {
                    downloadSize.set(NO_ENOUGH_CAPACITY);
                } else {
                    downloadSize.set(getGroupFileSize());
                }
            }

            List<Media> listDownload = getDownLoadMedia();
            if (listDownload.size() > 0 && downloadSize.get() != NO_ENOUGH_CAPACITY) {
                DownLoadManager.getInstance().download(listDownload);
                mSingleDownloadMedia = listDownload.get(0);
                DownLoadManager.getInstance().startDownload();
            }

            countDownLatch.countDown();
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0;
        }
        return downloadSize.get();
    }

    private List<Media> getDownLoadMedia() {
        List<Media> listTemp = new ArrayList<>();
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                if (!media.isDownloaded()) {
                    listTemp.add(media);
                }
            }
        }
        return listTemp;
    }

    private List<Integer> getSelectMediaIds() {
        List<Integer> listTemp = new ArrayList<>();
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                if (!media.isDownloaded()) {
                    // Ids are parsed as ints, so an id that is not numeric throws
                    // NumberFormatException out of this method.
                    listTemp.add(Integer.parseInt(media.getId()));
                }
            }
        }
        return listTemp;
    }

    private int getGroupFileSize() {
        int downloadSize = 0;
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                if (!media.isDownloaded()) {
                    // Time-lapse modes 1 and 2 count as one file, and other items count their file
                    // count. Example: a selected undownloaded mode-1 item with 40 files plus a
                    // normal item with 2 files gives 1 + 2 = 3.
                    if (media.getTimeLapseMode() == 1
                            || media.getTimeLapseMode() == 2) {
                        downloadSize++;
                    } else {
                        downloadSize += media.getFileCount();
                    }
                }
            }
        }
        return downloadSize;
    }

    private int downloadVersion1() {

        List<Media> listDownload = new ArrayList<Media>();
        List<Media> listHdr = null;
        for (Media media : mListMedias) {
            if (media.isSelected()) {
                if (!media.isDownloaded()) {
                    // Mode-7 items are not queued themselves. Their time-lapse photo files are
                    // queued instead, and the items are collected for processDownloadedHdrPhoto.
                    if (media.getTimeLapseMode() == 7) {
                        if (listHdr == null) {
                            listHdr = new ArrayList<Media>();
                        }
                        listHdr.add(media);
                        List<Media> listOrigin = media.getListTimeLapsePhotoFile();
                        if (listOrigin != null && listOrigin.size() > 0) {
                            listDownload.addAll(listOrigin);
                        }
                    } else {
                        listDownload.add(media);
                    }
                }
            }
        }

        // Capacity is checked against the expanded list, so the mode-7 source files are included.
        if (!hasEnoughCapacity(listDownload)) {
            return NO_ENOUGH_CAPACITY;
        } else {
            int cameraType = CameraManager.getInstance().getCameraType();
            // Camera type 261 hands the list to FileDownLoadManager and starts nothing here. Other
            // types call startDownload even when the list is empty.
            if (cameraType == 261) {
                if (listDownload.size() > 0) {
                    LogU.d(TAG, "listDownload size :" + listDownload.size());
                    FileDownLoadManager.Companion.getInstance().setMediaDownLoad(listDownload);
                    mSingleDownloadMedia = listDownload.get(0);
                }
            } else {
                LogU.d(TAG, "listDownload size :" + listDownload.size());
                if (listDownload.size() > 0) {
                    DownLoadManager.getInstance().download(listDownload);
                    mSingleDownloadMedia = listDownload.get(0);
                }

                DownLoadManager.getInstance().startDownload();
            }
        }

        // Each queued item counts 1, plus its original files, plus 1 for a preview when the media
        // type is 0. Example: a type-0 item with two originals and a preview counts 1 + 2 + 1 = 4.
        int downloadCount = 0;
        for (Media media : listDownload) {
            downloadCount++;
            if (media.hasOriginalFile()) {
                downloadCount += media.getListOriginalFile().size();
            }
            if (media.hasPreviewUrl() && media.getMediaType() == 0) {
                downloadCount++;
            }
        }

        // The HDR callback runs only after queuing and only when a callback is set.
        if (listHdr != null && mAdapterCallBack != null) {
            mAdapterCallBack.processDownloadedHdrPhoto(listHdr);
        }
        LogU.d(TAG, "downloadCount:" + downloadCount);
        return downloadCount;
    }

    /**
     * 是否需要重新加载缩略图
     */
    @Override
    protected boolean isReloadThumbnail(Media media) {
        // A thumbnail is reloaded only when ThumbnailManager has no cached bitmap for the item.
        return !ThumbnailManager.getInstance().hasCacheBitmap(media);
    }

    @Override
    public Media getSingleDownloadMedia() {
        return mSingleDownloadMedia;
    }

    @Override
    protected void setThumbnail(int position, ImageView imgThumbnail, ViewHolder holder) {
        Media media = mListMedias.get(position);
        if (media != null) {
            LogU.d(TAG, "CameraAlbumAdapter setThumbnail media:" + media);
            // Flat-warped items are center-cropped, and invalid ones get the warning icon. A size
            // of 0 also starts tag loading, which can fill in or remove the item later.
            if ("_90x90_flat_lr".equals(media.getWarping())) {
                imgThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (!media.isValid()) {
                    imgThumbnail.setImageResource(R.drawable.album_thumb_warning_icon);
                } else {
                    if (CameraManager.getInstance().getCameraType() == 261) {
                        FileDownLoadManager.Companion.getInstance().setRemoteThumbnail(media, imgThumbnail);
                    } else {
                        ThumbnailManager.getInstance().setRemoteThumbnail(media, imgThumbnail);
                    }
                }
                if (media.getSize() == 0) {
                    loadTagInfo(media, holder);
                }

            } else {
                if ("_180x180_sphere_lr".equals(media.getWarping())) {
                    imgThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    // For media type 1 with time-lapse mode 2, the default video icon is shown
                    // until a remote thumbnail replaces it.
                    if (media.getMediaType() == 1 && media.getTimeLapseMode() == 2) {
                        imgThumbnail.setImageDrawable(Util.getDrawableById(R.mipmap.icon_video_default));
                    }
                    imgThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                if (!media.isValid()) {
                    imgThumbnail.setImageResource(R.drawable.album_thumb_warning_icon);
                } else {
                    if (CameraManager.getInstance().getCameraType() == 261
                            || CameraManager.getInstance().getCameraType() == 262
                            || CameraManager.getInstance().isWatermelon()
                            || CameraManager.getInstance().getCameraType() == 263) {
                        // On these camera types only media type 1, or a name containing "proxy",
                        // gets a remote thumbnail. Other items keep whatever image the view
                        // already shows.
                        if (media.getMediaType() == 1 || media.getName().toLowerCase().contains("proxy")) {
                            FileDownLoadManager.Companion.getInstance().setRemoteThumbnail(media, imgThumbnail);
                        }

                    } else {
                        ThumbnailManager.getInstance().setRemoteThumbnail(media, imgThumbnail);
                    }
                }
            }
        }
    }


    private void loadTagInfo(Media media, ViewHolder holder) {
        //Ego
        if (CameraManager.getInstance().getCamera() instanceof EgoCamera) {

            FileDownLoadManager.Companion.getInstance().addTagEvent(media, new TagResultListener() {
                @Override
                public void tagResult(Media media1) {
                    // An invalid result is removed from the list and the list refreshed. Otherwise
                    // the holder is updated on the view's thread, but only if the view's tag still
                    // equals this item's URI, because a recycled holder may now show a different
                    // item.
                    if (!media1.isValid() && mListMedias != null) { //删除无效文件
                        mListMedias.remove(media1);
                        notifyData();
                    } else {
                        holder.imageThumbnail.post(() -> {
                            if (holder.imageThumbnail.getTag() != null &&
                                    holder.imageThumbnail.getTag().equals(media1.getUri())) {
                                holder.update(media1);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {

        if (null != mHandler) {
            // Drops the pending retries, thumbnail loads and refresh posts before the base
            // cleanup.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void loadCameraMedias() {
        // The callback serves all three request kinds chosen at the end of this method.
        // queryFileCount supplies the version-2 total and onFinish handles the result.
        FileManager.FileOperationsCallBack callBack = new FileManager.FileOperationsCallBack() {
            @Override
            public void onFinish(int resultCode, Object resultObject) {
                ThreadUtils.runOnUiThread(() -> {
                    // The load-more footer is hidden on the UI thread after every result, whatever
                    // its outcome.
                    if (loadMoreView != null) {
                        loadMoreView.setVisibility(View.GONE);
                    }
                });
                if (getAlbumVersion() == 2) {
                    if (resultObject != null) {
                        if (resultObject instanceof List) {
                            try {
                                //判断刷新的是photo还是video
                                int groupType = 2;
                                List<Media> list = (List<Media>) resultObject;
                                if (list.size() > 0) {
                                    // Infers the group of a page from its first item. fileCount 1
                                    // with mediaType 1, or mode "time_fusion", means photo group
                                    // 3; otherwise it is 2. A page for the other group returns
                                    // without reloading or reporting completion. A null mode
                                    // throws, is caught, and the list is then treated as the
                                    // current group.
                                    if ((list.get(0).getFileCount() == 1 && list.get(0).getMediaType() == 1) || list.get(0).getMode().equals("time_fusion")) {
                                        groupType = 3;

                                    }
                                    if (groupType != mGroupType)
                                        return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (mGroupType == 3) {
                            mListMedias = FileManager.getInstance().getListCameraPhoto();
                        } else {
                            mListMedias = FileManager.getInstance().getListCameraVideo();
                        }
                        FileManager.getInstance().cameraMediasLoadComplete(mListMedias.size());
                        loadThumbnail();
                        // Example: with totalSize 70, after a 30-item page the total is at least
                        // the list size, so pageId moves to 1.
                        if (totalSize >= mListMedias.size()) {
                            pageId++;
                        }
                        autoLoadNextPage();
                    } else {
                        FileManager.getInstance().cameraMediasLoadComplete(mListMedias.size());
                    }
                } else {
                    if (mGroupType == 3) {
                        mListMedias = FileManager.getInstance().getListCameraPhoto();
                        LogU.d(TAG, "dataSize:  " + mListMedias.size());
                    } else {
                        mListMedias = FileManager.getInstance().getListCameraVideo();
                        LogU.d(TAG, "dataSize:  " + mListMedias.size());
                    }

                    // In version 1 an empty result schedules a retry after 1000 ms through the
                    // handler; a non-empty one completes.
                    if (!FileManager.getInstance().existCameraMedias()) {
                        mCurLoadCount++;
                        mHandler.sendEmptyMessageDelayed(LOAD_CAMERA_LIST, 1000);
                    } else {
                        FileManager.getInstance().cameraMediasLoadComplete(mListMedias.size());
                        loadThumbnail();
                    }

                }

            }

            @Override
            public void queryFileCount(int fileCount) {
                totalSize = fileCount;
            }

        };

        // Equipment type 3 requests the Ego list, using "all" or "image" from selectMediaType.
        // Otherwise version 2 requests one page of the current group, and version 1 requests the
        // full list with the retry count.
        int commonEquipmentType = GlobalSetting.getInstance().getCommonEquipmentType();
        if (commonEquipmentType == 3) {
            String type = selectMediaType == 0 ? "all" : "image";
            FileManager.getInstance().getRemoteEgoFileList(type, callBack, mCurLoadCount);
        } else {
            if (getAlbumVersion() == 2) {
                String type = mGroupType == 3 ? "image" : "video";
                FileManager.getInstance().getRemoteFileVersion2(callBack, type, pageId, pageSize);
            } else {
                FileManager.getInstance().getRemoteFileList(callBack, mCurLoadCount);
            }

        }
    }

    /**
     * 每页返回数量不够一页时自动加载剩余的
     */
    private void autoLoadNextPage() {
        // When the list holds fewer than a page of items and the camera still has more, the next
        // page is requested through loadData. This can repeat until isCanLoadMore is false.
        if (mListMedias.size() < pageSize) {
            if (isCanLoadMore()) {
                loadData(pageId, pageSize, loadMoreView);
            }
        }
    }

    @Override
    public int getCurrentPageId() {
        return pageId;
    }

    private void loadThumbnail() {


        // The thumbnail load is delayed 500 ms, while the list refresh is posted at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (CameraManager.getInstance().getCameraType() == 261) {
                    FileDownLoadManager.Companion.getInstance().loadThumbnail();

                } else {

                    ThumbnailManager.getInstance().loadThumbnail();
                }

            }
        }, 500);
        notifyData();
    }

    @Override
    public boolean isCanPlay(int position) {
        int cameraType = CameraManager.getInstance().getCameraType();
        // A position past the end of the list is never playable.
        if (position >= mListMedias.size())
            return false;
        boolean isCanPlay = false;
        // Type 262 and watermelon cameras play only items that are not downloaded, and only when
        // the device reports both tag-info and HTTP support.
        if (cameraType == 262 || CameraManager.getInstance().isWatermelon()) {
            DeviceInfoItem deviceInfoItem = CameraManager.getInstance().getCamera().getInfo();
            if (!mListMedias.get(position).isDownloaded()
                    && deviceInfoItem.supportTagInfo
                    && deviceInfoItem.httpSupport) {
                isCanPlay = true;
            }
            LogU.i("isCanPlay supportTagInfo:" + deviceInfoItem.supportTagInfo + " ,httpSupport:" + deviceInfoItem.httpSupport);
        } else {
            // Other cameras block time-lapse modes 2 and 7, the video group on types 256 and 257,
            // and every item on types 261, 263 and 264.
            isCanPlay = !(mListMedias.get(position).getTimeLapseMode() == 2 ||
                    mListMedias.get(position).getTimeLapseMode() == 7 ||
                    (mGroupType == 2 && (cameraType == 256
                            || cameraType == 257)) ||
                    cameraType == 261 ||
                    cameraType == 263 ||
                    cameraType == 264);
        }
        return isCanPlay;
    }

    @Override
    public boolean isCanLoadMore() {
        // Example: with totalSize 70 and pageSize 30, pageId 2 gives 70 > 60, which is true, and
        // pageId 3 gives 70 > 90, which is false.
        return totalSize > pageId * pageSize;
    }

}
