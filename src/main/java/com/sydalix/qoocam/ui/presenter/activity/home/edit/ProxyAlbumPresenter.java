/*
 * Fixes the ProxyPresenter target type to AlbumPresenter, so album commands reach it through
 * mPresenter.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.view.home.presenter.AlbumPresenter;

public abstract class ProxyAlbumPresenter extends ProxyPresenter<AlbumPresenter> {

    public ProxyAlbumPresenter(AlbumPresenter presenter) {
        super(presenter);
    }
}
