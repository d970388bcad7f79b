/*
 * Manages the USB link to one camera. It looks up a device by fixed vendor and product ids,
 * obtains permission, claims a vendor-specific interface and wraps the opened connection in a
 * KdUsbClient. A broadcast receiver registered in the constructor drives the asynchronous steps: a
 * granted permission or an attached device reruns connectDevice, and detaching the current device
 * runs disConnect. connectDevice records its outcome in connectState, and connect() then either
 * starts the client and reports success to mClientAction or drops the client and reports a
 * disconnect. Claiming and releasing the interface goes through enableCameraInterface, which first
 * releases any earlier connection.
 */
package com.sydalix.unicorn.communicate.usb

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build

import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.unicorn.communicate.base.ConnectState
import com.sydalix.unicorn.communicate.base.IKdCameraConnection
import com.sydalix.unicorn.communicate.base.IKdClient
import com.sydalix.unicorn.communicate.base.IKdClientAction

class KdUsbCameraConnection:IKdCameraConnection {
    var context: Context
    var mClientAction: IKdClientAction? = null
    var mKdClient: IKdClient? = null
    var mPermissionIntent: PendingIntent? = null
    /**
     * Set only by connectDevice once it reaches the interface step; early returns there (no
     * device, no permission, no interface) leave it unchanged.
     */
    var connectState = ConnectState.Disconnected
    private var mDevice: UsbDevice? = null
    private var mInterface: UsbInterface? = null
    private var mDeviceConnection: UsbDeviceConnection? = null
    private val mManager: UsbManager
    private var mUsbReceiver: BroadcastReceiver? = null

