/*
 * Presenter for the album screen that connects the shared download manager, camera events, an HDR
 * generation queue and the cloud account API to an AlbumActivityCallBack view. The constructor
 * registers a download state listener (wrapped by an intercepting listener for camera type 261)
 * and a camera event callback. Download states are posted to the main looper and forwarded to the
 * view, and overall progress is derived from the batch total and the remaining queue size. When a
 * batch finishes, HDR photos handed over through setbatchProcessHdrPhoto are generated before
 * completion is reported. Cloud requests require login, share one CompositeDisposable that
 * onDestroy disposes, and on code 90005 hand a request object to updateToken.
 */
package com.sydalix.qoocam.ui.view.home.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.crash.DateUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.MapParamsBuilder;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.media.manage.HdrGenerateQueue;
import com.sydalix.qoocam.model.media.manage.IDownloadQueue;
import com.sydalix.qoocam.model.thumbnail.FileDownLoadManager;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.model.util.FormatterUtil;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.DeleteCloudAlbum;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.LoadCloudAlbum;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.LoadCloudUsableCapa;
import com.sydalix.qoocam.ui.view.home.callback.AlbumActivityCallBack;
import com.lzy.okserver.OkDownload;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 相册Activity Presenter
 */

public class AlbumPresenter extends BasePresenter<AlbumActivityCallBack> {

    /**
     * Used for string lookups and file size formatting, and checked for null before some toasts
     * are shown.
     */
    private Context mContext = null;

    /**
     * Shared singleton, so the listeners registered on it stay attached after this presenter is
     * gone unless onDestroy unregisters them.
     */
    private DownLoadManager mDownLoadManager = null;

    /**
     * Total files in the current camera batch. setDownloadCount sets it, onProgressChanged raises
     * it when the queue is larger, and notifyDownloadResult resets it to 0.
     */
    private int mDownloadCount = 0;

    /**
     * Number of items the user selected. A value of exactly 1 lets the finish dialog offer
     * playback.
     */
    private int mCheckCount = 0;

    /**
     * Copied from the manager's failed size on ERROR and ALL_FINISH, and zeroed by
     * setDownloadCount.
     */
    private int mDownloadFailedCount = 0;

    /**
     * Last finished download. Camera downloads store the name reported by the listener, while
     * cloud downloads store the absolute path. isValid and playCurDownloadMedia read it.
     */
    private String mDownloadName = null;

    /**
     * Same list object the caller passed to setbatchProcessHdrPhoto. It is cleared here after use,
     * so the caller's list is emptied too.
     */
    private List<Media> mDownloadedHdrPhotoList = null;

    /**
     * Kept so that cancelAllDownload and checkHdrRunning can query or stop the batch queue. The
     * single-photo queue in processSingleHdrPhoto is not stored here.
     */
    private HdrGenerateQueue mHdrGenerateQueue = null;

    /**
     * Built lazily on the first FINISH of a batch and ending in a separator. transformHdrPhotoList
     * resets it to null so the next batch rebuilds it from the current camera name.
     */
    private String mSaveRootPath = null;

    /**
     * Percent that marks a file as complete. It is also passed to changeFileList as the completion
     * value.
     */
    private static final int DOWNLOAD_SUCCESS_PROGRESS = 100;

    private final AccountApi mAccountApi = new AccountApi();
    /**
     * Holds every cloud request subscription, so one dispose in onDestroy cancels them all.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Computed as the batch total minus the files that reached 100%, not from
     * mDownloadFailedCount. For example, 5 queued and 3 successes gives 2.
     */
    public int getDownloadFailedNum() {
        return mDownloadCount - mDownloadSuccessNum;
    }

    public int getDownloadSuccessNum() {
        return mDownloadSuccessNum;
    }

