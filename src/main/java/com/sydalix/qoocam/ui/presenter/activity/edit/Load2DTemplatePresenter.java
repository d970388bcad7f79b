/*
 * Drives a preview-and-export screen for a list of media clips: a PanoRender draws into a
 * GLSurfaceView through the renderer built here, and a MixMediaPlayer decodes the clips into that
 * render. The constructor only builds the renderer and the encode-format table. mPlayer is created
 * later, when the render reports its input surface, so every method that uses mPlayer without a
 * null check must run after that callback. Playback state (mIsPlaying), the chosen aspect ratio
 * (mCurrentRatioIndex) and the per-clip transitions in mlistInputMedia are shared by preview and
 * export. saveMedia renders the same list again through a MediaTranscoder at the chosen ratio.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Surface;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.common.util.TimeUtil;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.converter.MediaTranscoder;
import com.sydalix.meidacore.converter.animation.Animation;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.player.MixMediaPlayer;
import com.sydalix.meidacore.renderer.PanoRender;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.presenter.callback.Load2DTemplateCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Load2DTemplatePresenter extends BasePresenter<Load2DTemplateCallBack> {

    /**
     * Index into RES_RATIO_ARRAY; saveMedia uses it to pick the export format, and 0 selects 3/4,
     * a width/height ratio of 0.75.
     */
    protected int mCurrentRatioIndex = 0;
    /**
     * Width/height ratios, each also used as a key in mFormatMap. The lookup works because both
     * sides compute the float with the same expression, so the boxed keys are equal.
     */
    public static float[] RES_RATIO_ARRAY = {3f / 4, 9f / 16, 16f / 9, 1, 4f / 3};


    private Context mContext = null;
    private MixMediaPlayer mPlayer = null;
    private List<InputMedia> mlistInputMedia = null;
    private PanoRender mPanoRender = null;

    /**
     * Filled once in onSurfaceCreated and then passed unchanged to every onDrawFrame.
     */
    private float[] mTextureMatrix = new float[16];
    private MediaTranscoder transcoder;

    private GLSurfaceView.Renderer mGlRenderer = null;

    /**
     * Export size and bitrate per aspect ratio, filled by initEncodeFormat.
     */
    private Map<Float, EncodeFormat> mFormatMap = new HashMap<>();

    private String[] testUrl = {
            FileUtils.QOOCAM_DIR_DCIM_PRIVATE +"Q360_20181129_171348_000000_1567752177531.mp4",
            FileUtils.QOOCAM_DIR_DCIM_PUBLIC +"Q360_20181129_172956_000000_1567752094332.mp4"
    };

    public Load2DTemplatePresenter(Context context, Load2DTemplateCallBack view) {
        this.mContext = context;
        initData();

    }
    private void initData(){
        prepareRenderer();
        initEncodeFormat();
    }

    private void initEncodeFormat() {
        // Width/height of each format matches its key, e.g. 1080/1920 = 0.5625 = 9/16. Each entry
        // uses a bitrate of 10,000,000.
        mFormatMap.put(9f / 16, new EncodeFormat(1080, 1920, 10 * 1000 * 1000));
        mFormatMap.put(16f / 9, new EncodeFormat(1920, 1080, 10 * 1000 * 1000));
        mFormatMap.put(1f, new EncodeFormat(1080, 1080, 10 * 1000 * 1000));
        mFormatMap.put(4f / 3, new EncodeFormat(1440, 1080, 10 * 1000 * 1000));
        mFormatMap.put(3f / 4, new EncodeFormat(1080, 1440, 10 * 1000 * 1000));
    }

    private void prepareRenderer() {
        mPanoRender = new PanoRender(mContext);
        // These callbacks create and connect the player, so no playback exists until the render
        // calls them.
        mPanoRender.setInputListener(new IComposerRender.InputListener() {
            @Override
            public void onInputSurfaceCreated(Surface surface) {
                setPlayer(surface);
            }

            @Override
            public void onRenderPrepared() {
                // The decoder output goes to a Surface that wraps the render's SurfaceTexture.
                // This assumes onInputSurfaceCreated has already run, because mPlayer is only
                // assigned in setPlayer.
                Surface surface = new Surface(mPanoRender.getSurfaceTexture());
                mPlayer.setupDecoder2(surface);
            }

            @Override
            public void onNewFrame(long timestamp) {

            }
        });
        mGlRenderer = new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                mPanoRender.onSurfaceCreated();
                // The transform matrix is read once here, not per frame, so all later draws use
                // this snapshot.
                mPanoRender.getSurfaceTexture().getTransformMatrix(mTextureMatrix);
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
                mPanoRender.onSurfaceChanged(width, height);
            }

            public void onDrawFrame(GL10 gl) {
                // Every frame is drawn with a timestamp of 0.
                long timeStamp = 0L;
                mPanoRender.onDrawFrame(mTextureMatrix, timeStamp);
            }
        };

    }
    public GLSurfaceView.Renderer getGlRenderer() {
        return mGlRenderer;
    }

    private void initTestData() {
        // Builds the list from testUrl with no in or out transitions on any clip.
        mlistInputMedia = new ArrayList<>();
        for(int i=0;i<testUrl.length;i++){
            InputMedia inputMedia = new InputMedia(testUrl[i]);
            inputMedia.setAnimationOut(Animation.ANIMATION_TYPE.NONE);
            inputMedia.setAnimationIn(Animation.ANIMATION_TYPE.NONE);
            mlistInputMedia.add(inputMedia);
        }
    }

    /**
     * Starts true because setPlayer calls play() as soon as the player exists.
     */
    private boolean mIsPlaying=true;

    private void setPlayer(Surface surface) {
        // Takes the shared list from FileManager and replaces any list held before. Playback then
        // starts at once.
        mPlayer = new MixMediaPlayer(this.mPanoRender);
        mlistInputMedia = FileManager.getInstance().getlistInputMedia();
        mPlayer.setMediaList(mlistInputMedia);
        mPlayer.setSurface(surface);
        mPlayer.setPlayerListener(new MixMediaPlayer.IPlayerListener() {
            @Override
            public void onPrepare(MixMediaPlayer mp) {
            }

            @Override
            public void onProgressChange(MixMediaPlayer mp, final int locationIndex, final float percent, final float entirePercent) {
               if(getView()!=null) {
                   getView().setPlayerProgress(locationIndex, percent);
                   // The current time in microseconds is divided by 1000 to get milliseconds, e.g.
                   // 65,000,000 µs becomes 65000. The duration is cast to int, and the string has
                   // the form current/total.
                   getView().setEntirePlayerProgress(String.format("%s/%s",TimeUtil.generateTime(mPlayer.getCurrentTimeUs()/1000),TimeUtil.generateTime((int)mPlayer.getDuration())));
               }
            }

            @Override
            public void onResolutionChange(MixMediaPlayer mp, int w, int h) {
                mPanoRender.setVideoResolution(w, h);
            }

            @Override
            public void onColorTransfer(MixMediaPlayer mp, int colorTransfer) {
                mPanoRender.setColorTransfer(colorTransfer);
            }

            @Override
            public void onFinish(MixMediaPlayer mp) {
                if(getView()!=null) {
                    getView().playOrPause(false);
                }
                // If still flagged as playing, playOrPause flips the flag to false and pauses the
                // player, so a finished list always ends paused.
                if(mIsPlaying)
                playOrPause();
            }

            @Override
            public void onAnimationProgressChange(MixMediaPlayer mixMediaPlayer, final float progress) {
                if(getView()!=null) {
                    getView().setExcessiveEffectProgress(progress);
                }
            }
        });
        mPlayer.play();
    }

    /**
     *  重置播放器
     */
    public void reset() {
        // Restores defaults: the 3/4 ratio, no transitions on any clip, filter 0, the first clip,
        // no loop, and paused.
        mCurrentRatioIndex = 0;
        for (InputMedia inputMedia : mlistInputMedia) {
            inputMedia.setAnimationOut(Animation.ANIMATION_TYPE.NONE);
            inputMedia.setAnimationIn(Animation.ANIMATION_TYPE.NONE);
        }
        mPlayer.clearAnimation();
        setFilterMode(0);
        mPlayer.playTargetMedia(0);
        setAnimationLoop(false);
        this.mPlayer.pause();
        mIsPlaying = false;
        if (mPanoRender != null) {
            // new Handler() posts to the calling thread's Looper. resetRender runs 500 ms later
            // rather than immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPanoRender != null) {
                        mPanoRender.resetRender();
                    }
                }
            }, 500);
        }
    }

    /**
     * 分享animation合成视频
     */
    public void shareMedia() {
        // Playback is paused and the player released before export, but only when it was playing.
        // A paused player stays alive.
        if(mIsPlaying) {
            playOrPause();
            this.mPlayer.release();//播放器提前释放
        }
        saveMedia();
    }

    /**
     * 保存
     */
    public void saveMedia() {
        // Export uses its own PanoRender and copies only the current filter type from the preview
        // render.
        PanoRender render = new PanoRender(this.mContext);
        render.setFilterType(this.mPanoRender.getFilterType());
        RenderConfig config = new RenderConfig();
        // watermark depends on the connected equipment type
        switch (GlobalSetting.getInstance().getCommonEquipmentType()) {
            case 0:
                config.waterMarkLogo = "bt_video_logo";
                break;
            case 1:
                config.waterMarkLogo = "watermark_8k";
                break;
            case 2:
                config.waterMarkLogo = "watermark_qoocamfun";
                break;
            case 4:
                config.waterMarkLogo = "watermark_lion";
                break;
            case 5:
                config.waterMarkLogo = "watermark_sweepea_old";
                break;
            default:
                break;
        }
        render.setRenderConfig(config);
        // The millisecond timestamp makes each export name distinct.
        final String strOutPutFilePath = FileUtils.QOOCAM_DIR_DCIM_PRIVATE + "more_video_" + System.currentTimeMillis() + ".mp4";

        // Cancels any export still running before a new one replaces it.
        removeTranscoder();
        transcoder = new MediaTranscoder(this.mContext, render, strOutPutFilePath);
        transcoder.setVideoConverterListener(new MediaTranscoder.VideoConverterListener() {
            @Override
            public void onProgressUpdate(float percentage) {
                if(getView()!=null){
                    getView().setSavingPercent(percentage);
                }
            }

            @Override
            public void onComplete(boolean success) {
                LogU.i( "save11  --44--");
                // This runs only when success is true. The second path takes a new timestamp
                // at completion, so its name generally differs from strOutPutFilePath.
                if (!success) {
                    return;
                }
                MediaStoreUtils.saveMediaSourceToDCIMAsync(18, strOutPutFilePath, FileUtils.QOOCAM_DIR_DCIM_PRIVATE + "more_video_" + System.currentTimeMillis() + ".mp4", true);
                if(getView()!=null)
                    getView().showSavingFinish(strOutPutFilePath);
            }
        });

        transcoder.setInputMediaList(mlistInputMedia);
        // The format follows the current ratio; for example, index 2 gives 16/9 and 1920x1080.
        EncodeFormat format = EncodeFormat.copy(mFormatMap.get(RES_RATIO_ARRAY[mCurrentRatioIndex]));
        transcoder.start(format, true);
    }
    /**
     * 清除转码器
     */
    public void removeTranscoder(){
        // Does nothing when no transcoder exists, so it can be called repeatedly.
        if(transcoder!=null){
            transcoder.cancel();
            transcoder.release();
            transcoder.setVideoConverterListener(null);
            transcoder = null;
        }
    }
    /**
     * 设置滤镜
     */
    public void setFilterMode(int iFilterMode) {
        if (mPanoRender != null) {
            mPanoRender.setFilterType(iFilterMode);
        }
    }
    /**
     * 获取滤镜
     */
    public int getFilterMode() {
        // Returns 0 when no render exists.
        return mPanoRender != null ? mPanoRender.getFilterType() : 0;
    }
    /**
     * 设置切换特效
     * @param  iMediaInterval 第几段视频与下一段视频的间隙
     * @param  iEffect 动画效果
     */
    public void setTransitionEffect(int iMediaInterval, int iEffect) {
        // iEffect is used as an ordinal into ANIMATION_TYPE.values(), so a value outside that
        // range throws ArrayIndexOutOfBoundsException. The clip model is updated first, then the
        // player, then the transition is previewed.
        setCurAnimationType(iMediaInterval, Animation.ANIMATION_TYPE.values()[iEffect]);
        mPlayer.setAnimationType(iMediaInterval, Animation.ANIMATION_TYPE.values()[iEffect]);
        playTargetAnimation(iMediaInterval);
    }
    private void setCurAnimationType(int locationIndex, Animation.ANIMATION_TYPE type){
        if(mlistInputMedia!=null){
            // Interval i lies between clip i and clip i+1. XTRANSLATE is never set as an out
            // animation on clip i, and DISSOLVE is never set as an in animation on clip i+1.
            if(locationIndex < mlistInputMedia.size()&&!type.equals(Animation.ANIMATION_TYPE.XTRANSLATE))
                mlistInputMedia.get(locationIndex).setAnimationOut(type);
            // The in side is skipped for the last interval. With 3 clips, interval 2 sets at most
            // clip 2's out animation.
            if(locationIndex < (mlistInputMedia.size() - 1)&&!type.equals(Animation.ANIMATION_TYPE.DISSOLVE))
                mlistInputMedia.get(locationIndex+1).setAnimationIn(type);
        }
    }
    /**
     * 播放目标动画
     */
    public void playTargetAnimation(int iMediaInterval) {
        mPlayer.playTargetAnimation(iMediaInterval);
    }
    public void playMediaByIndex(int locationIndex) {
        mPlayer.playTargetMedia(locationIndex);
    }
    /**
     * 设置动画循环
     */
    public void setAnimationLoop(boolean isLoop) {
        mPlayer.setAnimationLoop(isLoop);
    }
    public void playOrPause() {
        // Flips the flag first, so the view and the player both follow the new state.
        mIsPlaying=!mIsPlaying;
        if(getView()!=null) {
            getView().playOrPause(mIsPlaying);
        }
        if (mIsPlaying) {
            mPlayer.play();
        } else {
            mPlayer.pause();
        }
    }

    public void pausePlayer(){
        // Unlike playOrPause, this always forces the paused state and tolerates a player that has
        // not been created yet.
        mIsPlaying=false;
        if(mPlayer!=null){
            mPlayer.pause();
        }
        if(getView()!=null) {
            getView().playOrPause(mIsPlaying);
        }
    }
    /**
     * 设置视频宽高比
     */
    public void setAspectRatio(float ratio) {
        for (int i = 0; i < RES_RATIO_ARRAY.length; i++) {
            // Exact float comparison; a ratio not in the array, such as 0.7, leaves the index
            // unchanged.
            if (RES_RATIO_ARRAY[i] == ratio) {
                mCurrentRatioIndex = i;
                return;
            }
        }
    }
    /**
     * 获取下个宽高比
     *
     * @return index
     */
    public int getNextRatioIndex() {
        // Advances the stored index and wraps from the last entry back to 0, so repeated calls
        // cycle 0, 1, 2, 3, 4, 0.
        if (mCurrentRatioIndex < RES_RATIO_ARRAY.length - 1) {
            mCurrentRatioIndex++;
        } else mCurrentRatioIndex = 0;
        return mCurrentRatioIndex;
    }

    /**
     * 获取相应片段动画
     * @param interval 下标(第一位从0开始)
     *
     */
    public int getAnimationByInterval(int interval){
        // An interval outside the list throws from List.get. A null clip or a null out animation
        // yields 0.
        InputMedia mediaInput = mlistInputMedia.get(interval);
        if(mediaInput!=null) {
            Animation.ANIMATION_TYPE animationType = mediaInput.getAnimationOut();
            if (animationType != null) {
                return animationType.ordinal();
            }
        }
        return 0;
    }

    public void release() {
        // Both objects are released without null checks, so this requires the player to have been
        // created.
        mPlayer.release();
        mPanoRender.release();
    }

}
