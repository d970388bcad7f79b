/*
 * Holds one time span, start and end, in TimePoint.timeus units; TimePointUtil's range checks
 * include both ends.
 */
package com.sydalix.meidacore.transform.timepoint;

public class TimeRange {
    public long fromTimeUs;
    public long toTimeUs;

    public TimeRange(long fromTimeUs, long toTimeUs) {
        this.fromTimeUs = fromTimeUs;
        this.toTimeUs = toTimeUs;
    }

    @Override
    public String toString() {
        return "TimeRange{fromTimeUs=" + this.fromTimeUs + ", toTimeUs=" + this.toTimeUs + '}';
    }
}
