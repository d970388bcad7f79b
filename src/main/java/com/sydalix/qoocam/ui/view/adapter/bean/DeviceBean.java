/*
 * Pairs a camera id with an icon resource and a photo resource. Note that the constructor takes
 * them in icon, photo, id order.
 */
package com.sydalix.qoocam.ui.view.adapter.bean;

public class DeviceBean {
    public int mCameraId;
    public int mCameraIconResId;
    public int mCameraPhotoResId;

    public DeviceBean(int iconResId, int photoResId, int cameraId) {
        mCameraIconResId = iconResId;
        mCameraPhotoResId = photoResId;
        mCameraId = cameraId;
    }
}
