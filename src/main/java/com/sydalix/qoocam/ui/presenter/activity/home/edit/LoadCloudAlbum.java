/*
 * Captures an album type and a LoadAlbumCallback through setParams and replays them on execute as
 * AlbumPresenter.loadCloudAlbum(type, callback). Without setParams, both arguments are null.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.view.home.presenter.AlbumPresenter;

public class LoadCloudAlbum extends ProxyAlbumPresenter {

    private AlbumPresenter.LoadAlbumCallback mCallback;
    private String mType;

    public LoadCloudAlbum(AlbumPresenter albumPresenter) {
        super(albumPresenter);
    }

    @Override
    public void execute() {
        mPresenter.loadCloudAlbum(mType, mCallback);
    }

    public void setParams(String type, AlbumPresenter.LoadAlbumCallback callback) {
        mType = type;
        mCallback = callback;
    }
}
