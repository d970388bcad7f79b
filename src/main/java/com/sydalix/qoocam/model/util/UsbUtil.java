/*
 * Finds the connected camera among the attached USB devices by vendor and product ID pairs, and
 * maps a device to a numeric camera type. Both results depend on the KdBaseApp.isSweepea flag.
 */
package com.sydalix.qoocam.model.util;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.sydalix.base.KdBaseApp;
import com.sydalix.qoocam.BuildConfig;

import java.util.HashMap;

public class UsbUtil {
    public static final int UNICORN_CAMERA_VENDOR_ID = 0x12d1;

    public static final int RHINO_CAMERA_VENDOR_ID = 0x4255;
    public static final int RHINO_PRODUCT_UNICORN_ID = 0x0001;

    public static final int UNICORN_PRODUCT_UNICORN_ID = 0x4323;

    public static final int SWEEPEA_VENDOR_ID = 1193;
    public static final int SWEEPEA_PRODUCT_ID = 13087;

    /**
     * Returns the first matching device in the manager's device map, whose iteration order is not
     * defined. With isSweepea set, only the Sweepea pair matches. Otherwise the Unicorn and Rhino
     * pairs match, unless BuildConfig.isQooCam3 is set, in which case nothing matches and null is
     * returned, as it is for a null manager.
     */
    public static UsbDevice findUsbCameraDevice(UsbManager usbManager) {
        //查询三种类型的Camera设备
        if (usbManager != null) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            for (UsbDevice usbDevice : deviceList.values()) {
                if (usbDevice != null) {
                    int vendorId = usbDevice.getVendorId();
                    int productId = usbDevice.getProductId();
                    if (KdBaseApp.isSweepea) {
                        if (vendorId == SWEEPEA_VENDOR_ID &&
                                productId == SWEEPEA_PRODUCT_ID) {
                            return usbDevice;
                        }
                    } else if (!BuildConfig.isQooCam3) {
                        if ((vendorId == UNICORN_CAMERA_VENDOR_ID && productId == UNICORN_PRODUCT_UNICORN_ID) ||
                                (vendorId == RHINO_CAMERA_VENDOR_ID && productId == RHINO_PRODUCT_UNICORN_ID)) {
                            return usbDevice;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks all three ID pairs regardless of build flags: Unicorn gives 256, Rhino 260 and
     * Sweepea 264. A null or unknown device falls back to 264 when isSweepea is set, and to 256
     * otherwise.
     */
    public static int getCameraTypeByUsbDevice(UsbDevice usbDevice) {
        int defaultType = 256;
        if (KdBaseApp.isSweepea) {
            defaultType = 264;
        }
        if (usbDevice != null) {
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();

            if (vendorId == UNICORN_CAMERA_VENDOR_ID &&
                    productId == UNICORN_PRODUCT_UNICORN_ID) {
                return 256;
            }

            if (vendorId == RHINO_CAMERA_VENDOR_ID &&
                    productId == RHINO_PRODUCT_UNICORN_ID) {
                return 260;
            }

            if (vendorId == SWEEPEA_VENDOR_ID &&
                    productId == SWEEPEA_PRODUCT_ID) {
                return 264;
            }
        }
        return defaultType;
    }
}
