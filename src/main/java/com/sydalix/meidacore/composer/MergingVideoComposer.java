/*
 * Decodes two video inputs at the same time and re-encodes the renderer's combined output as one
 * video track for the muxer. setup() starts the encoder and makes its input surface current. It
 * then builds the decoder surface and one decoder per renderer surface, and decodes forward so
 * both inputs start at matching frame indices given their start-PTS gap. Each stepPipeline() call
 * first drains encoder output into the muxer. It then takes one frame from the first decoder and
 * keeps pulling the second decoder until it also yields a frame, waits for the renderer's frame
 * signal and draws the blend. When either decoder ends, end of input is signalled to the encoder,
 * and the composer finishes once the encoder emits its end-of-stream buffer.
 */
package com.sydalix.meidacore.composer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.transform.IComposerRender;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 合并两路视频
 */
public class MergingVideoComposer extends BaseBlendVideoComposer {
    /**
     * Return codes of the drain helpers: nothing happened, a format or buffer change that should
     * be retried at once, one buffer processed, or end of stream.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;
    private static final int DRAIN_STATE_EOS = 3;

    private boolean encoderStarted;//encoder是否开启
    private MediaCodec encoder;
    private final IComposerRender transformRender;
    private MediaFormat actualOutputFormat;
    private EncoderSurface encoderSurface;
    private MergingDecoderSurface decoderSurface;

    /**
     * One BufferInfo is shared by every dequeue call, so after each call it holds the values of
     * whichever codec was dequeued last.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private long writtenPresentationTimeUs;
    private boolean decoderStarted;
    private MediaCodec decoderOne;//第一路视频解码器
    private MediaCodec decoderTwo;//第二路视频解码器
    private IExtractor secondExtractor;//第二路视频的提取器
    private List<Kvar> mKvars;//两路视频的Kvar列表
    private int secondTrackIndex;//第二路视频的trackIndex
    private boolean isEncoderEOS;//编码是否已经结束
    /**
     * Index 0 is the first input and index 1 the second; the same index is passed as the type
     * argument of the drain helpers.
     */
    private boolean[] isExtractorEOS=new boolean[2];//默认设置为两路都没有解析结束
    private boolean[] isDecoderEOS=new boolean[2];//默认设置为两路都没有解析结束
    private List<Uri> mInputUris;
    private Context mContext;
    private String mFirstPath;//首个视频地址
    private String mSecondPath;//第二个视频地址
    /**
     * getFrameIndex uses this rate to turn microsecond times into frame numbers.
     */
    private double mFps = 30;//录像fps，默认值为30
    private String TAG="MergingVideoComposer";
    /**
     * While mDefaultExtractorSaveTime is true, drainExtractorIml records here the time of each
     * first-input sample it queues. Afterwards, first-input samples at or before this time are
     * skipped.
     */
    private long mDefaultExtractorTime=-1;//保存第一路视频解码到的时间戳
    private boolean mDefaultExtractorSaveTime=true;//保存第一路视频当前到达的帧的时间戳

    MergingVideoComposer(IExtractor extractor,
            int trackIndex,
            MediaFormat outputFormat,
            MuxRender muxRender,
            Size outputResolution,
            IComposerRender transformRender,
            String firstPath,
            String secondPath) throws IOException {
        super(extractor, trackIndex, muxRender, outputFormat, outputResolution);
        this.transformRender = transformRender;
        this.mFirstPath = firstPath;
        this.mSecondPath = secondPath;
        // The fps comes from the first file's Kvar. If that is not positive, it comes from the
        // FFmpeg-read rational, e.g. 30000/1001 gives about 29.97.
        if (mFirstPath != null) {
            Kvar kvar = new Kvar(mFirstPath);
            mFps = kvar.getFps();
            if (mFps <= 0) {
                FFmpegReadVideoFormat ffmpegReadVideoFormat = new FFmpegReadVideoFormat(mFirstPath);
                int fpsNum = ffmpegReadVideoFormat.getFpsNum();
                int fpsDen = ffmpegReadVideoFormat.getFpsDen();
                LogU.d(TAG,"video fps " + ffmpegReadVideoFormat.getFpsNum() + "/" + ffmpegReadVideoFormat.getFpsDen());
                if (fpsDen > 0 && fpsNum > 0) {
                    mFps = fpsNum / (double) fpsDen;
                }
            }
        }
        LogU.d(TAG,"video fps mix=" + mFps);
        // A rate above 250, or none at all, is treated as bogus and replaced by 30.
        if (mFps > 250 || mFps <= 0) {
            mFps = 30d;//数据不按常理出牌，默认30
        }

        // This path-based second input is replaced if setInput() is later given a second Uri.
        if (secondPath != null) {
            initSecondExtractor(createExtractor(secondPath));
        }
        for (int i = 0; i < 2; i++) {
            isDecoderEOS[i] = false;
            isExtractorEOS[i] = false;
        }
    }