    /**
     * Incremented each time a progress callback reports exactly 100.
     */
    private int mDownloadSuccessNum = 0;
    /**
     * Main-looper handler, so state handling that touches the view runs on the UI thread whatever
     * thread the manager calls from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 接收下载监听回调
     */
    private final DownLoadManager.IDownLoadListener mListener = new DownLoadManager.IDownLoadListener() {
        @Override
        public void onDownLoadStateChange(final String name, String path, final DownloadWorker.DOWNLOAD_STATE state) {
            LogU.i(" name= " + name + " state= " + state + " " + DownloadWorker.DOWNLOAD_STATE.FINISH);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case FINISH:
                            LogU.i(" mDownloadName= " + mDownloadName + " name= " + name);
                            // Computed once per batch; later FINISH events reuse it.
                            if (mSaveRootPath == null) {
                                mSaveRootPath = FileUtils.getCameraDownloadDir() + File.separator +
                                        CameraManager.getInstance().getCamera().getName() + File.separator;
                            }
                            mDownloadName = name;
                            // Marks the file as fully downloaded in FileManager's list before the
                            // view is told.
                            FileManager.getInstance().changeFileList(mDownloadName, DOWNLOAD_SUCCESS_PROGRESS);
                            String singleFileName = mDownloadName;
                            // For cameras other than type 262 that are neither watermelon nor
                            // sweepea, a name ending in upper-case "MP4" is reported with a .MOV
                            // suffix built from getFileNameNoEx. The match is case-sensitive, so a
                            // name ending in ".mp4" is passed through unchanged.
                            if (CameraManager.getInstance().getCameraType() != 262
                                    && !CameraManager.getInstance().isWatermelon()
                                    && !CameraManager.getInstance().isSweepea()
                                    && singleFileName != null && singleFileName.endsWith("MP4")) {
                                singleFileName = FileUtils.getFileNameNoEx(singleFileName) + ".MOV";
                            }
                            if (getView() != null) {
                                getView().singleFileDownloaded(singleFileName);
                            }
                            break;
                        case ERROR:
                            // Only the count is recorded here. The view still hears about the
                            // error through showDownLoadState below.
                            mDownloadFailedCount = mDownLoadManager.getDownloadFileFailedSize();
                            break;
                        case SDCARD_FULL:
                            if (getView() != null) {
                                getView().sdcardFull();
                            }
                            break;
                        case ALL_FINISH:
                            // Refresh the failure count first, because notifyDownloadResult
                            // branches on it.
                            mDownloadFailedCount = mDownLoadManager.getDownloadFileFailedSize();
                            if (getView() != null) {
                                // notifyDownloadResult calls the view without its own null check,
                                // so it is only invoked here under one.
                                notifyDownloadResult(false, false);
                            }
                            break;
                    }
                    // Runs after the switch for every state, including states with no case above.
                    if (getView() != null) {
                        getView().showDownLoadState(name, state);
                    }
                }
            });
        }

        @Override
        public void onProgressChanged(final String name, final int percent) {
            int remainNum = mDownLoadManager.getDownloadFileSize();
            // Raises the total when the queue holds more files than setDownloadCount recorded, so
            // that files added later widen the progress scale.
            if (mDownloadCount < remainNum) {
                mDownloadCount = remainNum;
            }
            if (percent == DOWNLOAD_SUCCESS_PROGRESS) {
                mDownloadSuccessNum++;
            }
            // Each file gets an equal share of 100, and finished files are the total minus the
            // remaining count minus one. For example, with a total of 4, 2 remaining and 50%:
            // 25*(4-2-1) + 0.5*25 = 37.5, which is shown as 37.
            float everyPercent = 100f / mDownloadCount;
            float progressFloat = everyPercent * (mDownloadCount - mDownLoadManager.getDownloadFileSize() - 1) + (percent / 100f) * everyPercent;
            // Cast truncates toward zero.
            final int progress = (int) (progressFloat);
            LogU.d("lzh", "onProgressChanged " + mDownloadCount + " remain= " + mDownLoadManager.getDownloadFileSize()
                    + " percent " + percent + " result " + progress + " progress " + progressFloat);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().showDownLoadProgress(null, null, progress);
                    }
                }
            });
        }
    };

    /**
     * 下载是否会被拦截的监听
     */
    private DownLoadManager.IDownLoadListener mInterceptDownLoadListener;

    /**
     * Maps numeric camera event codes to view calls: 16 and 17 call removedSdCard with true and
     * false, 21 calls connectedCamera, 22 and 24 call disConnectedCamera, 31 may dismiss the
     * deleting dialog, and 47 refreshes the list. Any other code is ignored. Calls are made on the
     * delivering thread, not posted.
     */
    private ICameraEventCallBack mCameraEventCallBack = new ICameraEventCallBack() {

        @Override
        public void eventNotify(int msg, Object obj) {
            switch (msg) {
                case 16:
                    if (getView() != null) {
                        getView().removedSdCard(true);
                    }
                    break;
                case 17:
                    if (getView() != null) {
                        getView().removedSdCard(false);
                    }
                    break;
                case 22:
                    if (getView() != null) {
                        getView().disConnectedCamera();
                    }
                    break;
                case 24:
                    if (getView() != null) {
                        getView().disConnectedCamera();
                    }
                    break;
                case 21:
                    if (getView() != null) {
                        getView().connectedCamera();
                    }
                    break;
                case 31:
                    // The deleting dialog is dismissed only when the camera reports a state item
                    // whose deleting flag is false, so a missing state leaves the dialog open.
                    if (getView() != null && CameraManager.getInstance().getCurCamera() != null
                            && CameraManager.getInstance().getCamera().getStateItem() != null
                            && !CameraManager.getInstance().getCamera().getStateItem().isDeleting()) {
                        getView().dismissCameraDeletingDialog();
                    }
                    break;
                case 47:
                    if (getView() != null) {
                        getView().updateRecyclerViewData(1);
                    }
                    break;


            }
        }
    };

    /**
     * Set by setDownLoadType. It is passed to the manager when a cloud download starts and
     * compared with Constants.APP_ALBUM when each item finishes.
     */
    private int mDownLoadType;

    /**
     * Construction already calls initData, so the listeners are live as soon as the presenter
     * exists.
     */
    public AlbumPresenter(Context context) {
        super();
        mContext = context;
        mDownLoadManager = DownLoadManager.getInstance();
        initData();
    }

    /**
     * With no failures, a pending HDR list starts batch generation; otherwise the finish dialog
     * may offer playback only when exactly one item was checked. For the cloud variant, showPlay
     * must also be true. The only caller passes false, false. Requires a non-null view.
     */
    private void notifyDownloadResult(boolean isEgoCloud,boolean showPlay) {
        LogU.i("AlbumPresenter", "mCheckCount = " + mCheckCount);
        if (mDownloadFailedCount <= 0) {
            boolean isPlayOrSeeActivity = mCheckCount == 1;
            if (mDownloadedHdrPhotoList != null && mDownloadedHdrPhotoList.size() > 0) {
                startBatchProcessHdrPhoto();
            } else {
                getView().showAllDownloadFinish(isEgoCloud?(showPlay&&isPlayOrSeeActivity):isPlayOrSeeActivity);
            }
        } else {
            // Successes are derived as total minus failures. For example, 5 and 2 are shown as 3
            // succeeded and 2 failed.
            getView().showDownloadFailed(mDownloadCount - mDownloadFailedCount, mDownloadFailedCount);
        }
        // Reset in every branch so the next batch starts from setDownloadCount or the queue size.
        mDownloadCount = 0;
    }

    /**
     * 初始化Presenter中成员变量
     */
    public void initData() {
        // initData is public and may run again, so both listeners are unregistered first to avoid
        // duplicate registration.
        ThumbnailManager.getInstance().initLruCache();
        mDownLoadManager.unRegisterDownloadStateListener(mInterceptDownLoadListener);
        mDownLoadManager.unRegisterDownloadStateListener(mListener);
        // Exactly one listener is registered: for camera type 261, FileDownLoadManager's
        // intercepting listener wrapping mListener; otherwise mListener itself.
        if (CameraManager.getInstance().getCameraType() == 261) {
            mInterceptDownLoadListener = FileDownLoadManager.Companion.getInstance().getInterceptDownloadStateListener(mListener);
            mDownLoadManager.registerDownloadStateListener(mInterceptDownLoadListener);
        } else {
            mDownLoadManager.registerDownloadStateListener(mListener);
        }
        // The camera callback is attached only while a camera is connected. Unregistering first
        // keeps a repeated call from adding it twice.
        if (CameraManager.getInstance().checkCameraConnect()) {
            CameraManager.getInstance().unregisterCameraEventCallBack(mCameraEventCallBack);
            CameraManager.getInstance().registerCameraEventCallBack(mCameraEventCallBack);
        }
    }

    @Override
    public Set<String> getFragmentResultRequestKeys() {
        return new HashSet<>();
    }

    public void onPause() {
    }

    public void onResume() {
        // Refreshes the setting icon on each resume so it reflects the current upgrade reminder
        // flag.
        boolean isUpgradeRemind = CheckUpdateNew.getInstance().isUpgradeRemind();
        if (getView() != null) {
            getView().changeSettingIcon(isUpgradeRemind);
        }
    }

    private void checkSdExist() {
        if (CameraManager.getInstance().checkCameraConnect()) {
            CameraManager.getInstance().getCamera().getState((errCode, extra, state) -> {
                if (state != null) {
                    boolean existSdCard = ((StateItem) state).existSDCard;
                    if (!existSdCard && getView() != null) {
                        ThreadUtils.runOnUiThread(() -> getView().showNoSDCard());
                    } else {
                        ThreadUtils.runOnUiThread(() -> getView().hideNoSDCard());
                    }
                } else {
                    ThreadUtils.runOnUiThread(() -> getView().hideNoSDCard());
                }
            });
        }
    }

    /**
     * Subscriptions are disposed first so that cloud responses still in flight no longer reach the
     * view. Then callbacks are detached, the manager is stopped only if files are queued, and the
     * download, file and thumbnail state is cleared.
     */
    public void onDestroy() {
        mCompositeDisposable.dispose();

        ThumbnailManager.getInstance().clearCache();
        CameraManager.getInstance().unregisterCameraEventCallBack(mCameraEventCallBack);
        if (mInterceptDownLoadListener != null) {
            mDownLoadManager.unRegisterDownloadStateListener(mInterceptDownLoadListener);
        }
        mDownLoadManager.unRegisterDownloadStateListener(mListener);
        if (mDownLoadManager.getDownloadFileSize() > 0) {
            mDownLoadManager.stop();
        }
        OkDownload.getInstance().removeAll();
        mDownLoadManager.setCloudDownloadListener(null);
        FileManager.getInstance().clearListCameraFile();
        FileDownLoadManager.Companion.getInstance().onDestroyed();
    }

    public void setDownloadCount(int downloadCount) {
        // Starts a new camera batch: sets the total and zeroes both result counters. It must run
        // before the batch begins because progress and result math read these fields.
        mDownloadCount = downloadCount;
        mDownloadFailedCount = 0;
        mDownloadSuccessNum = 0;
    }

    public void setCheckCount(int checkCount) {
        LogU.i("AlbumPresenter", "setCheckCount = " + checkCount);
        mCheckCount = checkCount;
    }


    /**
     * Only detaches the cloud listener installed by downloadCloudAlbum by setting it to null.
     */
    public void cancelCloudDownload() {
        mDownLoadManager.setCloudDownloadListener(null);
    }

    /**
     * Cancels in priority order: a running HDR batch first, then the type 261 file downloader,
     * then the shared manager. Only one branch runs per call.
     */
    public void cancelAllDownload() {
        mDownLoadManager.setCloudDownloadListener(null);
        int cameraType = CameraManager.getInstance().getCameraType();

        if (mHdrGenerateQueue != null && mHdrGenerateQueue.isHdrRunning()) {
            // This branch shows the wait dialog without a view null check. The queue later reports
            // back through hdrCancel.
            getView().showWaitDialog(Util.getStringById(R.string.album_msg_hdr_stop) + "...");
            mHdrGenerateQueue.stop();
        } else if (cameraType == 261) {
            LogU.d("lzh", "cancelAllDownload: cancelAllDownload");
            if (getView() != null) {
                getView().showWaitDialog(Util.getStringById(R.string.common_button_cancel));
            }
            // The wait dialog is dismissed from the downloader's cancelFinish callback on the UI
            // thread.
            FileDownLoadManager.Companion.getInstance().stopDownLoadFile(new IDownloadQueue.CancelDownLoadFinishListener() {
                @Override
                public void cancelFinish() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().dismissWaitDialog();
                            }
                        }
                    });
                }
            });
            // In this branch the file list is updated right after the stop request, without
            // waiting for cancelFinish.
            FileManager.getInstance().changeFileList(null, 103);

        } else {
            if (getView() != null) {
                getView().showWaitDialog(Util.getStringById(R.string.common_button_cancel));
            }
            // Here the file list update waits until stopWaitResult reports completion.
            mDownLoadManager.stopWaitResult(() -> {
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() != null) {
                        getView().dismissWaitDialog();
                    }
                });
                FileManager.getInstance().changeFileList(null, 103);
            });
        }
    }

    public boolean isValid() {
        // Looks up the last downloaded file, and reports false when no media matches.
        Media media = FileManager.getInstance().findMediaByFileName(mDownloadName);
        return media == null ? false : media.isValid();
    }

    public String getDownloadName() {
        return mDownloadName;
    }

    public void playCurDownloadMedia() {
        // Pending HDR photos take priority. Only the first is processed and played, and the rest
        // are discarded by the clear.
        if (mDownloadedHdrPhotoList != null && mDownloadedHdrPhotoList.size() > 0) {
            processSingleHdrPhoto(mDownloadedHdrPhotoList.get(0));
            mDownloadedHdrPhotoList.clear();
        } else if (mDownloadName != null) {
            Media media = FileManager.getInstance().findMediaByFileName(mDownloadName);
            if (media == null) {
                return;
            }
            GlobalSetting.getInstance().setCurSelectedMedia(media);
            // Chooses a player mode: type 1 with warping "_180x180_sphere_lr" gives 2, any other
            // type 1 gives 1, and every other type gives 0. The media is set as globally selected
            // first.
            if (media.getMediaType() == 1) {
                if (media.getWarping().equals("_180x180_sphere_lr")) {
                    getView().startPlayActivity(2);
                } else {
                    getView().startPlayActivity(1);
                }
            } else {
                getView().startPlayActivity(0);
            }
        }
    }

    public void setbatchProcessHdrPhoto(List<Media> listMedias) {
        // Stores the reference without copying it. Later clear calls empty the caller's list as
        // well.
        mDownloadedHdrPhotoList = listMedias;
    }

    private void transformHdrPhotoList(List<Media> listMedias) {
        // Requires mSaveRootPath set by an earlier FINISH. Each URI becomes root plus name, for
        // example ".../CamName/" plus "A.JPG" gives ".../CamName/A.JPG". Time-lapse child photos
        // get the same treatment.
        for (Media media : listMedias) {
            media.setUri(mSaveRootPath + media.getName());

            List<Media> listTimeLapse = media.getListTimeLapsePhotoFile();
            if (listTimeLapse != null) {
                for (Media mPhotoMedia : listTimeLapse) {
                    mPhotoMedia.setUri(mSaveRootPath + mPhotoMedia.getName());
                }
            }
        }
        // Forces the next batch to rebuild the root from its own camera name.
        mSaveRootPath = null;
    }

    private void startBatchProcessHdrPhoto() {
        if (mDownloadedHdrPhotoList == null || mDownloadedHdrPhotoList.size() <= 0) {
            return;
        }
        transformHdrPhotoList(mDownloadedHdrPhotoList);

        // A batch of exactly 3 downloads containing one HDR entry skips generation and shows the
        // finish dialog with playback offered.
        if (mDownloadCount == 3 && mDownloadedHdrPhotoList.size() == 1) {
            getView().showAllDownloadFinish(true);
            return;
        }
        // Shows the progress dialog at 0 of N before the queue starts.
        refreshGenerateProcess(0, mDownloadedHdrPhotoList.size());
        mHdrGenerateQueue = new HdrGenerateQueue();

        for (Media photoMedia : mDownloadedHdrPhotoList) {
            mHdrGenerateQueue.queueTask(photoMedia);
        }
        // Tasks are already queued, so clearing only empties the pending list, which also makes
        // checkHdrRunning depend on the queue from here on.
        mDownloadedHdrPhotoList.clear();

        // The callback is set after queueing but before start, so no progress is reported before
        // it exists.
        mHdrGenerateQueue.setHdrGenerateCallBack(new HdrGenerateQueue.HdrGenerateCallBack() {
            @Override
            public void onProgressChanged(Media media, int progress, int total) {
                // Each generated photo is marked complete in the file list under its URI.
                FileManager.getInstance().changeFileList(media.getUri(), DOWNLOAD_SUCCESS_PROGRESS);
                refreshGenerateProcess(progress, total);
            }

            @Override
            public void allFinish() {
                FileManager.getInstance().changeFileList(null, 103);
                mDownloadedHdrPhotoList.clear();

                // Posted 1500 ms later on the main handler, and the view is checked only when the
                // runnable runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().showAllDownloadFinish(false);
                        }
                    }
                }, 1500);
            }

            @Override
            public void lowMemory() {
                FileManager.getInstance().changeFileList(null, 103);
                mDownloadedHdrPhotoList.clear();

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().showLowMemory();
                        }
                    }
                });
            }

            @Override
            public void hdrCancel() {
                FileManager.getInstance().changeFileList(null, 103);
                mDownloadedHdrPhotoList.clear();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().hdrCancelComplete();
                        }
                    }
                });
            }
        });

        mHdrGenerateQueue.start();
    }

    public boolean checkHdrRunning() {
        // True while HDR photos wait to be processed or the batch queue reports running. The
        // single-photo queue is not counted.
        boolean isDownloadedHdrPhotoExist = false;
        if (mDownloadedHdrPhotoList != null && mDownloadedHdrPhotoList.size() > 0) {
            isDownloadedHdrPhotoExist = true;
        }
        if (mHdrGenerateQueue != null && mHdrGenerateQueue.isHdrRunning()) {
            isDownloadedHdrPhotoExist = true;
        }
        return isDownloadedHdrPhotoExist;
    }

    private void refreshGenerateProcess(final int progress, final int total) {
        // The title reads "(progress+1)/total" only while progress < total. The percent is
        // truncated and 0 is shown as 2. For example, 1 of 4 gives the title "2/4" and 25, and 0
        // of 4 gives 2. A total of 0 yields NaN, which casts to 0 and is also shown as 2.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    String title = null;
                    if (progress < total) {
                        title = String.format(Util.getStringById(R.string.album_msg_hdr_synthesiz_progress), (progress + 1) + "/" + total);
                    }
                    int tan = (int) (((float) progress / (float) total) * 100f);
                    if (tan == 0) tan = 2;
                    getView().showDownLoadProgress(title, Util.getStringById(R.string.album_msg_hdr_stop), tan);
                }
            }
        });
    }

    public void processSingleHdrPhoto(Media hdrPhotoMedia) {
        // Uses its own queue, not mHdrGenerateQueue, so cancelAllDownload and checkHdrRunning
        // cannot see or stop it.
        HdrGenerateQueue hdrGenerateQueue = new HdrGenerateQueue();
        hdrGenerateQueue.setHdrGenerateCallBack(new HdrGenerateQueue.HdrGenerateCallBack() {
            @Override
            public void onProgressChanged(Media media, int progress, int total) {
                // Each progress report selects the generated media and opens player mode 1 on the
                // UI thread.
                FileManager.getInstance().changeFileList(media.getUri(), DOWNLOAD_SUCCESS_PROGRESS);
                GlobalSetting.getInstance().setCurSelectedMedia(media);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().startPlayActivity(1);
                        }
                    }
                });
            }

            @Override
            public void allFinish() {
                FileManager.getInstance().changeFileList(null, 103);
            }

            @Override
            public void lowMemory() {
                FileManager.getInstance().changeFileList(null, 103);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().showLowMemory();
                        }
                    }
                });
            }

            @Override
            public void hdrCancel() {
            }
        });
        hdrGenerateQueue.queueTask(hdrPhotoMedia);
        hdrGenerateQueue.start();
    }

    /**
     * onSuccess receives the parsed cloud items in their final order.
     */
    public interface LoadAlbumCallback {
        void onFailed(String msg);

        void onSuccess(List<Media> medias);
    }

    /**
     * 加载云相册
     */
    public void loadCloudAlbum(String type, LoadAlbumCallback loadAlbumCallback) {
        // Without login, the wait dialog is closed and the view is asked to start login; no
        // request is made.
        if (KDAccountSingleton.getInstance().isLogin()) {
            MapParamsBuilder paramsBuilder = new MapParamsBuilder();
            paramsBuilder.put("type", type);
            // The request carries only the "type" parameter. The response is handled by code: 200
            // parses the list, 90005 refreshes the token, and any other code shows its error text.
            mCompositeDisposable.add(mAccountApi.loadCloudAlbum(paramsBuilder.build()).subscribe(defaultResp -> {
                switch (defaultResp.getCode()) {
                    case 200: {
                        dismissWaitDialog();
                        Object result = defaultResp.getResult();
                        List<Media> itemList = new ArrayList<>();
                        boolean needSort = false;
                        // Only a List result is parsed, and onSuccess is called only in that case.
                        // Sorting starts enabled and is turned off by the first entry that carries
                        // a long upload_time.
                        if (result instanceof List) {
                            needSort = true;
                            List list = (List) result;
                            for (Object objectItem : list) {

                                // Gson delivers untyped JSON objects as LinkedTreeMap; any other
                                // element type is skipped.
                                if (objectItem instanceof LinkedTreeMap) {
                                    Media cloudMedia = new Media();
                                    LinkedTreeMap<String, Object> treeMap = (LinkedTreeMap) objectItem;

                                    //自己处理名字，这里为了从0000开始显示
                                    String url = (String) treeMap.get("url");
                                    // Entries without a url are skipped, but they still count
                                    // toward indexOf positions below.
                                    if (TextUtils.isEmpty(url)) {
                                        continue;
                                    }
                                    String name = new File(url).getName();
                                    // Names starting with 4 digits, an underscore, 8 digits, an
                                    // underscore and 6 digits are kept. Otherwise every digit in
                                    // the name is read as a millisecond timestamp, extension
                                    // digits included, so "a12.mp4" gives 124. No digits or an
                                    // overflowing value throws NumberFormatException, and the raw
                                    // name is kept.
                                    if (name.matches("^[0-9]{4}_[0-9]{8}_[0-9]{6}.*")) {
                                        cloudMedia.setName(name);
                                    } else {
                                        try {
                                            long uploadTime = Long.parseLong(getNumberString(name));
                                            String formatDate = DateUtil.getDateFormatFormTimeMillis(uploadTime);
                                            formatDate = formatDate.replace("-", "").replace(":", "");
                                            // The prefix is the entry's position in the raw list,
                                            // padded to four digits, so the element at position 7
                                            // gets "0007_".
                                            cloudMedia.setName(String.format("%04d_", list.indexOf(objectItem)) + formatDate);
                                            LogU.d("lzh", cloudMedia.getName());
                                        } catch (NumberFormatException e) {
                                            cloudMedia.setName(name);
                                        }
                                    }
                                    cloudMedia.setUri(url);
                                    cloudMedia.setId((String) treeMap.get("id"));
                                    cloudMedia.setMode((String) treeMap.get("mode"));

                                    //下面为默认缩略图
                                    cloudMedia.setThumbnailUri((String) treeMap.get("thumbnail"));
                                    // Flags may arrive as booleans or numbers and are stored as
                                    // ints.
                                    cloudMedia.setAntiShaken(boolToInt(treeMap.get("anti_shaken")));
                                    cloudMedia.setCorrected(boolToInt(treeMap.get("corrected")));

                                    Object fsize = treeMap.get("size");
                                    // Gson parses JSON numbers as Double. The duration is in
                                    // seconds and is stored in milliseconds, so 2.5 becomes 2500.
                                    if (fsize instanceof Double) {
                                        cloudMedia.setSize(((Double) fsize).longValue());
                                    }
                                    Object fduration = treeMap.get("fduration");
                                    if (fduration instanceof Double) {
                                        cloudMedia.setDuration((long) ((Double) fduration * 1000));
                                    }

                                    //已经下载
                                    File idfile = new File(DownLoadManager.getInstance().appDownloadDir + File.separator + name);
                                    // A cloud item counts as downloaded when its original url file
                                    // name, not the rebuilt name, exists in the app download
                                    // directory.
                                    if (idfile.exists()) {
                                        cloudMedia.setDownloaded(true);
                                        cloudMedia.setDownloadUrl(idfile.getAbsolutePath());
                                    }
                                    // Mode and warping come from the rebuilt name, while the media
                                    // type comes from the url.
                                    cloudMedia.setTimeLapseMode(FileUtils.getTimeLapseModeByFileName(cloudMedia.getName()));
                                    cloudMedia.setWarping(FileUtils.getWarpingByFileName(cloudMedia.getName()));
                                    cloudMedia.setMediaType(FileUtils.getFileType(url));
                                    String uploadTime = null;
                                    long shootTime = 0;

                                    Object dateLine = treeMap.get("upload_time");
                                    if (dateLine instanceof String) {
                                        uploadTime = (String) dateLine;
                                        if (!TextUtils.isEmpty(uploadTime)) {
                                            // An upload_time longer than 8 characters is parsed
                                            // whole as the shoot time and cut to its first 8
                                            // characters for the date. For example, "12345678901"
                                            // gives the date "12345678" and a shoot time of
                                            // 12345678901.
                                            if (uploadTime.length() > 8) {
                                                needSort = false;
                                                shootTime = Long.parseLong(uploadTime);
                                                uploadTime = uploadTime.substring(0, 8);
                                            }
                                        }
                                    }
                                    // Falls back to values derived from the file name when the
                                    // server gave no date or no long upload_time.
                                    if (TextUtils.isEmpty(uploadTime)) {
                                        uploadTime = FileUtils.getFileDateFromName(cloudMedia.getName());
                                    }

                                    if (shootTime == 0) {
                                        shootTime = FileUtils.getShootTimeByFileName(cloudMedia.getName());
                                    }
                                    cloudMedia.setCreateDate(uploadTime);
                                    cloudMedia.setShootDate(uploadTime);
                                    cloudMedia.setShootTime(shootTime);
                                    // Every item built here is tagged with from-type 1.
                                    cloudMedia.setFromType(1);

                                    itemList.add(cloudMedia);

                                }

                            }

                            if (needSort) {
                                // Orders by larger shoot time first and returns only the sign of
                                // the difference, so the long is never cast to int.
                                itemList.sort((Comparator<Media>) (o1, o2) -> {
                                    final long time = o1.getShootTime() - o2.getShootTime();
                                    if (time > 0) {
                                        return -1;
                                    } else if (time == 0) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                });
                            }
                            loadAlbumCallback.onSuccess(itemList);
                        }
                        // Runs for any 200 response, even one without a list, which then updates
                        // the empty-state UI as empty.
                        loadCloudUsableCapa();
                        if (getView() != null) {
                            getView().changeNodataUI(itemList.isEmpty());
                        }
                        break;
                    }
                    case 90005: {
                        // token 过期，刷新后重新加载
                        LoadCloudAlbum loadCloudAlbum = new LoadCloudAlbum(this);
                        // The refresh gets a LoadCloudAlbum object holding the same type and
                        // callback. The wait dialog is dismissed only on refresh failure.
                        loadCloudAlbum.setParams(type, loadAlbumCallback);
                        mCompositeDisposable.add(mAccountApi.updateToken(loadCloudAlbum,
                                new AccountApi.UpdateTokenCallback() {
                                    @Override
                                    public void onError(int errorCode) {
                                        dismissWaitDialog();
                                        if (getView() != null) {
                                            getView().showToast(mAccountApi.getErrorStringByCode(errorCode));
                                        }
                                    }

                                    @Override
                                    public void onLoginAgain() {
                                        dismissWaitDialog();
                                        if (getView() != null && mContext != null) {
                                            getView().showToast(mContext.getString(R.string.setting_msg_plz_login_expired_login_again));
                                        }
                                    }
                                }));
                        break;
                    }
                    default: {
                        dismissWaitDialog();
                        if (mContext != null && getView() != null) {
                            getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                        }
                        break;
                    }
                }
            }, throwable -> {
                // Any transport error is shown as a generic network error toast.
                dismissWaitDialog();
                if (mContext != null && getView() != null) {
                    getView().showToast(mContext.getString(R.string.common_popup_msg_network_error));
                }
            }));
            return;
        } else {
            dismissWaitDialog();
            getView().noLoginToLogin();
        }
    }

    /**
     * Boolean maps to 1 or 0 and a Number gives its int value. Null and any other type give 0.
     */
    private int boolToInt(Object obj) {
        if (obj != null) {
            if (obj instanceof Boolean) {
                return (Boolean) obj ? 1 : 0;
            } else if (obj instanceof Number) {
                return ((Number) obj).intValue();
            }
        }
        return 0;
    }

    private String getNumberString(String str) {
        // Strips every non-digit, so "a1b2" gives "12"; a string with no digits gives "".
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    public void deleteCloudAlbum(Consumer<Integer> consumer, String... id) {
        // The ids are sent as the raw varargs array under the "ids" key. Without login, the wait
        // dialog closes and login is requested.
        if (KDAccountSingleton.getInstance().isLogin()) {
            Map<String, Object> map = new HashMap<>();
            map.put("ids", id);
            mCompositeDisposable.add(mAccountApi.deleteCloudAlbum(map).subscribe(defaultResp -> {
                dismissWaitDialog();
                switch (defaultResp.getCode()) {
                    // On success the consumer receives the code 200 and the remaining cloud
                    // capacity is refreshed.
                    case 200: {
                        dismissWaitDialog();
                        getView().showToast(mContext.getString(R.string.album_main_popup_msg_deleted));
                        consumer.accept(defaultResp.getCode());
                        loadCloudUsableCapa();
                        break;
                    }
                    case 90005: {
                        // Token expiry hands a DeleteCloudAlbum object holding the same consumer
                        // and ids to updateToken.
                        DeleteCloudAlbum deleteCloudAlbum = new DeleteCloudAlbum(this);
                        deleteCloudAlbum.setParams(consumer, id);
                        mCompositeDisposable.add(mAccountApi.updateToken(deleteCloudAlbum,
                                new AccountApi.UpdateTokenCallback() {
                                    @Override
                                    public void onError(int errorCode) {
                                        dismissWaitDialog();
                                        if (getView() != null) {
                                            getView().showToast(mAccountApi.getErrorStringByCode(errorCode));
                                        }
                                    }

                                    @Override
                                    public void onLoginAgain() {
                                        dismissWaitDialog();
                                        if (getView() != null && mContext != null) {
                                            getView().showToast(mContext.getString(R.string.setting_msg_plz_login_expired_login_again));
                                        }
                                    }
                                }));
                        break;
                    }
                    default: {
                        dismissWaitDialog();
                        if (getView() != null) {
                            getView().showToast(mAccountApi.getErrorStringByCode(defaultResp.getCode()));
                        }
                    }
                }
            }, throwable -> {
                // Transport errors are shown with the error text for code -1.
                dismissWaitDialog();
                if (getView() != null) {
                    getView().showToast(mAccountApi.getErrorStringByCode(-1));
                }
            }));

            return;
        } else {
            dismissWaitDialog();
            getView().noLoginToLogin();
        }
    }

    public void loadCloudUsableCapa() {
        // Silent when not logged in. On 200, a non-null byte count is formatted for the view, and
        // on 90005 the token is refreshed with no callback. Other codes are ignored and errors are
        // only logged.
        if (KDAccountSingleton.getInstance().isLogin()) {
            mCompositeDisposable.add(mAccountApi.loadCloudUsableCapa().subscribe(defaultResp -> {
                switch (defaultResp.getCode()) {
                    case 200: {
                        Long capa = defaultResp.getResult();
                        if (capa != null) {
                            getView().cloudUsableCapa(FormatterUtil.INSTANCE.formatFileSize(mContext, capa.longValue()));
                        }
                        break;
                    }
                    case 90005: {
                        LoadCloudUsableCapa loadCloudUsableCapa = new LoadCloudUsableCapa(this);
                        mCompositeDisposable.add(mAccountApi.updateToken(loadCloudUsableCapa, null));
                        break;
                    }
                }
            }, throwable -> LogU.d("AlbumPresenter", "loadCloudUsableCapa error " + throwable)));
        }
    }

    private void saveLocalAlbum(File file, int mMediaGroupType, boolean deleteSource) {
        // The target name is the current time in milliseconds. Group type 4 uses ".mp4" and media
        // code 18; any other type uses ".jpg" and 16.
        String filePath = FileUtils.QOOCAM_DIR_DCIM_PUBLIC + System.currentTimeMillis() +
                (mMediaGroupType == 4 ? ".mp4" : ".jpg");
        MediaStoreUtils.saveMediaSourceToDCIMAsync(mMediaGroupType == 4 ? 18 : 16,
                file.getAbsolutePath(), filePath, new MediaStoreUtils.FileCopyListener() {
                    @Override
                    public void onComplete(boolean success) {
                        // When requested, the source file is deleted once the copy reports
                        // completion.
                        if (deleteSource) {
                            FileUtils.delFilebyName(file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onProgressUpdate(float progress) {

                    }
                });
    }

    public void downloadCloudAlbum(List<Media> downloadData, int mMediaGroupType) {
        // A new listener is installed for each call, so showAllDownLoadDialog starts false for
        // every cloud batch.
        mDownLoadManager.setCloudDownloadListener(new DownLoadManager.CloudDownloadListener() {

            boolean showAllDownLoadDialog = false;

            @Override
            public void onItemFinish(File mFile, boolean alreadDown) {
                // Items are handled only while a view is attached, and mDownloadName takes the
                // item's absolute path.
                if (getView() != null) {
                    mDownloadName = mFile.getAbsolutePath();
                    if (mDownLoadType == Constants.APP_ALBUM) {
                        if (!alreadDown) {
                            // In APP_ALBUM mode, a newly downloaded file that is not an ego file
                            // is not added to the album: a toast is shown, it is copied to the
                            // public DCIM folder and the downloaded copy is deleted.
                            if (!FileUtils.isEgoFile(mFile.getAbsolutePath(), mMediaGroupType == 4)) {
                                getView().showToast(Util.getStringById(R.string.album_msg_not_support_downloaded_to_app_album));
                                saveLocalAlbum(mFile, mMediaGroupType, !alreadDown);
                                return;
                            } else {
                                getView().singleFileDownloaded(mFile.getName());
                                showAllDownLoadDialog = true;
                                FileManager.getInstance().changeFileList(mFile.getAbsolutePath(), DOWNLOAD_SUCCESS_PROGRESS);
                            }
                        }
                    } else {
                        // For other download types every finished item sets the flag, including
                        // items that were already downloaded.
                        showAllDownLoadDialog = true;
                    }
                }

            }

            @Override
            public void onAllFinish() {
                if (getView() != null) {
                    // The downloaded toast appears only if at least one item set the flag; the
                    // finish call to the view always follows.
                    if (showAllDownLoadDialog) {
                        getView().showToast(Util.getStringById(R.string.album_main_popup_msg_downloaded));
                    }
                    getView().showCloudDownLoadFinish();
                }
            }

            @Override
            public void onError(String name) {
                if (getView() != null) {
                    getView().showDownLoadState(name, DownloadWorker.DOWNLOAD_STATE.ERROR);
                }
            }

            @Override
            public void onProgress(int mProgress) {
                if (getView() != null) {
                    getView().showDownLoadProgress(null, null, mProgress);
                }
            }

            @Override
            public void onSDFull() {
                if (getView() != null) {
                    getView().showSDFull();
                }
            }
        });
        // The listener is installed before the download starts so early callbacks have a target.
        mDownLoadManager.downloadCloudAlbum(downloadData, mDownLoadType);
    }

    private float getDownloadPercent(Map<String, Float> data, int total) {
        float remainTotal = 0;
        for (Float progress : data.values()) {
            remainTotal = remainTotal + progress;
        }
        return remainTotal / total;
    }

    /**
     * Null-safe helper used by all cloud request paths.
     */
    private void dismissWaitDialog() {
        if (getView() != null) {
            getView().dismissWaitDialog();
        }
    }

    public void setDownLoadType(int downLoadType) {
        // Must be set before downloadCloudAlbum, which passes it to the manager and reads it again
        // as each item finishes.
        this.mDownLoadType = downLoadType;
    }
}
