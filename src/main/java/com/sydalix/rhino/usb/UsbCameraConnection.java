/*
 * Manages the phone's link to one USB device matched by vendor and product id. connectDevice looks
 * the device up, asks the user for permission when needed, opens it, claims its first
 * vendor-specific interface and starts a UsbClient on it. A receiver registered in the constructor
 * resumes that path after a permission reply, runs it again on any attach, and tears the link down
 * when the same device is detached. The connect callback reports the outcome of attempts that end
 * in success or failure. The availability callback fires only when the state changes between
 * connected and not connected.
 */
package com.sydalix.rhino.usb;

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

import com.sydalix.common.util.LogU;

/**
 * The USB link to a Rhino camera (vendor 0x4255, product 0x0001): finds the device, asks for
 * permission, claims its vendor interface and hands out the UsbClient; attach and detach
 * broadcasts make the camera available or unavailable.
 */
public class UsbCameraConnection {

    private static final String TAG = "RhinoUsbConnection";
    /**
     * Action of the permission reply broadcast; the receiver listens for it alongside attach and
     * detach.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    public static final int RHINO_VENDOR_ID = 0x4255;
    public static final int RHINO_PRODUCT_ID = 0x0001;

    public interface IConnectCallback {
        void onConnectSuccess();

        void onConnectFail();
    }

    public interface IAvailabilityCallback {
        void onCameraAvailable();

        void onCameraUnavailable();
    }

    private final Context mContext;
    private final UsbManager mManager;
    private final PendingIntent mPermissionIntent;
    private UsbDevice mDevice;
    private UsbInterface mInterface;
    private UsbDeviceConnection mDeviceConnection;
    private UsbClient mUsbClient;
    private volatile boolean mConnected = false;
    private IConnectCallback mConnectCallback;
    private IAvailabilityCallback mAvailabilityCallback;

    public UsbCameraConnection(Context context) {
        mContext = context;
        mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must state its mutability. It is mutable here because
        // the system adds the device and grant extras to the permission reply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), flags);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // Registered once for the object's lifetime, so attach, detach and permission replies
        // arrive even before connectDevice is called.
        context.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public void setConnectCallback(IConnectCallback callback) {
        mConnectCallback = callback;
    }

    public void setAvailabilityCallback(IAvailabilityCallback callback) {
        mAvailabilityCallback = callback;
    }

    public boolean isConnectd() {
        return mConnected;
    }

    public UsbClient getUsbClient() {
        return mUsbClient;
    }

    /**
     * Opens the Rhino device if one is attached; without permission it asks first and connects
     * from the permission broadcast.
     */
    public void connectDevice() {
        // A repeated call while connected reports success again without reopening the device.
        if (mConnected) {
            notifyConnect(true);
            return;
        }
        mDevice = findRhinoDevice();
        if (mDevice == null) {
            LogU.w(TAG, "no Rhino camera attached");
            notifyConnect(false);
            return;
        }
        if (!mManager.hasPermission(mDevice)) {
            mManager.requestPermission(mDevice, mPermissionIntent);
            // No callback fires here. The permission broadcast calls connectDevice again when
            // permission is granted, or reports failure when it is refused.
            return;
        }
        mInterface = findCameraInterface(mDevice);
        // Opening is skipped when the device has no vendor interface, and that counts as a failure
        // just like a failed open or claim.
        UsbDeviceConnection connection = mInterface == null ? null : mManager.openDevice(mDevice);
        // claimInterface with force set to true detaches any kernel driver bound to the interface.
        // A connection whose claim fails is closed, so the device is not left open.
        if (connection == null || !connection.claimInterface(mInterface, true)) {
            if (connection != null) {
                connection.close();
            }
            notifyConnect(false);
            return;
        }
        mDeviceConnection = connection;
        mUsbClient = new UsbClient(connection, mInterface);
        mUsbClient.start();
        // mConnected is set only after the client's threads have started. Success is reported
        // before availability.
        mConnected = true;
        notifyConnect(true);
        if (mAvailabilityCallback != null) {
            mAvailabilityCallback.onCameraAvailable();
        }
    }

    public void disconnectDevice() {
        if (mUsbClient != null) {
            mUsbClient.stop();
            mUsbClient = null;
        }
        if (mDeviceConnection != null) {
            // The interface is released before the connection is closed, undoing the claim made in
            // connectDevice.
            mDeviceConnection.releaseInterface(mInterface);
            mDeviceConnection.close();
            mDeviceConnection = null;
        }
        // Unavailability is reported only when a connection had been made, so a repeated
        // disconnect, or the detach of a device that was never connected, stays silent.
        if (mConnected) {
            mConnected = false;
            if (mAvailabilityCallback != null) {
                mAvailabilityCallback.onCameraUnavailable();
            }
        }
    }

    private void notifyConnect(boolean success) {
        if (mConnectCallback != null) {
            if (success) {
                mConnectCallback.onConnectSuccess();
            } else {
                mConnectCallback.onConnectFail();
            }
        }
    }

    /**
     * Returns the first attached device with both ids, or null when there is none or the system
     * gave no UsbManager.
     */
    private UsbDevice findRhinoDevice() {
        if (mManager == null) {
            return null;
        }
        for (UsbDevice device : mManager.getDeviceList().values()) {
            if (device.getVendorId() == RHINO_VENDOR_ID && device.getProductId() == RHINO_PRODUCT_ID) {
                return device;
            }
        }
        return null;
    }

    /**
     * The vendor-specific interface (class 0xFF) that carries the bulk endpoints.
     */
    private UsbInterface findCameraInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == 0xFF) {
                return intf;
            }
        }
        return null;
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only used on detach, to check that the detached device is the one this object found.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connectDevice();
                } else {
                    notifyConnect(false);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // Every attach runs connectDevice, so attaching some other device while no Rhino
                // is present reports a failed connect.
                connectDevice();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Matched by device name, the path the system gives each attached device.
                if (device != null && mDevice != null && device.getDeviceName().equals(mDevice.getDeviceName())) {
                    disconnectDevice();
                }
            }
        }
    };
}
