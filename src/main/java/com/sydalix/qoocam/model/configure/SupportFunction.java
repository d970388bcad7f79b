package com.sydalix.qoocam.model.configure;

/**
 * Functions the connected camera reports it supports, one flag per key of its support list
 * (filled by GlobalCameraParameter.initSupportFunction). All flags are off until a list arrives.
 */
public class SupportFunction {
    public boolean supportWbAndTone;
    public boolean supportSportMode;
    public boolean supportReportStatus;
    public boolean supportFastDng8;
    public boolean supportDng8Delay;
    public boolean supportGPS;
    public boolean suportNoTimeLapse2S;
    public boolean supportCutresolution;
    public boolean supportLiveFunction;
    public boolean supportTimeLapseVideo;
    public boolean supportLightFrequency;
    public boolean supportVlogMode;
    public boolean supportHdrMode;

    public void reset() {
        supportWbAndTone = false;
        supportSportMode = false;
        supportReportStatus = false;
        supportFastDng8 = false;
        supportDng8Delay = false;
        supportGPS = false;
        suportNoTimeLapse2S = false;
        supportCutresolution = false;
        supportLiveFunction = false;
        supportTimeLapseVideo = false;
        supportLightFrequency = false;
        supportVlogMode = false;
        supportHdrMode = false;
    }
}
