/*
 * Decodes one or two video sources in step and renders their frames together. The setDataSource
 * variants choose an extractor for each source: FFmpegExtractor for paths, MediaExtractorWrapper
 * for URIs, a camera segment extractor, or the preset default extractor for track 0. initExtractor
 * then wraps the first video track of each extractor in a MultiTrackVideoDecoder, giving it a pts
 * offset derived from Kvar start times. Callers then call setup with one surface per decoder, then
 * start, then decodeFrame2 in a loop; each call pulls one frame per track, advances lagging tracks
 * to the furthest frame index, waits for the target time and renders all frames at once.
 * Skip-other-track, time ranges and keyframe times are kept in fields, applied to existing
 * decoders and copied into decoders created later, while seeking, state events and release fan out
 * to every decoder.
 */
package com.sydalix.meidacore.decoder.mini;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.extractor.CameraSegmentExtractor;
import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.parser.frame.Mp4TrackManager;
import com.sydalix.meidacore.parser.moov.MoovParser;
import com.sydalix.meidacore.parser.moov.box.TrakBox;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.transform.timepoint.TimeRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MultiTrackDecoder
 * Used to decode multi-track video
 *
 * 支持多路解码，落后的视频通过继续解码把视频帧前移到与最靠前一路对齐的帧
 */

public class MultiTrackDecoder implements IMultiTrackDecoder {
  private final String TAG = "MultiTrackDecoder";
  private List<MultiTrackVideoDecoder> mVideoDecoderList = new ArrayList<>();
  private List<Surface> mListSurface = new ArrayList<>();
  private MediaFormat mFormat;
  /**
   * Per-source metadata. When set through setKvars before a multi-source init, its start pts and
   * fps drive the offsets and frame rate; otherwise it is rebuilt from the sources.
   */
  private List<Kvar> mKvars = null;
  /**
   * A value of -1 means no trim. Only values above zero make newly created decoders enable
   * trimming and seek to this time.
   */
  private long mStartTimeUs = -1;
  private long mEndTimeUs = Long.MAX_VALUE;
  /**
   * Set by setTrim to end minus start when that difference is positive. decodeFrame2 reports EOF
   * for any rendered frame whose pts is greater than this value.
   */
  private long mDurationUs = Long.MAX_VALUE;
  /**
   * Frame rate used to turn pts into frame indices. It stays 30 unless a multi-source init reads
   * it from the first Kvar.
   */
  private double mFps = 30;
  private boolean mIsKvarFile = false;
  /**
   * Gates keyframe loading, so it must be enabled before setDataSource for any keyframe table to
   * be read.
   */
  private boolean mKeyframeTimeSupported = false;

  /**
   * pts of the latest keyframe decoded on track 0. getNextKeyframePts uses it as a fallback when
   * no keyframe table was loaded.
   */
  private long mLastKeyframePts = 0;
  /**
   * Keyframe times taken from the first source only. getNextKeyframePts scans this list in list
   * order.
   */
  private List<Long> mKeyframeTimes = new ArrayList<>();

  /**
   * When set, track 0 uses this extractor as given instead of opening its own source.
   */
  private IExtractor mDefaultExtractor = null;

  public void setKvars(List<Kvar> kvars) {
    this.mKvars = kvars;
    // mIsKvarFile follows the latest list; a null or empty list clears it.
    mIsKvarFile = kvars != null && !kvars.isEmpty();
    LogU.d("mIsKvarFile = " + mIsKvarFile + ", kvars = " + (kvars == null ? "null" : kvars.size()));
  }

  /**
   * Client listener; decoder events reach it through mStateChangeListener, and failures to open a
   * source are sent to it directly.
   */
  private ITrackDecoder.IOnStateChangeListener mIOnStateChangeListener;

  private boolean mSkipOtherTrack = true;
  private List<TimeRange> mTimeRanges = null;

  /**
   * Stored for decoders created later and also pushed to the current ones.
   */
  public void setSkipOtherTrack(boolean skipOtherTrack) {
    mSkipOtherTrack = skipOtherTrack;
    for (MultiTrackVideoDecoder d : mVideoDecoderList) {
      d.setSkipOtherTrack(skipOtherTrack);
    }
  }

  public void setSupportGetNextKeyframePts(boolean support) {
    mKeyframeTimeSupported = support;
  }

  public void setTimeRanges(List<TimeRange> timeRanges) {
    mTimeRanges = timeRanges;
    for (MultiTrackVideoDecoder d : mVideoDecoderList) {
      d.setTimeRanges(timeRanges);
    }
  }

