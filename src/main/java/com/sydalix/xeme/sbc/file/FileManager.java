/*
 * Lists, downloads, cancels, deletes and previews files on a camera by fetching the playback
 * client from a weakly held session on each call and handing the work to a FileOperation. Camera
 * files come back wrapped as SBCFile, and the other methods expect SBCFile instances again, taking
 * the wrapped ICatchFile out of them. Failures are caught and printed, and the caller gets an
 * empty list, false or null instead. A download blocks the calling thread while a Timer thread
 * polls the growing local file to report progress through the callback.
 */
package com.sydalix.xeme.sbc.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.icatch.wificam.customer.ICatchWificamPlayback;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.file.IFile;
import com.sydalix.xeme.sbc.session.ISDKSession;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileManager {

    /**
     * Held weakly so the manager does not keep the session alive; once it is collected, get()
     * returns null and the resulting NullPointerException ends up in the catch blocks of the
     * methods that catch Exception.
     */
    private WeakReference<ISDKSession> mSDKSessionRef;

    FileOperation mFileOperation;


    public FileManager(ISDKSession session) {
        mSDKSessionRef = new WeakReference<ISDKSession>(session);
        mFileOperation = new FileOperation();
    }

    /**
     * Always returns a new list, never null: it is empty when the lookup throws or the camera
     * returns no files, and otherwise holds one SBCFile per ICatchFile, in the same order.
     */
    public List<SBCFile> getFileList(ICatchFileType type) {
        List<SBCFile> retList = new ArrayList<SBCFile>();
        List<ICatchFile> fileNames = null;
        try {
            ICatchWificamPlayback wifiCamPlayback = mSDKSessionRef.get().getSDKSession().getPlaybackClient();
            fileNames = mFileOperation.getFileList(wifiCamPlayback, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fileNames!=null && fileNames.size() > 0) {
            for (ICatchFile iCatchFileName : fileNames) {
                retList.add(new SBCFile(iCatchFileName));
            }
        }


        return retList;
    }

    /**
     * The file must be an SBCFile, since the cast is outside the try. The call blocks until
     * downloadFile returns. Example: a camera size of 2,000,000 with 500,000 bytes written locally
     * is reported as 0.25.
     */
    public boolean download(IFile fileToDownload, String saveFileName, ICommandCallBack callBack) {
        LogU.i("download " + fileToDownload);
        if (fileToDownload == null) {
            LogU.e("file is null ");
            return false;
        }
        SBCFile mFile = (SBCFile) fileToDownload;
        boolean ret = false;
        Timer timer = new Timer();
        // Report progress every 500ms by comparing the local file length with the camera file size
        timer.schedule(new DownloadProgressTask(saveFileName, mFile.getFileSize(), callBack), 0, 500);

        try {
            ICatchWificamPlayback wifiCamPlayback = mSDKSessionRef.get().getSDKSession().getPlaybackClient();
            ret =  mFileOperation.downloadFile(wifiCamPlayback, mFile.getCatchFile(), saveFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelled whether downloadFile returned or threw, so no new progress ticks start after
        // this method returns.
        timer.cancel();
        return ret;
    }

    /**
     * Because download blocks its caller, this must be called from another thread to affect a
     * running download; it returns false when the client lookup throws.
     */
    public boolean cancelDownload() {
        boolean result = false;
        try {
            ICatchWificamPlayback wifiCamPlayback = mSDKSessionRef.get().getSDKSession().getPlaybackClient();
            result = mFileOperation.cancelDownload(wifiCamPlayback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null or empty list returns false without contacting the camera. If the client lookup
     * throws, result is still false because it is set to true only after the lookup. Each element
     * must be an SBCFile.
     */
    public boolean deleteFileList(List<IFile> fileToDeletes) {
        boolean result = false;
        if (fileToDeletes == null || fileToDeletes.size() < 1) {
            LogU.e("delete file is null, need not delete any");
            return false;
        }
        try {
            ICatchWificamPlayback wifiCamPlayback = mSDKSessionRef.get().getSDKSession().getPlaybackClient();
            result = true;
            for (IFile file:fileToDeletes) {
                // True only if every deleteFile succeeds. An exception for one file does not
                // stop the loop; the remaining files are still deleted.
                try {
                    SBCFile sbcFile = (SBCFile) file;
                    if (!mFileOperation.deleteFile(wifiCamPlayback, sbcFile.getCatchFile())) {
                        result = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs on the Timer's thread; downloadProgress keeps its last value, so ticks before the local
     * file exists report 0.
     */
    class DownloadProgressTask extends TimerTask {
        long mSize;
        String mFilePath;
        ICommandCallBack mCallBack;
        float downloadProgress = 0;

        public DownloadProgressTask(String filePath, long fileSize, ICommandCallBack callBack) {
            mFilePath = filePath;
            mSize = fileSize;
            mCallBack = callBack;
        }

        @Override
        public void run() {
            File file = new File(mFilePath);
            if (file.exists()) {
                long length = file.length();
                // Equal lengths give exactly 1 rather than a rounded quotient. Example: an empty
                // camera file with an empty local file reports 1, but a 25-byte local file against
                // size 0 would report 25 / 10 = 2.5.
                if (length == mSize) {
                    downloadProgress = 1;
                } else {
                    // An empty camera file has size 0; use 10 as divisor to avoid dividing by zero
                    downloadProgress = (float) (length / (double) (mSize == 0L ? 10L : mSize));
                }
            }
            LogU.i("downloadProgress = " + downloadProgress);
            if (mCallBack != null) {
                // Progress is sent on every tick with code 1 and a null third argument, even when
                // it has not changed.
                mCallBack.onResult(1,
                        downloadProgress, null);
            }
        }
    }

    /**
     * Images use the quickview, other types the thumbnail. Only IchInvalidSessionException is
     * caught here. A missing or zero-length frame gives null, and only the first getFrameSize
     * bytes of the buffer are decoded.
     */
    public Bitmap getThumbnail(SBCFile sbcFile){
        ICatchFrameBuffer buffer = null;
        try {
            ICatchWificamPlayback wifiCamPlayback = mSDKSessionRef.get().getSDKSession().getPlaybackClient();
            if (sbcFile.getFileType() == ICatchFileType.ICH_TYPE_IMAGE) {
                buffer = mFileOperation.getQuickview(wifiCamPlayback, sbcFile.getCatchFile());
            } else {
                buffer = mFileOperation.getThumbnail(wifiCamPlayback, sbcFile.getCatchFile());
            }
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        if (buffer != null&&buffer.getFrameSize()>0){
            return BitmapFactory
                    .decodeByteArray(buffer.getBuffer(), 0, buffer.getFrameSize());
        }else {
            return null;
        }

    }
}
