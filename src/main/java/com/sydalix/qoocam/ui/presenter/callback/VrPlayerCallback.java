/*
 * Declares what the VR player screen must do for its presenter: play state and progress, layout
 * per media type, the edit screens it opens, export and loading dialogs, sharing and the
 * projection icon. Every method returns void.
 */
package com.sydalix.qoocam.ui.presenter.callback;

/**
 * What VrPlayerPresenter asks of the VR player screen.
 */
public interface VrPlayerCallback {
    void setPlayerState(boolean bStartPlay);
    /**
     * Both times arrive as ready-made strings, with progress as a separate int.
     */
    void updatePlayProgress(String CurTime, String Duration, int progress);
    void finishActivity();
    void displayUIByMediaType(int MediaType, String strWarping);
    void startEditVideoActivity(String Uri);
    void startPanoramaActivity(String Uri);
    void startEdit3DImageActivity(String Uri);
    void showExportingDialog();
    void disExportingDialog();
    void showChangeMediaIcon(int MediaType);
    void showLoadingDialog();
    void disLoadingDialog();
    void showExportingPrograss(int current);
    /**
     * Adds shareMode and isVR to the file path and media type that the local player's share call
     * takes.
     */
    void displayShareDialog(String FilePath, int MediaType, int shareMode, boolean isVR);
    void changeProjectionModeIcon(int ResId);
    void changeTitleName();
    void resetViewAngle();
    void showExportBitrateOptions();
}
