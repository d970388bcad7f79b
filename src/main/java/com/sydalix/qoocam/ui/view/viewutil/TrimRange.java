/*
 * Tracks one media item's trim window in microseconds and its matching pixel edges start and end
 * on a bar. On that bar barWidth pixels stand for one second, and totalStartUs is the item's
 * offset. moveAble shifts one edge by a pixel delta, clamping it to the media bounds and keeping
 * the edges at least MIN_TRIM_TIME (one second) apart.
 */
package com.sydalix.qoocam.ui.view.viewutil;

import com.sydalix.common.util.LogU;

public class TrimRange {
    private final long MIN_TRIM_TIME = 1_000_000;

    public long curMediaStartUs;
    public long curMediaEndUs;
    public long curMediaDurationUs;
    public long totalStartUs;
    public int start;
    public int end;

    public int timeUsToProgress(long timeUs, int barWidth) {
        // Counts whole seconds only: 2_500_000 us on a bar with barWidth 100 gives 2 * 100 = 200.
        long subTime = timeUs / 1000_000;
        return (int) (subTime * barWidth);
    }

    public boolean moveAble(boolean isStart, int x, int barWidth) {
        LogU.i(" moveAble curMediaStartUs " + curMediaStartUs + " curMediaDurationUs " + curMediaDurationUs
                + " curMediaEndUs " + curMediaEndUs + " deltaX " + x);
        boolean ret = false;
        // Converts the pixel delta to microseconds, e.g. x = -300 with barWidth 100 gives
        // -3_000_000.
        long us = x * 1_000_000 / barWidth;
        long target;
        if (isStart) {
            long s = curMediaStartUs + us;
            target = s;
            // A start below 0 snaps to the item's offset, and a start within a second of the end
            // snaps to the end minus one second. For example, start 2_000_000 moved by -3_000_000
            // gives -1_000_000, which clamps to 0. Every start move returns true.
            if (s < 0 || (s + MIN_TRIM_TIME) >= curMediaEndUs) {
                if (s < 0) {
                    curMediaStartUs = 0;
                    start = (int) (totalStartUs / 1_000_000 * barWidth);
                } else {
                    curMediaStartUs = curMediaEndUs - MIN_TRIM_TIME;
                    start = (int) ((totalStartUs + curMediaStartUs) / 1_000_000 * barWidth);
                }
                ret = true;
            } else {
                curMediaStartUs = s;
                ret = true;
                start += x;
            }
        } else {
            long e = curMediaEndUs + us;
            target = e;
            // An end past the duration snaps to the duration. An end within one second of the
            // start changes nothing and returns false.
            if (e > curMediaDurationUs || e <= (curMediaStartUs + MIN_TRIM_TIME)) {
                if (e > curMediaDurationUs) {
                    curMediaEndUs = curMediaDurationUs;
                    end = (int) ((totalStartUs + curMediaDurationUs) / 1_000_000 * barWidth);
                    ret = true;
                }
            } else {
                curMediaEndUs = e;
                ret = true;
                end += x;
            }
        }
        LogU.i(" moveAble isStart " + isStart + " target time " + target + " deltaTime " + us + " ret " + ret);
        return ret;
    }
}
