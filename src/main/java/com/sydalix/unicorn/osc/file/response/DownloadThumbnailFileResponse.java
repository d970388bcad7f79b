/*
 * Saves a thumbnail download, received as ByteBuffer packets, to a file and reports progress,
 * completion or failure through the command's callback. The constructor opens the given path. If
 * that stream cannot be opened, saveFile opens a fixed fallback file on the first packet: private
 * storage on Android Q and public storage otherwise. On the packet the session marks as last, the
 * stream is closed, the Android Q fallback is copied to public storage, and finish or the recorded
 * write error is reported. Unless the state is error, JSON string packets may set the expected
 * size and always report a format, which defaults to JPG.
 */
package com.sydalix.unicorn.osc.file.response;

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

public class DownloadThumbnailFileResponse implements IResponseProcessor {

    private final String TAG = "DownloadThumbnailFileResponse";
    private final String savePrivatePath = AppConstant.ROOT_DIR_DCIM_PRIVATE + "/QooCam/file_test.mp4";
    private final String savePublicPath = AppConstant.ROOT_DIR_DCIM + "/QooCam/file_test.mp4";
    protected String mSavePath;
    OutputStream out = null;
    /**
     * Divisor for progress, set by the constructor and replaced by any results.fileSize in a JSON
     * packet.
     */
    private long mFileSize = 1;
    /**
     * Starts at 1, not 0, so each progress value counts one extra byte. Example: with mFileSize
     * 100, one 49-byte packet gives (1 + 49) / 100 = 0.5.
     */
    private long mCurDownLoadedSize = 1;
    private boolean mUseFallback = false;
    /**
     * Holds the text of the latest IOException from opening or writing; if it is set when the last
     * packet arrives, -1 is reported instead of finish.
     */
    private String mWriteError = null;

    public DownloadThumbnailFileResponse(String savePath, long fileSize) {
        this.mSavePath = savePath;
        LogU.d("DownloadThumbnailFileResponse", savePath);
        mFileSize = fileSize;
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
        // Requires a non-null packetResult, because toString is called before the type checks.
        LogU.d(TAG, packetResult.toString());
        LogU.d(TAG, "savePath:  " + mSavePath);
        if (packetResult instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) packetResult;
            mCurDownLoadedSize += buffer.limit();
            int state = command.getSession().getState();
            LogU.i("state= " + state);
            // session state 1 marks the last packet of the download
            boolean isDownload = state == 1 ? true : false;
            byte[] data = null;
            float progress = 0;
            if (buffer != null) {
                int lenth = buffer.remaining();
                data = new byte[lenth];
                buffer.get(data, 0, lenth);

                progress = (float) mCurDownLoadedSize / (float) mFileSize;
            }

            // saveFile writes the bytes to the open stream and, on the last packet, closes it
            // before the copy and callbacks below.
            saveFile(data, isDownload);

            if (isDownload) {
                // The copy to public storage runs only on Android Q and only when this download
                // wrote the private file and it exists. Exceptions are printed, and the finish
                // callback still follows.
                if (AppUtil.isAndroidQ()) {
                    try {
                        if (mUseFallback && FileUtils.isFileExists(savePrivatePath)) {
                            LogU.i(TAG, "install11   --00--=" + savePrivatePath);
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
                        command.getCommandCallBack().onResult(8194, 1.0f, isDownload);
                        // Finish is reported as 8194 with progress 1.0 and sent twice: once
                        // without and once with the last packet's buffer size.
                        command.getCommandCallBack().onResult(8194, 1.0f, isDownload, buffer.limit());
                    }
                }
            } else {
                if (command.getCommandCallBack() != null) {
                    LogU.d("DownloadFile", "Result.STATUS_CODE_IN_PROGRESS:  " + progress);
                    // Code 1 carries the running fraction, which is not capped at 1.0.
                    command.getCommandCallBack().onResult(1, progress, isDownload);
                    command.getCommandCallBack().onResult(1, progress, isDownload, buffer.limit());
                }
            }
        } else if (packetResult instanceof String) {
            String jsonData = (String) packetResult;

            try {
                JSONObject json = new JSONObject(jsonData);

                // Because this defaults to JPG, a format is sent on every non-error status, even
                // when results has none.
                String format = "JPG";
                if (json.has("results")) {
                    JSONObject results = json.optJSONObject("results");
                    if (results != null && results.has("format")) {
                        format = results.optString("format");
                    }
                    if (results != null && results.has("fileSize")) {
                        mFileSize = results.optLong("fileSize");
                        LogU.d("DownloadFile", "mFileSize:  " + mFileSize);
                    }
                }

                String state = json.optString("state");
                if (state.equals("error")) {
                    // Closes the stream without writing and forwards the raw JSON text with code
                    // -1.
                    saveFile(null, true);
                    if (command.getCommandCallBack() != null) {
                        command.getCommandCallBack().onResult(-1, 0, packetResult);
                    }
                } else if (command.getCommandCallBack() != null) {
                    command.getCommandCallBack().onResult(8194, 0, format);
                }
            } catch (JSONException e) {
                // Invalid JSON is only printed, and no callback follows.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes non-null data, opening the fallback file if no stream is open, and closes the stream
     * when isFinished is true. IOExceptions from opening or writing are stored in mWriteError;
     * close failures are only printed.
     */
    protected void saveFile(byte[] data, boolean isFinished) {
        if (data != null) {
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
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
