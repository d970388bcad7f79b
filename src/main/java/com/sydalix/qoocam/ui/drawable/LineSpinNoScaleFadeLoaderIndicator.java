/*
 * Draws eight equal rounded bars around the centre of the bounds, each with its own alpha.
 * onCreateAnimators gives each bar an endless one-second animator that dips its alpha from 255 to
 * 76 and back, started 120 ms after the previous bar's. Each frame stores the value and asks for a
 * redraw, which draw reads.
 */
package com.sydalix.qoocam.ui.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Spinner of eight lines around the centre. Each line keeps its size and only fades, one after
 * another, so the bright line seems to turn.
 */
public class LineSpinNoScaleFadeLoaderIndicator extends Indicator {
    private static final int LINES = 8;
    private static final float MIN_ALPHA = 0.3f;
    private final int[] alphas = new int[LINES];

    public LineSpinNoScaleFadeLoaderIndicator() {
        // Every bar starts fully opaque, so the bars are solid before any animator runs.
        for (int i = 0; i < LINES; i++) {
            alphas[i] = 255;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // For a 100 px square, the radius of 50 gives bars 10 px thick and 25 px long, reaching
        // from 25 to 50 px out from the centre.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float lineWidth = radius / 5f;
        float lineLength = radius / 2f;
        RectF line = new RectF(radius - lineLength, -lineWidth / 2f, radius, lineWidth / 2f);
        for (int i = 0; i < LINES; i++) {
            canvas.save();
            canvas.translate(centerX(), centerY());
            // Bar i is turned i × 45 degrees, so the eight bars are spaced evenly around the
            // circle.
            canvas.rotate(i * 360f / LINES);
            paint.setAlpha(alphas[i]);
            canvas.drawRoundRect(line, lineWidth / 2f, lineWidth / 2f, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < LINES; i++) {
            final int index = i;
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, (int) (255 * MIN_ALPHA), 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            // Delays of 0 to 840 ms stagger the dips, so the dimmest bar steps round the circle in
            // the same order as the rotation.
            alphaAnim.setStartDelay(i * 120L);
            addUpdateListener(alphaAnim, animation -> {
                alphas[index] = (int) animation.getAnimatedValue();
                postInvalidate();
            });
            animators.add(alphaAnim);
        }
        return animators;
    }
}
