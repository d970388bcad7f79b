/*
 * Static helpers over lists of TimePoint keyframes, which they expect in ascending timeus order
 * because exact lookups, addPoint and deletePoint use a binary search. interpolate keeps only
 * types 1, 2 and 3000. It returns an exact match, copies the first or last point outside the span,
 * or blends fov, center_shift and rotation between the two keyframes around the time. When the
 * latest type 1 or 2 point before the time is type 2, it hands off to that point's list_points.
 * Other helpers find neighbouring points and take and replay rotation deltas. They also map source
 * time to output time through speed points and TimeRange spans, scaled by a reduce factor.
 */
package com.sydalix.meidacore.transform.timepoint;

import android.opengl.Matrix;

import com.sydalix.common.util.LogU;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimePointUtil {
    private static final String TAG = "TimePointUtil";

    /**
     * Returns tempPoint itself, not a copy, when timePoints is empty or time already equals
     * tempPoint.timeus. Otherwise tempPoint is added to a sorted copy of the list, so the caller's
     * list is unchanged, and it takes part in interpolation only if its type passes the
     * interpolation filter.
     */
    public static TimePoint interpolateWithTempPoint(long time, List<TimePoint> timePoints, TimePoint tempPoint) {
        TimePoint interpoPoint = tempPoint;
        if (interpoPoint == null) {
            interpoPoint = interpolate(time, timePoints);
        } else if (timePoints.size() != 0 && time != interpoPoint.timeus) {
            List<TimePoint> timePointTemp = new ArrayList();
            timePointTemp.addAll(timePoints);
            timePointTemp.add(interpoPoint);
            sort(timePointTemp);
            interpoPoint = interpolate(time, timePointTemp);
        }
        return interpoPoint;
    }

    /**
     * Returns null when no point has type 1, 2 or 3000. An exact match returns the stored keyframe
     * object itself, so editing the result edits the list. Every other result is a new point whose
     * timeus is set to time.
     */
    public static TimePoint interpolate(long time, List<TimePoint> timePoints) {
        TimePoint inte = new TimePoint();
        List<TimePoint> interpolateList = getInterpolateList(timePoints);
        if (interpolateList == null || interpolateList.size() == 0) {
            return null;
        }
        TimePoint curPoint = getCurrentPoint(time, interpolateList);
        if (curPoint != null) {
            return curPoint;
        }
        int timePointSize = interpolateList.size();
        TimePoint prevPoint = getPreSmartTrackPoint(time, interpolateList);
        // Takes the keyframe path unless the latest type 1 or 2 point at or before time is type 2
        // and lies before time; then that point's sub-points decide the result.
        if (prevPoint == null || prevPoint.type != 2 || time <= prevPoint.timeus) {
            // Outside the keyframe span the nearest end is copied, so values stay flat before the
            // first and after the last keyframe.
            if (time < interpolateList.get(0).timeus) {
                inte.set(interpolateList.get(0));
            } else if (time < interpolateList.get(timePointSize - 1).timeus) {
                TimePoint nextPoint = null;
                prevPoint = null;
                // time is strictly inside the span and matches no keyframe, so a later point with
                // timeus >= time exists and nextPoint gets set.
                for (int i = 1; i < timePointSize; i++) {
                    TimePoint currentPoint = interpolateList.get(i);
                    if (currentPoint.timeus >= time) {
                        nextPoint = currentPoint;
                        prevPoint = interpolateList.get(i - 1);
                        break;
                    }
                }
                if (nextPoint.timeus - prevPoint.timeus >= 0) {
                    // Example: keyframes at 1000 and 3000 with time 1500 give factor 500 / 2000 =
                    // 0.25.
                    float factor = (float) (time - prevPoint.timeus) / (nextPoint.timeus - prevPoint.timeus);
                    inte.fov = LinearInterpolation.interpolateFloat(prevPoint.fov, nextPoint.fov, factor);
                    inte.center_shift = LinearInterpolation.interpolateFloat(prevPoint.center_shift, nextPoint.center_shift, factor);
                    LinearInterpolation.interpolateRotateMatrix(inte.rotate_matrix, prevPoint.rotate_matrix, nextPoint.rotate_matrix, factor);
                } else {
                    inte = null;
                }
            } else {
                inte.set(interpolateList.get(timePointSize - 1));
            }
            if (inte != null) {
                inte.timeus = time;
            }
            return inte;
        }
        // Past a smart-track point, interpolate along that point's own sub-points.
        LogU.d(TAG, "interpolate prevPos " + prevPoint);
        // The recursive call filters and searches list_points the same way, so a nested type-2
        // point descends again.
        return interpolate(time, prevPoint.list_points);
    }

    /**
     * Ascending by timeus. Collections.sort is stable, so equal times keep their order. Call it
     * after any append so binary searches stay valid.
     */
    public static void sort(List<TimePoint> timePoints) {
        Collections.sort(timePoints, new Comparator<TimePoint>() {
            @Override
            public int compare(TimePoint o1, TimePoint o2) {
                return o1.timeus > o2.timeus ? 1 : (o1.timeus < o2.timeus ? -1 : 0);
            }
        });
    }

    /**
     * Scans from the end over points at or before time. A type-2 point is returned, a type-1 point
     * stops the search with null, and any other type is skipped.
     */
    public static TimePoint getPreSmartTrackPoint(long time, List<TimePoint> timePoints) {
        TimePoint point = null;
        if (timePoints == null || timePoints.size() == 0) {
            return null;
        }
        for (int i = timePoints.size() - 1; i >= 0; i--) {
            point = timePoints.get(i);
            if (point.timeus <= time) {
                if (point.type == 2) {
                    return point;
                }
                if (point.type == 1) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Latest type-3 point at or before time, scanning from the end; other types are ignored.
     */
    public static TimePoint getPreSpeedPoint(long time, List<TimePoint> timePoints) {
        TimePoint point = null;
        if (timePoints == null || timePoints.size() == 0) {
            return null;
        }
        for (int i = timePoints.size() - 1; i >= 0; i--) {
            point = timePoints.get(i);
            if (point.timeus <= time && point.type == 3) {
                LogU.d(TAG, " getPreSpeedPoint i " + i + " point " + point);
                return point;
            }
        }
        return null;
    }

    /**
     * Last point in list order strictly before time, of any type; a point exactly at time is not
     * returned.
     */
    public static TimePoint getPrePoint(long time, List<TimePoint> timePoints) {
        TimePoint point = null;
        if (timePoints == null || timePoints.size() == 0) {
            return null;
        }
        for (int i = timePoints.size() - 1; i >= 0; i--) {
            if (timePoints.get(i).timeus < time) {
                point = timePoints.get(i);
                LogU.d(TAG, " getPrePoint i " + i + " point " + point);
                return point;
            }
        }
        return null;
    }

    /**
     * Exact timeus match by binary search; null when no point has that time.
     */
    public static TimePoint getCurrentPoint(long time, List<TimePoint> timePoints) {
        TimePoint timePoint = null;
        if (timePoints == null || timePoints.size() == 0) {
            return null;
        }
        int index = binarySearch(time, timePoints);
        if (index >= 0) {
            timePoint = timePoints.get(index);
        }
        return timePoint;
    }

    public static TimePoint getNextPoint(long time, List<TimePoint> timePoints) {
        return getNextPoint(time, timePoints, null);
    }

    /**
     * First point in list order with timeus strictly after time. filterPoint is skipped by
     * identity, not by time, and null skips nothing.
     */
    public static TimePoint getNextPoint(long time, List<TimePoint> timePoints, TimePoint filterPoint) {
        TimePoint timePoint = null;
        if (timePoints == null || timePoints.size() == 0) {
            return null;
        }
        int len = timePoints.size();
        for (int i = 0; i < len; i++) {
            TimePoint point = timePoints.get(i);
            if (point != filterPoint && point.timeus > time) {
                return point;
            }
        }
        return null;
    }

    /**
     * Returns the times of the neighbours strictly before and after time, defaulting to {0, -1},
     * so -1 marks no next point. A previous point at time 0 is reported as 100000.
     */
    public static long[] getAdjacentPointTimeUs(long time, List<TimePoint> timePoints) {
        if (timePoints == null || timePoints.size() == 0) {
            return null;
        }
        long[] arrTimeUs = new long[]{0, -1};
        TimePoint prevPoint = getPrePoint(time, timePoints);
        if (prevPoint != null) {
            if (prevPoint.timeus == 0) {
                arrTimeUs[0] = 100000;
            } else {
                arrTimeUs[0] = prevPoint.timeus;
            }
        }
        TimePoint nextPoint = getNextPoint(time, timePoints);
        if (nextPoint != null) {
            arrTimeUs[1] = nextPoint.timeus;
        }
        return arrTimeUs;
    }

    /**
     * Refuses a second point with an existing timeus, so times stay unique, then appends and
     * re-sorts. A negative timeus always misses the search and is added.
     */
    public static boolean addPoint(TimePoint point, List<TimePoint> timePoints) {
        int idx = binarySearch(point.timeus, timePoints);
        if (idx >= 0) {
            return false;
        }
        timePoints.add(point);
        sort(timePoints);
        return true;
    }

    /**
     * Removes whichever stored point has the same timeus, which need not be this object. Returns
     * false for null, absent or negative times.
     */
    public static boolean deletePoint(TimePoint point, List<TimePoint> timePoints) {
        if (point == null) {
            return false;
        }
        int idx = binarySearch(point.timeus, timePoints);
        if (idx < 0) {
            return false;
        }
        timePoints.remove(idx);
        return true;
    }

    /**
     * Keeps types 1, 2 and 3000 in list order. Never returns null: null or empty input gives an
     * empty list.
     */
    public static List<TimePoint> getInterpolateList(List<TimePoint> timePoints) {
        if (timePoints == null || timePoints.size() == 0) {
            return new ArrayList();
        }
        List<TimePoint> interpolateList = new ArrayList();
        for (TimePoint point : timePoints) {
            if (!(point.type == 1 || point.type == 2 || point.type == 3000)) {
                point = null;
            }
            if (point != null) {
                interpolateList.add(point);
            }
        }
        return interpolateList;
    }

    /**
     * Null or empty input gives null, but no match gives an empty list, so callers check both.
     */
    public static List<TimePoint> getSubtypeList(int type, List<TimePoint> timePoints) {
        if (timePoints == null || timePoints.size() == 0) {
            return null;
        }
        List<TimePoint> interpolateList = new ArrayList();
        for (TimePoint point : timePoints) {
            if (point.type != type) {
                point = null;
            }
            if (point != null) {
                interpolateList.add(point);
            }
        }
        return interpolateList;
    }

    /**
     * Both bounds are inclusive, and a negative bound leaves that side open; start -1 and end 5000
     * keeps every point up to 5000.
     */
    public static List<TimePoint> getSubtypeList(int type, List<TimePoint> timePoints, long startTimeUs, long endTimeUs) {
        List<TimePoint> list = getSubtypeList(type, timePoints);
        if (list == null) {
            return null;
        }
        List<TimePoint> result = new ArrayList();
        for (TimePoint point : list) {
            if ((startTimeUs < 0 || point.timeus >= startTimeUs) && (endTimeUs < 0 || point.timeus <= endTimeUs)) {
                result.add(point);
            }
        }
        return result;
    }

    /**
     * timeus, fov and center_shift subtract. The rotation becomes transpose(pre) × current, with
     * the transpose acting as the inverse, which holds for a pure rotation matrix. type is not set
     * here.
     */
    public static TimePoint getDeltaTimePoint(TimePoint prePoint, TimePoint currentPoint) {
        if (prePoint == null || currentPoint == null) {
            return null;
        }
        TimePoint deltaPoint = new TimePoint();
        deltaPoint.timeus = currentPoint.timeus - prePoint.timeus;
        deltaPoint.fov = currentPoint.fov - prePoint.fov;
        deltaPoint.center_shift = currentPoint.center_shift - prePoint.center_shift;
        float[] invePrex = new float[16];
        Matrix.transposeM(invePrex, 0, prePoint.rotate_matrix, 0);
        Matrix.multiplyMM(deltaPoint.rotate_matrix, 0, invePrex, 0, currentPoint.rotate_matrix, 0);
        return deltaPoint;
    }

    /**
     * Undoes getDeltaTimePoint: pre × transpose(pre) × current gives back current for a rotation,
     * so a delta taken at one keyframe can be replayed from another. type is copied from prePoint.
     */
    public static TimePoint getAbsPoint(TimePoint prePoint, TimePoint deltaPoint) {
        if (prePoint == null || deltaPoint == null) {
            return null;
        }
        TimePoint absPoint = new TimePoint();
        absPoint.timeus = prePoint.timeus + deltaPoint.timeus;
        absPoint.fov = prePoint.fov + deltaPoint.fov;
        absPoint.center_shift = prePoint.center_shift + deltaPoint.center_shift;
        Matrix.multiplyMM(absPoint.rotate_matrix, 0, prePoint.rotate_matrix, 0, deltaPoint.rotate_matrix, 0);
        absPoint.type = prePoint.type;
        return absPoint;
    }

    /**
     * Logs under this class's TAG with tag as a prefix, starting a line every four values; for a
     * column-major 4x4 matrix each line is one column.
     */
    public static void printFloatArray(String tag, float[] data) {
        String str = tag + " ";
        for (int i = 0; i < data.length; i++) {
            if (i % 4 == 0) {
                str = str + " -- \n";
            }
            str = str + " " + data[i];
        }
        LogU.d(TAG, str);
    }

    /**
     * Index of an element with timeus equal to time, or -1; needs ascending order. Negative times,
     * an empty list and times outside the first-to-last span return -1 at once. With duplicate
     * times any one may be found.
     */
    private static int binarySearch(long time, List<TimePoint> timePoints) {
        int beg = 0;
        int end = -1;
        if (time < 0 || timePoints == null || timePoints.size() <= 0) {
            return -1;
        }
        end = timePoints.size() - 1;
        if (time < timePoints.get(0).timeus || time > timePoints.get(end).timeus || end < 0) {
            return -1;
        }
        while (beg <= end) {
            int middle = (beg + end) / 2;
            if (timePoints.get(middle).timeus > time) {
                end = middle - 1;
            } else if (timePoints.get(middle).timeus >= time) {
                return middle;
            } else {
                beg = middle + 1;
            }
        }
        return -1;
    }

    /**
     * Example: start 0, speed points at 1000 (speed 2) and 3000 (speed 0.5), pts 4000. The result
     * is 1000 + 2000/2 + 1000/0.5 = 4000, then times reduce. Each segment ends at the next point,
     * and endTimeUs closes the last.
     */
    public static long calculateOutputPts(List<TimePoint> speedList, long startTimeUs, long endTimeUs, float reduce, long pts) {
        long sourcePts = pts - startTimeUs;
        long outPts = sourcePts;
        if (speedList != null && speedList.size() > 0) {
            // At or before the first speed point, sourcePts passes through unchanged.
            if (sourcePts > speedList.get(0).timeus - startTimeUs) {
                LogU.i(TAG, "calculateOutputPts speedList size:" + speedList.size() + " ,pts:" + sourcePts + " ,timeus:" + speedList.get(0).timeus + " ,startTimeUs:" + startTimeUs + "  ,timePoint:" + String.valueOf(speedList.get(0)));
                outPts = Math.max(speedList.get(0).timeus - startTimeUs, 0);
                for (int i = 0; i < speedList.size(); i++) {
                    long end;
                    TimePoint timePoint = speedList.get(i);
                    long start = Math.max(timePoint.timeus - startTimeUs, 0);
                    if (i < speedList.size() - 1) {
                        end = speedList.get(i + 1).timeus;
                    } else {
                        end = endTimeUs;
                    }
                    end -= startTimeUs;
                    // Segments ending before startTimeUs add nothing.
                    if (end < 0) {
                        continue;
                    }
                    if (end < sourcePts) {
                        outPts = (long) (outPts + (end - start) / timePoint.speed);
                    } else {
                        outPts = (long) (outPts + (sourcePts - start) / timePoint.speed);
                        break;
                    }
                }
            }
        }
        long pts_converge = (long) (((float) outPts) * reduce);
        LogU.i(TAG, "calculateOutputPts reduce:" + reduce + " ,sourcePtsUs:" + sourcePts + " ,pts\u53d8\u901f:" + outPts + " ,reducePts:" + pts_converge);
        return pts_converge;
    }

    /**
     * Each range starting before targetPts adds its reduced, speed-adjusted length, clipped at
     * targetPts. Ranges must be ascending, since the loop stops at the first range starting at or
     * after targetPts. No ranges means the span 0 to targetPts.
     */
    public static long calculateOutputPts(List<TimePoint> speedList, List<TimeRange> timeRanges, float reduce, long targetPts) {
        long offset = 0;
        if (timeRanges == null || timeRanges.isEmpty()) {
            return calculateOutputDuration(speedList, 0, targetPts, reduce);
        }
        for (TimeRange range : timeRanges) {
            if (targetPts <= range.fromTimeUs) {
                break;
            }
            long end;
            if (targetPts >= range.toTimeUs) {
                end = range.toTimeUs;
            } else {
                end = targetPts;
            }
            offset += calculateOutputDuration(speedList, range.fromTimeUs, end, reduce);
        }
        return offset;
    }

    /**
     * The part before the first speed point counts at normal rate, and each speed segment, clipped
     * to the interval, adds length ÷ speed. Example: a point at 1000 with speed 2 over 0..3000
     * gives 1000 + 2000/2 = 2000, then times reduce.
     */
    public static long calculateOutputDuration(List<TimePoint> speedList, long startTimeUs, long endTimeUs, float reduce) {
        long duration = endTimeUs - startTimeUs;
        // With no speed points, or the first at or after endTimeUs, the plain length is used.
        if (speedList != null && speedList.size() > 0 && speedList.get(0).timeus < endTimeUs) {
            if (startTimeUs < speedList.get(0).timeus) {
                duration = speedList.get(0).timeus - startTimeUs;
            } else {
                duration = 0;
            }
            for (int i = 0; i < speedList.size(); i++) {
                long end;
                TimePoint timePoint = speedList.get(i);
                if (timePoint.timeus >= endTimeUs) {
                    break;
                }
                long start = Math.max(timePoint.timeus, startTimeUs);
                if (i < speedList.size() - 1) {
                    long nextTime = speedList.get(i + 1).timeus;
                    // A segment ending before startTimeUs is skipped; one ending exactly there
                    // adds zero.
                    if (nextTime < startTimeUs) {
                        continue;
                    }
                    end = Math.min(nextTime, endTimeUs);
                } else {
                    end = endTimeUs;
                }
                duration = (long) (duration + (end - start) / timePoint.speed);
            }
        }
        return (long) (((float) duration) * reduce);
    }

    /**
     * Null or empty ranges give 0, while calculateOutputPts falls back to 0..targetPts.
     */
    public static long calculateOutputDuration(List<TimePoint> speedList, List<TimeRange> timeRanges, float reduce) {
        long offset = 0;
        if (timeRanges == null || timeRanges.isEmpty()) {
            return 0;
        }
        for (TimeRange range : timeRanges) {
            offset += calculateOutputDuration(speedList, range.fromTimeUs, range.toTimeUs, reduce);
        }
        return offset;
    }

    /**
     * Null or empty ranges mean no restriction. Both ends count as inside.
     */
    public static boolean inTimeRanges(long timeUs, List<TimeRange> timeRanges) {
        if (timeRanges == null || timeRanges.isEmpty()) {
            return true;
        }
        for (TimeRange range : timeRanges) {
            if (timeUs >= range.fromTimeUs && timeUs <= range.toTimeUs) {
                return true;
            }
        }
        return false;
    }

    /**
     * First range in list order starting at or after timeUs; a range that already contains timeUs
     * past its start is not returned.
     */
    public static TimeRange findNextTimeRange(long timeUs, List<TimeRange> timeRanges) {
        if (timeRanges == null || timeRanges.isEmpty()) {
            return null;
        }
        for (TimeRange range : timeRanges) {
            if (timeUs <= range.fromTimeUs) {
                return range;
            }
        }
        return null;
    }
}
