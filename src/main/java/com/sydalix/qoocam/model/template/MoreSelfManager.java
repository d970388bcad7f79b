/*
 * Builds one merged photo from several camera pictures. They are fetched into FileUtils.CACHE_DIR
 * through DownLoadManager; then, on a worker thread, each is converted, cut to one strip and
 * blended by PictureProcessFactory, and the result is saved as a JPEG. startWork stores the
 * PhotosynthBean that every later step reads, so it must come first. Download events drive the
 * flow: each finished file joins the FileManager more-self list, and the all-finished event sorts
 * that list and starts the merge.
 */
package com.sydalix.qoocam.model.template;

import android.graphics.Bitmap;

import com.sydalix.common.util.ThreadPoolManager;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MoreSelfManager {
    /**
     * Called on the merge thread; true only when the bitmap was compressed into mSavePath.
     */
    public interface ProcessCallBack {public void progressComplete(boolean isSuccess); }
    private PhotosynthBean mPhotoSynthParameter = null;
    /**
     * Result bitmap built up strip by strip; set back to null after saving so the next job starts
     * a new canvas.
     */
    private Bitmap mFinalProductBitmap = null;
    private static MoreSelfManager instance;
    private ProcessCallBack mCallBack = null;

    private DownLoadManager.IDownLoadListener downLoadListener = new DownLoadManager.IDownLoadListener() {

        @Override
        public void onDownLoadStateChange(String fileName, String path, DownloadWorker.DOWNLOAD_STATE downLoadState) {
            switch (downLoadState) {
                case FINISH: {
                    addMoreSelfMeidaList(fileName);
                }
                break;
                // Sorted first because list position i decides which strip a photo fills.
                case ALL_FINISH:
                {
                    FileManager.getInstance().moreSelfMediaListSort();
                    startMergePhoto();
                }
                break;
            }//end switch
        } //end onDownLoadStateChange
        @Override
        public void onProgressChanged(String fileName, int Progress) {
        }
    };

    /**
     * With isPull, a cached more-self list of exactly mTotalChilds entries is downloaded again,
     * and any other size, or no list, pulls the camera file list first. For example, mTotalChilds
     * 4 with 3 cached entries takes the pull path. Without isPull, the photos already in the list
     * are merged at once.
     */
    public void startWork(PhotosynthBean parameter, boolean isPull)
    {
        mPhotoSynthParameter = parameter;
        if(isPull) {
            List<Media> mMoreSelfMediaList = FileManager.getInstance().getMoreSelfMediaList();
            if(mMoreSelfMediaList== null || mMoreSelfMediaList.size() != mPhotoSynthParameter.mTotalChilds ) {
                pullCameraFileList();
            }else {
                downloadMoreSelfMaterial(false);
            }
        }else {
            startMergePhoto();
        }
    }
    private MoreSelfManager() {
    }
    public static MoreSelfManager getInstance() {
        if(instance  == null) {
            instance = new MoreSelfManager();
        }
        return instance;
    }
    public void startMergePhoto() {
        ThreadPoolManager.executeTaskInThread(() -> mergePhoto() );
    }
    public void setProcessCallBack(ProcessCallBack callBack) {
        mCallBack = callBack;
    }
    /**
     * Album version 1 uses the older remote listing call; any other version, or no current camera,
     * uses the version-2 call. Either way onFinish goes on to download with pull set.
     */
    public void pullCameraFileList() {
        FileManager.FileOperationsCallBack callBack = new FileManager.FileOperationsCallBack() {
            @Override
            public void onFinish(int requestId, Object object) {
                 downloadMoreSelfMaterial(true);
            }
        };
        if(CameraManager.getInstance().getCurCamera() != null && CameraManager.getInstance().getCurCamera().getInfo().getAlbumVersion()== 1) {
            FileManager.getInstance().getRemoteFileList(callBack, 0);

        }else {
            FileManager.getInstance().getRemoteFileVersion2(callBack, "all", 0,20);
        }
    }

    /**
     * Null names, files missing from CACHE_DIR and files that fileToMedia cannot turn into a Media
     * are skipped.
     */
    private void addMoreSelfMeidaList(String fileName) {
        if(fileName == null) {
            return;
        }
        File file = new File(FileUtils.CACHE_DIR + "/" + fileName);
        if (!file.exists()) {
            return;
        }
        FileManager.getInstance();
        Media tempMedia = FileManager.fileToMedia(file);
        if(tempMedia != null) {
            FileManager.getInstance().selectMoreSelfMedia(tempMedia);
        }
    }

    private void downloadMoreSelfMaterial(boolean pull) {
        List<Media> mDownLoadMediaList = null;
        // Takes the first mTotalChilds camera photos; for example, 10 photos and mTotalChilds 4
        // gives entries 0 to 3. With fewer photos nothing is downloaded, so no event, merge or
        // callback follows.
        if (pull) {
            FileManager.getInstance().clearMoreSelfMediaList();
            List<Media> mListMedia = FileManager.getInstance().getListCameraPhoto();
            if (mListMedia != null) {
                if (mListMedia.size() >= mPhotoSynthParameter.mTotalChilds) {
                    mDownLoadMediaList = mListMedia.subList(0, mPhotoSynthParameter.mTotalChilds);
                }
            }
        } else {
            // Entries are copied out before clearMoreSelfMediaList, so the download list keeps
            // them even if the getter hands back the live list.
            mDownLoadMediaList = new ArrayList<>();
            List<Media> mListMedia = FileManager.getInstance().getMoreSelfMediaList();
            for (Media tempMedia : mListMedia) {
                mDownLoadMediaList.add(tempMedia);
            }
            FileManager.getInstance().clearMoreSelfMediaList();
        }
        if (mDownLoadMediaList != null) {
            DownLoadManager.getInstance().download(mDownLoadMediaList, FileUtils.CACHE_DIR + "/");
            DownLoadManager.getInstance().registerDownloadStateListener(downLoadListener);
            DownLoadManager.getInstance().startDownload();
        }
    }

    //合并缓存图片
    private void mergePhoto()
    {
        // Removed first so this batch's download events no longer reach the listener once merging
        // begins.
        DownLoadManager.getInstance().unRegisterDownloadStateListener(downLoadListener);
        FileManager.getInstance().clearListCameraFile();
            List<Media> list = FileManager.getInstance().getMoreSelfMediaList();
            // With fewer photos than mTotalChilds nothing is merged, the bitmap stays null and the
            // callback gets false.
            if(list!= null && list.size()>= mPhotoSynthParameter.mTotalChilds) {
                for (int i = 0; i < mPhotoSynthParameter.mTotalChilds; i++) {
                    Bitmap equiBitmap = PictureProcessFactory.getInstance().fishEyeToEqui(list.get(i));
                    Bitmap cropBitmap = PictureProcessFactory.getInstance().cropPircture(equiBitmap, i, mPhotoSynthParameter.mTotalChilds);
                    mFinalProductBitmap = PictureProcessFactory.getInstance().mergePicture(mFinalProductBitmap, cropBitmap, i, mPhotoSynthParameter.mTotalChilds);
                }
            }
        String strProductPath = null;
        if(  mFinalProductBitmap != null ) {
            boolean isSaved = false;
            try {
                strProductPath = mPhotoSynthParameter.mSavePath;
                // The stream is closed in finally even when compress throws; an IOException on
                // open or close reports false.
                FileOutputStream stream = new FileOutputStream(strProductPath);
                try {
                    isSaved = mFinalProductBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                isSaved = false;
                e.printStackTrace();
            }
            mFinalProductBitmap.recycle();
            mFinalProductBitmap = null;
            if(mCallBack != null) {
                mCallBack.progressComplete(isSaved);
            }
        }else {
            if(mCallBack != null) {
                mCallBack.progressComplete(false);
            }
        }
    }

}
