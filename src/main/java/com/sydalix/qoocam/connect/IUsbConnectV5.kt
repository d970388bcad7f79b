/*
 * Adds a USB check to the connection interface: it gets the UsbManager from the app context and
 * asks UsbUtil whether a camera device is attached.
 */
package com.sydalix.qoocam.connect

import android.content.Context
import android.hardware.usb.UsbManager
import com.blankj.utilcode.util.Utils
import com.sydalix.qoocam.model.util.UsbUtil

interface IUsbConnectV5 : IConnectV5 {
    /**
     * True while a supported camera is attached over USB.
     */
    fun isQooCamUsbConnected(): Boolean {
        val usbManager = Utils.getApp().getSystemService(Context.USB_SERVICE) as UsbManager?
        return UsbUtil.findUsbCameraDevice(usbManager) != null
    }
}
