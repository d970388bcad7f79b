// Stand-in for uCrop's com.yalantis.ucrop.view.CropImageView (see TransformImageView for why the crop views are stood in for).
package com.yalantis.ucrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A TransformImageView with a centred crop rectangle of the target aspect ratio: the picture is
 * kept covering it (scale between the covering scale and that times the max multiplier), and the
 * part inside can be cut out, scaled down to the max result size and saved.
 */
public class CropImageView extends TransformImageView {
    private static final float CROP_PADDING_DP = 16f;

    private final RectF mCropRect = new RectF();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private float mTargetAspectRatio = 0f;
    private float mMaxScaleMultiplier = 10f;
    private long mImageToWrapCropBoundsAnimDuration = 500;
    private int mMaxResultImageSizeX;
    private int mMaxResultImageSizeY;
    private float mMinScale = 1f;
    private ValueAnimator mWrapAnimator;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Width over height of the crop; 0 or less: the picture's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (getViewBitmap() != null && getWidth() > 0) {
            onImageLaidOut();
        }
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        mImageToWrapCropBoundsAnimDuration = duration;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    public RectF getCropRect() {
        return mCropRect;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public float getMaxScale() {
        return mMinScale * mMaxScaleMultiplier;
    }

    @Override
    protected void onImageLaidOut() {
        Bitmap bitmap = getViewBitmap();
        if (bitmap == null) {
            return;
        }
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : bitmap.getWidth() / (float) bitmap.getHeight();
        float padding = CROP_PADDING_DP * getResources().getDisplayMetrics().density;
        float width = Math.max(1, getWidth() - 2 * padding);
        float height = Math.max(1, getHeight() - 2 * padding);
        float cropWidth = width;
        float cropHeight = cropWidth / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = cropHeight * ratio;
        }
        float left = (getWidth() - cropWidth) / 2f;
        float top = (getHeight() - cropHeight) / 2f;
        mCropRect.set(left, top, left + cropWidth, top + cropHeight);

        mMinScale = Math.max(cropWidth / bitmap.getWidth(), cropHeight / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(mMinScale, mMinScale);
        matrix.postTranslate(mCropRect.centerX() - bitmap.getWidth() * mMinScale / 2f,
                mCropRect.centerY() - bitmap.getHeight() * mMinScale / 2f);
        setImageMatrix(matrix);
        notifyCropRect();
    }

    /**
     * The rect flows the other way from uCrop. There, OverlayView works it out and UCropView hands
     * it to the image view. Here the image view sets it and pushes it to its parent, so an overlay
     * outside a UCropView never hears of it.
     */
    private void notifyCropRect() {
        if (getParent() instanceof UCropView) {
            ((UCropView) getParent()).onCropRectChanged(mCropRect);
        }
    }

    /** Scales by deltaScale around (px, py), kept within the min and max scale. */
    @Override
    public void postScale(float deltaScale, float px, float py) {
        // Only the top of the range is enforced here. A step past the max scale is cut so it lands
        // exactly on it, but a shrink below the min scale goes through, and
        // setImageToWrapCropBounds scales the picture back up on release. uCrop's CropImageView
        // instead ignores any step that would leave the min to max range.
        float target = getCurrentScale() * deltaScale;
        if (target > getMaxScale()) {
            deltaScale = getMaxScale() / getCurrentScale();
        }
        super.postScale(deltaScale, px, py);
    }

    public void cancelAllAnimations() {
        if (mWrapAnimator != null) {
            mWrapAnimator.cancel();
            mWrapAnimator = null;
        }
    }

    /** Moves (and scales up if needed) the picture so it covers the crop rectangle again. */
    public void setImageToWrapCropBounds(boolean animate) {
        Bitmap bitmap = getViewBitmap();
        if (bitmap == null || mCropRect.isEmpty()) {
            return;
        }
        Matrix target = new Matrix(mCurrentImageMatrix);
        float scale = getCurrentScale();
        if (scale < mMinScale) {
            float delta = mMinScale / scale;
            target.postScale(delta, delta, mCropRect.centerX(), mCropRect.centerY());
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        target.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > mCropRect.left) {
            dx = mCropRect.left - image.left;
        } else if (image.right < mCropRect.right) {
            dx = mCropRect.right - image.right;
        }
        if (image.top > mCropRect.top) {
            dy = mCropRect.top - image.top;
        } else if (image.bottom < mCropRect.bottom) {
            dy = mCropRect.bottom - image.bottom;
        }
        target.postTranslate(dx, dy);
        cancelAllAnimations();
        if (!animate || mImageToWrapCropBoundsAnimDuration <= 0) {
            setImageMatrix(target);
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        mCurrentImageMatrix.getValues(from);
        target.getValues(to);
        final float[] now = new float[9];
        final Matrix step = new Matrix();
        mWrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        mWrapAnimator.setDuration(mImageToWrapCropBoundsAnimDuration);
        mWrapAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                now[i] = from[i] + (to[i] - from[i]) * f;
            }
            step.setValues(now);
            setImageMatrix(step);
        });
        mWrapAnimator.start();
    }

    /**
     * Cuts out the part of the picture inside the crop rectangle, scales it down to the max result
     * size and saves it (off the main thread) to the output path; the callback hears the outcome.
     */
    public void cropAndSaveImage(final Bitmap.CompressFormat compressFormat, final int compressQuality,
                                 final BitmapCropCallback cropCallback) {
        cancelAllAnimations();
        setImageToWrapCropBounds(false);
        final Bitmap bitmap = getViewBitmap();
        final String outputPath = mImageOutputPath;
        if (bitmap == null || outputPath == null || mCropRect.isEmpty()) {
            cropCallback.onCropFailure(new IllegalStateException("no picture to crop"));
            return;
        }
        Matrix inverse = new Matrix();
        if (!mCurrentImageMatrix.invert(inverse)) {
            cropCallback.onCropFailure(new IllegalStateException("the picture cannot be mapped"));
            return;
        }
        RectF area = new RectF(mCropRect);
        inverse.mapRect(area);
        final int left = Math.max(0, Math.round(area.left));
        final int top = Math.max(0, Math.round(area.top));
        final int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        final int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        final int maxX = mMaxResultImageSizeX;
        final int maxY = mMaxResultImageSizeY;
        new Thread(() -> {
            try {
                if (width <= 0 || height <= 0) {
                    throw new IllegalStateException("empty crop");
                }
                Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
                float resize = 1f;
                if (maxX > 0 && width > maxX) {
                    resize = Math.min(resize, maxX / (float) width);
                }
                if (maxY > 0 && height > maxY) {
                    resize = Math.min(resize, maxY / (float) height);
                }
                if (resize < 1f) {
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * resize)),
                            Math.max(1, Math.round(height * resize)), true);
                }
                // The file gets only what the bitmap's own encoder writes, so no EXIF data from
                // the source picture is carried into it. uCrop's crop task copies the source's
                // EXIF into JPEG results.
                try (OutputStream out = new FileOutputStream(outputPath)) {
                    if (!cropped.compress(compressFormat, compressQuality, out)) {
                        throw new IOException("cannot encode the crop");
                    }
                }
                final int resultWidth = cropped.getWidth();
                final int resultHeight = cropped.getHeight();
                mainHandler.post(() -> cropCallback.onBitmapCropped(outputPath, left, top, resultWidth, resultHeight));
            } catch (Throwable t) {
                mainHandler.post(() -> cropCallback.onCropFailure(t));
            }
        }, "ucrop-save").start();
    }
}
