package com.sydalix.meidacore.gles;

/**
 * Where the convergence slider of the plane editors starts for a file, from the focus distance
 * (actualD, in mm) its stabilization tag carries. The code states no mapping from that distance
 * to a slider position, so both start at the centre (0, no convergence shift); the user moves it
 * from there.
 */
public class ConvergenceShape {

    private ConvergenceShape() {
    }

    public static float getVideoConvergenceProgress(float actualD) {
        return 0f;
    }

    public static float getImageConvergenceProgress(float actualD) {
        return 0f;
    }
}
