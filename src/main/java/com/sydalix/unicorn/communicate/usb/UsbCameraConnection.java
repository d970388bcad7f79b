/*
 * Finds an attached camera by vendor and product ID, gets USB permission for it, opens and claims
 * a matching interface, and wraps the connection in an IUsbClient that it starts. A broadcast
 * receiver drives the flow: a device attach or a permission grant runs connectDevice again, and a
 * detach of the stored device leads to disconnectDevice. enableCameraInterface holds the
 * connection state, releasing any earlier interface, connection and client before opening a new
 * one. The availability callback hears when a connection succeeds or is lost.
 */
package com.sydalix.unicorn.communicate.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.sydalix.base.KdBaseApp;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.communicate.base.ICameraConnection;
import com.sydalix.unicorn.communicate.base.IClient;

import java.util.HashMap;

public class UsbCameraConnection implements ICameraConnection {

    private final String TAG = "UsbCameraConnection";

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final int KANDAO_CAMERA_VENDOR_ID = 0x12D1;//KANDAO 0x12D1
    private static final int PRODUCT_UNICORN_ID = 0x4323;
    public final static int SWEEPEA_VENDOR_ID = 0x4A9;
    public final static int SWEEPEA_PRODUCT_ID = 0x331F;


    private UsbManager mManager;
    PendingIntent mPermissionIntent;
    private UsbDevice mDevice;
    private UsbInterface mInterface;
    private UsbDeviceConnection mDeviceConnection;
    private boolean mConnected = false;
    private IUsbClient mUsbClient = null;
    private Context mContext;
    private IAvailabilityCallback mAvailabilityCallback = null;

