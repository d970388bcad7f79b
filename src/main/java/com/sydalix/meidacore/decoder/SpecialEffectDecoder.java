/*
 * Decodes a special effect's video source, timed against the main video's timeline. The renderer
 * passed in supplies the source, the time point and the output surface. Once it reports its
 * surface created, setupAndStart() opens the source's last video track, configures a codec on that
 * surface and starts it. When the main source starts after the effect, it also seeks into the
 * effect. decodeFrame(videoTimeUs) decodes only once the video time has reached the effect's start
 * and shifts each pts onto the video timeline, and seekToVideoTimeUs() maps a video time to an
 * offset inside the effect.
 */
package com.sydalix.meidacore.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.mini.Frame;
import com.sydalix.meidacore.decoder.mini.IEffectTrackDecoder;
import com.sydalix.meidacore.decoder.mini.MediaAudioTrackDecoder;
import com.sydalix.meidacore.decoder.test.DeviceTest;
import com.sydalix.meidacore.decoder.util.CodecUtil;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.io.IOException;

public class SpecialEffectDecoder extends MediaAudioTrackDecoder implements IEffectTrackDecoder {

    private static final String TAG = "SpecialEffectDecoder";
    /**
     * Stays -1 until setSourceStartTimeUs() is called; setupAndStart() seeks only when it is
     * positive and later than the effect's start.
     */
    private long mSourceStartTimeUs = -1L;
    private SpecialEffectRenderer mSpecialEffect;
    /**
     * Written by setupAndStart() and release() and read by decodeFrame(), which need not run on
     * the same thread. release() clears it first, so decodeFrame() returns -1 from then on.
     */
    private volatile boolean isStarted = false;
    /**
     * Only the private constructors set this, and only on a Looper thread. With the public
     * constructor it stays null, and setupAndStart() runs directly inside the surface callback.
     */
    private Handler mHandler;
    /**
     * Last pts on the video timeline from decodeFrame(), or the local offset after a seek.
     */
    private long lastEffectPts;

    private SpecialEffectDecoder(IExtractor extractor, int trackId)
    {
        super(extractor, trackId);
        if (Looper.myLooper() != null)
        {
            mHandler = new Handler(Looper.myLooper());
        }
    }

    public SpecialEffectDecoder(SpecialEffectRenderer effect)
    {
        // No extractor yet: setupAndStart() builds one from the renderer's source through
        // initExtractor().
        super((IExtractor) null, 0);

        setSpecialEffect(effect);
    }

    private SpecialEffectDecoder(String audioFilePath, int trackId)
    {
        super(audioFilePath, trackId);
        if (Looper.myLooper() != null)
        {
            mHandler = new Handler(Looper.myLooper());
        }
    }

