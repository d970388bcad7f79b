/*
 * Shows a bitmap fitted inside the view, shifted, scaled and rotated by the caller, under a
 * half-transparent mask with a circular hole, and cuts out a round image of what the hole shows.
 * onSizeChanged fixes the view size and the circle's bounds. setBitmap, translate, setScale and
 * setRotateDegree update state and request a redraw, and myDraw derives mBmpDstRect from that
 * state on every draw. isCropAreaValid tests the image against the circle using the rectangle from
 * the latest draw, and getCropBmp replays myDraw offscreen to cut the circle out.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.sydalix.qoocam.R;

public class CropCircleImageView extends View {

    private Bitmap mBmp;
    private float mScale = 1.0f;
    private int mDegrees;
    /**
     * Pan offset in view pixels, summed by translate and added to the fitted position before
     * scaling.
     */
    private float mX;
    private float mY;
    private int mWidth;
    private int mHeight;

    private final RectF mRectF = new RectF();
    private final RectF mCircleRectF = new RectF();
    /**
     * Where the bitmap was last drawn, before canvas rotation; written by myDraw and read by
     * isCropAreaValid.
     */
    private final RectF mBmpDstRect = new RectF();

    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    private final Path mCirclePath = new Path();
    private final Rect mBmpSrcRect = new Rect();
    private final Matrix mMatrix = new Matrix();

    public CropCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CropCircleImageView(Context context) {
        this(context, null);
    }

    public CropCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        myDraw(canvas);
    }

    private void myDraw(Canvas canvas) {
        if (mBmp != null) {
            canvas.save();
            float l, t, r, b;
            // A bitmap no larger than the view on either side is centered at its own pixel size;
            // the divisions are integer, so an odd leftover drops half a pixel.
            if (mBmpSrcRect.width() <= mWidth && mBmpSrcRect.height() <= mHeight) {
                l = (mWidth - mBmpSrcRect.width()) / 2;
                t = (mHeight - mBmpSrcRect.height()) / 2;
                r = (mWidth + mBmpSrcRect.width()) / 2;
                b = (mHeight + mBmpSrcRect.height()) / 2;
            } else {
                // Larger bitmaps shrink by the bigger ratio so both sides fit: for a 1000x800 view
                // and a 2000x1000 bitmap the ratio is 2, giving 1000x500 placed from 0,150 to
                // 1000,650.
                float ratio = Math.max(mBmpSrcRect.width() * 1.0f / mWidth, mBmpSrcRect.height() * 1.0f / mHeight);
                int needDrawWidth = (int) (mBmpSrcRect.width() / ratio);
                int needDrawHeight = (int) (mBmpSrcRect.height() / ratio);
                l = (mWidth - needDrawWidth) / 2;
                t = (mHeight - needDrawHeight) / 2;
                r = (mWidth + needDrawWidth) / 2;
                b = (mHeight + needDrawHeight) / 2;
            }
            mBmpDstRect.set(l + mX, t + mY, r + mX, b + mY);
            // Scaling about the shifted rectangle's own center keeps the zoomed image centered
            // where the pan put it.
            mMatrix.setScale(mScale, mScale, mBmpDstRect.centerX(), mBmpDstRect.centerY());
            mMatrix.mapRect(mBmpDstRect);
            // The canvas is rotated rather than the rectangle, so mBmpDstRect stays axis aligned
            // and isCropAreaValid must rotate its corners itself.
            if (mDegrees != 0) {
                canvas.rotate(mDegrees, mBmpDstRect.centerX(), mBmpDstRect.centerY());
            }

            canvas.drawBitmap(mBmp, mBmpSrcRect, mBmpDstRect, null);
            canvas.restore();
        }

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getContext().getColor(R.color.half_transparent));

        mPath.reset();
        mCirclePath.reset();
        mPath.addRect(mRectF, Path.Direction.CCW);
        mCirclePath.addOval(mCircleRectF, Path.Direction.CCW);
        // Subtracting the circle from the full view rectangle leaves a mask with a hole, so the
        // image shows unshaded only inside the circle.
        mPath.op(mCirclePath, Path.Op.DIFFERENCE);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // The circle's diameter is half the shorter side, centered horizontally with its top at
        // 15% of the height; for 1080x1920, r is 270 and the circle spans 270,288 to 810,828.
        int r = Math.min(w, h) / 4;
        mRectF.set(0, 0, w, h);
        mCircleRectF.set((w / 2) - r, h * 0.15f, (w / 2) + r, h * 0.15f + r * 2);
    }

    public void translate(float x, float y) {
        mX += x;
        mY += y;
        invalidate();
    }

    /**
     * bmp must not be null, as its size is read at once; the whole bitmap becomes the source
     * rectangle.
     */
    public void setBitmap(Bitmap bmp) {
        mBmp = bmp;
        mBmpSrcRect.set(0, 0, bmp.getWidth(), mBmp.getHeight());
        invalidate();
    }

    /**
     * Reads mBmpDstRect as set by the last draw, so the result reflects state as of the latest
     * onDraw. When rotated, it tests the circle's top, right, bottom and left points, turned by the
     * same rotation so each lies farthest toward one edge, against the rotated image quad.
     */
    public boolean isCropAreaValid() {
        boolean valid = true;
        if (mDegrees != 0) {
            // mMatrix is reused for rotation here; myDraw sets it again with setScale before each
            // use.
            mMatrix.setRotate(mDegrees, mBmpDstRect.centerX(), mBmpDstRect.centerY());

            PointF[] circlePoints = new PointF[]{
                    new PointF(mCircleRectF.centerX(), mCircleRectF.top),
                    new PointF(mCircleRectF.right, mCircleRectF.centerY()),
                    new PointF(mCircleRectF.centerX(), mCircleRectF.bottom),
                    new PointF(mCircleRectF.left, mCircleRectF.centerY())
            };
            PointF leftTop = getMapPoint(mMatrix, mBmpDstRect.left, mBmpDstRect.top);
            PointF rightTop = getMapPoint(mMatrix, mBmpDstRect.right, mBmpDstRect.top);
            PointF leftBottom = getMapPoint(mMatrix, mBmpDstRect.left, mBmpDstRect.bottom);
            PointF rightBottom = getMapPoint(mMatrix, mBmpDstRect.right, mBmpDstRect.bottom);
            Matrix circleMatrix = new Matrix();
            circleMatrix.setRotate(mDegrees, mCircleRectF.centerX(), mCircleRectF.centerY());
            for (PointF p : circlePoints) {
                valid &= isPointInRect(getMapPoint(circleMatrix, p.x, p.y), leftTop, rightTop,
                        leftBottom, rightBottom);
            }
        } else {
            // Unrotated, the image covers the circle exactly when its rectangle contains the
            // circle's bounding box.
            valid = mBmpDstRect.top <= mCircleRectF.top
                    && mBmpDstRect.left <= mCircleRectF.left
                    && mBmpDstRect.bottom >= mCircleRectF.bottom
                    && mBmpDstRect.right >= mCircleRectF.right;
        }
        return valid;
    }

    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public void setRotateDegree(int degree) {
        mDegrees = degree;
        invalidate();
    }

    private PointF getMapPoint(Matrix matrix, float x, float y) {
        float[] dst = new float[]{x, y};
        matrix.mapPoints(dst);
        return new PointF(dst[0], dst[1]);
    }

    // Ray casting: counts edge crossings to the right of the point; odd means inside.
    private boolean isPointInRect(PointF p, PointF srcLT, PointF srcRT, PointF srcLB, PointF srcRB) {
        // Corners go around the quad in order, so each consecutive pair, wrapping from last to
        // first, is one edge.
        PointF[] srcPoint = new PointF[]{srcLT, srcLB, srcRB, srcRT};
        int intersectSide = 0;
        for (int i = 0; i < 4; ++i) {
            PointF p1 = srcPoint[i];
            PointF p2 = srcPoint[(i + 1) % 4];
            // A horizontal edge cannot be crossed by a horizontal ray and would divide by zero
            // below.
            if (p1.y == p2.y) continue;
            if (p.y < Math.min(p1.y, p2.y)) continue;

            if (p.y > Math.max(p1.y, p2.y)) continue;
            // For a square with corners at 0 and 10 and p at 5,5, only the right edge yields x of
            // 10, at or right of p, so the count is 1 and p is inside.
            double x = (p.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if (x >= p.x) {
                intersectSide++;
            }
        }

        return intersectSide % 2 == 1;
    }

    public Bitmap getCropBmp() {
        Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Black fills any part of the circle the image does not cover.
        canvas.drawColor(Color.BLACK);
        // The mask is drawn too but leaves the circle's area untouched, so the pixels cut out
        // below show only the image.
        myDraw(canvas);

        Bitmap crop = Bitmap.createBitmap((int) mCircleRectF.width(), (int) mCircleRectF.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(crop);
        canvas1.drawColor(Color.TRANSPARENT);

        Bitmap tmp = Bitmap.createBitmap(bmp, (int) mCircleRectF.left, (int) mCircleRectF.top,
                (int) mCircleRectF.width(), (int) mCircleRectF.height());
        Shader shader = new BitmapShader(tmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        // The circle's box is square, so the radius is half its side and pixels outside the circle
        // stay transparent.
        int radius = Math.min(canvas1.getWidth(), canvas1.getHeight()) / 2;
        canvas1.drawCircle(canvas1.getWidth() / 2, canvas1.getHeight() / 2, radius, paint);
        return crop;
    }
}
