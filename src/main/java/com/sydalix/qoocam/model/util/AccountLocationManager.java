/*
 * Fetches the device location through the platform LocationManager and passes each fix or failure
 * to callbacks; it also turns coordinates into an address with Geocoder. startLoad stores the
 * caller's callback and fetches the system service if it is not yet held. It then checks that fine
 * or coarse permission is granted and picks the network provider over GPS. It delivers any cached
 * fix at once, then registers one shared listener for updates. The listener forwards fixes,
 * reports failure when a provider is disabled and re-subscribes when one is enabled. Updates
 * continue until clearAddressCallback or removeLocationUpdatesListener removes the listener.
 */
package com.sydalix.qoocam.model.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.sydalix.qoocam.model.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 地址拉取管理类
 *
 */
public final class AccountLocationManager {
    /**
     * Both limits are passed to every requestLocationUpdates call here, both in startLoad and on
     * provider re-enable, so a change applies to both.
     */
    private static final int MINTIME = 5000;  // 5000 ms
    private static final int MINDISTANCE = 10; // 10m

    /**
     * Extra callbacks, told after addressCallback on every fix or failure; null entries are
     * skipped when notifying.
     */
    private final List<AddressCallback> addressCallbacks = new ArrayList<>();
    /**
     * Primary callback; each startLoad call and setAddressCallback replace it, so only the latest
     * caller is told through it.
     */
    private AddressCallback addressCallback;
    /**
     * Fetched lazily by startLoad or getLastKnownLocation and then kept; stays null if the system
     * service is unavailable.
     */
    private LocationManager locationManager;
    /**
     * One listener instance is used for every registration, so removeUpdates with this same object
     * cancels all of them.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onProviderDisabled(String provider) {
            onFailed();
        }

        // Runs when a provider is turned on, for example after startLoad opened the location
        // settings screen; it does nothing while both permissions are denied.
        @Override
        public void onProviderEnabled(String provider) {
            // 此处为引导开启定位回调
            if (ActivityCompat.checkSelfPermission(Util.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(Util.getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // 重开监听
            locationManager.removeUpdates(locationListener);
            // Removing first leaves a single registration, now on the provider that was just
            // enabled.
            locationManager.requestLocationUpdates(provider, MINTIME, MINDISTANCE, locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onLocationChanged(Location location) {
            onGetLocation(location);
        }
    };

    public AddressCallback getAddressCallback() {
        return addressCallback;
    }

    public void setAddressCallback(AddressCallback callback) {
        addressCallback = callback;
    }

    private void addAddressCallback(AddressCallback callback) {
        addressCallbacks.add(callback);
    }

    public void removeAddressCallback(AddressCallback callback) {
        addressCallbacks.remove(callback);
    }

    /**
     * Stops updates first, then drops every callback; startLoad can be called again afterwards to
     * resume.
     */
    public void clearAddressCallback() {
        removeLocationUpdatesListener();
        addressCallbacks.clear();
        addressCallback = null;
    }

    /**
     * 启动地址拉取
     *
     * @param context  context
     * @param callback 拉取回调
     */
    public void startLoad(Context context, AddressCallback callback) {
        // Set before any check, so even the early failures below reach this callback through
        // onFailed.
        addressCallback = callback;
        if (locationManager == null) {
            // 获取LocationManager系统服务
            locationManager = (LocationManager) Util.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        // getSystemService can return null; failing here keeps the code below from using a null
        // manager.
        if (locationManager == null) {
            onFailed();
            return;
        }
        // 检查权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // Reached only when both fine and coarse permission are denied; either one is enough
            // to continue.
            onFailed();
            return;
        }

        // 设置定位类型
        String locationProvider;
        // Only enabled providers are listed; network wins over GPS when both are on, e.g. [gps,
        // network] selects network.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            // With no enabled provider, the empty string skips the cached-fix read below and the
            // user is sent to the location settings screen.
            locationProvider = "";
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // When locationProvider is empty, the update request below still registers on the network
        // provider, and onProviderEnabled re-subscribes once the user turns a provider on.
        if (!TextUtils.isEmpty(locationProvider)) {
            // 获取最新最新位置
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // A cached fix is handed over right away, so callers can get a result before the first
            // update interval passes.
            if (location != null) {
                // 回调
                onGetLocation(location);
            }
        }
        // 监听位置变化，时间最小间隔时间，距离间隔
        locationManager.requestLocationUpdates(TextUtils.isEmpty(locationProvider)
                        ? LocationManager.NETWORK_PROVIDER : locationProvider, MINTIME,
                MINDISTANCE, locationListener);
    }

    /**
     * Uses Util.getContext() both for the permission check and for any settings launch.
     */
    public void startLoad(AddressCallback callback) {
        startLoad(Util.getContext(), callback);
    }

    /**
     * Reads the cached fix without registering a listener or opening settings; returns null when
     * the service, permission or an enabled provider is missing, or when no fix is cached.
     */
    public Location getLastKnownLocation() {
        if (locationManager == null) {
            // 获取LocationManager系统服务
            locationManager = (LocationManager) Util.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null) {
            return null;
        }

        // 检查权限
        if (ActivityCompat.checkSelfPermission(Util.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(Util.getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        String locationProvider;
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            locationProvider = null;
        }
        if (!TextUtils.isEmpty(locationProvider)) {
            // 获取最新最新位置
            return locationManager.getLastKnownLocation(locationProvider);
        }
        return null;
    }

    /**
     * 获取地址详情
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public Address getAddress(Context context, double latitude, double longitude) {
        // 设置地址地域
        Geocoder gc = new Geocoder(context, Locale.getDefault());
        // Asks for at most one result; an empty list or an IOException during the lookup both
        // leave null, so callers must handle a null Address.
        Address address = null;
        List<Address> locationList;
        try {
            // 获取位置信息
            locationList = gc.getFromLocation(latitude, longitude, 1);
            if (locationList != null && locationList.size() > 0) {
                // 地址信息结构
                address = locationList.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * 移除定位监听
     */
    public void removeLocationUpdatesListener() {
        // 移除定位监听
        if (locationManager != null) {
            // Removes every registration of the shared listener; does nothing before the manager
            // has been fetched.
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * @see AddressCallback#onFailed()
     */
    private void onFailed() {

        // The primary callback is told first, then each list entry in insertion order.
        if (addressCallback != null) {
            addressCallback.onFailed();
        }
        for (AddressCallback callback : addressCallbacks) {
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * @see AddressCallback#onGetLocation(Location)
     */
    private void onGetLocation(Location location) {

        // Same order as onFailed; the same Location object goes to every callback.
        if (addressCallback != null) {
            addressCallback.onGetLocation(location);
        }
        for (AddressCallback callback : addressCallbacks) {
            if (callback != null) {
                callback.onGetLocation(location);
            }
        }
    }

    /**
     * 地址拉取回调
     */
    public interface AddressCallback {

        /**
         * 地址回调
         *
         * @param location 地址位置
         */
        void onGetLocation(Location location);

        /**
         * 拉取失败
         */
        void onFailed();

    }
}