    public UsbCameraConnection(Context context) {
        mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mContext = context;
        registerReceiver();
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // Registered as exported so the system's USB attach and detach broadcasts are delivered as
        // well as the app's own permission broadcast.
        mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_EXPORTED);
        int mFlags = 0;
        // From Android 12 a PendingIntent must state its mutability. It is mutable here because
        // UsbManager adds the device and the grant result as extras when it fires the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mFlags |= PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            mFlags |= PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // setPackage makes the permission broadcast explicit, so it goes only to this app.
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()), mFlags);
    }

    public void unregisterReceiver() {
        try {
            // unregisterReceiver throws when the receiver is not registered, for example on a
            // second call; the exception is only logged.
            mContext.unregisterReceiver(mUsbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IClient getCommandClient() {
        // Connects lazily. The result stays null when no camera is found, permission is pending or
        // the claim fails; once permission is granted the receiver connects and later calls get
        // the client.
        if (mUsbClient == null) {
            connectDevice();
            LogU.d(TAG, " mDeviceConnection " + mDeviceConnection + " mInterface " + mInterface);
        }
        return mUsbClient;
    }

    public boolean isConnectd() {
        return mConnected;
    }

    public void connectDevice() {
        LogU.w(TAG, "设备连接! 开始连接:");
        mDevice = findUnicornCameraDevice(mManager);
        if (mDevice == null) {
            LogU.w(TAG, "Can't find camera device!");
            return;
        }
        // The request returns at once. The answer arrives as ACTION_USB_PERMISSION, and the
        // receiver then calls connectDevice again.
        if (!mManager.hasPermission(mDevice)) {
            mManager.requestPermission(mDevice, mPermissionIntent);
            return;
        }

        mInterface = findCameraInterface(mDevice);
        if (mInterface == null) {
            LogU.w(TAG, "Can't find the camera interface!");
            return;
        }
        LogU.w(TAG, "设备连接! enableCameraInterface:");
        // enableCameraInterface first closes any earlier connection and client, so a repeated
        // connect replaces them rather than adding a second one.
        if (enableCameraInterface(mDevice, mInterface)) {
            LogU.d(TAG, "设备连接成功");
            if (mUsbClient == null) {
                LogU.w(TAG, "设备连接! isSweepea:" + KdBaseApp.isSweepea);
                if (KdBaseApp.isSweepea) {
                    // Vendor IN control request (192 = 0xC0: device to host, vendor type, device
                    // recipient), request 1, reading up to 4 bytes within 2000 ms. The result is
                    // only logged; the client is created whatever it returns.
                    int timeout = 2000;
                    byte[] buffer = new byte[4];
                    int requestType = 192;
                    int request = 1;
                    int index = 0;
                    int value = 0;
                    int result = mDeviceConnection.controlTransfer(requestType, request, index, value, buffer, buffer.length, timeout);
                    LogU.d(TAG, "controlTransfer connectDevice result: " + result);
                    mUsbClient = new SwpUsbClient(mDeviceConnection, mInterface);
                } else {
                    mUsbClient = new UsbClient(mDeviceConnection, mInterface);
                }
                mUsbClient.start();
            }
            if (mAvailabilityCallback != null) {
                mAvailabilityCallback.onCameraAvailable();
            }
        } else {
            if (mAvailabilityCallback != null) {
                mAvailabilityCallback.onCameraUnavailable();
            }
        }
        mConnected = mDeviceConnection != null;
    }


    /**
     * Returns the first attached device that matches either vendor and product pair, or null.
     * getDeviceList has no defined order, so with both cameras attached either may be picked.
     */
    public UsbDevice findUnicornCameraDevice(UsbManager manager) {
        if (manager != null) {
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (null != device &&
                        ((device.getVendorId() == KANDAO_CAMERA_VENDOR_ID && device.getProductId() == PRODUCT_UNICORN_ID)
                                || (device.getVendorId() == SWEEPEA_VENDOR_ID && device.getProductId() == SWEEPEA_PRODUCT_ID))) {
                    return device;
                }
            }
        }
        return null;
    }

    public void disconnectDevice() {
        if (!mConnected) {
            return;
        }

        // Null arguments run only the teardown half: the interface is released, the connection
        // closed and the client stopped, and nothing is reopened.
        enableCameraInterface(null, null);
        mConnected = false;
        if (mAvailabilityCallback != null) {
            mAvailabilityCallback.onCameraUnavailable();
        }
        LogU.d(TAG, "设备断开");
    }

    public void setAvailabilityCallback(IAvailabilityCallback callback) {
        mAvailabilityCallback = callback;
    }

    /**
     * Tears down any existing connection, then opens usbDevice and claims intf. Returns true only
     * when a claimed connection is stored in mDeviceConnection and mInterface; on failure any
     * client still present is stopped and cleared.
     */
    private boolean enableCameraInterface(UsbDevice usbDevice, UsbInterface intf) {
        LogU.d(TAG, " usbDevice " + usbDevice + " intf " + intf);
        if (mDeviceConnection != null) {
            if (mInterface != null) {
                mDeviceConnection.releaseInterface(mInterface);
                mInterface = null;
            }
            mDeviceConnection.close();
            mDeviceConnection = null;
            if (mUsbClient != null) {
                mUsbClient.stop();
                mUsbClient.disConnect();
                mUsbClient = null;
            }
        }

        if (usbDevice != null && intf != null && mManager.hasPermission(usbDevice)) {
            UsbDeviceConnection connection = mManager.openDevice(usbDevice);
            if (connection != null) {
                LogU.d(TAG, "Open Camera Device succeeded!");
                int i = 0;
                do {
                    // force true asks Android to detach a kernel driver bound to the interface.
                    // Three attempts are made, each failure followed by a 100 ms sleep, so a claim
                    // that never succeeds costs about 300 ms.
                    if (connection.claimInterface(intf, true)) {
                        LogU.d(TAG, "Claim interface succeeded!");
                        mDeviceConnection = connection;
                        mInterface = intf;
                        break;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (++i < 3);

                if (mDeviceConnection == null) {
                    LogU.w(TAG, "Claim interface failed!");
                    connection.close();
                }
            } else {
                LogU.d(TAG, "Open Camera device failed!");
            }
        } else {
            // Reached when an argument is null or permission is missing; for the nulls from
            // disconnectDevice nothing is requested.
            requestDevicePermission(usbDevice);
        }

        if (mDeviceConnection == null) {
            if (mUsbClient != null) {
                mUsbClient.stop();
                mUsbClient = null;
            }

            return false;
        }

        return true;
    }

    /**
     * 申请权限
     */
    private boolean requestDevicePermission(UsbDevice usbDevice) {
        if (usbDevice != null) {
            if (!mManager.hasPermission(usbDevice)) {
                mManager.requestPermission(usbDevice, mPermissionIntent);
            }

            return true;
        }

        return false;
    }

    private UsbInterface findCameraInterface(UsbDevice device) {
        int i = 0;
        while (i < device.getInterfaceCount()) {
            UsbInterface intf = device.getInterface(i);
            // Scans interfaces in index order and returns the first accepted one. Class 0xFF with
            // subclass 0xF0 counts only on alternate setting 1; class and subclass both 255 count
            // on any setting.
            if ((intf.getInterfaceClass() == 0xFF)
                    && (intf.getInterfaceSubclass() == 0xF0)) {
                LogU.d(TAG, "Found camera interface " + intf);
                if (intf.getAlternateSetting() == 1) { //has two interfaces to handle
                    return intf;
                }
            } else if (intf.getInterfaceClass() == 255 && intf.getInterfaceSubclass() == 255) {
                return intf;
            }
            i++;
        }
        return null;
    }

    public interface IAvailabilityCallback {
        void onCameraAvailable();

        void onCameraUnavailable();
    }

    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogU.d(TAG, "mUsbReceiver " + action);
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            LogU.d(TAG, "permission for device " + device);
                            // connectDevice searches the device list again rather than using the
                            // intent's device, so it picks the first matching camera it finds.
                            connectDevice();
                        }
                    } else {
                        LogU.d(TAG, "permission denied for device " + device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                LogU.d(TAG, "permission for device ACTION_USB_DEVICE_ATTACHED");
                // Fires for any USB device; connectDevice filters by vendor and product ID and may
                // ask for permission.
                connectDevice();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                String device_name = device.getDeviceName();
                // Teardown happens only when the stored mDevice matches, compared here against the
                // detached device's name; other detaches are ignored.
                if (mDevice != null && mDevice.equals(device_name)) {
                    disconnectDevice();
                    LogU.d(TAG, "Camera interface removed");
                }
            }
        }
    };

}
