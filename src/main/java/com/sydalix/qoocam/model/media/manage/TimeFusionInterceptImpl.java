/*
 * Intercepts the results of a GroupDownloadQueueImpl and turns two downloaded images into one
 * merged JPEG. Each result with status 8194 is added to mWorkList, and the queue advances without
 * notifying. When nothing is left, a background thread joins the left half of one image with the
 * right half of the other, saves the result in the download directory, copies stabilization data
 * and deletes both sources. Listeners then get FINISH and ALL_FINISH, even when no image was
 * produced. If the current work is cancelled, every collected file is deleted.
 */
package com.sydalix.qoocam.model.media.manage;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.TagInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TimeFusionInterceptImpl implements GroupDownloadQueueImpl.OnInterceptListener {

    private static final String TAG = "TImeFusionIntercept";
    private final GroupDownloadQueueImpl mDownloadQueueImpl;
    /**
     * Works are collected in arrival order, and only the first two are merged.
     */
    private final List<DownloadQueueImpl.DownLoadWork> mWorkList = new ArrayList<>();

    public TimeFusionInterceptImpl(GroupDownloadQueueImpl downloadQueueImpl) {
        mDownloadQueueImpl = downloadQueueImpl;
    }

    @Override
    public boolean onInterceptDownloadResult(int status, float progress, Object obj) {
        DownloadQueueImpl.DownLoadWork work = this.mDownloadQueueImpl.getCurWork();
        if (work != null && work.isCancel) {
            for (DownloadQueueImpl.DownLoadWork it : this.mWorkList) {
                if (it != null) {
                    // getFile first renames each ".TMP" to its final name, so the deletes target
                    // the renamed files. A work without a ".TMP" yields null.
                    com.blankj.utilcode.util.FileUtils.delete(getFile(it));
                }
            }
            return false;
        } else if (8194 != status) {
            return false;
        } else {
            this.mWorkList.add(this.mDownloadQueueImpl.getCurWork());
            // False means the queue has no next work, so merging starts only after the last
            // result.
            if (!this.mDownloadQueueImpl.pollNextNotNotify()) {
                processImages();
            }
            return true;
        }
    }

    private void processImages() {
        new Thread(() -> {
            // Stays empty when fewer than two works were collected or a file is missing; the
            // listeners then receive an empty name.
            String fileName = "";
            if (mWorkList.size() >= 2) {
                DownloadQueueImpl.DownLoadWork work1 = mWorkList.get(0);
                DownloadQueueImpl.DownLoadWork work2 = mWorkList.get(1);
                if (work1 != null && work2 != null) {
                    File file1 = getFile(work1);
                    File file2 = getFile(work2);
                    String downloadDir = this.mDownloadQueueImpl.getDownloadDir();
                    boolean saved = false;
                    LogU.d(TAG, "processImages file1: " + file1);
                    LogU.d(TAG, "processImages file2: " + file2);
                    LogU.d(TAG, "processImages downloadDir: " + downloadDir);
                    if (file1 != null && file2 != null && !TextUtils.isEmpty(downloadDir)) {
                        // file1 must be the image whose name ends with "2.JPG"
                        if (!file1.getName().endsWith("2.JPG")) {
                            File temp = file2;
                            file2 = file1;
                            file1 = temp;
                        }
                        fileName = file1.getName();
                        // downloadDir is concatenated directly, so it must end with a separator;
                        // the output keeps file1's name.
                        String outPath = downloadDir + file1.getName();
                        LogU.d(TAG, "processImages outPath: " + outPath);
                        // After the swap above, the merged image is the left half of file2 beside
                        // the right half of file1.
                        Bitmap bitmap1 = getBitmap(file2, 0);
                        Bitmap bitmap2 = getBitmap(file1, 1);
                        LogU.d(TAG, "processImages bitmap1: " + bitmap1 + "," + "bitmap2: " + bitmap2);
                        if (bitmap1 != null && bitmap2 != null) {
                            Bitmap resultBitmap = mergeBitmap(bitmap1, bitmap2);
                            if (!bitmap1.isRecycled()) {
                                bitmap1.recycle();
                            }
                            if (!bitmap2.isRecycled()) {
                                bitmap2.recycle();
                            }
                            saveImage(resultBitmap, outPath);
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                            }
                            // Success is judged by the output existing as a file, since saveImage
                            // deletes it on any failure.
                            saved = new File(outPath).isFile();
                            if (saved) {
                                // The stabilization data comes from file1, the source whose name
                                // the output keeps.
                                copyExifData(outPath, file1.getAbsolutePath());
                                FileManager.getInstance().changeFileList(outPath, FileUtils.DOWNLOAD_SOURCE);
                            }
                        }
                    }
                    // Both sources are deleted only once the merged image has been saved.
                    if (saved) {
                        com.blankj.utilcode.util.FileUtils.delete(file1);
                        com.blankj.utilcode.util.FileUtils.delete(file2);
                    }
                }
            }

            // Runs on the worker thread, so listeners are called off the thread that delivered the
            // result.
            IDownloadQueue.IDownLoadStateListener downLoadStateListener = this.mDownloadQueueImpl.getIDownLoadStateListener();
            if (downLoadStateListener != null) {
                downLoadStateListener.onDownLoadStateChange(fileName, "", DownloadWorker.DOWNLOAD_STATE.FINISH);
                downLoadStateListener.onDownLoadStateChange(fileName, "", DownloadWorker.DOWNLOAD_STATE.ALL_FINISH);
            }
        }).start();
    }

    private void copyExifData(String newPath, String originPath) {
        // The stabilization info is written into the new JPEG only when the source has one; the
        // outcome is only logged.
        TagInfo tagInfo = new TagInfo(originPath, false);
        TagInfo.StabInfo stabInfo = tagInfo.getStabInfo();
        if (stabInfo != null) {
            boolean bAddStab = tagInfo.addJpgStabInfo(newPath, stabInfo, false);
            LogU.e(TAG, "bAddStab: " + bAddStab + "," + "export: " + stabInfo);
        }
    }

    private File getFile(DownloadQueueImpl.DownLoadWork work) {
        // Renames work.saveUrl + ".TMP" to work.saveUrl and returns the renamed file. It returns
        // null when the temp file is absent or the rename fails, so a second call for the same
        // work returns null.
        File tmpFile = new File(work.saveUrl + ".TMP");
        if (!tmpFile.exists()) {
            return null;
        }
        File savedFile = new File(work.saveUrl);
        return tmpFile.renameTo(savedFile) ? savedFile : null;
    }

    // region 0 decodes the left half of the image, any other value the right half
    private Bitmap getBitmap(File file, int region) {
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
            Rect rect = new Rect();
            int imageWidth = decoder.getWidth();
            int imageHeight = decoder.getHeight();
            LogU.d(TAG, "getBitmap width: " + imageWidth + "," + "height: " + imageHeight);
            if (region == 0) {
                // The halves use integer division. For width 4001 the left rect spans 0 to 2000
                // and the right 2000 to 4001, so the right half gets the extra column.
                rect.set(0, 0, imageWidth / 2, imageHeight);
            } else {
                rect.set(imageWidth / 2, 0, imageWidth, imageHeight);
            }
            return decoder.decodeRegion(rect, null);
        } catch (Exception e) {
            // Any failure, such as an unreadable file, returns null, and the decoder is still
            // recycled in finally.
            e.printStackTrace();
            return null;
        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
        }
    }

    private Bitmap mergeBitmap(Bitmap leftBitmap, Bitmap rightBitmap) {
        // The height comes from leftBitmap, so a taller rightBitmap is cut off. Two 2000x2000 halves make
        // a 4000x2000 bitmap of about 32 MB at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(leftBitmap.getWidth() + rightBitmap.getWidth(), leftBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(leftBitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(rightBitmap, (float) leftBitmap.getWidth(), 0.0f, null);
        return bitmap;
    }

    private void saveImage(Bitmap bitmap, String outPath){
        // A null bitmap writes nothing, so no output file is created.
        if (bitmap == null) {
            LogU.e(TAG, " bitmap is null !!");
            return;
        }
        FileOutputStream stream = null;
        boolean ok = false;

        try {
            stream = new FileOutputStream(outPath);
            // JPEG quality 90. On a write error the partial output file is removed.
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // A failed close also counts as failure, so the file is deleted even after a
                    // successful compress.
                    ok = false;
                    e.printStackTrace();
                }
            }
            if (!ok) {
                new File(outPath).delete();
            }
        }
    }
}
