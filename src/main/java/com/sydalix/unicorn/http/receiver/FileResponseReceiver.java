/*
 * Saves an HTTP response body to a file and reports progress and failure through the command's
 * callback. receiveResponse streams the body in 1024-byte reads into the file, creating missing
 * parent directories. After each read, when the length is known, it reports the fraction received
 * so far with state 0. Any exception, including one outside the I/O block, becomes a state -1
 * callback carrying the exception text.
 */
package com.sydalix.unicorn.http.receiver;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IHttpResponseReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class FileResponseReceiver implements IHttpResponseReceiver {

    private Command mCommand;
    private String mSavePath;
    private String TAG = "FileResponseReceiver";

    /**
     * savePath names the destination file; an existing file there is overwritten.
     */
    public FileResponseReceiver(Command command, String savePath) {
        mCommand = command;
        mSavePath = savePath;
    }

    /**
     * Always returns the given connection without disconnecting it; errors are reported to the
     * command callback with state -1.
     */
    @Override
    public Object receiveResponse(HttpURLConnection conn) {

        try {

            InputStream in = null;
            OutputStream out = null;
            try {
                // This is -1 when the server sends no length, and progress is then not reported.
                int fileLength = conn.getContentLength();
                in = new BufferedInputStream(conn.getInputStream());
                File theFile = new File(mSavePath);
                if (!theFile.getParentFile().exists()) {
                    theFile.getParentFile().mkdirs();
                }

                LogU.d(TAG, "FileResponseReceiver fileLength " + fileLength);
                out = new FileOutputStream(theFile);
                byte data[] = new byte[1024];
                int dltally = 0;
                int count;

                while ((count = in.read(data)) != -1) {

                    LogU.d(TAG, "receiveResponse size " + count);
                    dltally += count;
                    out.write(data, 0, count);
                    // Progress is bytes so far over the declared length, e.g. after 3072 of 10240
                    // bytes the callback gets 0.3. No separate completion call is made after the
                    // last read.
                    if (mCommand.getCommandCallBack() != null && fileLength > 0) {
                        mCommand.getCommandCallBack().onResult(0,
                                dltally * 1.0f / fileLength, null);
                    }
                }
                in.close();
                out.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                reportFailure(e);
            } catch (IOException e) {
                e.printStackTrace();
                reportFailure(e);
            } finally {
                // Both streams are closed here whether copying succeeded or failed; a close error
                // is only printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Throwable e) {
            // any other failure (e.g. a null connection or a path without parent) is reported too,
            // and the connection is still returned
            reportFailure(e);
        }
        return conn;
    }

    /**
     * Sends state -1, progress 0 and the exception's toString, and does nothing when the command
     * has no callback.
     */
    private void reportFailure(Throwable e) {
        if (mCommand.getCommandCallBack() != null) {
            mCommand.getCommandCallBack().onResult(-1, 0, e.toString());
        }
    }

}
