/*
 * Parses a time-to-sample box into runs of samples with equal tick spacing. It answers per-frame
 * delta, start tick, frame count and total duration by walking the runs in order. All results are
 * in media timescale ticks.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.KdBoxParser;

import java.util.ArrayList;
import java.util.List;

public class SttsBox {
    public static class Entry {

        long count;
        long delta;

        @Override
        public String toString() {
            return "Entry{" + "count=" + count + ", delta=" + delta + '}';
        }
    }

    private List<Entry> mEntries = new ArrayList<>();

    public SttsBox(byte[] buffer, int offset, int length) {
        int pos;

        // (1): 1字节的版本号信息，加上3字节的标记; (4): 总共有多少Entry
        long end = Math.min((long) offset + length, buffer.length);
        int entryCount = (long) offset + 16 <= end
                ? (int) KdBoxParser.getBe(buffer, offset + 12, 4) : 0;

        LogU.d("box info entry count " + entryCount);

        pos = offset + 16;
        // Each entry is 8 bytes. Stopping at the clamped end means a truncated box gives fewer
        // entries than the stated count.
        for (int i = 0; i < entryCount && pos + 8 <= end; i++) {
            Entry entry = new Entry();

            // (4): 此entry共有多少个sample
            entry.count = KdBoxParser.getBe(buffer, pos, 4);

            // (4): 此entry时的时间差
            entry.delta = KdBoxParser.getBe(buffer, pos + 4, 4);

            pos += 8;

            mEntries.add(entry);
        }

        LogU.d("box info stts entries " + mEntries);
    }

    /**
     * Returns the delta of the run that contains the frame, or the last run's delta when the index
     * lies past all runs.
     */
    public long getFrameDelta(int frameIndex) {
        if (mEntries.isEmpty()) {
            return 0;
        }

        int index = 0;
        for (Entry entry : mEntries) {
            if (index + entry.count > frameIndex) {
                return entry.delta;
            }

            index += entry.count;
        }

        return mEntries.get(mEntries.size() - 1).delta;
    }

    /**
     * Adds the full span of each run before the frame, then the frame's offset into its own run.
     * Example: with runs (3,1000) and (2,500), frame 4 gives 3000 + (4-3)*500 = 3500. An index
     * past the end returns the total duration.
     */
    public long getFramePts(int frameIndex) {
        if (mEntries.isEmpty()) {
            return 0;
        }

        long pts = 0;
        int index = 0;
        for (Entry entry : mEntries) {
            if (index + entry.count > frameIndex) {
                pts += (frameIndex - index) * entry.delta;
                return pts;
            }

            pts += entry.count * entry.delta;
            index += entry.count;
        }

        return pts;
    }

    public int getFrameCount() {
        int frameNum = 0;
        for (Entry entry : mEntries) {
            frameNum += entry.count;
        }
        return frameNum;

    }

    public long getDuration() {
        long duration = 0;
        for (Entry entry : mEntries) {
            duration += entry.count * entry.delta;
        }
        return duration;

    }

}
