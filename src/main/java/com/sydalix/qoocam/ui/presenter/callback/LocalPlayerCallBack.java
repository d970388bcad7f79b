package com.sydalix.qoocam.ui.presenter.callback;

import android.graphics.Bitmap;

/**
 * The local player as LocalPlayerPresenter sees it: a photo or a video from the phone, its title and share dialog.
 */
public interface LocalPlayerCallBack {
    void displayPhoto(Bitmap bitmap);
    void displayShareDialog(String FilePath, int MediaType);
    void changeTitleName();
    void showChangeMediaIcon(int State);
    void finshActivtiy();
    void playVideo(String VideoPath);
    void displayUIByMediaType(int MediaType);
}
