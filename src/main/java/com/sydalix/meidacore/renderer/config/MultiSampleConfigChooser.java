/*
 * Picks an EGL configuration for an OpenGL ES 2 surface with 8-bit RGBA and a 16-bit depth buffer.
 * It asks first for 4-sample multisampling and, if no config offers that, for the same format
 * without it. It returns null when an eglChooseConfig call fails or neither request matches.
 */
package com.sydalix.meidacore.renderer.config;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

//多重采样配置选择
public class MultiSampleConfigChooser implements GLSurfaceView.EGLConfigChooser{
    /*
    eglChooseConfig中的属性指的是需要选取的GLSurface的配置项
     */
    @Override
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eglDisplay) {

        int[] attributes = new int[] {
                EGL10.EGL_RED_SIZE, 8 ,
                EGL10.EGL_GREEN_SIZE, 8 ,
                EGL10.EGL_BLUE_SIZE,8,
                EGL10.EGL_ALPHA_SIZE, 8 ,
                EGL10.EGL_DEPTH_SIZE, 16 ,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT ,
                EGL10.EGL_SAMPLE_BUFFERS, 1 ,
                EGL10.EGL_SAMPLES, 4 ,
                EGL10.EGL_NONE
        };

        // Only one config is needed, so EGL fills at most the first slot and reports in
        // configCounts how many it returned.
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCounts = new int[1];
        boolean success = egl10.eglChooseConfig(eglDisplay, attributes, configs, configs.length, configCounts);
        // A false return means the call itself failed, which differs from finding no matches; that
        // case is checked next.
        if(!success) {
            return null;
        }
        else if(configCounts[0] <= 0) {
            // No multisampled config matches: ask again for the same config without multisampling.
            int[] fallbackAttributes = new int[] {
                    EGL10.EGL_RED_SIZE, 8 ,
                    EGL10.EGL_GREEN_SIZE, 8 ,
                    EGL10.EGL_BLUE_SIZE,8,
                    EGL10.EGL_ALPHA_SIZE, 8 ,
                    EGL10.EGL_DEPTH_SIZE, 16 ,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT ,
                    EGL10.EGL_NONE
            };
            success = egl10.eglChooseConfig(eglDisplay, fallbackAttributes, configs, configs.length, configCounts);
            if(!success || configCounts[0] <= 0) {
                return null;
            }
            return configs[0];
        }
        else {
            return configs[0];
        }
    }
}
