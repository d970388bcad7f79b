/*
 * Converts GPS coordinates between decimal degrees and the EXIF rational degree/minute/second text
 * stored in image files, and checks whether any location provider is switched on.
 * getLongitudeLatitudeByFile reads the four GPS tags and turns each pair into signed degrees with
 * Dms2D. As a side effect, it records in LocationUtils' static fields whether the GPS tags were
 * present and the file's capture time, taken from getSecondsFromDate. setLongitudeLatitudeToFile
 * writes coordinates back into a file.
 */
package com.sydalix.qoocam.model.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GPSUtil {

    /**
     * True when either the GPS provider or the network provider is enabled; no permission is
     * checked here.
     */
    public static final boolean isGpsOPen(final Context context){
        LocationManager locationmanager =
                 (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled =  locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return (gpsProviderEnabled || networkProviderEnabled);
    }

    /**
     * Parses text such as "22/1,30/1,36/1" with ref N into 22 + 30/60 + 36/3600 = 22.51, and
     * negates the result for ref S or W. Fewer than three comma parts, or a NumberFormatException,
     * gives 0.0.
     */
    private static double Dms2D(String dms_data , String ref){
        double du;
        double fen;
        double miao;
        double dRet = 0.0;
        try {
            String dmsData[] = dms_data.split(",");
            if(dmsData == null || dmsData.length < 3){
                return  dRet;
            }
            dms_data = dmsData[0];
            String result[] = dms_data.split("/");
            du = Double.parseDouble(result[0].trim());
            du /= Double.parseDouble(result[1].trim());

            dms_data = dmsData[1];
            result = dms_data.split("/");
            fen = Double.parseDouble(result[0].trim());
            fen /= Double.parseDouble(result[1].trim());

            dms_data = dmsData[2];
            result = dms_data.split("/");
            miao = Double.parseDouble(result[0].trim());
            miao /= Double.parseDouble(result[1].trim());
            dRet = du + (fen / 60) + (miao / 60 / 60);
            if (ref.equals("S") || ref.equals("W")) {
                dRet = -dRet;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dRet;
    }



    /**
     * Writes absolute values as whole-number rationals and carries the sign in the N/S and E/W ref
     * tags. Fractional seconds are truncated, so 22.51 becomes "22/1,30/1,36/1". An exact 0 gets
     * ref S or W. An IOException is logged and false is returned.
     */
    public static boolean setLongitudeLatitudeToFile(double dLongiture, double dLatitude, String sFilePath){
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(sFilePath);
            String[] latitudes = Location.convert(Math.abs(dLatitude), Location.FORMAT_SECONDS).split(":");
            // Splitting on either '.' or ',' keeps only the whole seconds, whichever decimal
            // separator the formatted text uses. An empty split result falls back to the unsplit
            // text.
            String[] second = latitudes[2].split("[.,]");
            String strSecond = second.length == 0 ? latitudes[2] : second[0];
            String latitude = latitudes[0] + "/1," + latitudes[1] + "/1," + strSecond + "/1";
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, dLatitude > 0 ? "N" : "S");

            String[] longitudes = Location.convert(Math.abs(dLongiture), Location.FORMAT_SECONDS).split(":");
            second = longitudes[2].split("[.,]");
            strSecond = second.length == 0 ? longitudes[2] : second[0];
            String longitude = longitudes[0] + "/1," + longitudes[1] + "/1," + strSecond + "/1";
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, dLongiture > 0 ? "E" : "W");
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 2019:03:15 18:44:07 转换成秒数
     * @param exifFormatDate
     * @return
     */
    public static long getSecondsFromDate(String exifFormatDate){
        // Parses in the device's default time zone and drops milliseconds by integer division.
        // Null, blank or unparsable input yields 0.
        long ret = 0;
        if (exifFormatDate == null || exifFormatDate.trim().equals("")){
            return ret;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        try {
            Date d = sdf.parse(exifFormatDate);
            ret = d.getTime();
            ret /= 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static double[] getLongitudeLatitudeByFile(String sFilePath){
        String longitude = "";
        String longitude_ref = "";
        String latitude = "";
        String latitude_ref = "";
        String dateTime = "";
        ExifInterface exif = null;
        double[] result = {0.0,0.0};  //0 经度 , 1 纬度
        // A null path returns {0.0, 0.0} without touching the LocationUtils fields.
        if (null == sFilePath) return  result;
        try {
            exif = new ExifInterface(sFilePath);
            longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            longitude_ref = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            latitude_ref = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);

            // The shoot time is updated only when the date tag exists; otherwise the value left by
            // an earlier call stays in place.
            if (dateTime != null){
                LocationUtils.mCurFileShootTime = getSecondsFromDate(dateTime);
            }

            // All four tags must be present. If any one is missing, the result stays {0.0, 0.0}
            // and mExistGpsInfo becomes false.
            if (longitude == null || longitude_ref ==null
                    || latitude == null || latitude_ref == null){
                LocationUtils.mExistGpsInfo = false;
                return  result;
            }

            LocationUtils.mExistGpsInfo = true;
            result[0] = Dms2D(longitude,longitude_ref);
            result[1] = Dms2D(latitude,latitude_ref);

        } catch (IOException e) {
            // An IOException from opening the file returns zeros and leaves both LocationUtils
            // fields unchanged.
            e.printStackTrace();
        }
        return  result;
    }
}
