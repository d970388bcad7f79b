package com.sydalix.standin.camera;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the camera's Bluetooth LE side (a device), on the host's Bluetooth shadows
 * (Robolectric's BluetoothAdapter, LE scanner, device and GATT): the same camera as
 * {@link CameraStandIn}, advertising under its hotspot's name with its service 0x181C, so an LE
 * scan finds it; a GATT connection to it is answered, and its service holds the device record
 * (characteristic 0x2A29) the app reads to learn the camera's hotspot: prefix, serial number,
 * activation key, hotspot name and password, firmware version and activation state, 64 bytes
 * DES-encrypted (ECB, no padding) with the key the app's CamActivateBeanFromBle decrypts with.
 * The record is computed from the camera's state when the app connects.
 */
public class CameraBleSide {

    public static final UUID SERVICE = UUID.fromString("0000181C-0000-1000-8000-00805F9B34FB");
    public static final UUID DEVICE_RECORD = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    /** The key the app's CamActivateBeanFromBle reads the device record with. */
    private static final byte[] RECORD_KEY = "KEY_HERE".getBytes(StandardCharsets.US_ASCII);

    private final CameraStandIn mCamera;
    /** The camera's hotspot (its Wi-Fi side's network), whose name the camera also advertises under. */
    public final String hotspotName;
    public final String hotspotPassword;
    public final String address;
    /** Whether the camera reports itself activated. */
    public volatile boolean activated = true;
    /** How many GATT connections the app has opened to the camera. */
    public volatile int connections;

    public CameraBleSide(CameraStandIn camera, String hotspotName, String hotspotPassword, String address) {
        mCamera = camera;
        this.hotspotName = hotspotName;
        this.hotspotPassword = hotspotPassword;
        this.address = address;
    }

    /**
     * Starts advertising: scans the app runs from now on find the camera (and one running now hears
     * it), and a GATT connection to it is answered.
     */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(hotspotName);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::connected);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -45,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The advertisement: flags, the 16-bit service 0x181C and the complete local name. */
    private byte[] advertisement() {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        adv.write(new byte[]{3, 0x03, 0x1C, 0x18}, 0, 4);
        byte[] name = hotspotName.getBytes(StandardCharsets.UTF_8);
        adv.write(name.length + 1);
        adv.write(0x09);
        adv.write(name, 0, name.length);
        return adv.toByteArray();
    }

    /** The app opened a GATT connection: the camera's service is there to discover, and the link comes up. */
    private void connected(BluetoothGatt gatt) {
        connections++;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic record = new BluetoothGattCharacteristic(DEVICE_RECORD,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        record.setValue(deviceRecord());
        service.addCharacteristic(record);
        shadowGatt.addDiscoverableService(service);
        // the link comes up a moment after the app asked for it, as a device answers
        new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(address));
    }

    /** The 64-byte device record, encrypted. */
    byte[] deviceRecord() {
        byte[] plain = new byte[64];
        int at = 0;
        at = put(plain, at, "KDQ3", 4);
        at = put(plain, at, mCamera.serialNumber, 12);
        at = put(plain, at, "ACT-" + mCamera.serialNumber, 16);
        at = put(plain, at, hotspotName, 16);
        at = put(plain, at, hotspotPassword, 8);
        int version = versionNumber(mCamera.firmwareVersion);
        for (int i = 0; i < 4; i++) {
            plain[at++] = (byte) (version >> (8 * i));
        }
        plain[at] = (byte) (activated ? 1 : 0);
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(RECORD_KEY, "DES"));
            return des.doFinal(plain);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the text into a field of the given length (zero-filled); a longer text does not fit the record. */
    private static int put(byte[] record, int at, String text, int length) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > length) {
            throw new IllegalStateException("'" + text + "' is longer than the record's " + length + " bytes");
        }
        System.arraycopy(bytes, 0, record, at, bytes.length);
        return at + length;
    }

    /** The firmware version as a number, two decimal digits a part after the first (1.2.4.0 = 1020400). */
    private static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 4; i++) {
            number = number * 100 + (i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0);
        }
        return number;
    }
}
