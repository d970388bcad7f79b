/*
 * Keeps the ids to delete and the Consumer for the result code, then on execute forwards both to
 * AlbumPresenter.deleteCloudAlbum. If setParams has not run, both are null.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.view.home.presenter.AlbumPresenter;

import io.reactivex.functions.Consumer;

public class DeleteCloudAlbum extends ProxyAlbumPresenter {

    private Consumer<Integer> onNext;
    private String[] ids;

    public DeleteCloudAlbum(AlbumPresenter presenter) {
        super(presenter);
    }

    public void setParams(Consumer<Integer> onNext, String... ids) {
        this.onNext = onNext;
        this.ids = ids;
    }

    @Override
    public void execute() {
        mPresenter.deleteCloudAlbum(onNext, ids);
    }
}