    /**
     * Constructor. It is needed to supply us with application context, so that
     * we could enumerate Unicorn USB interface.
     *
     * @param ctx The application context.
     */
    public constructor(ctx: Context) {
        context = ctx
        mManager = ctx.getSystemService(Context.USB_SERVICE) as UsbManager


        mUsbReceiver =
            object : BroadcastReceiver() { // When we got ACTION_USB_PERMISSION intent, try to connect camera.
                // This handles the case when user confirms the permission dialog.
                // This also handles when permission is granted earlier.
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    LogU.d("lzh", "mUsbReceiver $action")
                    if (("com.android.example.USB_PERMISSION" == action)) {
                        synchronized(this) {
                            val usbDevice =
                                intent.getParcelableExtra<UsbDevice?>(UsbManager.EXTRA_DEVICE)
                            // Only a granted result that carries a device continues; connectDevice
                            // then searches the device list again rather than using the device
                            // from the intent.
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (usbDevice != null) {
                                    LogU.d("lzh", "permission for device $usbDevice")
                                    connectDevice()
                                }
                            } else {
                                LogU.d("lzh", "permission denied for device $usbDevice")
                            }
                        }
                    } else if (("android.hardware.usb.action.USB_DEVICE_ATTACHED" == action)) {
                        // Runs for any attached device; connectDevice itself keeps only the camera
                        // with the matching ids.
                        connectDevice()
                    } else if (("android.hardware.usb.action.USB_DEVICE_DETACHED" == action)) {
                        val usbDevice =
                            intent.getParcelableExtra<UsbDevice?>(UsbManager.EXTRA_DEVICE) ?: return
                        val deviceName: String = usbDevice.getDeviceName()
                        // Devices are compared by name, so unplugging other USB devices leaves the
                        // camera connection alone.
                        if (mDevice != null && mDevice!!.deviceName == deviceName) {
                            disConnect()
                            LogU.d("lzh", "Camera interface removed")
                        }
                    }
                }
            }
        // The PendingIntent for permission requests is created in registerReceiver, so this call
        // must come before any connectDevice.
        registerReceiver()
    }


    override fun connect() {
        // connectState must already have been set by connectDevice; connect() does not search for
        // the device itself.
        if (connectState == ConnectState.Connected){
            // Success is reported as soon as client.connect() returns.
            getClient()?.connect()
            mClientAction?.let {
                LogU.d("lzh", "设备连接成功   mClientAction")
                it.connectedSuccess()
            }

        }else{
            mKdClient?.disConnect()
            mKdClient = null

            mClientAction?.let {
                it.clientDisconnect()
            }

        }
    }

    /**
     * Tears down the client, then releases the interface and closes the device connection through
     * enableCameraInterface with null arguments; connectState keeps its value.
     */
    fun disConnect() {
        mKdClient?.disConnect()
        enableCameraInterface(null, null)

        mClientAction?.let {
            it.clientDisconnect()
        }
        LogU.d("lzh", "设备断开")
    }

    /**
     * Builds the client on first use by running connectDevice synchronously; if that ends early,
     * for example while waiting for permission, mKdClient stays null and the non-null assertion
     * throws.
     */
    override fun getClient():IKdClient{
        if (mKdClient == null){
            LogU.d("lzh", "getChient" + Thread.currentThread().getId())
            connectDevice()
        }
        return mKdClient!!
    }

    fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        filter.addAction("com.android.example.USB_PERMISSION")
        filter.priority = 1000

        LogU.d("lzh", "registerReceiver")
        // Registered on the application instance as not exported, so other apps cannot send it
        // broadcasts.
        KdBaseApp.getInstance().registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        // From API 31 on, mutability must be stated; the intent is mutable so the system can add
        // EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED, which the receiver reads.
        if (Build.VERSION.SDK_INT >= 31) {
            flag = flag or PendingIntent.FLAG_MUTABLE
        }
        // The intent names this app's package so the permission result reaches the receiver above.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, Intent("com.android.example.USB_PERMISSION").setPackage(context.packageName), flag)
    }


    fun connectDevice() {
        LogU.w("lzh", "connectDevice")
        // mDevice is replaced on every call, set to null when the camera is absent.
        mDevice = findUnicornCameraDevice(mManager)
        if (mDevice == null) {
            LogU.w("lzh", "Can't find camera device!")
            return
        }
        if (!mManager.hasPermission(mDevice)) {
            mManager.requestPermission(mDevice, mPermissionIntent)
            // Once user has given the permission, we will receive another broadcast
            // ACTION_USB_PERMISSION, where we should connect the device.
            return
        }
        mInterface = findCameraInterface(mDevice!!)
        if (mInterface == null) {
            LogU.w("lzh", "Can't find the camera interface!")
            return
        }
        LogU.d("lzh", "Found camera interface connectDevice")
        // On success the previous client is disconnected before a new KdUsbClient takes over the
        // fresh connection.
        if (enableCameraInterface(mDevice, mInterface)) {
            mKdClient?.disConnect()
            mKdClient = KdUsbClient(mInterface!!, mDeviceConnection!!)
            LogU.d("lzh", "设备连接成功")
            connectState = ConnectState.Connected

        } else {
            LogU.d("lzh", "设备连接不成功")
            connectState = ConnectState.Disconnected
        }
    }

    private fun findUnicornCameraDevice(manager: UsbManager): UsbDevice? {
        return manager.deviceList.values.firstOrNull {
            // Picks the first device with both fixed ids; null entries are skipped.
            it != null && it.vendorId == 4817
                    && it.productId == 17187
        }
    }

    private fun findCameraInterface(device: UsbDevice): UsbInterface? {
        val numUsbInterfaces: Int = device.getInterfaceCount()
        for (i in 0..<numUsbInterfaces) {
            val intf: UsbInterface = device.getInterface(i)
            // 255 is Unicorn defined class.
            // 240 is Unicorn defined subclass.
            // We only have setting 1. We don't use setting 0.
            if (intf.getInterfaceClass() == (255) && intf.getInterfaceSubclass() == (240) && intf.getAlternateSetting() == (1)) {
                return intf
            }
        }
        return null
    }

    /**
     * Always releases and closes any existing connection first, so passing nulls only tears down.
     * Returns true only when the device opens and setInterface succeeds; a failed open, a failed
     * setInterface or missing permission all return false, the last after asking for permission.
     */
    private fun enableCameraInterface(device: UsbDevice?, usbInterface: UsbInterface?): Boolean {
        var connected: Boolean? = null
        if (mDeviceConnection != null) {
            if (mInterface != null) {
                mDeviceConnection!!.releaseInterface(mInterface)
                mInterface = null
            }
            mDeviceConnection!!.close()
            mDeviceConnection = null
        }
        LogU.d("lzh", "enableCameraInterface1111")
        if (device != null && usbInterface != null) {
            LogU.d("lzh", "device!=null&&usbInterface!=null")
            if (mManager.hasPermission(device)) {
                LogU.d("lzh", "enableCameraInterface2222")
                val deviceConnection: UsbDeviceConnection? = mManager.openDevice(device)
                if (deviceConnection != null) {
                    if (deviceConnection.setInterface(usbInterface)) {
                        LogU.d("lzh", "enableCameraInterface3333")
                        connected = true
                        mDeviceConnection = deviceConnection
                        mInterface = usbInterface
                    } else {
                        LogU.d("lzh", "enableCameraInterface44444")
                        connected = false
                        // A connection whose interface could not be set is closed here and never
                        // stored.
                        deviceConnection.close()
                    }
                }
            } else {
                LogU.d("lzh", "enableCameraInterface55555")
                requestDevicePermission(device) // Try enable interface in the permission granted call back.
            }
        }
        // With no connection left, the client built on the old one is disconnected and discarded.
        if (mDeviceConnection == null) {
            mKdClient?.disConnect()
            mKdClient = null
        }
        if (connected != null) {
            return connected
        } else {
            return false
        }
    }

    /**
     * Returns true for any non-null device, whether or not a request was sent; the request is
     * skipped when permission is already held.
     */
    private fun requestDevicePermission(device: UsbDevice?): Boolean {
        if (device != null) {
            if (!mManager.hasPermission(device)) {
                mManager.requestPermission(device, mPermissionIntent)
            }
            return true
        } else {
            return false
        }
    }

}
