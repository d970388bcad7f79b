package com.sydalix.rhino.imu;

/**
 * The phone's posture at one moment of a Rhino stream: a rotation matrix and the stream time
 * (pts, microseconds) it belongs to.
 */
public class PhoneImuBean {
    public float[] matrix;
    public long imuPts;

    public PhoneImuBean(float[] matrix, long imuPts) {
        this.matrix = matrix;
        this.imuPts = imuPts;
    }
}
