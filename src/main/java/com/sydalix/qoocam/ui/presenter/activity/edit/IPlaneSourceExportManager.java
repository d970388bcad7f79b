package com.sydalix.qoocam.ui.presenter.activity.edit;

import com.sydalix.camera.IUploadFileCallBack;
import com.sydalix.meidacore.renderer.PlaneEffectRender;

/**
 * Exports a plane (flat) photo or video through its effect renderer T: the preview modes, the
 * export itself, and the transfer of the result to the camera. Progress and outcome come back
 * through OnSourceConverterListener.
 */
public interface IPlaneSourceExportManager<T extends PlaneEffectRender> {

    void setOnSourceConverterListener(OnSourceConverterListener onSourceConverterListener);

    T getRenderer();

    void showLeftRightMode();

    void showRight();

    void showParallelEye();

    void showHalfSize();

    void showTopAndBottom();

    int getExportType();

    void pause();

    void resume();

    void release();

    void rePlay();

    void exportMedia(String sharePlatform);

    void cancelExportMedia();

    void transferFileToEgoCamera(String pathname, IUploadFileCallBack callBack);

    void cancelTransfer();

    interface OnSourceConverterListener {
        void showLoading();

        void onProgressUpdate(float progress);

        void onComplete(String inPath, int mediaType, boolean isComplete);

        void onError(String msg);
    }
}
