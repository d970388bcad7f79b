/*
 * Animates a renderer from one planet posture to another over one second, ticking every 20 ms on a
 * CountDownTimer. Each tick turns the time left into progress from 0 to 1. It linearly
 * interpolates field of view, center shift and rotation matrix into one reused posture, then
 * pushes all three to the renderer. The renderer is held weakly, so ticks after it is collected do
 * nothing.
 */
package com.sydalix.qoocam.model.vlog;

import android.os.CountDownTimer;

import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.transform.PlanetPosture;
import com.sydalix.meidacore.transform.timepoint.LinearInterpolation;

import java.lang.ref.WeakReference;

/**
 * Project view animation
 */

public class ProjectionAnimation {

    private final static int ANIMATION_INTERVAL = 20;
    private final static int ANIMATION_DURATION = 1000;

    private WeakReference<MonoRender> mRenderRef = null;
    /**
     * Reused by every tick rather than built per frame; its rotation matrix is passed as the
     * output of interpolateRotateMatrix.
     */
    private PlanetPosture mCurPlanetPosture = new PlanetPosture();

    public ProjectionAnimation(MonoRender render) {
        mRenderRef = new WeakReference<>(render);
    }

    public void startAnimation(final PlanetPosture startPlanetPosture, final PlanetPosture endPlanetPosture) {
        CountDownTimer timer = new CountDownTimer(ANIMATION_DURATION, ANIMATION_INTERVAL) {
            @Override
            public void onTick(long l) {
                MonoRender render = mRenderRef.get();
                if (render == null) {
                    return;
                }
                // l is milliseconds remaining. For example, l = 600 gives (1000 - 600) / 1000 =
                // 0.4.
                float percentage = (ANIMATION_DURATION - l) / (float)ANIMATION_DURATION;
                // Fov Animation
                float fovy = LinearInterpolation.interpolateFloat(startPlanetPosture.getFov(), endPlanetPosture.getFov(), percentage);
                mCurPlanetPosture.setFov(fovy);

                // Center shift animation
                float centerShift = LinearInterpolation.interpolateFloat(startPlanetPosture.getCenterShift(), endPlanetPosture.getCenterShift(), percentage);
                mCurPlanetPosture.setCenterShift(centerShift);

                // Rotate animation
                LinearInterpolation.interpolateRotateMatrix(mCurPlanetPosture.getRotateMatrix(), startPlanetPosture.getRotateMatrix(), endPlanetPosture.getRotateMatrix(), percentage);

                // Render the visuals
                render.setDefaultFov(mCurPlanetPosture.getFov());
                render.setFov(mCurPlanetPosture.getFov());
                render.setGlobeCenterShift(mCurPlanetPosture.getCenterShift());
                render.setOrientationMatrix(mCurPlanetPosture.getRotateMatrix());
            }

            @Override
            public void onFinish() {
                // Ticks may not land exactly on zero, so the final call forces progress 1.0 and
                // the end posture is always reached.
                onTick(0);
            }
        };
        timer.start();
    }

}
