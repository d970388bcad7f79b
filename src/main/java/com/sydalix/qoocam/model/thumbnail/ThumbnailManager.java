/*
 * Builds, caches and shows thumbnails for media items stored on the phone or on a connected
 * camera. A lookup first checks an in-memory LruCache keyed by the media name plus ".thumb", then
 * a file of the same name in the thumbnail directory. Only when both miss does it queue a
 * LoadThumbnailAsyncTask in a LimitQueue. loadThumbnail polls the oldest task and starts it on a
 * three-thread pool, and each finishing task's onPostExecute polls and starts the next, so queued
 * work runs as a chain. In the background a task decodes an image or video frame, or fetches one
 * from the camera, may stitch fisheye frames into a flat picture, and then stores the result in
 * both the cache and the thumbnail directory.
 */
package com.sydalix.qoocam.model.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.sydalix.base.KdBaseApp;
import com.sydalix.common.util.BitmapTools;
import com.sydalix.common.util.LimitQueue;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MD5Encoder;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.meidacore.converter.PictureConverterThread;
import com.sydalix.meidacore.ffmpeg.KeyFrameExtractor;
import com.sydalix.meidacore.parser.BaseParser;
import com.sydalix.meidacore.parser.BasicInfo;
import com.sydalix.meidacore.parser.IParser;
import com.sydalix.meidacore.parser.mp4.Mp4Util;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.PlanetPosture;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.LensUtil;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.RenderConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared by UI code and worker threads: the queue, the current task and the memory cache all live
 * on the one instance.
 */
public class ThumbnailManager {
    private static final String TAG = ThumbnailManager.class.getName();

    /**
     * Sized in bytes through sizeOf. It stays null until initLruCache runs, which
     * getBitmapFromCache triggers on its first call.
     */
    private LruCache<String, Bitmap> mLocalLruCache;
    /**
     * Appended to the media name to form both the memory-cache key and the thumbnail file name, so
     * the two stores always use the same key.
     */
    private final String FILE_POSTFIX = ".thumb";
    /**
     * Pending tasks waiting to be polled. It is created with limit argument 1 and replaced, with
     * queued tasks cancelled, by setItemCountPerPage.
     */
    private LimitQueue<LoadThumbnailAsyncTask> mAsyncTaskList = new LimitQueue<>(1);

    /**
     * The task most recently polled and started; overwritten by both loadThumbnail and
     * onPostExecute.
     */
    private LoadThumbnailAsyncTask curAsyncTask;

    private static ThumbnailManager instance;

    private ThumbnailManager() {
    }

    /**
     * Lazy creation without synchronization, so the first call is expected on a single thread.
     */
    public static ThumbnailManager getInstance() {
        if (null == instance) {
            instance = new ThumbnailManager();
        }
        return instance;
    }

    /**
     * cancel(false) marks each queued task cancelled without interrupting work already running.
     * The queue is then swapped for a new empty one sized to the page, so the old tasks are
     * dropped.
     */
    public void setItemCountPerPage(int size) {
        for (LoadThumbnailAsyncTask task : mAsyncTaskList) {
            task.cancel(false);
        }
        mAsyncTaskList = new LimitQueue<>(size);
    }

    /**
     * Lookup order is memory cache, then thumbnail file, then a queued FORM_PHONE task. When
     * isNewTask is false the task only waits in the queue until loadThumbnail or a finishing
     * task's onPostExecute polls it.
     */
    public void setLocalThumbnail(final Media media, final ImageView ImgThumbnail, final boolean isNewTask) {


        LogU.i(TAG, "bitmapFactory11  " + "setLocalThumbnail" + " --00=" + media.getName());
        media.getName().replace("_proxy", "");
        String FileName = media.getName();
        FileName += FILE_POSTFIX;
        // When the cache has not been created yet, this call creates it and returns null, so the
        // file lookup below always runs the first time.
        Bitmap localBm = getBitmapFromCache(FileName);
        if (null == localBm) {
            LogU.i(TAG, "bitmapFactory11  " + "setLocalThumbnail" + " -11=");
            localBm = getBitmapFromLocal(FileName);

            if (null == localBm) {
                LogU.i(TAG, "bitmapFactory11  " + "setLocalThumbnail" + " -22=");
                LoadThumbnailAsyncTask asyncTask;
                // The constructor marks the media as loading; onPostExecute clears that flag.
                asyncTask = new LoadThumbnailAsyncTask(media, ImgThumbnail, LoadThumbnailAsyncTask.FORM_PHONE, null);
                mAsyncTaskList.offer(asyncTask);
                if (isNewTask) {
                    loadThumbnail();
                }


            }
        }

        // A file hit is put back into the cache so the next lookup skips disk. The image is set
        // only when the view's tag equals this media's uri, so a reused list view showing another
        // item is left alone.
        if (null != localBm) {
            addBitmapToCache(FileName, localBm);
            if (null != ImgThumbnail.getTag() && ImgThumbnail.getTag().equals(media.getUri())) {
                ImgThumbnail.setImageBitmap(localBm);
            }
        }else {
            // Also logged when a task was just queued, because the bitmap is not available yet.
            LogU.e("setLocalThumbnail failed 2222 "+media.getName());
        }
    }

