package com.sydalix.qoocam.ui.view.viewutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sydalix.common.util.LogU;

/**
 * 描述： 绘制Drawable
 */
public class DrawableUtil {
    /**
     * 使用白色绘制
     *
     * @param X          小三角形顶点的X坐标
     * @param Y          小三角形顶点的Y坐标
     * @param ViewWidth
     * @param WiewHeight
     * @return Drawable
     */
    public static Drawable drawTria(float X, float Y, int ViewWidth, int WiewHeight) {
        // Same as the overload below, with the lines drawn in white.
        return drawTria(X, Y, ViewWidth, WiewHeight, Color.WHITE);

    }

    /**
     * @param XAngle     小三角形顶点的X坐标
     * @param Y          小三角形顶点的Y坐标
     * @param ViewWidth
     * @param WiewHeight
     * @param color      线的颜色
     * @return Drawable
     */
    public static Drawable drawTria(float XAngle, float Y, int ViewWidth, int WiewHeight, int color) {
        LogU.i("===drawTria===" + "  Y:" + Y +
                "  angleX:" + XAngle +
                "  ViewWidth:" + ViewWidth +
                "  WiewHeight:" + WiewHeight);
        Paint p = new Paint();
        p.setStrokeWidth(2);
        p.setColor(color);

        int polygonHeight = 20;//底部三角形区域的高度

        // The bitmap is ViewWidth by 20 px. WiewHeight is only logged. createBitmap throws if
        // ViewWidth is 0 or negative.
        Bitmap mBitmap = Bitmap.createBitmap(ViewWidth, polygonHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);

        int mTriangularViewWidth = 15;
        //底部小三角形的半宽
        float X1 = XAngle - mTriangularViewWidth;
        // With XAngle 100, the top edge has a gap from 85 to 115. The two slanted lines meet at
        // (100, Y), and anything past 20 px is clipped.
        float X2 = XAngle + mTriangularViewWidth;

        //左横线
        mCanvas.drawLine(0, 0, X1, 0, p);
        //右横线
        mCanvas.drawLine(ViewWidth, 0, X2, 0, p);
        //左斜线
        mCanvas.drawLine(X1, 0, XAngle, Y + 0, p);
        //右斜线
        mCanvas.drawLine(X2, 0, XAngle, Y + 0, p);

        return new BitmapDrawable(mBitmap);
    }
}
