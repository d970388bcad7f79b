package com.sydalix.meidacore.gles;

/**
 * Implementations create GL objects in init and free them in release, so both need the GL context
 * current.
 */
public interface IShape {
	/**
	 * Called when view width/height changed.
	 * 
	 * @param width
	 * @param height
	 */
	void surfaceChanged(int width, int height);

	/**
	 * Called when content width/height changed.
	 * 
	 * @param width
	 * @param height
	 */
	void contentSizeChanged(int width, int height);
	
	/**
	 * Get view width.
	 */
	int getSurfaceWidth();
	
	/**
	 * Get view height.
	 */
	int getSurfaceHeight();
	
	/**
	 * Get content width.
	 */
	int getContentWidth();
	
	/**
	 * Get content height.
	 */
	int getContentHeight();

	/**
	 * Initialize GLES resource.
	 */
	void init();
	
	/**
	 * Get final matrix that shape use for transforming the position of the each vertex, including model\view\projection matrix.
	 */
	float[] getFinalMatrix();
	
	/**
	 * Frees the GLES resources created by init.
	 */
	void release();
}
