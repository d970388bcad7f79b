package com.sydalix.unicorn.osc.file.response;

import com.sydalix.unicorn.cmdengin.Command;

/**
 * Writes a proxy file the camera converts while sending (camera._downloadProxyFile, e.g. a 10-bit
 * video sent as 8-bit). Progress counts against the size given until a "fileSize" reply replaces
 * it; stopDownload closes the file and drops later packets.
 */
public class DownloadProxyFileResponse extends DownloadFileResponse {

    private volatile boolean mDownloading = true;

    public DownloadProxyFileResponse(String savePath, long duration, long fileSize) {
        super(savePath, fileSize);
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void stopDownload() {
        mDownloading = false;
        saveFile(null, true);
    }

    @Override
    public boolean handleResponse(Object packetResult, Command command) {
        if (!mDownloading) {
            return false;
        }
        boolean result = super.handleResponse(packetResult, command);
        if (command.getSession().getState() == 1) {
            mDownloading = false;
        }
        return result;
    }
}
