/*
 * Produces one thumbnail per second of a video on a dedicated HandlerThread and hands each one to
 * a listener. setDataSource must come first, because it reads the duration, derives the thumbnail
 * count and creates the handler that every later request posts to. The start, update and
 * setNeedLoadCount calls only queue work. On the handler thread each index becomes a frame time,
 * is decoded by the key frame extractor, then cropped and scaled or passed through the converter
 * factory, cached under source path plus index, and reported. The flags mCancelled, mStopped and
 * isStitching are shared between the caller and handler threads, and MSG_QUIT releases the decoder
 * and converter and ends the looper.
 */
package com.sydalix.qoocam.model.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.LruCache;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.converter.PictureConverterFactory;
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;
import com.sydalix.meidacore.ffmpeg.KeyFrameExtractor;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.PlanetPosture;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ThumbnailExtractor {

    private final String TAG = ThumbnailExtractor.class.getSimpleName();

    private String mDataSource = null;
    private int mThumbnailCount = 0;
    /**
     * Default thumbnail output size is 320 by 400 pixels, and both cropAndScaleBitmap and the
     * converter factory scale to it.
     */
    private int mThumbnailWidth = 10 * 32;
    private int mThumbnailHeight = 10 * 40;
    /**
     * Set by cancel and setOnDestroyListener, and cleared when an update message runs; workers and
     * loops check it to skip or stop.
     */
    private boolean mCancelled = false;
    /**
     * Volatile because release sets it on the caller thread while handler-thread work reads it;
     * once a worker sees it, that worker clears the cache and requests MSG_QUIT.
     */
    private volatile boolean mStopped = false;
    private List<TimePoint> mListPoints = new ArrayList<>();
    private long durationUs = 0;
    private Thread mThreadLoadFrames = null;
    KeyFrameExtractor mKeyFrameExtractor = new KeyFrameExtractor();
    PictureConverterFactory mPictureConverterFactory = null;
    /**
     * Render size passed to the stitch render in initPictureConverterFactory.
     */
    private int srcWidth = 800;
    private int srcHeight = 400;

    /**
     * Becomes true once start has posted its first batch; until then update ignores timestamps.
     */
    private boolean loadAllThumbnailFinish = false;

    /**
     * Number of thumbnails that fit across the window width, recomputed by setThumbnailSize; it
     * sizes each load batch.
     */
    private int mThumbnailCountPerWindow = 12;

    private CommonStitchRender mCommonStitchRender = null;

    private QooCamStitcher mQooCamStitcher = null;

    private Handler mThumbnailHandler = null;

    private HandlerThread mHandlerThread = null;

    /**
     * True while a posted crop or stitch runnable is running, so release and setOnDestroyListener
     * can avoid clearing the cache underneath it.
     */
    private volatile boolean isStitching = false;

    /**
     * Message codes handled by the thumbnail handler created in setDataSource.
     */
    private final int MSG_QUIT = 10;
    private final int MSG_UPDATE = 11;
    private final int START_LOAD = 12;
    private final int MSG_INIT = 13;

    private Context mContext = null;

    private boolean mAllLoad = false;
    /**
     * Exclusive upper bound of the indices already queued for loading; setNeedLoadCount advances
     * it one window at a time.
     */
    private int mCurLoadCount = 0;
    /**
     * Indices waiting to be drained by circulationGetThumbnail when START_LOAD arrives; it holds
     * the Integers offered by addThumbnail.
     */
    private ConcurrentLinkedQueue mPreLoadThumbnailQueue = new ConcurrentLinkedQueue();
    private LruCache<String, Bitmap> mLocalLruCache;
    /**
     * Constant true, so handleStitchInThread always takes the crop path.
     */
    private final boolean forbiddenStitch = true;
    /**
     * When true, each decoded frame is first cut to its right half before further cropping.
     */
    private boolean isLeftAndRight = false;

    public void setLeftAndRight(boolean isLeftAndRight) {
        this.isLeftAndRight = isLeftAndRight;
    }

    public ThumbnailExtractor(Context context) {
        mContext = context;
    }

    /**
     * Must run before start, update, setNeedLoadCount or addThumbnail, since those use the handler
     * created here; it returns the thumbnail count.
     */
    public int setDataSource(String datasource) {
        this.mDataSource = datasource;
        LogU.i("video source file= " + mDataSource);

        FFmpegReadVideoFormat videoFrmt = new FFmpegReadVideoFormat(mDataSource);
        durationUs = videoFrmt.getVideoDurationUs();


        // Every decode and render step runs on this single thread, so handler messages and posted
        // runnables execute one at a time in queue order.
        mHandlerThread = new HandlerThread("thumbnail_thread");
        mHandlerThread.start();

        mThumbnailHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {

                    // Releases the decoder and converter, calls the destroy listener on this
                    // thread, then quits the looper; quitSafely still runs messages that are
                    // already due.
                    case MSG_QUIT:
                        LogU.i("MSG_QUIT ");
                        mKeyFrameExtractor.release();
                        if (mPictureConverterFactory != null) {
                            mPictureConverterFactory.release();
                            mPictureConverterFactory = null;
                        }
                        if (null != mOnDestroyListener) {
                            mOnDestroyListener.onDestroy();
                        }
                        LogU.i("mThumbnailHandler " + mThumbnailHandler);
                        mThumbnailHandler.getLooper().quitSafely();
                        break;

                    // msg.obj carries the boxed timestamp in microseconds set by update.
                    case MSG_UPDATE:
                        long currentTime = (long) msg.obj;
                        UpdateThumbnail(currentTime);
                        break;

                    // Drains the preload queue filled by addThumbnail.
                    case START_LOAD:
                        circulationGetThumbnail();
                        break;
                    case MSG_INIT:
                        LogU.i("MSG_INIT ");
                        mKeyFrameExtractor.init(mDataSource);
                        break;
                }

                return false;
            }
        });
        // Queued first, so decoder initialisation runs before any frame request posted later;
        // until it succeeds, isInited is false and no frames are read.
        mThumbnailHandler.sendEmptyMessage(MSG_INIT);

        // One thumbnail per whole second, truncated: 12,500,000 us gives 12, and anything under
        // one second gives 0, which is raised to 1.
        mThumbnailCount = (int) (durationUs / 1000000);
        LogU.i("durationUs " + durationUs + " thumbnail_count " + mThumbnailCount);
        if (mThumbnailCount < 1) {
            mThumbnailCount = 1;
        }
        initLruCache();
        return mThumbnailCount;
    }

    public int getmThumbnailCount() {
        return mThumbnailCount;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setThumbnailSize(int width, int height) {
        LogU.i("thumbnail size " + width + " height " + height);

        // Rounds window width over thumbnail width to the nearest integer: a window of 1080 and a
        // width of 100 give 10.8 + 0.5, which casts to 11; the arguments feed only this count.
        int windowWidth = Util.getWindowWidth(Util.getContext());
        double value = windowWidth * 1.0f / width + 0.5;
        mThumbnailCountPerWindow = (int) value;
    }

    public void setPoints(List<TimePoint> points) {
        mListPoints = points;
    }

    public void setAllLoad(boolean value) {
        mAllLoad = value;
    }

    public void initLruCache() {

        // Capacity is the runtime's current total heap in KB, and sizeOf reports each bitmap in KB
        // as well, so the limit and the entries use the same unit.
        long memSize = Runtime.getRuntime().totalMemory() / 1024;
        LogU.i("initLruCache " + memSize);
        mLocalLruCache = new LruCache<String, Bitmap>((int) memSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * Synchronized with the get and add helpers so the cache cannot be nulled in the middle of
     * their access; after this call both helpers log an error and do nothing.
     */
    public synchronized void clearCache() {
        if (null != mLocalLruCache) {
            LogU.i("clearCache ");
            mLocalLruCache.evictAll();
            mLocalLruCache = null;
        }

    }

    private synchronized Bitmap getBitmapFromCache(int frameIndex) {
        if (null == mLocalLruCache) {
            LogU.e("cache is null");
            return null;
        }

        // The key is the source path followed by the index, so path "/v.mp4" and index 3 give
        // "/v.mp43".
        String key = mDataSource + String.valueOf(frameIndex);

        return mLocalLruCache.get(key);
    }

    private synchronized void addBitmapToCache(int key, Bitmap bitmap) {
        if (null == mLocalLruCache) {
            LogU.e("cache is null");
            return;
        }

        String cacheKey = mDataSource + String.valueOf(key);

        // Negative indices and null bitmaps are not stored.
        if (key < 0 || bitmap == null) {
            LogU.e("key invalid or bitmap is null");
            return;
        }

        mLocalLruCache.put(cacheKey, bitmap);
    }

    /**
     * Queues at most one more window past mCurLoadCount, capped at mThumbnailCount, unless the
     * window size plus count is already covered.
     */
    public void setNeedLoadCount(int count) {

        // Example: window 12, loaded 12, count 5 gives 17 > 12, so indices 12 to 23 are queued and
        // mCurLoadCount becomes 24; with loaded 24, 17 <= 24 returns at once.
        if (mThumbnailCountPerWindow + count <= mCurLoadCount) {
            return;
        }

        int endCount = mCurLoadCount + mThumbnailCountPerWindow;

        if (endCount > mThumbnailCount) {
            endCount = mThumbnailCount;
        }
        int startCount = mCurLoadCount;
        mCurLoadCount = endCount;
        addThumbnail(startCount, endCount);
    }

    /**
     * Posts the first batch of thumbnail work; without a data source it throws a RuntimeException.
     */
    public void start() {
        if (mDataSource == null) {
            throw new RuntimeException("No data source");
        }
        UpdateThumbnail();
    }

    // 初始化PictureConverterFactory
    final void initPictureConverterFactory() {

        // Clears a stop left by an earlier release so that work run after this is not halted.
        mStopped = false;

        mCommonStitchRender = new CommonStitchRender(mContext, srcWidth, srcHeight);
        mCommonStitchRender.setFov(100.f);
        RenderConfig renderConfig = new RenderConfig();
        renderConfig.flowEnable = false;
        renderConfig.projectionOutputType = 0;
        renderConfig.panoramaLogoPath = null;
        renderConfig.planeWatermark = false;
        File tempFile = new File(mDataSource);
        // Names starting with KD3D or EquiKD3D switch the render to 3D equirectangular mono;
        // otherwise a file whose warping mapping is the mono sphere is marked as equirectangular
        // input.
        if (tempFile.getName().startsWith("KD3D") || tempFile.getName().startsWith("EquiKD3D")) {
            mCommonStitchRender.set3DEquiMono(true);
        } else if ("equi_360x180_sphere_mono".equals(FileUtils.getWarpingByFileName(tempFile.getName()))) {
            renderConfig.isInputEquirectangular = true;
        }
        mCommonStitchRender.setRenderConfig(renderConfig);
        mCommonStitchRender.setQooCamStitcher(mQooCamStitcher);

        // The converter outputs at the thumbnail size and gets its EGL context here; handleStitch
        // does nothing until this factory exists.
        mPictureConverterFactory = new PictureConverterFactory(mCommonStitchRender);
        mPictureConverterFactory.setOutputSize(mThumbnailWidth, mThumbnailHeight);
        mPictureConverterFactory.initEGLContext();


    }

    public void setStab(QooCamStitcher stab) {
        LogU.i("no need stitch ");

    }

    /**
     * Crop path for one index: it returns false when stopped, cancelled, the count is invalid or
     * decoding fails, and true otherwise, including cache hits and the case where the decoder is
     * not yet initialised and nothing is reported.
     */
    private boolean cropThumbnail(int i) {

        if (mThumbnailCount < 1) {
            LogU.e("mThumbnailCount < 1");
            return false;
        }

        // A stop seen here clears the cache and asks the handler to quit, so shutdown completes
        // from within the handler thread.
        if (mStopped) {
            clearCache();
            if (mThumbnailHandler != null) {
                mThumbnailHandler.sendEmptyMessage(MSG_QUIT);
            }
            return false;
        }

        if (mCancelled) {
            return false;
        }


        // Slot time in ms: durationUs 10,000,100, count 10 and index 3 give 10,000,000 * 3 / 10 /
        // 1000 = 3000, which goes to the decoder as 3,000,000 us.
        long frameTime = (durationUs - 100) * i / mThumbnailCount / 1000;
        Bitmap bitmap = getBitmapFromCache(i);
        LogU.e(" get bitmap frameIndex " + i);
        if (bitmap == null && mKeyFrameExtractor.isInited()) {

            bitmap = mKeyFrameExtractor.getSrcSizeFrameAt(frameTime * 1000);
            // Stop is checked again because release may have run while the decode was in progress.
            if (mStopped) {
                clearCache();
                if (mThumbnailHandler != null) {
                    mThumbnailHandler.sendEmptyMessage(MSG_QUIT);
                }
                return false;
            }
            if (bitmap == null) {
                LogU.e(" get bitmap failed index " + i);
                return false;
            }
            LogU.i(" width= " + bitmap.getWidth() + " height= " + bitmap.getHeight());
            Bitmap cropBitmap;
            // Keeps the right half of a side-by-side frame, then recycles the full frame.
            if (isLeftAndRight) {
                cropBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = cropBitmap;
            }

            Bitmap outBitmap = null;
            // Single-eye frames are cropped and scaled whole; otherwise only the left half is
            // used. The source is recycled afterwards because only outBitmap is kept and cached.
            if (mKeyFrameExtractor.isSingleEye()) {
                outBitmap = cropAndScaleBitmap(bitmap, mThumbnailWidth, mThumbnailHeight);
            } else {
                //取左眼展示
                cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                outBitmap = cropAndScaleBitmap(cropBitmap, mThumbnailWidth, mThumbnailHeight);
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (outBitmap != null) {
                addBitmapToCache(i, outBitmap);
            }

            if (mListener != null && outBitmap != null && !mCancelled) {
                mListener.onThumbnailReady(i, outBitmap);
            }

        } else {
            // On a cache hit the stored bitmap is already the scaled thumbnail and is reported as
            // is.
            if (mListener != null && bitmap != null && !mCancelled) {
                mListener.onThumbnailReady(i, bitmap);
            }
        }

        return true;
    }

    /**
     * Crops a centred region with the output aspect ratio, shrunk by the square root of two along
     * the limiting side, then scales it. Example: 1920x960 to 320x400 (ratio 0.8): 1920 > 768, so
     * cropHeight is 678 and cropWidth is 542, starting at 689,141, then scaled to 320x400.
     */
    public Bitmap cropAndScaleBitmap(Bitmap bitmap, int outputWidth, int outputHeight) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        double targetAspectRatio = (double) outputWidth / outputHeight;

        int cropWidth, cropHeight;
        if ((double) originalWidth > ((double) originalHeight * targetAspectRatio)) {
            cropHeight = (int) ((double) originalHeight / Math.sqrt(2));
            cropWidth = (int) ((double) cropHeight * targetAspectRatio);
        } else {
            cropWidth = (int) ((double) originalWidth / Math.sqrt(2));
            cropHeight = (int) ((double) cropWidth / targetAspectRatio);
        }

        int startX = (originalWidth - cropWidth) / 2;
        int startY = (originalHeight - cropHeight) / 2;

        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, startX, startY, cropWidth, cropHeight);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, outputWidth, outputHeight, true);

        // The intermediate crop is recycled unless createScaledBitmap returned that same object.
        if (croppedBitmap != scaledBitmap && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }

        return scaledBitmap;
    }

    /**
     * Stitch path: it works like cropThumbnail, but caches the full-size decoded frame and, when a
     * converter exists, applies the posture for that time before transforming the frame for the
     * listener.
     */
    private boolean stitchThumbnail(int i) {

        if (mThumbnailCount < 1) {
            LogU.e("mThumbnailCount < 1");
            return false;
        }

        if (mStopped) {
            clearCache();
            if (mThumbnailHandler != null) {
                mThumbnailHandler.sendEmptyMessage(MSG_QUIT);
            }

            return false;
        }

        if (mCancelled) {
            return false;
        }

        long frameTime = (durationUs - 100) * i / mThumbnailCount / 1000;
        Bitmap bitmap = null;
        LogU.i("frameTime " + frameTime + " i " + i + " durationUs " + durationUs);

        bitmap = getBitmapFromCache(i);
        LogU.i(" index " + i + " getBitmapFromCache " + bitmap);
        if (bitmap == null && mKeyFrameExtractor.isInited()) {
            bitmap = mKeyFrameExtractor.getSrcSizeFrameAt(frameTime * 1000);
            if (bitmap != null) {
                addBitmapToCache(i, bitmap);
            }
        }
        if (mStopped) {
            clearCache();
            if (mThumbnailHandler != null) {
                mThumbnailHandler.sendEmptyMessage(MSG_QUIT);
            }

            return false;
        }
        if (bitmap == null) {

            LogU.e(" get bitmap failed index " + i);
            return false;
        }

        if (mPictureConverterFactory != null) {
            // The posture is interpolated at this slot's time from the points given to setPoints;
            // with no result the render keeps its previous posture.
            TimePoint position = TimePointUtil.interpolate(frameTime * 1000, mListPoints);
            LogU.i("stitchThumbnail frameIndex= " + i + " position " + position);
            if (position != null) {
                PlanetPosture posture = new PlanetPosture();
                posture.setCenterShift(position.center_shift);
                posture.setFov(position.fov);
                posture.setRotateMatrix(position.rotate_matrix);
                mPictureConverterFactory.getIShapeRender().setPosture(posture);
            }

            Bitmap outBitmap = mPictureConverterFactory.tansformBitmap(bitmap, frameTime);
            if (mListener != null && outBitmap != null && !mCancelled) {
                mListener.onThumbnailReady(i, outBitmap);
            }
        }
        return true;
    }

    /**
     * Ignored until start has queued its first batch. Setting mCancelled stops loops and pending
     * crop work, and dropping queued MSG_UPDATE messages keeps only the newest timestamp.
     */
    public void update(long timestampUs) {
        LogU.i("update " + timestampUs);
        if (!loadAllThumbnailFinish) {
            LogU.e(" has not load all thumbnails");
            return;
        }
        cancel();
        if (mThumbnailHandler.hasMessages(MSG_UPDATE)) {
            mThumbnailHandler.removeMessages(MSG_UPDATE);
        }

        // Work posted before this message runs while mCancelled is still true and is skipped; the
        // handler clears the flag when it processes this update.
        Message msg = mThumbnailHandler.obtainMessage(MSG_UPDATE, timestampUs);
        mThumbnailHandler.sendMessage(msg);
    }

    public void cancel() {
        mCancelled = true;
    }

    /**
     * Runs on the caller's thread and only posts work. With mAllLoad, the first window is both
     * queued for circulationGetThumbnail and posted as crop tasks; otherwise half a window plus
     * one, such as 7 of 12, is posted from index 0.
     */
    private void UpdateThumbnail() {

        if (mThumbnailCount < 2) {
            LogU.e("Thumbnail count must be at least 2.");
        }

        LogU.i("UpdateThumbnail ");

        if (mAllLoad) {
            mCurLoadCount = Math.min(mThumbnailCount, mThumbnailCountPerWindow);

            addThumbnail(0, mCurLoadCount);

            for (int i = 0; i < mCurLoadCount; i++) {
                if (mCancelled) {
                    break;
                }

                handleStitchInThread(i);


            }

            loadAllThumbnailFinish = true;

        } else {
            int count = Math.min(mThumbnailCountPerWindow / 2 + 1, mThumbnailCount);
            for (int i = 0; i < count; i++) {
                if (mCancelled) {
                    break;
                }

                handleStitchInThread(i);

            }
            loadAllThumbnailFinish = true;
        }


    }

    /**
     * Polls indices until the queue is empty; on cancel it returns and leaves the rest queued for
     * the next START_LOAD.
     */
    private void circulationGetThumbnail() {

        while (!mPreLoadThumbnailQueue.isEmpty()) {
            if (mCancelled) {
                return;
            }
            int img = (int) mPreLoadThumbnailQueue.poll();

            handleStitch(img);

        }
    }

    /**
     * Runs on the handler thread for MSG_UPDATE. It turns the timestamp into a second index and
     * loads outward from it, alternating left and right, within the time points around it or the
     * whole video, and limited to one window.
     */
    private synchronized void UpdateThumbnail(long timestampUs) {

        try {
            mCancelled = false;

            long currentTime = timestampUs / 1000;
            long durationTime = durationUs / 1000;

            TimePoint prePoint = TimePointUtil.getPrePoint(timestampUs, mListPoints);
            TimePoint nextPoint = TimePointUtil.getNextPoint(timestampUs, mListPoints);

            long startTime = 0;
            long endTime = durationTime;
            if (prePoint != null) {
                startTime = prePoint.timeus / 1000;
            }
            if (nextPoint != null) {
                endTime = nextPoint.timeus / 1000;
            }

            // 图像帧索引比时间小 1000 倍
            LogU.i(" currentPosition " + currentTime + " startTime " + startTime + " endTime " + endTime + "");


            // Example: a timestamp of 7,400,000 us is 7400 ms and index 7; points at 5 s and 15 s
            // give start 5 and end 15.
            int currentFrameIndex = (int) (currentTime / 1000);
            int startFrameIndex = (int) (startTime / 1000);
            int endFrameIndex = (int) (endTime / 1000);

            // 更新的，对称的 startFrameIndex 到 endFrameIndex
            int updateRadius = (endFrameIndex - startFrameIndex) / 2;
            // Half the span is 5, which is not below 7 - 5 = 2, so the radius is 15 - 7 = 8, then
            // 9 after adding one, and loopCount is min(12, 9) = 9.
            if (updateRadius < currentFrameIndex - startFrameIndex) {
                updateRadius = currentFrameIndex - startFrameIndex;
            } else {
                updateRadius = endFrameIndex - currentFrameIndex;
            }

            updateRadius += 1;

            int loopCount = mThumbnailCountPerWindow;
            if (updateRadius < loopCount) {
                loopCount = updateRadius;
            }


            LogU.i("currentFrameIndex= " + currentFrameIndex + " startFrameIndex " + startFrameIndex + " endFrameIndex " + endFrameIndex + " updateRadius " + updateRadius);

            // This method already runs on the handler thread, so tasks posted here run after it
            // returns, and the current index is produced first.
            handleStitchInThread(currentFrameIndex);

            for (int i = 1; i < loopCount; i++) {
                if (mStopped) {
                    if (mThumbnailHandler != null) {
                        mThumbnailHandler.sendEmptyMessage(MSG_QUIT);
                    }

                    return;
                }
                if (mCancelled) {
                    break;
                }

                // Left neighbours stop at the start index inclusive and right ones stop before the
                // end index, so the example posts 7, then 6 and 8, then 5 and 9, and so on up to
                // 14.
                if (currentFrameIndex - i >= startFrameIndex) {
                    handleStitchInThread(currentFrameIndex - i);
                }

                if (currentFrameIndex + i < endFrameIndex) {
                    handleStitchInThread(currentFrameIndex + i);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleStitchInThread(final int stitchIndex) {
        mThumbnailHandler.post(new Runnable() {
            @Override
            public void run() {

                isStitching = true;
                if (forbiddenStitch) {
                    cropThumbnail(stitchIndex);
                } else {
                    handleStitch(stitchIndex);
                }

                isStitching = false;

            }
        });
    }

    /**
     * Does nothing without a converter. If its render is ready it stitches now; otherwise it
     * registers a listener that posts the stitch to the handler thread once the render reports
     * ready.
     */
    private void handleStitch(final int stitchIndex) {
        if (mPictureConverterFactory == null) {
            return;
        }
        if (mPictureConverterFactory.ismRenderPreparedSuccess()) {
            stitchThumbnail(stitchIndex);
        } else {
            mPictureConverterFactory.setListener(new PictureConverterFactory.PreparedListener() {
                @Override
                public void onRenderPrepared() {

                    mThumbnailHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            stitchThumbnail(stitchIndex);
                        }
                    });
                }
            });
        }
    }

    /**
     * Queues indices from start inclusive to end exclusive, then asks the handler to drain the
     * queue.
     */
    public void addThumbnail(int startCount, int endCount) {
        for (int i = startCount; i < endCount; i++) {
            mPreLoadThumbnailQueue.offer(i);
        }
        mThumbnailHandler.sendEmptyMessage(START_LOAD);
    }

    public void setThumbnailExtractorListener(ThumbnailExtractorListener listener) {
        this.mListener = listener;
    }


    /**
     * When idle, only the cache is cleared here, and the next crop or stitch that sees mStopped
     * requests MSG_QUIT; while a task runs, MSG_QUIT is queued behind it instead.
     */
    public void release() {
        LogU.i("release is working now " + isStitching);
        mStopped = true;
        if (!isStitching) {
            clearCache();
        } else {
            if (mThumbnailHandler != null) {
                mThumbnailHandler.sendEmptyMessage(MSG_QUIT);
            }
        }
    }

    /**
     * Cancels pending work, stores the listener that MSG_QUIT calls, and queues MSG_QUIT unless
     * one is already pending.
     */
    public void setOnDestroyListener(onDestroyListener listener) {
        mCancelled = true;
        this.mOnDestroyListener = listener;
        if (!isStitching) {
            clearCache();
        }
        if (mThumbnailHandler != null && !mThumbnailHandler.hasMessages(MSG_QUIT)) {
            mThumbnailHandler.sendEmptyMessage(MSG_QUIT);
        }
    }

    public interface onDestroyListener {
        void onDestroy();
    }

    public interface ThumbnailExtractorListener {
        void onThumbnailReady(int index, Bitmap bitmap);
    }

    /**
     * Both listeners are called on the handler thread.
     */
    private onDestroyListener mOnDestroyListener = null;
    private ThumbnailExtractorListener mListener = null;


}
