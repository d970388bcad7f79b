/*
 * Parses a sample-to-chunk box into runs of chunks that share a samples-per-chunk count. It maps a
 * chunk number to the index of that chunk's first sample.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.KdBoxParser;

import java.util.ArrayList;
import java.util.List;

public class StscBox {
    /**
     * Describes one run: every chunk from firstChunk up to the next entry's firstChunk holds
     * samplesPerChunk samples.
     */
    public static class Entry {
        long firstChunk;
        long samplesPerChunk;
        long sampleDescriptionIndex;

        @Override
        public String toString() {
            return "Entry{"
                    + "firstChunk=" + firstChunk
                    + ", samplesPerChunk=" + samplesPerChunk
                    + ", sampleDescriptionIndex=" + sampleDescriptionIndex
                    + '}';
        }
    }

    private List<Entry> mEntries = new ArrayList<>();


    public StscBox(byte[] buffer, int offset, int length) {

        // (1): 1字节的版本号信息，加上3字节的标记; (4): 总共有多少Entry
        long end = Math.min((long) offset + length, buffer.length);
        // A box too short to hold the entry count is treated as having no entries.
        int entryCount = (long) offset + 16 <= end
                ? (int) KdBoxParser.getBe(buffer, offset + 12, 4) : 0;

        LogU.d("box info entry count " + entryCount);

        int pos = offset + 16;
        // The loop stops at entryCount or when a full 12-byte entry would pass the clamped end, so
        // a truncated box yields fewer entries.
        for (int i = 0; i < entryCount && pos + 12 <= end; i++) {
            Entry entry = new Entry();

            // (4): 第一个chunk的序号; (4): 每个chunk中sample的个数; (4): 每个sample的description index
            entry.firstChunk = KdBoxParser.getBe(buffer, pos, 4);
            entry.samplesPerChunk = KdBoxParser.getBe(buffer, pos + 4, 4);
            entry.sampleDescriptionIndex = KdBoxParser.getBe(buffer, pos + 8, 4);


            pos += 12;

            mEntries.add(entry);

        }

        LogU.d("box info stsc entries " + mEntries);

    }

    /**
     * Sums the samples in every whole run before the chunk, then adds (chunk - firstChunk) *
     * samplesPerChunk for the run that contains it. Chunk numbers are 1-based and the result is
     * 0-based. Example: with entries (1,10) and (3,5), chunk 4 gives 20 from the first run plus
     * (4-3)*5, which is 25. With no entries, the chunk is returned unchanged.
     */
    public int getSampleIndexFromChunk(int chunk) {
        if (!mEntries.isEmpty()) {
            // 假定chunk递增排列.

            long sampleIndex = 0;
            Entry prevEntry = mEntries.get(0);

            for (int i = 1; i < mEntries.size(); i++) {
                Entry currEntry = mEntries.get(i);

                if (currEntry.firstChunk >= chunk) {
                    sampleIndex += (chunk - prevEntry.firstChunk) * prevEntry.samplesPerChunk;
                    return (int) sampleIndex;
                } else {
                    sampleIndex += (currEntry.firstChunk - prevEntry.firstChunk)
                            * prevEntry.samplesPerChunk;
                    prevEntry = currEntry;
                }
            }

            sampleIndex += (chunk - prevEntry.firstChunk) * prevEntry.samplesPerChunk;
            return (int) sampleIndex;
        } else {
            return chunk;
        }
    }


}
