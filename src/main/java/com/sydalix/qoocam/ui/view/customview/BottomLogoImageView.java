/*
 * Draws its image clipped to a circle inside a stroked ring, with a translucent tint and an
 * optional bottom label while selected. onSizeChanged caches the size and derives radius and the
 * square srcRectF, which onDraw needs before it can draw anything. onDraw renders the image, tint
 * and label into an offscreen layer scaled inward by borderWidth. It then removes everything
 * outside the circle with the API-dependent xfermode, restores, and strokes the ring through
 * drawBorders. path and paint are shared and reset by each drawing step, and every setter
 * invalidates.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class BottomLogoImageView extends AppCompatImageView {
    private final RectF srcRectF = new RectF();
    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Chosen once per API level: DST_IN keeps only where the circle is drawn, DST_OUT erases where
     * the rectangle-minus-circle is drawn, and both leave the circle.
     */
    private final Xfermode xfermode;
    /**
     * A value of 0 turns the selected tint off.
     */
    private int maskColor;
    private int width;
    private int height;
    private float radius;//半径

    private final int borderWidth;//边框宽度
    private boolean isShowText;//是否显示文字
    private Path textBgPath = new Path();
    /**
     * Created only on API levels above O_MR1, the only branch of onDraw that uses it.
     */
    private Path srcPath;

    public BottomLogoImageView(Context context) {
        this(context, null);
    }

    public BottomLogoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomLogoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            srcPath = new Path();
        }
        borderWidth = Util.dp2px(2);//边框宽度
        maskColor = context.getColor(R.color.xeme_green_light);//遮罩层默认颜色
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        initSrcRectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scale below shrinks the content about the centre so a ring of borderWidth stays
        // free; e.g. width 100 and borderWidth 6 give 0.88, so the circle of radius 50 draws at 44
        // and the border stroke at radius 47, 6 wide, covers 44 to 50.
        canvas.saveLayer(srcRectF, null, Canvas.ALL_SAVE_FLAG);
        //动态调整屏边框宽度
        canvas.scale((width - borderWidth * 2) * 1.0f / width, (height - borderWidth * 2) * 1.0f / height, width / 2f, height / 2f);
        super.onDraw(canvas);
        path.reset();
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW);

        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        //选中画遮罩
        if (isSelected() && maskColor != 0) {
            paint.setColor(maskColor);
            //先画一层半透明遮罩
            paint.setAlpha(25);//0~255,0完全透明,255完全不透明
            canvas.drawPath(path, paint);
            paint.setAlpha(255);
        }

        if (isShowText && isSelected()) {
            paint.setColor(Color.WHITE);
            textBgPath.reset();
            // 画弧线
            textBgPath.addArc(srcRectF, 30, 120);
            // close joins the arc ends with a chord, so the filled shape is the circle's bottom
            // segment from 30 to 150 degrees, behind the label drawn at 93% of the height.
            textBgPath.close();
            // 画弧线
            canvas.drawPath(textBgPath, paint);
            paint.setTextSize(Util.sp2px(10));
            float textLen = paint.measureText(Util.getStringById(R.string.common_button_edit));
            paint.setColor(Color.parseColor("#767676"));
            canvas.drawText(Util.getStringById(R.string.common_button_edit), (getWidth() - textLen) / 2, getHeight() * 0.93f, paint);
        }
        //使用ALL_SAVE_FALG 和 DST_IN 实现圆形
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            //Android9以下
            canvas.drawPath(path, paint);
        } else {
            //Android9及以上
            srcPath.addRect(srcRectF, Path.Direction.CCW);
            srcPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(srcPath, paint);
        }

        // Cleared before restore so the border stroke below draws normally.
        paint.setXfermode(null);
        canvas.restore();
        //绘制边框
        drawBorders(canvas);
    }

    private void drawBorders(Canvas canvas) {
        //边框宽度
        if (borderWidth > 0) {
            //选中的时候画绿色的边
            int color = isSelected() ? getContext().getColor(R.color.xeme_green_light) : Color.WHITE;
            // The stroke is centred half a width inside radius so it lies wholly within srcRectF.
            drawCircleBorder(canvas, borderWidth, color, radius - borderWidth / (float) 2);
        }
    }

    private void drawCircleBorder(Canvas canvas, int borderWidth, int color, float radius) {
        initBorderPaint(borderWidth, color);
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void initBorderPaint(int borderWidth, int color) {
        path.reset();
        paint.setStrokeWidth(borderWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void initSrcRectF() {
        // E.g. a 120 by 80 view gives radius 40 and srcRectF (20, 0, 100, 80), a centred square.
        radius = Math.min(width, height) / 2f;//半径
        srcRectF.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setShowText(boolean isShow) {
        this.isShowText = isShow;
        invalidate();
    }
}
