/*
 * Builds analytics events as an event id plus a map of string keys to values, taking all names
 * from IFillingPointAttributes, and passes each pair to the private reportPointToUmeng method.
 * Each public method fixes the event id or the keys for one kind of action: a parameter click,
 * time spent on a page or shooting mode, a download, a delete or a share.
 */
package com.sydalix.qoocam.model.util;

import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.LogU;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点相关工具类
 */

public class FillingPointUtil implements IFillingPointAttributes {
    
    /**
     * 参数点击
     */
    public static void addClickPoint(String eventID, String key, Object value) {
        // The log line is written before the map is built, even for null keys or values.
        LogU.i("addPoint=eventID="+eventID+"==key="+key+"===value="+value);
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        reportPointToUmeng(eventID, map);
    }

    /**
     * 页面停留
     */
    public static void addStayPoint(String eventID, int iDuration) {
        Map<String, Object> map = new HashMap<>();
        // The duration arrives in seconds and is converted by ConvertTools.secondsToHours before
        // it is stored.
        map.put(KEY_DURATION, ConvertTools.secondsToHours(iDuration));
        reportPointToUmeng(eventID, map);
    }
    /**
     * 拍摄模式 页面停留
     */
    public static void addStayPointForShootMode(String shootMode, int iDuration) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_DURATION, ConvertTools.secondsToHours(iDuration));
        map.put(KEY_MODE_NAME, shootMode);
        reportPointToUmeng(EVENT_MODE_STAY, map);
    }

    /**
     * 获取参属，并处理
     */
    public static void addPointForCameraParameters(int iPropertyId, Object value) {
        // Only six property ids map to a parameter key; any other id leaves key null, and then
        // nothing is reported, as with a null value.
        String key = null;
        switch (iPropertyId) {
            case 55329:
                key = IFillingPointAttributes.VALUE_FORMAT_TYPE;
                break;
            case 55313:
                key = IFillingPointAttributes.VALUE_WB_TYPE;
                break;
            case 55324:
                key = IFillingPointAttributes.VALUE_EXPO_TYPE;
                break;
            case 54789:
                key = IFillingPointAttributes.VALUE_VIDEO_TYPE;
                break;
            case 55302:
                key = IFillingPointAttributes.VALUE_INTERVAL_TYPE;
                break;
            case 20498:
                key = IFillingPointAttributes.VALUE_SELFTIME_TYPE;
                break;
        }
        if (null != key && null != value) {
            addClickPoint(EVENT_PARA_CLICK, key, value);
        }
    }

    /**
     * 下载停留
     * @param FileType 文件类型
     * @param FileSize 文件大小
     * @param iDuration 时长
     */
    public static void addPointForDownloadMeida(int FileType, long FileSize, int iDuration) {

        // Type 1 means photo; every other value, including 0, counts as video.
        String fileType = (FileType == 1 ? VALUE_MEDIA_PHOTO : VALUE_MEDIA_VIDEO);
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_DURATION, ConvertTools.secondsToHours(iDuration));
        map.put(KEY_FILE_TYPE, fileType);
        // The size is stored as the long it was given, with no unit conversion.
        map.put(KEY_FILE_SIZE, FileSize);
        reportPointToUmeng(EVENT_DOWNLOAD_STAY, map);
    }

    public static void addPointForDelMedia(String eventId, int FileType, int photoCount) {

        // Same photo/video rule as for downloads; photoCount goes under the delete-count key
        // whatever the file type.
        String fileType = (FileType == 1 ? VALUE_MEDIA_PHOTO : VALUE_MEDIA_VIDEO);
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_FILE_TYPE, fileType);
        map.put(KEY_FILE_DEL_COUNT, photoCount);
        reportPointToUmeng(eventId, map);
    }

    // 分享
    public static void addPointForShare(int FileType, boolean is360,String key) {
        String eventId;
        // File type and the panorama flag pick one of four event ids, e.g. FileType 2 with is360
        // true gives the 360 video share event; the button string is the only map entry.
        if ( FileType == 1) {
            if (is360) {
                eventId = EVENT_360PHOTO_SHARE_CLICK;
            } else {
                eventId = EVENT_FLATPHOTO_SHARE_CLICK;
            }
        } else {
            if (is360) {
                eventId = EVENT_360VIDEO_SHARE_CLICK;
            } else {
                eventId = EVENT_FLATVIDEO_SHARE_CLICK;
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_BUTTON_TYPE, key);
        reportPointToUmeng(eventId, map);
    }

    /**
     * 埋点上报，当前为空实现
     *
     * @param eventID 事件id
     * @param map     键值对
     */
    private static void reportPointToUmeng(String eventID, Map<String, Object> map) {
    }
}
