/*
 * Drives the flow that takes a just-shot camera file into the selected template, plus a multi-shot
 * merge mode used when the template type is 4. After shooting, checkDownload either counts shots
 * toward the merge or asks the view to confirm a download. download then fetches the camera's
 * latest file through a Handler that runs delayed steps in order: find the file (polling the
 * camera list up to three times), enter playback network mode, then start DownLoadManager. The
 * download listener gathers finished paths, reports them to MediaManager and passes the result to
 * downloadComplate, which first turns a photo into a video or directly selects the media and asks
 * the view to open the template screen. Camera type 260 skips the camera download and uses the
 * path given to setRhinoDownloadPath, and the view and guided callbacks must be set first because
 * most paths call them without null checks.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.os.Handler;
import android.os.Message;
import android.util.Size;

import com.sydalix.base.KdBaseApp;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.meidacore.converter.ImageToVideoEncoder;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.media.manage.IDownloadQueue;
import com.sydalix.qoocam.model.template.MoreSelfManager;
import com.sydalix.qoocam.model.template.PhotosynthBean;
import com.sydalix.qoocam.model.template.TemplateBean;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.ui.album.data.AlbumMediaType;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.data.MediaType;
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.album.utils.TemplateConverter;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.utils.KdMediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateGuidedManager {
    /**
     * Upper bound on LOAD_CAMERA_LIST rounds. mCurLoadCount rises only after a list load finds no
     * camera media.
     */
    private final int MAX_LOAD_COUNT = 3;

    /**
     * Handler message codes. Delayed sends of these are how the download steps are spaced out, and
     * stopDownload removes any still pending.
     */
    private static final int LOAD_CAMERA_LIST = 100;
    private static final int DOWNLOAD_MEDIA = 101;
    private static final int ENTER_PLAYBACK = 102;
    private int mCurLoadCount = 0;

    private TemplateSampleManager mTemplateSampleManager = null;
    private Media mCurDownloadMedia = null;
    /**
     * 1 takes the photo branches (photo list, photo-to-video conversion); 0 adds a
     * minimum-duration check in checkDownload; any value other than 1 takes the video list and
     * direct template selection.
     */
    private int mDownloadMediaType = 1;
    private PreviewCallBackNew mViewCallBack = null;
    private IGuidedCallBack mGuidedCallBack = null;
    private DownLoadManager mDownLoadManager = null;

    private String mPhotoToVideoFilePath = null;

    private QooCamStitcher mQooCamStitcher = null;

    /**
     * Stays -1 unless the template manager reports a shoot in progress when this object is built,
     * so every template-type check below fails for a plain shoot.
     */
    private int mCurTemplateType = -1;

    private PhotosynthBean mPhotosynthBean = null;
    private List<String> mListIndicatorData = null;
    private String[] mListMoreSelfCountData = null;
    /**
     * Number of photos taken so far in the merge mode, compared with mPhotosynthBean.mTotalChilds
     * to decide when to start merging.
     */
    private int mCurShootPhotos = 0;

    /**
     * Local file used instead of a camera download when the camera type is 260. stopDownload
     * clears it, so download then does nothing on that camera.
     */
    private String mRhinoDownloadPath = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so all
     * message steps below run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case LOAD_CAMERA_LIST:
                    // Trace: checkDownloadMedia resets the count to 0, then failed loads raise it
                    // to 1, 2 and 3. The fourth message sees 3 < 3 as false and dismisses the wait
                    // dialog, so at most three loads are tried.
                    if (mCurLoadCount < MAX_LOAD_COUNT) {
                        loadCameraList();
                    } else {
                        mViewCallBack.dismissWaitDialog();
                    }
                    break;
                case DOWNLOAD_MEDIA:
                    startDownload();
                    break;
                case ENTER_PLAYBACK:
                    enterPlayback();
                    break;
            }
        }
    };


    /**
     * On success, registers the merged output, then selects the local Media whose uri equals the
     * save path. If none matches, one is built from the file, so a Media is always selected.
     */
    private MoreSelfManager.ProcessCallBack mProcessCallBack = new MoreSelfManager.ProcessCallBack() {
        @Override
        public void progressComplete(boolean bSuccessful) {
            // A failed merge only closes the progress view; the selected media is left as it was.
            if (!bSuccessful) {
                mViewCallBack.dismissStartMoreSelf();
                return;
            }
            // The new file is added to the media database and to FileManager's list before the
            // search below, so the loop can normally find it by uri.
            KdMediaUtil.INSTANCE.insertDataToRoom(mPhotosynthBean.mSavePath);
            FileManager.getInstance().changeFileList(mPhotosynthBean.mSavePath, 100);
            Media media = null;
            List<Media> listMedia = FileManager.getInstance().getListLocalPhoto();
            if (listMedia != null) {
                for (Media m : listMedia) {
                    if (m.getUri().equals(mPhotosynthBean.mSavePath)) {
                        media = m;
                        break;
                    }
                }
            }
            if (media == null) {
                media = FileManager.getInstance().fileToMedia(new File(mPhotosynthBean.mSavePath));
            }
            GlobalSetting.getInstance().setCurSelectedMedia(media);
            mViewCallBack.showMoreSelfComplete();
        }
    };

    public interface IGuidedCallBack {
        void startPreview();

        void stopPreview();
    }

    /**
     * The template type is read once here, so a template chosen later is not seen by this object.
     * In the merge mode the shot list is emptied so earlier picks do not count toward the new set.
     */
    public TemplateGuidedManager() {
        mTemplateSampleManager = TemplateSampleManager.getInstance();
        if (mTemplateSampleManager.isToShoot()) {
            mCurTemplateType = mTemplateSampleManager.getSelectTemplateType();
        }

        if (isFormMoreSelfTemplate()) {
            mPhotosynthBean = new PhotosynthBean();
            setListIndicatorData();

            FileManager.getInstance().clearMoreSelfMediaList();
        }
    }

    public void setQooCaStitcher(QooCamStitcher mQooCaStitcher) {
        this.mQooCamStitcher = mQooCaStitcher;
    }

    public void setViewCallBack(PreviewCallBackNew callBack) {
        mViewCallBack = callBack;
    }

    public PreviewCallBackNew getViewCallBack() {
        return mViewCallBack;
    }

    public void setGuidedCallBack(IGuidedCallBack callBack) {
        mGuidedCallBack = callBack;
    }

    public void setRhinoDownloadPath(String path) {
        mRhinoDownloadPath = path;
    }

    private boolean checkFormTemplate() {
        return mTemplateSampleManager != null ? mTemplateSampleManager.isToShoot() : false;
    }

    public boolean isFormMoreSelfTemplate() {
        return mTemplateSampleManager.isToShoot() && mCurTemplateType == 4;
    }

    public int getCurTemplateType() {
        return mCurTemplateType;
    }

    /**
     * Maps the template type to a shoot mode: types 1, 2, 5, 6 and 7 give 2, types 3 and 4 give 1,
     * and any other type or a non-template shoot gives -1. Example: type 6 returns 2.
     */
    public int getShootModeByTemplate() {
        if (mTemplateSampleManager.isToShoot() && mCurTemplateType >= 0) {
            switch (mCurTemplateType) {
                case 1:
                case 2:
                case 5:
                case 6:
                case 7:
                    return 2;
                case 3:
                case 4:
                    return 1;
            }
        }
        return -1;
    }

    /**
     * Called after each shot. It does nothing unless shooting from a template, and it stores type
     * for the download steps that follow.
     */
    public void checkDownload(int type, int shootTime) {
        mDownloadMediaType = type;
        if (checkFormTemplate()) {
            if (isFormMoreSelfTemplate()) {
                // The count rises even when no media could be added to the merge list below, so a
                // failed conversion still uses up one position.
                mCurShootPhotos++;
                // 260: Rhino camera type
                if (CameraManager.getInstance().getCameraType() == 260) {
                    if (mRhinoDownloadPath != null) {
                        FileManager.getInstance().selectMoreSelfMedia(FileManager.getInstance().fileToMedia(new File(mRhinoDownloadPath)));
                    }
                } else {
                    IFile file = TemplateSampleManager.getInstance().getCurDownloadFile();
                    if (file != null) {
                        Media media = (Media) CameraManager.getInstance().getCamera().getFileInfoConverter().forward(file);
                        if (media != null) {
                            FileManager.getInstance().selectMoreSelfMedia(media);
                        }
                    }
                }

                // Example with mTotalChilds 3: after the first and second shots the view is told
                // to show positions 1 and 2; the third shot starts the merge.
                if (mCurShootPhotos < mPhotosynthBean.mTotalChilds) {
                    mViewCallBack.showShootPosition(mCurShootPhotos);
                    return;
                } else {
                    startMoreSelf();
                }
                return;
            } else if (mDownloadMediaType == 0) {
                int duration;

                // Templates 20 and 18 take their duration from the template manager; every other
                // template uses the source's minimum duration, truncated to int.
                if (TemplateSampleManager.getInstance().getCurSelectTemplate().mId == 20 || TemplateSampleManager.getInstance().getCurSelectTemplate().mId == 18) {
                    duration = TemplateSampleManager.getInstance().getTemplateTime();
                } else {
                    TemplateBean templateBean = TemplateSampleManager.getInstance().getCurSelectTemplate();
                    duration = (int) TemplateConverter.INSTANCE.loadTemplate(templateBean).getSource().getMinDuration();
                }

                // shootTime is an int, so the half-second margin means it must exceed the
                // duration. Example: duration 10 rejects shootTime 10 (10 >= 10.5 is false) and
                // accepts 11.
                if (shootTime >= duration + 0.5) {
                    mViewCallBack.showDownloadConfirmDialog();
                } else {
                    mViewCallBack.showShortShootTime(duration);
                }
            } else {
                mViewCallBack.showDownloadConfirmDialog();
            }
        }
    }

    /**
     * Shows the processing view, then starts the merge, whose completion arrives in
     * mProcessCallBack.
     */
    public void startMoreSelf() {
        mViewCallBack.showStartMoreSelf(Util.getStringById(R.string.common_popup_msg_processing));
        // The callback is registered before startWork so a completion cannot be delivered before
        // it is set.
        MoreSelfManager.getInstance().setProcessCallBack(mProcessCallBack);

        // The timestamp in the name keeps each merge from overwriting an earlier output in the
        // download folder.
        mPhotosynthBean.mSavePath = FileUtils.DOWNLOAD_DIR + "/Output_MoreSelf_" + System.currentTimeMillis() + "_app.JPG";

        // As in checkDownload, camera type 260 keeps the preview running and passes false to
        // startWork; other cameras stop the preview first and pass true.
        if (CameraManager.getInstance().getCameraType() == 260) {
            MoreSelfManager.getInstance().startWork(mPhotosynthBean, false);
        } else {
            mGuidedCallBack.stopPreview();
            MoreSelfManager.getInstance().startWork(mPhotosynthBean, true);
        }
    }


    /**
     * For camera type 260 the local file goes straight to downloadComplate. Otherwise the preview
     * is stopped before the camera is switched to playback mode for the download.
     */
    public void download() {
        if (CameraManager.getInstance().getCameraType() == 260) {
            if (mRhinoDownloadPath != null) {
                downloadComplate(mRhinoDownloadPath);
            }
        } else {
            mGuidedCallBack.stopPreview();
            checkDownloadMedia();
        }
    }

    /**
     * Cancels the flow at any step: pending handler work, a running photo-to-video encode, and
     * queued downloads.
     */
    public void stopDownload() {
        mRhinoDownloadPath = null;
        // A null token removes every pending message and posted Runnable, including the retry and
        // playback steps queued by the methods below.
        mHandler.removeCallbacksAndMessages(null);

        // The encoder is released and set to null here so a later changePhotoToVideo builds a new
        // one.
        if (mVideoEncoder != null) {
            mVideoEncoder.setStopFlag();
            mVideoEncoder.cancel();
            mVideoEncoder.releaseEncoder();
            mVideoEncoder = null;
        }

        if (mDownLoadManager == null) {
            return;
        }

        // The progress view is dismissed only after the download manager confirms the cancel, and
        // it is moved to the UI thread.
        mDownLoadManager.stopWaitResult(new IDownloadQueue.CancelDownLoadFinishListener() {
            @Override
            public void cancelFinish() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewCallBack != null) {
                            mViewCallBack.dismissDownLoadProgress();
                        }
                    }
                });
            }
        });
    }

    /**
     * Tries the file the template manager recorded for the shot first; only if that yields no
     * Media does it fall back to polling the camera's file list.
     */
    private void checkDownloadMedia() {
        mCurDownloadMedia = null;
        IFile file = TemplateSampleManager.getInstance().getCurDownloadFile();
        if (file != null) {
            mCurDownloadMedia = (Media) CameraManager.getInstance().getCamera().getFileInfoConverter().forward(file);
        }
        // Queues the file at once, then waits 1.5 s before entering playback mode.
        if (mCurDownloadMedia != null) {
            addMeidaToDownloadList();
            mHandler.sendEmptyMessageDelayed(ENTER_PLAYBACK, 1500);
        } else {
            mCurLoadCount = 0;
            mHandler.sendEmptyMessageDelayed(LOAD_CAMERA_LIST, 1500);
        }
    }

    /**
     * The command's result values are ignored. The download starts only if a media is still
     * selected when the camera answers.
     */
    private void enterPlayback() {
        CameraManager.getInstance().getCamera().enterPlaybackNetMode(new ICommandCallBack() {
            @Override
            public void onResult(int what, float arg1, Object obj) {
                if (mCurDownloadMedia != null) {
                    mHandler.sendEmptyMessage(DOWNLOAD_MEDIA);
                }
            }
        });
    }

    /**
     * Clears the selection and retry count, then after 2 s enters playback mode. With
     * mCurDownloadMedia cleared, the answer usually leads to LOAD_CAMERA_LIST, which picks the
     * newest file.
     */
    private void pullMediaList() {
        mCurDownloadMedia = null;
        mCurLoadCount = 0;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().getCamera().enterPlaybackNetMode(new ICommandCallBack() {
                    @Override
                    public void onResult(int what, float arg1, Object obj) {
                        if (mCurDownloadMedia != null) {
                            mHandler.sendEmptyMessage(DOWNLOAD_MEDIA);
                        } else {
                            mHandler.sendEmptyMessage(LOAD_CAMERA_LIST);
                        }
                    }
                });
            }

        }, 2000);
    }


    /**
     * Asks FileManager for the camera's file list and, in the callback, either schedules another
     * attempt or picks and queues the first matching file.
     */
    private void loadCameraList() {
        FileManager.FileOperationsCallBack fileOperationsCallBack = new FileManager.FileOperationsCallBack() {
            @Override
            public void onFinish(int rvalCode, Object data) {
                // An empty list schedules another try after 1 s; the handler's MAX_LOAD_COUNT
                // check ends the retries.
                if (!FileManager.getInstance().existCameraMedias()) {
                    mCurLoadCount++;
                    mHandler.sendEmptyMessageDelayed(LOAD_CAMERA_LIST, 1000);
                } else {
                    // The first entry is taken before clearing the camera list, since
                    // getFirstMediaInMediaList reads that list. If no entry matches
                    // mDownloadMediaType, nothing is queued and the flow stops here.
                    getFirstMediaInMediaList();
                    FileManager.getInstance().clearListCameraFile();
                    if (mCurDownloadMedia != null) {
                        addMeidaToDownloadList();
                        mHandler.sendEmptyMessage(ENTER_PLAYBACK);
                    }
                }
            }
        };
        // Album version 1 pages by the current attempt count; any other version, or no current
        // camera, requests up to 20 entries of every kind from offset 0.
        if (CameraManager.getInstance().getCurCamera() != null && CameraManager.getInstance().getCurCamera().getInfo().getAlbumVersion() == 1) {
            FileManager.getInstance().getRemoteFileList(fileOperationsCallBack, mCurLoadCount);
        } else {
            FileManager.getInstance().getRemoteFileVersion2(fileOperationsCallBack, "all", 0, 20);

        }

    }

    /**
     * mDownLoadManager was set by addMeidaToDownloadList, which every path runs before
     * DOWNLOAD_MEDIA is sent.
     */
    private void startDownload() {
        if (mCurDownloadMedia != null) {
            if (mDownloadMediaType == 0) {
                mViewCallBack.showDownloadingDialog(false);
            }

            // Paths from an earlier download are dropped before the listener is registered, so
            // downFilePath holds only this download's files.
            downFilePath.clear();
            mDownLoadManager.registerDownloadStateListener(mDownloadListener);
            mDownLoadManager.startDownload();
        }
    }

    /**
     * Queues the single current media. The manager is the shared singleton, fetched on first use.
     */
    private void addMeidaToDownloadList() {
        if (mDownLoadManager == null) {
            mDownLoadManager = DownLoadManager.getInstance();
        }
        List<Media> list = new ArrayList<>();
        list.add(mCurDownloadMedia);
        mDownLoadManager.download(list);
    }

    private int groupFileCount() {
        return mDownLoadManager.getDownloadFileSize();
    }

    /**
     * Takes index 0 of the camera's photo list when mDownloadMediaType is 1, else of its video
     * list; it leaves null when the list is null or empty.
     */
    private void getFirstMediaInMediaList() {
        mCurDownloadMedia = null;
        if (mDownloadMediaType == 1) {
            List<Media> listPhoto = FileManager.getInstance().getListCameraPhoto();
            if (listPhoto != null && listPhoto.size() > 0) {
                mCurDownloadMedia = listPhoto.get(0);
            }
        } else {
            List<Media> listVideo = FileManager.getInstance().getListCameraVideo();
            if (listVideo != null && listVideo.size() > 0) {
                mCurDownloadMedia = listVideo.get(0);
            }
        }
    }

    /**
     * Photos (type 1) are first encoded into a video. Otherwise album version 1 selects the single
     * downloaded file, and other versions build the media from downFilePath.
     */
    private void downloadComplate(String strFilePath) {
        if (strFilePath != null) {
            if (mDownloadMediaType == 1) {
                changePhotoToVideo(strFilePath);
            } else {
                if (CameraManager.getInstance().getCurCamera().getInfo().getAlbumVersion() == 1) {
                    setTemplateMedia(strFilePath);
                } else {
                    // This path ignores strFilePath and uses the paths collected in downFilePath.
                    setTemplateMediaVersion2();
                }
            }
        }
    }

    /**
     * Collects paths of finished downloads. It is emptied when a download starts, on ERROR or
     * SDCARD_FULL and after the template is started in setTemplateMediaVersion2.
     */
    private List<String> downFilePath = new ArrayList<>();

    /**
     * Receives progress and state events from the shared download manager. It is registered in
     * startDownload and unregistered once the queue is empty after a finish or error.
     */
    DownLoadManager.IDownLoadListener mDownloadListener = new DownLoadManager.IDownLoadListener() {
        @Override
        public void onProgressChanged(String filePath, int progress) {
            if (mViewCallBack != null) {
                if (filePath != null && filePath.endsWith("MP4")) {
                    // For MP4 files progress is spread across the media's file count. Example: 3
                    // files, queue size 1, file at 50%: slice 33.3, files done 3 - 1 - 1 = 1, so
                    // 33.3 + 16.7 = 50.
                    float singleProgress = 100.0f / mCurDownloadMedia.getFileCount();
                    float downedFileNum = mCurDownloadMedia.getFileCount() - mDownLoadManager.getDownloadFileSize() - 1;
                    progress = (int) (singleProgress * downedFileNum + singleProgress * (progress / 100.0f));
                    mViewCallBack.showDownLoadProgress(progress);
                } else {
                    mViewCallBack.showDownLoadProgress(progress);
                }
            }
        }

        @Override
        public void onDownLoadStateChange(final String strFileName, final String strFilePath,
                                          DownloadWorker.DOWNLOAD_STATE state) {

            switch (state) {
                case FINISH:
                    downFilePath.add(strFilePath);
                    break;
                case ERROR:
                case SDCARD_FULL:
                    downFilePath.clear();
                    break;
            }


            // Only the event that finds the queue empty ends the download; earlier FINISH events
            // just collect their paths.
            if (mDownLoadManager.getDownloadFileSize() == 0) {
                if (state == DownloadWorker.DOWNLOAD_STATE.READY || state == DownloadWorker.DOWNLOAD_STATE.DOWNLOADING) {
                    return; // 防止下载 queue 为空 callback 重复调用
                }
                // On failure downFilePath was already cleared above, so only the listener is
                // removed and no template is opened.
                if (state == DownloadWorker.DOWNLOAD_STATE.ERROR || state == DownloadWorker.DOWNLOAD_STATE.SDCARD_FULL) {
                    DownLoadManager.getInstance().unRegisterDownloadStateListener(mDownloadListener);
                    return;
                }

                String filePath = strFilePath;
                // For an MP4 the reported path is kept, without "_proxy" in Sweepea builds. Any
                // other file is rebuilt as camera download dir / camera name / file name.
                if (strFileName != null && strFileName.endsWith("MP4")) {
                    if (KdBaseApp.isSweepea) {
                        filePath = filePath.replace("_proxy", "");
                    }
                } else {
                    filePath = FileUtils.getCameraDownloadDir() + File.separator + CameraManager.getInstance().getCamera().getName() + File.separator + strFileName;
                }
                // The album is told about every collected file before downloadComplate runs,
                // because setTemplateMediaVersion2 may clear downFilePath.
                MediaManager.Companion.getInstance().mediaChange(KdMediaUtil.INSTANCE.getMediaType(strFileName) == MediaType.IMAGE ? AlbumMediaType.LOCAL_IMAGE : AlbumMediaType.LOCAL_VIDEO,
                        MediaChangeType.ADD, convertPathsMapToKdMedia().toArray(new KdMedia[0]));
                // The listener is removed only after downloadComplate returns, so it stays
                // registered while the template media is built.
                downloadComplate(filePath);
                DownLoadManager.getInstance().unRegisterDownloadStateListener(mDownloadListener);
            }
        }

        // Builds one KdMedia per folder of downloaded files. In a folder, the last image or proxy
        // video found becomes the entry. Images and non-proxy videos go into its file list, and
        // proxy videos do not.
        public List<KdMedia> convertPathsMapToKdMedia() {
            Map<String, List<String>> listMap = mergeParentPaths(downFilePath);
            List<KdMedia> exportMedias = new ArrayList<>();
            KdMedia exportMedia;
            for (Map.Entry<String, List<String>> files : listMap.entrySet()) {
                List<String> subFiles = new ArrayList<>();
                exportMedia = new KdMedia();
                for (String path : files.getValue()) {
                    if (KdMediaUtil.INSTANCE.getMediaType(path) == MediaType.IMAGE) {
                        exportMedia = KdMediaUtil.INSTANCE.fileToMedia(new File(path));
                        subFiles.add(path);
                    } else if (KdMediaUtil.INSTANCE.getMediaType(path) == MediaType.VIDEO) {
                        // Example: a folder with a proxy video and its full video gives a KdMedia
                        // made from the proxy whose file list holds only the full video.
                        if (path.contains("proxy")) {
                            exportMedia = KdMediaUtil.INSTANCE.fileToMedia(new File(path));
                        } else {
                            subFiles.add(path);
                        }
                    }
                }
                exportMedia.setFileUrls(subFiles);
                // If no image or proxy file set the entry, it stays an empty KdMedia; its main URL
                // then falls back to the first listed file when it has one.
                if (StringUtil.isEmpty(exportMedia.getFileUrl()) && !exportMedia.getFileUrls().isEmpty()) {
                    exportMedia.setFileUrl(exportMedia.getFileUrls().get(0));
                }
                exportMedias.add(exportMedia);
            }
            return exportMedias;
        }

        // Groups paths by parent directory; within a group input order is kept, but the HashMap
        // gives the groups in no set order. A path with no parent is grouped under a null key.
        public Map<String, List<String>> mergeParentPaths(List<String> paths) {
            Map<String, List<String>> groupMap = new HashMap<>();
            for (String path : paths) {
                File file = new File(path);
                String parentPath = file.getParent();
                if (!groupMap.containsKey(parentPath)) {
                    groupMap.put(parentPath, new ArrayList<>());
                }
                groupMap.get(parentPath).add(path);
            }
            return groupMap;
        }
    };

    /**
     * Non-null only while a photo-to-video encode is in progress; both encoder callbacks and
     * stopDownload release it and set it back to null.
     */
    private ImageToVideoEncoder mVideoEncoder = null;

    /**
     * Converts the downloaded photo into a video and, on success, selects that video for the
     * template.
     */
    private void changePhotoToVideo(String strFilePath) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewCallBack.showDownloadingDialog(true);
            }
        });
        // A new encode starts only when none is running; a second call during an encode just shows
        // the dialog again.
        if (mVideoEncoder == null) {
            mVideoEncoder = new ImageToVideoEncoder();
            mVideoEncoder.setVideoSize(new Size(3840, 1920));

            mPhotoToVideoFilePath = FileUtils.getPhotoToVideoFileName(strFilePath);
            mVideoEncoder.setOutputVideoPath(mPhotoToVideoFilePath);
            mVideoEncoder.setInputPhotoPath(strFilePath);
            mVideoEncoder.setQooCamStitcher(mQooCamStitcher);
            mVideoEncoder.setOnTransformListener(new ImageToVideoEncoder.ITransformListener() {
                @Override
                public void onProgressChange(float fPercent) {
                    if (mViewCallBack != null) {
                        mViewCallBack.showDownLoadProgress((int) (fPercent * 100));
                    }
                }

                @Override
                public void onComplete(final String strVideoPath) {
                    // The encoder is released before pTvComplate so a later photo can start a new
                    // encode.
                    if (mVideoEncoder != null) {
                        mVideoEncoder.releaseEncoder();
                        mVideoEncoder = null;
                    }
                    pTvComplate(strVideoPath);
                }

                @Override
                public void onError(String strMsg) {
                    if (mVideoEncoder != null) {
                        mVideoEncoder.releaseEncoder();
                        mVideoEncoder = null;
                    }
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mViewCallBack != null) {
                                mViewCallBack.dismissDownLoadProgress();
                            }
                        }
                    });
                }
            });

            // The projection is read from the file name: one exact name selects mode 101, every
            // other name or a null result selects 102.
            String name = FileUtils.getWarpingByFileName(FileUtils.getFileName(strFilePath));
            if (name != null && name.equals("equi_360x180_sphere_mono")) {
                mVideoEncoder.setEncodeMode(101);
            } else {
                mVideoEncoder.setEncodeMode(102);
            }
            mVideoEncoder.start();
        }
    }


    /**
     * Selects the file as the template's media and opens the template screen. A file that does not
     * exist, or that FileManager cannot convert, is ignored without any message.
     */
    private void setTemplateMedia(String strFilePath) {
        File file = new File(strFilePath);
        if (file.exists()) {
            Media media = FileManager.getInstance().fileToMedia(file);
            if (media != null) {
                TemplateSampleManager.getInstance().setCurSelectMedia(media);

                if (mViewCallBack != null) {
                    mViewCallBack.startLoadTemplateActivity();
                }
            }
        }
    }

    /**
     * Splits the downloaded paths into one main media and a list of originals, then selects the
     * main one for the template.
     */
    private void setTemplateMediaVersion2() {
        List<Media> listMedia = new ArrayList<>();
        Media media = null;
        for (int i = 0; i < downFilePath.size(); i++) {
            // Sweepea builds treat "_proxy" files as the originals and another file as the main
            // media; other builds swap the two roles.
            if (KdBaseApp.isSweepea) {
                if (downFilePath.get(i).contains("_proxy")) {
                    if (fileIsExit(downFilePath.get(i))) {
                        Media originalMedia = FileManager.getInstance().fileToMedia(new File(downFilePath.get(i)));
                        if (originalMedia != null) {
                            listMedia.add(originalMedia);
                        }
                    }
                } else {
                    if (fileIsExit(downFilePath.get(i))) {
                        Media mediaTemp = FileManager.getInstance().fileToMedia(new File(downFilePath.get(i)));
                        if (mediaTemp != null) {
                            media = mediaTemp;
                        }
                    }
                }
            } else {
                if (downFilePath.get(i).contains("_proxy")) {
                    if (fileIsExit(downFilePath.get(i))) {
                        Media mediaTemp = FileManager.getInstance().fileToMedia(new File(downFilePath.get(i)));
                        if (mediaTemp != null) {
                            media = mediaTemp;
                        }
                    }
                } else {
                    if (fileIsExit(downFilePath.get(i))) {
                        Media originalMedia = FileManager.getInstance().fileToMedia(new File(downFilePath.get(i)));
                        if (originalMedia != null) {
                            listMedia.add(originalMedia);
                        }
                    }
                }
            }

            // The view callback is required to open the screen; without it the media is still
            // selected, but downFilePath is not cleared.
            if (media != null) {
                media.setListOriginalFile(listMedia);
                TemplateSampleManager.getInstance().setCurSelectMedia(media);
                if (mViewCallBack != null) {
                    downFilePath.clear();
                    mViewCallBack.startLoadTemplateActivity();
                }
            }
        }
    }

    private boolean fileIsExit(String path) {
        if (new File(path).exists()) {
            return true;
        }
        return false;
    }

    /**
     * FileManager and the template selection are updated on the UI thread, since the encoder
     * callback may arrive on another thread.
     */
    private void pTvComplate(final String strVideoPath) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileManager.getInstance().changeFileList(strVideoPath, 100);
                setTemplateMedia(strVideoPath);
            }
        });
    }

    /**
     * Rebuilds the position labels as "1" to the number of shots. Example: 3 shots gives "1", "2",
     * "3"; no bean gives an empty list.
     */
    private void setListIndicatorData() {
        if (mListIndicatorData == null) {
            mListIndicatorData = new ArrayList<String>();
        } else {
            mListIndicatorData.clear();
        }

        if (mPhotosynthBean != null) {
            for (int i = 0; i < mPhotosynthBean.mTotalChilds; i++) {
                mListIndicatorData.add(String.valueOf(i + 1));
            }
        }
    }

    public List<String> getListIndicatorData() {
        return mListIndicatorData;
    }

    /**
     * Choices for the shot count, built on first call; setMoreSelfCount indexes this same array.
     */
    public String[] getMoreSelfCountData() {
        if (mListMoreSelfCountData == null) {
            mListMoreSelfCountData = new String[]{"2", "3", "4", "5", "6"};
        }
        return mListMoreSelfCountData;
    }

    /**
     * getMoreSelfCountData must have run first, or the array is null. Any earlier picks are
     * dropped because the number of shots changes.
     */
    public void setMoreSelfCount(int index) {
        FileManager.getInstance().clearMoreSelfMediaList();

        // Example: index 2 gives "4", so four shots are needed before the merge.
        int photoCount = Integer.parseInt(mListMoreSelfCountData[index]);
        if (mPhotosynthBean != null) {
            mPhotosynthBean.mTotalChilds = photoCount;
        }

        setListIndicatorData();
        // Shooting restarts at position 0, and the view's grid is limited to the new count.
        mCurShootPhotos = 0;
        mViewCallBack.setGridViewMaxCount(photoCount);
        mViewCallBack.showShootPosition(0);
    }
}
