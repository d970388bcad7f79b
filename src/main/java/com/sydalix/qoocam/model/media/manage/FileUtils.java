/*
 * Static helpers for the app's storage layout and its camera media files. A set of mutable static
 * path fields is derived from ROOT_DIR at class load; setRootDir rebuilds part of them, and
 * createFolders creates them on disk. Camera file names are split on underscores to get shoot
 * time, index, paragraph and a numeric mode, and several Media comparators sort on those values.
 * Other methods read media facts through MediaMetadataRetriever, MediaExtractor,
 * FFmpegReadVideoFormat and bounds-only BitmapFactory decoding, and format dates. The rest of the
 * class zips, deletes, sizes and clears the cache roots, saves bitmaps and text, and runs a
 * three-frame HDR merge.
 */
package com.sydalix.qoocam.model.media.manage;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Size;

import com.blankj.utilcode.util.CloseUtils;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.AndroidQStorageSaveUtils;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StorageUtil;
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.util.MetadataUtil;
import com.sydalix.meidacore.util.NativeMathUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.LensUtil;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.VideoInfo;
import com.sydalix.qoocam.utils.KdMediaUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * These four source codes are plain int tags with no logic attached; 100 and 101 are also the
     * values that getPhotoResolution and getVideoInfo return as resolution codes.
     */
    public static final int DOWNLOAD_SOURCE = 100;
    public static final int EDITED_SOURCE = 101;
    public static final int REMOTE_SOURCE = 102;
    public static final int COMPLETE_DOWNLOAD = 103;
    public static final String PROXY = "Proxy";
    public static final String RHINO = "Rhino";
    public static final String MORE_VIDEO_PREFIX = "more_video_";
    public static final String EQUI_LOGO_SUFFIX = "equi.png";//等距离图片后缀
    public static final String EQUI_LIVE_LOGO_SUFFIX = "live_equi.png";//等距离live图片后缀
    /**
     * The suffix constants below are matched against the last underscore field of a name without
     * its extension; getTimeLapseModeByFileName maps each one to a mode number.
     */
    public static final String VLOG_SUFFIX = "00000V";//vlog文件名后缀
    public static final String VLOG_THUMBNAIL_NAME = "vlog_thumbnail.thumb";//vlog的封面文件名
    public static final String KD_RAW_SUFFIX = "00000R";
    public static final String HDR_SUFFIX = "00000H";
    /**
     * Used in two ways: as a trailing character that marks mode 7, and by getMediaIndex, which
     * replaces the character with '0' before parsing.
     */
    public static final String HDR_MARK = "H";
    public static final String AEB_SUFFIX = "AEB";
    public static final String  DNG8_SUFFIX= "DNG8";
    public static final String PHONE_IMU_SUFFIX = "P00000";
    public static final String DEFAULT_SUFFIX = "000001";
    public static final String TIMELAPSE_PHOTO_SUFFIX = "00000P";
    public static final String PHTOTO_TO_VIDEO_SUFFIX = "00000S";
    /**
     * It is matched with endsWith rather than equals, so any last field ending in "T" counts as a
     * timelapse video.
     */
    public static final String TIMELPASE_VIDEO_SUFFIX = "T";
    public static final String MOV_TYPE = "MOV";
    public static final String MP4_TYPE = "MP4";
    public static final String JPG_TYPE = "JPG";

    public static final String FAST_DNG8_SUFFIX = "00000D";

    public static final String SPOT_JPG_TYPE = ".JPG";
    public static final String TIMELAPSE_DIR = "TimeLapse/";
    public static final String TIME_FUSION_DIR = "TimeFusion/";
    /**
     * Log tag passed to LogU by the methods that log under a tag.
     */
    private static final String TAG = FileUtil.class.getSimpleName();
    /**
     * Formats to exactly 15 characters (8 digits, underscore, 6 digits); getOutputFileName relies
     * on that length when it swaps a date block in a name.
     */
    private static final String strFormat = "yyyyMMdd_HHmmss";

    /**
     * Static fields are initialised in the order they appear, so every path below is built from
     * the ROOT_DIR value at class load until setRootDir reassigns part of them.
     */
    public static String PROJECT_NAME = "QooCam";
    public static String PROJECT_DIR = "/Kandao/" + PROJECT_NAME;
    public static String ROOT_DIR = AppConstant.ROOT_DIR_PATH + PROJECT_DIR;
    /**
     * setRootDir does not reassign this field, so it keeps the startup root.
     */
    public static String ONLINE_DIR =ROOT_DIR + "/Online";

    public static String QOOCAM_DIR_DCIM_PRIVATE = AppConstant.ROOT_DIR_DCIM_PRIVATE + "/" + PROJECT_NAME + "/";

    public static String QOOCAM_DIR_DCIM_PUBLIC = AppConstant.ROOT_DIR_DCIM + "/" + PROJECT_NAME + "/";

    public static String DOWNLOAD_DIR = ROOT_DIR + "/Download";

    //下载临时文件夹
    public static String DOWNLOAD_TEMP_DIR = ROOT_DIR + "/DownloadTemp";

    public static String CLOUD_DOWNLOAD_DIR = AppConstant.ROOT_DIR_DOWNLOADS + "/" + PROJECT_NAME + "/";
    /**
     * Evaluated once at class load from the public DCIM directory; nothing in this class changes
     * it later.
     */
    public static String DOWNLOAD_ALUMU_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + PROJECT_NAME + "/";

    public static String SPECIAL_EFFECT_DIR = ROOT_DIR + "/SpecialEffect";   //特效存放目录
    public static String THUMBNAIL_DIR = ROOT_DIR + "/Thumbnail";
    public static String CACHE_DIR = ROOT_DIR + "/Cache";
    public static String OUTPUT_MEDIA_DIR = ROOT_DIR + "/Output";

    public static String REFOCUS_CACHE_DIR = CACHE_DIR + "/Refocus/";
    public static String EDIT_IMAGE_CACHE_DIR = CACHE_DIR + "/EditImage/";  // 中间图
    /**
     * createFolders creates this folder, but setRootDir leaves it on the startup root.
     */
    public static String THUMBNAIL_IMAGE_CACHE_DIR = CACHE_DIR + "/thumbnail/"; // 缩略图

    public static String LENS_PARAMS_DIR = ROOT_DIR + "/Lens";   // lens params
    public static String CONFIG_DIR = ROOT_DIR + "/Config";

    /**
     * The logo, watermark and launch-page folders, and the final paths built from them, are not
     * rebuilt by setRootDir.
     */
    public static String BOTTOM_LOGO_DIR = ROOT_DIR + File.separator + "BottomLogo";
    public static String WATER_MARK_DIR = ROOT_DIR + File.separator + "watermark";

    public static String LAUNCH_PAGE_DIR = ROOT_DIR + File.separator + "launchPage";
    public static String LAUNCH_PAGE_TEMP_DIR = ROOT_DIR + File.separator + "launchPageTemp";

    public static String TEMPLATE_DIR = ROOT_DIR + "/Template/";
    public static String TEMPLATE_MASK_DIR = TEMPLATE_DIR + "Mask/";

    public static final String BOTTOMLOGO_TEMP_PATH = BOTTOM_LOGO_DIR + "/TempLogo.png";
    public static final String EXAMPLE_EQUI_FILE_PATH = BOTTOM_LOGO_DIR + "/example_equi.jpg";
    public static final String EQUI_FILE_PATH_FOR_CAMERA = BOTTOM_LOGO_DIR + "/camera_logo_equi.png";

    public static final String TEST_DIR = ROOT_DIR + "/test";
    public static final String LIVE_CONFIG_FILE = "/live.txt";
    public static final String UPGRADE_CONFIG_FILE = "Config.txt";
    public static final String UPGRADE_INFO = "Upgrade.txt";
    public static final String MEIDA_8K_TEM_INFO_SUFIX = ".info";
    public static final String TEMPLATE_SUFIX = ".template";

    /**
     * Each folder is created only if it is missing, so repeated calls are cheap. The one exception
     * is the image-to-video config folder, which is deleted and recreated, so every call empties
     * it.
     */
    public static void createFolders() {
        LogU.i("createFolders ");
        createFolder(CONFIG_DIR);
        createFolder(DOWNLOAD_DIR);
        createFolder(THUMBNAIL_IMAGE_CACHE_DIR);
        createFolder(CLOUD_DOWNLOAD_DIR);
        createFolder(SPECIAL_EFFECT_DIR);
        createFolder(THUMBNAIL_DIR);
        createFolder(CACHE_DIR);
        createFolder(OUTPUT_MEDIA_DIR);
        createFolder(LENS_PARAMS_DIR);
        createFolder(REFOCUS_CACHE_DIR);
        createFolder(EDIT_IMAGE_CACHE_DIR);
        createFolder(QOOCAM_DIR_DCIM_PRIVATE);
        createFolder(TEST_DIR);
        createFolder(TEMPLATE_DIR);
        createFolder(TEMPLATE_MASK_DIR);
        // The delete runs first so that the createFolder call on the next line always starts from
        // an empty folder.
        com.blankj.utilcode.util.FileUtils.delete(AppConstant.ROOT_DIR_TEMP_IMAGE_TO_VIDEO_CONFIG_PRIVATE);
        createFolder(AppConstant.ROOT_DIR_TEMP_IMAGE_TO_VIDEO_CONFIG_PRIVATE);
    }

    /**
     * Only the fields assigned here follow the new root. DOWNLOAD_TEMP_DIR, ONLINE_DIR,
     * THUMBNAIL_IMAGE_CACHE_DIR, the DCIM paths and the logo and launch-page folders keep their
     * earlier values. Call this before reading any path getter that should reflect the new root.
     */
    public static void setRootDir(String rootDir) {
        LogU.i("setRootDir " + rootDir);
        ROOT_DIR = rootDir + PROJECT_DIR;
        DOWNLOAD_DIR = ROOT_DIR + "/Download";
        // The cloud download folder does not depend on the rootDir argument; it is always built
        // from AppConstant.ROOT_DIR_DOWNLOADS.
        CLOUD_DOWNLOAD_DIR = AppConstant.ROOT_DIR_DOWNLOADS + "/QooCam";


        SPECIAL_EFFECT_DIR = ROOT_DIR + "/SpecialEffect";
        THUMBNAIL_DIR = ROOT_DIR + "/Thumbnail";
        CACHE_DIR = ROOT_DIR + "/Cache";
        OUTPUT_MEDIA_DIR = ROOT_DIR + "/Output";
        REFOCUS_CACHE_DIR = CACHE_DIR + "/Refocus/";
        EDIT_IMAGE_CACHE_DIR = CACHE_DIR + "/EditImage/";
        LENS_PARAMS_DIR = ROOT_DIR + "/Lens";
        CONFIG_DIR = ROOT_DIR + "/Config";
        TEMPLATE_DIR = ROOT_DIR + "/Template/";
        TEMPLATE_MASK_DIR = TEMPLATE_DIR + "Mask/";

        // Running createFolders again makes the new tree exist at once, and it also clears the
        // image-to-video config folder a second time.
        createFolders();
    }

    public static void createDcimFloders() {
        // Only the private DCIM folder is checked and created here; the public one is never
        // created.
        if (!com.blankj.utilcode.util.FileUtils.isFileExists(QOOCAM_DIR_DCIM_PRIVATE)) {
            createFolder(QOOCAM_DIR_DCIM_PRIVATE);
        }
    }

    /**
     * 按平台修改标准相册目录, vivo 设备使用 CameraX 目录
     */
    private static void changeFolderByPaltform() {
        String brand = Build.BRAND;
        if (brand != null && brand.contains("vivo")) {
            QOOCAM_DIR_DCIM_PUBLIC = AppConstant.ROOT_DIR_PATH + "/CameraX/";
        }
    }

    /**
     * GlobalSetting.mCamera must be non-null, because getName is called on it unconditionally.
     * When the name is non-null, the result is DOWNLOAD_DIR plus "/" plus that name, and the
     * folder is created on the spot. Otherwise DOWNLOAD_DIR is returned as is.
     */
    public static String getCameraDownloadDir() {
        String path = DOWNLOAD_DIR;
        // No Camera Save to The download path
        if (GlobalSetting.mCamera.getName() != null) {
            path += "/" + GlobalSetting.mCamera.getName();
            createFolder(path);
        }
        return path;
    }

    /**
     * Same pattern as getCameraDownloadDir, but rooted at DOWNLOAD_TEMP_DIR.
     */
    public static String getCameraDownloadTempDir() {
        String path = DOWNLOAD_TEMP_DIR;
        // No Camera Save to The download path
        if (GlobalSetting.mCamera.getName() != null) {
            path += "/" + GlobalSetting.mCamera.getName();
            createFolder(path);
        }
        return path;
    }

    public static String getDownloadDir() {
        return DOWNLOAD_DIR;
    }

    public static String getConfigDir() {
        return CONFIG_DIR;
    }

    public static String getCloudDownloadDir() {
        return CLOUD_DOWNLOAD_DIR;
    }

    public static String getSpecialEffectDir() {
        return SPECIAL_EFFECT_DIR;
    }

    /**
     * Also returns true for a directory; isFileExist further down requires a regular file.
     */
    public static boolean checkFileExist(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * mkdirs also creates any missing parent folders, and its boolean result is ignored, so a
     * failed create goes unreported here.
     */
    public static void createFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * ~~/xxx.jpg -> xxx
     *
     * @param path ~~/xxx.jpg
     */
    public static String getFileNameFromPath(String path) {
        // Anything shorter than three characters, or without a dot, gives null. The last dot must
        // come after the last slash, or substring throws. Example: "/a/b/img.jpg" gives "img", and
        // "img.tar.gz" gives "img.tar".
        if (path == null || path.length() < 3 ||
                !path.contains(".")) {
            return null;
        }

        path = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')) :
                path.substring(0, path.lastIndexOf("."));

        return path;
    }

    /**
     * ~~/xxx.jpg -> xxx.jpg
     *
     * @param path ~~/xxx.jpg
     */
    public static String getFileNameFromPathWithSuffix(String path) {
        if (path == null) {
            return null;
        }

        // A path with no slash is returned unchanged, so a bare name passes straight through.
        path = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) :
                path;

        return path;
    }

    /**
     * for single video, save to QooCam root
     *
     * @param videoPath video path
     * @param suffix    suffix of generating video
     * @return path of generated video in QooCam root
     */
    public static String getOutputFileName(String videoPath, String suffix) {
        LogU.d(TAG, "getOutputFileName sourcePath: " + videoPath);
        if (videoPath == null) {
            LogU.e(TAG, "video path is null ");
            return null;
        }
        // getFileNameFromPath returns null for a path with no dot, and the indexOf call below
        // needs a non-null name.
        String fileName = FileUtils.getFileNameFromPath(videoPath);
        String formatDate = mDateFormat.format(new Date());

        String dataStr = null;
        // With no underscore, indexOf gives -1 and the 15-character window starts at index 0.
        // Example: "sn_12345678_123456_000876_000001" gives beginIndex 3, endIndex 18 and dataStr
        // "12345678_123456", which is then replaced by the current time in the same 15-character
        // layout.
        int beginIndex = fileName.indexOf("_") + 1;
        int endIndex = beginIndex + 15;{
            if (endIndex <= fileName.length()) {
                dataStr = fileName.substring(beginIndex, endIndex);
            }
        }
        if (!TextUtils.isEmpty(dataStr)) {
            // String.replace swaps every occurrence of dataStr, not only the one at beginIndex.
            fileName = fileName.replace(dataStr, formatDate);
        }else {
            // A name too short to hold the window gets "_" and the epoch milliseconds appended
            // instead.
            fileName = fileName + "_" + System.currentTimeMillis();
        }
        // The result always goes into QOOCAM_DIR_DCIM_PUBLIC, whatever folder the source video was
        // in.
        String outputPath = QOOCAM_DIR_DCIM_PUBLIC + fileName + suffix;
        LogU.d(TAG, "getOutputFileName " + outputPath);
        return outputPath;
    }

    /**
     * Despite the throws clause, every exception is caught and logged, so a failed save is silent.
     * When isAdaptAndroidQ is set and AppUtil.isAndroidQ holds, the path is split at its last "/"
     * and handed to AndroidQStorageSaveUtils. Otherwise the PNG is written straight to filePath.
     */
    public static void savePNGImage(Bitmap bitmap, String filePath, boolean isAdaptAndroidQ) throws IOException {
        if (bitmap == null) {
            return;
        }

        try {
            if (isAdaptAndroidQ && AppUtil.isAndroidQ()) {
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                String folder = filePath.substring(0, filePath.lastIndexOf("/"));
                AndroidQStorageSaveUtils.INSTANCE.saveBitmap2Public(Util.getContext(), bitmap, filePath, folder, fileName);
            }else {
                FileOutputStream fos = null;
                try {
                    // FileOutputStream does not create folders, so the parent folder must already
                    // exist; otherwise the FileNotFoundException is caught and logged.
                    fos = new FileOutputStream(filePath);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogU.i("tag140", "savePNGImage Exception=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Works like savePNGImage but writes JPEG at quality 100. It has no outer catch, so a runtime
     * failure in the Android Q branch, such as substring on a path without "/", reaches the
     * caller.
     */
    public static void saveImage(Bitmap bitmap, String filePath, boolean isAdaptAndroidQ) throws IOException {
        if (bitmap == null) {
            return;
        }
        if (isAdaptAndroidQ && AppUtil.isAndroidQ()) {
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            String folder = filePath.substring(0, filePath.lastIndexOf("/"));
            AndroidQStorageSaveUtils.INSTANCE.saveBitmap2Public(Util.getContext(), bitmap, filePath, folder, fileName);
        }else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * One instance serves every getOutputFileName call; SimpleDateFormat is not synchronized, so
     * callers on several threads need outside locking.
     */
    static SimpleDateFormat mDateFormat = new SimpleDateFormat(strFormat, Locale.getDefault(Locale.Category.FORMAT));

    //sn_time (20210425064027)_时间戳(060312)_000001.MOV
    public static Comparator<Media> compareByTime = (o1, o2) -> {
        long diff = o1.getCreateTime() - o2.getCreateTime();
        if (diff > 0) {
            return -1;
        } else if (diff == 0) {
            return 0;
        } else
            return 1;
    };
    /**
     * Sorts oldest first by File.lastModified, the reverse direction of the Media comparators
     * above.
     */
    public static Comparator<File> comparatorByCreateTime = (o1, o2) -> {
        return Long.compare(o1.lastModified(), o2.lastModified());
    };
    //sn_time (20210425064027)_时间戳(060312)_000001.MOV
    public static Comparator<Media> compareByPhotoIndex = (o1, o2) -> {
        int diff =  getMediaIndex(o1.getName()) - getMediaIndex(o2.getName());
        if (diff > 0) {
            return 1;
        } else if (diff == 0) {
            return 0;
        } else
            return -1;
    };

    /**
     * Sorts newest shoot time first. On a tie, the higher paragraph comes first: paragraphs 3 and
     * 1 give -1. A lower paragraph falls through to the final return of 1.
     */
    public static Comparator<Media> compareByShootTime = (o1, o2) -> {
        long diff = o1.getShootTime() - o2.getShootTime();
        if (diff > 0) {
            return -1;
        } else if (diff == 0) {
            diff = o1.getParagraph() - o2.getParagraph();
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            }

        }
        return 1;
    };


    /**
     * Descending by the shoot time parsed from each name with getShootTimeByFileName; every
     * comparison logs the difference, so one sort writes many log lines.
     */
    public static Comparator<Media> mediaDecreaseComparator = (o1, o2) -> {
        long diff = getShootTimeByFileName(o1.getName()) - getShootTimeByFileName(o2.getName());
        LogU.i("Time " + diff);
        if (diff > 0) {
            return -1;
        }else if (diff == 0) {
            return 0;
        }
        return 1;
    };

    /**
     * Ascending shoot time, the reverse of compareByShootTime, and with no paragraph tie-break.
     */
    public static Comparator<Media> compareMoreselfByShootTime = (o1, o2) -> {
        long diff = o1.getShootTime() - o2.getShootTime();
        if (diff > 0) {
            return 1;
        } else if (diff == 0) {
            return 0;
        }
        return -1;
    };

    /**
     * sn_20210425_064027_000876_000001.MOV
     */
    public static Comparator<Media> DescendingByFileName = (o1, o2) -> {
        long diff = getIndexByFileName(o2.getName()) - getIndexByFileName(o1.getName());
        if (diff > 0) {
            return 1;
        } else if (diff == 0) {
            return 0;
        }
        return -1;
    };

    private static int getIndexByFileName(String FileName) {
        if(FileName != null) {
            String[] valuse = FileName.split("_");
            if(valuse != null && valuse.length > 0){
                // Only the upper-case ".MOV" text is removed before the number is parsed.
                FileName = valuse[valuse.length -1].replace(".MOV","");
                try {
                    return Integer.parseInt(FileName);
                }
                catch (NumberFormatException nfe) {
                    // 10000 is the fallback index for any last field that is not an integer.
                    return 10000;
                }
            }
        }
        return 10000;
    }

    /**
     * processFileName normalises the known prefixes so that field 1 is the date block. Example:
     * "KDRaw_Q360_12345678_123456.JPG" becomes "xx_12345678_123456.JPG", which gives "12345678". A
     * name with fewer than two fields gives null.
     */
    public static String getFileDateFromName(String FileName) {
        if (FileName != null) {
            FileName = processFileName(FileName);
            String[] valuse = FileName.split("_");
            if (valuse != null && valuse.length >= 2) {
                return valuse[1];
            }
        }
        return null;
    }

    /**
     * Unlike getShootTimeByFileName, this rewrites only the "KDRaw_Q360" prefix and leaves
     * "Output_" names alone.
     */
    public static long getShootTimeFormName(String FileName) {
        String fileNameNoEx = getFileNameNoEx(FileName);

        if (fileNameNoEx != null) {
            if (fileNameNoEx.startsWith("KDRaw_Q360")) {
                fileNameNoEx = fileNameNoEx.replace("KDRaw_Q360", "xx");
            }

            String[] values = fileNameNoEx.split("_");

            if (values != null && values.length > 2) {
                try {
                    long dateLong = Long.parseLong(values[1]);
                    long timeLong = Long.parseLong(values[2]);

                    // Places the date block in front of the six time digits: 12345678 * 10^6 +
                    // 123456 = 12345678123456. Values of this size are below 2^53, so the double
                    // arithmetic stays exact.
                    return (long) (dateLong * Math.pow(10, 6) + timeLong);
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        // 0 means there were fewer than three fields or a field was not numeric.
        return 0;
    }

    /**
     * 将 "KDRaw_Q360" / "Output_" 前缀替换为 "xx"，使文件名按统一格式解析。
     * @param FileName
     * @return
     */
    private static String processFileName(String FileName) {
        // String.replace rewrites every occurrence of the prefix text, not only the leading one.
        // "Output_" loses its underscore in the process, so the next field merges with "xx".
        if (FileName.startsWith("KDRaw_Q360")) {
            FileName = FileName.replace("KDRaw_Q360", "xx");
        }else if (FileName.startsWith("Output_")) {
            FileName = FileName.replace("Output_", "xx");
        }
        return FileName;
    }

    public static Size getPictureResolution(String photopath) {

        Size rm = null;
        // Only extensions that SupportExtension.isPhoto accepts are measured; anything else gives
        // null.
        if (SupportExtension.isPhoto(photopath)) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the header without allocating pixels. If decoding fails,
            // BitmapFactory leaves the size at -1 by -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photopath, options);

            rm = new Size(options.outWidth, options.outHeight);
        }

        return rm;
    }

    public static int getPhotoResolution(String Photopath) {

        int resolution = 100;
        if (Photopath != null) {
            // The match is case-sensitive, so a ".jpg" name keeps the default code of 100.
            if (Photopath.endsWith(JPG_TYPE)) {


                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(Photopath, options);

                int maxResolution = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;

                // Code 101 needs the longest side strictly between 6000 and 8000. Example:
                // 7680x3840 gives 101, and exactly 8000 gives 100.
                if (maxResolution > 6000 && maxResolution < 8000) {
                    resolution = 101;
                }
            }
        }
        return resolution;
    }

    public static VideoInfo getVideoInfo(String path, boolean kvar) {


        // The extension check is case-insensitive and accepts only MOV and MP4; any other path
        // gives null.
        if (path != null && (path.toUpperCase().endsWith(MOV_TYPE) || path.toUpperCase().endsWith(MP4_TYPE))) {
            VideoInfo videoInfo = new VideoInfo();

            FFmpegReadVideoFormat ffmpegReadVideoFormat = new FFmpegReadVideoFormat(path);
            // FFmpeg reports microseconds, so dividing by 1000 stores milliseconds.
            videoInfo.setDuration(ffmpegReadVideoFormat.getVideoDurationUs() / 1000);
            videoInfo.setFps(ffmpegReadVideoFormat.getFpsNum());
            videoInfo.setWidth(ffmpegReadVideoFormat.getWidth());
            videoInfo.setHeight(ffmpegReadVideoFormat.getHeight());

            int width = ffmpegReadVideoFormat.getWidth();
            int trackNum = ffmpegReadVideoFormat.getTrackCount();

            // Code 101 needs an exact width of 3840 together with exactly two tracks; every other
            // combination gets 100.
            if (width == 3840 && trackNum == 2) {
                videoInfo.setResolution(101);
            }
            else {
                videoInfo.setResolution(100);
            }

            // Reading the Kvar tag is optional because it opens the file a second time; without
            // it, stitched and fov stay at their VideoInfo defaults.
            if (kvar) {
                Kvar kVar = new Kvar(path);
                videoInfo.setStitched(kVar.isStitched() ? 1 : 0);
                videoInfo.setFov(kVar.getFov());
            }
            return videoInfo;
        }
        return null;
    }


    public static long getVideoDuration(String path) {
        if (path != null &&
                (path.toUpperCase().endsWith(MOV_TYPE) || path.toUpperCase().endsWith(MP4_TYPE))) {
            // The duration starts as "0", so a failed or missing metadata read sends control to
            // the FFmpeg fallback below.
            String time = "0";
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);

                String value = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) {
                    time = value;
                }
            } catch (Exception e) {
                LogU.e("MediaMetadataRetriever exception " + e);
            } finally {
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Long.valueOf runs outside the try, so a non-numeric metadata value throws to the
            // caller instead of reaching the fallback.
            long duration = Long.valueOf(time);
            if (duration == 0) {
                FFmpegReadVideoFormat ffmpegReadVideoFormat = new FFmpegReadVideoFormat(path);
                // The fallback converts FFmpeg's microseconds to milliseconds, the same unit
                // MediaMetadataRetriever reports.
                duration = ffmpegReadVideoFormat.getVideoDurationUs() / 1000;
            }
            return duration;
        }

        return 0;
    }

    public static Size getVideoResolution(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(path);

            // A missing key reaches parseInt as null and throws NumberFormatException; the catch
            // below turns that into a null result.
            int w = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            return new Size(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally block releases the retriever even after the return value has been
                // built.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(videoPath);

           // Without a time argument, the retriever picks a representative frame of its own
           // choice; null is returned on any failure.
           return mmr.getFrameAtTime();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isHighResolutionVideo(String path) {
        // stays true when the source can't be read
        boolean isEnable = true;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(path);
            String value = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // A height above 2160 gives true. Example: 3840 gives true, while 2160 or a missing
            // height gives false.
            if (value == null || Integer.parseInt(value) <= 2160) {
                isEnable = false;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            isEnable = false;
        } catch (Exception e) {

        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isEnable;
    }

    /**
     * @param time ms
     */
    public static String formatDate(long time) {
        // The pattern comes from a string resource and is applied in the default locale; time is
        // in epoch milliseconds.
        String format = Util.getContext().getString(R.string.common_format_date_ymd);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    public static String formatMediaDateTime(long time) {
        String format = Util.getContext().getString(R.string.common_format_date);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    /**
     * @param strTime Camera file's  createTime, like yyyyMMddHHmmSS
     */
    public static String formatCameraFileDate(String strTime) {
        // Any input shorter than 8 characters returns the fixed fallback text without parsing.
        if (strTime == null || strTime.length() < 8) {
            return "1 Jan 1970";
        }

        // SimpleDateFormat.parse(String) stops after the pattern, so only the first 8 digits
        // count. Example: "12345678901234" is read as the date "12345678", and a failed parse
        // gives an empty string.
        Date date = parseDate(strTime, "yyyyMMdd");
        String result = "";
        if (date != null) {
            String format = Util.getContext().getString(R.string.common_label_format_date);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(date);
        }
        return result;
    }

    public static String formatCameraFileTime(String strTime) {
        if (strTime == null || strTime.length() < 14) {
            return "1 Jan 1970 00:00:00";
        }

        Date date = parseDate(strTime, "yyyyMMddHHmmSS");
        String result = "";
        if (date != null) {
            // The output is the year-month-day resource format followed by hour and minute.
            String format = Util.getContext().getString(R.string.common_format_date_ymd) + " HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(date);
        }
        return result;
    }

    /**
     * Same 14-character guard as the overload above, but this version parses with seconds and
     * formats with the caller's pattern.
     */
    public static String formatCameraFileTime(String strTime, String formatter) {
        if (strTime == null || strTime.length() < 14) {
            return "1 Jan 1970 00:00:00";
        }

        Date date = parseDate(strTime, "yyyyMMddHHmmss");
        String result = "";
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(formatter);
            result = sdf.format(date);
        }
        return result;
    }

    /**
     * Returns null instead of throwing on a parse failure; the parser is lenient and uses the
     * default locale.
     */
    public static Date parseDate(String date, String dateFormat) {
        Date result;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            result = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static String stringToDate(String date, String parseFormat, String dateFormat) {
        Date result;
        SimpleDateFormat sdf = new SimpleDateFormat(parseFormat);
        try {
            result = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            result = null;
        }
        // The output uses Locale.ENGLISH, so month and day names stay English whatever the device
        // language; a parse failure gives an empty string.
        SimpleDateFormat outputSdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        return result == null ? "" : outputSdf.format(result);
    }

    // 0: video (MOV/MP4), 1: everything else
    public static int getFileType(String path) {
        int fileType = 1;
        // Requiring an index greater than 0 means a name such as ".mov", with its dot first, still
        // counts as type 1; a null path throws.
        int lastIndexOf = path.lastIndexOf(".");
        if (lastIndexOf > 0) {
            String suffix = path.substring(lastIndexOf + 1).toUpperCase();
            if (suffix.equals("MOV") || suffix.equals("MP4")) {
                fileType = 0;
            }
        }
        return fileType;
    }

    public static void delFilebyName(String FileName) {
        File file = new File(FileName);
        if (file.exists()) {
            // A failed delete is ignored.
            file.delete();
        }
    }

    /**
     * Removes only files that sit directly in CACHE_DIR; subfolders such as Refocus and EditImage,
     * and everything inside them, are left in place.
     */
    public static void clearAllCache() {
        File file = new File(CACHE_DIR);
        if (file.exists()) {
            File[] childs = file.listFiles();
            if (childs != null) {
                for (File f : childs) {
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
            }
        }
    }


    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // Only the last extension is removed: "a.b.MOV" gives "a.b". Null, empty and dot-less
            // names come back unchanged.
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * Used by mediaDecreaseComparator. It normalises both known prefixes, then returns the date
     * block times 10^6 plus the time block, or 0 on a short or non-numeric name.
     */
    public static long getShootTimeByFileName(String FileName) {
        FileName = getFileNameNoEx(FileName);
        if (FileName != null) {
            FileName = processFileName(FileName);
            String[] values = FileName.split("_");
            if (values != null && values.length > 2) {
                try {
                    long dateLong = Long.parseLong(values[1]);
                    long timeLong = Long.parseLong(values[2]);

                    return (long) (dateLong * Math.pow(10, 6) + timeLong);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }


    public static long getParagraphByFileName(String FileName) {
        FileName = getFileNameNoEx(FileName);
        if (FileName != null) {
            FileName = processFileName(FileName);
            String[] values = FileName.split("_");
            // The paragraph is the fourth field, and it is used only when it is all digits.
            // Example: "sn_12345678_123456_2_000001" gives 2, while "12H" gives 0.
            if (values != null && values.length > 3) {

                try {
                    // 20129082513_000001_061614_0_00
                    if(values[3].matches("[0-9]+")) {
                        return Long.parseLong(values[3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * @param FileName
     * @return 根据文件名获取 warping 名称
     */
    public static String getWarpingByFileName(String FileName) {
        // KdMediaUtil does the name matching; this wrapper returns only the wrap name of that
        // result.
        return KdMediaUtil.INSTANCE.getWarpingByFileName(FileName).getWrapName();
    }

    /*
     * 获取文件名中第四段的序号，HDR 标记按 0 处理
     */
    public static int getMediaIndex(String FileName) {
        FileName = getFileNameNoEx(FileName);
        if (FileName != null) {
            String[] values = FileName.split("_");
            if (values != null && values.length >= 4) {

                try {
                    // Every 'H' in the field becomes '0' before parsing. Example: "5H" parses as
                    // 50, and a field that is still not numeric gives 0.
                    String num = values[3].replace(HDR_MARK.charAt(0), '0');
                    try {
                        return Integer.parseInt(num);
                    } catch (NumberFormatException nfe) {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Keeps the first three underscore fields of the file name and adds "_00000P.mp4", inside the
     * camera download folder. Example: "A_12345678_123456_x.JPG" becomes
     * ".../A_12345678_123456_00000P.mp4". A name with fewer than three fields keeps its original
     * name.
     */
    public static String changeTimepalsePhotoPath(String path) {
        String name = "";
        if (path != null) {
            name = getFileName(path);
            String[] valuse = name.split("_");
            if (valuse != null && valuse.length > 2) {
                try {
                    name = valuse[0] + "_" + valuse[1] + "_" + valuse[2] + "_00000P.mp4";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // getCameraDownloadDir may create the camera folder as a side effect of building this
        // path.
        return getCameraDownloadDir() + "/" + name;
    }

    // 延时摄影照片改名
    public static String changeTimepalsePhotoName(String path) {
        String name = "";
        if (path != null) {
            // The whole argument is split, not just the file name, so any underscores in folder
            // names shift the fields.
            String[] valuse = path.split("_");
            if (valuse != null && valuse.length > 2) {
                try {
                    // "Equi" is glued to field 0 without a separator: "A_B_C_D" becomes
                    // "EquiA_B_C_00000P.mp4". Fewer than three fields give an empty string.
                    name = "Equi" + valuse[0] + "_" + valuse[1] + "_" + valuse[2] + "_00000P.mp4";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return name;
    }

    public static String changeAebPhotoName(String MediaName) {

        String name = "";
        if (MediaName != null) {
            // Every "AEB" becomes "Q360", and then every dot becomes "_AEB.". Example:
            // "AEB_1_2.JPG" gives "Q360_1_2_AEB.JPG". A null name gives an empty string.
            name = MediaName.replace("AEB", "Q360");
        }
        return name.replace(".", "_AEB.");
    }


    public static String changeDng8PhotoName(String MediaName) {

        String name = "";
        if (MediaName != null) {
            // Same two-step rewrite as changeAebPhotoName, using the DNG8 tag: "DNG8_1_2.JPG"
            // gives "Q360_1_2_DNG8.JPG".
            name = MediaName.replace("DNG8", "Q360");
        }
        return name.replace(".", "_DNG8.");
    }

    public static String changeIntervalPhotoName(String MediaName) {

        // Only names that start with "Interval" are rewritten, but then every occurrence is
        // replaced; a null name throws.
        if (MediaName.startsWith("Interval")) {
            return MediaName.replace("Interval", "Q360");
        }
        return MediaName;
    }

    //path/SN/00000131.JPG
    public static String getFileName(String pathandname) {

        if (pathandname != null) {
            int start = pathandname.lastIndexOf("/");
            int end = pathandname.length();
            // end is a string length and is never -1, so only the slash matters. A bare name with
            // no slash returns "defaultname" rather than itself. Example: "path/SN/00000131.JPG"
            // gives "00000131.JPG".
            if (start != -1 && end != -1) {
                return pathandname.substring(start + 1, end);
            }
        }
        return "defaultname";
    }

    public static String getFileSN(String FileName) {
        if (FileName != null) {
            // Returns the name of the parent folder, which holds the serial number in the layout
            // shown above getFileName. A path with no parent part makes getParentFile return null,
            // and the call throws.
            return new File(FileName).getParentFile().getName();
        }
        return "";
    }

    public static String getRootPathByPath(String path) {
        if (path != null) {
            int index = path.lastIndexOf("/");
            // The result keeps the trailing slash. Example: "/sdcard/x.JPG" gives "/sdcard/". When
            // the last slash sits at index 4 or lower, as in "/a/b.JPG", the result is "rootpath".
            if (path.length() > 5 && index > 4) {
                return path.substring(0, index + 1);
            }
        }
        return "rootpath";
    }

    public static int getTimeLapseModeByFileName(String FileName) {
        FileName = getFileNameNoEx(FileName);
        if (FileName != null) {
            String[] values = FileName.split("_");

            // Names with fewer than four fields always return 0.
            if (values != null && values.length >= 4) {
                String valueTail = values[values.length - 1];
                int mode = 0;
                if (valueTail != null) {
                    // The order of these checks decides ties. Any tail ending in "T" becomes 1
                    // before the later tests run, and "00000H" is tested for 8 before the broader
                    // trailing-"H" test for 7. Example: "A_B_C_00000P" gives 2, and "A_B_C_12H"
                    // gives 7.
                    if (valueTail.equals(FileUtils.TIMELAPSE_PHOTO_SUFFIX)) {
                        mode = 2;
                    } else if (valueTail.endsWith(FileUtils.TIMELPASE_VIDEO_SUFFIX)) {
                        mode = 1;
                    } else if (valueTail.equals(FileUtils.PHTOTO_TO_VIDEO_SUFFIX)) {
                        mode = 3;
                    } else if (valueTail.equals(FileUtils.FAST_DNG8_SUFFIX) || valueTail.endsWith(FileUtils.DNG8_SUFFIX) ) {
                        mode = 4;
                    } else if (valueTail.equals(FileUtils.KD_RAW_SUFFIX)) {
                        mode = 5;
                    } else if (valueTail.equals(FileUtils.VLOG_SUFFIX)) {
                        mode = 6;
                    }else if (valueTail.equals(FileUtils.HDR_SUFFIX)) {
                        mode = 8;
                    }else if (valueTail.endsWith(HDR_MARK)) {
                        mode = 7;
                    }else if(valueTail.endsWith(FileUtils.PHONE_IMU_SUFFIX)){//手机保存
                        mode = 9;
                    }else if(valueTail.endsWith(AEB_SUFFIX)){
                        mode = 10;
                    }
                }
                // The first field is checked after the tail and overrides it. Example:
                // "AEB_B_C_00000P" gives 10, not 2, and a leading "T360" gives 11.
                String firstValue = values[0];
                if (firstValue != null) {
                    if (firstValue.equals(AEB_SUFFIX)) { //相册AEB文件名称
                        mode = 10;
                    } else if (firstValue.equals(DNG8_SUFFIX)) { //相册DNG8文件名称
                        mode = 4;
                    } else if (firstValue.equals("Interval")) {
                        mode = 2;
                    } else if (firstValue.equals("T360")) {
                        mode = 11;
                    }
                }

                return mode;
            }

        }
        return 0;
    }

    public static String getPhotoToVideoFileName(String MediaPath) {
        String name = "";
        if (MediaPath != null) {
            // Takes the folder part of the path, including its slash; short paths give the
            // "rootpath" text instead of a folder.
            String path = getRootPathByPath(MediaPath);
            name = getFileName(MediaPath);

            if (name != null) {
                if (name.startsWith("KDRaw_Q360")) {
                    name = name.replace("KDRaw_Q360", "Q360");
                }
                // Only an upper-case ".JPG" is stripped. Example:
                // "/sdcard/Q360_12345678_123456_000876.JPG" becomes
                // "/sdcard/PTV_12345678_123456_000876_00000S.mp4". With only three fields the
                // index part is left out, and with fewer the name stays as it was, with its
                // extension.
                name = name.replace(".JPG", "");
                String[] valuse = name.split("_");

                if (valuse != null) {
                    try {
                        if (valuse.length > 3) {
                            name = "PTV_" + valuse[1] + "_" + valuse[2] + "_" + valuse[3] + "_00000S.mp4";
                        } else if (valuse.length > 2) {
                            name = "PTV_" + valuse[1] + "_" + valuse[2] + "_00000S.mp4";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return path + name;
        }
        return "";
    }

    public static String getHdrPhotoOutputFileName(String mediaPath) {
        String name = "";
        if (mediaPath != null) {
            name = getFileName(mediaPath);

            if (name != null) {
                String[] valuse = name.split("_");
                if (valuse != null && valuse.length > 2) {
                    try {
                        // Returns a bare file name with no folder. Example: "x/Q360_1_2_3.JPG"
                        // gives "Q360_1_2_00000H.JPG". A null path gives an empty string.
                        name = "Q360_" + valuse[1] + "_" + valuse[2] + "_00000H.JPG";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return name;
    }
    /**
     * Zips a file, or the contents of a directory under "<dirName>/", then deletes the source.
     * IOExceptions for single entries are passed up to zip, which then keeps the source.
     */
    public static void zip(String src, String dest) {
        ZipOutputStream out = null;
        try {
            File srcFile = new File(src);
            File destFile = new File(dest);

            // Missing parent folders are created only when the destination file does not exist
            // yet.
            if (!destFile.exists()) {
                File parent = destFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }

            out = new ZipOutputStream(new FileOutputStream(destFile));


            // A single file is stored at the archive root. For a folder, each entry is prefixed
            // with the folder name, for example "logs/a.txt".
            if (srcFile.isFile()) {
                zipFileOrDirectory(out, srcFile, "");

            } else {
                // src must exist. For a missing path, listFiles returns null and the loop throws
                // NullPointerException, which the IOException catch does not handle.
                File[] contents = srcFile.listFiles();
                for (int i = 0; i < contents.length; i++) {
                    zipFileOrDirectory(out, contents[i], srcFile.getName() + "/");

                }
            }
            // Deletion runs before the finally block closes the stream. deleteAllFiles removes
            // only direct children and then the folder, so a source that holds non-empty
            // subfolders is left partly in place.
            deleteAllFiles(srcFile);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private static void zipFileOrDirectory(ZipOutputStream out,
                                           File fileOrDirectory, String curPath) throws IOException {
        FileInputStream in = null;
        try {

            // The recursion goes depth-first; an empty folder adds no entry, so it does not appear
            // in the archive.
            if (!fileOrDirectory.isDirectory()) {
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(fileOrDirectory);

                // Entry names build up the folder chain, for example "logs/sub/a.txt" for a file
                // two levels below the zipped folder.
                ZipEntry entry = new ZipEntry(curPath
                        + fileOrDirectory.getName());

                out.putNextEntry(entry);

                while ((bytes_read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes_read);
                }
                out.closeEntry();
            } else {

                File[] entries = fileOrDirectory.listFiles();
                for (int i = 0; i < entries.length; i++) {
                    zipFileOrDirectory(out, entries[i], curPath
                            + fileOrDirectory.getName() + "/");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and then thrown again, so zip skips its deletion step.
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * @param file 删除这个文件，文件夹支持
     */
    public static void deleteAllFiles(File file) {
        if (file != null && file.exists()) {
            // For a plain file, listFiles returns null, and only the file itself is deleted.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.exists()) {
                        try {
                            // File.delete fails without error on a non-empty subfolder, and this
                            // loop does not descend into subfolders.
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // The delete returns false and leaves the folder in place when a child survived the
            // loop.
            file.delete();
        }
    }

    // 1: JPG, 0: otherwise
    public static int parseFileTypeByFileName(String strFileName) {
        int result = 0;
        if (strFileName != null) {
            // The test is an upper-cased suffix test with no dot required, so "xJPG" also gives 1.
            if (strFileName.toUpperCase().endsWith(JPG_TYPE)) {
                result = 1;
            }
        }

        return result;
    }

    // 0: .mp4/.mov, 1: otherwise
    public static int preseFileType(String fileName) {
        int result = 1;

        // The lower-cased check needs the dot, and a null name throws.
        if (fileName.toLowerCase().endsWith(".mp4") || fileName.toLowerCase().endsWith(".mov")) {
            result = 0;
        }

        return result;

    }


    public static long getNormalTime(long time) {
        String resolutionSimpleDateFormatL = "yyyyMMddHHmmss";
        // Formats epoch milliseconds in the default time zone as 14 digits and reads them back as
        // a number, for example 12345678123456. The same layout is produced by the name-based
        // shoot-time parsers.
        SimpleDateFormat sdf = new SimpleDateFormat(resolutionSimpleDateFormatL);
        String TimeNow = sdf.format(new Date(time));
        if (TimeNow != null) {
            try {
                return Long.parseLong(TimeNow);

            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Goes into subfolders and calls the listener once per file, even when that file's delete
     * fails. Folders are never removed, so the tree survives with empty folders; only a plain-file
     * argument is deleted itself.
     */
    public static void deleteFiles(File file, IDeleteFileListener listener) {
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteFiles(f, listener);
                    } else {
                        if (f.exists()) {
                            try {
                                f.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (listener != null) {
                            listener.onNewFileDelete();
                        }
                    }
                }
            }
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static BitmapFactory.Options getPhotoOptionsByPath(String Photopath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so the returned options carry outWidth, outHeight and the MIME
        // type but no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Photopath, options);
        return options;
    }

    public static void refreshAlbum(Context mContext, String strPath) {
        // Notifies the media store in two ways, through the scan broadcast and through
        // MediaScannerConnection, for the same path.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(strPath));
        scanIntent.setData(uri);
        mContext.sendBroadcast(scanIntent);
        MediaScannerConnection.scanFile(mContext, new String[]{strPath}, null, null);
    }


    public interface IDeleteFileListener {
        void onNewFileDelete();
    }

    static int fileCount;
    /**
     * Reset by clearCache and then incremented once per finished root, so it runs from 0 to 3
     * during one call.
     */
    static int deleteCount = 0;

    public interface IClearCacheListener {
        void onProgress(float progress);
    }

    /**
     * Removes the files under the three roots; the directories themselves remain. Progress is
     * finished roots divided by 3.
     * A missing root makes the walk throw, and any roots after it are skipped.
     */
    public static void clearCache(final IClearCacheListener listener) throws IOException {
        LogU.i("clearCache " + listener);
        deleteCount = 0;

        // The order of the list sets the order of both deletion and progress: the three roots
        // report 1/3, 2/3 and then 1.
        List<String> pathList = List.of(CACHE_DIR, THUMBNAIL_DIR, OUTPUT_MEDIA_DIR);

        IDeleteFileListener deleteFileListener = () -> {
            deleteCount++;

            if (listener != null) {
                LogU.i("clearCache current  " + deleteCount + " total " + fileCount);
                float progress = (deleteCount * 1.0f) / (pathList.size() * 1.0f);
                // Each progress callback is preceded by a request to run pending finalizers.
                System.runFinalization();
                listener.onProgress(progress);
            }
        };

        for (String path : pathList) {

            // The per-folder listener is empty, so progress moves only once a whole root is done.
            deleteDirectoryRecursively(Paths.get(path), () -> { });
            deleteFileListener.onNewFileDelete();

        }
    }

    /**
     * Deletes every file under path but keeps all folders. The listener fires once per folder
     * after its contents, the root included. Any I/O error stops the walk and is thrown.
     */
    public static void deleteDirectoryRecursively(Path path, IDeleteFileListener iDeleteFileListener) throws IOException {
        Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                // A failure while listing the folder arrives here as exc and is thrown to stop the
                // walk.
                if (exc != null) {
                    throw exc;
                }
                iDeleteFileListener.onNewFileDelete();
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Depth-first, handing each file to fileConsumer. Exceptions from the consumer are caught for
     * files found inside folders, but not for a plain-file argument, which reaches the last branch
     * because listFiles returns null.
     */
    public static void walkDirForFile(File file, Consumer<File> fileConsumer) {
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        walkDirForFile(f, fileConsumer);
                    } else {
                        if (f.exists()) {
                            try {
                                fileConsumer.accept(f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }
            }
            if (file.isFile()) {
                fileConsumer.accept(file);
            }
        }
    }



    public static long countCacheSize() {
        // The single-element array acts as a mutable total, because a lambda can capture only
        // effectively final locals.
        long[] totalFileSize = new long[]{0};
        // Walks the same three roots that clearCache empties, so the sum is the space a clear can
        // free.
        walkDirForFile(new File(CACHE_DIR), file -> {
            totalFileSize[0] += file.length();
        });
        walkDirForFile(new File(THUMBNAIL_DIR), file -> {
            totalFileSize[0] += file.length();
        });
        walkDirForFile(new File(OUTPUT_MEDIA_DIR), file -> {
            totalFileSize[0] += file.length();
        });
        return totalFileSize[0];
    }

    public static boolean isPhoto2VideoMedia(String mediaPath) {
        if (mediaPath != null) {
            String fileName = FileUtils.getFileName(mediaPath);

            // Checks for the "PTV" prefix that getPhotoToVideoFileName writes. A bare name without
            // a slash reaches this test as "defaultname" and gives false.
            if (fileName != null && fileName.startsWith("PTV")) {
                return true;
            }
        }
        return false;
    }
    public static boolean saveStringToFile(String path,String msgData) {
        File file = new File(path);
        if(!file.exists()) {
            try{
                // A failed create is only logged; the open below then fails, and the method
                // returns false.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Opening with append set to false replaces any earlier content. getBytes uses the
        // platform default charset.
        try (FileOutputStream fis=new FileOutputStream(file,false)) {
            fis.write(msgData.getBytes());
            fis.flush();
            fis.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    public static String getFileFirstRowContent(String path) {
        File file = new File(path);
        BufferedReader reader = null;
        // "default" comes back for a missing file, an empty file or a read error.
        String resultStr = "default";
        if(file.exists()) {
            try{
                reader = new BufferedReader(new FileReader(file));
                String str = reader.readLine();
                if(str != null){
                    resultStr  = str;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CloseUtils.closeIO(reader);
            }
        }
        return resultStr;
    }
    public static String getFileContent(String path) {
        File file = new File(path);
        BufferedReader reader = null;
        String resultStr = "";
        if(file.exists()) {
            try{
                reader = new BufferedReader(new FileReader(file));
                String str;
                while ((str = reader.readLine()) != null) {
                    // Every line gets "\n", so the result always ends with a newline, and CRLF
                    // line endings become LF. A missing file gives an empty string.
                    resultStr = resultStr + str + "\n";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CloseUtils.closeIO(reader);
            }
        }
        return resultStr;
    }

    /**
     * Deletes every direct entry whose name differs from filterName. A non-empty folder fails to
     * delete without error, and a null filterName deletes nothing.
     */
    public static void delUselessFilesByFilterName(String path, String filterName) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            if (filterName != null) {
                for(int i =0; i < files.length; i++){
                    String fileName = files[i].getName();
                    if (!fileName.equals(filterName)) {
                        files[i].delete();
                    }
                }
            }
        }
    }
    public static boolean generateHdrPhoto(List<String> downloadedHdrData, String tempHdrPath, boolean needCheckLowMemory) {
        // Exactly three source paths are required; the first one also supplies the lens parameters
        // and the metadata.
        if(downloadedHdrData == null || downloadedHdrData.size() != 3) {
            return false;
        }
        if (needCheckLowMemory) {
            double availableMemory = StorageUtil.getAvailableMemory(Util.getContext());
            LogU.i("==AvailableMemory==" + availableMemory);
            // StorageUtil.getAvailableMemory reports the amount; below 1, the merge is skipped and
            // false is returned.
            if (availableMemory < 1) {
                return false;
            }
        }

        List<String> fileList = new ArrayList<>();

        // LensUtil fills fileList from the first frame, and at least two entries are needed below.
        LensUtil.getLensParams(1, downloadedHdrData.get(0), fileList);


        String[] ldShuffleOption = fileList.toArray(new String[fileList.size()]);
        if (ldShuffleOption == null || ldShuffleOption.length < 2) {
            return false;
        }
        // Calls the native merge with the fixed values 3840, 7680 and 64 * 3 = 192, writing to
        // tempHdrPath.
        NativeMathUtil.nativeHdr(3840, 7680, downloadedHdrData.get(0),
                downloadedHdrData.get(1),
                downloadedHdrData.get(2),
                tempHdrPath,
                ldShuffleOption, 64 * 3);
        // Metadata is copied from the first frame to the merged output before the sources are
        // removed.
        MetadataUtil.writeMetaDataToPhoto(downloadedHdrData.get(0), tempHdrPath);

        // The three source files are deleted only on this success path; every early return above
        // leaves them in place.
        for (String path :
                downloadedHdrData) {
            File f = new File(path);
            f.delete();
        }
        return true;
    }

    public static void copyAssetsFileToFileSystem(String assetsFile, File destFile) {
        InputStream is = null;
        FileOutputStream bos = null;
        byte[] buffer;
        AssetManager assetManager = Util.getContext().getAssets();
        // Missing parent folders are created up front, because FileOutputStream does not create
        // them.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        try {
            is = assetManager.open(assetsFile);
            bos = new FileOutputStream(destFile);
            buffer = new byte[1024];
            int baseData;

            // Copies in 1 KB chunks. An IOException is only logged, so a partly written
            // destination can remain.
            while ((baseData = is.read(buffer)) != -1) {
                bos.write(buffer, 0, baseData);
            }
            bos.flush();

        } catch (IOException ex) {
            LogU.e(ex);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ex) {
                LogU.e(ex);
            }
        }
    }

    public static long getSpecialEffectDuration(String rootPath) {
        // -1 is returned for an empty path, a file with no video track, or a failed open.
        long duration = -1;
        if (TextUtils.isEmpty(rootPath)) {
            return duration;
        }
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(rootPath);//根据路径读取音视频信息
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null) {
                    if (mime.startsWith("video/")) {
                        // KEY_DURATION is in microseconds. When there are several video tracks,
                        // the last one read wins.
                        duration = format.getLong(MediaFormat.KEY_DURATION);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                mediaExtractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return duration;
    }

    /**
     * 判断给定视频素材是不是EGO格式
     *
     * @param source  视频或者照片
     * @param isVideo 是否为视频
     */
    public static boolean isEgoFile(String source, boolean isVideo) {
        try {
            if (isVideo) {
                // 读取宽高
                FFmpegReadVideoFormat videoFormat = new FFmpegReadVideoFormat(source);
                int width = videoFormat.getWidth();
                int height = videoFormat.getHeight();
                //等距，VLog，EGO
                return (width / height == 3 || width / height == 2);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(source, options);
                // Photos pass only when the integer ratio is 2. A failed decode leaves -1 by -1,
                // which gives 1 and therefore false.
                return (options.outWidth / options.outHeight == 2);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Counts regular files in all subfolders, but not the folders themselves; a non-folder
     * argument gives 0.
     */
    public static int countFilesInDirectory(File dir) {
        if (!dir.isDirectory()) {
            return 0;
        }
        int fileCount = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    fileCount++;
                } else if (f.isDirectory()) {
                    fileCount += countFilesInDirectory(f);
                }
            }
        }
        return fileCount;
    }

    /**
     * 判断指定路径的文件是否存在
     *
     * @param path 文件路径
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Unlike checkFileExist, a folder gives false here.
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是本地文件
     *
     * @param path
     */
    public static boolean isLocalFile(String path) {
        // The prefix test uses the current ROOT_DIR, so the result changes after setRootDir, and
        // it compares text only, not path parts.
        return !TextUtils.isEmpty(path) && path.startsWith(FileUtils.ROOT_DIR) && isFileExist(path);
    }
}
