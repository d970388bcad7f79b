/*
 * Queues camera media downloads into a chain of download queues and runs those queues one after
 * another; it also fetches album items and effect files through OkDownload. download builds the
 * chain: index 0 is a general queue for plain, proxy, original, preview and grouped files, and
 * each item with time-lapse mode 2 or 11 gets its own queue appended behind it. startDownload and
 * the state listener installed by setListener walk the chain: when the current queue reports
 * ALL_FINISH the next one starts, and after the last one the chain is reset to a single fresh
 * queue with its total failures saved. Progress and state events reach every registered
 * IDownLoadListener, but ALL_FINISH is forwarded only at the end of the whole chain.
 * downloadCloudAlbum uses the shared progressMap and maxProgress fields to report one overall
 * percentage to a single CloudDownloadListener.
 */
package com.sydalix.qoocam.model.media.manage;

import android.text.TextUtils;

import com.sydalix.camera.ICamera;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.unicorn.camera.EgoCamera;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getInstance returns one shared instance, but the constructor is public, so any second instance
 * builds its own independent chain and listener list.
 */
public class DownLoadManager {


    /**
     * Set by download(List, String) to the number of top-level items passed in, not to the number
     * of files queued: a mode-2 item with 40 frames still counts as 1.
     */
    private int mDownloadCount = 0;

    // **************自动下载至手机*********************//

    private List<IDownLoadListener> mDownloadListenerList = new ArrayList<>();

    /**
     * The queue in mDownloadImplList that is running or runs next. startDownload and the
     * ALL_FINISH handler move it forward one index at a time; stop, stopWaitResult and the end of
     * the chain replace it with a fresh DownloadQueueImpl.
     */
    private IDownloadQueue mCurDownloadQueue;

    /**
     * Queues in run order. Index 0 holds the general queue that download fills with ordinary
     * files, and queues for mode-2 and mode-11 items are appended behind it, one per item.
     */
    private List<IDownloadQueue> mDownloadImplList = new ArrayList<>();

    /**
     * Failure total saved when the last queue of the chain finishes, because the chain is cleared
     * right after. It keeps that value until the next ALL_FINISH event resets it to zero.
     */
    private int mDownloadFileFailedSize = 0;

    /***************************两种下载***********************/

    private CloudDownloadListener cloudDownloadListener;//云台相册下载回调
    /**
     * Keyed by the OkDownload task tag, which is the media URI; each value is that task's latest
     * fraction from 0 to 1. One map serves every task of the current downloadCloudAlbum batch, and
     * it is cleared when a new batch starts.
     */
    private final Map<String /*下载标识*/, Float /*下载进度*/> progressMap = new HashMap<>();
    /**
     * Denominator for getDownloadPercent. It counts only the items left after filterMedia, so
     * files that are already present add nothing to it or to the map.
     */
    private int maxProgress = 0;//需要下载的图和视频总数
    //云台或手机相册下载目录地址
    public final String cloudDownloadDir = FileUtils.getCloudDownloadDir() + File.separator;
    //应用相册下载地址
    public final String appDownloadDir = FileUtils.getCameraDownloadDir() + File.separator;

    /**
     * Folder for the effect files fetched by downloadSpecialEffect; isValid checks files here
     * before a new download.
     */
    public final String specialEffectDir = FileUtils.getSpecialEffectDir() + File.separator;

    /**
     * Holder idiom: the instance is created on the first call to getInstance, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static private final DownLoadManager instance = new DownLoadManager();
    }

    public static DownLoadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Starts the chain with one DownloadQueueImpl at index 0, makes it current and attaches the
     * forwarding listeners, so startDownload works before any download call.
     */
    public DownLoadManager() {

        mDownloadImplList.clear();
        IDownloadQueue downloadImpl = new DownloadQueueImpl();
        mDownloadImplList.add(downloadImpl);
        mCurDownloadQueue = mDownloadImplList.get(0);
        setListener(downloadImpl);


    }

    public void downloadSingleFile(Media media) {
        // The current camera's name, passed through fileNameOf, becomes the sub-folder; for
        // example, a name of "cam/one" gives the folder "one".
        String cameraName = CameraManager.getInstance().getCamera().getName();

        String savePath = FileUtils.getCameraDownloadDir() + File.separator + fileNameOf(cameraName) + File.separator + fileNameOf(media.getName());
        mDownloadImplList.get(0).queueDownload(
                media.getName(),
                media.getMediaVersion(),
                Integer.parseInt(media.getId()),
                media.getIndex(),
                media,
                media.getUri(),
                savePath,
                media.getSize(), false);

    }

