/*
 * Walks a run of sibling MP4 boxes in a byte array and records each box's type name, start offset
 * and total size. MoovParser uses this to find trak children by position without copying the data.
 */
package com.sydalix.meidacore.parser.moov;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.KdBoxParser;

import java.util.ArrayList;
import java.util.List;

public class BoxUtil {

    public static List<BoxInfo> parseBoxes(byte[] data, int start, int length) {
        // The range is clamped to the array, so a length that overruns the buffer shortens the
        // walk instead of throwing.
        int end = start + length;
        if (end > data.length) {
            end = data.length;
        }

        List<BoxInfo> infoList = new ArrayList<>();
        int offset = start;
        while (offset < end - 8) {
            long size = KdBoxParser.getBe(data, offset, 4);
            String name = new String(data, offset + 4, 4);
            // A size below 8, including 0 and the value 1 that marks a 64-bit size, or a box
            // running past the array, stops the walk and returns the boxes found so far.
            if (size < 8 || size + offset > data.length) {
                LogU.w("invalid size " + size + " offset " + offset + " data " + data.length);
                break;
            }
            infoList.add(new BoxInfo(name, offset, (int) size));
            offset += size;
        }

        return infoList;
    }

    public static class BoxInfo {
        public int offset;
        public int size;
        public String name;

        public BoxInfo(String name, int offset, int size) {
            this.name = name;
            this.offset = offset;
            this.size = size;
        }

        @Override
        public String toString() {
            return "BoxInfo{" +
                    "offset=" + offset +
                    ", size=" + size +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
