/*
 * Tracks the phone's location and forwards it to the connected camera. openGps checks that a
 * camera is connected and supports GPS, picks the GPS or network provider, pushes the last known
 * fix and then subscribes to updates. Each update passes through setLocation to setGpsForCamera.
 * That method drops repeats and anything within a second of the previous send before it calls
 * camera.setGps. The class also holds static fields that GPSUtil fills with per-file GPS state.
 */
package com.sydalix.qoocam.model.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.SPUtils;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;

import java.util.List;

public class LocationUtils {

    private static volatile LocationUtils uniqueInstance;
    private Context mContext;
    private LocationManager locationManager;
    private String locationProvider = null;
    private Location location = null;
    private String TAG = "LocationUtils";

    /**
     * These two values are passed to requestLocationUpdates as the minimum time between updates in
     * milliseconds and the minimum distance in metres.
     */
    private long mLocationUpdateTimes = 1000;//定位频率
    private long mLocationDistance = 0;//定位距离 0 时表示无论你移动多远我都通知你

    //文件中是否存在经纬度信息
    public static boolean mExistGpsInfo = false;
    //拍摄照片时间戳
    public static long mCurUploadPhotoTime = 0;
    //文件的拍摄时间(秒)
    public static long mCurFileShootTime = 0;
    //是否已开启GPS定位监听
    private boolean mGpsSwitch = false;
    //拍摄照片的经度
    public static double  mCurUploadPhotoLongitude = 0.0;
    //拍摄照片的纬度
    public static double  mCurUploadPhotoLatitude = 0.0;

    /**
     * Last values sent to the camera. They start at 65535, the same value setGpsForCamera uses
     * when no fix is used, so that initial state is not sent until something changes.
     */
    private double tempLat = 65535, tempLon = 65535, tempAlt = 65535;
    /**
     * Time in milliseconds of the last send, used for the one-second throttle.
     */
    private long sendTime = 0;

    private LocationUtils(Context context) {
        mContext = context;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Double-checked locking on the volatile field creates a single instance. The Context from the
     * first call is kept, and Contexts passed in later calls are ignored.
     */
    public static LocationUtils getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (LocationUtils.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new LocationUtils(context);
                }
            }
        }
        return uniqueInstance;
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            showToast("gps 提供发生变化");
        }

        @Override
        public void onProviderEnabled(String provider) {
            showToast("gps 设备已打开");
        }

        @Override
        public void onProviderDisabled(String provider) {
            showToast("gps 设备已关闭");
        }

        @Override
        public void onLocationChanged(Location locationUpdate) {
            setLocation(locationUpdate);
        }
    };


    private void initLocationManager() {
        //获得可用的位置提供器 true:只获取启用的位置提供器，false:获取所有位置提供器
        List<String> providerss = locationManager.getProviders(true);
        // GPS is preferred over network. If neither is enabled, locationProvider is left
        // unchanged, and openGps has already set it to null.
        if (providerss.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providerss.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
    }

    private void setLocation(Location location) {
        this.location = location;
        if (location != null) {
            setGpsForCamera();
        }
    }

    public void openGps() {
        if(mGpsSwitch){
            return;
        }

        if(!checkOpenGps()){
            return;
        }

        // Reset here so that mGpsSwitch below is true only if this call found a provider. A
        // missing permission or provider leaves the switch off, so a later openGps can try again.
        locationProvider = null;
        registerLocationUpdatesListener();
        mGpsSwitch = locationProvider != null;
    }

    public void closeGps() {
        if(!mGpsSwitch){
            return;
        }

        removeLocationUpdatesListener();
        mGpsSwitch = false;
    }


    /**
     * 注册定位监听
     */
    private void registerLocationUpdatesListener() {
      // Returns without registering when neither fine nor coarse location permission is granted,
      // so locationProvider stays null.
      if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        initLocationManager();
        if (locationProvider == null) {
            LogU.w("No location provider found.");
            return;
        }
        // The last known fix, which may be null, is applied at once so the camera can get a
        // position before the first update arrives.
        setLocation(locationManager.getLastKnownLocation(locationProvider));
        locationManager.requestLocationUpdates(locationProvider, mLocationUpdateTimes, mLocationDistance, locationListener);
    }

    /**
     * 取消定位监听
     */
    private void removeLocationUpdatesListener() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The listener is removed only if a provider was registered, and locationProvider is then
        // cleared to match the state openGps expects.
        if (locationManager != null) {
            if (locationProvider != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationProvider = null;
        }
    }

    public void setGpsForCamera() {


        double mLatitude = 65535;
        double mLongitude = 65535;
        double mAltitude = 65535;
        long mtime = 0;

        // Real coordinates are used only when a fix exists and the S_KEY_LOCATION_TAG preference
        // is true. Otherwise all three values stay 65535 and the time stays 0.
        if (location != null && SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false)) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mAltitude = location.getAltitude();
            mtime = location.getTime();
        }

        // An unchanged position is not sent again.
        if (tempAlt == mAltitude && tempLat == mLatitude && tempLon == mLongitude) {
            return;
        }

        // A change within 1000 ms of the previous send is dropped, not queued, and has to wait for
        // the next update.
        if (System.currentTimeMillis() - sendTime < 1000) {
            return;
        }

        if(!checkOpenGps()){
            return;
        }

        // The values are recorded before the camera call, so they count as sent even when no
        // camera object is returned.
        tempLat = mLatitude;
        tempLon = mLongitude;
        tempAlt = mAltitude;
        sendTime = System.currentTimeMillis();
        LogU.i(TAG,"location-gps setGpsForCamera mLatitude:" + mLatitude);

        ICamera camera = CameraManager.getInstance().getCamera();
        if (camera != null) {
            // The command result is ignored.
            camera.setGps(mLatitude, mLongitude, mAltitude, mtime, new ICommandCallBack() {
                @Override
                public void onResult(int type, float progress, Object error) {
                }
            });
        }
    }


    private void showToast(final String msg) {
    }

    private boolean checkOpenGps(){
        if(!CameraManager.getInstance().checkCameraConnect()){
            return false;
        }

        if(!GlobalCameraParameter.getInstance().getSupportFunction().supportGPS){
            return false;
        }

        return true;
    }

    /**
     * Unlike hasLocationPermission, this also requires the GPS or the network provider to be
     * enabled.
     */
    public boolean canGetGps(){
        boolean locationPermission = KdPermissionUtil.Companion.getPermission().checkPermission(mContext,KdPermissionUtil.Companion.getPERMISSIONS_LOCATION());
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); // gps定位可以用
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // 网络定位可以用

        return  locationPermission && (gpsProvider || networkProvider);
    }

    public boolean hasLocationPermission(){
        return KdPermissionUtil.Companion.getPermission().checkPermission(mContext,KdPermissionUtil.Companion.getPERMISSIONS_LOCATION());
    }
}
