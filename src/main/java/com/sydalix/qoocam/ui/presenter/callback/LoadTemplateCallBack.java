package com.sydalix.qoocam.ui.presenter.callback;

import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.qoocam.model.template.TemplateAdjustment;

/**
 * The template editor's view: the 360 editor's view plus the template steps and their key points.
 */
public interface LoadTemplateCallBack extends Edit360VideoCallBack {
    void updateEditTemplateStepsUI(int step, TemplateAdjustment adjustment);
    void addPointForSeekBar(TimePoint timePoint);
    void loadTemplatePoint();
    void removeTemplatePointView();
}
