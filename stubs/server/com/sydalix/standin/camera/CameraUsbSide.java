package com.sydalix.standin.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera's USB side (a device), on the host's USB shadows (Robolectric's
 * UsbManager, plus {@link ShadowUsbCameraLink} for the bulk transfers the stock shadow does not
 * carry): the same camera as {@link CameraStandIn}, plugged in as a USB device with the ids the
 * app's device filter names (res/xml/device_filter.xml) and one vendor interface (class 0xFF,
 * subclass 0xFF) with a bulk IN and a bulk OUT endpoint.
 *
 * <p>A Unicorn camera's USB function carries the packets of its command port (8-byte header: int
 * size, short session, byte flags, byte type, in native order, then the OSC JSON), so the bytes the
 * app writes to the OUT endpoint go to the camera's command port and its answers come back on the
 * IN endpoint; a read the camera has nothing for times out as a bulk read does (-1). A Rhino
 * camera speaks its own packets over them ({@link CameraRhinoProtocol}).
 */
public class CameraUsbSide {

    public static final int UNICORN_VENDOR_ID = 0x12d1;
    public static final int UNICORN_PRODUCT_ID = 0x4323;
    public static final int RHINO_VENDOR_ID = 0x4255;
    public static final int RHINO_PRODUCT_ID = 0x0001;

    /** The plugged-in sides by their endpoints, for the connection shadow. */
    private static final Map<UsbEndpoint, CameraUsbSide> PLUGGED = new ConcurrentHashMap<>();

    private final CameraStandIn mCamera;
    private final UsbDevice mDevice;
    private final UsbEndpoint mIn = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
    private final UsbEndpoint mOut = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
    /** The Rhino protocol, or null for a Unicorn camera (its command port's packets). */
    private final CameraRhinoProtocol mRhino;
    private Socket mLink;
    private InputStream mLinkIn;
    private OutputStream mLinkOut;

    private CameraUsbSide(CameraStandIn camera, int vendorId, int productId, CameraRhinoProtocol rhino) {
        mCamera = camera;
        mRhino = rhino;
        UsbInterface vendorInterface = new UsbInterface(0, 0, "camera", 0xFF, 0xFF, 0);
        vendorInterface.setEndpoints(new UsbEndpoint[]{mIn, mOut});
        UsbConfiguration configuration = new UsbConfiguration(1, "camera", 0x80, 250);
        configuration.setInterfaces(new UsbInterface[]{vendorInterface});
        mDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "Stand-in",
                camera.model, "1.0", new UsbConfiguration[]{configuration}, camera.serialNumber,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return mCamera.serialNumber;
                    }
                });
    }

    /** A Unicorn camera on USB: the camera's command port over its bulk endpoints. */
    public static CameraUsbSide unicorn(CameraStandIn camera) {
        return new CameraUsbSide(camera, UNICORN_VENDOR_ID, UNICORN_PRODUCT_ID, null);
    }

    /** A Rhino camera on USB: its own protocol over its bulk endpoints. */
    public static CameraUsbSide rhino(CameraStandIn camera) {
        return new CameraUsbSide(camera, RHINO_VENDOR_ID, RHINO_PRODUCT_ID, new CameraRhinoProtocol(camera));
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    /**
     * Plugs the camera in (the user allows the app to use it, as the attach dialog asks); returns
     * the intent Android starts the app's USB activity with.
     */
    public Intent plugIn() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowUsbManager usb = Shadow.extract(app.getSystemService(Context.USB_SERVICE));
        usb.addOrUpdateUsbDevice(mDevice, true);
        PLUGGED.put(mIn, this);
        PLUGGED.put(mOut, this);
        return new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, mDevice);
    }

    /** Unplugs the camera: its link ends. */
    public synchronized void unplug() {
        PLUGGED.remove(mIn);
        PLUGGED.remove(mOut);
        ShadowUsbManager usb = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
        usb.removeUsbDevice(mDevice);
        closeLink();
    }

    /** The plugged-in camera an endpoint belongs to, or null. */
    static CameraUsbSide of(UsbEndpoint endpoint) {
        return endpoint == null ? null : PLUGGED.get(endpoint);
    }

    /**
     * A bulk transfer on one of the camera's endpoints: OUT takes the app's bytes, IN gives what
     * the camera has sent (waiting at most the timeout). Returns the bytes moved, or -1.
     */
    int transfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        try {
            if (mRhino != null) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    mRhino.received(buffer, offset, length);
                    return length;
                }
                return mRhino.send(buffer, offset, length, Math.max(1, timeout));
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                link().write(buffer, offset, length);
                mLinkOut.flush();
                return length;
            }
            InputStream in = linkIn();
            mLink.setSoTimeout(Math.max(1, timeout));
            int read = in.read(buffer, offset, length);
            return read < 0 ? -1 : read;
        } catch (SocketTimeoutException e) {
            return -1;
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private synchronized OutputStream link() throws IOException {
        if (mLink == null) {
            mLink = new Socket(InetAddress.getByName("127.0.0.1"), mCamera.getCommandPort());
            mLinkIn = mLink.getInputStream();
            mLinkOut = mLink.getOutputStream();
        }
        return mLinkOut;
    }

    private InputStream linkIn() throws IOException {
        link();
        return mLinkIn;
    }

    private synchronized void closeLink() {
        try {
            if (mLink != null) {
                mLink.close();
            }
        } catch (IOException ignored) {
        }
        mLink = null;
    }
}
