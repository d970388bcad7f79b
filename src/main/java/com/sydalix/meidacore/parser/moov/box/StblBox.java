/*
 * Collects the sample table's sample-to-chunk, time-to-sample and sync-sample boxes, and turns
 * time-to-sample ticks into microseconds for callers. Each time query returns 0 when no
 * time-to-sample box was found.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.moov.BoxUtil;

import java.util.List;

public class StblBox {
        private StscBox mStsc;
        private SttsBox mStts;
        private StssBox mStss;

        public StblBox(byte[] buffer, int offset, int length) {
            List<BoxUtil.BoxInfo> boxes = BoxUtil.parseBoxes(buffer, offset + 8, length - 8);
            LogU.d("box list " + boxes);

            for (BoxUtil.BoxInfo boxInfo : boxes) {
                if ("stsc".equals(boxInfo.name)) {
                    mStsc = new StscBox(buffer, boxInfo.offset, boxInfo.size);
                } else if ("stts".equals(boxInfo.name)) {
                    mStts = new SttsBox(buffer, boxInfo.offset, boxInfo.size);
                } else if ("stss".equals(boxInfo.name)) {
                    mStss = new StssBox(buffer, boxInfo.offset, boxInfo.size);
                }
            }

        }

        public StscBox getStsc() {
            return mStsc;
        }

        public SttsBox getStts() {
            return mStts;
        }

        public StssBox getStss() {
            return mStss;
        }

        /**
         * Converts the sample's start tick to microseconds by multiplying before dividing, which
         * keeps precision. The timescale must be nonzero, because long division by zero throws.
         * Example: tick 3500 at timescale 1000 gives 3500 * 1000000 / 1000 = 3,500,000.
         */
        public long getTimestamp(int sampleIndex, int timescale) {
            if (null == mStts) {
                return 0;
            }

            return mStts.getFramePts(sampleIndex) * 1000 * 1000 / timescale;
        }

        public int getFrameCount() {
            if (null == mStts) {
                return 0;
            } else {
                return mStts.getFrameCount();
            }
        }

        /**
         * Sums the ticks over all entries and scales them the same way as timestamps. For example,
         * 90000 ticks at timescale 90000 gives 1,000,000.
         */
        public long getDuration(int timescale) {
            if (null == mStts) {
                return 0;
            }
            return mStts.getDuration() * 1000 * 1000 / timescale;
        }


    }
