/*
 * Declares what a media player screen provides: title, loading, buffering and download progress,
 * playback time, projection icon, SD-card and bad-file notices, and launching the 3D-image,
 * panorama, play or video-edit screens. Only showFileNotSupported has a body, and it is empty, so
 * an implementer may leave it out but must write every other member.
 */
package com.sydalix.qoocam.ui.presenter.callback;

public interface OriginPlayerCallBack {
    void setTextTitle(String text);
    void dismissLoading();
    void changeProjectionModeIcon(int iconId, String mode);
    void finshActivty();
    void showMainView(boolean isVideo);
    void playCompleted();
    void dismissAllDialog();
    void removedSdCard();
    void showLoadingDailog();
    void sdcardFull();
    void showSDFull();
    void showBadFile();
    void showDownloadFinish();
    void showDownloadFailed();
    void setPlaySelected(boolean isselected);
    void setDownloadPercent(int precent);
    /**
     * The time arrives both as an int and as a String, and nothing here ties the two together, so
     * the caller must keep them consistent.
     */
    void setCurrentTime(int currentTime, String time);
    void showChangeMediaIcon(int resid);
    void startEdit3DImageActivity(String currentPlay);
    void startPanoramaActivity(String currentPlay);
    void startPlayActivity(int position);
    void startEditVideoActivity(String currentPlay);
    void setShareEnabled(boolean enable);
    void setDuration(String duration);
    void setLoadPercent(int nBufferingPercent);
    void resetViewAngle();
    void disConnectedCamera();
    default void showFileNotSupported(){
    }
    void hideMainView();
    void showLowPreview();
    void showShareCardDialog(String url);
    void showToast(String tip);
    void displayLastFrame(boolean isBadFile);

    void displayUIByMediaType(int mediaType, int originVideoType, String currentPlay);
}
