/*
 * Saves a download to a private file chosen by index or by a given path. Through the command's
 * callback it reports only a status and the saved path, with progress always 0. The constructor
 * deletes any existing file at that path so writes start fresh; saveFile opens the stream on the
 * first packet and closes it on the last. Completion is reported either by the packet the session
 * marks as last or by a JSON status of done. After an open or write failure, the result becomes -1
 * with an empty path.
 */
package com.sydalix.unicorn.osc.file.response;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class KvarFileResponse implements IResponseProcessor {

    private final String TAG = "KvarFileResponse";
    public final String mSavePathKvar1 = AppConstant.ROOT_DIR_DCIM_PRIVATE + "/QooCam/Q360_Karva_01.mp4";
    public final String mSavePathKvar2 = AppConstant.ROOT_DIR_DCIM_PRIVATE+ "/QooCam/Q360_Karva_02.mp4";
    /**
     * Target of every write; it defaults to the first fixed path and is reassigned by the
     * constructor.
     */
    public String mSavePrivatePath = mSavePathKvar1;
    OutputStream out = null;
    /**
     * Set by any open or write failure and never cleared, so every later completion report gives
     * -1 and an empty path.
     */
    private boolean mSaveFailed = false;

    public KvarFileResponse(int kvarIndex) {
        this(kvarIndex, null);
    }

    /**
     * A non-null savePrivatePath takes precedence over kvarIndex. Otherwise, index 1 picks the
     * first fixed file and any other value, including 0, picks the second.
     */
    public KvarFileResponse(int kvarIndex, String savePrivatePath) {
        if (savePrivatePath != null) {
            mSavePrivatePath = savePrivatePath;
        } else if (kvarIndex == 1) {
            mSavePrivatePath = mSavePathKvar1;
        } else {
            mSavePrivatePath = mSavePathKvar2;
        }

        // Only one branch runs: a missing file gets its parent folder created, and an existing
        // file is deleted without checking the result.
        File file = new File(mSavePrivatePath);
        if (!file.exists()) {
            FileUtil.createFolder(new File(mSavePrivatePath).getParentFile().getAbsolutePath());
        } else {
            file.delete();
        }
    }

    @Override
    public boolean handleResponse(Object packetResult, Command command) {
        LogU.i(TAG, packetResult.toString());
        if (packetResult instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) packetResult;
            int state = command.getSession().getState();
            LogU.i("state= " + state);
            // session state 1 marks the last packet of the download
            boolean isDownload = state == 1 ? true : false;
            byte[] data = null;
            if (buffer != null) {
                int lenth = buffer.remaining();
                data = new byte[lenth];
                buffer.get(data, 0, lenth);
            }

            saveFile(data, isDownload);

            if (isDownload) {
                if (command.getCommandCallBack() != null) {
                    LogU.d("DownloadFile", "Result.STATUS_CODE_FINISH");
                    // Finish sends 0 with the path, or -1 with an empty string if saving failed.
                    command.getCommandCallBack().onResult(mSaveFailed ? -1 : 0, 0, mSaveFailed ? "" : mSavePrivatePath);
                }
            } else {
                if (command.getCommandCallBack() != null) {
                    LogU.d("DownloadFile", "Result.STATUS_CODE_IN_PROGRESS:  0.0");
                    // In-progress reports carry code 1, progress 0 and an empty string.
                    command.getCommandCallBack().onResult(1, 0, "");
                }
            }
        } else if (packetResult instanceof String) {
            String jsonData = (String) packetResult;

            try {
                JSONObject json = new JSONObject(jsonData);

                String state = json.optString("state");
                // "error" reports -1 and "done" reports 0 with the path, or -1 if saving failed.
                // Any other state sends no callback.
                if (state.equals("error")) {
                    // Closes the stream and reports -1 with an empty string rather than the error
                    // text.
                    saveFile(null, true);
                    if (command.getCommandCallBack() != null) {
                        command.getCommandCallBack().onResult(-1, 0, "");
                    }
                } else if(state.equals("done") && command.getCommandCallBack() != null) {
                    command.getCommandCallBack().onResult(mSaveFailed ? -1 : 0, 0, mSaveFailed ? "" : mSavePrivatePath);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The stream is opened here on the first non-null data, not in the constructor. A failed open
     * leaves out null, so each later packet tries to open it again.
     */
    protected void saveFile(byte[] data, boolean isFinished) {
        if (data != null) {
            if (out == null) {
                try {
                    out = new FileOutputStream(mSavePrivatePath);
                } catch (FileNotFoundException e) {
                    mSaveFailed = true;
                    e.printStackTrace();
                }
            }
            try {
                if (out != null) {
                    out.write(data);
                }

            } catch (IOException e) {
                mSaveFailed = true;
                e.printStackTrace();
            }
        }
        // Close errors are printed and do not set mSaveFailed.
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
