/*
 * Finds camera-like devices on this device's local IPv4 subnet by sending an HTTP GET to
 * /osc/_info on the other host addresses and turning each 200 JSON reply into a DeviceInfo.
 * scanCamera gets the device's own address from getIPAddress and uses getAllIp and getLocAddrIndex
 * to expand it into the neighbours .1 to .254. It probes them in parallel on a thread pool and
 * blocks until every probe ends. loadDeviceSn sends the same probe to one known address.
 * DeviceInfo and BleDeviceInfo are Parcelable records whose write and read orders must stay in
 * step.
 */
package com.sydalix.common.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanDeviceTool {
    private static final String TAG = ScanDeviceTool.class.getName();
    private static final int CORE_POOL_SIZE = 1;
    /**
     * Upper thread bound for the probe pool. With a one-slot queue nearly every probe gets its own
     * thread, and the at most 254 addresses a /24 subnet yields stay below this cap.
     */
    private static final int MAX_IMUM_POOL_SIZE = 255;
    /**
     * Created anew and shut down by each scanCamera call; only that call uses it.
     */
    private ThreadPoolExecutor mExecutor;
    private String mLocAddress;
    /**
     * This device's own address, which is left out of the probe list.
     */
    private String mDevAddress;
    /**
     * Shared result list. Probe threads append to it under its own lock, and scanCamera returns
     * this same instance, so the next scan clears what an earlier caller received.
     */
    private List<DeviceInfo> mListDevice = new ArrayList<>();

    /**
     * Blocks the calling thread until every probe has finished, then returns the devices found, or
     * null when the device has no usable IPv4 address. Results are ordered by reply timing, not by
     * address.
     */
    public List<DeviceInfo> scanCamera(Context context) {
        mListDevice.clear();
        List<String> ipList = getAllIp(context);
        if (ipList == null || ipList.size() <= 0) {
            LogU.i(TAG, "scanCamera not ip");
            return null;
        }

        LogU.i(TAG, "scanCamera has ip");
        // Core size 1 with a queue of one: the first task runs on the core thread, the second
        // waits in the queue, and each later task forces a new thread, so the probes run almost
        // all at once. Idle extra threads end after 3 s.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_IMUM_POOL_SIZE, 3000, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(1));
        for (final String availableIp : ipList) {
            if (availableIp == null) {
                continue;
            }
            // Entries that NetworkUtil.isIP rejects are dropped before any thread is used.
            if (!NetworkUtil.isIP(availableIp)) {
                continue;
            }
            Runnable myrunnable = new Runnable() {
                @Override
                public void run() {
                    String strUrl;
                    String responseStr = "";
                    strUrl = String.format("http://%s/osc/_info", availableIp);
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(strUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        // Connect and read are each bounded. A silent address holds its own thread
                        // for up to 10 s per phase; because probes run in parallel, the whole scan
                        // does not add these waits together.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setRequestMethod("GET");
                        int responseCode = connection.getResponseCode();
                        LogU.i(TAG, "scanCamera has ip responseCode=" + responseCode);
                        // Only a 200 reply is parsed. Any other code or an exception leaves the
                        // address out of the results.
                        if (responseCode == 200) {
                            InputStream inputstream = connection.getInputStream();
                            responseStr = FileUtil.inputStreamToString(inputstream);
                            if (responseStr != null) {
                                DeviceInfo deviceInfo = parseDeviceInfo(responseStr, availableIp);
                                // parseDeviceInfo returns null for a body that is not JSON, so
                                // such hosts are skipped.
                                if (deviceInfo != null) {
                                    // 多个扫描线程同时写入结果列表
                                    synchronized (mListDevice) {
                                        mListDevice.add(deviceInfo);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            };
            mExecutor.execute(myrunnable);
        }
        // shutdown lets queued probes finish but accepts no new ones; without it, isTerminated
        // below would never become true.
        mExecutor.shutdown();

        // Polls once a second instead of waiting on the executor, so the return can lag the last
        // probe by up to a second.
        while (true) {
            try {
                if (mExecutor.isTerminated()) {
                    break;
                }
            } catch (Exception e) {
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return mListDevice;
    }

    /**
     * Sends the same request as scanCamera, but to one address on the calling thread and with a 5
     * s connect limit. Never returns null: a failure, a non-200 reply or a non-JSON body yields an
     * empty DeviceInfo with all fields unset, so callers should check sn or Ip, not null.
     */
    public static DeviceInfo loadDeviceSn(String devIp) {
        String responseStr = "";
        String strUrl = String.format("http://%s/osc/_info", devIp);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            LogU.i(TAG, "scanEgoCamera has ip responseCode=" + responseCode);
            if (responseCode == 200) {
                InputStream inputstream = connection.getInputStream();
                responseStr = FileUtil.inputStreamToString(inputstream);
                if (responseStr != null) {
                    DeviceInfo deviceInfo = parseDeviceInfo(responseStr, devIp);
                    if (deviceInfo != null) {
                        return deviceInfo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new DeviceInfo();
    }

    /**
     * Builds a DeviceInfo from the /osc/_info JSON body. Missing keys leave the field defaults,
     * and an absent or empty serialNumber makes the address serve as sn. Returns null if the body
     * does not parse as a JSON object.
     */
    private static DeviceInfo parseDeviceInfo(String responseStr, String devIp) {
        DeviceInfo deviceInfo = null;
        if (responseStr != null) {
            JSONObject json;
            try {
                json = new JSONObject(responseStr);
                deviceInfo = new DeviceInfo();
                if (json.has("model")) {
                    deviceInfo.model = json.optString("model");
                }
                if (json.has("serialNumber")) {
                    deviceInfo.sn = json.optString("serialNumber");
                }
                deviceInfo.Ip = devIp;
                if (TextUtils.isEmpty(deviceInfo.sn)) {
                    deviceInfo.sn = devIp;
                }
                if (json.has("_monopolize")) {
                    deviceInfo.monopolize = json.optBoolean("_monopolize");
                }
                if (json.has("_calibarationData")) {
                    deviceInfo.calibration = json.optString("_calibarationData");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceInfo;
    }

    private List<String> getAllIp(Context context) {
        List<String> records = new ArrayList<>();
        mDevAddress = getIPAddress(context);
        if (!NetworkUtil.isIP(mDevAddress)) {
            return null;
        }

        mLocAddress = getLocAddrIndex(mDevAddress);
        // Host numbers 0 and 255 are skipped as the /24 network and broadcast addresses.
        for (int i = 1; i < 255; i++) {
            String ip = mLocAddress + i;
            if (!ip.equals(mDevAddress)) {
                records.add(ip);
            }
        }
        return records;
    }

    /**
     * Static form of the same expansion for a given address; it touches no instance state.
     */
    public static List<String> getAllIp(String devAddress) {
        List<String> records = new ArrayList<>();
        if (!NetworkUtil.isIP(devAddress)) {
            return null;
        }

        String locAddress = getLocAddrIndex(devAddress);
        for (int i = 1; i < 255; i++) {
            String ip = locAddress + i;
            if (!ip.equals(devAddress)) {
                records.add(ip);
            }
        }
        return records;
    }

    /**
     * Returns this device's IPv4 address as text, or null when offline or on a network type other
     * than mobile or Wi-Fi. On mobile it takes the first non-loopback IPv4 address in interface
     * enumeration order, whichever interface holds it.
     */
    public static String getIPAddress(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) { // 当前使用2G/3G/4G网络
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) { // 当前使用无线网络
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo gives the address packed in an int; see intIP2StringIP for the byte
                // order.
                String ipAddress = intIP2StringIP(wifiInfo.getIpAddress());// 必须转化为String类型的
                return ipAddress;
            }
        }
        return null;
    }

    /**
     * Returns the first non-loopback IPv4 address of the named interface, or of any interface when
     * the name is empty or not found. Returns an empty string, not null, when none exists or the
     * lookup fails.
     */
    public static String getWifiApAddress(String pName) {
        try {
            NetworkInterface networkInterface = null;
            if (!TextUtils.isEmpty(pName)) {
                networkInterface = NetworkInterface.getByName(pName);
            }
            if (networkInterface != null) {
                for (Enumeration<InetAddress> ips = networkInterface.getInetAddresses(); ips.hasMoreElements(); ) {
                    InetAddress address = ips.nextElement();
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            } else {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Unpacks an int whose lowest byte is the first octet. Example: 0x0501A8C0 gives 192.168.1.5.
     * Masking with 0xFF after each shift drops the sign bits that the arithmetic shift copies in
     * for negative values.
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Adds no fields or behaviour to DeviceInfo.
     */
    public static class EmptyDeviceInfo extends DeviceInfo {
    }

    private static String getLocAddrIndex(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        int lastPoint = str.lastIndexOf(".");
        return str.substring(0, lastPoint + 1);
    }

    /**
     * Result record for one device. Its fields are public and are written directly by
     * parseDeviceInfo and the BleDeviceInfo constructors.
     */
    public static class DeviceInfo implements Parcelable {

        public String sn = null;
        public String Ip = null;
        public String model = null;
        public String deviceType = null;
        public boolean monopolize = false;
        public String calibration;

        public DeviceInfo() {
        }

        // Parcelable start
        protected DeviceInfo(Parcel in) {
            sn = in.readString();
            Ip = in.readString();
            model = in.readString();
            deviceType = in.readString();
            // The boolean travels as one byte: 1 for true, 0 for false.
            monopolize = in.readByte() != 0;
            calibration = in.readString();
        }

        public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
            @Override
            public DeviceInfo createFromParcel(Parcel in) {
                return new DeviceInfo(in);
            }

            @Override
            public DeviceInfo[] newArray(int size) {
                return new DeviceInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "DeviceInfo{" +
                    "sn=" + sn +
                    ", Ip=" + Ip +
                    ", model=" + model +
                    ", deviceType=" + deviceType +
                    ", monopolize=" + monopolize +
                    ", calibration=" + calibration +
                    "}";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(sn);
            parcel.writeString(Ip);
            parcel.writeString(model);
            parcel.writeString(deviceType);
            parcel.writeByte((byte) (monopolize ? 1 : 0));
            parcel.writeString(calibration);
        }

        /**
         * Fills an existing object from a parcel in the same order as the Parcel constructor.
         * BleDeviceInfo calls it before reading its own fields.
         */
        public void readFromParcel(Parcel parcel) {
            sn = parcel.readString();
            Ip = parcel.readString();
            model = parcel.readString();
            deviceType = parcel.readString();
            monopolize = parcel.readByte() != 0;
            calibration = parcel.readString();
        }
        // Parcelable end
    }

    /**
     * Device record built from a Bluetooth scan or from supplied credentials. Each constructor
     * that takes a name copies it into name, model and ssid.
     */
    public static class BleDeviceInfo extends DeviceInfo {

        public String name;
        public BluetoothDevice bleDevice;
        public String version;
        public String ssid;
        public String pwd;
        public int serverVersionCode;

        public BleDeviceInfo() {
        }

        public BleDeviceInfo(String name, BluetoothDevice device) {
            this.ssid = name;
            this.name = name;
            this.model = name;
            bleDevice = device;
        }

        public BleDeviceInfo(String name, String deviceType, BluetoothDevice device) {
            this.ssid = name;
            this.name = name;
            this.model = name;
            this.deviceType = deviceType;
            bleDevice = device;
        }

        public BleDeviceInfo(String name, String pwd, String deviceType) {
            this.name = name;
            this.model = name;
            this.deviceType = deviceType;
            this.ssid = name;
            this.pwd = pwd;
        }

        public BleDeviceInfo(String name, String pwd, String deviceType, String sn) {
            this.name = name;
            this.model = name;
            this.deviceType = deviceType;
            this.ssid = name;
            this.pwd = pwd;
            this.sn = sn;
        }

        public BleDeviceInfo(String name, String pwd) {
            this.name = name;
            this.model = name;
            this.ssid = name;
            this.pwd = pwd;
        }

        /**
         * Hides the base CREATOR, so unparcelling through this type rebuilds a BleDeviceInfo with
         * its extra fields.
         */
        public static final Creator<BleDeviceInfo> CREATOR = new Creator<BleDeviceInfo>() {
            @Override
            public BleDeviceInfo createFromParcel(Parcel in) {
                return new BleDeviceInfo(in);
            }

            @Override
            public BleDeviceInfo[] newArray(int size) {
                return new BleDeviceInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "BleDeviceInfo{" +
                    "name='" + name + '\'' +
                    ", model='" + model + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", ssid='" + ssid + '\'' +
                    ", pwd='" + pwd + '\'' +
                    ", sn='" + sn + '\'' +
                    ", version='" + version + '\'' +
                    ", serverVersionCode='" + serverVersionCode + '\'' +
                    ", bleDevice='" + bleDevice + '\'' +
                    '}';
        }

        /**
         * Base fields come first, then name, bleDevice, ssid and pwd. version and
         * serverVersionCode are not written, so they return to their defaults after a round trip.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeString(name);
            parcel.writeParcelable(bleDevice, i);
            parcel.writeString(ssid);
            parcel.writeString(pwd);
        }

        public void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
            name = parcel.readString();
            bleDevice = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
            ssid = parcel.readString();
            pwd = parcel.readString();
        }

        /**
         * The base constructor consumes the base fields first, leaving the parcel positioned at
         * name.
         */
        protected BleDeviceInfo(Parcel in) {
            super(in);
            name = in.readString();
            bleDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
            ssid = in.readString();
            pwd = in.readString();
        }
    }
}
