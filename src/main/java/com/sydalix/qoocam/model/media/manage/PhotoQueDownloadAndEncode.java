/*
 * Downloads a queue of images and encodes them into one equirectangular video, feeding each file
 * to the encoder as its download completes. startDownload builds the encoder, which writes to the
 * output path plus ".TMP". Each result with status 8194 passes that work's ".TMP" file to the
 * encoder. The first such file waits until a QooCamStitcher reports stabilization prepared. After
 * each file pollNext advances the queue, and when it returns false the encoder gets its stop flag.
 * The encoder's FINISH callback renames the video to its final name and reports FINISH then
 * ALL_FINISH, while CANCEL deletes the ".TMP" video.
 */
package com.sydalix.qoocam.model.media.manage;

import android.graphics.BitmapFactory;
import android.util.Size;

import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.converter.AsyncTaskListener;
import com.sydalix.meidacore.converter.FishEyeImageSetsToEquiVideoEncoder;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.qoocam.model.configure.GlobalSetting;

import java.io.File;

public class PhotoQueDownloadAndEncode extends DownloadQueueImpl {
    private IDownloadQueue.IOnProgressListener mIOnProgressListener;
    private IDownloadQueue.IDownLoadStateListener mIDownLoadStateListener;
    private FishEyeImageSetsToEquiVideoEncoder mVideoEncoder = null;
    private String mOutVideoPath = null;
    private String mName = null;
    /**
     * Holds the value of getDownloadFileSize() read in startDownload. It is passed to the encoder
     * constructor and used as the progress divisor, so it must be set before startEncode runs.
     */
    private int workCount;
    private boolean isDownloading = false;
    private boolean isFinish = false;
    private String imuSuffix = ".imu";
    /**
     * Passed to the stitcher; only its videoPath is changed, and it is set to the first input
     * file.
     */
    private VideoMetaData mMetaData = new VideoMetaData(null, -1, -1, -1L);
    private QooCamStitcher mQooCamStitcher = null;




    @Override
    public boolean queueDownload(String name, int albumVersion, int id, int index, Object... params) {
        // params[1] is the file name that is reduced and renamed here, and params[5] is prepended
        // to it. Only the first queued item sets mName and mOutVideoPath; later calls keep those
        // values.
        String fileName = (String) params[1];
        fileName =  FileUtils.getFileName(fileName);
        fileName = FileUtils.changeTimepalsePhotoName(fileName);
        if (mName == null){
            mName = name;
        }
        if (mOutVideoPath == null){
            // params[5] is concatenated directly, so it needs a trailing separator for the video
            // to land inside that directory.
            mOutVideoPath = params[5] + fileName;

        }

        return super.queueDownload(name, albumVersion, id, index, params);

    }


    @Override
    public void cancelDownload(String name) {
        super.cancelDownload(name);
        cancelEncoder();
    }

    @Override
    public void stopAll() {
        // The encoder is cancelled before the queue stops, and its CANCEL callback deletes the
        // ".TMP" video.
        cancelEncoder();
        super.stopAll();
        isDownloading = false;
    }

    @Override
    public boolean startDownload() {
        LogU.i(" startDownload ");
        isDownloading = true;
        // workCount must be read before startEncode builds the encoder from it. The encoder must
        // exist before super.startDownload can deliver the first result to processDownloadResult.
        workCount = getDownloadFileSize();
        startEncode(mOutVideoPath + ".TMP");
        return super.startDownload();
    }


    @Override
    public void setProgressListener(IDownloadQueue.IOnProgressListener listener) {
        mIOnProgressListener = listener;
    }

    @Override
    public void setDownloadStateListener(IDownloadQueue.IDownLoadStateListener listener) {
        mIDownLoadStateListener = listener;
    }