  /**
   * Returns the first table entry greater than currentPtsUs, or -1 past the last entry. Example:
   * with table [0, 2000000, 4000000] and current 2000000, the result is 4000000. With an empty
   * table, it estimates one second after the last decoded keyframe, so a last keyframe of 3000000
   * gives 4000000.
   */
  public long getNextKeyframePts(long currentPtsUs) {
    if (!mKeyframeTimes.isEmpty()) {
      for (long time : mKeyframeTimes) {
        if (time > currentPtsUs) {
          return time;
        }
      }
      return -1;
    } else {
      return mLastKeyframePts + 1000000;
    }
  }

  @Override
  public void setDataSource(List<String> sources) {
    LogU.d("data source: " + sources);
    // A null or empty list throws. One entry decodes a single source; otherwise only the first two
    // entries are used.
    if (sources == null || sources.isEmpty()) {
      LogU.e("Invalid sources.");
      throw new RuntimeException("Invalid sources.");
    } else if (sources.size() == 1) {
      initSingleVideo(sources.get(0));
    } else {
      setDataSource(sources.get(0), sources.get(1));
    }
  }


  @Override
  public void setDataSource(Context context, List<Uri> sources) {
    LogU.d("data source: " + sources);
    if (sources == null || sources.isEmpty()) {
      LogU.e("Invalid sources.");
      throw new RuntimeException("Invalid sources.");
    }
    // Keyframes load before any decoder exists, and initExtractor copies the loaded list into each
    // new decoder. A single URI skips the Kvar step, so the offset is 0 and mFps keeps its current
    // value.
    loadKeyframes(context, sources.get(0));
    if (sources.size() == 1) {
      initExtractor(context, sources.get(0), mFps, 0, 0);
    } else {
      initMultiVideo(context, sources.get(0), sources.get(1));
    }
  }

  public void setDataSource(String path, String secondPath) {
    LogU.d(" setDataSource path " + path + " ,secondPath:" + secondPath);

    // A null second path, or one equal to the first, falls back to single-source decoding.
    if (secondPath == null || secondPath.equals(path)) {
      initSingleVideo(path);
    } else {
      loadKeyframes(path);
      initMultiVideo(path, secondPath);
    }
  }

  public void setDataSource(String path) {
    initSingleVideo(path);
  }

  /**
   * Opens a camera segment with fps fixed at 30, no offset and id 0, without consulting the
   * default extractor. If opening fails, DATA_SOURCE_ERROR is sent and no decoder is created.
   */
  public void setDataSource(ICamera camera, String fileName, String readType) {
    CameraSegmentExtractor ce = new CameraSegmentExtractor(camera, readType);
    try {
      ce.setDataSource(fileName);
    } catch (Exception e) {
      LogU.i(TAG, "initExtractor setDataSource err:" + e);
      e.printStackTrace();
      if (mIOnStateChangeListener != null) {
        mIOnStateChangeListener.onStateChange(ITrackDecoder.STATE.DATA_SOURCE_ERROR, "setDataSource error");
      }
      return;
    }
    initExtractor(ce, 30, 0, 0);
  }

  /**
   * Applies only to decoders that already exist; the value is not stored for later ones.
   */
  public void setCameraExtractor(CameraSegmentExtractor cameraSegmentExtractor) {
    for (MultiTrackVideoDecoder d : mVideoDecoderList) {
      d.setCameraExtractor(cameraSegmentExtractor);
    }
  }

  private void loadKeyframes(String path) {
    // Loads only once, because a non-empty table from an earlier call is kept. The "not supported"
    // log also appears in that already-loaded case.
    if (mKeyframeTimeSupported && mKeyframeTimes.isEmpty()) {
      try {
        LogU.d("loading key frames...");
        Mp4TrackManager trackManager = Mp4TrackManager.getInstance();
        Mp4TrackManager.TrackInfo trackInfo = trackManager.getFrameInfo(path);
        if (trackInfo == null) {
          LogU.w("No frame info");
          return;
        }
        mKeyframeTimes = trackInfo.getKeyframeTimes();

        for (MultiTrackVideoDecoder d : mVideoDecoderList) {
          d.setKeyframes(mKeyframeTimes);
        }

        LogU.d("loaded key frames...");
      } catch (IOException e) {
        LogU.w("load key frames error: " + e.getMessage());
        e.printStackTrace();
      }
    } else {
      LogU.d("key frame time not supported");
    }
  }

