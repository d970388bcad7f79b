package com.sydalix.standin.camera;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Stand-in for the USB bulk transfers between the phone and a camera plugged in through
 * {@link CameraUsbSide} (the host's own UsbDeviceConnection shadow only writes, to a pipe): a
 * transfer on one of the camera's endpoints reaches the camera; any other goes to the stock shadow.
 * Tests that plug a camera in name it in @Config(shadows = ...).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbCameraLink extends ShadowUsbDeviceConnection {

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        CameraUsbSide camera = CameraUsbSide.of(endpoint);
        return camera == null ? super.bulkTransfer(endpoint, buffer, offset, length, timeout)
                : camera.transfer(endpoint, buffer, offset, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
