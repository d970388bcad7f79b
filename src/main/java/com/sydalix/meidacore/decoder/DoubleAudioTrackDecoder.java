/*
 * Mixes a source file's audio with a looping background track into PCM frames. setup() must run
 * first. It builds a looping decoder for the background file, then probes the source with an
 * FFmpeg-based extractor. An AAC source track goes to a MediaAudioTrackDecoder on a platform
 * extractor; other audio tracks are read as raw samples into a buffer. Each decodeFrame() takes
 * one source chunk and one background chunk, widens single-channel data, and mixes them or passes
 * on whichever is present. Source timestamps go through getTrimCurrentPts(), which rebases them to
 * the first one seen when the "trim_enable" option is set.
 */
package com.sydalix.meidacore.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.mini.Frame;
import com.sydalix.meidacore.decoder.mini.ITrackDecoder;
import com.sydalix.meidacore.decoder.mini.MediaAudioTrackDecoder;
import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper;
import com.sydalix.meidacore.util.AudioJNIUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class DoubleAudioTrackDecoder implements ITrackDecoder {
	private ITrackDecoder mAudioTrackDecoder = null;
	private IExtractor mSourceAudioExtractor = null;
	private String mSourceAudioPath = null;
	private String mBackgroundAudioPath = null;
	/**
	 * Read from the chosen source track's format in setup(). A value of 1 makes getSourceAudio()
	 * widen each chunk through AudioJNIUtils.byteMerger.
	 */
	private int mSourceChannelCount = 1;
	private float mBackgroundVolume = 1.0f;
	/**
	 * Stays -1 when the source has no audio track, which makes setup() release the probe extractor
	 * and leaves the source side empty.
	 */
	private int mSourceAudioTrackId = -1;
	/**
	 * Only allocated for non-AAC source tracks; together with mSourceAudioExtractor it selects the
	 * raw-sample path in decodeFrame().
	 */
	private ByteBuffer mSourceAudioData;
	private ITrackDecoder mSourceAudioDecoder;
	private MediaFormat mSourceAudioFormat;

	public DoubleAudioTrackDecoder(String sourceAudioFilePath, String backgroundAudioFilePath, float backgroundVolume) {
		mBackgroundAudioPath = backgroundAudioFilePath;
		mSourceAudioPath = sourceAudioFilePath;
		mBackgroundVolume = backgroundVolume;
	}

	@Override
	public boolean setup(Surface surface) {
		// A file that fails to open or has no audio gives null here, and decodeFrame() then
		// produces source-only frames.
		mAudioTrackDecoder = createBackgroundAudioDecoder(mBackgroundAudioPath);
		if (mAudioTrackDecoder != null) {
			mAudioTrackDecoder.setup(null);
		}
		if (mSourceAudioPath != null) {
			MediaFormat format;
			// This extractor only has to find the first audio track. A failed setDataSource is
			// only logged, so the loop then runs over whatever track count the extractor reports.
			IExtractor tmpExtractor = new FFmpegExtractor();
			try {
				tmpExtractor.setDataSource(mSourceAudioPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			LogU.d(" track count " + tmpExtractor.getTrackCount());
			for (int i = 0; i < tmpExtractor.getTrackCount(); ++i) {
				format = tmpExtractor.getTrackFormat(i);
				LogU.d("setVideoResolution format = " + format);
				String key = format.getString(MediaFormat.KEY_MIME);
				if (key.startsWith("audio/")) {
					// AAC tracks are decoded with MediaCodec, so the probe is replaced by a
					// platform extractor reopened on the same path. The index i found by the probe
					// is reused there, and the format is read again from the new extractor.
					if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(key)) {
						tmpExtractor.release();
						tmpExtractor = new MediaExtractorWrapper();
						try {
							tmpExtractor.setDataSource(mSourceAudioPath);
						} catch (Exception e) {
							e.printStackTrace();
						}
						format = tmpExtractor.getTrackFormat(i);
						mSourceAudioDecoder = new MediaAudioTrackDecoder(tmpExtractor, i);
						mSourceAudioDecoder.setup(null);
					} else {
						// Other audio codecs are not decoded: readSampleData() copies their
						// samples as they are into this 4096-byte buffer.
						mSourceAudioData = ByteBuffer.allocateDirect(4096);
						mSourceAudioData.order(ByteOrder.nativeOrder());
						mSourceAudioData.position(0);
					}
					mSourceAudioTrackId = i;
					// Selected on whichever extractor remains (the platform one on the AAC path),
					// so seekTo(), getSampleTime() and getDuration() all read the same track.
					tmpExtractor.selectTrack(mSourceAudioTrackId);
					mSourceChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					mSourceAudioFormat = format;
					break;
				}
			}
			// With no audio track, both source fields stay null and decodeFrame() returns
			// background-only frames.
			if (mSourceAudioTrackId < 0) {
				tmpExtractor.release();
			} else {
				mSourceAudioExtractor = tmpExtractor;
			}
		}
		return true;
	}

	/**
	 * Opens the file on a platform extractor and picks the last audio track in track order. A
	 * data-source failure, or a file with no audio, releases the extractor and returns null. The
	 * decoder it returns loops, so background audio keeps coming for as long as source audio does.
	 */
	private ITrackDecoder createBackgroundAudioDecoder(String audioFilePath) {
		IExtractor tmpExtractor = new MediaExtractorWrapper();
		try {
			tmpExtractor.setDataSource(audioFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			tmpExtractor.release();
			return null;
		}
		int trackId = -1;
		for (int i = 0; i < tmpExtractor.getTrackCount(); ++i) {
			MediaFormat format = tmpExtractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime != null && mime.startsWith("audio/")) {
				trackId = i;
			}
		}

		if (trackId < 0) {
			tmpExtractor.release();
			return null;
		}

		MediaAudioTrackDecoder ret = new MediaAudioTrackDecoder(tmpExtractor, trackId);
		ret.setLooping(true);
		return ret;
	}

	@Override
	public void start() {
		if (mAudioTrackDecoder != null) {
			mAudioTrackDecoder.start();
		}
		if (mSourceAudioDecoder!=null){
			mSourceAudioDecoder.start();
		}
	}

	/**
	 * Copies the first size bytes of data. For a single-channel source the copy goes through
	 * byteMerger into an array twice as long, e.g. 2048 bytes become 4096, matching the widening
	 * applied to single-channel background data.
	 */
	private byte[] getSourceAudio(int size,byte[] data){
		byte[] srcAudioData = new byte[size];
		System.arraycopy(data, 0, srcAudioData, 0, size);
		if (mSourceChannelCount == 1) {
			byte[] srcAudioData16 = new byte[srcAudioData.length * 2];
			AudioJNIUtils.byteMerger(srcAudioData, srcAudioData16);
			return srcAudioData16;
		}else {
			return srcAudioData;
		}
	}

	@Override
	public Frame decodeFrame() {
		Frame sourceFrame = null;
		int size =0;
		// On the decoder path size stays 0, so the sourceFrame branch below supplies the source data.
		if (mSourceAudioDecoder!=null){
			sourceFrame = mSourceAudioDecoder.decodeFrame();
		}else {
			if (mSourceAudioExtractor!=null&&mSourceAudioData!=null){
				size = mSourceAudioExtractor.readSampleData(mSourceAudioData,0);
			}
		}

		byte[] srcAudioDataResult = null;
		if (size>0){
			srcAudioDataResult = getSourceAudio(size,mSourceAudioData.array());
		}else if (sourceFrame!=null){
			ByteBuffer buffer= (ByteBuffer) sourceFrame.getDst();
			// On the decoder path the whole backing array of the frame's buffer is used, not just
			// its position-to-limit range.
			srcAudioDataResult =getSourceAudio(buffer.array().length,buffer.array());
		}else {
			LogU.e(" sample size "+ size);
		}

		byte[] backAudioDataResult = null;
		long pts = 0;
		if (mAudioTrackDecoder != null) {
			Frame frame = mAudioTrackDecoder.decodeFrame();
			if (frame != null && frame.getDst() != null) {
				ByteBuffer byteBuffer = (ByteBuffer) frame.getDst();
				int length = byteBuffer.array().length;
				// This pts is used only for background-only output; mixed and source-only frames
				// take their time from getTrimCurrentPts().
				pts = frame.getPts();
				byte[] backAudioData = new byte[length];
				AudioJNIUtils.amplifyPCMData(byteBuffer.array(), backAudioData, mBackgroundVolume);
				MediaFormat format = mAudioTrackDecoder.getFormat();
				// A missing format is treated like a single-channel one and widened.
				if (format != null && format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) != 1) {
					backAudioDataResult = byteBuffer.array();
				}else {
					byte[] dstArray = new byte[length * 2];
					AudioJNIUtils.byteMerger(byteBuffer.array(), dstArray);
					backAudioDataResult = dstArray;
				}
			} else {
				LogU.e("frame is null ");
			}
		} else {
			LogU.i(" background audio is null");
		}

		Frame result = null;
		if(srcAudioDataResult!=null&&backAudioDataResult!=null){
			// The mixed output keeps the source chunk's length, and audioMix also receives the
			// background volume.
			byte[] mixData = new byte[srcAudioDataResult.length];
			AudioJNIUtils.audioMix(srcAudioDataResult, backAudioDataResult, mixData, 1, mBackgroundVolume);
			long sampleTime = mSourceAudioExtractor.getSampleTime();

			result = new Frame((int) sampleTime, null);
			// On the raw path sourceFrame is null, so getTrimCurrentPts() falls back to the
			// extractor's sample time, which is read before advance() runs below.
			long trimCurrentPts = getTrimCurrentPts(sourceFrame);
			result.setPts(trimCurrentPts);
			ByteBuffer byteBuffer = ByteBuffer.allocate(mixData.length);
			byteBuffer.put(mixData, 0, mixData.length);
			result.setDst(byteBuffer);
		}else if (backAudioDataResult!=null){
			// Background-only frames keep the background decoder's own pts, with no trimming, and
			// have the background volume applied through amplifyPCMData.
			result = new Frame((int)pts,null);
			result.setPts(pts);
			ByteBuffer byteBuffer = ByteBuffer.allocate(backAudioDataResult.length);
			byte[] backAmplified = new byte[backAudioDataResult.length];
			AudioJNIUtils.amplifyPCMData(backAudioDataResult, backAmplified, mBackgroundVolume);
			byteBuffer.put(backAmplified,0,backAmplified.length);
			result.setDst(byteBuffer);
		}else if (srcAudioDataResult!=null){

			result = new Frame((int)mSourceAudioExtractor.getSampleTime(), null);
			long trimCurrentPts = getTrimCurrentPts(sourceFrame);
			result.setPts(trimCurrentPts);
			ByteBuffer byteBuffer = ByteBuffer.allocate(srcAudioDataResult.length);
			byteBuffer.put(srcAudioDataResult, 0, srcAudioDataResult.length);
			result.setDst(byteBuffer);
		}
		// On the raw path the extractor moves on only now, after the frame took its sample time.
		if (size > 0) {
			mSourceAudioExtractor.advance();
		}
		LogU.d("result frame= " + result);
		return result;
	}

	/**
	 * Uses the decoder frame's BufferInfo presentation time, else the extractor's sample time, and
	 * returns 0 when neither exists. With "trim_enable" set, the first time seen becomes
	 * mTrimStart and is published as the "trim_start_time" option. Later times are reported
	 * relative to it and clamped at 0: a first time of 2,000,000 gives 0, and a next time of
	 * 2,023,219 gives 23,219.
	 */
	private long getTrimCurrentPts(Frame frame)
	{
		if (frame == null && mSourceAudioExtractor == null)
		{
			return 0;
		}

		long timeUs = 0;
		if (frame != null)
		{
			timeUs = ((MediaCodec.BufferInfo) frame.getSrc()).presentationTimeUs; // 帧数据
		}
		else if (mSourceAudioExtractor != null){
			timeUs = mSourceAudioExtractor.getSampleTime();
		}
		if (mOptionMap.containsKey("trim_enable") && mTrimStart < 0)
		{
			mTrimStart = timeUs;
			if (timeUs >= 0)
			{
				mOptionMap.put("trim_start_time", timeUs);
			}
		}

		// A trim start of 0 needs no shift. A negative first time leaves mTrimStart negative, so
		// the next call captures a new start.
		if (mTrimStart > 0)
		{
			timeUs -= mTrimStart;
		}
		return timeUs >= 0 ? timeUs : 0;
	}
	/**
	 * -1 means no trim start has been captured yet. Nothing in this class resets it, so seeking
	 * does not capture a new one.
	 */
	long mTrimStart = -1;

	@Override
	public void seekTo(long timeUs) {
		// On the AAC path the decoder seeks its own extractor; on the raw path the extractor is
		// seeked directly with mode 0.
		if (mSourceAudioDecoder!=null){
			mSourceAudioDecoder.seekTo(timeUs);
		}else if (mSourceAudioExtractor!=null){
			mSourceAudioExtractor.seekTo(timeUs,0);
		}
	}

	@Override
	public void release() {
		try {
			if (mAudioTrackDecoder != null) {
				mAudioTrackDecoder.release();
			}
			// On the AAC path the same extractor was passed to mSourceAudioDecoder, so the
			// extractor is released directly only on the raw path.
			if (mSourceAudioDecoder!=null){
				mSourceAudioDecoder.release();
			}else if (mSourceAudioExtractor!=null){
				mSourceAudioExtractor.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOnStateChangeListener(IOnStateChangeListener l) {

	}

	@Override
	public MediaFormat getFormat() {
		return mSourceAudioFormat;
	}

	@Override
	public long getDuration() {
		if (mSourceAudioFormat!=null){
			// Reads the duration from the selected track's format on each call, not from the
			// stored mSourceAudioFormat.
			return mSourceAudioExtractor.getTrackFormat(mSourceAudioTrackId).getLong(MediaFormat.KEY_DURATION);
		}
		return 0;
	}

	@Override
	public long getCurrentPts() {
		if (mSourceAudioExtractor!=null){
			return mSourceAudioExtractor.getSampleTime();
		}
		return 0;
	}

	/**
	 * Holds options set from outside plus "trim_start_time", which getTrimCurrentPts() writes.
	 * Only the presence of the "trim_enable" key is read here; its value is ignored.
	 */
	private final Map<String, Object> mOptionMap = new HashMap<String, Object>();
	@Override
	public void setOption(String key, Object value) {
		mOptionMap.put(key, value);
	}

	@Override
	public Object getOption(String key) {
		return mOptionMap.get(key);
	}

}
