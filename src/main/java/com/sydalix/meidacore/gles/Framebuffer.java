/*
 * Owns one GL framebuffer together with the texture and depth renderbuffer created with it, so
 * that rendering into it can later be sampled through getTextureId. The constructor fills all
 * three ids and release deletes them; both need a current GL context.
 */
package com.sydalix.meidacore.gles;

import android.opengl.GLES30;

import com.sydalix.meidacore.util.GLUtil;

public class Framebuffer {

	/**
	 * -1 marks an id that was never set or has been deleted; release tests for >= 0.
	 */
	private int mFramebufferId = -1;
	private int mTextureId = -1;
	private int mDepthBufferId = -1;
	private boolean mValid = false;
	private int mWidth;
	private int mHeight;
	
	public Framebuffer(int width,int height) {
		mWidth = width;
		mHeight = height;
		
		int[] framebufferId = new int[1];
		int[] textureId = new int[1];
		int[] depthbufferId = new int[1];
		// Each one-element array receives a generated id, read back below; the format arguments
		// ask for an RGBA texture of unsigned bytes.
		GLUtil.genFrameBuffer(framebufferId, depthbufferId, textureId, width, height, GLES30.GL_RGBA, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE);
		
		mFramebufferId = framebufferId[0];
		mTextureId = textureId[0];
		mDepthBufferId = depthbufferId[0];
		mValid = true;
	}
	
	public boolean isValid() {
		return mValid;
	}
	
	public int getFrameBufferId() {
		return mFramebufferId;
	}
	
	public int getTextureId() {
		return mTextureId;
	}
	
	/**
	 * Deletes only ids that are still non-negative and resets them to -1, so a second call deletes
	 * nothing and still returns true.
	 */
	public boolean release() {
		int[] id = new int[1];
		if (mFramebufferId >= 0) {
			id[0] = mFramebufferId;
			GLES30.glDeleteFramebuffers(1, id, 0);
			mFramebufferId = -1;
		}
		if (mTextureId >= 0) {
			id[0] = mTextureId;
			GLES30.glDeleteTextures(1, id, 0);
			mTextureId = -1;
		}
		if (mDepthBufferId >= 0) {
			id[0] = mDepthBufferId;
			GLES30.glDeleteRenderbuffers(1, id, 0);
			mDepthBufferId = -1;
		}
		mValid = false;
		return true;
	}
}
