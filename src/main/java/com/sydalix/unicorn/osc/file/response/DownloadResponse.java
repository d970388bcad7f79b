/*
 * Forwards each downloaded ByteBuffer packet to an IDownloadCallback with a running index. It
 * reports success once, either when the session marks the last packet or when a non-error JSON
 * status arrives. An error state, or text that is not valid JSON, is reported through onError with
 * code -1.
 */
package com.sydalix.unicorn.osc.file.response;

import com.sydalix.camera.IDownloadCallback;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadResponse implements IResponseProcessor {

    private IDownloadCallback mCallback;
    /**
     * Index passed with each packet: 0 for the first, and it keeps counting even when there is no
     * callback.
     */
    private int mIndex = 0;
    /**
     * Guards notifySuccess so onSuccess fires at most once, whether the end is signalled by the
     * last packet, by a JSON status, or by both.
     */
    private boolean mSuccessNotified = false;

    public DownloadResponse(IDownloadCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean handleResponse(Object data, Command command) {
        if (data instanceof ByteBuffer) {
            int state = command.getSession().getState();
            LogU.d("download state " + state);
            // session state 1 marks the last packet of the download
            boolean isDownload = state == 1 ? true : false;
            if (mCallback != null) {
                mCallback.onData((ByteBuffer) data, mIndex);
                if (isDownload) {
                    notifySuccess();
                }
            }
            mIndex++;
        } else if (data instanceof String) {
            try {
                JSONObject json = new JSONObject((String) data);
                LogU.d("download response " + json);
                String state = json.optString("state");
                if (state.equals("error")) {
                    notifyError((String) data);
                } else {
                    notifySuccess();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // When the text cannot be parsed, the raw text is passed to onError.
                notifyError((String) data);
            }
        }
        return false;
    }

    private void notifySuccess() {
        if (mSuccessNotified) {
            return;
        }
        mSuccessNotified = true;
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    private void notifyError(String data) {
        if (mCallback != null) {
            mCallback.onError(-1, data);
        }
    }
}
