/*
 * Command with no arguments whose execute calls loadCloudUsableCapa again on the AlbumPresenter
 * given to the constructor.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.view.home.presenter.AlbumPresenter;

public class LoadCloudUsableCapa extends ProxyAlbumPresenter {
    public LoadCloudUsableCapa(AlbumPresenter presenter) {
        super(presenter);
    }

    @Override
    public void execute() {
        mPresenter.loadCloudUsableCapa();
    }
}
