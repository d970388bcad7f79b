// Stand-in for uCrop's com.yalantis.ucrop.view.TransformImageView (the served ucrop 2.2.0 lacks setImage(Uri, String)
// and the crop callback form the app uses, so the crop views are stood in for together).
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that shows a picture (decoded off the main thread, scaled down to the max bitmap
 * size) through a matrix that subclasses move and scale; the listener hears of loading and scale.
 */
public class TransformImageView extends ImageView {
    /** Hears the picture load and each scale or rotation change. */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        /**
         * Nothing in this stub calls this, because it has no rotation. uCrop's TransformImageView
         * reports each angle change through it from postRotate.
         */
        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix mCurrentImageMatrix = new Matrix();
    protected TransformImageListener mTransformImageListener;
    protected String mImageOutputPath;
    protected boolean mBitmapLaidOut;
    private final float[] matrixValues = new float[9];
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int mMaxBitmapSize;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        mTransformImageListener = transformImageListener;
    }

    /** The longest side a decoded picture may have; 0 or less: the display's longest side. */
    public void setMaxBitmapSize(int maxBitmapSize) {
        mMaxBitmapSize = maxBitmapSize;
    }

    /**
     * The default here is the display's longest side. uCrop's default is larger: it takes the
     * display's diagonal and then caps that by the canvas and texture limits.
     */
    public int getMaxBitmapSize() {
        if (mMaxBitmapSize <= 0) {
            android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
            mMaxBitmapSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        return mMaxBitmapSize;
    }

    /** Loads the picture at imageUri; the crop will be saved to outputPath. */
    public void setImage(Uri imageUri, String outputPath) throws Exception {
        if (imageUri == null) {
            throw new IllegalArgumentException("no picture given");
        }
        mImageOutputPath = outputPath;
        final int maxSize = getMaxBitmapSize();
        final Context context = getContext();
        new Thread(() -> {
            Bitmap bitmap = null;
            Exception failure = null;
            try {
                bitmap = decode(context, imageUri, maxSize);
            } catch (Exception e) {
                failure = e;
            }
            final Bitmap result = bitmap;
            final Exception error = failure;
            mainHandler.post(() -> {
                if (result == null) {
                    if (mTransformImageListener != null) {
                        mTransformImageListener.onLoadFailure(error != null ? error : new IOException("cannot decode " + imageUri));
                    }
                    return;
                }
                mBitmapLaidOut = false;
                setImageBitmap(result);
            });
        }, "ucrop-decode").start();
    }

    /**
     * The picture is decoded as stored, with no EXIF orientation applied. uCrop's loader turns a
     * picture upright by its EXIF orientation before showing it.
     */
    private static Bitmap decode(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + uri);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public Bitmap getViewBitmap() {
        if (getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
        }
        return null;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (getWidth() > 0 && getHeight() > 0 && bitmap != null) {
            layoutImage();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((changed || !mBitmapLaidOut) && getViewBitmap() != null) {
            layoutImage();
        }
    }

    private void layoutImage() {
        mBitmapLaidOut = true;
        onImageLaidOut();
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete();
        }
    }

    /** The picture is shown and the view has its size: subclasses place it here. */
    protected void onImageLaidOut() {
    }

    public float getCurrentScale() {
        mCurrentImageMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (matrix != mCurrentImageMatrix) {
            mCurrentImageMatrix.set(matrix);
        }
    }
}
