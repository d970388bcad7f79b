/*
 * Builds absolute storage paths as static constants, computed once when the class loads. Private
 * paths nest under the app's external files directory, with a Kandao/QooCam subtree for download,
 * upgrade, cache and log folders.
 */
package com.sydalix.common;

import java.io.File;

public class AppConstant {
    /**
     * Evaluated at class load, so the utility's application context must already be set when any
     * constant here is first read.
     */
    public static final File ROOT_DIR = com.blankj.utilcode.util.Utils.getApp().getExternalFilesDir(null);// 应用私有存储根目录
    public static final String ROOT_DIR_PUBLIC = android.os.Environment.getExternalStorageDirectory().getPath();// 公共存储根目录
    public static final String ROOT_DIR_PATH = com.blankj.utilcode.util.Utils.getApp().getExternalFilesDir(null).getAbsolutePath();// 应用私有存储根目录
    public static final String ROOT_DIR_DCIM = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getPath();// 公共DCIM目录
    public static final String ROOT_DIR_DOWNLOADS = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getPath();// 公共DCIM目录
    public static final String ROOT_DIR_QOOCAM = "/QooCam";
    /**
     * Must stay declared after ROOT_DIR_PATH, because static fields initialize in textual order.
     * With root /R this yields /R/Kandao/QooCam.
     */
    public static final String ROOT_DIR_QOOCAM_PRIVATE = AppConstant.ROOT_DIR_PATH + "/Kandao" + ROOT_DIR_QOOCAM;
    public static final String ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE = ROOT_DIR_QOOCAM_PRIVATE + "/Download";
    public static final String ROOT_DIR_TEMP_IMAGE_TO_VIDEO_CONFIG_PRIVATE = ROOT_DIR_QOOCAM_PRIVATE + "/TempImageToVideo";
    public static final String ROOT_DIR_QOOCAM_UPGRADE_PRIVATE = ROOT_DIR_QOOCAM_PRIVATE + "/Upgrade";
    public static final String ROOT_DIR_QOOCAM_TEST_PRIVATE = ROOT_DIR_QOOCAM_PRIVATE + "/Test";
    public static final String ROOT_DIR_QOOCAM_CACHE_PRIVATE = ROOT_DIR_QOOCAM_PRIVATE + "/Cache";
    /**
     * Nests two levels under the QooCam root, for example /R/Kandao/QooCam/Cache/Live.
     */
    public static final String ROOT_DIR_QOOCAM_CACHE_PRIVATE_LIVE = ROOT_DIR_QOOCAM_CACHE_PRIVATE + "/Live";


    public static final String ROOT_DIR_DCIM_PRIVATE = AppConstant.ROOT_DIR_PATH + "/DCIM";
    public static final String ROOT_DIR_TEST_PRIVATE = AppConstant.ROOT_DIR_PATH + "/Test";
    public static final String ROOT_DIR_XEME_PRIVATE = AppConstant.ROOT_DIR_PATH + "/xeme";

    public static final String ROOT_DIR_FEEDBACK_PRIVATE = ROOT_DIR_QOOCAM_PRIVATE + "/feedbacklog";

    /**
     * These names start with a slash so they join a directory constant by plain concatenation.
     */
    public static final String FILE_TEST_KARVA_01 = "/Q360_Karva_01.mp4";
    public static final String FILE_TEST_KARVA_02 = "/Q360_Karva_02.mp4";
    public static final String FILE_TEST_MP4 = "/file_test.mp4";


}
