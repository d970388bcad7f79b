/*
 * Abstract download listener whose start and remove events do nothing, so subclasses handle only
 * the other DownloadListener callbacks.
 */
package com.sydalix.qoocam.model.media.manage;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

public abstract class DefaultDownloadListener extends DownloadListener {
    /**
     * The tag goes straight to DownloadListener.
     */
    public DefaultDownloadListener(Object tag) {
        super(tag);
    }

    @Override
    public void onStart(Progress progress) {

    }

    @Override
    public void onRemove(Progress progress) {

    }
}