    /**
     * Called only for the first handled image. The encoder is started inside the stabilization
     * callback rather than here, so that image is encoded only once the stitcher is ready. The
     * same callback then advances the queue.
     */
    private void setupQooCamStitcher(final String inputFilePath) {
        LogU.i("setupQooCamStitcher ");
        mQooCamStitcher = new QooCamStitcher();
        mMetaData.videoPath = inputFilePath;
        mQooCamStitcher
                .setStabilizationPreparedListener(new QooCamStitcher.StabilizationPreparedListener() {
                    @Override
                    public void stabilizationPrepared(Boolean aBoolean) {
                        LogU.i("stabilizationPrepared ");
                        // The stitcher is attached before start() so the encoder renders with it.
                        mVideoEncoder.setQooCamStitcher(mQooCamStitcher);
                        mVideoEncoder.start();
                        encodeFile(inputFilePath);
                        // False means no work remains, so the encoder gets its stop flag after
                        // this last file.
                        if (pollNext() == false) {
                            setStopEncode();
                        }
                    }
                });
        // Only the image bounds are read to log the layout mode
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputFilePath, opt);
        int width = opt.outWidth;
        int height = opt.outHeight;
        // layoutMode is 1 when width exceeds height and 0 otherwise, so a 4000x3000 image gives 1;
        // the value is only logged.
        int layoutMode = 0;
        if (width > height) {
            layoutMode = 1;
        }
        LogU.i("layoutMode " + layoutMode);
        mQooCamStitcher.setMataData(mMetaData);
        mQooCamStitcher.start(inputFilePath);
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }


    @Override
    protected void processDownloadResult(int i, float v, Object o) {
        // Status -1 reports ERROR for the current work. Every status other than -1 and 8194 is
        // ignored.
        switch (i) {
            case -1:
                if (mIDownLoadStateListener != null) {
                    mIDownLoadStateListener.onDownLoadStateChange(getCurWork().name, "", DownloadWorker.DOWNLOAD_STATE.ERROR);
                }
                return;
            case 8194:
                // While stopped, results are dropped and nothing more is encoded.
                if (!mStop) {
                    if (mQooCamStitcher == null) {
                        setupQooCamStitcher(getCurWork().saveUrl + ".TMP");
                    } else {
                        encodeFile(getCurWork().saveUrl + ".TMP");
                        if (pollNext() == false) {
                            setStopEncode();
                        }
                    }
                    // Set after the first 8194 result that is handled while not stopped.
                    isFinish = true;

                }
                return;
            default:
                return;
        }

    }

    @Override
    public boolean isDownloading() {
        return isDownloading;
    }

    public void startEncode(String outputFileName) {
        // Builds and configures the encoder but does not start it; start() is called only from the
        // stitcher callback.
        mVideoEncoder = new FishEyeImageSetsToEquiVideoEncoder(workCount);
        RenderConfig config = new RenderConfig();
        config.flowEnable = true;
        config.projectionOutputType = 1;
        // Stabilization is forced off when the output name contains "EquiC180" or "EquiKD3D";
        // otherwise it follows the global switch.
        if (outputFileName.contains("EquiC180") || outputFileName.contains(
                "EquiKD3D")) {
            config.stablization = false;
        } else {
            config.stablization = GlobalSetting.getInstance()
                    .isStablizationSwitch();
        }

        mVideoEncoder.setRenderConfig(config);
        mVideoEncoder
                .setListener(new AsyncTaskListener() {
                    @Override
                    public void onProgressChange(Object task, float v) {
                        LogU.i(" progress " + v);
                        // The divisor is workCount with a floor of 32, and the result is shown as
                        // a percentage. With 10 works and v = 16, count is 32 and 16/32*100 = 50.
                        // With 64 works the same v gives 25.
                        int count = workCount;
                        if (count < 32) {
                            count = 32;
                        }
                        v = v / count;
                        if (mIOnProgressListener != null) {
                            mIOnProgressListener.onProgressChanged(mName, (int) (v * 100));
                        }

                    }

                    @Override
                    public void onStateChange(Object task,
                                              AsyncTaskListener.STATE state) {
                        LogU.i(" task= " + task + " state= " + state);
                        File outFile = new File(mOutVideoPath + ".TMP");
                        if (state == AsyncTaskListener.STATE.FINISH) {
                            // The ".TMP" file is renamed only when not stopped, but the file list
                            // is updated and listeners are notified either way, with the final
                            // file's name.
                            if (outFile.exists() && !mStop) {
                                outFile.renameTo(new File(mOutVideoPath));
                            }
                            FileManager.getInstance().changeFileList(mOutVideoPath, FileUtils.DOWNLOAD_SOURCE);
                            String name = FileUtil.getFileName(mOutVideoPath);
                            if (mIDownLoadStateListener != null) {
                                mIDownLoadStateListener.onDownLoadStateChange(name, "", DownloadWorker.DOWNLOAD_STATE.FINISH);
                                mIDownLoadStateListener.onDownLoadStateChange(name, "", DownloadWorker.DOWNLOAD_STATE.ALL_FINISH);
                            }
                            isDownloading = false;
                        } else if (state == AsyncTaskListener.STATE.CANCEL) {
                            if (outFile.exists()) {
                                outFile.delete();
                            }
                        }

                    }
                });

        // The output frame is fixed at 3840x1920, a 2:1 ratio.
        mVideoEncoder.setVideoSize(new Size(3840, 1920));
        mVideoEncoder.setOutputVideoPath(outputFileName);


    }


    public void encodeFile(String inputFile) {
        // Any path containing ".imu" is skipped and never reaches the encoder.
        if (inputFile.contains(imuSuffix) == false) {
            mVideoEncoder.encodeFile(inputFile);
        }
    }

    public void setStopEncode() {
        LogU.i(" setStopEncode " + mVideoEncoder);
        if (mVideoEncoder != null) {
            // Unlike cancelEncoder, this only sets a flag on the encoder; the null check covers
            // calls before startEncode has run.
            mVideoEncoder.setStopFlag(true);
        }
    }

    public void cancelEncoder() {
        if (mVideoEncoder != null) {
            mVideoEncoder.cancel();
        }
    }

    @Override
    public void cancelDownloadDeleteTemporary() {
        super.cancelDownloadDeleteTemporary();
        // Removes the encoder's ".TMP" video in addition to the temporaries handled by the
        // superclass.
        File outFile = new File(mOutVideoPath + ".TMP");
        if (outFile.exists()) {
            outFile.delete();
        }
    }
}
