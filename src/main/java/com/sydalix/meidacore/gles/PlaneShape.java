/*
 * Draws a textured plane with one shader program, chosen at construction for either an external
 * OES texture or an ordinary 2D texture. init builds the program and caches its attribute and
 * uniform locations. drawFrameImp takes the texture id, texture matrix and vertex and
 * texture-coordinate buffers, uploads them and draws triangles. release deletes the program. init
 * must run before drawing, on a thread with a current GL context.
 */
package com.sydalix.meidacore.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.sydalix.meidacore.util.GLUtil;

import java.nio.FloatBuffer;

public class PlaneShape extends AbstractPlaneShape {

	private static final String TAG = "PlaneShape";
	/**
	 * Selects both the fragment shader and the bind target when drawing, so it must match the kind
	 * of texture id passed in.
	 */
	private boolean isOES = true;

	/**
	 * Defaults to the external OES path.
	 */
	public PlaneShape() {
	    this(true);
	}

	public PlaneShape(boolean isOES) {
        this.isOES = isOES;
    }

    /**
     * Texture coordinates pass through uSTMatrix, letting the caller apply a texture transform
     * such as a SurfaceTexture's; positions pass through uMatrix, the shape's final matrix.
     */
    private static final String VERTEX_SHADER_CODE = "" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTexCoord;\n" +
			"varying vec2 vTexCoord;\n" +
			"uniform mat4 uMatrix;\n" +
			"uniform mat4 uSTMatrix;\n" +
			"void main() {\n"  +
			"  vTexCoord = (uSTMatrix * aTexCoord).xy;\n" +
			"  gl_Position = uMatrix*aPosition;\n" + 
			"}";

	/**
	 * samplerExternalOES requires the GL_OES_EGL_image_external directive, and its texture must be
	 * bound to GL_TEXTURE_EXTERNAL_OES.
	 */
	private static final String FRAGMENT_SHADER_CODE_OES = "" +
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying vec2 vTexCoord;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"void main() {\n"+
			"  gl_FragColor=texture2D(sTexture, vTexCoord);\n" +
			"}";

	private static final String FRAGMENT_SHADER_CODE = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n"+
            "  gl_FragColor = texture2D(sTexture, vTexCoord);" +
            "}";

	private int program;
	private int uMatrixHandle, uSTMatrixHandle,textureHandle;
	private int positionHandle,texCoordsHandle;
	
	@Override
    public void init () {
        super.init();
        if(isOES){
            program = GLUtil.createProgram(VERTEX_SHADER_CODE,FRAGMENT_SHADER_CODE_OES);
        }else{
            program = GLUtil.createProgram(VERTEX_SHADER_CODE,FRAGMENT_SHADER_CODE);
        }
		// Cached once because every draw uses them; each name must match a variable in the shaders
		// above.
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		uMatrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
		uSTMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
		textureHandle = GLES20.glGetUniformLocation(program, "sTexture");
		texCoordsHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
		GLUtil.checkGLError(" createProgram");
    }
	
	@Override
    protected void drawFrameImp(int textureId, float[] texcoordinateMatrix, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        GLES20.glUseProgram(program);
		
		// copy shape final matrix to gpu
		GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, getFinalMatrix(), 0);
		
		// copy surfaceTexture transform matrix to gpu
		GLES20.glUniformMatrix4fv(uSTMatrixHandle, 1, false, texcoordinateMatrix, 0);
		
		// copy vetices coordinates to gpu
		vertexBuffer.position(0);
		GLES20.glEnableVertexAttribArray(positionHandle);
		// Three packed floats per vertex; the draw call takes vertexBuffer.capacity()/3 as the
		// vertex count, so 18 floats give 6 vertices, two triangles.
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false , 0, vertexBuffer);

		
		// copy texture coordinates to gpu
		texCoordBuffer.position(0);
		GLES20.glEnableVertexAttribArray(texCoordsHandle);
		// Two packed floats (s, t) per vertex.
		GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT, false , 0, texCoordBuffer);
		
		// bind texture 
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Bound on unit 0, matching the glUniform1i(textureHandle, 0) that follows.
		if(isOES){
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        }else{
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
		// bind texture to fragment shader sampler2d uniform var.
		GLES20.glUniform1i(textureHandle, 0);
		
		// draw
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexBuffer.capacity()/3);
		
	}

	@Override
	public void release() {
		super.release();
		// Setting program to -1 afterwards makes a repeated release skip the delete.
		if (program>=0) {
		    try {
                GLES20.glDeleteProgram(program);
            } catch (Exception e) {
                e.printStackTrace();
            }
			program = -1;
		}
	}
}
