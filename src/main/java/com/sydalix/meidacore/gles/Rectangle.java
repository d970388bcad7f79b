/*
 * Draws a full-viewport quad in normalized device coordinates with an identity matrix. It samples
 * either a 2D texture or, when built with GL_TEXTURE_EXTERNAL_OES, an external texture whose color
 * is multiplied by mRatio. The constructor compiles the program and reads handles, so it needs a
 * current GL context. draw binds everything and issues six vertices on each call, and release
 * deletes the program.
 */
package com.sydalix.meidacore.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Rectangle{
    private final static String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
            "precision highp float;\n" +
            "attribute vec4 a_Position;\n" +
            "attribute vec2 aTexCoor;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main(){\n" +
            "    gl_Position = uMVPMatrix * a_Position;\n" +
            "    vTextureCoord = aTexCoor;//(uMVPMatrix * a_Position).xy;\n" +
            "}\n";

    private final static String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTextureCoord); // vec4(1.0, 0.0, 0.0, 1.0);\n" +
            "}\n";

    /**
     * Only this shader declares uRatio. With the 2D shader its location is −1, and GL ignores the
     * glUniform1f in draw.
     */
    public final static String FRAGMENT_SHADER_OES= "#extension GL_OES_EGL_image_external : require\n"
            + "precision highp float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "uniform float uRatio;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vTextureCoord) * uRatio; // vec4(1.0, 0.0, 0.0, 1.0);\n"
            + "}\n";


    private FloatBuffer mVertices;
    private float width = 2f;
    private float height = 2f;


    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mMVPHandle;
    private int mProgram = -1;
    private FloatBuffer mTexCoord;
    private int mTextureTarget = GLES20.GL_TEXTURE_2D;
    /**
     * Stays identity, since nothing in this class changes it, so vertices pass straight to clip
     * space and the ±1 quad covers the viewport.
     */
    private float[] mModelProjection = new float[16];
    private boolean mOutputYuv = false;
    private int mRatioHandle;
    private float mRatio = 1.0f;
    private String mFragmentShader = null;

    public Rectangle() {
        init();
    }

    public Rectangle(int textureTarget) {
        mTextureTarget = textureTarget;
        init();
    }

    /**
     * Scales all four color channels in the OES shader, alpha included; 1 leaves the texel as it
     * is.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    protected void init() {
        Matrix.setIdentityM(mModelProjection, 0);
        // z is 0, inside the clip range of the identity matrix.
        float[] vVertices = {
                -width / 2f, -height / 2f, 0,// point1
                width / 2f, height / 2f, 0,// point2
                -width / 2f, height / 2f, 0,// point3
                width / 2f, height / 2f, 0,// point4
                -width / 2f, -height / 2f, 0,// point5
                width / 2f, -height / 2f, 0,// point6
        };

        ByteBuffer buffer = ByteBuffer.allocateDirect(vVertices.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        mVertices = buffer.asFloatBuffer();
        mVertices.put(vVertices);
        mVertices.position(0);


        // Only the OES target selects the external shader, and any other target uses the sampler2D
        // one. draw still binds to mTextureTarget either way.
        mProgram = GLUtil.createProgram(VERTEX_SHADER, mTextureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES ?
                FRAGMENT_SHADER_OES : FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_Position");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoor");
        mMVPHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mRatioHandle = GLES20.glGetUniformLocation(mProgram, "uRatio");

        // This vertex shader does no flip, so lower-edge vertices sample t = 1 and upper ones t =
        // 0.
        float tex[] = {
                0, 1,
                1, 0,
                0, 0,
                1, 0,
                0, 1,
                1, 1
        };
        ByteBuffer texCoordBuffer = ByteBuffer.allocateDirect(tex.length*4);
        texCoordBuffer.order(ByteOrder.nativeOrder());
        mTexCoord = texCoordBuffer.asFloatBuffer();
        mTexCoord.put(tex);
        mTexCoord.position(0);
        // Errors here are only logged, and construction goes on.
        int ret= GLES20.glGetError();
        if(ret != GLES20.GL_NO_ERROR)
            LogU.e("RectShape", "xdf init glError " + ret);
    }


    /**
     * A non-positive id leaves the current binding on unit 0 in place. uTexture keeps its default
     * unit 0, and the vertex count is capacity / 3 = 6.
     */
    public void draw(int textureId) {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMVPHandle, 1, false, mModelProjection, 0);
        GLES20.glUniform1f(mRatioHandle, mRatio);

        GLUtil.checkGLError("xdf init");
        if (textureId>0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(mTextureTarget, textureId);
        }
        GLUtil.checkGLError("xdf bind texture");
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoord);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLUtil.checkGLError("xdf before draw");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertices.capacity() / 3);

        GLUtil.checkGLError("xdf draw " + mVertices.capacity());
        // Any error still pending after the draw is logged, not thrown.
        int ret= GLES20.glGetError();
        if(ret != GLES20.GL_NO_ERROR)
            LogU.e("RectShape", "xdf glError " + ret);
    }

    /**
     * Needs the context current; the -1 sentinel makes repeat calls do nothing.
     */
    public void release() {
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }
}