    /**
     * Stores the surface, then creates a hardware decoder when DeviceTest allows it for this
     * format, else a software decoder by name. Returns false when no format is loaded or codec
     * creation throws IOException, and setupAndStart() then leaves the decoder unstarted.
     */
    @Override
    public boolean setup(Surface surface)
    {
        mSurface = surface;
        if (mFormat != null)
        {
            String mime = mFormat.getString(MediaFormat.KEY_MIME);
            try
            {
                if (DeviceTest.supportHardDecode(mFormat, mime))
                {
                    mMediaCodec = MediaCodec.createDecoderByType(mime);
                }
                else
                {
                    String codecName = CodecUtil.getSoftWareDecoderName(mime);
                    LogU.d(TAG, "setup decoder SoftWareDecoderName: " + codecName);
                    mMediaCodec = MediaCodec.createByCodecName(codecName);
                }
                mMediaCodec.configure(mFormat, surface, null, 0);
                return true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public long getLastPts(){
        return lastEffectPts;
    }

    /**
     * Returns -1 without decoding when not started, when ended, when there is no time point, or
     * before the effect starts; in that last case rendering is switched off. Otherwise the decoded
     * frame's pts, local to the effect source, is offset by the effect start: start 5,000,000 and
     * frame pts 40,000 give 5,040,000. Reaching the end switches rendering off and notifies the
     * renderer.
     */
    @Override
    public long decodeFrame(long videoTimeUs)
    {
        if (!isStarted || isEnd())
        {
            return -1;
        }
        TimePoint timePoint = mSpecialEffect.getTimePoint();
        if (timePoint == null)
        {
            return -1;
        }
        if (timePoint.timeus > videoTimeUs)
        {
            mSpecialEffect.setRenderer(false);
            return -1;
        }
        if (!mSpecialEffect.isRenderer())
        {
            mSpecialEffect.setRenderer(true);
        }
        Frame frame = super.decodeFrame();
        if (frame!=null){
            frame.setPts(timePoint.timeus+frame.getPts());
            lastEffectPts = frame.getPts();
        }
        if (this.isEnd())
        {
            mSpecialEffect.setRenderer(false);
            mSpecialEffect.notifySourceEnd();
        }
        return frame==null?-1:frame.getPts();
    }

    /**
     * Converts a video time to an offset into the effect, returning early without an extractor or
     * effect. Inside [timeus, end_timeus], e.g. start 5,000,000 and video time 7,000,000, it
     * clears the end flag, seeks to 2,000,000 and decodes one frame. Before the start it hides the
     * effect and rewinds to 0. After the end it marks the decoder ended, so decodeFrame() returns
     * -1.
     */
    public void seekToVideoTimeUs(long videoTimeUs){
        LogU.e(TAG,"seekToVideoTimeUs videoTimeUs "+videoTimeUs+ " mFormat "+mFormat);
        if (mExtractor == null||mSpecialEffect==null){
            return;
        }
        TimePoint timePoint = mSpecialEffect.getTimePoint();

        if (timePoint == null){
            return;
        }
        final long  timeUs = videoTimeUs -timePoint.timeus;
        if (timeUs >= 0&&videoTimeUs<=timePoint.end_timeus){
            LogU.e(TAG, "seekSpecialEffect: " + timeUs);
            isEnd = false;
            onlySeekTo(timeUs);
            decodeFrame(videoTimeUs);
        }else {
            mSpecialEffect.setRenderer(false);
            if (timeUs<0){
                isEnd = false;
                onlySeekTo(0);
            }else if (videoTimeUs>timePoint.end_timeus){
                isEnd = true;
            }
        }
    }
    /**
     * Seeks without decoding. lastEffectPts gets the local offset, not a video time. Flushing
     * drops codec buffers queued before the jump so they are not output after it; a flush failure
     * is only printed.
     */
    private void onlySeekTo(long timeUs){
        // 移动到指定的位置，上一个时间点
        lastEffectPts = timeUs;
        if (mExtractor != null)
        {
            mExtractor.seekTo(timeUs, 0);
        }
        // clear data
        if (mMediaCodec != null)
        {
            try
            {
                mMediaCodec.flush();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 when there is no renderer or no time point.
     */
    public long getStartTimeUs()
    {
        if (mSpecialEffect != null && mSpecialEffect.getTimePoint() != null)
        {
            return mSpecialEffect.getTimePoint().timeus;
        }
        return -1;
    }

    /**
     * Each surface creation reported by the renderer triggers setupAndStart(), posted through
     * mHandler when one exists.
     */
    public void setSpecialEffect(SpecialEffectRenderer effect)
    {
        mSpecialEffect = effect;
        if (mSpecialEffect != null)
        {
            mSpecialEffect.addTextureSurfaceListener(new SpecialEffectRenderer.TextureSurfaceListener()
            {
                @Override
                public void onSurfaceCreate(SpecialEffectRenderer effect)
                {
                    LogU.e(TAG, "onSurfaceCreate: " + Thread.currentThread().getName());
                    if (mHandler != null)
                    {
                        mHandler.post(() -> setupAndStart());
                    }
                    else
                    {
                        setupAndStart();
                    }
                }
            });
        }
    }

    /**
     * When display the frame in surface, it will be called
     */
    @Override
    public synchronized void setupAndStart()
    {
        // Opened lazily, so if opening fails it is tried again on the next call.
        if (mExtractor == null)
        {
            initExtractor();
        }
        // isStarted keeps a later surface callback from setting up the codec again. The method is
        // synchronized, so a posted call and a direct call cannot both pass this check.
        if (!isStarted && mSpecialEffect.getSurface() != null)
        {
            if (!setup(mSpecialEffect.getSurface()))
            {
                return;
            }
            start();

            LogU.e(TAG, "setupAndStart: " + Thread.currentThread().getName());
            if (mSourceStartTimeUs > 0)
            {
                TimePoint timePoint = mSpecialEffect.getTimePoint();
                if (timePoint!=null){
                    // Offset of the main source's start into the effect: a source start of
                    // 8,000,000 and an effect start of 5,000,000 give 3,000,000. "trim_enable" is
                    // set before seeking to it.
                    long timeUs = mSourceStartTimeUs - timePoint.timeus;
                    LogU.e(TAG, "setupAndStart timeUs: " + timeUs);
                    if (timeUs>0){
                        setOption("trim_enable", true);//开启剪切模式
                        seekTo(timeUs);
                    }
                }
            }

            LogU.e(TAG, "setupAndStart mSourceStartTimeUs: " + mSourceStartTimeUs);
            isStarted = true;
            // Tells the renderer the source is ready only after setup, start and any seek have
            // finished.
            mSpecialEffect.notifySourceSetup(true);
        }
    }

    private void initExtractor()
    {
        IExtractor extractor = new MediaExtractorWrapper();
        try
        {
            extractor.setDataSource(mSpecialEffect.getSource());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        int trackId = 0;
        // The last video track wins. Track 0 is used when none is found. A failed setDataSource
        // leaves the extractor unset.
        for (int i = 0; i < extractor.getTrackCount(); ++i)
        {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/"))
            {
                trackId = i;
            }
        }
        mExtractor = extractor;
        mTrackId = trackId;
        extractor.selectTrack(trackId);
        mFormat = extractor.getTrackFormat(trackId);
    }

    @Override
    public void release()
    {
        // Cleared before the parent's release runs, so decodeFrame() stops decoding before the
        // codec is released.
        this.isStarted = false;
        super.release();
        LogU.e(TAG, getClass().getSimpleName() + " release: " + Thread.currentThread().getName());
    }

    @Override
    public void setSourceStartTimeUs(long sourceStartTimeUs) {
        mSourceStartTimeUs =sourceStartTimeUs;
    }
}
