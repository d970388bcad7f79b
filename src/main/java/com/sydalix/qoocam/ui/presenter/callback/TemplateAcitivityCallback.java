/*
 * Declares the calls the template and tutorial list screen must accept. Every method returns void,
 * so the caller only pushes state and navigation onto the implementing view.
 */
package com.sydalix.qoocam.ui.presenter.callback;

import android.net.Uri;

/**
 * The template and tutorial list screen: list refreshes, paging state, the screens it opens and the
 * update prompts.
 */
public interface TemplateAcitivityCallback {
    void startTempalteDetailsActivity(String strTemplateUrl);
    void notifyTemplate();
    /**
     * Carries both the offered and the installed firmware version numbers, with the description
     * and name for the prompt.
     */
    void showDownloadFirmware(int VersionNum, int localVersion, String Description, String versionName);
    void showDownloadFirwareProgress(int Progress);
    void showDownloadFirwareFailed();
    void showDownloadApp(String versionNum, String Description);
    void showLowVersionTip();
    /**
     * Unlike showDownloadFirmware, this takes the version name and not a number.
     */
    void showDownloadFirwareFinish(String versionName);
    void notityTutorial();
    /**
     * State is a bare int; its meanings are not fixed by this interface.
     */
    void loadMoreTempalteState(int State);
    void loadMoreTutorialsState(int State);
    void startTutorailsPlayActivity(String strTutorailsUrl);
    void startWebActivity(String strWebUrl, String webTitle);
    void openUrl(Uri uri);
    void networkError();
    void refreshList();
    void changeNodataUI(boolean bNoData);
    void notityAdvertising();
}
