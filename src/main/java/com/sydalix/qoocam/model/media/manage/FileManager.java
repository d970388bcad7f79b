/*
 * Keeps one process-wide catalog of media in memory: files downloaded to local storage, edited
 * output files, files listed from the connected camera, and lists of cloud media. init() runs
 * once: it creates folders and then, on a background thread, loads native libraries, copies
 * bundled assets, scans the download folder, and starts a second thread that scans edited outputs.
 * Camera listings arrive through the ICommandCallBack objects built here, which convert each IFile
 * to a Media, group photo bursts by shoot time, sort the lists and rebuild the per-date section
 * maps. Download, edit and delete events change single entries and notify the one
 * FileChangeListener. The set of downloaded shoot-time keys built by the local scan is what marks
 * camera entries as downloaded, so that scan has to finish before a camera listing for those marks
 * to be right.
 */
package com.sydalix.qoocam.model.media.manage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.UriUtils;
import com.sydalix.base.KdBaseApp;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.common.util.StorageUtil;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.converter.animation.Animation;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.tag.TagInfo;
import com.sydalix.meidacore.util.MetadataUtil;
import com.sydalix.meidacore.util.NativeLibraries;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaGroup;
import com.sydalix.qoocam.model.media.VideoInfo;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.model.util.ListUtils;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.manager.render.RenderAssetManager;
import com.sydalix.qoocam.ui.album.manager.render.TrackingManager;
import com.sydalix.qoocam.utils.KdMediaUtil;
import com.sydalix.unicorn.camera.EgoCamera;
import com.sydalix.unicorn.osc.file.FileEntities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FileManager {
    private List<Media> mListLocalMedia = new CopyOnWriteArrayList<Media>();//本地下载的文件（含图片和视频）
    /**
     * Every downloaded video that is accepted goes here. The same Media object is also put in
     * either mListLocal360Video or mListLocal3DVideo, depending on its warping, so an add or a
     * remove has to touch both lists.
     */
    private List<Media> mListLocalVideo = new CopyOnWriteArrayList<Media>();//本地下载的视频文件
    private List<Media> mListLocal360Video = new CopyOnWriteArrayList<Media>();//本地下载的全景视频文件
    private List<Media> mListLocal3DVideo = new CopyOnWriteArrayList<Media>();//本地下载的3D视频文件
    /**
     * Downloaded photos, including files that do not decode (they are marked invalid) and one
     * entry for each HDR group. mListLocal360Photo holds the subset whose warping is 360 mono or
     * 360 mono equi.
     */
    private List<Media> mListLocalPhoto = new CopyOnWriteArrayList<Media>();//本地下载的图片文件
    private List<Media> mListLocal360Photo = new CopyOnWriteArrayList<Media>();//本地下载的全景图片文件
    /**
     * Filled by the scan of FileUtils.DOWNLOAD_ALUMU_DIR, by EDITED_SOURCE events and by
     * MediaStore URI changes. Entries are kept sorted with FileUtils.compareByTime after each
     * change.
     */
    private List<Media> mListLocalOutPutMedia = new CopyOnWriteArrayList<Media>();//本地輸出文件（含图片和视频）


    private List<Media> mListCameraFile = new CopyOnWriteArrayList<Media>();//相机中文件
    /**
     * Besides camera videos, this list also gets time-lapse photo groups (timeLapseMode 2),
     * because addCameraFileList sends them to the video list rather than the photo list.
     */
    private List<Media> mListCameraVideo = new CopyOnWriteArrayList<Media>();//相机中文件
    private List<Media> mListCameraPhoto = new CopyOnWriteArrayList<Media>();//相机中文件

    /**
     * The cloud lists are only replaced as a whole, through setListCloudVideoNewData and
     * setListCloudPhotoNewData.
     */
    private List<Media> mListCloudVideo = new CopyOnWriteArrayList<Media>();//云视频文件
    private List<Media> mListCloudPhoto = new CopyOnWriteArrayList<Media>();//云图片文件

    /**
     * The three selection lists are created on the first select call and are null until then, so
     * their getters can return null.
     */
    private List<Media> mlistMoreSelfPhoto = null;
    private List<Media> mlistMoreVideo = null;//More视频
    private List<Media> mlistSpaceCrossVideo = null;//SpaceCross视频

    /**
     * Only one listener is held; setFileChangeListenter replaces it, and every notification checks
     * it for null first.
     */
    private FileChangeListener mFileChangeListenter = null;

    /**
     * Holds the keys of local files as computed by processShootTimeForDownloaded, which adds an
     * index and proxy offset for videos. Files with timeLapseMode 5 are never added.
     * FileIsDownloaded reads this set when camera entries are marked.
     */
    private Set<Long> mListDownloaded = new HashSet<Long>();//已经下载文件

    /**
     * The group-type values are the indexes used by getMediaListByGroupType and getMediaGroup; any
     * other value makes both return null.
     */
    public static final int GROUP_TYPE_LOCAL_VIDEO = 0;
    public static final int GROUP_TYPE_LOCAL_PHOTO = 1;
    public static final int GROUP_TYPE_CAMERA_VIDEO = 2;
    public static final int GROUP_TYPE_CAMERA_PHOTO = 3;
    public static final int GROUP_TYPE_CLOUD_VIDEO = 4;
    public static final int GROUP_TYPE_CLOUD_PHOTO = 5;
    public static final int TRACKING_VER = 2;

    /**
     * Each map is keyed by Media.getShootDate() and counts the files for that date. Each one is
     * rebuilt by getMapSectionList after its list is sorted, and is replaced rather than changed
     * in place.
     */
    private Map<String, MediaGroup> mSectionMapVideo = new HashMap<String, MediaGroup>();
    private Map<String, MediaGroup> mSectionMapPhoto = new HashMap<String, MediaGroup>();
    private Map<String, MediaGroup> mSectionMapCameraVideo = new HashMap<String, MediaGroup>();
    private Map<String, MediaGroup> mSectionMapCameraPhoto = new HashMap<String, MediaGroup>();
    private Map<String, MediaGroup> mSectionMapCloudPhoto = new HashMap<String, MediaGroup>();
    private Map<String, MediaGroup> mSectionMapCloudVideo = new HashMap<String, MediaGroup>();

    /**
     * Camera photos waiting to be grouped. The key is the shoot-time string, with "R" added for
     * modes 4, 5 and 10. photoPreProcess fills it, addPhotoToList empties it into the camera
     * lists, and it is cleared at the start of every listing callback.
     */
    private Map<String, List<Media>> mMapTimeLapsePhoto = new HashMap<String, List<Media>>();//相机中间拍照片
    /**
     * Local HDR photos (modes 7 and 8), grouped by shoot time. They stay here until
     * addHdrPhotoToListPhoto picks one entry for each group.
     */
    private Map<Long, List<Media>> mMapHdrPhoto = new HashMap<Long, List<Media>>();//本地Hdr图片

    private static final String TAG = "FileManager";
    private boolean mIsFirst = true;
    /**
     * volatile so a thread that calls init() while another thread holds the lock still sees the
     * flag once it has been set.
     */
    private volatile boolean mInited = false;

    public IOperateFileCallBack mOperateFileListener;

    /**
     * fileSource is one of FileUtils.DOWNLOAD_SOURCE, REMOTE_SOURCE or EDITED_SOURCE.
     * loadCompletedWithCode does nothing by default; only the paged (version 2) camera listing
     * calls it.
     */
    public interface FileChangeListener {
        void OnFileChange(int fileSource);

        void loadCompleted(int fileSource, int nFileCount);

        default void loadCompletedWithCode(int statusCode) {
        }
    }

    /**
     * addOrDeleteFile is called after each scan of edited outputs and once for each output entry
     * that addOrRemoveOutPutMedia removes.
     */
    public interface IOperateFileCallBack {
        void addOrDeleteFile();
    }

    public void addOperateFileCallBack(IOperateFileCallBack fileListener) {
        mOperateFileListener = fileListener;
    }

    public void removeOperateFileCallBack() {
        if (mOperateFileListener != null) {

            mOperateFileListener = null;
        }
    }

    /**
     * These getters return the live field lists. A caller that changes a returned list changes the
     * catalog itself, and later clear/addAll calls here show up through references the caller
     * already holds.
     */
    public List<Media> getList360Photo() {
        return mListLocal360Photo;
    }

    public final List<Media> getListLocalVideo() {
        return mListLocalVideo;
    }

    public final List<Media> getLocal360VideoList() {
        return mListLocal360Video;
    }

    public final List<Media> getLocal3DVideoList() {
        return mListLocal3DVideo;
    }

    public final List<Media> getListLocalPhoto() {
        return mListLocalPhoto;
    }

    public List<Media> getListLocalOutPutMedia() {
        return ListUtils.INSTANCE.filterInVail(mListLocalOutPutMedia);
    }

    public List<Media> getListCloudVideo() {
        return mListCloudVideo;
    }

    public List<Media> getListCloudPhoto() {
        return mListCloudPhoto;
    }

    /**
     * clear followed by addAll keeps the same list object, so references handed out earlier see
     * the new contents. The section map is built from the order given, with no sort, so group
     * numbers follow the input order.
     */
    public void setListCloudVideoNewData(List<Media> list) {
        mListCloudVideo.clear();
        mListCloudVideo.addAll(list);
        mSectionMapCloudVideo = getMapSectionList(mListCloudVideo);
    }


    public void setListCloudPhotoNewData(List<Media> list) {
        mListCloudPhoto.clear();
        mListCloudPhoto.addAll(list);
        mSectionMapCloudPhoto = getMapSectionList(mListCloudPhoto);
    }

    /**
     * selfChange true means the file at the URI should be added, false means it should be removed.
     * A URI that does not resolve to a File is ignored.
     */
    public void addOrRemoveOutPutMedia(boolean selfChange, Uri uri) {
        File file = UriUtils.uri2File(uri);
        if (file == null) {
            return;
        }
        LogU.i("VideoDeleteObserver", "addOrRemoveOutPutMedia file:" + file.getAbsolutePath());
        if (selfChange) {
            // fileToMedia runs before the type check, so metadata is read even for files that are
            // then dropped. Only files for which FileUtils.getFileType returns 0 are kept.
            Media media = fileToMedia(file);
            if (FileUtils.getFileType(file.getAbsolutePath()) != 0)
                return;

            ListUtils.INSTANCE.addIfNotExist(mListLocalOutPutMedia, media);

            Collections.sort(mListLocalOutPutMedia, FileUtils.compareByTime);
        } else {
            // Every entry whose name appears anywhere in the removed path is dropped, not just the
            // first one. i-- moves the index back so the element that shifted into slot i is
            // checked too, and the listener fires once for each entry removed.
            for (int i = 0; i < mListLocalOutPutMedia.size(); i++) {
                Media media = mListLocalOutPutMedia.get(i);
                if (file.getAbsolutePath().contains(media.getName())) {
                    mListLocalOutPutMedia.remove(i);
                    i--;
                    if (mOperateFileListener != null) {
                        mOperateFileListener.addOrDeleteFile();
                    }
                }
            }
        }
    }

    public List<Media> getListCameraPhoto() {
        LogU.i("camera photo list size  " + mListCameraPhoto.size());
        return mListCameraPhoto;
    }


    public boolean existCameraMedias() {
        return (mListCameraVideo != null && mListCameraVideo.size() > 0) || (mListCameraPhoto != null && mListCameraPhoto.size() > 0);
    }

    public List<Media> getListCameraVideo() {
        LogU.i("camera video list size  " + mListCameraVideo.size());
        return mListCameraVideo;
    }

    /**
     * Passes a count supplied from outside to the listener as a REMOTE_SOURCE load completion;
     * nothing in the lists is read.
     */
    public void cameraMediasLoadComplete(int iMediaSize) {
        if (mFileChangeListenter != null) {
            mFileChangeListenter.loadCompleted(FileUtils.REMOTE_SOURCE, iMediaSize);
        }
    }

    /**
     * Returns the live list for a GROUP_TYPE_* value, or null when the value matches none of the
     * six cases.
     */
    public final List<Media> getMediaListByGroupType(int groupType) {
        List<Media> list = null;
        switch (groupType) {
            case GROUP_TYPE_LOCAL_VIDEO:
                list = getListLocalVideo();
                break;
            case GROUP_TYPE_LOCAL_PHOTO:
                list = getListLocalPhoto();
                break;
            case GROUP_TYPE_CAMERA_VIDEO:
                list = getListCameraVideo();
                break;
            case GROUP_TYPE_CAMERA_PHOTO:
                list = getListCameraPhoto();
                break;
            case GROUP_TYPE_CLOUD_VIDEO:
                list = getListCloudVideo();
                break;
            case GROUP_TYPE_CLOUD_PHOTO:
                list = getListCloudPhoto();
                break;
        }
        return list;
    }

    /**
     * Clears in place, so references handed out earlier see empty lists. The burst map is cleared
     * separately by the listing callbacks.
     */
    public void clearListCameraFile() {
        mListCameraFile.clear();
        mListCameraPhoto.clear();
        mListCameraVideo.clear();
    }

    /**
     * Private constructor: the only instance is the one held in SingletonHolder.
     */
    private FileManager() {
    }

    /**
     * The holder class is initialized on the first getInstance() call. The JVM runs class
     * initialization once, so threads that call it at the same time get the same instance.
     */
    private static class SingletonHolder {
        private static final FileManager instance = new FileManager();
    }

    public static FileManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Rescans the output folder synchronously on the calling thread. getEditedMediaList also
     * notifies both listeners before the final sort, so listeners that read the list at that
     * moment see it unsorted.
     */
    public List<Media> getOutPutMediaList() {
        mListLocalOutPutMedia.clear();
        getEditedMediaList();
        Collections.sort(mListLocalOutPutMedia, FileUtils.compareByTime);
        return mListLocalOutPutMedia;
    }

    /**
     * if sdcard exist, apply the cache mode index; create the folders.
     * create a thread to load the native libraries, copy the assets and load the media lists
     */
    public synchronized void init() {
        // The flag is set before any work starts, so a second call returns at once even while the
        // first load is still running on its thread; synchronized keeps two first calls from both
        // getting past the check.
        if (mInited) {
            return;
        }

        mInited = true;

        // The saved cache mode index is applied again only when a storage card is present.
        if (StorageUtil.sdCardExist(Util.getContext())) {
            int index = GlobalSetting.getInstance().getCacheModeIndex();
            GlobalSetting.getInstance().setCacheIndex(index);
        }

        FileUtils.createFolders();

        String threadName = "loadMediaList";
        // The steps on this thread run in a fixed order. Native media libraries are loaded first,
        // bundled assets are copied into the config folders, and only then are RenderAssetManager
        // and TrackingManager prepared, so the copied files exist when those are set up.
        new Thread(() -> {
            NativeLibraries.loadMediaCoreLibrariesOnce();
            initDefaultBottomLogo();
            initWatermark();
            copyRenderAssets();
            RenderAssetManager.Companion.getInstance().load(Util.getContext());
            // The callback passed to prepare ignores its argument and returns null, so no result
            // of the preparation is used here.
            TrackingManager.Companion.getInstance().prepare(b -> null);

            // The .nomedia marker is created before the scans. The edited-output scan then starts
            // only after getLocalMediaList has returned, so the downloaded lists and the
            // downloaded-key set are complete by then.
            createNoMediaFile();
            //获取本地存在的相片以及视频文件
            getLocalMediaList();
            //获取已经编辑过的文件
            String editedMediaList = "loadEditedMedia";
            // The edited-media scan runs on its own thread, after the downloaded-media scan
            // above.
            new Thread(() -> getOutPutMediaList(), editedMediaList).start();
        }, threadName).start();
    }

    /**
     * Android's media scanner skips folders that contain a file named .nomedia. A failure to
     * create it is only printed.
     */
    private void createNoMediaFile() {
        String filePath = AppConstant.ROOT_DIR_PATH + "/Kandao/.nomedia";
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each logo asset into FileUtils.BOTTOM_LOGO_DIR only when no file of that name is
     * there yet, so a file already on disk is never overwritten. KdBaseApp.isSweepea selects a
     * different pair of logo files.
     */
    private void initDefaultBottomLogo() {
        String[] assets = new String[]{
                "example_equi.jpg",
                "default_bottom_logo1.png",
                "default_bottom_logo2.png"
        };
        if (KdBaseApp.isSweepea) {
            assets = new String[]{
                    "example_equi.jpg",
                    "default_bottom_swp_old_logo1.png",
                    "default_bottom_swp_old_logo2.png"
            };
        }
        for (int i = 0; i < assets.length; i++) {
            String path = FileUtils.BOTTOM_LOGO_DIR + File.separator + assets[i];
            File logoFile = new File(path);
            if (!logoFile.exists()) {
                FileUtils.copyAssetsFileToFileSystem(assets[i], logoFile);
            }
        }
    }

    /**
     * Same copy-if-missing rule as the logos, for the two watermark images in
     * FileUtils.WATER_MARK_DIR.
     */
    private void initWatermark() {
        String[] assets = new String[]{
                "photo_watermark.jpg",
                "video_watermark.jpg",
        };
        for (int i = 0; i < assets.length; i++) {
            String filename = assets[i];
            String path = FileUtils.WATER_MARK_DIR + File.separator + filename;
            File f = new File(path);
            if (!f.exists()) {
                FileUtils.copyAssetsFileToFileSystem(filename, f);
            }
        }
    }

    /**
     * Copies only when the target path does not exist yet. An older copy is kept, so changed asset
     * contents reach devices only under a new target path.
     */
    private static void copyIfNotExists(String assetsFilePath, String targetFilePath) {
        File file = new File(targetFilePath);
        if (!file.exists()) {
            LogU.d("copy asset file " + assetsFilePath + " to " + targetFilePath);
            ResourceUtils.copyFileFromAssets(assetsFilePath, targetFilePath);
        }
    }

    /**
     * Deletes depth-first, so each folder is empty by the time its own delete() runs. Any
     * exception is printed and ends that call.
     */
    private static void removeDirectory(File file) {
        try {
            if (!file.exists())
                return;
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    removeDirectory(child);
                }
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four steps run in order: the shadow LUT, removal of the version 1 tracking folder, copying
     * of the version 2 tracking models, and the filter LUTs. If the tracking folder cannot be
     * created, the method returns early and the filter copy is skipped too.
     */
    private void copyRenderAssets() {
        {
            // The same ShadowBoost asset is copied to two places: the config root (getLutPath)
            // and, further down, the filter folder.
            String assetPath = "render/lut/ShadowBoost.cube.bin";
            String filePath = getLutPath();
            copyIfNotExists(assetPath, filePath);
        }

        {
            // remove the old version asset files
            removeDirectory(new File(getTrackingResourcePath(1)));
        }

        {
            String sourceFilePathPrefix = "render/tracking_v2";
            String destPathPrefix = getTrackingResourcePath();
            File destPathDir = new File(destPathPrefix);
            if (!destPathDir.exists()) {
                if (!destPathDir.mkdirs()) {
                    LogU.d("error creating tracking folder");
                    return;
                }
            }

            // Each of these files is copied from render/tracking_v2 into the folder returned by
            // getTrackingResourcePath(), under the same name.
            String[] names = new String[]{
                    "bk.param.bin",
                    "bk_encrypt.bin",
                    "cls_model.bin",
                    "cls_model_v0.bin",
                    "det.bin",
                    "head.param.bin",
                    "head_encrypt.bin",
            };
            for (String name : names) {
                copyIfNotExists(sourceFilePathPrefix + "/" + name, destPathPrefix + "/" + name);
            }
        }

        {

            String[] names = new String[]{
                    "CinemaI.cube.bin",
                    "CinemaII.cube.bin",
                    "ClassicI.cube.bin",
                    "ClassicII.cube.bin",
                    "FilmI.cube.bin",
                    "FilmII.cube.bin",
                    "ModernI.cube.bin",
                    "ModernII.cube.bin",
                    "NegativeI.cube.bin",
                    "NegativeII.cube.bin",
                    "RetroI.cube.bin",
                    "RetroII.cube.bin",
                    "ShadowBoost.cube.bin",
            };

            for (String name : names) {
                copyIfNotExists("render/filter/" + name, getFilterPath() + "/" + name);
            }
        }
    }

    /**
     * Clears the local lists and rescans the download folder. The 360 and 3D video subsets are not
     * cleared here.
     */
    private List<Media> getLocalMediaList() {
        mListLocalMedia.clear();
        mListLocalPhoto.clear();
        mListLocalVideo.clear();
        mListLocal360Photo.clear();
        mListLocalOutPutMedia.clear();
        getDownloadedFileList();
        // Sets the JDK system property that asks for the legacy merge sort in object sorts. It is
        // set before the two sorts below.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(mListLocalPhoto, FileUtils.compareByShootTime);
        Collections.sort(mListLocalVideo, FileUtils.compareByShootTime);
        return mListLocalMedia;
    }

    /**
     * Both query methods pass straight through to the current camera; results arrive on the
     * callback given.
     */
    public void queryGroupFileSize(List<Integer> listGroup, ICommandCallBack callBack) {
        CameraManager.getInstance().getCamera().queryGroupFileSize(listGroup, callBack);
    }

    public void queryFileUrl(int mediaId, int channelId, ICommandCallBack callBack) {
        CameraManager.getInstance().getCamera().queryFileUrl(mediaId, channelId, callBack);
    }

    /**
     * Builds the callback for a full (version 1) listing. A status of 0 or more counts as success:
     * the camera lists and the burst map are cleared, so each result replaces the previous
     * listing. Photos are held back for grouping, videos go through the original/proxy filter, and
     * then the lists are sorted and their section maps rebuilt. A negative status is passed on as
     * onFinish(-1, obj).
     */
    public ICommandCallBack getRemoteFileCallBack(FileOperationsCallBack callBack, IFileInfoConverter fileInfoConverter, int SdcardIndex) {
        ICommandCallBack listFileCallBack = new ICommandCallBack() {
            @Override
            public void onResult(int statusCode, float progress, Object obj) {
                if (statusCode >= 0) {
                    clearListCameraFile();
                    mMapTimeLapsePhoto.clear();
                    if (obj != null) {
                        List<IFile> listFile = (List<IFile>) obj;
                        LogU.i(" listFile=  " + listFile.size());
                        if (listFile != null && listFile.size() > 0) {
                            // The original/proxy pairing map is created fresh for each result, so
                            // segments and proxies are only paired within one listing.
                            HashMap<String, Media> localOriginalFiles = new HashMap();
                            for (IFile IfilFile : listFile) {
                                Media media = (Media) fileInfoConverter.forward(IfilFile);
                                // A camera file counts as downloaded when a file of the same name
                                // exists under the camera download folder, in a subfolder named
                                // after the camera. addCameraFileList can also set the mark from
                                // the shoot-time key.
                                String strFilePath = FileUtils.getCameraDownloadDir() + File.separator + CameraManager.getInstance().getCamera().getName() + File.separator + media.getName();
                                File file = new File(strFilePath);
                                if (file.exists()) {
                                    media.setDownloaded(true);
                                }
                                if (media.getMediaType() == Media.MEDIA_TYPE_PHOTO) {
                                    photoPreProcess(media);
                                } else {
                                    if (KdBaseApp.isSweepea) {
                                        if (!checkIgnoreSweepeaOriginalFile(media, localOriginalFiles)) {
                                            addCameraFileList(media);
                                        }
                                    } else {
                                        // true is passed as ignoreProxyFile, so nothing is checked
                                        // on disk and a proxy name is always treated as having its
                                        // proxy. Segments are hidden and only the proxy entry is
                                        // listed.
                                        if (!checkIgnoreOriginalFile(media, localOriginalFiles, true)) {
                                            addCameraFileList(media);
                                        }
                                    }
                                }
                            }
                        }
                        // Runs only after the loop, because a burst group is complete only once
                        // every file in the result has gone through photoPreProcess.
                        addPhotoToList();
                        mListCameraVideo.sort(FileUtils.compareByShootTime);
                        mListCameraPhoto.sort(FileUtils.compareByShootTime);
                        mSectionMapCameraPhoto = getMapSectionList(mListCameraPhoto);
                        mSectionMapCameraVideo = getMapSectionList(mListCameraVideo);
                        callBack.onFinish(0, null);
                        // The listener is told about completion only when at least one camera
                        // video was found or SdcardIndex is 3. onFinish has already been called in
                        // either case.
                        if (mListCameraVideo.size() > 0 || SdcardIndex == 3) {
                            if (mFileChangeListenter != null) {
                                mFileChangeListenter.loadCompleted(FileUtils.REMOTE_SOURCE, mListCameraVideo.size());
                            }
                        }
                    }
                } else {
                    callBack.onFinish(-1, obj);
                    if (SdcardIndex == 3 && mFileChangeListenter != null) {
                        mFileChangeListenter.loadCompleted(FileUtils.REMOTE_SOURCE, 0);
                    }
                }
            }
        };
        return listFileCallBack;
    }

    /**
     * Builds the callback for paged listings; pageId receives the start index. Only a start index
     * of 0 clears the camera lists, so later pages are appended. This path applies no
     * original/proxy filter, and every converted entry, including photos still waiting to be
     * grouped, is also collected into the page list passed to onFinish.
     */
    private ICommandCallBack getRemoteFileCallBackVersion2(FileOperationsCallBack callBack, IFileInfoConverter fileInfoConverter, int pageId, int pageSize) {
        ICommandCallBack listFileCallBack = new ICommandCallBack() {
            @Override
            public void onResult(int statusCode, float progress, Object obj) {
                if (statusCode >= 0) {
                    if (pageId == 0) {
                        clearListCameraFile();
                    }
                    mMapTimeLapsePhoto.clear();
                    if (obj != null) {
                        FileEntities fileEntities = (FileEntities) obj;
                        // The second component of FileEntities holds the file list;
                        // getTotalEntries() gives the total count passed to queryFileCount.
                        List<IFile> listFile = fileEntities.component2();
                        List<Media> listMedia = new ArrayList<>();
                        if (listFile != null && listFile.size() > 0) {
                            for (IFile IfilFile : listFile) {
                                Media media = (Media) fileInfoConverter.forward(IfilFile);
                                String strFilePath = FileUtils.getCameraDownloadDir() + File.separator + CameraManager.getInstance().getCamera().getName() + File.separator + media.getName();
                                File file = new File(strFilePath);
                                if (file.exists()) {
                                    media.setDownloaded(true);
                                }
                                if (media.getMediaType() == Media.MEDIA_TYPE_PHOTO) {
                                    photoPreProcess(media);
                                } else {
                                    addCameraFileList(media);
                                }
                                listMedia.add(media);
                            }
                        }
                        addPhotoToList();
                        mListCameraVideo.sort(FileUtils.compareByShootTime);
                        mListCameraPhoto.sort(FileUtils.compareByShootTime);
                        // getSectionGroup carries the selection state of each date group over from
                        // the previous page, since the maps are rebuilt from the full list after
                        // every page.
                        mSectionMapCameraPhoto = getSectionGroup(mSectionMapCameraPhoto, getMapSectionList(mListCameraPhoto));
                        mSectionMapCameraVideo = getSectionGroup(mSectionMapCameraVideo, getMapSectionList(mListCameraVideo));
                        // The order is loadCompletedWithCode, then queryFileCount, then onFinish
                        // with this page's entries.
                        if (mFileChangeListenter != null) {
                            mFileChangeListenter.loadCompletedWithCode(statusCode);
                        }
                        callBack.queryFileCount(fileEntities.getTotalEntries());
                        callBack.onFinish(0, listMedia);
                        if (mListCameraVideo.size() > 0) {
                            if (mFileChangeListenter != null) {
                            }
                        }
                    }
                } else {
                    // With a listener set, a failure reports a remote load of 0 files, clears the
                    // camera lists when the status is -1000, and then reports the code. Without a
                    // listener only onFinish is called, and the lists are kept even for -1000.
                    if (mFileChangeListenter != null) {
                        mFileChangeListenter.loadCompleted(FileUtils.REMOTE_SOURCE, 0);
                        if (statusCode == -1000) {
                            clearListCameraFile();
                        }
                        callBack.onFinish(statusCode, obj);
                        mFileChangeListenter.loadCompletedWithCode(statusCode);
                    } else {
                        callBack.onFinish(statusCode, obj);
                    }
                }
            }
        };
        return listFileCallBack;
    }

    /**
     * 注意这是 给相册重新赋值的时候，删除列表数据，这里没有删除 所以采用了从上一个表中有的字段  拿到新列表中
     *
     * @param oldMapList
     * @param listFile
     * @return
     */
    private Map<String, MediaGroup> getSectionGroup(Map<String, MediaGroup> oldMapList, Map<String, MediaGroup> listFile) {
        // A new group is marked selected only when its old group was selected and its new total
        // equals the old selected count. Example: old group K selected with selectCount 5; the new
        // K group has 5 files, so it stays selected; with 7 files it stays unselected, because the
        // 2 new files were never picked.
        for (String key : oldMapList.keySet()) {
            if (listFile.containsKey(key)) {
                boolean oldMapListIsSelect = oldMapList.get(key).isSelectStatus();
                if (oldMapListIsSelect && listFile.get(key).getTotalCount() == oldMapList.get(key).getSelectCount()) {
                    listFile.get(key).setSelectStatus(oldMapList.get(key).isSelectStatus());
                }
            }
        }
        return listFile;
    }

    /**
     * Only acts when the current camera is an EgoCamera; an empty list finishes at once with
     * onFinish(0, null). One request is sent per media, and each response updates that media's
     * duration, size and stabilization/rectification flags, or removes it from its camera list
     * when the JSON has an "error" key.
     */
    private void loadMediaAntiShakenAndCorrected(List<Media> mediaList, int SdcardIndex, FileOperationsCallBack callBack) {
        ICamera camera = CameraManager.getInstance().getCamera();
        if (camera instanceof EgoCamera) {
            EgoCamera egoCamera = (EgoCamera) camera;
            List resultList = new ArrayList<>();
            if (null != mediaList && mediaList.size() == 0) {
                callBack.onFinish(0, null);
                return;
            }
            for (Media media : mediaList) {
                egoCamera.loadAntiShakenAndCorrected(media.getUri(), new ICommandCallBack() {
                            @Override
                            public void onResult(int statusCode, float progress, Object object) {
                                resultList.add(object);
                                if (object instanceof JSONObject) {
                                    try {
                                        JSONObject jsonObject = (JSONObject) object;
                                        if (jsonObject.has("error")) {
                                            if (media.getMediaType() == Media.MEDIA_TYPE_PHOTO) {
                                                mListCameraPhoto.remove(media);
                                            } else {
                                                mListCameraVideo.remove(media);
                                            }
                                        } else {
                                            long duration = jsonObject.optLong("duration", 0);
                                            long fileSize = jsonObject.optLong("fileSize", 0);
                                            int isAntiShaken = jsonObject.optBoolean("isAntishaked", false) ? 1 : 0;
                                            int isRectified = jsonObject.optBoolean("isRectified", false) ? 1 : 0;
                                            media.setDuration(duration);
                                            media.setSize(fileSize);
                                            media.setAntiShaken(isAntiShaken);
                                            media.setCorrected(isRectified);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                LogU.e(TAG, "loadMediaAntiShaken onResult: " + resultList.size() + "," + "mediaList: " + mediaList.size());
                                // Completion is decided by counting responses, not by which media
                                // answered, so error responses count as well. When the count
                                // reaches the list size, both lists are sorted, the section maps
                                // rebuilt and the callers notified.
                                if (resultList.size() >= mediaList.size()) {
                                    Collections.sort(mListCameraVideo, FileUtils.compareByShootTime);
                                    Collections.sort(mListCameraPhoto, FileUtils.compareByShootTime);
                                    mSectionMapCameraPhoto = getMapSectionList(mListCameraPhoto);
                                    mSectionMapCameraVideo = getMapSectionList(mListCameraVideo);
                                    callBack.onFinish(0, null);
                                    if (mListCameraVideo.size() > 0 || SdcardIndex == 3) {
                                        if (mFileChangeListenter != null) {
                                            mFileChangeListenter.loadCompleted(FileUtils.REMOTE_SOURCE, mListCameraVideo.size());
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * 获取远程文件列表
     */
    public void getRemoteFileList(FileOperationsCallBack callBack, int SdcardIndex) {
        // Asks for up to 1000 entries starting at index 0 with the "all" filter; the result goes
        // through the version 1 callback, which replaces the camera lists.
        LogU.i("getRemoteFileList " + callBack);
        ICamera camera = CameraManager.getInstance().getCamera();
        IFileInfoConverter fileInfoConverter = camera.getFileInfoConverter();
        ICommandCallBack listFileCallBack = getRemoteFileCallBack(callBack, fileInfoConverter, SdcardIndex);
        camera.listFiles("all", 0, 1000, listFileCallBack);
    }

    public void getRemoteFileVersion2(FileOperationsCallBack callBack, String typeFilter, int startIndex, int fileCount) {
        ICamera camera = CameraManager.getInstance().getCamera();
        IFileInfoConverter fileInfoConverter = camera.getFileInfoConverter();
        ICommandCallBack listFileCallBack = getRemoteFileCallBackVersion2(callBack, fileInfoConverter, startIndex, fileCount);
        List<String> spaceIds = new ArrayList<>();
        // An empty space-id list is passed, and startIndex and fileCount are forwarded unchanged
        // as the page window.
        camera.listFilesVersion2(typeFilter, startIndex, fileCount, spaceIds, listFileCallBack);
    }

    public void getRemoteEgoFileList(String fileType, FileOperationsCallBack callBack, int SdcardIndex) {
        LogU.i("getRemoteFileList " + callBack);
        ICamera camera = CameraManager.getInstance().getCamera();
        IFileInfoConverter fileInfoConverter = camera.getFileInfoConverter();
        ICommandCallBack listFileCallBack = getRemoteFileCallBack(callBack, fileInfoConverter, SdcardIndex);
        // Same version 1 callback and 1000-entry window as getRemoteFileList, but with a
        // caller-chosen file type.
        camera.listEgoFiles(fileType, 0, 1000, listFileCallBack);
    }

    public static Media fileToMedia(File file) {
        return fileToMedia(file, true);
    }

    /**
     * Builds a Media from the file's name, path and modification time; needResolution controls
     * whether a video is opened to read duration, resolution and frame rate.
     */
    public static Media fileToMedia(File file, boolean needResolution) {
        Media media = new Media();
        media.setName(file.getName());

        media.setWarping(FileUtils.getWarpingByFileName(file.getName()));
        media.setUri(file.getAbsolutePath());
        media.setCreateTime(file.lastModified());

        // For mono-equi warping the shoot time comes from the file's modification time; for all
        // other warpings it is parsed from the name.
        if (media.getWarping().equals(Media.WARPING_360_SPHERE_MONO_EQUI)) {
            media.setShootTime(FileUtils.getNormalTime(file.lastModified()));
        } else {
            media.setShootTime(FileUtils.getShootTimeByFileName(file.getName()));
        }

        media.setParagraph(FileUtils.getParagraphByFileName(file.getName()));
        media.setMediaType(FileUtils.getFileType(file.getAbsolutePath()));
        media.setTimeLapseMode(FileUtils.getTimeLapseModeByFileName(media.getName()));
        // Time-lapse mode 2 names are parsed again with "Equi_Q360" replaced by "360", so they
        // give the same shoot time as the source file.
        if (media.getTimeLapseMode() == 2) {
            media.setShootTime(FileUtils.getShootTimeByFileName(file.getName().replace("Equi_Q360", "360")));
        }

        // The shoot date is the shoot time divided by 10^6 with integer division, so the last six
        // digits are dropped. Example: 12345678901234 gives "12345678". Math.pow returns a double,
        // which the cast turns into 1000000.
        media.setShootDate(String.valueOf(media.getShootTime() / (long) (Math.pow(10, 6))));


        // Photos always have their resolution read. Videos read VideoInfo only when needResolution
        // is true, and a null VideoInfo leaves duration, resolution and fps unset.
        if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
            if (needResolution) {
                VideoInfo videoInfo = FileUtils.getVideoInfo(media.getUri(), false);
                if (videoInfo != null) {
                    media.setDuration(videoInfo.getDuration());
                    media.setResolution(videoInfo.getResolution());
                    media.setFramerate(videoInfo.getFps());
                }
            }
        } else {
            media.setResolution(FileUtils.getPhotoResolution(media.getUri()));
        }
        String parentFilePath = file.getParent();
        // A file counts as a proxy only when its parent path contains "Proxy" with that exact
        // case.
        if (parentFilePath != null && parentFilePath.contains("Proxy")) {
            media.setProxyFile(true);
        }
        return media;
    }

    /**
     * Files under 200 bytes, hidden files, folders and files whose FileUtils.getFileType is not 0
     * are skipped. Duplicates are detected with indexOf, which relies on Media.equals. Missing
     * durations are then filled in before both listeners are notified.
     */
    private void getEditedMediaList() {
        File dir = new File(FileUtils.DOWNLOAD_ALUMU_DIR);
        if (dir.isDirectory() && dir.listFiles() != null) {
            for (File f : dir.listFiles()) {
                if (f.length() >= 200 && !f.isHidden() && f.isFile() && FileUtils.getFileType(f.getAbsolutePath()) == 0) {
                    Media media = fileToMedia(f, false);
                    if (mListLocalOutPutMedia.indexOf(media) < 0) {
                        mListLocalOutPutMedia.add(media);
                    }
                }
            }
        }
        updateEditedMediaDurations();

        if (mFileChangeListenter != null) {
            mFileChangeListenter.loadCompleted(FileUtils.EDITED_SOURCE, mListLocalOutPutMedia.size());
        }
        if (mOperateFileListener != null) {
            mOperateFileListener.addOrDeleteFile();
        }
    }

    /**
     * Serialized with Gson to edited_info.txt. It maps a file path to a duration in milliseconds,
     * the unit MediaMetadataRetriever reports.
     */
    public static class EditMediaInfos {
        public Map<String, Long> durations;
    }

    private EditMediaInfos mEditedMediaInfos = null;

    private String editMediaInfosPath() {
        return FileUtils.getConfigDir() + "/edited_info.txt";
    }

    /**
     * The cache file is read only while mEditedMediaInfos is still null; when it is missing or
     * fails to parse, an empty map is used instead. Only entries with a duration of 0 are looked
     * up: a cached path is reused, otherwise the file is opened and the result cached. The whole
     * map is rewritten only if a new value was added.
     */
    private void updateEditedMediaDurations() {
        boolean modified = false;
        File file = new File(editMediaInfosPath());
        if (mEditedMediaInfos == null) {
            if (file.exists()) {
                LogU.d("load edited media infos from file");
                try (FileReader reader = new FileReader(file)) {
                    mEditedMediaInfos = GsonUtils.fromJson(reader, EditMediaInfos.class);
                } catch (Exception e) {
                    LogU.w("error loading edit media infos.");
                    e.printStackTrace();
                }
            }
        }
        if (mEditedMediaInfos == null) {
            mEditedMediaInfos = new EditMediaInfos();
            mEditedMediaInfos.durations = new HashMap<>();
        }
        for (Media media : mListLocalOutPutMedia) {
            if (media.getDuration() == 0) {
                String path = media.getUri();
                if (mEditedMediaInfos.durations.containsKey(path)) {
                    media.setDuration(mEditedMediaInfos.durations.get(path));
                } else {
                    MediaMetadataRetriever retr = null;
                    try {
                        retr = new MediaMetadataRetriever();
                        retr.setDataSource(media.getUri());
                        // extractMetadata can return null, in which case parseLong throws
                        // NumberFormatException. That is caught here, the media keeps duration 0,
                        // and the path is tried again on the next scan because nothing was cached
                        // for it.
                        long duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        media.setDuration(duration);
                        mEditedMediaInfos.durations.put(path, duration);
                        modified = true;
                    } catch (Exception e) {
                        LogU.w("error getting duration for " + path);
                        e.printStackTrace();
                    } finally {
                        // release() runs in finally so the retriever is freed whether or not the
                        // duration could be read.
                        if (retr != null) {
                            try {
                                retr.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        if (modified) {
            LogU.d("save edited media infos to file");
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(GsonUtils.toJson(mEditedMediaInfos));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters. Pending HDR groups and folder deletions are cleared, the folder tree is
     * scanned, incomplete group folders are deleted only after the scan has finished with them,
     * HDR groups are flushed into the photo lists, and the lists are then sorted and sectioned.
     * The count sent to the listener is the photo count.
     */
    private void getDownloadedFileList() {
        mMapHdrPhoto.clear();
        deleteGroupFiles.clear();
        parseFileList(FileUtils.DOWNLOAD_DIR);
        deleteGroupFiles();
        addHdrPhotoToListPhoto();
        Collections.sort(mListLocal3DVideo, FileUtils.compareByShootTime);
        Collections.sort(mListLocal360Video, FileUtils.compareByShootTime);
        Collections.sort(mListLocal360Photo, FileUtils.compareByShootTime);
        Collections.sort(mListLocalVideo, FileUtils.compareByShootTime);
        Collections.sort(mListLocalPhoto, FileUtils.compareByShootTime);
        mSectionMapVideo = getMapSectionList(mListLocalVideo);
        mSectionMapPhoto = getMapSectionList(mListLocalPhoto);


        if (mFileChangeListenter != null) {
            mFileChangeListenter.loadCompleted(FileUtils.DOWNLOAD_SOURCE, mListLocalPhoto.size());
        }
        LogU.i("getDownloadList " + mListLocalMedia.size());
    }

    /**
     * Walks folders recursively but skips any folder named TimeFusion and any file under 100
     * bytes. Names are upper-cased, so the suffix checks ignore case.
     */
    private void parseFileList(String strPath) {
        File dir = new File(strPath);
        if (dir.isDirectory() && dir.listFiles() != null) {
            // A new pairing map is made for each folder, so original segments and their proxy are
            // only paired when they sit in the same folder.
            HashMap<String, Media> localOriginalFiles = new HashMap();
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    if ("TimeFusion".equals(f.getName())) {
                        continue;
                    }
                    parseFileList(f.getAbsolutePath());
                } else {
                    if (f.length() < 100) {
                        continue;
                    }

                    String strName = f.getName().toUpperCase();

                    if (strName.endsWith("MOV") || strName.endsWith("MP4")) {

                        // Only videos whose Kvar FOV is exactly 360 are listed; the capture mode
                        // read from the same Kvar is stored on the media.
                        Kvar kvar = new Kvar(f.getAbsolutePath());
                        if (kvar.getFov() != 360) {
                            continue;
                        }

                        Media media = fileToMedia(f);
                        media.setMode(kvar.getCaptureMode());

                        // check if all group files are downloaded
                        if (checkGroupNotDownloadedAll(media)) {
                            // A file inside a group folder that has no complete video is skipped,
                            // and its folder is queued in deleteGroupFiles.
                            continue;
                        }
                        // The two branches differ only in which original/proxy filter runs. In
                        // each one the name check below only decides whether the name is logged;
                        // the video is added in both outcomes.
                        if (KdBaseApp.isSweepea) {
                            if (!checkIgnoreSweepeaOriginalFile(media, localOriginalFiles)) {
                                long shootTime = processShootTimeForDownloaded(media, false);
                                addShootTimeForDownloaded(shootTime, media.getTimeLapseMode());
                                setVideoAntiShakenAndCorrected(media);
                                if (KdBaseApp.isSweepea && !media.getName().toUpperCase().contains("Proxy".toUpperCase())) {
                                    LogU.d(TAG, "mediaName: " + media.getName());

                                    mListLocalVideo.add(media);
                                } else {
                                    mListLocalVideo.add(media);
                                }
                                // Media with 180 LR warping go to the 3D list; every other video
                                // goes to the 360 list.
                                if (media.getWarping().equals(Media.WARPING_180_SPHERE_LR)) {
                                    mListLocal3DVideo.add(media);
                                } else {
                                    mListLocal360Video.add(media);
                                }
                            }
                        } else {
                            boolean originalFile = checkIgnoreOriginalFile(media, localOriginalFiles, false);
                            if (!originalFile) {
                                long shootTime = processShootTimeForDownloaded(media, false);
                                addShootTimeForDownloaded(shootTime, media.getTimeLapseMode());
                                setVideoAntiShakenAndCorrected(media);
                                if (KdBaseApp.isSweepea && !media.getName().toUpperCase().contains("Proxy".toUpperCase())) {
                                    LogU.d(TAG, "mediaName: " + media.getName());

                                    mListLocalVideo.add(media);
                                } else {
                                    mListLocalVideo.add(media);
                                }
                                if (media.getWarping().equals(Media.WARPING_180_SPHERE_LR)) {
                                    mListLocal3DVideo.add(media);
                                } else {
                                    mListLocal360Video.add(media);
                                }
                            }
                        }
                    } else if (strName.endsWith("JPG")) {
                        // Photos with timeLapseMode 7 are held in the HDR map and do not enter the
                        // lists yet. Every other JPG has its shoot time recorded as downloaded
                        // before the decode check.
                        Media media = FileManager.fileToMedia(f);
                        if (media.getTimeLapseMode() == 7) {
                            processHdrPhoto(media);
                        } else {
                            addShootTimeForDownloaded(media.getShootTime(), media.getTimeLapseMode());
                            /**
                             * 支持 JPG，避免non decode JPG无法被解析
                             */
                            boolean ifImageFile = isImageFile(media.getUri());
                            // A JPG whose header cannot be decoded is still listed but marked
                            // invalid, so it keeps its place in the album.
                            if (ifImageFile) {
                                setVideoAntiShakenAndCorrected(media);
                                mListLocalPhoto.add(media);
                            } else {
                                media.setValid(false);
                                mListLocalPhoto.add(media);
                            }
                            if (media.getWarping().equals(Media.WARPING_360_SPHERE_MONO) || media.getWarping().equals(Media.WARPING_360_SPHERE_MONO_EQUI)) {
                                mListLocal360Photo.add(media);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Paths of group folders found to be incomplete during a scan. They are deleted only after the
     * scan, so no folder is removed while it is still being listed.
     */
    private final HashSet<String> deleteGroupFiles = new HashSet<>();

    /**
     * Returns true only for a video whose parent folder name equals the file name cut at its last
     * "_" (with "_proxy" removed when KdBaseApp.isSweepea is set), when that flag is set and the
     * folder has no non-proxy MP4 or MOV file. Example: X_1_proxy_00.MP4 in folder X_1 becomes
     * X_1_00.MP4, which gives the prefix X_1; if X_1 holds only proxy videos, the folder is queued
     * and the file skipped.
     */
    private boolean checkGroupNotDownloadedAll(Media media) {
        if (media.getMediaType() != Media.MEDIA_TYPE_VIDEO) {
            return false;
        }
        String mediaUri = media.getUri();
        if (TextUtils.isEmpty(mediaUri)) {
            return false;
        }
        String mediaName = media.getName();
        if (TextUtils.isEmpty(mediaName)) {
            return false;
        }
        File mediaFile = new File(mediaUri);
        File parent = mediaFile.getParentFile();
        if (parent == null) {
            return false;
        }
        String pName = parent.getName();
        String pMediaName = KdBaseApp.isSweepea ? mediaName.replace("_proxy", "") : mediaName;
        int pMediaIndex = pMediaName.lastIndexOf("_");
        // A name with no "_", or with "_" as its first character, cannot be a group member, so it
        // is never skipped.
        if (pMediaIndex <= 0) {
            return false;
        }
        pMediaName = pMediaName.substring(0, pMediaIndex);
        LogU.d(TAG, "checkGroupNotDownloadedAll pName: " + pName + ",pMediaName: " + pMediaName);
        if (pMediaName.equals(pName)) {

            // check if all group files are downloaded
            {
                File[] files = parent.listFiles();
                List<File> finishedPhotoGroupFiles = new ArrayList<>();
                if (files != null) {
                    for (File file : files) {
                        String uName = file.getName().toUpperCase();
                        if (uName.endsWith("MP4") || uName.endsWith("MOV")) {
                            if (!uName.toLowerCase().contains("proxy")) {
                                finishedPhotoGroupFiles.add(file);
                            }
                        }
                    }
                }
                LogU.d(TAG, "checkGroupNotDownloadedAll: " + finishedPhotoGroupFiles);
                if (KdBaseApp.isSweepea && finishedPhotoGroupFiles.size() < 1) {
                    deleteGroupFiles.add(parent.getAbsolutePath());
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Deletes each queued folder with the library's recursive delete and then empties the queue,
     * so a later scan does not delete the same folders again.
     */
    private void deleteGroupFiles() {
        if (deleteGroupFiles.isEmpty()) {
            return;
        }
        LogU.d(TAG, "deleteGroupFiles: " + deleteGroupFiles);
        for (String filePath : deleteGroupFiles) {
            com.blankj.utilcode.util.FileUtils.delete(filePath);
        }
        deleteGroupFiles.clear();
    }

    /**
     * Only media with 90 flat LR warping are checked. Their stabilization tag sets the anti-shake
     * and corrected flags to 1 or 0, and a missing tag leaves both unchanged. Photos pass through
     * here too.
     */
    private void setVideoAntiShakenAndCorrected(Media media) {
        if (Media.WARPING_90_FLAT_LR.equals(media.getWarping())) {
            TagInfo tagInfo = new TagInfo(media.getUri(), media.getMediaType() == Media.MEDIA_TYPE_VIDEO);
            TagInfo.StabInfo info = tagInfo.getStabInfo();
            if (info != null) {
                media.setAntiShaken(info.isStabilized ? 1 : 0);
                media.setCorrected(info.isRectified ? 1 : 0);
            }
        }
    }

    /**
     * inJustDecodeBounds reads only the image header. BitmapFactory sets outWidth to -1 when the
     * file cannot be decoded.
     */
    public boolean isImageFile(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        return options.outWidth == -1 ? false : true;
    }

    /**
     * Mode 5 shoot times are never recorded; removeShootTimeForDownload uses the same rule, so
     * adds and removes stay in step.
     */
    private void addShootTimeForDownloaded(long lShootTime, int iTimeLapseMode) {
        switch (iTimeLapseMode) {
            case 5: {
            }
            break;
            default: {
                mListDownloaded.add(lShootTime);
            }
            break;
        }
    }

    private void removeShootTimeForDownload(long lShootTime, int iTimeLapseMode) {
        switch (iTimeLapseMode) {
            case 5: {
            }
            break;
            default: {
                mListDownloaded.remove(lShootTime);
            }
            break;
        }
    }

    /**
     * For each shoot time, one file ending in 00000H.JPG becomes the listed photo. A group of
     * exactly three is sorted by photo index, and the first file becomes the listed photo holding
     * all three. Groups of any other size are dropped, and the map is cleared afterwards.
     */
    private void addHdrPhotoToListPhoto() {
        if (mMapHdrPhoto != null) {
            for (long lkey : mMapHdrPhoto.keySet()) {
                List<Media> list = mMapHdrPhoto.get(lkey);
                if (list != null && list.size() > 0) {
                    Media middlePhoto = null;
                    if (list.size() == 1) {
                        Media onePhoto = list.get(0);
                        if (onePhoto.getName().endsWith("00000H.JPG")) {
                            middlePhoto = onePhoto;
                        }
                    } else if (list.size() == 3) {
                        Collections.sort(list, FileUtils.compareByPhotoIndex);
                        middlePhoto = list.get(0);
                        middlePhoto.setmListTimeLapsePhotoFile(list);
                    }
                    if (middlePhoto != null) {
                        mListLocalPhoto.add(middlePhoto);
                        addShootTimeForDownloaded(middlePhoto.getShootTime(), middlePhoto.getTimeLapseMode());
                        if (middlePhoto.getWarping().equals(Media.WARPING_360_SPHERE_MONO) || middlePhoto.getWarping().equals(Media.WARPING_360_SPHERE_MONO_EQUI)) {
                            mListLocal360Photo.add(middlePhoto);
                        }
                    }
                }
            }
            mMapHdrPhoto.clear();
        }
    }

    /**
     * A mode 8 photo empties any existing group for its shoot time and restarts it with itself.
     * With no group yet, it goes straight into the lists through addMedia. Other photos are
     * appended to their group or start a new one. Example: mode 7 photos A and B with the same
     * shoot time, followed by mode 8 photo C, leave the group as [C].
     */
    private void processHdrPhoto(Media media) {
        long lShootTime = media.getShootTime();
        if (mMapHdrPhoto.containsKey(lShootTime)) {
            List<Media> list = mMapHdrPhoto.get(lShootTime);
            if (media.getTimeLapseMode() == 8) {
                list.clear();
            }
            list.add(media);
        } else {
            if (media.getTimeLapseMode() == 8) {
                addMedia(media);
            } else {
                List<Media> list = new ArrayList<Media>();
                list.add(media);
                mMapHdrPhoto.put(lShootTime, list);
            }
        }
    }

    /**
     * Camera entries are looked up with keys made by processShootTimeForDownloaded(media, true),
     * while local files are stored with isRemoteRecord false. A match therefore also needs the
     * proxy +1 offset to agree on both sides.
     */
    public boolean FileIsDownloaded(long shootTime) {
        return mListDownloaded != null && mListDownloaded.contains(shootTime);
    }

    /**
     * True when the given name starts with the name of any downloaded video; this is a prefix
     * test, not an exact match.
     */
    public boolean highQualityVideoDownloaded(String FileName) {
        if (mListLocalVideo != null) {
            for (Media file : mListLocalVideo) {
                if (FileName.startsWith(file.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addCameraFileList(Media media) {
        if (media == null) {
            return;
        }
        long shootTime = processShootTimeForDownloaded(media, true);
        if (media.getTimeLapseMode() == 5) {
            String strFilePath = FileUtils.getCameraDownloadDir() + File.separator + CameraManager.getInstance().getCamera().getName() + File.separator + media.getName();
            if (new File(strFilePath).exists()) {
                media.setDownloaded(true);
            }
        } else if (FileIsDownloaded(shootTime)) {
            media.setDownloaded(true);
        }
        // Videos take their time-lapse mode from the name, overriding what the converter set.
        // Photos keep the mode set by addPhotoToList.
        if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
            media.setTimeLapseMode(FileUtils.getTimeLapseModeByFileName(media.getName()));
        }
        String strDate = FileUtils.getFileDateFromName(media.getName());
        media.setCreateDate(strDate);
        media.setShootDate(strDate);
        media.setShootTime(FileUtils.getShootTimeByFileName(media.getName()));
        // Videos and mode 2 photo groups go to the camera video list; every other photo goes to
        // the camera photo list.
        if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
            mListCameraVideo.add(media);
        } else {
            if (media.getTimeLapseMode() == 2) {
                mListCameraVideo.add(media);
            } else {
                mListCameraPhoto.add(media);
            }
        }
    }

    /**
     * Each burst group is added as one entry. The representative is a copy of the first file, so
     * changing its mode or name leaves the member files as they are.
     */
    private void addPhotoToList() {
        for (String key : mMapTimeLapsePhoto.keySet()) {
            List<Media> list = mMapTimeLapsePhoto.get(key);
            if (list != null && list.size() > 0) {
                Media middlePhoto = new Media();
                middlePhoto.copy(list.get(0));
                // && binds tighter than ||, so this branch is taken for a single file with
                // fileCount up to 1, or for any mode 11 group. A single mode 7 file is dropped.
                if (list.size() <= 1 && middlePhoto.getFileCount() <= 1
                        || middlePhoto.getTimeLapseMode() == 11) {
                    if (middlePhoto.getTimeLapseMode() == 7) {
                        continue;
                    }
                    // Here the first file itself is added. Its mode is reset to 0 unless it is 11,
                    // 10 or 4, so a lone file in a different mode is listed as a plain photo. Only
                    // a multi-file mode 11 group with media version 1 takes the else branch and is
                    // listed as a group.
                    if (list.size() == 1 || middlePhoto.getFileCount() == 1
                            || (middlePhoto.getMediaVersion() != 1 && middlePhoto.getTimeLapseMode() == 11)) {
                        Media onePhoto = list.get(0);
                        if (middlePhoto.getTimeLapseMode() != 11
                                && middlePhoto.getTimeLapseMode() != 10
                                && middlePhoto.getTimeLapseMode() != 4) {
                            onePhoto.setTimeLapseMode(0);
                        }
                        addCameraFileList(onePhoto);
                    } else {
                        Collections.sort(list, FileUtils.compareByPhotoIndex);
                        middlePhoto.setmListTimeLapsePhotoFile(list);
                        addCameraFileList(middlePhoto);
                    }
                } else {
                    // A multi-file group in mode 7 or 10 needs at least three files or it is
                    // dropped. Any other mode becomes 2, which sends it to the camera video list.
                    // Example: three mode 0 photos with the same key become one mode 2 entry named
                    // after the first sorted file.
                    Collections.sort(list, FileUtils.compareByPhotoIndex);
                    if (middlePhoto.getTimeLapseMode() == 7
                            || middlePhoto.getTimeLapseMode() == 10) {
                        if (list.size() < 3) {
                            continue;
                        }
                    } else {
                        middlePhoto.setTimeLapseMode(2);
                    }
                    middlePhoto.setmListTimeLapsePhotoFile(list);
                    middlePhoto.setName(list.get(0).getName());
                    addCameraFileList(middlePhoto);
                }
            }
        }
    }

    private void photoPreProcess(Media media) {
        if (media == null) {
            return;
        }

        String lShootTime = String.valueOf(FileUtils.getShootTimeByFileName(media.getName()));
        // Modes 4, 5 and 10 get an "R" suffix on their key, so they never merge with other photos
        // that have the same shoot time.
        if (media.getTimeLapseMode() == 5 || media.getTimeLapseMode() == 4
                || media.getTimeLapseMode() == 10) {
            lShootTime = lShootTime + "R";
        }

        if (mMapTimeLapsePhoto.containsKey(lShootTime)) {
            List<Media> list = mMapTimeLapsePhoto.get(lShootTime);
            list.add(media);
        } else {
            List<Media> list = new ArrayList<Media>();
            list.add(media);
            mMapTimeLapsePhoto.put(lShootTime, list);
        }
    }

    private boolean checkIgnoreOriginalFile(Media media, Map<String, Media> localOriginalFiles, boolean ignoreProxyFile) {
        // Tries the two name families in turn; true means the file should be hidden from the list.
        if (checkIgnoreOriginalFile(media, localOriginalFiles, ignoreProxyFile,
                "^Q360_[0-9]{8}_[0-9]{6}_[0-9]{6}",
                "^Q360_[0-9]{8}_[0-9]{6}_[0-9]{6}_[0-9]{2}.*",
                "^Q360_[0-9]{8}_[0-9]{6}_[0-9]{6}_proxy.*")) {
            return true;
        }
        if (checkIgnoreOriginalFile(media, localOriginalFiles, ignoreProxyFile,
                "^A360_[0-9]{8}_[0-9]{6}_[0-9]{6}",
                "^A360_[0-9]{8}_[0-9]{6}_[0-9]{6}_[0-9]{2}.*",
                "^A360_[0-9]{8}_[0-9]{6}_[0-9]{6}_proxy.*")) {
            return true;
        }
        return false;
    }

    /**
     * Only 360 mono media are checked. The key is the prefix matched by pattern1, and one pairing
     * entry per key collects the segment files (pattern2) that belong to that key.
     */
    private boolean checkIgnoreOriginalFile(Media media, Map<String, Media> localOriginalFiles, boolean ignoreProxyFile,
                                            String pattern1, String pattern2, String pattern3) {
        if (Media.WARPING_360_SPHERE_MONO.equals(media.getWarping())) {
            Pattern pattern = Pattern.compile(pattern1);
            Matcher match = pattern.matcher(media.getName());
            if (match.find()) {

                // ex for Q360_20180521_043009_044404_02.MP4:
                // the original file split is :
                // Q360_20180521_043009_044404_00.MP4
                // Q360_20180521_043009_044404_01.MP4
                // Q360_20180521_043009_044404_02.MP4
                // the proxy file name is :
                // Q360_20180521_043009_044404_proxy.MP4
                Pattern originalFilePattern = Pattern.compile(pattern2);
                // The segment and proxy patterns are tested against the same name. A name like the
                // example's _proxy.MP4 fails pattern2 because "proxy" is not two digits, so the
                // two branches below do not overlap.
                Matcher originalFileMatch = originalFilePattern.matcher(media.getName());
                Pattern proxyFilePattern = Pattern.compile(pattern3);
                Matcher proxyFileMatch = proxyFilePattern.matcher(media.getName());

                String localPathName = match.group();
                Media localMedia = localOriginalFiles.get(localPathName);
                if (localMedia == null) {
                    localMedia = new Media();
                    localMedia.setListOriginalFile(new ArrayList<>());
                    localOriginalFiles.put(localPathName, localMedia);
                }
                boolean isProxy = true;
                // When proxies are not ignored and this file is not itself a proxy, isProxy checks
                // whether a proxy exists on disk. Names ending 01.MP4 or 02.MP4 are mapped to
                // their proxy name; any other name keeps its own path, which exists, so isProxy
                // stays true.
                if (!ignoreProxyFile) {
                    String proxyPath = media.getUri();
                    if (!media.getUri().toLowerCase().contains("proxy")) {
                        proxyPath = media.getUri().replace("02.MP4", "proxy.MP4");
                        proxyPath = proxyPath.replace("01.MP4", "proxy.MP4");

                        File proxyFile = new File(proxyPath);
                        if (!proxyFile.exists()) {
                            isProxy = false;
                        }
                    }
                }
                // Segments are hidden, except that when the list reaches exactly two and no proxy
                // exists, that second segment is shown carrying the list. Example with the listed
                // order _00, _01, _02 and no proxy on disk: _00 is hidden, _01 is shown with [_00,
                // _01], and _02 is hidden. File.listFiles gives no guaranteed order.
                if (originalFileMatch.find()) {
                    // ignore this file, we use the proxy file
                    if (localMedia.getListOriginalFile() != null) {
                        localMedia.getListOriginalFile().add(media);
                        if (localMedia.getListOriginalFile().size() == 2) {
                            localMedia.getListOriginalFile().sort(Comparator.comparing(Media::getName));
                            if (!isProxy) {
                                media.setListOriginalFile(localMedia.getListOriginalFile());
                                return false;
                            }
                        }
                    }
                    return true;
                } else if (proxyFileMatch.find()) {
                    if (isProxy) {
                        media.setListOriginalFile(localMedia.getListOriginalFile());
                        localOriginalFiles.put(localPathName, media);
                        return false;
                    } else {
                        localOriginalFiles.put(localPathName, media);
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Names ending in "template" are hidden and non-videos are shown. Among names with the
     * C360/C180/S180 prefix, originals are shown and proxies are always hidden, becoming the
     * preview of their original instead.
     */
    private boolean checkIgnoreSweepeaOriginalFile(Media media, Map<String, Media> localOriginalFiles) {
        LogU.d("lyx", "media name: " + media.getName());
        if (media.getName().endsWith("template")) {
            return true;
        }
        if (media.getMediaType() != Media.MEDIA_TYPE_VIDEO) {
            return false;
        }
        Pattern pattern = Pattern.compile("^(C360|C180|S180)_[0-9]{8}_[0-9]{6}_[0-9]{6}");
        Matcher match = pattern.matcher(media.getName());
        if (!match.find()) {
            return false;
        }

        // The negative lookahead makes a name an original only when lowercase "proxy" does not
        // appear anywhere after the prefix.
        Pattern originalFilePattern = Pattern.compile("^(C360|C180|S180)_[0-9]{8}_[0-9]{6}_[0-9]{6}(?!.*proxy).*");
        Matcher originalFileMatch = originalFilePattern.matcher(media.getName());
        Pattern proxyFilePattern = Pattern.compile("^(C360|C180|S180)_[0-9]{8}_[0-9]{6}_[0-9]{6}_proxy.*");
        Matcher proxyFileMatch = proxyFilePattern.matcher(media.getName());

        String localPathName = match.group();
        // If a proxy (or an earlier entry) is already stored for this key, its path, name and size
        // are copied onto this original as preview data. The original then takes the key in the
        // map.
        if (originalFileMatch.find()) {
            LogU.d("lzh", "put key: " + localPathName + "name: " + media.getName());
            if (localOriginalFiles.get(localPathName) != null) {
                Media localMedia = localOriginalFiles.get(localPathName);
                media.setPreviewMedia(localMedia);
                media.setPreviewUrl(localMedia.getUri());
                media.setPreViewName(localMedia.getName());
                media.setPreviewSize(localMedia.getSize());
                LogU.d("lzh", "proxyMedia  name: " + localMedia.getName());
            }
            localOriginalFiles.put(localPathName, media);

            return false;
        } else if (proxyFileMatch.find()) {
            if (updateVideoListValue(media, localPathName)) {
                //列表中已有
                LogU.d("last proxy msg");
                return true;
            }
            if (localOriginalFiles.get(localPathName) != null) {
                localOriginalFiles.get(localPathName).setPreviewMedia(media);
            } else {
                localOriginalFiles.put(localPathName, media);
            }
            return true;
        }

        return false;
    }

    /**
     * Finds the first local video whose name prefix equals mediaName and copies the proxy's URI,
     * name and size onto it as preview data. Returns false when the list is empty, nothing
     * matches, or an exception is thrown.
     */
    public boolean updateVideoListValue(Media proxyMedia, String mediaName) {
        try {
            if (mListLocalVideo == null || mListLocalVideo.size() == 0) {
                return false;
            }
            Pattern pattern = Pattern.compile("^(C360|C180|S180)_[0-9]{8}_[0-9]{6}_[0-9]{6}");
            int iVideoSize = mListLocalVideo.size();
            for (int i = 0; i < iVideoSize; i++) {
                Media videoMedia = mListLocalVideo.get(i);
                if (videoMedia != null) {
                    Matcher match = pattern.matcher(videoMedia.getName());
                    if (match.find() && match.group().equals(mediaName)) {
                        videoMedia.setPreviewMedia(proxyMedia);
                        videoMedia.setPreviewUrl(proxyMedia.getUri());
                        videoMedia.setPreViewName(proxyMedia.getName());
                        videoMedia.setPreviewSize(proxyMedia.getSize());
                        return true;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public void deleteFileByAlbumType(List<Media> listFile, int AlbumType, FileOperationsCallBack callBack) {
        int fileSize = 0;
        for (Media media : listFile) {
            File newFile;
            // Media with original segments or a preview delete their whole parent folder; other
            // media delete only their own file. When the delete fails or the path is missing, the
            // in-memory lists are left unchanged for that media.
            if (media.hasOriginalFile() || media.hasPreviewUrl()) {
                newFile = new File(media.getUri()).getParentFile();
            } else {
                newFile = new File(media.getUri());
            }
            if (newFile != null && newFile.exists()) {
                boolean bResult = com.blankj.utilcode.util.FileUtils.delete(newFile);
                if (!bResult) {
                    continue;
                }
            } else {
                continue;
            }
            // Album type 0 updates the downloaded lists and the shoot-time set; any other value
            // removes the entry only from the output list.
            if (AlbumType == 0) {
                long shootTime = media.getShootTime();
                if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
                    shootTime = processShootTimeForDownloaded(media, false);
                    mListLocalVideo.remove(media);
                    if (media.getWarping().equals(Media.WARPING_180_SPHERE_LR)) {
                        mListLocal3DVideo.remove(media);
                        mListLocal3DVideo.remove(processShootTimeForDownloaded(media, false));
                    } else {
                        mListLocal360Video.remove(media);
                        mListLocal360Video.remove(processShootTimeForDownloaded(media, false));
                    }
                } else {
                    mListLocalPhoto.remove(media);
                    if (media.getWarping().equals(Media.WARPING_360_SPHERE_MONO) || media.getWarping().equals(Media.WARPING_360_SPHERE_MONO_EQUI)) {
                        mListLocal360Photo.remove(media);
                    }

                    // For an HDR entry, the three bracket files held on the listed photo are
                    // deleted one by one, since deleting the main file does not remove them.
                    if (media.getTimeLapseMode() == 7) {
                        List<Media> list = media.getListTimeLapsePhotoFile();
                        if (list != null) {
                            for (Media m : list) {
                                String strUri = m.getUri();
                                File f = new File(strUri);
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
                removeShootTimeForDownload(shootTime, media.getTimeLapseMode());
                deleteVideoEditTemplateByFilePath(media.getUri());

                // The listener gets DOWNLOAD_SOURCE with this count for both album types.
                // onFinish(0) is sent even if some deletes failed.
                fileSize = mListDownloaded.size();
            } else {
                // remove file from out put media list
                mListLocalOutPutMedia.remove(media);
                fileSize = mListLocalOutPutMedia.size();
            }
            ThumbnailManager.getInstance().deleteThumbnailByFileName(media.getName());
        }

        if (mFileChangeListenter != null) {
            mFileChangeListenter.loadCompleted(FileUtils.DOWNLOAD_SOURCE, fileSize);
        }
        if (callBack != null) {
            callBack.onFinish(0, null);
        }
    }

    /**
     * Same list, shoot-time, template and thumbnail bookkeeping as deleteFileByAlbumType, but the
     * main file is not deleted here and no listener or callback is notified. HDR bracket files are
     * still deleted.
     */
    public void deleteFileUpdateData(List<Media> listFile) {
        for (Media media : listFile) {
            long shootTime = media.getShootTime();
            if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
                shootTime = processShootTimeForDownloaded(media, false);
                mListLocalVideo.remove(media);
                if (media.getWarping().equals(Media.WARPING_180_SPHERE_LR)) {
                    mListLocal3DVideo.remove(media);
                    mListLocal3DVideo.remove(processShootTimeForDownloaded(media, false));
                } else {
                    mListLocal360Video.remove(media);
                    mListLocal360Video.remove(processShootTimeForDownloaded(media, false));
                }
            } else {
                mListLocalPhoto.remove(media);
                if (media.getWarping().equals(Media.WARPING_360_SPHERE_MONO) || media.getWarping().equals(Media.WARPING_360_SPHERE_MONO_EQUI)) {
                    mListLocal360Photo.remove(media);
                }

                if (media.getTimeLapseMode() == 7) {
                    List<Media> list = media.getListTimeLapsePhotoFile();
                    if (list != null) {
                        for (Media m : list) {
                            String strUri = m.getUri();
                            File f = new File(strUri);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    }
                }


            }
            removeShootTimeForDownload(shootTime, media.getTimeLapseMode());
            deleteVideoEditTemplateByFilePath(media.getUri());
            ThumbnailManager.getInstance().deleteThumbnailByFileName(media.getName());
        }
    }

    /**
     * 同一个文件下，如果有多个媒体文件的话，为了避免排序时候产生混乱，需要在时间加一些偏移量来保证一个组内的文件是连续的
     *
     * @param media
     * @param isRemoteRecord true 表示来自相机，false 表示本地文件
     * @return
     */
    private long processShootTimeForDownloaded(Media media, boolean isRemoteRecord) {
        // Gives videos distinct, ordered keys within a group: shoot time + media index × 100, plus
        // 1 for a proxy. Example: shoot time 1000 and index 2 give 1200; a local proxy not at 120
        // fps gives 1201. From the camera, +1 applies when the proxy-download switch is on and the
        // frame rate is 30. Photos return their shoot time unchanged, and null returns 0.
        if (media == null) {
            return 0;
        }

        long lShootTime = media.getShootTime();

        if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
            lShootTime = lShootTime + FileUtils.getMediaIndex(media.getName()) * 100;
            if (isRemoteRecord) {
                if (GlobalSetting.getInstance().isDownloadProxyFileSwitch() && media.getFramerate() == 30) {
                    lShootTime = lShootTime + 1;
                }
            } else {
                if (media.isProxyFile() && media.getFramerate() != 120) {
                    lShootTime = lShootTime + 1;
                }
            }
        }
        return lShootTime;
    }

    private void deleteVideoEditTemplateByFilePath(String strFilePath) {
        // The template path is FileUtils.getFileNameNoEx of the media path with ".template" added;
        // it is deleted only if it exists.
        String strConfigFile = FileUtils.getFileNameNoEx(strFilePath) + ".template";
        LogU.i("download11 deleteVideoEditTemplateByFilePath path " + strConfigFile);

        File file = new File(strConfigFile);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除远程文件
     *
     * @param listFile
     * @param callBack
     */
    public void deleteRemoteFile(List<Media> listFile, FileOperationsCallBack callBack) {
        // Album version 1 deletes by IFile list; any other version deletes by numeric id.
        if (CameraManager.getInstance().getCurCamera().getInfo().getAlbumVersion() == 1) {
            deleteRemoteFileVersion1(listFile, callBack);
        } else {
            deleteRemoteFileVersion2(listFile, callBack);
        }
    }

    public void deleteRemoteFileVersion1(List<Media> listFile, FileOperationsCallBack callBack) {
        // An empty request finishes at once with success and no camera call. A null callback here
        // would throw.
        if (listFile.size() < 1) {
            callBack.onFinish(0, "");
            LogU.e("delete list is null, need not delete any");
            return;
        }
        List<IFile> iFileList = new ArrayList<>();
        ICamera camera = CameraManager.getInstance().getCamera();
        for (Media media : listFile) {
            // For burst and time-lapse entries (modes 2, 7, 10, 11) with a member list, every
            // member is sent instead of the listed entry. Other entries are sent together with
            // their original segments.
            if (media.getTimeLapseMode() == 2 || media.getTimeLapseMode() == 7 || media.getTimeLapseMode() == 11 || media.getTimeLapseMode() == 10) {
                if (media.getListTimeLapsePhotoFile() != null) {
                    for (Media subFile : media.getListTimeLapsePhotoFile()) {
                        iFileList.add(camera.getFileInfoConverter().backward(subFile));
                    }
                    continue;
                }
                iFileList.add(camera.getFileInfoConverter().backward(media));
                continue;
            }
            iFileList.add(camera.getFileInfoConverter().backward(media));
            if (media.hasOriginalFile()) {
                for (Media file : media.getListOriginalFile()) {
                    iFileList.add(camera.getFileInfoConverter().backward(file));
                }
            }
        }

        camera.deleteFile(iFileList, ((statusCode, progress, obj) -> {
            if (statusCode == 0) {
                // The starting list is picked by media type, then replaced in the loop by the list
                // used for each media. The count reported is the size of the list chosen for the
                // last media; a mode 2 photo is removed from the video list but counts against the
                // photo list.
                List<Media> list = getMediaListByGroupType(listFile.get(0).getMediaType());
                LogU.i(" before delete media size " + list.size());
                for (Media media : listFile) {
                    if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
                        list = mListCameraVideo;
                        list.remove(media);
                    } else {
                        if (media.getTimeLapseMode() == 2) {
                            mListCameraVideo.remove(media);
                        } else {
                            mListCameraPhoto.remove(media);
                        }
                        list = mListCameraPhoto;
                    }
                }
                if (callBack != null) {
                    callBack.onFinish(0, "");
                }
                LogU.i(" remind media size= " + list.size());
                if (mFileChangeListenter != null) {
                    mFileChangeListenter.loadCompleted(FileUtils.REMOTE_SOURCE, list.size());
                }
            } else {
                if (callBack != null) {
                    callBack.onFinish(-1, "");
                }
            }
        }));
    }

    public void deleteRemoteFileVersion2(List<Media> listFile, FileOperationsCallBack callBack) {
        if (listFile.size() < 1) {
            callBack.onFinish(0, "");
            return;
        }
        List<Integer> list = new ArrayList<>();
        ICamera camera = CameraManager.getInstance().getCamera();
        for (Media media : listFile) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id, before any
            // request reaches the camera.
            list.add(Integer.parseInt(media.getId()));
        }

        camera.deleteFileVersion2(list, ((statusCode, progress, obj) -> {
            if (statusCode == 0) {
                List<Media> groupList = getMediaListByGroupType(listFile.get(0).getMediaType());
                LogU.i(" before delete media size " + groupList.size());
                for (Media media : listFile) {
                    if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
                        groupList = mListCameraVideo;
                        groupList.remove(media);
                    } else {
                        if (media.getTimeLapseMode() == 2) {
                            groupList = mListCameraVideo;
                            groupList.remove(media);
                        } else {
                            groupList = mListCameraPhoto;
                            groupList.remove(media);
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onFinish(0, "");
                }
                if (mFileChangeListenter != null) {
                    // Reports how many entries were deleted, not how many remain, unlike the
                    // version 1 path.
                    mFileChangeListenter.loadCompleted(FileUtils.REMOTE_SOURCE, listFile.size());
                }
            } else {
                if (callBack != null) {
                    callBack.onFinish(-1, "");
                }
            }
        }));
    }

    public void downloadChangeFileList(String strFileName, int fileSource, boolean hasProxyFile) {
        if (fileSource == FileUtils.DOWNLOAD_SOURCE) {

            // Files already in the lists with the same full path are ignored, so repeated events
            // for one download add it only once.
            Media mMedia = findMediaByUri(strFileName);

            if (mMedia == null) {
                File file = new File(strFileName);
                if (file.exists()) {
                    Media media = FileManager.fileToMedia(file);
                    // HDR photos go to the HDR map and appear only when a COMPLETE_DOWNLOAD event
                    // flushes it. Their shoot-time key is still recorded right away.
                    if (media.getTimeLapseMode() == 7 || media.getTimeLapseMode() == 8) {
                        processHdrPhoto(media);
                    } else {
                        // Videos go through the original/proxy filter using the pairing map kept
                        // across events. hasProxyFile is passed as ignoreProxyFile, and a hidden
                        // file returns before its key is recorded or the listener is told.
                        if (media.getMediaType() != Media.MEDIA_TYPE_PHOTO) {
                            if (KdBaseApp.isSweepea) {
                                if (checkIgnoreSweepeaOriginalFile(media, mapDownloadOriginalVideo)) {
                                    return;
                                }
                            } else {
                                if (checkIgnoreOriginalFile(media, mapDownloadOriginalVideo, hasProxyFile)) {
                                    return;
                                }
                            }
                        }
                        addMedia(media);
                    }
                    addShootTimeForDownloaded(processShootTimeForDownloaded(media, false), media.getTimeLapseMode());
                    if (mFileChangeListenter != null) {
                        mFileChangeListenter.OnFileChange(FileUtils.DOWNLOAD_SOURCE);
                    }
                }
            }
        }
    }

    public void changeKdMediaFileList(String strFileName, int fileSource, KdMedia kdMedia) {
        LogU.i(" FileName = " + strFileName + " FileSource= " + fileSource);
        if (fileSource == FileUtils.DOWNLOAD_SOURCE) {
            LogU.d("lzh", "file path: " + strFileName);
            Media mMedia = findMediaByUri(strFileName);
            if (mMedia == null) {
                File file = new File(strFileName);
                if (file.exists()) {
                    Media media = FileManager.fileToMedia(file);
                    if (media.getTimeLapseMode() == 7 || media.getTimeLapseMode() == 8) {
                        processHdrPhoto(media);
                    } else {
                        if (media.getMediaType() != Media.MEDIA_TYPE_PHOTO) {
                            if (KdBaseApp.isSweepea) {
                                if (checkIgnoreSweepeaOriginalFile(media, mapDownloadOriginalVideo)) {
                                    return;
                                }
                            } else {
                                if (checkIgnoreOriginalFile(media, mapDownloadOriginalVideo, true)) {
                                    return;
                                }
                            }
                        }
                        // The inserted entry is converted from kdMedia, while the filter and the
                        // shoot-time key use the Media built from the file.
                        addMedia(KdMediaUtil.INSTANCE.kdMediaToOldMedia(kdMedia));
                    }
                    addShootTimeForDownloaded(processShootTimeForDownloaded(media, false), media.getTimeLapseMode());
                    if (mFileChangeListenter != null) {
                        mFileChangeListenter.OnFileChange(FileUtils.DOWNLOAD_SOURCE);
                    }
                }
            }
        }
    }

    /**
     * Kept across download events, so segments and proxies that arrive as separate downloads can
     * still be paired.
     */
    Map<String, Media> mapDownloadOriginalVideo = new HashMap();

    /**
     * DOWNLOAD_SOURCE adds one downloaded file, EDITED_SOURCE adds one output file, and
     * COMPLETE_DOWNLOAD flushes the HDR groups that built up during downloads.
     */
    public void changeFileList(String strFileName, int fileSource) {
        LogU.i(" FileName = " + strFileName + " FileSource= " + fileSource);
        switch (fileSource) {
            case FileUtils.DOWNLOAD_SOURCE: {
                LogU.d("lzh", "file path: " + strFileName);
                Media mMedia = findMediaByUri(strFileName);
                if (mMedia == null) {
                    File file = new File(strFileName);
                    if (file.exists()) {
                        Media media = FileManager.fileToMedia(file);
                        if (media.getTimeLapseMode() == 7 || media.getTimeLapseMode() == 8) {
                            processHdrPhoto(media);
                        } else {
                            if (media.getMediaType() != Media.MEDIA_TYPE_PHOTO) {
                                if (KdBaseApp.isSweepea) {
                                    if (checkIgnoreSweepeaOriginalFile(media, mapDownloadOriginalVideo)) {
                                        return;
                                    }
                                } else {
                                    if (checkIgnoreOriginalFile(media, mapDownloadOriginalVideo, true)) {
                                        return;
                                    }
                                }
                            }
                            addMedia(media);
                        }
                        addShootTimeForDownloaded(processShootTimeForDownloaded(media, false), media.getTimeLapseMode());
                        if (mFileChangeListenter != null) {
                            mFileChangeListenter.OnFileChange(FileUtils.DOWNLOAD_SOURCE);
                        }
                    }
                }
            }
            break;
            case FileUtils.EDITED_SOURCE: {
                File file = new File(strFileName);
                if (file.exists()) {
                    Util.refreshAlbum(strFileName);
                    // Only type 0 files are added to the outputs, and with no duplicate check,
                    // unlike the URI observer path. The system album is refreshed before the type
                    // check.
                    if (FileUtils.getFileType(file.getAbsolutePath()) != 0)
                        return;
                    Media media = fileToMedia(file);
                    mListLocalOutPutMedia.add(media);
                    Collections.sort(mListLocalOutPutMedia, FileUtils.compareByTime);

                    if (mFileChangeListenter != null) {
                        mFileChangeListenter.OnFileChange(FileUtils.EDITED_SOURCE);
                    }
                }
            }
            break;
            case FileUtils.COMPLETE_DOWNLOAD: {
                // Pending HDR groups are turned into listed photos, and then only the photo list
                // is sorted and its section map rebuilt.
                if (mMapHdrPhoto != null && mMapHdrPhoto.size() > 0) {
                    addHdrPhotoToListPhoto();
                    Collections.sort(mListLocalPhoto, FileUtils.compareByShootTime);
                    mSectionMapPhoto = getMapSectionList(mListLocalPhoto);
                }
            }
            break;
        }
    }


    /**
     * Fires a DOWNLOAD_SOURCE change with no list changes, so listeners reload what they show.
     */
    public void clearCacheEvent() {
        if (mFileChangeListenter != null) {
            mFileChangeListenter.OnFileChange(FileUtils.DOWNLOAD_SOURCE);
        }
    }

    /**
     * Adds one entry, re-sorts its main list and rebuilds that list's section map. The 360/3D
     * subsets are sorted but have no section map of their own.
     */
    private void addMedia(Media media) {
        if (media != null) {
            if (media.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
                setVideoAntiShakenAndCorrected(media);// 下载文件，添加防抖和矫正标记
                mListLocalVideo.add(media);
                Collections.sort(mListLocalVideo, FileUtils.compareByShootTime);
                mSectionMapVideo = getMapSectionList(mListLocalVideo);
                if (media.getWarping().equals(Media.WARPING_180_SPHERE_LR)) {
                    mListLocal3DVideo.add(media);
                    Collections.sort(mListLocal3DVideo, FileUtils.compareByShootTime);
                } else {
                    mListLocal360Video.add(media);
                    Collections.sort(mListLocal360Video, FileUtils.compareByShootTime);
                }
            } else {
                setVideoAntiShakenAndCorrected(media);// 下载文件，添加防抖和矫正标记
                mListLocalPhoto.add(media);
                Collections.sort(mListLocalPhoto, FileUtils.compareByShootTime);
                mSectionMapPhoto = getMapSectionList(mListLocalPhoto);
                if (media.getWarping().equals(Media.WARPING_360_SPHERE_MONO) || media.getWarping().equals(Media.WARPING_360_SPHERE_MONO_EQUI)) {
                    mListLocal360Photo.add(media);
                    Collections.sort(mListLocal360Photo, FileUtils.compareByShootTime);
                }
            }
        }
    }

    public void setFileChangeListenter(FileChangeListener mFileChangeListenter) {
        this.mFileChangeListenter = mFileChangeListenter;
    }

    /**
     * queryFileCount does nothing by default; only the paged camera listing calls it, with the
     * total from the camera.
     */
    public interface FileOperationsCallBack {
        void onFinish(int ret, Object obj);

        default void queryFileCount(int nFileCount) {
        }
    }

    public interface CopyFileCallBack {
        void onFinish(int ret, Object obj);

        void showCopyProgress(int progress);
    }

    /**
     * Counts files finished across the whole recursive copy so progress can span folders; the root
     * call resets it.
     */
    private static int fileIndex = 0;

    /**
     * Copies a folder tree in 5 KB chunks. Progress = (fileIndex + bytes done / file length) /
     * fileCount × 100. Example: fileCount 4, one file done, 512 of 1024 bytes of the second gives
     * (1 + 0.5) / 4 × 100 = 37. An interrupted thread returns false at once and leaves a partial
     * file; any exception, such as a source that cannot be listed, returns false.
     */
    public static boolean copyFolder(String oldPath, String newPath, int fileCount, boolean isRoot, CopyFileCallBack callBack) {
        boolean ret = true;

        try {
            File nFile = new File(newPath);
            nFile.mkdirs();
            File oldFolder = new File(oldPath);
            String[] files = oldFolder.list();
            File temp;
            LogU.i(" copyFolder file count  " + fileCount + " is root dir" + isRoot);
            if (isRoot) {
                fileIndex = 0;
            }
            for (int i = 0; i < files.length; i++) {
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + files[i]);
                } else {
                    temp = new File(oldPath + File.separator + files[i]);
                }

                if (temp.isFile()) {
                    try (FileInputStream input = new FileInputStream(temp);
                         FileOutputStream output = new FileOutputStream(newPath + "/" +
                                 (temp.getName()).toString())) {
                        byte[] buffer = new byte[1024 * 5];
                        int length = 0;
                        int oldLenth = 0;
                        // available() at open is used as the file length; when it is 0, no
                        // progress is reported for that file.
                        int fileLength = input.available();
                        while ((length = input.read(buffer)) != -1) {
                            oldLenth += length;
                            if (Thread.currentThread() != null &&
                                    Thread.currentThread().isInterrupted()) {
                                return false;
                            }
                            output.write(buffer, 0, length);
                            if (0 != fileLength && callBack != null) {
                                float current = fileIndex;
                                float progress = oldLenth;
                                int percent = (int) (((current + progress / fileLength) / fileCount) * 100);
                                LogU.i("copyFolder move progress " + percent + " fileIndex " + fileIndex + " bytesum " + oldLenth + " length " + fileLength + " fileCount " + fileCount);
                                callBack.showCopyProgress(percent);
                            }
                        }
                        fileIndex++;
                        output.flush();
                    }
                } else if (temp.isDirectory()) {
                    // A failure in a sub-folder makes the result false, but the remaining entries
                    // are still copied.
                    ret = copyFolder(oldPath + "/" + files[i],
                            newPath + "/" + files[i], fileCount, false, callBack) && ret;
                }
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Counts files only: each sub-folder adds its own count minus the 1 it added as an entry.
     * Example: a.txt plus sub/ holding b and c gives 2 + (2 − 1) = 3, which is the number of files
     * copyFolder copies.
     */
    public static int getFileCount(File dir) {
        int count = 0;
        if (dir == null || !dir.exists())
            return count;
        File[] files = dir.listFiles();
        if (files != null) {
            count = files.length;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    count += getFileCount(files[i]) - 1;
                }
            }
        }
        return count;
    }


    public void writeVrMetadata(String strFilePath, CopyFileCallBack callBack, int mediaType, boolean isPhoto) {
        // The VR180 flag defaults to true for videos and false for photos.
        writeVrMetadata(strFilePath, callBack, mediaType, isPhoto, !isPhoto);
    }

    public void writeVrMetadata(String strFilePath, CopyFileCallBack callBack, int mediaType, boolean isPhoto, boolean isVr180) {
        if (strFilePath != null) {
            File file = new File(strFilePath);
            String strName = file.getName();
            String strNewPath = FileUtils.QOOCAM_DIR_DCIM_PUBLIC + strName;

            File newFile = new File(strNewPath);
            // If the target name already exists in the public DCIM folder, only its modified time
            // is updated and success is reported; nothing is written and the source is kept.
            if (newFile.exists()) {
                newFile.setLastModified(new Date().getTime());
                callBack.onFinish(0, null);
                return;
            }

            try {
                // mediaType 1 writes an image, adding the XMP block only when isPhoto is true; any
                // other value writes a video. Success deletes the source and refreshes the album;
                // an exception reports failure and keeps the source.
                if (mediaType == 1) {
                    LogU.i("mBtnSave MEDIA_TYPE_PHOTO strNewPath==" + strNewPath);
                    MetadataUtil.writeImage(strFilePath, strNewPath, isPhoto, isPhoto ? Constants.xmp : "");
                    savePanoramaMediaToSystemAlbumCallBack(file, strNewPath, callBack, true);
                } else {
                    LogU.i("mBtnSave MEDIA_TYPE_VIDEO strNewPath=" + strNewPath);
                    MetadataUtil.writeVideo(strFilePath, strNewPath, isVr180, isPhoto ? 0 : 1);
                    LogU.i("save11  --33--");
                    savePanoramaMediaToSystemAlbumCallBack(file, strNewPath, callBack, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                savePanoramaMediaToSystemAlbumCallBack(file, strNewPath, callBack, false);
            }
        }
    }

    public void savePanoramaMediaToSystemAlbum(final Context context, String strFilePath, CopyFileCallBack callBack, int mediaType, boolean isPhoto) {
        if (strFilePath != null) {
            File file = new File(strFilePath);
            String strName = file.getName();
            String strNewPath = FileUtils.QOOCAM_DIR_DCIM_PRIVATE + strName;

            File newFile = new File(strNewPath);
            if (newFile.exists()) {
                newFile.setLastModified(new Date().getTime());
                callBack.onFinish(0, null);
                return;
            }

            LogU.i("mBtnSave savePanoramaMediaToSystemAlbum=" + strNewPath);

            // The Handler is bound to the calling thread's Looper, or to the main Looper when the
            // thread has none, so the photo completion runs on a Looper thread.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            Handler mHandler = new Handler(looper);

            try {
                if (mediaType == 1) {
                    LogU.i("mBtnSave MEDIA_TYPE_PHOTO strNewPath==" + strNewPath);
                    MetadataUtil.writeImage(strFilePath, strNewPath, isPhoto, isPhoto ? Constants.xmp : "");
                    //复制文件
                    MediaStoreUtils.saveMediaSourceToDCIMAsync(16, strNewPath, FileUtils.QOOCAM_DIR_DCIM_PUBLIC + System.currentTimeMillis() + ".jpg", new MediaStoreUtils.FileCopyListener() {
                        @Override
                        public void onProgressUpdate(float progress) {

                        }

                        @Override
                        public void onComplete(boolean result) {
                            // The photo result is reported only after the copy to the public
                            // folder, under a name made from the current time, has finished; the
                            // copy's result decides success.
                            mHandler.post(() -> savePanoramaMediaToSystemAlbumCallBack(file, strNewPath, callBack, result));
                        }
                    });
                } else {
                    LogU.i("mBtnSave MEDIA_TYPE_VIDEO strNewPath=" + strNewPath);
                    MetadataUtil.writeVideo(strFilePath, strNewPath, !isPhoto, isPhoto ? 0 : 1);
                    LogU.i("save11  --33--");
                    // The video copy to the public folder is only started here. Success is
                    // reported right away, without waiting for it.
                    MediaStoreUtils.saveMediaSourceToDCIMAsync(18, strNewPath, FileUtils.QOOCAM_DIR_DCIM_PUBLIC + "more_video_" + System.currentTimeMillis() + ".mp4", false);
                    savePanoramaMediaToSystemAlbumCallBack(file, strNewPath, callBack, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                savePanoramaMediaToSystemAlbumCallBack(file, strNewPath, callBack, false);
            }
        }
    }

    /**
     * On success the source file is deleted and the album refreshed with the new path; on failure
     * both files are left as they are and onFinish(-1) is sent.
     */
    private void savePanoramaMediaToSystemAlbumCallBack(File file, String strNewPath, CopyFileCallBack callBack, boolean bSaveSucess) {
        if (bSaveSucess) {
            if (file != null && file.exists()) {
                file.delete();
            }
            Util.refreshAlbum(strNewPath);
        }
        if (bSaveSucess) {
            if (callBack != null) {
                callBack.onFinish(0, null);
            }
        } else {
            if (callBack != null) {
                callBack.onFinish(-1, null);
            }
        }
    }

    /**
     * Groups the list by shoot date. A new group's id is the number of groups plus 1, in order of
     * first appearance, and each media gets the group count so far as its number. The list must be
     * sorted so equal dates sit together. Example: dates D1, D1, D2 give numbers 1, 1, 2; an
     * unsorted D1, D2, D1 would give the third media 2 although its group id is 1.
     */
    private Map<String, MediaGroup> getMapSectionList(List<Media> mListSetionMedia) {
        Map<String, MediaGroup> HashSectionTime = new HashMap<String, MediaGroup>();
        MediaGroup grouper;
        for (Media media : mListSetionMedia) {
            if (!HashSectionTime.containsKey(media.getShootDate())) {
                grouper = new MediaGroup();
                grouper.setGroupId(HashSectionTime.size() + 1);
                grouper.setTime(media.getShootDate());
                HashSectionTime.put(media.getShootDate(), grouper);
                HashSectionTime.get(media.getShootDate()).increaseTotalCount();
            } else {
                HashSectionTime.get(media.getShootDate()).increaseTotalCount();
            }
            media.setGroupNumber(HashSectionTime.size());
        }

        return HashSectionTime;
    }

    /**
     * 根据媒体文件以及其所在组类型获得所属分组
     *
     * @param media
     * @param groupType
     * @return
     */
    public MediaGroup getMediaGroup(Media media, int groupType) {
        // Looks up the date group in the map for that group type; returns null for an unknown type
        // or a date with no group.
        MediaGroup group = null;
        switch (groupType) {
            case GROUP_TYPE_LOCAL_VIDEO:
                group = getLocalVideoGroup(media);
                break;
            case GROUP_TYPE_LOCAL_PHOTO:
                group = getLocalPhotoGroup(media);
                break;
            case GROUP_TYPE_CAMERA_VIDEO:
                group = getCameraVideoGroup(media);
                break;
            case GROUP_TYPE_CAMERA_PHOTO:
                group = getCameraPhotoGroup(media);
                break;
            case GROUP_TYPE_CLOUD_VIDEO:
                group = getCloudVideoGroup(media);
                break;
            case GROUP_TYPE_CLOUD_PHOTO:
                group = getCloudPhotoGroup(media);
                break;
        }
        return group;
    }

    private MediaGroup getCloudVideoGroup(Media media) {
        return mSectionMapCloudVideo.get(media.getShootDate());
    }

    private MediaGroup getCloudPhotoGroup(Media media) {
        return mSectionMapCloudPhoto.get(media.getShootDate());
    }

    public MediaGroup getLocalVideoGroup(Media media) {
        return mSectionMapVideo.get(media.getShootDate());
    }

    public MediaGroup getLocalPhotoGroup(Media media) {
        return mSectionMapPhoto.get(media.getShootDate());
    }

    public MediaGroup getCameraVideoGroup(Media media) {
        return mSectionMapCameraVideo.get(media.getShootDate());
    }

    public MediaGroup getCameraPhotoGroup(Media media) {
        return mSectionMapCameraPhoto.get(media.getShootDate());
    }

    public Media findMediaByFileName(String strFName) {
        // When KdBaseApp.isSweepea is set, "_proxy" is removed first so a proxy name finds its
        // original.
        if (KdBaseApp.isSweepea) {
            strFName = strFName.replace("_proxy", "");
        }
        Media mMedia = null;
        if (strFName != null) {
            // Type 1 names search photos, accepting the exact name, the T360_→Q360_ variant and
            // three renamed forms from FileUtils. Every other type searches videos by exact name
            // only.
            switch (FileUtils.parseFileTypeByFileName(strFName)) {
                case 1: {
                    String strAnotherName = strFName.replace("T360_", "Q360_");
                    if (mListLocalPhoto != null) {
                        for (Media media : mListLocalPhoto) {
                            if (media.getName().equals(strFName) || media.getName().equals(strAnotherName) || media.getName().equals(FileUtils.changeAebPhotoName(strFName)) || media.getName().equals(FileUtils.changeIntervalPhotoName(strFName)) || media.getName().equals(FileUtils.changeDng8PhotoName(strFName))) {
                                mMedia = media;
                                break;
                            }
                        }
                    }
                }
                break;
                default: {
                    if (mListLocalVideo != null) {
                        for (Media media : mListLocalVideo) {
                            if (media.getName().equals(strFName)) {
                                mMedia = media;
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
        return mMedia;
    }

    /**
     * Same type split as findMediaByFileName, but matches the full stored path exactly, with no
     * name variants.
     */
    public Media findMediaByUri(String strFName) {
        Media mMedia = null;
        if (strFName != null) {
            switch (FileUtils.parseFileTypeByFileName(strFName)) {
                case 1: {
                    if (mListLocalPhoto != null) {
                        for (Media media : mListLocalPhoto) {
                            if (media.getUri().equals(strFName)) {
                                mMedia = media;
                                break;
                            }
                        }
                    }
                }
                break;
                default: {
                    if (mListLocalVideo != null) {
                        for (Media media : mListLocalVideo) {
                            if (media.getUri().equals(strFName)) {
                                mMedia = media;
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
        return mMedia;
    }

    /**
     * Videos are searched before photos, and the first entry with an equal shoot time is returned,
     * so a video wins when both match.
     */
    public Media findMediaByShootTime(Media mediaFind) {
        Media mMedia = null;
        if (mediaFind != null) {

            if (mListLocalVideo != null) {
                for (Media media : mListLocalVideo) {
                    if (media.getShootTime() == mediaFind.getShootTime()) {
                        mMedia = media;
                        break;
                    }
                }

            }


            if (mMedia == null) {
                if (mListLocalPhoto != null) {
                    for (Media media : mListLocalPhoto) {
                        if (media.getShootTime() == mediaFind.getShootTime()) {
                            mMedia = media;
                            break;
                        }
                    }
                }
            }
        }
        return mMedia;
    }

    /**
     * Duplicates are allowed, and list order is selection order, which getIndexInMediaList and
     * getlistInputMedia both rely on.
     */
    public void selectMoreVideoMedia(Media media) {
        if (mlistMoreVideo == null) {
            mlistMoreVideo = new ArrayList<Media>();
        }
        mlistMoreVideo.add(media);
    }

    public void deSelectMoreVideoMedia(Media media) {
        if (mlistMoreVideo != null) {
            mlistMoreVideo.remove(media);
        }
    }

    public void clearMoreVideoMediaList() {
        if (mlistMoreVideo != null) {
            mlistMoreVideo.clear();
        }
    }

    public int getIndexInMediaList(Media media) {
        if (mlistMoreVideo != null && media != null) {
            return mlistMoreVideo.indexOf(media);
        } else {
            return -1;
        }
    }

    public List<Media> getlistMoreVideo() {
        return mlistMoreVideo;
    }


    public void selectSpaceCrossVideo(Media media) {
        if (mlistSpaceCrossVideo == null) {
            mlistSpaceCrossVideo = new ArrayList<>();
        }
        mlistSpaceCrossVideo.add(media);
    }

    public void deSelectSpaceCrossVideo(Media media) {
        if (mlistSpaceCrossVideo != null) {
            mlistSpaceCrossVideo.remove(media);
        }
    }

    public void clearSpaceCrossVideoList() {
        if (mlistSpaceCrossVideo != null) {
            mlistSpaceCrossVideo.clear();
        }
    }

    public int getIndexInSpaceCrossVideoList(Media media) {
        if (mlistSpaceCrossVideo != null && media != null) {
            return mlistSpaceCrossVideo.indexOf(media);
        } else {
            return -1;
        }
    }

    public List<Media> getlistSpaceCrossVideo() {
        return mlistSpaceCrossVideo;
    }

    /**
     * Turns the selected More videos, in selection order, into InputMedia with their stored
     * durations and no transition animations. Returns an empty list when nothing was ever
     * selected.
     */
    public List<InputMedia> getlistInputMedia() {
        List<InputMedia> listInputMedia = new ArrayList<InputMedia>();
        if (mlistMoreVideo != null) {
            for (Media media : mlistMoreVideo) {
                InputMedia im = new InputMedia(media.getUri());
                im.mDuration = media.getDuration();
                im.setAnimationOut(Animation.ANIMATION_TYPE.NONE);
                im.setAnimationIn(Animation.ANIMATION_TYPE.NONE);
                listInputMedia.add(im);
            }
        }
        return listInputMedia;
    }

    /**
     * Created on the first selection, like the other selection lists.
     */
    public void selectMoreSelfMedia(Media media) {
        if (mlistMoreSelfPhoto == null) {
            mlistMoreSelfPhoto = new ArrayList<Media>();
        }
        mlistMoreSelfPhoto.add(media);
    }

    public void deSelectMoreSelfMedia(Media meida) {
        if (mlistMoreSelfPhoto != null) {
            mlistMoreSelfPhoto.remove(meida);
        }
    }

    public void clearMoreSelfMediaList() {
        if (mlistMoreSelfPhoto != null) {
            mlistMoreSelfPhoto.clear();
        }
    }

    /**
     * The list is created only by selectMoreSelfMedia, so at least one select call must come
     * first; otherwise Collections.sort gets null.
     */
    public void moreSelfMediaListSort() {
        Collections.sort(mlistMoreSelfPhoto, FileUtils.compareMoreselfByShootTime);
    }

    public List<Media> getMoreSelfMediaList() {
        return mlistMoreSelfPhoto;
    }

    /**
     * Config-folder paths shared with copyRenderAssets, which copies files to these same
     * locations.
     */
    public String getLutPath() {
        return FileUtils.getConfigDir() + "/ShadowBoost.cube.bin";
    }

    public String getTrackingResourcePath() {
        return getTrackingResourcePath(2);
    }

    /**
     * The version number is appended to the folder name. Version 1 is the folder that
     * copyRenderAssets removes, and the no-argument form uses version 2, where the tracking models
     * are copied.
     */
    public String getTrackingResourcePath(int version) {
        return FileUtils.getConfigDir() + "/tracking_v" + version;
    }

    public String getFilterPath() {
        return FileUtils.getConfigDir() + "/filter";
    }
}
