/*
 * Wraps three native keyframe routines and a plain holder, KeyFrameParams, for one keyframe's
 * frame index and six view values. Each call flattens its KeyFrameParams into a six-float array
 * with toParams, passes it to the native library, and turns the result back into a KeyFrameParams
 * or a Point. The native library is loaded when the class is first initialized, before any of
 * these calls can run.
 */
package com.sydalix.kd_stitch.test;

import android.graphics.Point;

public class KeyFrameUtil
{
    static
    {
        System.loadLibrary("kd_stitch");
    }

    /**
     * The native side receives ordinal(), so UPDATE_ALL is 0, UPDATE_ORIENTATION is 1 and
     * UPDATE_FOV is 2; reordering the constants changes the numbers sent.
     */
    public enum ValidParamUpdateMode
    {
        UPDATE_ALL,
        UPDATE_ORIENTATION,
        UPDATE_FOV,
    }

    public static class KeyFrameParams
    {
        public long frameIndex;
        public float yaw;
        public float pitch;
        public float roll;
        public float fov;
        public float centerShift;
        public float distortion;

        /**
         * The order yaw, pitch, roll, fov, centerShift, distortion must match the array
         * constructor below, which reads the same slots back.
         */
        public float[] toParams()
        {
            return new float[]{yaw, pitch, roll, fov, centerShift, distortion};
        }

        public KeyFrameParams()
        {
        }

        /**
         * params needs at least six elements, or the index reads throw; frameIndex is not part of
         * the array.
         */
        public KeyFrameParams(long frameIndex, float[] params)
        {
            this.frameIndex = frameIndex;
            yaw = params[0];
            pitch = params[1];
            roll = params[2];
            fov = params[3];
            centerShift = params[4];
            distortion = params[5];
        }
    }

    /**
     * Outside the open range between the two frame indexes, the matching argument instance itself
     * is returned, not a copy. If the second index is not greater than the first, every t hits one
     * of those branches, so the division below only runs with a positive denominator.
     */
    public static KeyFrameParams interpolateKeyFrames(KeyFrameParams keyFrameParams1, KeyFrameParams keyFrameParams2, long t, boolean handleFovOutOfRange)
    {
        if(t <= keyFrameParams1.frameIndex)
        {
            return keyFrameParams1;
        }
        else if (t >= keyFrameParams2.frameIndex)
        {
            return keyFrameParams2;
        }
        else
        {
            // For frames 10 and 30 and t = 15, progress is 5 / 20 = 0.25.
            float progress = (float)(t - keyFrameParams1.frameIndex) / (float)(keyFrameParams2.frameIndex - keyFrameParams1.frameIndex);
            float[] params = nativeInterpolateKeyFrames(keyFrameParams1.toParams(), keyFrameParams2.toParams(), progress, handleFovOutOfRange);
            return new KeyFrameParams(t, params);
        }
    }

    public static Point getKeyFrameLocation(KeyFrameParams keyFrameParams1, KeyFrameParams keyFrameParams2, int frameWidth, int frameHeight)
    {
        long location = nativeGetKeyFrameLocation(keyFrameParams1.toParams(), keyFrameParams2.toParams(), frameWidth, frameHeight);
        if(location < 0)
        {
            return new Point(-1, -1);
        }
        else
        {
            // The upper bits hold x and the low 16 bits hold y; for example, 0x00640032 gives
            // (100, 50).
            return new Point((int)(location >> 16), (int)(location & 0xFFFF));
        }
    }

    public static KeyFrameParams generateValidParams(long frameIndex, KeyFrameParams keyFrameParams, ValidParamUpdateMode mode)
    {
        float[] params = nativeGenerateValidParams(frameIndex, keyFrameParams.toParams(), mode.ordinal());
        if(params == null)
        {
            return null;
        }
        else
        {
            // The frameIndex argument is only passed to the native call, and the returned params
            // are stamped with frame 0.
            return new KeyFrameParams(0, params);
        }
    }

    private static native float[] nativeInterpolateKeyFrames(float[] params1, float[] params2, float progress, boolean handleFovOutOfRange);

    private static native long nativeGetKeyFrameLocation(float[] params1, float[] params2, int frameWidth, int frameHeight);

    private static native float[] nativeGenerateValidParams(long frameIndex, float[] params, int updateMode);
}
