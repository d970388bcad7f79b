/*
 * Downloads a set of bracketed photos from the camera into the cache folder and merges them into
 * one HDR photo, reporting each stage through HdrShootCallBack. startHdr stores the callback and
 * media list, clears the list of downloaded paths, and starts the download. The download listener
 * adds a cache path for each finished file. When all files are finished it calls generateHdrPhoto,
 * which merges on a thread pool only when exactly three paths were collected, and adds the result
 * to FileManager.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadPoolManager;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HdrHolder {

    /**
     * May be null; every call through it is null-checked.
     */
    private HdrShootCallBack mShootCallBack = null; //HDR拍摄的进度回调
    private List<Media> mHdrDataList = null;
    /**
     * Filled by the download listener as files finish; generateHdrPhoto then reads it. It is
     * reused across runs and cleared in startHdr.
     */
    private List<String> mDownloadedHdrData = null;


    public interface HdrShootCallBack{
        void startDownload();
        void downloadProgress(int progress);
        void downloadComplete();

        void startGenerateHdr();
        void shootComplete();
        void shootFailure();
    }

    public void startHdr(List<Media> hdrdata,HdrShootCallBack callBack){
        this.mShootCallBack = callBack;
        this.mHdrDataList = hdrdata;

        if(this.mDownloadedHdrData == null){
            this.mDownloadedHdrData = new ArrayList<String>();
        }else{
            this.mDownloadedHdrData.clear();
        }

        downloadPhoto();
    }

    /**
     * 下载3张HDR图片
     */
    private void downloadPhoto(){
        if(mShootCallBack!=null){
            mShootCallBack.startDownload();
        }
        // The listener is registered before the download starts so that no state change is missed.
        // It unregisters itself on ALL_FINISH.
        DownLoadManager.getInstance().registerDownloadStateListener(mDownloadListener);
        DownLoadManager.getInstance().download(mHdrDataList, FileUtils.CACHE_DIR + File.separator);//下载到cache文件夹
        DownLoadManager.getInstance().startDownload();

    }

    DownLoadManager.IDownLoadListener mDownloadListener = new DownLoadManager.IDownLoadListener() {
        @Override
        public void onDownLoadStateChange(final String fileName, String path, DownloadWorker.DOWNLOAD_STATE state) {
            switch (state) {
                case FINISH:
                    String saveStitchPicName = FileUtils.CACHE_DIR + File.separator;
                    String filePath = saveStitchPicName + fileName;
                    mDownloadedHdrData.add(filePath);
                    break;
                case ALL_FINISH:
                    if(mShootCallBack!=null){
                        mShootCallBack.downloadComplete();
                    }
                    generateHdrPhoto();
                    // Unregistered after generateHdrPhoto returns. Merging itself runs on another
                    // thread, so this is not delayed by it.
                    DownLoadManager.getInstance().unRegisterDownloadStateListener(mDownloadListener);
                    break;
            }
        }

        @Override
        public void onProgressChanged(String fileName, int percent) {
            // With n files, each file gets a share of 100/n. Let r be the value returned by
            // getDownloadFileSize(). The overall percent is share * (n - r - 1) + (percent / 100)
            // * share, truncated to int. For n = 3, r = 1 and percent = 50, that is 33.3 * 1 +
            // 16.7 = 50.
            float curSplitLen = 100f / mHdrDataList.size();
            int newPercent = (int) (curSplitLen * (mHdrDataList.size() - DownLoadManager.getInstance().getDownloadFileSize() - 1)
                    + (percent / 100f) * curSplitLen);

            if(mShootCallBack!=null){
                mShootCallBack.downloadProgress(newPercent);
            }
        }
    };

    /***
     *        HDR合成
     */
    public void generateHdrPhoto(){

        // startGenerateHdr() fires before the count check. With any count other than three, the
        // method reports shootFailure() and returns.
        if(mShootCallBack!=null){
            mShootCallBack.startGenerateHdr();
        }
        if(mDownloadedHdrData == null || mDownloadedHdrData.size() != 3) {
            if(mShootCallBack!=null){
                mShootCallBack.shootFailure();
            }
            return;
        }

        // Merging runs on a pool thread, so shootComplete and shootFailure are delivered off the
        // main thread.
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                LogU.i("==hdr==start=");
                String outputDir = FileUtils.getCameraDownloadDir() + File.separator
                        + CameraManager.getInstance().getCamera().getName()+File.separator;
                File file = new File(outputDir);
                if (!file.exists())
                    file.mkdirs();

                // The output file name is derived from the first downloaded path and placed in a
                // folder named after the connected camera.
                String outputPath = outputDir + FileUtils.getHdrPhotoOutputFileName(mDownloadedHdrData.get(0));
                if(FileUtils.generateHdrPhoto(mDownloadedHdrData, outputPath, true)) {
                    // 添加新照片到文件列表
                    FileManager.getInstance().changeFileList(outputPath, 100);
                    // A successful merge calls changeFileList with code 100 for the new path, then
                    // with code 103 and a null path.
                    FileManager.getInstance().changeFileList(null, 103);

                    if(mShootCallBack!=null){
                        mShootCallBack.shootComplete();
                    }

                }else{
                    if(mShootCallBack!=null){
                        mShootCallBack.shootFailure();
                    }
                }

            }
        });
    }
}
