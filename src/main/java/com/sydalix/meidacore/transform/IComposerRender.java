package com.sydalix.meidacore.transform;

import android.view.Surface;

import java.util.List;

/**
 * A render stage fed through an input Surface. Implementations report that surface, readiness and
 * each new frame through InputListener.
 */
public interface IComposerRender {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame(float[] matrix, long renderTimesUs);

    void onFrameAvailable();

    void setFrameBlend(float alpha, boolean flash);

    void release();

    /**
     * interface to handle all the input Surface related changes
     */
    interface InputListener {
        /**
         * this will be called when renders' input surface created.
         */
        void onInputSurfaceCreated(Surface inputSurface);

        void onRenderPrepared();

        /**
         * when new frame input arrives, this will be called
         */
        void onNewFrame(long renderTimeNs);


        /**
         * These do nothing by default, so listeners only implement what they need.
         */
        default void onSurfaceChanged(int wdith, int height) {
        }

        default void onNewFrameAvailable() {
        }
    }

    void setInputListener(InputListener inputListener);

    List<Surface> getSurfaceList();

    enum ColorConversion {
        NONE, HLG_PQ, HLG_SDR
    }

    /**
     * Implementations that do not override these two ignore the request.
     */
    default void setColorConversion(ColorConversion cc) {
        // no color conversion by default
    }

    default void setRenderEnabled(boolean enabled) {
    }
}