  private void loadKeyframes(Context context, Uri path) {
    if (!mKeyframeTimeSupported) {
      LogU.d("key frame time not supported");
      return;
    }

    try {
      LogU.d("loading key frames...");
      MoovParser moovParser = new MoovParser(context, path);
      loadKeyframes(moovParser);
      LogU.d("loaded key frames...");
    } catch (IOException e) {
      LogU.w("load key frames error: " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Takes keyframe times from the first video trak only.
   */
  private void loadKeyframes(MoovParser moovParser) {
    for (TrakBox trakBox : moovParser.getTracks()) {
      if (trakBox.isVideo()) {
        mKeyframeTimes = trakBox.getKeyFrameTimes();
        for (MultiTrackVideoDecoder d : mVideoDecoderList) {
          d.setKeyframes(mKeyframeTimes);
        }
        LogU.d("keyframe times " + mKeyframeTimes);
        break;
      }
    }
  }

  public void setDefaultExtractor(IExtractor extractor) {
    mDefaultExtractor = extractor;
  }

  /**
   * Returns true as soon as any single track has ended.
   */
  public boolean isEnd() {
    for (MultiTrackVideoDecoder d : mVideoDecoderList) {
      if (d.isEnd()) {
        return true;
      }
    }
    return false;
  }

  private void initSingleVideo(String path) {
    LogU.d("initVideo " + path);
    loadKeyframes(path);
    initExtractor(path, true, mFps, 0, 0);
  }

  /**
   * Kvar start pts are scaled by 1000 into the microsecond units that getFrameIndex expects. The
   * earlier-starting track receives the gap as its offset. Example: start0 = 1500 and start1 =
   * 1000 give offsets (0, 500000); equal starts give zeros. With fewer than two Kvars, both
   * offsets are 0.
   */
  private List<Long> getOffsets() {
    long offset0 = 0;
    long offset1 = 0;

    if (mKvars != null && mKvars.size() >= 2) {
      long startTime0 = mKvars.get(0).getStartPts();
      long startTime1 = mKvars.get(1).getStartPts();
      if (startTime0 > startTime1) {
        offset1 = (startTime0 - startTime1) * 1000;
      } else {
        offset0 = (startTime1 - startTime0) * 1000;
      }
      LogU.d(TAG, "video fps:" + mFps + " offset: " + offset0 + "," + offset1);
      return Arrays.asList(offset0, offset1);
    } else {
      LogU.w("Invalid kvars: " + mKvars);
      offset0 = 0;
      offset1 = 0;
      return Arrays.asList(offset0, offset1);
    }
  }

  private void initMultiVideo(String path0, String path1) {
    int id = 0;
    // Without preset Kvars, the list is rebuilt from the two paths, replacing any stored list.
    // mFps then comes from the first entry.
    if (!mIsKvarFile) {
      mKvars = Arrays.asList(new Kvar(path0), new Kvar(path1));
    }

    mFps = mKvars.get(0).getFps();
    List<Long> offsets = getOffsets();

    // id++ yields 0 and then 1, so only the first source can take the default extractor.
    initExtractor(path0, true, mFps, offsets.get(id++), 0);
    initExtractor(path1, true, mFps, offsets.get(id++), 1);
  }

  private void initMultiVideo(Context context, Uri path0, Uri path1) {
    int id = 0;
    if (!mIsKvarFile) {
      mKvars = Arrays.asList(new Kvar(context, path0), new Kvar(context, path1));
    }

    mFps = mKvars.get(0).getFps();
    List<Long> offsets = getOffsets();

    initExtractor(context, path0, mFps, offsets.get(id++), 0);
    initExtractor(context, path1, mFps, offsets.get(id++), 1);
  }

  private void initExtractor(String path, boolean ffmpeg, double fps, long ptsOffset,
      int id) {
    LogU.i(TAG, "initExtractor path:" + path + " ffmpeg " + ffmpeg);
    IExtractor extractor = null;
    // The default extractor is used without calling setDataSource on it, so it must already be
    // opened.
    if (id == 0 && mDefaultExtractor != null) {
      extractor = mDefaultExtractor;
    } else {
      if (ffmpeg) {
        extractor = new FFmpegExtractor(true);
      } else {
        extractor = new MediaExtractorWrapper();
      }
      try {
        extractor.setDataSource(path);
      } catch (Exception e) {
        LogU.i(TAG, "initExtractor setDataSource err:" + e);
        e.printStackTrace();
        if (mIOnStateChangeListener != null) {
          mIOnStateChangeListener.onStateChange(ITrackDecoder.STATE.DATA_SOURCE_ERROR, "setDataSource error");
        }
        return;
      }
    }
    initExtractor(extractor, fps ,ptsOffset, id);
  }

  private void initExtractor(Context context, Uri path, double fps, long ptsOffset, int id) {
    LogU.i(TAG, "initExtractor path:" + path.getPath());
    IExtractor extractor = null;
    if (id == 0 && mDefaultExtractor != null) {
      extractor = mDefaultExtractor;
    } else {
      extractor = new MediaExtractorWrapper();
      try {
        extractor.setDataSource(context, path);
      } catch (Exception e) {
        LogU.i(TAG, "initExtractor setDataSource err:" + e);
        e.printStackTrace();
        if (mIOnStateChangeListener != null) {
          mIOnStateChangeListener.onStateChange(ITrackDecoder.STATE.DATA_SOURCE_ERROR, "setDataSource error");
        }
        return;
      }
    }
    initExtractor(extractor, fps ,ptsOffset, id);
  }

  /**
   * Builds a decoder for the first track whose MIME starts with "video/", skipping tracks with a
   * null format. A source with no video track adds nothing and raises no error. mFormat is
   * overwritten each time, so after two sources it holds the second source's format.
   */
  private void initExtractor(IExtractor extractor, double fps, long ptsOffset, int id) {
    LogU.i(TAG, "initExtractor track count:" + extractor.getTrackCount() + " extractor: " +extractor);
    int i = 0;
    for (i = 0; i < extractor.getTrackCount(); i++) {
      LogU.i(TAG, "initExtractor extractor length:" + extractor.getTrackCount());
      MediaFormat format = extractor.getTrackFormat(i);
      if (format == null) {
        LogU.w("Track format is null " + i);
        continue;
      }
      String mime = format.getString(MediaFormat.KEY_MIME);
      LogU.i(TAG, "initExtractor mime:" + mime);
      if (mime != null && mime.startsWith("video/")) {
        MultiTrackVideoDecoder videoDecoder = new MultiTrackVideoDecoder(extractor, i);
        videoDecoder.setPtsOffset(ptsOffset);
        videoDecoder.setFps(fps);
        videoDecoder.setId(id);
        videoDecoder.setSkipOtherTrack(mSkipOtherTrack);
        videoDecoder.setTimeRanges(mTimeRanges);
        videoDecoder.setKeyframes(mKeyframeTimes);
        videoDecoder.setOnStateChangeListener(mStateChangeListener);
        // Trim takes effect only if setTrim was called before the source was set.
        if (mStartTimeUs > 0) {
          videoDecoder.setOption("trim_enable", true);
          videoDecoder.seekTo(mStartTimeUs);
        }
        mVideoDecoderList.add(videoDecoder);

        mFormat = format;
        LogU.i(TAG, "initExtractor mime mVideoDecoder:" + videoDecoder +" ,mFormat:"+mFormat);
        return;
      }
    }
  }

  /**
   * Installed on every decoder. It reads mIOnStateChangeListener when each event arrives, so the
   * client listener can be set after the decoders are built.
   */
  private ITrackDecoder.IOnStateChangeListener mStateChangeListener = new ITrackDecoder.IOnStateChangeListener() {
    @Override
    public void onStateChange(ITrackDecoder.STATE state, Object obj) {
      LogU.d(" onStateChange stop2  state= "+state+" obj= "+obj);
      if (mIOnStateChangeListener != null) {
        mIOnStateChangeListener.onStateChange(state, obj);
      }
    }
  };

  /**
   * setup with surface
   */
  public boolean setup(List<Surface> surfaces) {
    int i;
    mListSurface = surfaces;
    if (mListSurface.isEmpty()) {
      LogU.e("No output surfaces");
      return false;
    }

    LogU.d(" mVideoDecoderList size " + mVideoDecoderList.size() + " mListSurface.size() " + mListSurface.size());
    for (i = 0; i < mListSurface.size() && i < mVideoDecoderList.size(); i++) {
      if (i < mVideoDecoderList.size()) {
        int tried = 0;
        while (tried < 3) {
          if (mVideoDecoderList.get(i).setup(mListSurface.get(i))) {
            LogU.d(" i " + i + " ,decoder:" + mVideoDecoderList.get(i) + " setup OK");
            break;
          }

          try {
            LogU.w("setup " + i + " failed. sleep 1s and try again");
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          tried++;
        }

        if (tried >= 3) {
          LogU.d("decoder " + i + " setup failed.");
          for (int j = 0; j < i; j++) {
            mVideoDecoderList.get(j).release();
          }
          return false;
        }
      }
    }
    return true;
  }

  public void start() {
    for (ITrackDecoder decoder : mVideoDecoderList) {
      decoder.start();
    }
  }

  /**
   * Rounds pts in microseconds to the nearest frame number at mFps. Example at 30 fps: 1000000
   * gives 30, and 1050000 gives 31.5, which rounds to 32.
   */
  private int getFrameIndex(long pts) {
    return (int) Math.round(mFps * pts / 1000000);
  }

  @Override
  public Frame decodeFrame() {
    return decodeFrame2(0);
  }

  /**
   * expectTime is a wall-clock target in milliseconds; 0 or a past time means no wait. decodeFrame
   * passes 0.
   */
  @Override
  public Frame decodeFrame2(long expectTime) {
    List<Frame> frames = new ArrayList<>();
    boolean hasError = false;

    for (MultiTrackVideoDecoder decoder : mVideoDecoderList) {
      Frame frame = decoder.decodeFrame();
      if (frame == null) {
        hasError = true;
        break;
      }
      frames.add(frame);
    }

    // Track 0's keyframe is recorded even when a later track fails in the same call.
    if (!frames.isEmpty() && frames.get(0).isKeyframe()) {
      mLastKeyframePts = frames.get(0).pts;
    }

    // If any decoder returned null, the frames already pulled are released without rendering and
    // the call returns null.
    if (hasError) {
      LogU.d("frame null " + frames.size());
      for (int i = 0; i < frames.size(); i++) {
        mVideoDecoderList.get(i).releaseFrame(frames.get(i), false);
      }
      return null;
    }

    // The offset-corrected index of the furthest-ahead track. Example at 30 fps with offsets 0 and
    // 500000: track 0 at pts 2000000 gives index 60, and track 1 at pts 2400000 gives index 57.
    // The max is 60, so track 1 drops frames until it reaches index 60.
    int maxIndex = -10000;
    for (int i = 0; i < frames.size(); i++) {
      int trackIndex = getFrameIndex(frames.get(i).getPts() - mVideoDecoderList.get(i).getPtsOffset());
      if (trackIndex > maxIndex) {
        maxIndex = trackIndex;
      }
    }

    for (int i = 0; i < frames.size(); i++) {
      Frame frame = frames.get(i);
      MultiTrackVideoDecoder decoder = mVideoDecoderList.get(i);
      while (frame != null) {
        int trackIndex = getFrameIndex(frame.getPts() - decoder.getPtsOffset());
        if (trackIndex >= maxIndex) {
          break;
        }
        decoder.releaseFrame(frame, false);
        // Catch-up decodes force skipOtherTrack on, and the decoder's own setting is restored
        // afterwards.
        boolean skipOtherTrack = decoder.isSkipOtherTrack();
        decoder.setSkipOtherTrack(true);
        frame = decoder.decodeFrame();
        decoder.setSkipOtherTrack(skipOtherTrack);
        frames.set(i, frame);
        if (frame == null) {
          LogU.d("frame null at " + i + " index " + trackIndex + " max " + maxIndex);
          hasError = true;
          break;
        }
      }
    }

    // A catch-up failure discards every pending frame unrendered, including those from tracks that
    // were already aligned; null slots are skipped.
    if (hasError) {
      for (int i = 0; i < frames.size(); i++) {
        if (frames.get(i) != null) {
          mVideoDecoderList.get(i).releaseFrame(frames.get(i), false);
        }
      }
      return null;
    }

    // The wait happens after alignment, so catch-up decoding time is counted inside the delay.
    delayUntil(expectTime);

    // Holds the first surface's monitor so all tracks render as one block relative to any other
    // code that synchronizes on that object.
    synchronized (mListSurface.get(0)) {
      for (int i = 0; i < frames.size(); i++) {
        Frame frame = frames.get(i);
        mVideoDecoderList.get(i).releaseFrame(frame, true);
        LogU.d("releasing frame " + i + " pts " + frame.getPts() + " duration " + mDurationUs);
        // The compared pts still includes the track's offset. EOF is sent once per frame past the
        // duration, so it can fire more than once in a single call.
        if (frame.getPts() > mDurationUs) {
          if (mIOnStateChangeListener != null) {
            LogU.d("onStateChange to EOF " + mDurationUs);
            mIOnStateChangeListener.onStateChange(ITrackDecoder.STATE.EOF, "eof");
          }
        }
      }
    }

    // Returns track 0's frame, which has already been handed to releaseFrame with rendering
    // enabled.
    return frames.isEmpty() ? null : frames.get(0);
  }

  /**
   * Sleeps until expectTime, measured against System.currentTimeMillis. A gap of 1 ms or less is
   * not slept.
   */
  private void delayUntil(long expectTime) {
    long sleepTime = expectTime - System.currentTimeMillis();
    if (sleepTime > 1) {
      try {
        Thread.sleep(sleepTime);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Every decoder seeks to the keyframe. The result is the first non-negative value in decoder
   * order; if none is non-negative, it is the last decoder's value, and -1 when there are no
   * decoders. Example: results -1 and 5000 give 5000.
   */
  @Override
  public long seekToKeyframe(long timeUs) {
    LogU.d(" decodeFrame seekToKeyframe " + timeUs);
    long ret = -1;
    for (MultiTrackVideoDecoder d : mVideoDecoderList) {
      long out = d.seekToKeyframe(timeUs);
      if (ret < 0) ret = out;
    }
    return ret;
  }

  private ITrackDecoder.STATE mSeekState = ITrackDecoder.STATE.SEEKING_COMPLETE;

  @Override
  public void seekTo(long timeUs) {
    LogU.d(" decodeFrame seekTo " + timeUs);

    // A temporary listener records ERROR, EOF or DATA_SOURCE_ERROR raised while each decoder
    // seeks, and the last one recorded wins. Those events are not forwarded individually; the
    // client receives only the final state, with this object as its argument.
    mSeekState = ITrackDecoder.STATE.SEEKING_COMPLETE;
    for (ITrackDecoder d : mVideoDecoderList) {
      d.setOnStateChangeListener((state,o) -> {
        if (state == ITrackDecoder.STATE.ERROR
                || state == ITrackDecoder.STATE.EOF
                || state == ITrackDecoder.STATE.DATA_SOURCE_ERROR) {
          mSeekState = state;
        }
      });
      d.seekTo(timeUs);
      d.setOnStateChangeListener(mStateChangeListener);
    }
    LogU.d("seek result state " + mSeekState);
    if (mIOnStateChangeListener != null) {
      mIOnStateChangeListener.onStateChange(mSeekState, this);
    }
  }

  /**
   * Ignores every key and value.
   */
  public void setOption(String key, Object value) {
  }

  /**
   * Reads the option from track 0 only; returns null when there are no decoders.
   */
  @Override
  public Object getOption(String key) {
    if (!mVideoDecoderList.isEmpty()) {
      return mVideoDecoderList.get(0).getOption(key);
    }
    return null;
  }

  public void setOnStateChangeListener(ITrackDecoder.IOnStateChangeListener onStateChangeListener) {
    mIOnStateChangeListener = onStateChangeListener;
  }

  public void release() {
    for (ITrackDecoder decoder : mVideoDecoderList) {
      decoder.release();
    }
    mVideoDecoderList.clear();
  }

  /**
   * 获取MediaFormat
   */
  public MediaFormat getFormat() {
    return mFormat;
  }

  /**
   * Only stores values. The start affects decoders created afterwards, and the duration affects
   * the EOF check. A non-positive duration leaves mDurationUs unchanged, and mEndTimeUs is never
   * read again.
   */
  public void setTrim(long startTimeUs, long endTimeUs) {
    LogU.d(" trim startTimeUs= " + startTimeUs+" decoder "+this);
    mStartTimeUs = startTimeUs;
    mEndTimeUs = endTimeUs;
    long duration = mEndTimeUs - mStartTimeUs;
    if (duration > 0) {
      mDurationUs = duration;
    }
  }

  /**
   * With exactly two decoders this returns the shorter duration; otherwise it returns the first
   * decoder's duration, or 0 when there are none.
   */
  public long getDuration() {
    if (!mVideoDecoderList.isEmpty()) {
      long duration = mVideoDecoderList.get(0).getDuration();
      if (mVideoDecoderList.size() == 2) {
        duration = Math.min(mVideoDecoderList.get(0).getDuration(), mVideoDecoderList.get(1).getDuration());
      }
      return duration;
    }
    return 0;
  }

  /**
   * Reports track 0's pts, or 0 when there are no decoders.
   */
  public long getCurrentPts() {
    if (!mVideoDecoderList.isEmpty()) {
      return mVideoDecoderList.get(0).getCurrentPts();
    }
    return 0;
  }
}
