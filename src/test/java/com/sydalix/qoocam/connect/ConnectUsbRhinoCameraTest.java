package com.sydalix.qoocam.connect;

import com.sydalix.camera.ICamera;
import com.sydalix.rhino.camera.RhinoCamera;
import com.sydalix.standin.camera.CameraStandIn;
import com.sydalix.standin.camera.CameraUsbSide;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Over USB: a Rhino camera plugged in over USB (the camera stand-in's USB side, in the Rhino
 * protocol) opens the live view from Android's attach intent, and the app connects to it over USB.
 * The walk is the Unicorn camera's; a class of its own, so that it runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectUsbRhinoCameraTest extends ConnectUsbUnicornCameraTest {

    @Override
    protected CameraUsbSide plugged(CameraStandIn standIn) {
        return CameraUsbSide.rhino(standIn);
    }

    @Override
    protected Class<? extends ICamera> cameraClass() {
        return RhinoCamera.class;
    }
}