    /**
     * Queues every file of the batch without starting any queue; the caller then calls
     * startDownload, as loadMediasSizeAndDownload does. downLoadPath must end with a separator
     * because sub-paths are joined by plain string concatenation, for example "/x/" +
     * "TimeLapse/".
     */
    public void download(List<Media> mediaList, String downLoadPath) {
        // Null or empty input returns before mDownloadCount or any folder is touched.
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }
        mDownloadCount = mediaList.size();

        // Only the base folder is created here; each branch below creates its own sub-folder
        // before it queues files into it.
        File downLoadDir = new File(downLoadPath);
        if (!downLoadDir.exists()) {
            FileUtil.createFileDirectorys(downLoadPath);
        }

        LogU.i("download11 downloadDir " + downLoadPath);
        LogU.i("download11 mediaList size " + mediaList.size());


        for (Media media : mediaList) {
            LogU.i("download11 media " + media.toString());
            //延时摄影
            if (media.getTimeLapseMode() == 2) {
                // A mode-2 item gets its own PhotoQueDownloadAndEncode queue, appended after the
                // queues already in the chain, so it runs only after those finish.
                IDownloadQueue photoDownloadAndEncode = new PhotoQueDownloadAndEncode();
                setListener(photoDownloadAndEncode);
                // For media version 2 the frame list is rebuilt from the file count; other
                // versions use the frame list already stored on the item.
                if (media.getMediaVersion() == 2) {
                    List<Media> mListTimeLapse = getGroupMedia(media);
                    media.setmListTimeLapsePhotoFile(mListTimeLapse);
                }
                for (Media timeLapseMedia : media.getListTimeLapsePhotoFile()) {
                    String savePath;
                    // Frames are saved to <downLoadPath>TimeLapse/<frame name>. The folder check
                    // repeats for each frame, but only the first pass creates the folder.
                    String tempDir = downLoadPath + "TimeLapse/";
                    File downLoadTempDir = new File(tempDir);
                    if (!downLoadTempDir.exists()) {
                        FileUtil.createFileDirectorys(tempDir);
                    }
                    savePath = tempDir + fileNameOf(timeLapseMedia.getName());

                    // Unlike the general queue, this queue also receives downLoadPath, the base
                    // folder, in addition to each frame's own save path.
                    photoDownloadAndEncode.queueDownload(
                            timeLapseMedia.getName(),
                            timeLapseMedia.getMediaVersion(),
                            Integer.parseInt(timeLapseMedia.getId()),
                            timeLapseMedia.getIndex(),
                            timeLapseMedia,
                            timeLapseMedia.getUri(),
                            savePath,
                            timeLapseMedia.getSize(),
                            false,
                            downLoadPath);
                }
                // The queue joins the chain even when its frame list is empty.
                mDownloadImplList.add(photoDownloadAndEncode);
            } else if (media.getTimeLapseMode() == 11) {
                // A mode-11 item follows the same layout as mode 2, but it uses a
                // GroupDownloadQueueImpl whose intercept listener is a TimeFusionInterceptImpl
                // built around that same queue, and its frames go under TimeFusion/.
                GroupDownloadQueueImpl downloadAndEncode = new GroupDownloadQueueImpl();
                downloadAndEncode.setInterceptListener(new TimeFusionInterceptImpl(downloadAndEncode));
                setListener(downloadAndEncode);
                String savePath;
                if (media.getMediaVersion() == 2) {
                    List<Media> mListTimeLapse = getGroupMedia(media);
                    media.setmListTimeLapsePhotoFile(mListTimeLapse);
                }
                for (Media timeLapseMedia : media.getListTimeLapsePhotoFile()) {
                    String tempDir = downLoadPath + "TimeFusion/";
                    File downLoadTempDir = new File(tempDir);
                    if (!downLoadTempDir.exists()) {
                        FileUtil.createFileDirectorys(tempDir);
                    }
                    savePath = tempDir + fileNameOf(timeLapseMedia.getName());

                    downloadAndEncode.queueDownload(
                            timeLapseMedia.getName(),
                            timeLapseMedia.getMediaVersion(),
                            Integer.parseInt(timeLapseMedia.getId()),
                            timeLapseMedia.getIndex(),
                            timeLapseMedia,
                            timeLapseMedia.getUri(),
                            savePath,
                            timeLapseMedia.getSize(),
                            false,
                            downLoadPath);
                }

                // Queues are appended in the order their items appear, so a batch holding one
                // mode-2 item and then one mode-11 item runs the general queue, then the mode-2
                // queue, then the mode-11 queue.
                mDownloadImplList.add(downloadAndEncode);

            } else {
                // All remaining items share the general queue at index 0.
                String savePath = "";
                boolean isProxyFile = false;
                String baseFileName = media.getName();
                // Version 1 items are single files; the branches below decide only the save path
                // and whether companion files are queued first.
                if (media.getMediaVersion() == 1) {
                    // Proxy files go to <downLoadPath>Proxy/ and are queued with isProxyFile true;
                    // this check takes precedence over the original-file and preview cases.
                    if (checkDownloadProxyFile(media)) {
                        File proxyDir = new File(downLoadPath + "Proxy" + File.separator);
                        if (!proxyDir.exists()) {
                            FileUtil.createFileDirectorys(downLoadPath + "Proxy" + File.separator);
                        }
                        savePath = downLoadPath + "Proxy" + File.separator + fileNameOf(media.getName());
                        isProxyFile = true;
                    } else if (media.hasOriginalFile()) {
                        //判断是否有原片文件
                        List<Media> originalMedia = media.getListOriginalFile();
                        // The originals and the main file share a folder named after the item name
                        // up to its last underscore; for example, "clip_07_a.mp4" gives "clip_07".
                        // A name without an underscore makes substring(0, -1) throw
                        // StringIndexOutOfBoundsException.
                        String originalMediaName = media.getName();
                        String dirName = fileNameOf(originalMediaName.substring(0, originalMediaName.lastIndexOf("_")));
                        File mediaDir = new File(downLoadPath + dirName);
                        if (!mediaDir.exists()) {
                            mediaDir.mkdirs();
                        }
                        // Every original is queued on the general queue before the main file.
                        for (Media mediaFile : originalMedia) {
                            String originalSavePath = downLoadPath + dirName + File.separator + fileNameOf(mediaFile.getName());
                            mDownloadImplList.get(0).queueDownload(
                                    mediaFile.getName(),
                                    mediaFile.getMediaVersion(),
                                    Integer.parseInt(mediaFile.getId()),
                                    mediaFile.getIndex(),
                                    mediaFile,
                                    mediaFile.getUri(),
                                    originalSavePath,
                                    mediaFile.getSize(), false);
                        }
                        savePath = downLoadPath + dirName + File.separator + fileNameOf(media.getName());
                    } else if (media.hasPreviewUrl() && media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
                        // 视频的预览文件一并下载
                        Media ypMedia = media.getPreviewMedia();
                        // A video with a preview gets the same underscore-based folder, and its
                        // preview file is queued there ahead of the main video.
                        String ypMediaName = media.getName();
                        String dirName = fileNameOf(ypMediaName.substring(0, ypMediaName.lastIndexOf("_")));
                        File mediaDir = new File(downLoadPath + dirName);
                        if (!mediaDir.exists()) {
                            mediaDir.mkdirs();
                        }

                        String originalSavePath = downLoadPath + dirName + File.separator + fileNameOf(ypMedia.getName());

                        LogU.d(DownLoadManager.class.getName(), "savePath:  " + originalSavePath);


                        mDownloadImplList.get(0).queueDownload(
                                ypMedia.getName(),
                                ypMedia.getMediaVersion(),
                                Integer.parseInt(ypMedia.getId()),
                                ypMedia.getIndex(),
                                ypMedia,
                                ypMedia.getUri(),
                                originalSavePath,
                                ypMedia.getSize(), false);

                        savePath = downLoadPath + dirName + File.separator + fileNameOf(media.getName());
                    } else {
                        // Plain case: the file is saved directly in downLoadPath.
                        savePath = downLoadPath + fileNameOf(media.getName());
                    }
                    // The main file is queued once in every version-1 case, and baseFileName is
                    // still the item's own name.
                    mDownloadImplList.get(0).queueDownload(
                            baseFileName,
                            media.getMediaVersion(),
                            Integer.parseInt(media.getId()),
                            media.getIndex(),
                            media,
                            media.getUri(),
                            savePath,
                            media.getSize(), isProxyFile);
                } else {
                    // Any other version is treated as a group: getGroupMedia expands it into
                    // fileCount entries, all saved in the underscore-based folder. A file count of
                    // zero or less queues nothing and creates no folder.
                    List<Media> mediaGroup = getGroupMedia(media);
                    if (mediaGroup.size() > 0) {
                        String groupMediaName = media.getName();
                        String dirName = fileNameOf(groupMediaName.substring(0, groupMediaName.lastIndexOf("_")));
                        File mediaDir = new File(downLoadPath + dirName);
                        if (!mediaDir.exists()) {
                            mediaDir.mkdirs();
                        }

                        for (Media groupMedia : mediaGroup) {
                            baseFileName = groupMedia.getName();
                            savePath = downLoadPath + dirName + File.separator + fileNameOf(groupMedia.getName());
                            mDownloadImplList.get(0).queueDownload(
                                    baseFileName,
                                    groupMedia.getMediaVersion(),
                                    Integer.parseInt(groupMedia.getId()),
                                    groupMedia.getIndex(),
                                    groupMedia,
                                    groupMedia.getUri(),
                                    savePath,
                                    groupMedia.getSize(), false);
                        }
                    }
                }
            }
        }


    }

    /**
     * Builds fileCount entries from one item, each copied from it and given an index from 0 to
     * fileCount-1; for example, a count of 3 yields indices 0, 1 and 2. All entries share the
     * item's id, version and count, and are marked as having a proxy file when the item's name
     * contains "proxy".
     */
    private List<Media> getGroupMedia(Media media) {
        List<Media> mListGroupMedia = new ArrayList<>();
        int itemCount = media.getFileCount();

        boolean isHasProxyFile = media.getName().contains("proxy");
        for (int i = 0; i < itemCount; i++) {
            Media groupMedia = new Media();
            groupMedia.copy(media);
            groupMedia.setId(media.getId());
            groupMedia.setIndex(i);
            groupMedia.setHasProxyFile(isHasProxyFile);
            groupMedia.setMediaVersion(media.getMediaVersion());
            groupMedia.setFileCount(media.getFileCount());
            mListGroupMedia.add(groupMedia);
        }
        return mListGroupMedia;
    }

    /**
     * Keeps only the last path segment of a name before it is joined to a folder; for example,
     * "a/b/c.mp4" gives "c.mp4". "." and ".." become an empty string, and null stays null.
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        if (".".equals(fileName) || "..".equals(fileName)) {
            return "";
        }
        return fileName;
    }

    /**
     * True only for a video when the camera type is 256 or 257, the proxy-download setting is on,
     * and the frame rate is 30, or 120 at 10 bits. For example, a 120 fps clip at 8 bits gives
     * false.
     */
    private boolean checkDownloadProxyFile(Media media) {
        if (media != null && media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
            int cameraType = CameraManager.getInstance().getCameraType();
            if (cameraType == 257
                    || cameraType == 256) {
                boolean isDownloadProxyFileSwitch = GlobalSetting.getInstance().isDownloadProxyFileSwitch();
                if (isDownloadProxyFileSwitch) {
                    if (media.getFramerate() == 30
                            || (media.getFramerate() == 120 && media.getBits() == 10)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Acts only when the current camera is an EgoCamera; for any other camera nothing is queued or
     * started. If every item already has a positive size, the batch is queued and started at once;
     * otherwise the camera is asked for all sizes first.
     */
    public void loadMediasSizeAndDownload(final List<Media> mediaList) {
        ICamera camera = CameraManager.getInstance().getCamera();
        if (camera instanceof EgoCamera) {
            EgoCamera egoCamera = (EgoCamera) camera;
            List<String> urls = new ArrayList<>();
            boolean needLoadSize = false;
            for (Media media : mediaList) {
                urls.add(media.getUri());
                if (!needLoadSize && media.getSize() <= 0) {
                    needLoadSize = true;
                }
            }
            if (!needLoadSize) {
                LogU.d("jdoe", "download mediaSize:  " + mediaList.size());
                download(mediaList);
                startDownload();
            } else {
                // The callback fills in sizes by position: element i of the returned list goes to
                // mediaList.get(i) when it is a Long and i is in range, and other entries are
                // ignored. The batch is queued and started whatever code comes back, so items
                // whose size could not be loaded keep their old size.
                egoCamera.loadMediasSize(urls, (code, fraction, data) -> {
                    if (data instanceof List) {
                        List sizeList = (List) data;
                        for (int i = 0; i < sizeList.size(); i++) {
                            Object object = sizeList.get(i);
                            if (i < mediaList.size() && object instanceof Long) {
                                Media media = mediaList.get(i);
                                if (media != null) {
                                    media.setSize((Long) object);
                                }
                            }
                        }
                    }
                    LogU.d("jdoe", "download mediaSize:  " + mediaList.size());

                    download(mediaList);
                    startDownload();
                });
            }
        }
    }

    /**
     * Saves the batch under <camera download dir>/<camera name>/, the same folder
     * downloadSingleFile uses.
     */
    public void download(List<Media> mediaList) {
        String cameraName = CameraManager.getInstance().getCamera().getName();
        download(mediaList, FileUtils.getCameraDownloadDir() + File.separator + fileNameOf(cameraName) + File.separator);
    }


    /**
     * Acts only when the current queue is idle, and advances at most one step. If the current
     * queue has no files, the next queue takes over; if starting a queue with files returns false,
     * the next queue is started instead. A queue reached this way is started without its result
     * being checked, and calling this while the current queue is downloading does nothing.
     */
    public void startDownload() {
        if (mCurDownloadQueue.getDownloadFileSize() < 1) {
            if (!mCurDownloadQueue.isDownloading()) {
                int index = mDownloadImplList.indexOf(mCurDownloadQueue);
                if (index < mDownloadImplList.size() - 1) {
                    mCurDownloadQueue = mDownloadImplList.get(index + 1);
                    mCurDownloadQueue.startDownload();
                }
            }
        } else if (!mCurDownloadQueue.isDownloading()) {
            boolean start = mCurDownloadQueue.startDownload();
            int index = mDownloadImplList.indexOf(mCurDownloadQueue);
            if (!start && index < mDownloadImplList.size() - 1) {
                mCurDownloadQueue = mDownloadImplList.get(index + 1);
                mCurDownloadQueue.startDownload();
            }
        }
    }

    /**
     * 设置云台下载监听器
     *
     * @param listener
     */
    public void setCloudDownloadListener(CloudDownloadListener listener) {
        this.cloudDownloadListener = listener;
        // Clearing the listener also removes every OkDownload task, including effect downloads
        // started by downloadEffect, because both use the same OkDownload instance.
        if (listener == null) {
            OkDownload.getInstance().removeAll();
        }
    }

    /**
     * 过滤掉已经下载过的东西
     *
     * @param list
     */
    private List<Media> filterMedia(List<Media> list, int downLoadType) {
        // Items whose URI yields no file name are dropped without any callback. For APP_ALBUM, a
        // file already in appDownloadDir is reported through onItemFinish with hasDownload true
        // and skipped, so cloudDownloadListener must be set; for other types every named item is
        // kept and downloaded again.
        List<Media> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Media media = list.get(i);
            String fileName = FileUtils.getFileNameFromPathWithSuffix(media.getUri());
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(appDownloadDir + fileName);
                if (file.exists() && downLoadType == Constants.APP_ALBUM) {
                    cloudDownloadListener.onItemFinish(file, true);
                } else {
                    newList.add(media);
                }
            }
        }
        return newList;
    }

    /**
     * 判断手机可用容量是否可以满足下载文件大小
     *
     * @param list
     * @return
     */
    private boolean hasEnoughCapacity(List<Media> list) {
        // Sums the sizes of all items and requires the total to be strictly below the free space
        // that FileUtil reports; for example, 500 + 300 = 800 against 800 free gives false. Items
        // with a size of zero add nothing.
        long sumSize = 0L;
        for (Media media : list) {
            sumSize += media.getSize();
        }
        return sumSize < FileUtil.getSDFreeSize(Util.getContext());
    }

    /**
     * 下载云台相册及应用相册，同一个方法控制
     *
     * @param list
     * @param downLoadType
     */
    public void downloadCloudAlbum(List<Media> list, int downLoadType) {
        // The map is cleared so that fractions from a previous batch do not count; listeners of a
        // batch still running would then write into the new map and divide by the new maxProgress.
        progressMap.clear();
        List<Media> newList = filterMedia(list, downLoadType);
        maxProgress = newList.size();
        // When nothing is left to fetch, the batch counts as finished at once, without any
        // OkDownload call.
        if (newList.isEmpty()) {
            if (cloudDownloadListener != null) {
                cloudDownloadListener.onAllFinish();
            }
        } else if (!hasEnoughCapacity(newList)) {
            if (cloudDownloadListener != null) {
                cloudDownloadListener.onSDFull();
            }
        } else {
            // The target folder is set on the shared OkDownload instance before the tasks are
            // created; temp files land there and are renamed in onFinish.
            if (downLoadType == Constants.APP_ALBUM) {
                OkDownload.getInstance().setFolder(appDownloadDir);
            } else {
                OkDownload.getInstance().setFolder(cloudDownloadDir);
            }
            for (Media media : newList) {
                // Each task is tagged with its media URI, so the same URI given twice shares one
                // entry in progressMap.
                OkDownload.request(media.getUri(), OkGo.get(media.getUri()))
                        .register(new DownloadListener(media.getUri()) {
                            @Override
                            public void onStart(Progress progress) {
                            }

                            @Override
                            public void onProgress(Progress progress) {
                                // Only fractions of zero or more are stored. The percentage is
                                // recomputed on every event; for example, two tasks at 1.0 and 0.5
                                // give 1.5 / 2 = 0.75, reported as 75.
                                if (progress.fraction >= 0) {
                                    progressMap.put(progress.tag, progress.fraction);
                                }
                                int currentProgress = (int) (getDownloadPercent(progressMap, maxProgress) * 100);
                                if (cloudDownloadListener != null) {
                                    cloudDownloadListener.onProgress(currentProgress);
                                }
                            }

                            @Override
                            public void onError(Progress progress) {
                                LogU.d("asmith", "onError filepath: " + (progress.exception));
                                // A partly written temp file is deleted. Then every OkDownload
                                // task is removed, so one failure ends the rest of the batch, and
                                // the failing file's name is passed to the listener.
                                if (progress.fraction < 1 && !TextUtils.isEmpty(progress.filePath)) { //还未下载完成，却发生了错误
                                    File file = new File(progress.filePath);//出错了删除临时文件
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                OkDownload.getInstance().removeAll();
                                if (cloudDownloadListener != null) {
                                    cloudDownloadListener.onError(progress.fileName);
                                }
                            }

                            @Override
                            public void onFinish(File file, Progress progress) {
                                // The final fraction is stored before the completion check below,
                                // so this file counts as done.
                                progressMap.put(progress.tag, progress.fraction);
                                // App-album files get the media's own name in appDownloadDir.
                                // Other files get a display-name prefix, the current time in
                                // milliseconds and an .mp4 or .jpg suffix chosen by media type,
                                // and the system album is refreshed for that path.
                                if (downLoadType == Constants.APP_ALBUM) {//应用相册
                                    String fileName = appDownloadDir + fileNameOf(media.getName());
                                    File destFile = new File(fileName);
                                    file.renameTo(destFile);
                                    file = destFile;
                                } else {//云台和手机相册
                                    String fileName = cloudDownloadDir + AppUtil.getMediaDisplayName() + System.currentTimeMillis()
                                            + (media.getMediaType() == Media.MEDIA_TYPE_VIDEO ? ".mp4" : ".jpg");
                                    File destFile = new File(fileName);
                                    file.renameTo(destFile);
                                    file = destFile;
                                    AppUtil.refreshAlbum(fileName);
                                }
                                if (cloudDownloadListener != null) {
                                    cloudDownloadListener.onItemFinish(file, false);
                                }
                                // The comparison with 1.0f is exact: the batch ends only when the
                                // float sum of all fractions divided by maxProgress equals 1, as
                                // with three tasks at 1.0 giving 3 / 3 = 1.0. Without a listener,
                                // no task is removed here.
                                if (getDownloadPercent(progressMap, maxProgress) == 1.0f) {
                                    if (cloudDownloadListener != null) {
                                        cloudDownloadListener.onAllFinish();
                                        OkDownload.getInstance().removeAll();
                                    }
                                }
                            }

                            @Override
                            public void onRemove(Progress progress) {
                                // Removing a task before it finished deletes its temp file;
                                // nothing is reported to the listener.
                                if ((progress.fraction < 1) && !TextUtils.isEmpty(progress.filePath)) {//还未下载完成，手动暂停了
                                    File file = new File(progress.filePath);
                                    if (file.exists()) {
                                        boolean isDeleted = file.delete();//删除临时文件
                                        LogU.e("asmith", "onRemove isDeleted: " + isDeleted + ",file: " + file);
                                    }
                                }
                            }
                        })
                        .fileName(fileNameOf(media.getName()) + ".temp")
                        .save()
                        .start();
            }
        }
    }

    //获取当前照片、视频总下载进度百分比0-1
    private float getDownloadPercent(Map<String /*下载标识*/, Float /*下载进度*/> progressMap, int maxProgress) {
        // Averages the stored fractions over maxProgress, with tasks that have no progress yet
        // counting as 0. maxProgress is at least 1 on every call, because an empty batch returns
        // before any task is created.
        float currentLoadTotal = 0;
        for (Float f : progressMap.values()) {
            currentLoadTotal += f;
        }
        return currentLoadTotal / maxProgress;
    }

    public void downloadSpecialEffect() {
        // Fetches the effect list and, on code 200, checks each entry's "link" value. An entry
        // that is not a map makes the cast throw, which is caught and ends the loop for all later
        // entries. Errors from the request itself are ignored.
        new AccountApi().loadMp4Effect().subscribe(response -> {
            if (response.getCode() == 200) {
                try {
                    List data = response.getResult();
                    if (data != null && !data.isEmpty()) {
                        for (int i = 0; i < data.size(); i++) {
                            Map map = (Map) data.get(i);
                            if (map != null) {
                                String link = (String) map.get("link");
                                checkSpecialEffectAndDownload(link);
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, throwable -> {
        });
    }

    //链接检查并下载
    private void checkSpecialEffectAndDownload(String url) {
        // The file name is the last segment of the URL. A file with that name already in
        // specialEffectDir is downloaded again only when isValid rejects it.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            String filePath = specialEffectDir + fileNameOf(file.getName());
            boolean isValid = isValid(filePath);
            if (!isValid) {
                downloadEffect(url);
            }
        }
    }

    //开始下载
    private void downloadEffect(String url) {
        // Sets the folder on the same OkDownload instance that downloadCloudAlbum configures. The
        // file is saved under the last URL segment; on error a partial file is deleted, and
        // progress and finish events are not reported.
        OkDownload.getInstance().setFolder(specialEffectDir);
        OkDownload.request(url, OkGo.get(url))
                .register(new DefaultDownloadListener(url) {
                    @Override
                    public void onProgress(Progress progress) {
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                    }

                    @Override
                    public void onError(Progress progress) {
                        if (!TextUtils.isEmpty(progress.filePath)) {
                            File file = new File(progress.filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                })
                .fileName(fileNameOf(url))
                .save()
                .start();
    }

    //检查文件可用性
    private boolean isValid(String filepath) {
        // An existing file counts as valid only if FileUtils reports a duration above zero;
        // otherwise it is deleted, so the caller downloads it again. A missing file gives false.
        File file = new File(filepath);
        if (file.exists()) {
            if (FileUtils.getSpecialEffectDuration(filepath) <= 0) {
                file.delete();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the current queue is stopped; the other queues are dropped from the chain without a
     * stop call. The current queue's listeners are detached so that late events cannot move the
     * chain, and a fresh queue with forwarding listeners takes its place.
     */
    public void stop() {
        mDownloadImplList.clear();
        mCurDownloadQueue.stopAll();
        mCurDownloadQueue.setProgressListener(null);
        mCurDownloadQueue.setDownloadStateListener(null);
        mCurDownloadQueue = new DownloadQueueImpl();
        mDownloadImplList.add(mCurDownloadQueue);
        setListener(mCurDownloadQueue);
    }

    /**
     * Performs the same reset as stop, but the callback goes to the old queue's stopAllWaitResult,
     * and the new queue is installed as soon as that call returns.
     */
    public void stopWaitResult(IDownloadQueue.CancelDownLoadFinishListener cancelDownLoadFinishListener) {
        mDownloadImplList.clear();
        mCurDownloadQueue.stopAllWaitResult(cancelDownLoadFinishListener);

        mCurDownloadQueue.setProgressListener(null);
        mCurDownloadQueue.setDownloadStateListener(null);
        mCurDownloadQueue = new DownloadQueueImpl();

        mDownloadImplList.add(mCurDownloadQueue);
        setListener(mCurDownloadQueue);
    }

    public int getDownloadFileSize() {
        // Counts the work still in the chain: a PhotoQueDownloadAndEncode adds 1 while it is
        // neither downloading nor finished, and every other queue adds its file count. For
        // example, a general queue with 5 files and one idle mode-2 queue give 6; once the mode-2
        // queue starts, it adds 0.
        int downLoadSize = 0;
        for (IDownloadQueue downloadImpl : mDownloadImplList) {
            if (downloadImpl instanceof PhotoQueDownloadAndEncode) {
                if (!downloadImpl.isDownloading() && !downloadImpl.isFinish()) {
                    downLoadSize = downLoadSize + 1;
                }
            } else {
                downLoadSize += downloadImpl.getDownloadFileSize();
            }
        }
        return downLoadSize;
    }

    /**
     * Only the current queue is asked; queues later in the chain are not.
     */
    public boolean isDownloading() {
        return mCurDownloadQueue != null && mCurDownloadQueue.isDownloading();
    }

    public int getDownloadFileFailedSize() {
        // After the chain finishes, the saved count of every queue is returned while it is above
        // zero.
        if (mDownloadFileFailedSize > 0) {
            return mDownloadFileFailedSize;
        }
        // Otherwise, the failures are summed across the chain as it stands now.
        int downLoadFailedSize = 0;
        for (IDownloadQueue downloadImpl : mDownloadImplList) {
            downLoadFailedSize += downloadImpl.getDownloadFileFailedSize();
        }
        return downLoadFailedSize;
    }


    // 注册下载进度监听
    public void registerDownloadStateListener(
            IDownLoadListener listener) {
        LogU.i(" listener " + listener);
        // The same listener can be added more than once and then receives each event once per
        // registration; unRegisterDownloadStateListener removes one such registration at a time.
        mDownloadListenerList.add(listener);
    }

    // 取消进度监听
    public void unRegisterDownloadStateListener(
            IDownLoadListener listener) {
        mDownloadListenerList.remove(listener);
    }

    /**
     * Wires a queue to this manager: progress goes straight to every registered listener, and
     * state changes drive the chain before they are forwarded.
     */
    private void setListener(IDownloadQueue downloadQueue) {
        downloadQueue.setProgressListener(
                new IDownloadQueue.IOnProgressListener() {
                    @Override
                    public void onProgressChanged(String fileName,
                                                  int progress) {
                        for (IDownLoadListener listener : mDownloadListenerList) {
                            listener.onProgressChanged(fileName, progress);
                        }
                    }
                });

        downloadQueue.setDownloadStateListener((filename, id, state) -> {
            // ALL_FINISH from a queue that is not last starts the next queue and returns, so
            // registered listeners see ALL_FINISH only once, at the end of the whole chain. The
            // position is taken from mCurDownloadQueue, not from the queue that sent the event.
            if (state == DownloadWorker.DOWNLOAD_STATE.ALL_FINISH) {
                mDownloadFileFailedSize = 0;
                int index = mDownloadImplList.indexOf(mCurDownloadQueue);
                if (!(index < mDownloadImplList.size() - 1)) {
                    if (!mDownloadImplList.isEmpty()) {
                        // Saved before clear() discards the queues. The failures of every queue
                        // are kept.
                        mDownloadFileFailedSize = getDownloadFileFailedSize();
                    }
                    // 还原任务
                    mDownloadImplList.clear();
                    // The chain is reset to one fresh queue with listeners, the same state the
                    // constructor builds, and ALL_FINISH is then forwarded below.
                    mCurDownloadQueue = new DownloadQueueImpl();
                    mDownloadImplList.add(mCurDownloadQueue);
                    setListener(mCurDownloadQueue);
                } else {
                    mCurDownloadQueue = mDownloadImplList.get(index + 1);
                    mCurDownloadQueue.startDownload();
                    return;
                }
            }
            // An exception from any listener, including a change to the list during this loop, is
            // logged and stops delivery to the listeners after it.
            try {
                for (IDownLoadListener listener : mDownloadListenerList) {
                    listener.onDownLoadStateChange(filename, id, state);
                }
            } catch (Exception e) {
                LogU.d("list remove error " + e.getMessage());
            }
        });
    }

    /**
     * Receives the per-file progress and state changes forwarded from the queues in the chain.
     */
    public interface IDownLoadListener {
        void onProgressChanged(String fileName, int progress);

        void onDownLoadStateChange(String filename, String taskId,
                                   DownloadWorker.DOWNLOAD_STATE state);
    }

    /**
     * Callbacks for downloadCloudAlbum: onSDFull when the batch does not fit, onItemFinish per
     * file with hasDownload true for files skipped as present, onProgress as a whole percent from
     * 0 to 100, onError with the failing file name, and onAllFinish when the batch is complete or
     * empty.
     */
    public interface CloudDownloadListener {

        void onSDFull();

        void onItemFinish(File file, boolean hasDownload);

        void onAllFinish();

        void onError(String fileName);

        void onProgress(int progress);

    }


    /**
     * Removes every registered listener at once; the queues keep running, and their events then
     * reach no one.
     */
    public void clearAllDownloadListener() {
        if (mDownloadListenerList != null) {
            mDownloadListenerList.clear();
        }
    }


}
