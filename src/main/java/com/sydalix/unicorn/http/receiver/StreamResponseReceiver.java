/*
 * Consumes a multipart/x-mixed-replace HTTP response part by part and passes each part's bytes to
 * the command's response processor. The boundary is taken from the Content-Type header and given
 * to FrameIterator, which is read until it reports no more parts. The connection is then
 * disconnected.
 */
package com.sydalix.unicorn.http.receiver;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IHttpResponseReceiver;
import com.sydalix.unicorn.http.FrameIterator;

import java.net.HttpURLConnection;

public class StreamResponseReceiver implements IHttpResponseReceiver {

    private String TAG = "StreamResponseReceiver";
    private Command mCommand;

    public StreamResponseReceiver(Command command) {
        mCommand = command;
    }

    /**
     * Returns Boolean true when the content type is multipart, even if reading stopped on an
     * exception, and false for a null connection or any other type. Parts that FrameIterator
     * returns as empty arrays or null are passed on unchanged.
     */
    @Override
    public Object receiveResponse(HttpURLConnection conn) {
        Boolean ret = false;

        if (conn == null) {
            LogU.e(TAG, " connection failed ");
            return ret;
        }
        String contentType = conn.getContentType();

        LogU.d(TAG, "contentType " + contentType);
        if (contentType != null
                && contentType.startsWith("multipart/x-mixed-replace")) {
            String boundary = null;
            // Takes everything after "boundary=" and strips the quotes, e.g. boundary="frame"
            // yields frame. A header without "boundary=" gives indexOf -1, so the substring starts
            // at index 8.
            boundary = contentType.substring(contentType.indexOf("boundary=")
                    + 9);
            boundary = boundary.replace("\"", "");

            FrameIterator mStreamIterator;
            try {

                mStreamIterator = new FrameIterator(conn, boundary);
                while (mStreamIterator.hasNext()) {

                    byte[] data = mStreamIterator.next();
                    if (mCommand.getResponseProcessor() != null) {
                        mCommand.getResponseProcessor().handleResponse(
                                (Object) data, mCommand);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            ret = true;
        } else {

            LogU.e(TAG, "invalid content type");
        }
        conn.disconnect();
        return ret;
    }
}
