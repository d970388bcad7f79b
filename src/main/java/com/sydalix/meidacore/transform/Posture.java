package com.sydalix.meidacore.transform;

/**
 * A view pose: xOffset/yOffset a shift of the picture in GL units, zOffset the zoom (1 = none),
 * and yaw, pitch and roll in degrees.
 */
public class Posture {
    public float xOffset;
    public float yOffset;
    public float zOffset;
    public float yaw;
    public float pitch;
    public float roll;

    public Posture() {
        this(0f, 0f, 1f, 0f, 0f, 0f);
    }

    public Posture(float xOffset, float yOffset, float zOffset, float yaw, float pitch, float roll) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.zOffset = zOffset;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }

    @Override
    public String toString() {
        return "Posture{xOffset=" + xOffset + ", yOffset=" + yOffset + ", zOffset=" + zOffset + ", yaw=" + yaw
                + ", pitch=" + pitch + ", roll=" + roll + '}';
    }
}
