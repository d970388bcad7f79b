/*
 * Every control change rebuilds the whole matrix from the current bar positions in buildMatrix.
 * The only state kept between updates is the gray flag and the three constant offsets.
 * updateMatrix applies the result to the preview image as a colour filter and prints its 20
 * values. Save writes the same array into the selected template's filter, creating the filter when
 * there is none, and closes the screen whether or not a template was selected.
 */
package com.sydalix.qoocam.ui.view.activity.test;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.databinding.ActivityColorHueBinding;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoFilter;
import com.sydalix.qoocam.model.template.VideoTemplate;

import java.util.Arrays;

/**
 * 测试用的: builds the 4x5 colour matrix of a template's VideoFilter from hue, saturation and
 * lightness bars, a gray switch and a constant colour added to R, G and B, previews it on the
 * image, and on save puts it into the filter of the selected template.
 */
public class ColorHueActivity extends AppCompatActivity {
    private static final String TAG = "ColorHueActivity";
    /**
     * One bar step per degree; the middle, 180, means no rotation.
     */
    private static final int HUE_MAX = 360;
    /**
     * The middle, 100, means a factor of 1 for both saturation and lightness.
     */
    private static final int SCALE_MAX = 200;

    private ActivityColorHueBinding mBinding;
    private boolean mGray = false;
    /**
     * Offsets for R, G and B added to the matrix's translation column; they stay zero until Add is
     * pressed.
     */
    private final float[] mConstantColor = new float[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityColorHueBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Hue runs -180..180 degrees around the middle; saturation and lightness 0..2 around 1.
        mBinding.barHue.setMax(HUE_MAX);
        mBinding.barHue.setProgress(HUE_MAX / 2);
        mBinding.barSaturation.setMax(SCALE_MAX);
        mBinding.barSaturation.setProgress(SCALE_MAX / 2);
        mBinding.barLightness.setMax(SCALE_MAX);
        mBinding.barLightness.setProgress(SCALE_MAX / 2);

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // It does not matter which bar moved, because the matrix is rebuilt from all
                // three.
                updateMatrix();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mBinding.barHue.setOnSeekBarChangeListener(listener);
        mBinding.barSaturation.setOnSeekBarChangeListener(listener);
        mBinding.barLightness.setOnSeekBarChangeListener(listener);

        mBinding.btnGray.setOnClickListener(v -> {
            mGray = true;
            updateMatrix();
        });
        mBinding.btnGrayCancle.setOnClickListener(v -> {
            mGray = false;
            updateMatrix();
        });
        mBinding.btnAddColor.setOnClickListener(v -> {
            // Each field is parsed on its own, so an empty or non-numeric one becomes 0 without
            // blocking the others. The values are in the 0..255 units of the translation column,
            // so 20 lifts red by 20.
            mConstantColor[0] = parse(mBinding.editConstantColorR.getText().toString());
            mConstantColor[1] = parse(mBinding.editConstantColorG.getText().toString());
            mConstantColor[2] = parse(mBinding.editConstantColorB.getText().toString());
            updateMatrix();
        });
        mBinding.btnRmColor.setOnClickListener(v -> {
            Arrays.fill(mConstantColor, 0);
            updateMatrix();
        });
        mBinding.btnSave.setOnClickListener(v -> {
            VideoTemplate template = TemplateSampleManager.getInstance().getCurSelectVideoTemplate();
            if (template != null) {
                VideoFilter filter = template.getFilter();
                if (filter == null) {
                    filter = new VideoFilter();
                    template.setFilter(filter);
                }
                filter.setColorMatrix(buildMatrix().getArray());
                LogU.d(TAG, "save " + filter);
            }
            // Closes even when no template is selected and nothing was saved.
            finish();
        });
        // At the neutral positions (hue 0, saturation 1, lightness 1) the first preview uses the
        // identity matrix.
        updateMatrix();
    }

    private static float parse(String text) {
        try {
            // Trimming first lets surrounding spaces parse; anything else that cannot be parsed
            // gives 0.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private ColorMatrix buildMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        // Maps 0..360 to -180..180 degrees, so progress 270 gives 90.
        float hue = mBinding.barHue.getProgress() - HUE_MAX / 2f;
        // Each postConcat applies after the previous stage, so the order is hue, then saturation,
        // then lightness.
        matrix.postConcat(hueRotate(hue));

        ColorMatrix saturation = new ColorMatrix();
        // Gray forces saturation 0 whatever the bar shows; otherwise progress 150 gives 1.5.
        saturation.setSaturation(mGray ? 0 : mBinding.barSaturation.getProgress() / (SCALE_MAX / 2f));
        matrix.postConcat(saturation);

        // The same factor goes to R, G and B, with alpha kept at 1, so progress 50 halves each
        // channel.
        float lightness = mBinding.barLightness.getProgress() / (SCALE_MAX / 2f);
        ColorMatrix scale = new ColorMatrix();
        scale.setScale(lightness, lightness, lightness, 1);
        matrix.postConcat(scale);

        float[] array = matrix.getArray();
        // Entries 4, 9 and 14 are the translation terms of the R, G and B rows. Adding there after
        // the three stages means the offsets are not scaled by them.
        array[4] += mConstantColor[0];
        array[9] += mConstantColor[1];
        array[14] += mConstantColor[2];
        return matrix;
    }

    /**
     * Turns the hue by degrees around the gray axis, keeping luminance (feColorMatrix hueRotate).
     */
    private static ColorMatrix hueRotate(float degrees) {
        // At 0 degrees cos is 1 and sin is 0, and each row reduces to the matching row of the
        // identity matrix.
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    private void updateMatrix() {
        // The matrix is built from scratch and wrapped in a new filter on every call.
        ColorMatrix matrix = buildMatrix();
        mBinding.imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Prints all 20 entries, row by row, so the saved values can be read off the screen.
        mBinding.textValues.setText(Arrays.toString(matrix.getArray()));
    }
}
