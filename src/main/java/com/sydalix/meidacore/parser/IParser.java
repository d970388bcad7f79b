package com.sydalix.meidacore.parser;

import java.util.List;

/**
 * Reads what the renderers need from one media file: its basic format, lens parameters and IMU
 * data.
 */
public interface IParser {
    void setDataSource(String uri);

    String getUri();

    void setLensReadyListener(ILensReadyListener listener);

    void setIMUReadyListener(IIMUReadyListener listener);

    BasicInfo getInfo();

    List<String> getLensParams();

    /** Parses the lens parameters (and IMU data) when listeners are registered. */
    void start();

    Object getIMU();

    interface ILensReadyListener {
        void onLensReady(List<String> lensParams);
    }

    interface IIMUReadyListener {
        void onIMUReady(Object imu);
    }
}
