/*
 * Command whose execute asks the UploadCloudManager to upload the media identified by the stored
 * eTag. A null manager makes execute do nothing, and eTag stays null until setETag runs.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.edit.UploadCloudManager;

public class UploadMediaToCloud implements AccountCommand {
    private String eTag;
    private final UploadCloudManager manager;

    public UploadMediaToCloud(UploadCloudManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        if (manager != null) {
            manager.uploadMediaToCloud(eTag);
        }
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