    public void setInput(Context context, List<Uri> fileNames, List<Kvar> kvarList) throws IOException {
        mContext=context;
        mInputUris=fileNames;
        mKvars=kvarList;

        // A positive fps from the first Kvar overrides the constructor's value. Unlike the
        // constructor, a non-positive value keeps the current rate rather than forcing 30.
        if (kvarList != null && !kvarList.isEmpty()) {
            double fps = kvarList.get(0).getFps();
            if (fps > 0) {
                mFps = fps;
            }
            if (mFps > 250) {
                mFps = 30;
            }
        }


        // This has to run before setup(). setup() selects and seeks the track on whatever second
        // extractor is set at that time, and handleOffset reads mKvars then. The previous second
        // extractor is released before being replaced.
        if (mInputUris != null && mInputUris.size() > 1) {
            IExtractor extractor = createExtractor(context, mInputUris.get(1));
            if (secondExtractor != null) {
                secondExtractor.release();
            }
            initSecondExtractor(extractor);
        }
    }

    private IExtractor createExtractor(String path) throws IOException {
        IExtractor extractor;
        extractor = new MediaExtractorWrapper();
        ((MediaExtractorWrapper) extractor).setDataSource(path);
        return extractor;
    }

    private IExtractor createExtractor(Context context,Uri uri) throws IOException {
        IExtractor extractor;
        extractor = new MediaExtractorWrapper();
        ((MediaExtractorWrapper) extractor).setDataSource(context,uri);
        return extractor;
    }

