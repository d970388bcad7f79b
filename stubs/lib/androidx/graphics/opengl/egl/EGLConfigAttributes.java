// Stand-in for androidx.graphics:graphics-core's androidx.graphics.opengl.egl.EGLConfigAttributes (no metadata is served).
package androidx.graphics.opengl.egl;

import android.opengl.EGL14;

/** EGL config attribute lists for eglChooseConfig: OpenGL ES 2 window surfaces of a given colour format. */
public final class EGLConfigAttributes {
    private static final int EGL_COLOR_COMPONENT_TYPE_EXT = 0x3339;
    private static final int EGL_COLOR_COMPONENT_TYPE_FLOAT_EXT = 0x333B;

    public static final EGLConfigAttributes RGBA_8888 = new EGLConfigAttributes(new int[]{
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, 0,
            EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE,
            EGL14.EGL_STENCIL_SIZE, 8,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
    });

    public static final EGLConfigAttributes RGBA_1010102 = new EGLConfigAttributes(new int[]{
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_RED_SIZE, 10,
            EGL14.EGL_GREEN_SIZE, 10,
            EGL14.EGL_BLUE_SIZE, 10,
            EGL14.EGL_ALPHA_SIZE, 2,
            EGL14.EGL_DEPTH_SIZE, 0,
            EGL14.EGL_STENCIL_SIZE, 8,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
    });

    public static final EGLConfigAttributes RGBA_F16 = new EGLConfigAttributes(new int[]{
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL_COLOR_COMPONENT_TYPE_EXT, EGL_COLOR_COMPONENT_TYPE_FLOAT_EXT,
            EGL14.EGL_RED_SIZE, 16,
            EGL14.EGL_GREEN_SIZE, 16,
            EGL14.EGL_BLUE_SIZE, 16,
            EGL14.EGL_ALPHA_SIZE, 16,
            EGL14.EGL_DEPTH_SIZE, 0,
            EGL14.EGL_STENCIL_SIZE, 8,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
    });

    private final int[] attributes;

    /**
     * Private, so only the three presets exist here; the library's Builder for custom attribute
     * lists is absent from this stub.
     */
    private EGLConfigAttributes(int[] attributes) {
        this.attributes = attributes;
    }

    /** The key/value pairs followed by EGL_NONE, as eglChooseConfig takes them. */
    public int[] toArray() {
        int[] result = new int[attributes.length + 1];
        System.arraycopy(attributes, 0, result, 0, attributes.length);
        result[attributes.length] = EGL14.EGL_NONE;
        return result;
    }
}
