/*
 * Runs camera-to-phone downloads one at a time from a FIFO queue. queueDownload builds a work item
 * and adds it, and startDownload picks up the current camera and calls pollNext. pollNext takes
 * the next item, first asks FileManager for its URL when mediaVersion is 2, and then asks the
 * camera to write it to the save path plus .TMP. Every camera result enters processDownloadResult,
 * which reports progress, renames or discards the finished file, records errors and calls pollNext
 * again. The chain goes on until the queue is empty or a stop clears it, and mCurWork is the
 * single item in flight that all these steps share.
 */
package com.sydalix.qoocam.model.media.manage;

import android.os.Handler;

import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.file.IFile;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.Media8K;
import com.sydalix.unicorn.osc.file.response.FileUrlResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 下载管理
 */
public class DownloadQueueImpl implements IDownloadQueue {
    /**
     * Suffix on the save path while a transfer runs; only the finishing branch of
     * processDownloadResult renames the file to the bare path.
     */
    public static final String TMP_FILE_SUFFIX = ".TMP";
    private String TAG = "DownloadQueueImpl";
    private IDownLoadStateListener mIDownLoadStateListener;

    private IOnProgressListener mIOnProgressListener;
    /**
     * Item in flight, where null means idle, which isDownloading reports. Callbacks read this
     * field rather than their own item, so it must stay set until the result is handled.
     */
    private DownLoadWork mCurWork = null;
    private ICamera mCamera = null;
    private Queue<DownLoadWork> mDownloadWorkQueue = new LinkedBlockingQueue<>();
    /**
     * Items that got a negative state since the last startDownload, which clears the list.
     */
    private List<DownLoadWork> mErrorWorkerList = new ArrayList<>();
    private static Handler mHandler = new Handler();
    /**
     * Set by stopAllWaitResult and cleared by startDownload; while it is set, an empty queue ends
     * the chain without ALL_FINISH.
     */
    protected boolean mStop = false;

    @Override
    public boolean queueDownload(String name, int mediaVersion, int id, int index, Object... params) {
        // params are positional: 0 is the media object, 1 the URL string, 2 the save path, 3 the
        // expected size as a Long and 4 the proxy flag as a Boolean. Fewer than five entries
        // throws before anything is queued, and the item is only queued, not started.
        DownLoadWork downLoadWork = new DownLoadWork();
        downLoadWork.obj = params[0];
        downLoadWork.url = (String) params[1];
        downLoadWork.saveUrl = (String) params[2];
        downLoadWork.size = (long) params[3];
        downLoadWork.downloadProxyFile = (boolean) params[4];
        downLoadWork.mediaVersion = mediaVersion;
        downLoadWork.id = id;
        downLoadWork.index = index;
        // Renames the target for special prefixes and fills name, which cancelDownload and the
        // listeners match on.
        downLoadWork = mediaToFile(downLoadWork);
        mDownloadWorkQueue.add(downLoadWork);
        return true;
    }