    /**
     * For WARPING_90_FLAT_LR only the right half is kept. For example, a 640x320 input gives a
     * 320x320 bitmap taken from x=320, and the source is recycled. Any other warping, a null
     * media, or an exception returns the input unchanged.
     */
    private Bitmap egoClipBitmap(Media media, Bitmap bitmap){
        try {
            if (null!=media&&Media.WARPING_90_FLAT_LR.equals(media.getWarping())) {
                Bitmap right = Bitmap.createBitmap(bitmap,bitmap.getWidth()/2,0,bitmap.getWidth()/2,bitmap.getHeight());
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return right;
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
       return bitmap;
    }

    /**
     * Same lookup as setLocalThumbnail but with FORM_EDITED. It never starts the queue itself, and
     * it sets the image without checking the view tag.
     */
    public void setEditedThumbnail(final Media media, final ImageView ImgThumbnail) {
        String fileName = media.getName();
        fileName += FILE_POSTFIX;
        LogU.i(TAG, "bitmapFactory11  " + "setEditedThumbnail" + " =" + fileName);
        Bitmap localBm = getBitmapFromCache(fileName);
        if (null == localBm) {
            localBm = getBitmapFromLocal(fileName);
            if (null == localBm) {
                LoadThumbnailAsyncTask asyncTask = new LoadThumbnailAsyncTask(media, ImgThumbnail, LoadThumbnailAsyncTask.FORM_EDITED, null);
                mAsyncTaskList.offer(asyncTask);
            }
        }

        if (null != localBm) {
            addBitmapToCache(fileName, localBm);
            ImgThumbnail.setImageBitmap(localBm);
        }

    }

    /**
     * Picks the decoder by case-insensitive suffix: JPG is decoded and centre-cropped to 640x320,
     * MOV or MP4 goes through the video path at 640x320. Any other suffix, ".jpeg" included,
     * returns null.
     */
    private Bitmap getBitmapByFilePath(String path) {
        Bitmap thumbnail = null;
        if (path.toUpperCase().endsWith("JPG")) {
            thumbnail = getImageThumbnail(path, 640, 320);
        } else if (path.toUpperCase().endsWith("MOV") || path.toUpperCase().endsWith("MP4")) {
            thumbnail = getVideoThumbnail(path, 640, 320, MediaStore.Images.Thumbnails.MINI_KIND);

        }
        return thumbnail;
    }

    /**
     * Same suffix dispatch as getBitmapByFilePath, but through the scaling decoders, which keep
     * the whole frame instead of cropping it.
     */
    private Bitmap getEgoBitmapByFilePath(String path) {
        Bitmap thumbnail = null;
        if (path.toUpperCase().endsWith("JPG")) {
            thumbnail = getImageThumbnailByScale(path, 640, 320);
        } else if (path.toUpperCase().endsWith("MOV") || path.toUpperCase().endsWith("MP4")) {
            thumbnail = getVideoThumbnailByScale(path, 640, 320);

        }
        return thumbnail;
    }

    /**
     * Square 320x320 variant of getBitmapByFilePath.
     */
    private Bitmap getSquareBitmapByFilePath(String path) {
        Bitmap thumbnail = null;
        if (path.toUpperCase().endsWith("JPG")) {
            thumbnail = getImageThumbnail(path, 320, 320);
        } else if (path.toUpperCase().endsWith("MOV") || path.toUpperCase().endsWith("MP4")) {
            thumbnail = getVideoThumbnail(path, 320, 320, MediaStore.Images.Thumbnails.MINI_KIND);


        }
        return thumbnail;
    }

    private Bitmap geMultiVideoThumbnail(String uri1, String uri2) {
        Bitmap topBitmap = ThumbnailUtils.extractThumbnail(com.sydalix.qoocam.model.media.manage.FileUtils.getVideoFrame(uri1), 640, 640,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        Bitmap bottomBitmap = ThumbnailUtils.extractThumbnail(com.sydalix.qoocam.model.media.manage.FileUtils.getVideoFrame(uri2), 640, 640,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        Bitmap thumbnail = null;
        if (topBitmap != null && bottomBitmap != null) {
            thumbnail = addBitmap(topBitmap, bottomBitmap);
            topBitmap.recycle();
            bottomBitmap.recycle();
        }
        return thumbnail;
    }

    private Bitmap get8KVideoThumbnailByFilePath(String path) {
        // Reads the embedded "VIDEO_THUMBNAIL" tag data. Only payloads longer than 10 bytes are
        // decoded, and decoding starts after the first 8 bytes.
        byte[] tagData = Mp4Util.readTagData("kfix", "VIDEO_THUMBNAIL", path);
        Bitmap topBitmap = null;

        if (tagData != null && tagData.length > 10) {
            topBitmap = BitmapFactory.decodeByteArray(tagData, 8, tagData.length - 8);
        }

        tagData = Mp4Util.readTagData("kfix", "VIDEO_THUMBNAIL_TWO", path);
        Bitmap bottomBitmap = null;
        if (tagData != null && tagData.length > 10) {
            bottomBitmap = BitmapFactory.decodeByteArray(tagData, 8, tagData.length - 8);
        }

        // Both embedded images must decode; they are stacked top over bottom, and the two sources
        // are recycled once they have been drawn.
        Bitmap thumbnail = null;
        if (topBitmap != null && bottomBitmap != null) {
            thumbnail = addBitmap(topBitmap, bottomBitmap);
            topBitmap.recycle();
            bottomBitmap.recycle();
        }
        return thumbnail;
    }


    //合并两个BitMap成一个，上下拼接
    private Bitmap addBitmap(Bitmap bitmapUP,
                             Bitmap bitmapDown) {
        // The result is as wide as the wider input and as tall as both together; for example, two
        // 640x320 inputs give 640x640. A narrower input is left-aligned and the strip beside it
        // stays transparent. The inputs are not recycled here.
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(bitmapUP.getWidth(), bitmapDown.getWidth()),
                bitmapUP.getHeight() + bitmapDown.getHeight(), Bitmap.Config.ARGB_8888);//缩略图规格、宽高
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmapUP, 0, 0, null);
        canvas.drawBitmap(bitmapDown, 0, bitmapUP.getHeight(), null);
        return bitmap;
    }

    /**
     * Returns the target path even when decoding or saving failed, so callers cannot tell from the
     * result whether a file was written.
     */
    public String getThumbnail(String sourceFilePath, String saveFileName) {
        Bitmap thumbnail = getBitmapByFilePath(sourceFilePath);

        return saveThumbnailToLocal(thumbnail, saveFileName);
    }

    public String getThumbnailName(Media media) {
        return media.getName() + FILE_POSTFIX;


    }

    /**
     * The file removed is the one named by the MD5 of the given name. Exceptions are swallowed,
     * and the result of delete is ignored.
     */
    public void deleteThumbnailByFileName(String fileName) {
        try {
            String destFilePath;
            String MD5_FILENAME = MD5Encoder.encode(fileName);

            destFilePath = com.sydalix.qoocam.model.media.manage.FileUtils.THUMBNAIL_DIR + "/" + MD5_FILENAME;
            File destFile = new File(destFilePath);
            destFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is built before the save, so it is returned even when saveImage throws; an empty
     * string comes back only if building the path itself throws.
     */
    public String saveThumbnailToLocal(Bitmap thumbnailBitmap, String fileName) {
        String destFilePath = "";
        try {

            destFilePath = com.sydalix.qoocam.model.media.manage.FileUtils.THUMBNAIL_DIR + "/" + fileName;

            com.sydalix.qoocam.model.media.manage.FileUtils.saveImage(thumbnailBitmap, destFilePath, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return destFilePath;
    }


    /**
     * RGB_565 uses 2 bytes per pixel, half the cache cost of ARGB_8888; for example, a 640x320
     * thumbnail takes 409,600 bytes. Returns null when the file is absent or cannot be decoded.
     */
    public Bitmap getBitmapFromLocal(String fileName) {
        LogU.i(TAG, "bitmapFactory11  " + "getBitmapFromLocal" + " " + fileName);
        try {
            File destFile = new File(com.sydalix.qoocam.model.media.manage.FileUtils.THUMBNAIL_DIR, fileName);
            if (destFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                return BitmapFactory.decodeFile(destFile.getPath(), options);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller passes the bare media name; the ".thumb" suffix is added here.
     */
    public boolean isThumbnailExistsLocal(String fileName) {
        try {
            fileName += FILE_POSTFIX;
            File destFile = new File(com.sydalix.qoocam.model.media.manage.FileUtils.THUMBNAIL_DIR, fileName);
            return destFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the file only when it exists, otherwise null.
     */
    public File getFileThumbFromLocal(Media media) {

        String thumbName = media.getName() + FILE_POSTFIX;
        File destFile = new File(com.sydalix.qoocam.model.media.manage.FileUtils.THUMBNAIL_DIR, thumbName);
        if (destFile.exists()) {
            return destFile;
        }
        return null;
    }
    /**
     * Builds the path whether or not the file exists.
     */
    public String getThumbPathFromLocal(Media media) {
        String thumbName = media.getName() + FILE_POSTFIX;
        return com.sydalix.qoocam.model.media.manage.FileUtils.THUMBNAIL_DIR + "/" + thumbName;
    }


    /**
     * 图片内存缓存，容量为最大内存的八分之一
     */
    public void initLruCache() {
        // For example, a 256 MB heap limit gives a 32 MB budget. The budget is in bytes because
        // sizeOf reports each bitmap's byte count.
        long memorySize = Runtime.getRuntime().maxMemory();
        LogU.i("initLruCache " + memorySize);
        int maxMemory = (int) (memorySize / 8);
        mLocalLruCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }


    /**
     * Drops queued tasks without cancelling the one already running. An IllegalStateException from
     * evictAll is ignored, so clearing never fails.
     */
    public void clearCache() {
        if (mAsyncTaskList != null && mAsyncTaskList.size() > 0) {
            mAsyncTaskList.clear();
        }

        if (mLocalLruCache != null && mLocalLruCache.size() > 0) {
            try {
                mLocalLruCache.evictAll();
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Takes the bare name. A disk hit is returned but not put into the memory cache.
     */
    public Bitmap getThumbnail(String FileName) {
        FileName += FILE_POSTFIX;
        Bitmap localBm = getBitmapFromCache(FileName);
        if (null == localBm) {
            localBm = getBitmapFromLocal(FileName);
        }
        return localBm;
    }

    /**
     * Same as the three-argument form with no listener.
     */
    public void setRemoteThumbnail(final Media media, final ImageView ImgThumbnail) {
        setRemoteThumbnail(media, ImgThumbnail, null);
    }

    /**
     * Cache-then-file lookup that never queues a task. The image is set on the calling thread
     * without a tag check, and null is returned when neither store has the thumbnail.
     */
    public Bitmap setBitmapFromLocal(final Media media, final ImageView ImgThumbnail){
        LogU.i(TAG, "bitmapFactory11  " + "setRemoteThumbnail" + " =" + media.getName());
        String FileName = media.getName() + FILE_POSTFIX;
        Bitmap localBm = getBitmapFromCache(FileName);
        if (null == localBm) {
            localBm = getBitmapFromLocal(FileName);

        }

        if (null != localBm) {
            addBitmapToCache(FileName, localBm);

            ImgThumbnail.setImageBitmap(localBm);

        }
        return localBm;
    }

    /**
     * Checks only the memory cache. On the very first call it creates the cache and returns false.
     */
    public boolean hasCacheBitmap(Media media) {
        String uri = media.getName() + FILE_POSTFIX;
        Bitmap bitmap = getBitmapFromCache(uri);
        if (bitmap != null) {
            return true;
        }
        return false;
    }

    /**
     * On a miss a FORM_CAMERA task is queued but not started; its listener is told later from the
     * task's background thread. On a hit the image is posted to the UI thread, so this can be
     * called from any thread, and the listener fires immediately on the calling thread.
     */
    public void setRemoteThumbnail(final Media media, final ImageView ImgThumbnail, final LoadThumbnailStatusListener loadThumbnailStatusListener) {
        LogU.i(TAG, "bitmapFactory11  " + "setRemoteThumbnail" + " =" + media.getName());
        String FileName = media.getName() + FILE_POSTFIX;
        Bitmap localBm = getBitmapFromCache(FileName);
        if (null == localBm) {
            localBm = getBitmapFromLocal(FileName);

            if (null == localBm) {
                LoadThumbnailAsyncTask asyncTask = new LoadThumbnailAsyncTask(media, ImgThumbnail, LoadThumbnailAsyncTask.FORM_CAMERA, loadThumbnailStatusListener);
                mAsyncTaskList.offer(asyncTask);

            }
        }

        if (localBm != null) {
            addBitmapToCache(FileName, localBm);
            final Bitmap finalBm = localBm;
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImgThumbnail.setImageBitmap(finalBm);
                }
            });
            if (null != loadThumbnailStatusListener) {
                loadThumbnailStatusListener.downloadFinish();
            }
        }
    }

    /**
     * Renders a fisheye bitmap into a flat picture. bThreeDModel selects the equirectangular
     * config; otherwise the plane config and a fixed posture are used. The input bitmap is always
     * recycled and the stitcher released, even on failure, so callers must not reuse bmFisheye
     * afterwards. Returns null for a null media or bitmap.
     */
    public Bitmap fisheyeToPlane(Media media, Bitmap bmFisheye, boolean bThreeDModel, boolean bFromCamera, boolean is180) {

        if (null == media || null == bmFisheye) {
            return null;
        }
        CommonStitchRender commonStitchRender = new CommonStitchRender(null, bmFisheye.getWidth(), bmFisheye.getHeight());
        RenderConfig renderConfig;
        if (bThreeDModel) {
            renderConfig = RenderConfigUtil.getEquiConfig(media);
        } else {
            renderConfig = RenderConfigUtil.getPlaneConfig(media);
        }
        // Thumbnails are rendered without the panorama logo or the plane watermark, whatever the
        // media's own config says.
        renderConfig.flowEnable = true;
        renderConfig.panoramaLogoPath = null;
        renderConfig.planeWatermark = false;
        commonStitchRender.setRenderConfig(renderConfig);
        commonStitchRender.setIs180Planar(is180);
        QooCamStitcher qooCamStitcher = null;
        Bitmap bmPlane;
        try {
            // The warping flag passed to the stitcher is the opposite of bThreeDModel.
            qooCamStitcher = getQooCamStitcher(media, !bThreeDModel, bFromCamera);
            commonStitchRender.setQooCamStitcher(qooCamStitcher);

            PictureConverterThread pictureConverterThread = new PictureConverterThread(bmFisheye, commonStitchRender, bThreeDModel);
            // The non-3D view uses output type 4 with a 150 degree field of view, and a posture
            // rotated -90 degrees about the x axis with centre shift 1.
            if (!bThreeDModel) {
                commonStitchRender.setOutputType(4);
                commonStitchRender.setFov(150);
                PlanetPosture planetPosture = new PlanetPosture();
                planetPosture.setCenterShift(1);
                float[] temp = new float[16];
                Matrix.setIdentityM(temp, 0);
                Matrix.rotateM(temp, 0, -90, 1.0f, 0, 0);
                planetPosture.setRotateMatrix(temp);
                planetPosture.setFov(150);
                commonStitchRender.setPosture(planetPosture);
            }

            bmPlane = pictureConverterThread.tansformBitmap(false);
        } finally {
            bmFisheye.recycle();
            if (qooCamStitcher != null) {
                qooCamStitcher.release();
            }
        }
        return bmPlane;
    }

    /**
     * Lens parameters for lenses 0 to 2 come from the file, through LensUtil and the parsed
     * layout, or from the connected camera together with its calibration mode. The stitching,
     * warping and stabilization settings are then applied from the arguments and the global
     * setting.
     */
    private QooCamStitcher getQooCamStitcher(Media media, boolean bWarpping, boolean bFormCamera) {
        LogU.i("setupQooCamStitcher ");
        QooCamStitcher qooCamStitcher = new QooCamStitcher();
        List<String> lenList = new ArrayList<>();
        // calibration type: 0 for front/back or top/bottom layouts, 1 otherwise
        int type;
        if (!bFormCamera) {
            // lenList must end up with at least three entries; otherwise get throws, and that
            // RuntimeException is caught below.
            LensUtil.getLensParams(media.getMediaType(), media.getUri(), lenList);
            IParser mMediaParser = new BaseParser(media.getUri());
            LogU.i(" mMediaParser " + mMediaParser + " info " + mMediaParser.getInfo());
            if (null != mMediaParser.getInfo()) {
                String layout = mMediaParser.getInfo().getLayout();
                // Front/back and top/bottom fisheye layouts use type 0. Left/right, any other
                // layout, and a file that cannot be parsed all use type 1.
                if (BasicInfo.LAYOUT_FISHEYE_FB_EQUI.equals(layout) || BasicInfo.LAYOUT_FISHEYE_TB_EQUI.equals(layout)) {
                    type = 0;
                } else if (BasicInfo.LAYOUT_FISHEYE_LR_EQUI.equals(layout)) {
                    type = 1;
                } else {
                    type = 1;
                }
            } else {
                type = 1;
            }

            try {
                qooCamStitcher.setLensParams(0, 0, lenList.get(0), type);
                qooCamStitcher.setLensParams(1, 1, lenList.get(1), type);
                qooCamStitcher.setLensParams(2, 2, lenList.get(2), type);
            } catch (RuntimeException e) {
                // The stitcher is released before rethrowing because the caller never receives it
                // and so cannot release it.
                qooCamStitcher.release();
                throw e;
            }
        } else {
            // The camera path reads all three lens strings and the calibration mode from the
            // connected camera instead of parsing the file.
            String lens0Params = CameraManager.getInstance().getCamera().getLensParams(0, false);
            String lens1Params = CameraManager.getInstance().getCamera().getLensParams(1, false);
            String lens2Params = CameraManager.getInstance().getCamera().getLensParams(2, false);
            int calibrationMode = CameraManager.getInstance().getCamera().getCalibrationMode();
            qooCamStitcher.setLensParams(0, 0, lens0Params, calibrationMode);
            qooCamStitcher.setLensParams(1, 1, lens1Params, calibrationMode);
            qooCamStitcher.setLensParams(2, 2, lens2Params, calibrationMode);
        }
        if (KdBaseApp.isSweepea) {
            qooCamStitcher.setCameraType(6);
        }
        qooCamStitcher.setMediaWarppingType(bWarpping);
        qooCamStitcher.setStablizationEnable(GlobalSetting.getInstance().isStablizationSwitch());
        return qooCamStitcher;
    }


    /**
     * For an original file the proxy path is formed by replacing ".MP4" with "_proxy.MP4"; the
     * replace is case-sensitive, so a lowercase ".mp4" uri is unchanged. The proxy is decoded only
     * if that file exists, otherwise the passed bitmap is returned as is. A proxy media decodes
     * its own uri.
     */
    private Bitmap loadingProxy(Media m, Bitmap bm) {

        if (!m.isProxyFile()) {
            String proxyName = m.getUri().replace(".MP4", "_proxy.MP4");
            if (new File(proxyName).exists()) {

                bm = getBitmapByFilePath(proxyName);

            }
        } else {
            bm = getBitmapByFilePath(m.getUri());
        }

        return bm;
    }

    /**
     * The rotated copy is what gets cached and saved, so later lookups find the bitmap ready to
     * show. The caller's bitmap stays unrotated, and onPostExecute applies the same rotation
     * before display.
     */
    private void addToCacheAndMemory(String FileName, Bitmap bm) {
        bm = convertQooFunBitmap(bm);

        addBitmapToCache(FileName, bm);
        saveThumbnailToLocal(bm, FileName);
    }

    /**
     * Rotates by 180 degrees only while the connected camera reports type 260; every other camera
     * type returns the bitmap unchanged.
     */
    private Bitmap convertQooFunBitmap(Bitmap bm) {
        // QooFun camera thumbnails are upside down
        if (CameraManager.getInstance().getCameraType() == 260) {
            bm = BitmapTools.adjustPhotoRotation(bm, 180);
        }
        return bm;
    }

    /**
     * Creates the cache on first use, so that call always returns null.
     */
    private Bitmap getBitmapFromCache(String uri) {
        Bitmap localBm = null;
        if (null != mLocalLruCache) {
            localBm = mLocalLruCache.get(uri);
        } else {
            initLruCache();
        }
        return localBm;
    }

    private Bitmap process8kVideoThumbnails(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        android.graphics.Matrix m = new android.graphics.Matrix();
        //绕中心顺时针旋转90度
        m.postRotate(90, w / 2, h / 2);
        int deviation = 200;
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, deviation, deviation, w - deviation, h - deviation, m, false);
        bitmap.recycle();
        return rotatedBitmap;

    }

    /**
     * Ignores null keys or bitmaps, and does nothing while the cache has not been created yet.
     */
    private void addBitmapToCache(String uri, Bitmap bitmap) {
        if (null == uri || null == bitmap) {
            return;
        }
        if (null != mLocalLruCache) {
            mLocalLruCache.put(uri, bitmap);
        }
    }

    /**
     * Static, so the three worker threads are shared by all tasks.
     */
    public static ExecutorService LIMITED_TASK_EXECUTOR_3 = Executors.newFixedThreadPool(3);

    /**
     * Starts the oldest queued task. Since onPostExecute starts the next one, a single call here
     * is enough to drain the queue.
     */
    public synchronized void loadThumbnail() {
        LogU.i(TAG, "doInBackground  " + "----loadThumbnail00--=");
        if (null != mAsyncTaskList && mAsyncTaskList.size() > 0) {
            curAsyncTask = mAsyncTaskList.poll(); //first offered
            LogU.i(TAG, "doInBackground  " + "----loadThumbnail-11-=");
            if (curAsyncTask != null) {

                curAsyncTask.executeOnExecutor(LIMITED_TASK_EXECUTOR_3);
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the size, the second decodes with a sample size,
     * and the result is then centre-cropped to the target. For example, a 5760x2880 image with a
     * 640x320 target gives scale min(9, 9) = 9. The decoder rounds that down to 8 and decodes
     * 720x360, which extractThumbnail crops to 640x320.
     */
    private Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true,decodeFile先不创建内存,只获取一些解码边界信息即图片大小信息
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 重新设置为false,此时options里包含图片的实际高度和宽度
        options.inJustDecodeBounds = false;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        // The target is first made landscape, then swapped to portrait if the source is portrait.
        // A 2880x5760 source with a 640x320 request therefore gets a 320x640 target.
        if (width <= height) {
            int temp = width;
            width = height;
            height = temp;
        }
        if (outWidth <= outHeight) {
            int temp = width;
            width = height;
            height = temp;
        }
        int scaleWidth = outWidth / width;
        int scaleHeight = outHeight / height;
        int scale = 1;
        if (scaleWidth >= scaleHeight) {
            scale = scaleHeight;
        } else {
            scale = scaleWidth;
        }
        // A source smaller than the target gives a scale of 0 and is decoded at full size.
        if (scale <= 0) {
            scale = 1;
        }
        // 设置缩略图缩放比例
        options.inSampleSize = scale;

        // 获取图片的缩略图
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Chooses the sample size like getImageThumbnail but skips the crop, so the aspect ratio is
     * kept and the result can be larger than the target.
     */
    public static Bitmap getImageThumbnailByScale(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true,decodeFile先不创建内存,只获取一些解码边界信息即图片大小信息
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 重新设置为false,此时options里包含图片的实际高度和宽度
        options.inJustDecodeBounds = false;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        if (width <= height) {
            int temp = width;
            width = height;
            height = temp;
        }
        if (outWidth <= outHeight) {
            int temp = width;
            width = height;
            height = temp;
        }
        int scaleWidth = outWidth / width;
        int scaleHeight = outHeight / height;
        int scale = 1;
        int min = Math.min(scaleWidth, scaleHeight);
        if (min > 0) {

            scale = min;
        }

        // 设置缩略图缩放比例
        options.inSampleSize = scale;

        // 获取图片的缩略图
        return bitmap = BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Tries the platform video thumbnail first and centre-crops it. When that yields nothing,
     * KeyFrameExtractor is opened, asked for a frame at 3000L at the target size, and released.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {

        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != bitmap) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        } else {
            KeyFrameExtractor keyFrameExtractor = new KeyFrameExtractor();
            keyFrameExtractor.init(videoPath);
            keyFrameExtractor.setOutputSize(width, height);
            bitmap = keyFrameExtractor.getFrameAt(3000L);
            keyFrameExtractor.release();
            keyFrameExtractor = null;
        }

        LogU.i("getVideoThumbnail " + videoPath + " " + bitmap);
        return bitmap;
    }

    /**
     * Scales so that the shorter side of the frame matches the matching target side, keeping the
     * aspect ratio. For example, a 3840x1920 frame with a 640x320 target has scale 320/1920 and
     * becomes 640x320.
     */
    public static Bitmap getVideoThumbnailByScale(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = getVideoFrame(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != bitmap) {
            float newW = bitmap.getWidth() < bitmap.getHeight() ? width : height;
            float scaleW = newW / (bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight());
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(scaleW, scaleW);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        }

        return bitmap;
    }

    /**
     * Returns the retriever's default frame, or null on any failure; the retriever is released on
     * every path.
     */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so each task reads and updates the manager's queue, cache and current task.
     */
    public class LoadThumbnailAsyncTask extends AsyncTask<String, Integer, Bitmap> {


        /**
         * Origin codes that choose the branch taken in doInBackground.
         */
        public static final int FORM_PHONE = 0;
        public static final int FORM_EDITED = 1;

        public static final int FORM_CAMERA = 2;
        private LoadThumbnailStatusListener loadThumbnailStatusListener;
        private int mOrigin = FORM_PHONE;


        String uri = null;
        ImageView mImgThumbnail = null;

        private Media media = null;

        private String mThumbnailSavePath = null;

        /**
         * The media stays marked as loading until onPostExecute clears the flag.
         */
        public LoadThumbnailAsyncTask(Media media, ImageView ImgThumbnail, int iOrigin, LoadThumbnailStatusListener loadThumbnailStatusListener) {
            media.setLoadThumb(true);
            this.media = media;
            // Captured here and compared with the view's tag on completion.
            uri = media.getUri();
            this.mImgThumbnail = ImgThumbnail;
            mThumbnailSavePath = media.getName() + FILE_POSTFIX;

            // time-lapse photo: use the first photo's name for the thumbnail
            if (media.getTimeLapseMode() == 11) {
                List<Media> listMedia = media.getListTimeLapsePhotoFile();
                if (listMedia != null) {
                    for (Media m : listMedia) {
                        if (m.getName() != null && m.getName().endsWith("1.JPG")) {
                            mThumbnailSavePath = m.getName() + FILE_POSTFIX;
                        }
                    }
                }
            }

            this.loadThumbnailStatusListener = loadThumbnailStatusListener;
            mOrigin = iOrigin;
            LogU.i(TAG, "bitmapFactory11  " + "---1-1--" + " media=" + media.toString());
            LogU.i(TAG, "bitmapFactory11  " + "---1-1--" + " mImgThumbnail=" + mImgThumbnail);
            LogU.i(TAG, "bitmapFactory11  " + "---1-1--" + " mThumbnailSavePath=" + mThumbnailSavePath);
            LogU.i(TAG, "bitmapFactory11  " + "---1-1--" + " mOrigin=" + mOrigin);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Branches on origin, proxy status, edit origin and video track count. Some branches save
         * a ready bitmap and return early; the rest fall through to the null check, the ego crop,
         * and fisheye stitching. Every return path first calls downloadFinish on the listener.
         */
        protected Bitmap doInBackground(String... params) {

            LogU.i(TAG, "bitmapFactory11  " + "--33--");
            Bitmap bm = null;
            final boolean bNeedSplice;

            if (null != media) {
                String uri = media.getUri();
                BasicInfo info = null;
                if (mOrigin == FORM_CAMERA) {
                    bm = getThumbnailFromCamera();
                    LogU.i(TAG, "bitmapFactory11  " + "--44--=" + bm);

                    // Camera thumbnails are stitched in 3D mode only for WARPING_180_SPHERE_LR.
                    if (media.getWarping().equals(Media.WARPING_180_SPHERE_LR)) {
                        bNeedSplice = true;
                    } else {
                        bNeedSplice = false;
                    }

                } else {
                        LogU.i(TAG, "bitmapFactory11  " + "--55--=");
                        IParser parser = new BaseParser(media.getUri());
                        info = parser.getInfo();
                        // A file that cannot be parsed ends with null, and onPostExecute then
                        // marks the media invalid.
                        if ( info == null){
                            downloadFinish(loadThumbnailStatusListener);
                            return null;
                        }
                        LogU.i(TAG, "bitmapFactory11  " + "--66--" + "media=" + media.toString());
                        LogU.i(TAG, "bitmapFactory11  " + "--77--" + "info=" + info.toString());

                        if (media.isProxyFile()) {
                            bNeedSplice = false;
                            // A ".template" proxy leaves bm null, so the null check below ends the
                            // task.
                            if (!media.getUri().endsWith(".template"))
                                bm = ThumbnailManager.getVideoThumbnail(uri, 320, 640, MediaStore.Images.Thumbnails.MINI_KIND);

                        } else {

                            // Edited media are cropped square, ego-clipped and saved without
                            // stitching.
                            if (mOrigin == FORM_EDITED) {
                                LogU.i(TAG, "bitmapFactory11  " + "--88--" + "info=");
                                bm = getSquareBitmapByFilePath(uri);
                                bm = egoClipBitmap(media,bm);
                                addToCacheAndMemory(mThumbnailSavePath, bm);
                                downloadFinish(loadThumbnailStatusListener);
                                return bm;

                            } else {
                                if (info.getVideoTrackCount() <= 1) {
                                    if (media.isSingleLenEye()) {

                                        // The single-lens frame is cropped to 320x320. A failed
                                        // frame grab leaves null here, which the shared null check
                                        // handles.
                                        bm = ThumbnailUtils.extractThumbnail(getVideoFrame(uri), 320, 320);
                                        if (null == bm) {
                                            bNeedSplice = false;
                                        } else {
                                            // The unstitched frame is saved first. A successful
                                            // stitch below overwrites both the cache entry and the
                                            // file under the same name.
                                            addToCacheAndMemory(mThumbnailSavePath, bm);
                                            if (media.getName().startsWith("KD3D") || media.getName().startsWith("C180") || media.getName().startsWith("S180")) {
                                                bNeedSplice = true;
                                            } else {
                                                bNeedSplice = false;
                                            }
                                        }

                                    } else {

                                        LogU.i(TAG, "bitmapFactory11  " + "--110--" + "info=");
                                        // Ego warpings try the scaling decode first and fall back
                                        // to a proxy. Other warpings prefer a proxy and fall back
                                        // to the original file.
                                        if (Media.WARPING_90_FLAT_LR.equals(media.getWarping()) || Media.WARPING_180_SPHERE_LR.equals(media.getWarping())) {

                                            bm = getEgoBitmapByFilePath(uri);
                                            if (null == bm) {
                                                bm = loadingProxy(media, bm);
                                            }

                                        } else {
                                            bm = loadingProxy(media, null);
                                            if (null == bm) {
                                                bm = getBitmapByFilePath(uri);
                                            }

                                        }
                                        // Names with the "Equi" prefix are stored as decoded,
                                        // without stitching.
                                        if (media.getName().startsWith("EquiKD3D") || media.getName().startsWith("EquiC180")) {
                                            addToCacheAndMemory(mThumbnailSavePath, bm);
                                            downloadFinish(loadThumbnailStatusListener);
                                            return bm;
                                        }
                                        // KD3D, C180 and S180 names are stitched in 3D mode; all
                                        // other names use plane mode.
                                        if (media.getName().startsWith("KD3D") || media.getName().startsWith("C180") || media.getName().startsWith("S180")) {
                                            bNeedSplice = true;
                                        } else {
                                            bNeedSplice = false;
                                        }

                                    }
                                } else {
                                    LogU.i(TAG, "bitmapFactory11  " + "--99--" + "info=");
                                    // With more than one video track, the embedded stacked
                                    // thumbnails are used and stitched in plane mode. Without
                                    // them, a square frame is rotated 90 degrees and saved without
                                    // stitching.
                                    Bitmap temp = get8KVideoThumbnailByFilePath(uri);
                                    if (temp == null) {
                                        temp = getSquareBitmapByFilePath(uri);
                                        if (temp == null) {
                                            downloadFinish(loadThumbnailStatusListener);
                                            return null;
                                        }
                                        bm = BitmapTools.adjustPhotoRotation(temp,90);
                                        temp.recycle();
                                        addToCacheAndMemory(mThumbnailSavePath, bm);
                                        downloadFinish(loadThumbnailStatusListener);
                                        return bm;
                                    }
                                    bm = temp;
                                    bNeedSplice = false;
                                }

                            }

                        }

                }


            } else {
                LogU.e(" you should  set a source media at least!");
                bNeedSplice = false;
            }

            // Shared exit for every branch that produced no bitmap.
            if (null == bm) {
                LogU.e(" get bm failed !");
                downloadFinish(loadThumbnailStatusListener);
                return null;
            }

            // WARPING_90_FLAT_LR media are never stitched; only the right half is kept.
            if (null != media && Media.WARPING_90_FLAT_LR.equals(media.getWarping())){
                LogU.i(TAG, "bitmapFactory11  " + "--130--" + "not bNeedSplice=" );
                bm = egoClipBitmap(media,bm);
                addToCacheAndMemory(mThumbnailSavePath, bm);
                downloadFinish(loadThumbnailStatusListener);
                return bm;

            }

            LogU.i(TAG, "bitmapFactory11  " + "--120--" + "bNeedSplice=");
            Bitmap bmPlane = null;
            try {
                // A name starting with "S180" turns on 180 planar output. Exceptions are logged
                // and leave bmPlane null.
                bmPlane = fisheyeToPlane(media, bm, bNeedSplice, mOrigin == FORM_CAMERA,media.getName().startsWith("S180"));
            } catch (Exception e) {
                LogU.i(TAG, "fisheyeToPlane  " + "--error--" + "bNeedSplice=:" + e);
                e.printStackTrace();
            }

            // On failure the key is removed from the memory cache, so the next lookup falls back
            // to the thumbnail file or queues a new task.
            if (null != bmPlane) {
                addToCacheAndMemory(mThumbnailSavePath, bmPlane);
            } else if (null != mLocalLruCache) {
                mLocalLruCache.remove(mThumbnailSavePath);
            }

            // The listener runs here on the worker thread, before onPostExecute runs on the UI
            // thread.
            downloadFinish(loadThumbnailStatusListener);
            return bmPlane;
        }

        /**
         * Runs on the UI thread. The bitmap is shown only when the view's tag still equals this
         * task's uri, and it gets the same rotation as the cached copy. A null result marks the
         * media invalid and shows the warning icon when the tag matches.
         */
        protected void onPostExecute(Bitmap bm) {


            LogU.i(TAG, "doInBackground  " + "--99--=:" + (bm == null));
            if (null != bm) {
                LogU.i("camera thumbnail w= " + bm.getWidth() + " h= " + bm.getHeight());
                if (null != mImgThumbnail && null != mImgThumbnail.getTag() && mImgThumbnail.getTag().equals(uri)) {
                    LogU.d("lzh", uri);
                    bm = convertQooFunBitmap(bm);

                    mImgThumbnail.setImageBitmap(bm);
                }
            } else {
                media.setValid(false);
                if (null != mImgThumbnail && null != mImgThumbnail.getTag() && mImgThumbnail.getTag().equals(uri)) {
                    mImgThumbnail.setImageResource(R.drawable.album_thumb_warning_icon);
                }
            }
            media.setLoadThumb(false);

            // Keeps the chain going: each finished task starts the next queued one.
            if (mAsyncTaskList != null && mAsyncTaskList.size() > 0) {
                curAsyncTask = mAsyncTaskList.poll(); //first offer
                if (curAsyncTask != null) {

                    curAsyncTask.executeOnExecutor(LIMITED_TASK_EXECUTOR_3);
                }
            }
        }

        /**
         * Returns null when no camera is connected. The two ego warpings and two camera models
         * request size 0,0 from the camera; all others request 320x640.
         */
        private Bitmap getThumbnailFromCamera() {
            Bitmap bitmap;
            if (CameraManager.getInstance().checkCameraConnect()) {
                final IFile mFile = CameraManager.getInstance().getCamera().getFileInfoConverter().backward(media);
                if (Media.WARPING_90_FLAT_LR.equals(media.getWarping()) ||
                        Media.WARPING_180_SPHERE_LR.equals(media.getWarping()) ||
                        CameraManager.getInstance().isLion() ||
                        CameraManager.getInstance().isWatermelon()) {
                    bitmap = CameraManager.getInstance()
                            .getCamera()
                            .getThumbnail(mFile, 0, 0);
                } else {
                    bitmap = CameraManager.getInstance()
                            .getCamera()
                            .getThumbnail(mFile, 320, 640);
                }

            } else {
                bitmap = null;
            }


            if (bitmap == null) {
                LogU.e("bitmap is null ");
                return null;
            } else {
                return bitmap;
            }
        }

        /**
         * Tells the listener the task is done, if a listener was given.
         */
        private void downloadFinish(LoadThumbnailStatusListener loadThumbnailStatusListener) {
            if (null != loadThumbnailStatusListener) {
                loadThumbnailStatusListener.downloadFinish();
            }
        }
    }
}