    /**
     * Picks the first track whose MIME type starts with "video/". If there is none,
     * secondTrackIndex keeps its previous value, which is 0 by default.
     */
    private void initSecondExtractor(IExtractor extractor) throws IOException {
        this.secondExtractor = extractor;
        for (int i = 0; i < secondExtractor.getTrackCount(); i++) {
            MediaFormat trackFormat = secondExtractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                secondTrackIndex = i;
                break;
            }
        }
    }

    /**
     * 设置音视频的输入输出信息
     */
    @Override
    public boolean setup(long offset) {
        if (!super.setup(offset)) {
            return false;
        }

        if (secondExtractor != null) {
            secondExtractor.selectTrack(secondTrackIndex);
            // The seek lands on the sync sample at or before the start time so decoding begins on
            // a key frame. handleOffset later decodes forward to the exact frame.
            if (mStartTimeUs > 0) {
                secondExtractor.seekTo(mStartTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                LogU.d(TAG, "after seek " + secondExtractor.getSampleTime() + " start " + mStartTimeUs);
            }
        }

        LogU.d("setup encoder output format: " + outputFormat);
        // Up to three attempts are made, 1 s apart. A failed attempt releases the partly built
        // encoder. An interrupt restores the interrupt flag and stops retrying.
        int attempts = 0;
        while (attempts < 3) {
            if (attempts > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            try {
                encoder = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
                encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                Surface encoderInputSurface = encoder.createInputSurface();
                encoder.start();
                encoderSurface = new EncoderSurface(encoderInputSurface);
                // The encoder surface is made current before MergingDecoderSurface is built, whose
                // constructor calls the renderer's onSurfaceCreated. Later glViewport and draw
                // calls also act on it.
                encoderSurface.makeCurrent();
                encoderStarted = true;
                break;
            } catch (Exception e) {
                LogU.e("error creating encoder: " + e.getMessage());
                e.printStackTrace();
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }

                attempts++;
            }
        }

        // Reached after three failures or an interrupted retry.
        if (!encoderStarted) {
            throw new RuntimeException("Cannot create encoder.");
        }

        LogU.d(TAG, "setUp : " + transformRender);
        decoderSurface = new MergingDecoderSurface(transformRender);
        decoderSurface.setOutputResolution(outputSize);
        List<Surface> surfaces = transformRender.getSurfaceList();
        LogU.d(TAG, "setup: " + surfaces);
        // The renderer has to supply at least two surfaces: the first receives the first input's
        // frames and the second receives the other input's. With fewer, setup fails.
        if (surfaces != null && surfaces.size() >= 2) {
            decoderOne = setupDecoder(surfaces.get(0), defaultMediaExtractor, defaultTrackIndex);
            decoderTwo = setupDecoder(surfaces.get(1), secondExtractor, secondTrackIndex);
            decoderStarted = true;
            // handleOffset feeds and drains both decoders, so it can only run once they are
            // started.
            handleOffset();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Decodes forward, dropping frames, until step frames past the extractor's current frame have
     * come out. For example, at 30 fps a current sample at 1,000,000 µs is frame 30, so step 45
     * decodes 15 frames. Nothing happens when step is at or before the current frame, and end of
     * stream stops early.
     */
    private void seekTo(int step, IExtractor extractor, MediaCodec decoder, int track, int type) {
        final long sampleTime = extractor.getSampleTime();
        final int frameIndex = getFrameIndex(sampleTime);
        LogU.d(TAG, "current " + frameIndex + " frame " + step);
        if (step <= frameIndex) {
            return;
        }
        int index = 0;
        int diff = step - frameIndex;
        while (index < diff) {
            // With a null composer and forceAdvance set, samples from other tracks are skipped.
            drainExtractorIml(null, decoder, extractor, track, true, type);
            // Output is released without rendering, so skipped frames never reach the renderer's
            // surfaces. Only frames actually output count toward diff.
            int state = drainDecoderIml(decoder, false, type);
            if (state == DRAIN_STATE_CONSUMED) {
                index++;
            } else if (state == DRAIN_STATE_EOS) {
                break;
            }
        }

        LogU.d(TAG, "track " + type + " seek " + index + " target " + diff + " from " + frameIndex);
    }

    /**
     * 根据时间戳，获取到帧序号
     */
    private int getFrameIndex(long presentationTimeUs) {
        // Rounds to the nearest frame. At 30 fps, 1,500,000 µs gives 45, and 33,366 µs gives
        // round(1.001) = 1.
        return (int) Math.round(mFps * presentationTimeUs / 1000000.0d);
    }

    private void handleOffset() {
        final int targetOne;
        final int targetTwo;
        long ptsOne, ptSTwo;
        // The start PTS values come from the Kvar list when it holds both inputs; otherwise they
        // are read again from the two paths.
        if (mKvars != null && mKvars.size() >= 2) {
            ptsOne = mKvars.get(0).getStartPts();
            ptSTwo = mKvars.get(1).getStartPts();
        } else {
            Kvar kvarOne = new Kvar(mFirstPath);
            Kvar kvarTwo = new Kvar(mSecondPath);
            ptsOne = kvarOne.getStartPts();
            ptSTwo = kvarTwo.getStartPts();
        }

        // The start-PTS difference is multiplied by 1000 into the microsecond unit getFrameIndex
        // takes. For example, 2000 and 1500 give 500,000 µs, which is 15 frames at 30 fps.
        final long offset = getFrameIndex((ptsOne - ptSTwo) * 1000);

        final int start = getFrameIndex(mStartTimeUs);
        // A positive offset makes the second input skip that many extra frames. With start 0 and
        // offset 15, the targets are 0 and 15; with offset -15 they are 15 and 0.
        if (offset > 0) {//视频2早于视频1启动
            targetOne = start;
            targetTwo = (int) (start + offset);
        } else {
            targetOne = (int) (start - offset);
            targetTwo = start;
        }

        LogU.d(TAG, "offset is " + offset + " start " + mStartTimeUs + " / " + start + " first " + targetOne + " second " + targetTwo);

        seekTo(targetOne, defaultMediaExtractor, decoderOne, defaultTrackIndex, 0);
        seekTo(targetTwo, secondExtractor, decoderTwo, secondTrackIndex, 1);
        // From here on the first input stops recording sample times, so drainExtractorIml skips
        // first-input samples at or before the last one queued during the seek.
        mDefaultExtractorSaveTime = false;
    }

    private MediaCodec setupDecoder(Surface surface, IExtractor extractor, int trackIndex) {
        MediaFormat format = extractor.getTrackFormat(trackIndex);
        // Set some properties.  Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
            // Turn off here because we don't want to encode rotated one.
            format.setInteger(MediaFormat.KEY_ROTATION, 0);
        }
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // The limit is the size of one YUV 4:2:0 frame, e.g. 1920x1080 gives 3,110,400 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, (int) (width * height * 3 / 2));

        // Uses the same three-attempt, 1 s retry as the encoder. The decoder is configured to
        // render into the given renderer surface.
        int attempts = 0;
        while (attempts < 3) {
            if (attempts > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogU.e(TAG, "Thread interrupted");
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            MediaCodec mediaCodec = null;
            try {
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                mediaCodec = MediaCodec.createDecoderByType(mimeType);
                LogU.d(TAG, "setupDecoder Surface: " + mimeType + " surface " + surface + ",format: " + format);
                mediaCodec.configure(format, surface, null, 0);
                mediaCodec.start();
                LogU.d(TAG, "setupDecoder success");
                return mediaCodec;
            } catch (Exception e) {
                e.printStackTrace();
                LogU.e(TAG, "setupDecoder Exception: " + e.getMessage());

                if (mediaCodec != null) {
                    try {
                        mediaCodec.release();
                    } catch (Exception e1) {
                        LogU.e(TAG, "setupDecoder release Exception: " + e1.getMessage());
                        e1.printStackTrace();
                    }
                }
                attempts++;
            }
        }

        // Reached when all attempts fail or a retry is interrupted.
        throw new IllegalStateException("setupDecoder failed");
    }

    /**
     * 将两路视频的数据，合并到一个文件中
     *
     * @return compose state
     */
    @Override
    public boolean stepPipeline(IComposer composer) {
        boolean busy = false;
        int status;
        //编码
        while (drainEncoder() != DRAIN_STATE_NONE) busy = true;
        do {
            //当有一路解码器已结束的时候，不进行视频解码和渲染，避免两路视频不同步
            if (isDecoderEOS[0] || isDecoderEOS[1]) {
                break;
            }
            status = drainDecoder(composer);
            if (status != DRAIN_STATE_NONE) busy = true;
            //以防开头几帧被丢弃
        } while (status == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);

        // True if any drain made progress during this call.
        return busy;
    }

    /**
     * 获取path合成音视频的结束时间戳
     */
    @Override
    public long getWrittenPresentationTimeUs() {
        // Updated with each drawn frame, from the presentation time of the second decoder's latest
        // output.
        return writtenPresentationTimeUs;
    }

    /**
     * 是否结束
     */
    @Override
    public boolean isFinished() {
        // Becomes true only when the encoder emits its end-of-stream buffer, which can be some
        // calls after a decoder ends.
        return isEncoderEOS;
    }

    /**
     * 资源释放
     */
    @Override
    public void release() {
        // Releases decoders, the second extractor, the encoder, then the renderer through the
        // decoder surface and the encoder surface. Each step is null-checked, so this also runs
        // after a setup that stopped partway.
        releaseDecoder(decoderOne);
        decoderOne = null;
        releaseDecoder(decoderTwo);
        decoderTwo = null;

        if (secondExtractor != null) {
            secondExtractor.release();
            secondExtractor = null;
        }

        if (encoder != null) {
            // flush and stop run only on a started encoder; their errors are printed so release is
            // still reached.
            if (encoderStarted) {
                try {
                    encoder.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    encoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            encoder.release();
            encoder = null;
        }
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
    }

    private void releaseDecoder(MediaCodec mediaCodec) {
        if (mediaCodec != null) {
            // decoderStarted is set once both decoders exist. Flush and stop errors are printed so
            // release always runs.
            if (decoderStarted) {
                try {
                    mediaCodec.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mediaCodec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mediaCodec.release();
        }
    }

    /**
     * 从MediaExtractor对象提取数据分别给予对应的MediaCodec对象和队列关系
     */
    private int drainExtractorIml(IComposer composer, MediaCodec decoder,
            IExtractor extractor,
            int trackIndex, boolean forceAdvance, int type) {
        // Returns NONE when nothing was queued, EOS once the end marker is queued, and CONSUMED
        // when a sample was queued.
        if (isExtractorEOS[type]) return DRAIN_STATE_NONE;//所有数据已经提取完成，返回

        //当前分离器提取的数据帧所属的轨道
        int track = extractor.getSampleTrackIndex();
        LogU.d(TAG, getClass().getSimpleName() + " drainExtractorIml-" + type + " curTrackIndex: " + track + ",trackIndex: " + trackIndex + " extract " + extractor);
        // A sample from another track is not fed. It is advanced past unless a composer is given,
        // is not finished, no force-advance is requested and the sample is on the composer's
        // track; in that case it is left for that composer.
        if (track >= 0 && track != trackIndex) {//有数据，但是不属于当前轨道
            if (composer != null && composer.isFinished()) {
                extractor.advance();//如果已经结束，则丢弃获取下一帧数据，不然会丢失一帧容易花屏
            } else if (forceAdvance) {
                extractor.advance();
            } else if (composer == null) {
                extractor.advance();
            } else if (track != composer.getTrackIndex()) {
                extractor.advance();
            } else {
                return DRAIN_STATE_NONE;
            }
            return DRAIN_STATE_NONE;
        } else if (track >= 0 && type == 0 && extractor.getSampleTime() <= mDefaultExtractorTime) {
            extractor.advance();
            return DRAIN_STATE_NONE;
        }

        // A zero timeout makes the dequeue non-blocking. With no free buffer, the current sample
        // stays in the extractor for the next call.
        int result = decoder.dequeueInputBuffer(0L);
        LogU.d(TAG, getClass().getSimpleName() + " drainExtractorIml-" + type + " " + " dequeueInputBuffer: " + result);
        if (result < 0) {//不能获取到可用于填充数据的buffer位编号
            return DRAIN_STATE_NONE;
        }
        //没有更多的数据了，设置解码器输入状态为结束
        if (track < 0) {
            isExtractorEOS[type] = true;//设置状态为提取结束
            LogU.d(TAG, getClass().getSimpleName()+" drainExtractor-" + type + " isExtractorEOS: " + isExtractorEOS[type] + ",id: " + decoder.hashCode());
            decoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_EOS;
        }
        ByteBuffer buffer = decoder.getInputBuffer(result);
        ((Buffer) buffer).clear();
        // 从输入流读取当前帧数据，转换为字节buffer
        int sampleSize = extractor.readSampleData(buffer, 0);
        int flags = 0;
        if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
            flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;//关键帧
        }
        LogU.d(TAG, getClass().getSimpleName() + " drainExtractorIml-" + type + " " + " pts: " + extractor.getSampleTime());
        // Only during handleOffset's seek is the first input's sample time recorded.
        if (mDefaultExtractorSaveTime && type == 0) {
            mDefaultExtractorTime = extractor.getSampleTime();
        }
        decoder.queueInputBuffer(result, 0, sampleSize, extractor.getSampleTime(), flags);
        extractor.advance();//本轮数据已送入解码器，获取分离器分离的下一个数据帧

        return DRAIN_STATE_CONSUMED;
    }

    /**
     * 解码视频
     *
     * @param composer src video
     * @return compose state
     */
    private int drainDecoder(IComposer composer) {
        int result;

        // Feeds the first decoder one sample if it can, then tries to take one rendered frame from
        // it.
        drainExtractorIml(composer, decoderOne, defaultMediaExtractor, defaultTrackIndex, false, 0);//解析的数据帧所属的轨道如果不是选中轨道，则丢弃该帧数据
        result = drainDecoderIml(decoderOne, true, 0);
        if (result == DRAIN_STATE_EOS) return result;

        // Once the first decoder yields a frame, the second is fed and drained until it also
        // yields one, ends or the job is cancelled. This keeps one frame from each input per drawn
        // output.
        if (result == DRAIN_STATE_CONSUMED) {
            do {
                drainExtractorIml(composer, decoderTwo, secondExtractor, secondTrackIndex, true, 1);
                result = drainDecoderIml(decoderTwo, true, 1);

                if (result == DRAIN_STATE_EOS) return result;
            } while (result != DRAIN_STATE_CONSUMED && !isCancel);//直到第二路也输出一帧
        }

        // Decoder -> encoder
        if (result == DRAIN_STATE_CONSUMED) {
            // bufferInfo now holds the second decoder's output, so its time is used for both
            // output time and drawing.
            writtenPresentationTimeUs = getOutputPts(bufferInfo.presentationTimeUs);
            // Blocks until the renderer signals a new frame, and throws after a 10 s wait.
            decoderSurface.awaitNewImage();
            blendDrawImage(decoderSurface, encoderSurface, bufferInfo.presentationTimeUs);
        }

        return result;
    }

    /**
     * 解码绘制
     */
    private int drainDecoderIml(MediaCodec decoder, boolean isRenderToSurface, int type) {
        int result;
        // A decoder that has already ended reports NONE, so it cannot yield more frames.
        if (isDecoderEOS[type]) return DRAIN_STATE_NONE;

        result = decoder.dequeueOutputBuffer(bufferInfo, 0L);
        LogU.d(TAG, getClass().getSimpleName() + " drainDecoderIml-" + type + " result: " + result);
        switch (result) {//分析结果
            case MediaCodec.INFO_TRY_AGAIN_LATER://需要更多的数据
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                LogU.i("decoder output format: " + decoder.getOutputFormat());//视频分离器选中的视频信息
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        boolean doRender;
        boolean isEnd = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;//是否视频的最后一个buffer附带EOS标识
        LogU.d(TAG, getClass().getSimpleName() + " drainDecoderIml-" + type + " isEnd: " + isEnd + ",isExtractorEOS: " + isExtractorEOS[type] + ",id: " + decoder.hashCode());
        // The end is reached on the end-of-stream flag or when isEnd accepts this time. Either
        // input ending signals end of input to the encoder, and the final buffer is dropped
        // without rendering.
        if ((isEnd || isEnd(bufferInfo.presentationTimeUs))) {//到达结尾
            encoder.signalEndOfInputStream();
            LogU.d(TAG, getClass().getSimpleName() + " drainDecoder-" + type + " reach EOS: " + bufferInfo.size);
            bufferInfo.size = 0;
            // 视频数据到达末尾，放弃解码之后的数据
            isDecoderEOS[type] = true;
            decoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_EOS;
        }

        // Empty buffers are released without rendering. A rendered buffer goes to the renderer
        // surface this decoder was configured with.
        doRender = isRenderToSurface && bufferInfo.size > 0;

        LogU.d(TAG, getClass().getSimpleName() + " releaseOutputBuffer-" + type + " result: " + result + " pts " + bufferInfo.presentationTimeUs + " render " + doRender);
        decoder.releaseOutputBuffer(result, doRender);

        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Returns SHOULD_RETRY_IMMEDIATELY after a format change or codec-config buffer and CONSUMED
     * after handling a data buffer, so stepPipeline keeps looping until the encoder has nothing
     * ready.
     */
    private int drainEncoder() {
        if (isEncoderEOS) return DRAIN_STATE_NONE;

        int result = encoder.dequeueOutputBuffer(bufferInfo, 0L);
        LogU.d(TAG, getClass().getSimpleName() + " drainEncoder result: " + result + ",isDecoderEOS: " + isDecoderEOS[0] + ", " + isDecoderEOS[1]);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            // The first format change hands the real encoder format to the muxer; a second one
            // throws.
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: //该状态表示仅出现一次
                if (actualOutputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                actualOutputFormat = encoder.getOutputFormat();
                LogU.i("encoder actual output format: " + actualOutputFormat);
                muxRender.setOutputFormat(MuxRender.SampleType.VIDEO, actualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED://过时状态
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        // Any data buffer before the format change is treated as an error.
        if (actualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        boolean isEnd = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;//是否视频的最后一个buffer附带EOS标识
        LogU.d(TAG, "drainEncoder isEnd: " + isEnd + ",isDecoderEOS: " + isDecoderEOS[0] + ", " + isDecoderEOS[1]);
        // The end-of-stream buffer marks the composer finished and has its size and time zeroed.
        if (isEnd) {//解析结束,设置标识并结束编码
            isEncoderEOS = true;
            LogU.d(TAG, getClass().getSimpleName() + " drainEncoder isEncoderEOS: " + isEncoderEOS);
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }

        // Codec-config buffers are not written as samples, and draining continues at once.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            //编解码配置数据不需要写入文件
            encoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        LogU.i(TAG, "drainEncoder-video pts音话同步: " + bufferInfo.presentationTimeUs + ",mDurationUs: " + mOutputDurationUs);
        //写入视频数据，如果完成则不再写入，但仍然释放底层的编码结果并返回DRAIN_STATE_CONSUMED
        if (!isEnd && bufferInfo.presentationTimeUs >= 0L && result >= 0) {
            ByteBuffer buffer = encoder.getOutputBuffer(result);//编码后的视频数据
            if (buffer != null) {
                muxRender.writeSampleData(MuxRender.SampleType.VIDEO, buffer, bufferInfo);//将编码后的数据写入到指定文件
            }
        }

        encoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }
}
