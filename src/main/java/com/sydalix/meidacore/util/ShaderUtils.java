/*
 * Turns GLSL source into a linked GL program. The two compile helpers pass the work to
 * GLUtil.loadShader with the shader type, and linkProgram joins their results, so a 0 from either
 * compile step carries through to a 0 program.
 */
package com.sydalix.meidacore.util;

import android.opengl.GLES20;

import com.sydalix.common.util.LogU;

/**
 * Compiles shaders and links programs; each returns 0 on failure and logs the GL info log.
 */
public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    public static int compileVertexShader(String source) {
        return GLUtil.loadShader(GLES20.GL_VERTEX_SHADER, source);
    }

    public static int compileFragmentShader(String source) {
        return GLUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, source);
    }

    public static int linkProgram(int vertexShader, int fragmentShader) {
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A link status of 0 means the link failed; the program object is deleted before
        // returning, so a failed link leaves no program object behind.
        if (status[0] == 0) {
            LogU.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
