/*
 * Evaluates Bezier curves in Bernstein form, as 2D points for quadratic and cubic curves and as a
 * single float for a cubic. getBezierProgress maps a progress value through one fixed cubic.
 */
package com.sydalix.common.util;

import android.graphics.PointF;

public class BezierUtil {

    // 计算二次贝塞尔曲线上的点
    public static PointF CalculateBezierPointForQuadratic(float t, PointF p0, PointF p1, PointF p2) {
        PointF point = new PointF();
        // The weights are (1-t)^2, 2(1-t)t and t^2, which at t = 0.5 are 0.25, 0.5 and 0.25. The
        // value of t is not clamped to 0..1.
        float oneMinusT = 1 - t;
        point.x = oneMinusT * oneMinusT * p0.x + 2 * oneMinusT * t * p1.x + t * t * p2.x;
        point.y =  oneMinusT * oneMinusT * p0.y + 2 * oneMinusT * t * p1.y + t * t * p2.y;
        return point;
    }

    /** 三阶贝塞尔, t 之间取值为 0 -> 1 */
    public static PointF CalculateBezierPointForCubic(float t, PointF startPoint, PointF controlPoint1, PointF controlPoint2, PointF endPoint) {
        PointF point = new PointF();
        float oneMinusT = 1 - t;
        point.x = oneMinusT * oneMinusT * oneMinusT * startPoint.x +
                3 * oneMinusT * oneMinusT * t * controlPoint1.x +
                3 * oneMinusT * t * t * controlPoint2.x +
                t * t * t * endPoint.x;
        point.y = oneMinusT * oneMinusT * oneMinusT * startPoint.y +
                3 * oneMinusT * oneMinusT * t * controlPoint1.y +
                3 * oneMinusT * t * t * controlPoint2.y +
                t * t * t * endPoint.y;
        return point;
    }

    /** 计算三阶贝塞尔上的点 */
    public static float getBezierProgress(float t) {
        // The ends are 0 and 1 with inner values 0.42 and 0.58. For example, t = 0.5 gives 0.5 and
        // t = 0.25 gives about 0.274, so the output runs slightly ahead of t in the first half.
        return CalculateBezierPointForCubic(t, 0, 0.42f, 0.58f, 1);
    }

    // 计算三次贝塞尔曲线上的点
    public static float CalculateBezierPointForCubic(float t, float startPoint, float controlPoint1, float controlPoint2, float endPoint) {
        float point;
        // The four weights sum to 1 for any t, so four equal inputs return that same value.
        float oneMinusT = 1 - t;
        point = oneMinusT * oneMinusT * oneMinusT * startPoint +
                3 * oneMinusT * oneMinusT * t * controlPoint1 +
                3 * oneMinusT * t * t * controlPoint2 +
                t * t * t * endPoint;
        return point;
    }
}
