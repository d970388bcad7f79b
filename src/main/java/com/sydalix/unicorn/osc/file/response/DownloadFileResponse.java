/*
 * Writes a download that arrives as ByteBuffer packets to a file and reports progress, completion
 * or failure through the command's callback. The constructor opens the stream on the given path.
 * If that fails, saveFile opens a fixed fallback file on the first packet: a private one on
 * Android Q and a public one otherwise. handleResponse copies each packet's bytes into saveFile.
 * When the session state marks the last packet, it closes the stream, copies the private fallback
 * to public storage on Android Q, and reports finish or the recorded write error. JSON string
 * packets can update the expected size, report the format, or end the download with an error.
 */
package com.sydalix.unicorn.osc.file.response;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.AndroidQStorageSaveUtils;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileResponse implements IResponseProcessor {

    private final String TAG = "DownloadFileResponse";
    private final String savePrivatePath = AppConstant.ROOT_DIR_DCIM_PRIVATE + "/QooCam/file_test.mp4";
    private final String savePublicPath = AppConstant.ROOT_DIR_DCIM + "/QooCam/file_test.mp4";
    protected String mSavePath;
    OutputStream out = null;
    /**
     * Expected total size in bytes and the divisor for progress; it starts at 1 and is replaced by
     * the constructor argument and by any later results.fileSize.
     */
    private long mFileSize = 1;
    private long mCurDownLoadedSize = 0;
    /**
     * Set only when the Android Q private fallback stream is opened, so the copy to public storage
     * runs only for a file this object wrote.
     */
    private boolean mUseFallback = false;
    /**
     * Holds the text of the latest IOException from opening or writing; if it is set when the last
     * packet arrives, -1 is reported with it instead of finish.
     */
    private String mWriteError = null;

    public DownloadFileResponse(String savePath, long fileSize) {
        this.mSavePath = savePath;
        LogU.i("save path " + savePath);
        mFileSize = fileSize;
        // The parent folder is created only when the target file is missing; FileOutputStream
        // truncates an existing file. If opening fails, out stays null and saveFile switches to
        // the fallback path on the first packet.
        if (!new File(mSavePath).exists()) {
            FileUtil.createFolder(new File(mSavePath).getParentFile().getAbsolutePath());
        }

        try {
            out = new FileOutputStream(mSavePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleResponse(Object packetResult, Command command) {
        if (packetResult instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) packetResult;
            // The count grows by the buffer's limit, while the copy below takes its remaining
            // bytes; these are equal when position is 0. Example: with mFileSize 1000, two
            // 400-byte packets give progress 0.4, then 0.8.
            mCurDownLoadedSize += buffer.limit();
            float progress = (float) mCurDownLoadedSize / (float) mFileSize;
            int state = command.getSession().getState();
            // session state 1 marks the last packet of the download
            boolean isDownload = state == 1 ? true : false;
            LogU.d("DownloadFile packet Result: " + mCurDownLoadedSize + " / " + mFileSize
                    + " state " + state + ", buffer " + buffer.limit() + " , " + buffer.remaining());

            int lenth = buffer.remaining();
            final byte[] data = new byte[lenth];
            buffer.get(data, 0, lenth);
            saveFile(data, isDownload);

            if (isDownload) {
                // On Android Q the private fallback file is copied to public storage, and only if
                // this download wrote to it and it exists. A failure is only printed, and the
                // finish callback still fires.
                if (AppUtil.isAndroidQ()) {
                    try {
                        if (mUseFallback && FileUtils.isFileExists(savePrivatePath)){
                            LogU.i(TAG, "saveVideo2Public   --00--=" + savePrivatePath);
                            AndroidQStorageSaveUtils.INSTANCE.saveVideo2Public(Utils.getApp(), new FileInputStream(new File(savePrivatePath)), savePrivatePath, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (command.getCommandCallBack() != null) {
                    if (mWriteError != null) {
                        command.getCommandCallBack().onResult(-1, 0, mWriteError);
                        command.getCommandCallBack().onResult(-1, 0, mWriteError, buffer.limit());
                    } else {
                        LogU.d("DownloadFile", "Result.STATUS_CODE_FINISH");
                        // 8194 marks completion with progress 1.0; each result is sent twice, once
                        // without and once with the last packet's size.
                        command.getCommandCallBack().onResult(8194, 1.0f, isDownload);
                        command.getCommandCallBack().onResult(8194, 1.0f, isDownload, buffer.limit());
                    }
                }
            } else {
                if (command.getCommandCallBack() != null) {
                    // Code 1 is an in-progress report carrying the fraction computed above, which
                    // is not capped at 1.0.
                    command.getCommandCallBack().onResult(1, progress, isDownload);
                    command.getCommandCallBack().onResult(1, progress, isDownload, buffer.limit());
                }
            }
        } else if (packetResult instanceof String) {
            String jsonData = (String) packetResult;

            try {
                JSONObject json = new JSONObject(jsonData);

                String format = null;
                if (json.has("results")) {
                    JSONObject results = json.optJSONObject("results");
                    if (results != null && results.has("format")) {
                        format = results.optString("format");
                    }
                    if (results != null && results.has("fileSize")) {
                        // Replaces the expected size, so progress for later packets uses the
                        // reported size rather than the constructor's.
                        mFileSize = results.optLong("fileSize");
                        LogU.d("DownloadFile", "mFileSize:  " + mFileSize);
                    }
                }

                String state = json.optString("state");
                if (state.equals("error")) {
                    // Closes the stream without writing, then passes the raw JSON text to the
                    // callback with code -1.
                    saveFile(null, true);
                    if (command.getCommandCallBack() != null) {
                        command.getCommandCallBack().onResult(-1, 0, packetResult);
                    }
                } else if (command.getCommandCallBack() != null) {
                    if (!TextUtils.isEmpty(format)) {
                        // A non-empty format is reported with code 8194 and progress 0; with no
                        // format, nothing is sent.
                        command.getCommandCallBack().onResult(8194, 0f, format);
                    }
                }
            } catch (JSONException e) {
                // Unparsable text is only printed, and no callback is made.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes data when it is non-null and closes the stream when isFinished is true; null data
     * with isFinished true only closes. The stream reference is kept after closing.
     */
    protected void saveFile(byte[] data, boolean isFinished) {
        if (data != null) {
            // Reached only when the constructor could not open mSavePath; the fallback stream is
            // opened once and reused by later packets.
            if (out == null) {
                try {
                    if (AppUtil.isAndroidQ()) {
                        out = new FileOutputStream(savePrivatePath);
                        mUseFallback = true;
                    } else {
                        out = new FileOutputStream(savePublicPath);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mWriteError = e.toString();
                }
            }
            try {
                if (out != null) {
                    out.write(data);
                }

            } catch (IOException e) {
                e.printStackTrace();
                mWriteError = e.toString();
            }
        }
        if (isFinished) {
            try {
                if (out != null) {
                    // Close failures are printed but not stored in mWriteError, so they do not
                    // change the final callback.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
