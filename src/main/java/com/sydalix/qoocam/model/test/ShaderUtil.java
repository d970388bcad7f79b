/*
 * Compiles and links OpenGL ES 2.0 shader programs and reads shader source text from assets.
 * createProgram calls loadShader for each stage, links the two results and deletes the shader
 * objects, returning 0 after logging the GL info log if any step fails. checkGlError turns a
 * pending GL error into an exception. The GL calls need a current GL context on the calling
 * thread.
 */
package com.sydalix.qoocam.model.test;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.sydalix.common.util.LogU;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShaderUtil {
    /**
     * Returns the shader handle, or 0 if creation or compilation fails; a failed shader is deleted
     * first, so a nonzero result has always compiled.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);//加载代码到shader
            GLES20.glCompileShader(shader);//编译shader
            int[] compiled = new int[1];
            //获取错误状态
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {//编译不成功
                LogU.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");
                LogU.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    //创建渲染程序
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertextShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A failed vertex shader returns 0 at once; a failed fragment shader also deletes the
        // vertex shader already made.
        if (vertextShader == 0) {
            return 0;
        }

        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertextShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertextShader);//加入顶点着色器
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);//加入片元着色器
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);//链接
            int[] linkStatus = new int[1];

            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a link failure the log is printed before the program is deleted, because the info
            // log cannot be read after deletion.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LogU.e("ES20_ERROR", "Could not link program: ");
                LogU.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Shaders are deleted on both paths; while attached to a linked program they are only
        // flagged for deletion and freed together with it.
        GLES20.glDeleteShader(vertextShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    public static void checkGlError(String op) {
        int error;
        // The throw fires on the first error found, so the loop never runs a second time and any
        // further queued errors stay pending.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            LogU.e("ES20_ERROR", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * 从assets目录中读取shader content getFromAssets
     */
    public static String loadFromAssetsFile(String fileName, Resources r) {
        String result = null;
        try {
            InputStream is = r.getAssets().open(fileName);
            int ch = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads the whole asset into memory before decoding it as UTF-8, so multi-byte
            // characters are never split; CRLF becomes LF, and any exception yields null.
            while ((ch = is.read()) != -1) {
                baos.write(ch);
            }
            byte[] buff = baos.toByteArray();
            baos.close();
            is.close();
            result = new String(buff, "UTF-8");
            result = result.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
