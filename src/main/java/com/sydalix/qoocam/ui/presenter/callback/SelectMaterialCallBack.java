package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The material picker of a template: photo-to-video progress and the editor it opens next.
 */
public interface SelectMaterialCallBack {
    void startLoadTemplateActivity();
    void showNotification(String strMsg);
    void showPTVProgressDialog();
    void changeProgressDialog(int prograss);
    void photoToVideoComplete(boolean complete);
    void showMoreSelfComplete();
    void startLoad2DTemplateActivity();
    void startSpaceCrossActivity();
}
