/*
 * Adds an optional hook that sees every download result before the base handling, and keeps a
 * download directory taken from the queued parameters. The base class routes camera callbacks and
 * its own re-entries through the overridable processDownloadResult, so every result passes the
 * hook.
 */
package com.sydalix.qoocam.model.media.manage;

public class GroupDownloadQueueImpl extends DownloadQueueImpl {
    private OnInterceptListener mOnInterceptListener;
    private String mDownloadDir;

    @Override
    public boolean queueDownload(String name, int mediaVersion, int id, int index, Object... params) {
        // A String sixth parameter replaces the stored directory, so the most recently queued
        // item's directory wins.
        if (params.length >= 6) {
            Object dirObj = params[5];
            if (dirObj instanceof String) {
                this.mDownloadDir = (String) dirObj;
            }
        }
        return super.queueDownload(name, mediaVersion, id, index, params);
    }

    @Override
    protected void processDownloadResult(int state, float progress, Object msg) {
        if (mOnInterceptListener == null) {
            super.processDownloadResult(state, progress, msg);
            return;
        }
        // Returning true consumes the result, so the base handling, including pollNext, does not
        // run. The listener must pass the result on through superProcessDownloadResult to keep the
        // queue moving.
        boolean intercept = mOnInterceptListener.onInterceptDownloadResult(state, progress, msg);
        if (!intercept) {
            super.processDownloadResult(state, progress, msg);
        }
    }

    public String getDownloadDir() {
        return mDownloadDir;
    }

    /**
     * 调用父类
     */
    public void superProcessDownloadResult(int state, float progress, Object msg) {
        super.processDownloadResult(state, progress, msg);
    }

    public void setInterceptListener(OnInterceptListener listener) {
        this.mOnInterceptListener = listener;
    }

    public interface OnInterceptListener {
        boolean onInterceptDownloadResult(int state, float progress, Object msg);
    }
}
