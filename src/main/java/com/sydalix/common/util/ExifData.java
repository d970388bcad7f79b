/*
 * Copies a fixed list of EXIF tags from one image file to another and saves them into the
 * destination. The list covers capture times, make and model, exposure settings, focal length and
 * GPS fields.
 */
package com.sydalix.common.util;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * 图片 EXIF 信息的复制（编辑导出后保留原图的拍摄信息）
 */
public class ExifData {

    private static final String TAG = ExifData.class.getSimpleName();

    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_SOFTWARE,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY,
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE, ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
    };

    public static void copyExifData(String srcPath, String dstPath) {
        try {
            ExifInterface src = new ExifInterface(srcPath);
            ExifInterface dst = new ExifInterface(dstPath);
            for (String tag : TAGS) {
                String value = src.getAttribute(tag);
                // Tags absent from the source are skipped, so the destination keeps its own value
                // for them.
                if (value != null) {
                    dst.setAttribute(tag, value);
                }
            }
            // Attributes reach the file only here, after the loop. An IOException before this
            // point leaves the destination unchanged, and any IOException is only logged.
            dst.saveAttributes();
        } catch (IOException e) {
            LogU.e(TAG, "copyExifData " + srcPath + " -> " + dstPath + " " + e);
        }
    }
}
