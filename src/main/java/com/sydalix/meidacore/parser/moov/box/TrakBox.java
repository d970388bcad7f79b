/*
 * Builds a track from its header and media boxes and answers track-level questions by walking
 * mdia, minf and stbl. Every hop is null-checked, so a missing box gives 0, an empty list or a 0x0
 * size. Times pass through StblBox, which scales sample-table ticks by the mdhd timescale into
 * microseconds. Key frame queries convert the sync-sample box's 1-based numbers to 0-based sample
 * indices.
 */
package com.sydalix.meidacore.parser.moov.box;

import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.moov.BoxUtil;

import java.util.ArrayList;
import java.util.List;

public class TrakBox {
    private TkhdBox mHeader;
    private MdiaBox mData;

    public TrakBox(byte[] buffer, int offset, int length) {
        List<BoxUtil.BoxInfo> boxes =
                BoxUtil.parseBoxes(buffer, offset + 8, length - 8);
        LogU.d("box list " + boxes);

        for (BoxUtil.BoxInfo boxInfo : boxes) {
            if ("tkhd".equals(boxInfo.name)) {
                mHeader = new TkhdBox(buffer, boxInfo.offset, boxInfo.size);
            } else if ("mdia".equals(boxInfo.name)) {
                mData = new MdiaBox(buffer, boxInfo.offset, boxInfo.size);
            }
        }
    }

    public TkhdBox getHeader() {
        return mHeader;
    }

    public MdiaBox getData() {
        return mData;
    }

    public boolean isVideo() {
        if (mData == null || mData.getHdlr() == null) {
            return false;
        }

        return mData.getHdlr().isVideo();
    }

    /**
     * Returns 0 when mdia or mdhd is missing, which the timestamp and framerate paths treat as
     * having no data.
     */
    public int getTimescale() {
        return mData != null && mData.getMdhd() != null ? mData.getMdhd().getTimescale() : 0;
    }

    public int getFrameCount() {
        if (mData == null || mData.getMinf() == null || mData.getMinf().getStbl() == null) {
            return 0;
        }

        return mData.getMinf().getStbl().getFrameCount();
    }

    public long getDuration() {
        if (mData == null || mData.getMinf() == null || mData.getMinf().getStbl() == null) {
            return 0;
        }

        return mData.getMinf().getStbl().getDuration(getTimescale());
    }

    public long getTimestamp(int sampleIndex) {
        return getTimestamp(sampleIndex, getTimescale());
    }

    /**
     * The timescale is checked here because StblBox divides by it.
     */
    private long getTimestamp(int sampleIndex, int timescale) {
        if (timescale <= 0) {
            return 0;
        }

        if (mData == null || mData.getMinf() == null || mData.getMinf().getStbl() == null) {
            return 0;
        }

        return mData.getMinf().getStbl().getTimestamp(sampleIndex, timescale);
    }

    /**
     * Shifts each 1-based sync-sample number to a 0-based index before timing it, so key frame 31
     * becomes sample 30. A zero timescale makes every time 0 through getTimestamp.
     */
    public List<Long> getKeyFrameTimes() {
        List<Long> result = new ArrayList<>();
        int timescale = getTimescale();
        if (timescale < 0) {
            return result;
        }

        if (mData == null || mData.getMinf() == null || mData.getMinf().getStbl() == null ||
                mData.getMinf().getStbl().getStss() == null) {
            return result;
        }

        List<Long> kfs = mData.getMinf().getStbl().getStss().getKeyFrameIndicies();
        for (Long kf : kfs) {
            result.add(getTimestamp((int) (kf - 1), timescale));
        }
        return result;
    }

    /**
     * Applies the same 1-based to 0-based shift as getKeyFrameTimes, without the timing step.
     */
    public List<Integer> getKeyFrameIndicies() {
        List<Integer> result = new ArrayList<>();

        if (mData == null || mData.getMinf() == null || mData.getMinf().getStbl() == null ||
                mData.getMinf().getStbl().getStss() == null) {
            return result;
        }

        List<Long> kfs = mData.getMinf().getStbl().getStss().getKeyFrameIndicies();
        for (Long kf : kfs) {
            result.add((int) (kf - 1));
        }
        return result;
    }

    /**
     * Produces one microsecond timestamp per sample index, from 0 to the frame count minus one.
     * Each call walks the stts runs from the start.
     */
    public List<Long> getFrameTimes() {
        int frameCount = getFrameCount();
        int timescale = getTimescale();

        List<Long> result = new ArrayList<>();

        for (int i = 0; i < frameCount; i++) {
            result.add(getTimestamp(i, timescale));
        }

        return result;
    }

    /**
     * Divides the frame count by the duration in microseconds. For example, 30 frames over
     * 1,000,000 us gives 30 * 1e6 / 1,000,000 = 30 frames per second.
     */
    public float getFramerate() {
        int timescale = getTimescale();
        if (timescale <= 0) {
            return 0;
        }

        if (mData == null || mData.getMinf() == null || mData.getMinf().getStbl() == null) {
            return 0;
        }

        StblBox stbl = mData.getMinf().getStbl();
        long duration = stbl.getDuration(timescale);

        if (duration <= 0) {
            return 0;
        }

        long frameCount = stbl.getFrameCount();

        return frameCount * 1e6f / duration;
    }

    /**
     * Falls back to 0x0 when the track has no header box.
     */
    public Size getResolution() {
        TkhdBox header = getHeader();
        if (null == header) {
            return new Size(0, 0);
        }
        return new Size(header.getWidth(), header.getHeight());
    }
}
