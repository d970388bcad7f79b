/*
 * Declares what a 3D-image editing screen provides for loading the source, cropping, refocusing
 * with blur, saving and sharing. Every member is abstract and returns void, so an implementer must
 * supply all of them, and the caller gets nothing back from any call.
 */
package com.sydalix.qoocam.ui.presenter.callback;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface Edit3DImageCallBack {
    void finishActivity();
    void showLoadingDialog();
    void showSavingDialog();
    void dismissWaitingDialog();
    void setResetEnable(boolean isEnable);
    void setCropAspectRatio(int index);
    void showToast(String toast);
    void loadSrcPath(String path);
    void loadSrcMatEnd();
    void showCropPhotoView();
    void showCropPhoto(Bitmap bitmap);
    void updateImageAreaInWindow(RectF rectF);
    void setCropMaskArea(RectF rectF);
    void resetCropViews();
    void showReadyUI();
    void showRefocusUI();
    void showCroppingUI();
    void showPreparingCircusUI();
    void setBlurStrength(int progress, boolean needRefocus);
    void refocusFinished();
    void displayShareDialog(String url, int sharePlatform, boolean shouldAdShare);
    void saveFileSuccess(String path);
    void share3DPhoto(String path);
    void showTapTips();
    void setNoticeText(String text);
    void postSharePreview(Bitmap bitmap, int pixelY);
    void showFileNotSupported();
}
