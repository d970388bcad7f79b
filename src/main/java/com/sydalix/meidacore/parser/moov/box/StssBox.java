/*
 * Reads a sync-sample box into the list of key frame sample numbers, which stay 1-based as they
 * are stored in the box.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.KdBoxParser;

import java.util.ArrayList;
import java.util.List;

public class StssBox {

    private List<Long> mKeyFrameIndicies = new ArrayList<>();

    public StssBox(byte[] buffer, int offset, int length) {

        // (1): 1字节的版本号信息，加上3字节的标记; (4): 总共有多少Entry
        long end = Math.min((long) offset + length, buffer.length);
        int entryCount = (long) offset + 16 <= end
                ? (int) KdBoxParser.getBe(buffer, offset + 12, 4) : 0;

        LogU.d("box info entry count " + entryCount);

        int pos = offset + 16;
        // Each entry is 4 bytes. The loop also stops at the clamped box end, so a truncated box
        // gives fewer entries.
        for (int i = 0; i < entryCount && pos + 4 <= end; i++) {
            // (4): 关键帧编号
            long keyframe = KdBoxParser.getBe(buffer, pos, 4);

            pos += 4;

            mKeyFrameIndicies.add(keyframe);
        }

        LogU.d("box info entries " + mKeyFrameIndicies.size());
    }

    /**
     * Returns the internal list itself, so callers share it.
     */
    public List<Long> getKeyFrameIndicies() {
        return mKeyFrameIndicies;
    }
}
