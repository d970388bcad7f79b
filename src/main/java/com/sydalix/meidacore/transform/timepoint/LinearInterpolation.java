/*
 * Blends curve values between two points. Scalars are blended linearly. Rotations are blended by
 * turning both 4x4 matrices into unit quaternions, interpolating them spherically, renormalising
 * the result and writing it back as a matrix with no translation.
 */
package com.sydalix.meidacore.transform.timepoint;

/**
 * Linear blends between two curve points; factor 0 gives the first value, 1 the second.
 */
public class LinearInterpolation {

    public static float interpolateFloat(float from, float to, float factor) {
        return from + (to - from) * factor;
    }

    /**
     * Blends two rotation matrices through their quaternions (spherical, shortest way) and writes
     * the result into out.
     */
    public static void interpolateRotateMatrix(float[] out, float[] from, float[] to, float factor) {
        float[] q1 = toQuaternion(from);
        float[] q2 = toQuaternion(to);
        float dot = q1[0] * q2[0] + q1[1] * q2[1] + q1[2] * q2[2] + q1[3] * q2[3];
        // q and -q are the same rotation; flipping q2 when the dot product is negative makes the
        // blend take the shorter arc, e.g. a dot of -0.8 becomes 0.8.
        if (dot < 0) {
            dot = -dot;
            for (int i = 0; i < 4; i++) {
                q2[i] = -q2[i];
            }
        }
        float s1;
        float s2;
        // For nearly equal rotations sin(theta) approaches zero, so plain linear weights replace
        // the spherical ones to avoid dividing by it.
        if (dot > 0.9995f) {
            s1 = 1 - factor;
            s2 = factor;
        } else {
            double theta = Math.acos(dot);
            double sin = Math.sin(theta);
            s1 = (float) (Math.sin((1 - factor) * theta) / sin);
            s2 = (float) (Math.sin(factor * theta) / sin);
        }
        float[] q = new float[4];
        float len = 0;
        for (int i = 0; i < 4; i++) {
            q[i] = s1 * q1[i] + s2 * q2[i];
            len += q[i] * q[i];
        }
        // Renormalising keeps the result a unit quaternion; the linear-weight branch in particular
        // produces a blend shorter than unit length.
        len = (float) Math.sqrt(len);
        for (int i = 0; i < 4; i++) {
            q[i] /= len;
        }
        toMatrix(q, out);
    }

    /** Quaternion (w, x, y, z) of the rotation part of a column-major 4x4 matrix. */
    private static float[] toQuaternion(float[] m) {
        // Element m[col * 4 + row] of the column-major array; e.g. m01 is row 0, column 1, stored
        // at index 4.
        float m00 = m[0], m01 = m[4], m02 = m[8];
        float m10 = m[1], m11 = m[5], m12 = m[9];
        float m20 = m[2], m21 = m[6], m22 = m[10];
        float trace = m00 + m11 + m22;
        float w, x, y, z;
        // The branch keeps the square-root argument large. With a positive trace, w is solved
        // first; otherwise the largest diagonal element picks the component to solve first, which
        // avoids dividing by a tiny s. For the identity matrix the trace is 3, s = sqrt(4) * 2 =
        // 4, w = 1 and x = y = z = 0.
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1.0) * 2;
            w = 0.25f * s;
            x = (m21 - m12) / s;
            y = (m02 - m20) / s;
            z = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1.0 + m00 - m11 - m22) * 2;
            w = (m21 - m12) / s;
            x = 0.25f * s;
            y = (m01 + m10) / s;
            z = (m02 + m20) / s;
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1.0 + m11 - m00 - m22) * 2;
            w = (m02 - m20) / s;
            x = (m01 + m10) / s;
            y = 0.25f * s;
            z = (m12 + m21) / s;
        } else {
            float s = (float) Math.sqrt(1.0 + m22 - m00 - m11) * 2;
            w = (m10 - m01) / s;
            x = (m02 + m20) / s;
            y = (m12 + m21) / s;
            z = 0.25f * s;
        }
        return new float[]{w, x, y, z};
    }

    /**
     * Writes a pure rotation in the same column-major layout and resets translation and the bottom
     * row, so no earlier values in m survive.
     */
    private static void toMatrix(float[] q, float[] m) {
        float w = q[0], x = q[1], y = q[2], z = q[3];
        m[0] = 1 - 2 * (y * y + z * z);
        m[1] = 2 * (x * y + w * z);
        m[2] = 2 * (x * z - w * y);
        m[3] = 0;
        m[4] = 2 * (x * y - w * z);
        m[5] = 1 - 2 * (x * x + z * z);
        m[6] = 2 * (y * z + w * x);
        m[7] = 0;
        m[8] = 2 * (x * z + w * y);
        m[9] = 2 * (y * z - w * x);
        m[10] = 1 - 2 * (x * x + y * y);
        m[11] = 0;
        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }
}