    /**
     * Keeps the directory of saveUrl and passes names starting with DNG8, AEB or Interval through
     * the matching FileUtils rename; other names and paths with no parent stay as they are.
     * Exceptions are printed and skipped, and name is still derived from whatever saveUrl holds.
     */
    private DownLoadWork mediaToFile(DownLoadWork downloadWork) {
        try {
            File file = new File(downloadWork.saveUrl);
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                String name = file.getName();
                if (name.startsWith("DNG8")) {
                    name = FileUtils.changeDng8PhotoName(name);
                    downloadWork.saveUrl = parentFile.getPath() + File.separator + name;
                } else if (name.startsWith("AEB")) {
                    name = FileUtils.changeAebPhotoName(name);
                    downloadWork.saveUrl = parentFile.getPath() + File.separator + name;
                } else if (name.startsWith("Interval")) {
                    name = FileUtils.changeIntervalPhotoName(name);
                    downloadWork.saveUrl = parentFile.getPath() + File.separator + name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadWork.name = FileUtils.getFileName(downloadWork.saveUrl);
        return downloadWork;

    }

    @Override
    public void cancelDownload(String fileUrl) {
        // Matches against the derived name, not a URL, and only touches queued items, so the item
        // in flight keeps running. LinkedBlockingQueue iterators tolerate removal during the loop.
        for (DownLoadWork downLoadWork : mDownloadWorkQueue) {
            if (downLoadWork.name.equals(fileUrl)) {
                mDownloadWorkQueue.remove(downLoadWork);
            }
        }
    }

    @Override
    public void stopAll() {
        stopAllWaitResult(null);
    }

    @Override
    public void stopAllWaitResult(CancelDownLoadFinishListener cancelDownLoadFinishListener) {
        // Set first so that the pollNext reached when the current transfer ends does not announce
        // ALL_FINISH.
        mStop = true;
        if (mCurWork != null) {
            mCurWork.isCancel = true;
        }
        mDownloadWorkQueue.clear();
        // Without a camera, which only startDownload sets, the finish listener is never called.
        if (mCamera == null) {
            LogU.i(" camera is null ");
            return;
        }
        mCamera.stopDownloadFile(new ICommandCallBack() {
            @Override
            public void onResult(int state, float progress, Object msg) {
                // The listener runs before the state check, so it is called even when the stop
                // command reports failure.
                if (cancelDownLoadFinishListener != null) {
                    cancelDownLoadFinishListener.cancelFinish();
                }
                if (state < 0) {
                    return;
                }
                if (mCurWork == null) return;
                // Deletes the partial .TMP file, or the final file if the transfer had already
                // been renamed.
                File file = new File(mCurWork.saveUrl + TMP_FILE_SUFFIX);
                if (!file.exists()) {
                    file = new File(mCurWork.saveUrl);
                }
                if (file.exists()) {
                    boolean isDelete = file.delete();
                    LogU.e(TAG, "stopDownloadFile isDelete: " + isDelete);
                }
            }
        });
    }

    @Override
    public void cancelDownloadDeleteTemporary() {
        // Reads mCurWork, so it has to be called while an item is in flight; it uses the same
        // .TMP-then-final lookup as the stop callback.
        File file = new File(mCurWork.saveUrl + TMP_FILE_SUFFIX);
        if (!file.exists()) {
            file = new File(mCurWork.saveUrl);
        }
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public boolean startDownload() {
        LogU.i(" startDownload ");
        mStop = false;
        // Caches the camera used by download and the stop command.
        mCamera = CameraManager.getInstance().getCamera();
        mErrorWorkerList.clear();
        return pollNext();
    }

    @Override
    public void setProgressListener(IOnProgressListener listener) {
        this.mIOnProgressListener = listener;
    }

    @Override
    public void setDownloadStateListener(IDownLoadStateListener listener) {
        this.mIDownLoadStateListener = listener;
    }

    public IDownLoadStateListener getIDownLoadStateListener() {
        return mIDownLoadStateListener;
    }

    @Override
    public int getDownloadFileSize() {
        return mDownloadWorkQueue.size();
    }

    @Override
    public int getDownloadFileFailedSize() {
        return mErrorWorkerList.size();
    }

    /**
     * Starts the next item and returns true. With an empty queue it clears mCurWork and returns
     * false, firing ALL_FINISH only when no stop was requested. Each result handler calls it once,
     * which keeps the chain running.
     */
    protected boolean pollNext() {
        if (mDownloadWorkQueue.size() <= 0) {
            mCurWork = null;
            if (mStop)
                return false;
            if (mIDownLoadStateListener != null)
                mIDownLoadStateListener.onDownLoadStateChange("", "", DownloadWorker.DOWNLOAD_STATE.ALL_FINISH);
            return false;
        }
        mCurWork = mDownloadWorkQueue.poll();
        // mediaVersion 2 items first get their URL from FileManager, and their download starts in
        // that callback.
        if (mCurWork.mediaVersion == 2) {
            getFileUrl(mCurWork);
        } else {
            download();
        }
        return true;
    }

    /**
     * On a FileUrlResponse the URL is replaced and the save path keeps its directory but takes the
     * last segment of the returned URL. For example, saveUrl /dir/old.JPG with a URL ending in
     * /NEW.JPG gives /dir/NEW.JPG, which mediaToFile renames again if it has a special prefix. Any
     * other reply, or an exception, is reported as state -1.
     */
    protected void getFileUrl(DownLoadWork curWork) {
        FileManager.getInstance().queryFileUrl(curWork.id, curWork.index, new ICommandCallBack() {
            @Override
            public void onResult(int state, float progress, Object msg) {
                try {
                    // A stop during the query abandons the item; mCurWork is cleared only if no
                    // other item replaced it meanwhile.
                    if (curWork.isCancel) {
                        if (mCurWork == curWork) mCurWork = null;
                        return;
                    }
                    if (msg instanceof FileUrlResponse) {
                        FileUrlResponse response = (FileUrlResponse) msg;
                        mCurWork.url = response.getFileUrl();
                        mCurWork.saveUrl = mCurWork.saveUrl.substring(0, mCurWork.saveUrl.lastIndexOf("/")) + response.getFileUrl().substring(response.getFileUrl().lastIndexOf("/"));
                        Media media = (Media) mCurWork.obj;
                        media.setUri(response.getFileUrl());
                        mCurWork = mediaToFile(mCurWork);
                        download();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                processDownloadResult(-1, progress, msg);
            }
        });
    }

    /**
     * Same as pollNext but never fires ALL_FINISH, even for an empty queue.
     */
    protected boolean pollNextNotNotify() {
        if (mDownloadWorkQueue.size() <= 0) {
            mCurWork = null;
            return false;
        }
        mCurWork = mDownloadWorkQueue.poll();
        if (mCurWork.mediaVersion == 2) {
            getFileUrl(mCurWork);
        } else {
            download();
        }
        return true;
    }


    @Override
    public boolean isDownloading() {
        return mCurWork != null;
    }

    public DownLoadWork getCurWork() {
        return mCurWork;
    }

    private void download() {
        if (mCurWork != null) {
            // The camera's converter turns the media object back into its file form. Data goes to
            // the .TMP path, and the camera's callbacks land in processDownloadResult through
            // virtual dispatch, so subclass overrides see them.
            IFile iFile = (IFile) mCamera.getFileInfoConverter().backward(mCurWork.obj);
            iFile.setDownloadProxyFile(mCurWork.downloadProxyFile);
            mCamera.downloadFile(iFile, mCurWork.saveUrl + TMP_FILE_SUFFIX, this::processDownloadResult);
        }
    }

    /**
     * 处理下载结果
     */
    protected void processDownloadResult(int state, float progress, Object msg) {
        // State 1 is progress, 8194 is handled as the end of a transfer and any negative state as
        // a failure; other states are only logged. Progress arrives as a fraction, so 0.456 is
        // reported as 45.
        LogU.i(TAG, "processDownloadResult code=" + state + "  ,progress=" + progress + "  ,result=" + msg);
        if (state == 1) {
            if (mIOnProgressListener != null && mCurWork != null)
                mIOnProgressListener.onProgressChanged(mCurWork.name, (int) (progress * 100));
        } else if (state == 8194) {
            if (mCurWork == null) return;
            // If no .TMP file exists here, the branch does nothing and the next item is not
            // started.
            File tmpFile = new File(mCurWork.saveUrl + TMP_FILE_SUFFIX);
            if (tmpFile.exists()) {
                // For names of four digits, underscore, eight digits, underscore and six digits, a
                // .TMP shorter than the queued size is deleted and re-entered as state -1. It then
                // counts as a failure and the queue moves on.
                if (
                        mCurWork.name != null
                                && mCurWork.name.matches("^[0-9]{4}_[0-9]{8}_[0-9]{6}.*") &&
                                tmpFile.length() < mCurWork.size
                ) {
                    tmpFile.delete();
                    processDownloadResult(-1, progress, msg);
                    return;
                }
                // 代理文件得改后缀为mp4
                if (mCurWork.downloadProxyFile) {
                    mCurWork.saveUrl = FileUtils.getFileNameNoEx(mCurWork.saveUrl) + ".MP4";
                    mCurWork.name = FileUtils.getFileNameNoEx(mCurWork.name) + ".MP4";
                    save8kMediaTempInfo();
                }
                // 下载的tile文件，文件名立体图和全景图保持一致 T360 --> Q360
                mCurWork.saveUrl = mCurWork.saveUrl.replace("T360_", "Q360_");
                // The rename comes before the progress check, so an incomplete file is first given
                // its final name.
                tmpFile.renameTo(new File(mCurWork.saveUrl));
                // Progress below 1 here means the transfer did not complete: the renamed file is
                // deleted and isCancel set, which skips the file-list update and, with the check
                // below, the FINISH event. For example, progress 0.6 deletes the file and just
                // moves on to the next item.
                if (progress < 1) {
                    try {
                        File tmpDeleteFile = new File(mCurWork.saveUrl + TMP_FILE_SUFFIX);
                        if (!tmpDeleteFile.exists()) {
                            tmpDeleteFile = new File(mCurWork.saveUrl);
                        }
                        if (tmpDeleteFile.exists()) {
                            boolean isDelete = tmpDeleteFile.delete();
                            if (isDelete) {
                                mCurWork.isCancel = true;
                            }
                            LogU.e(TAG, "delete download Incomplete file ：" + isDelete);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 下载成功后更新文件列表
                if (mCurWork.saveUrl != null
                        && mCurWork.saveUrl.startsWith(FileUtils.DOWNLOAD_DIR)
                        && !mCurWork.isCancel) {
                    FileManager.getInstance().
                            downloadChangeFileList(mCurWork.saveUrl, FileUtils.DOWNLOAD_SOURCE, ((Media) mCurWork.obj).isHasProxyFile());
                }
                if (mIDownLoadStateListener != null && progress >= 1)
                    mIDownLoadStateListener.onDownLoadStateChange(mCurWork.name, mCurWork.saveUrl, DownloadWorker.DOWNLOAD_STATE.FINISH);

                int downloadSum = mDownloadWorkQueue.size();
                // Cleared before pollNext so isDownloading reads false when the queue turns out
                // empty.
                mCurWork = null;
                pollNext();
            }
        } else if (state < 0) {
            // The failed item is kept for getDownloadFileFailedSize, and the chain continues with
            // the next one.
            mErrorWorkerList.add(mCurWork);
            if (mIDownLoadStateListener != null)
                mIDownLoadStateListener.onDownLoadStateChange(mCurWork.name, "", DownloadWorker.DOWNLOAD_STATE.ERROR);
            pollNext();
        }
    }

    /**
     * For proxy downloads, writes a Media8K snapshot of the media's bits, size, URI, name and
     * duration, stored against the new .MP4 save path.
     */
    private void save8kMediaTempInfo() {
        if (mCurWork != null && mCurWork.obj != null && mCurWork.obj instanceof Media) {
            Media media = (Media) mCurWork.obj;
            Media8K media8K = new Media8K();
            media8K.setBits(media.getBits());
            media8K.setSize(media.getSize());
            media8K.setUrl(media.getUri());
            media8K.setName(media.getName());
            media8K.setDuration(media.getDuration());
            Media8K.saveMeida8kToFile(media8K, mCurWork.saveUrl);
        }
    }

    /**
     * One queued download. saveUrl is the final path without .TMP and may be rewritten several
     * times before the rename. isCancel is set by a stop or after an incomplete file is deleted.
     */
    protected class DownLoadWork {
        String name;
        String url;
        String saveUrl;
        Object obj;
        long size;
        boolean isCancel = false;
        boolean downloadProxyFile = false;

        int mediaVersion;
        int id;
        int index;

        @Override
        public String toString() {
            return "DownLoadWork{" +
                    "name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", saveUrl='" + saveUrl + '\'' +
                    ", obj=" + obj +
                    ", size=" + size +
                    ", isCancel=" + isCancel +
                    ", mediaVersion=" + mediaVersion +
                    ", id=" + id +
                    ", index=" + index +
                    ", downloadProxyFile=" + downloadProxyFile +
                    '}';
        }
    }

}
