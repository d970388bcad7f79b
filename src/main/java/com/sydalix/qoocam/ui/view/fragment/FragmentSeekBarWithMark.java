/*
 * Shows an EV-style slider with a numeric readout and a reset button, exchanging its value with
 * the host as integer strings through mValuesChangeListener. The bar runs 0–90 with 45 as the
 * middle, and the readout is (progress − 45) / 22 with one decimal. Host values are placed on the
 * bar by UpdateUIValues, while a finished drag or a reset sends progress − 26 back through setEv.
 * getCurEvText turns a host value into readout text with the same mapping as UpdateUIValues.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydalix.common.util.StringUtil;
import com.sydalix.qoocam.R;

import java.util.Locale;

public class FragmentSeekBarWithMark extends BaseParameterFragment {
    private TextView mTextValue = null;

    private SeekBar mSeekBar = null;
    private ImageButton mBtnReset = null;

    private static final int EV_START_VALUE = 38;
    private static final int MAX_SEEK_PROGRESS = 90;
    private static final int SEEK_MIDDLE_POS = 45;


    public FragmentSeekBarWithMark() {
    }

    public static BaseParameterFragment newInstance(int iIDNum) {
        FragmentSeekBarWithMark fragmentSeekBarWithMark = new FragmentSeekBarWithMark();
        Bundle args = new Bundle();
        // The parameter id travels in the arguments under "id_num".
        args.putInt("id_num", iIDNum);
        fragmentSeekBarWithMark.setArguments(args);

        return fragmentSeekBarWithMark;
    }

    @Override
    protected int getlayoutResourceId() {
        return R.layout.fragment_seekbar_parameter;
    }


    @Override
    public void UpdateUIValues(int iParameterID, String valueString) {
        // Any non-null string passes this check; a value that is not an integer is caught and only
        // printed.
        if (valueString instanceof String)  {
            try {
                int value = Integer.parseInt(valueString);
                // The bar is changed on the UI thread, so this method can be called from another
                // thread.
                getActivity().runOnUiThread(() -> {
                    int progress = value;
                    // Zero maps to the middle (45); any other value v maps to v + 26, so 12 gives
                    // 38.
                    if (value != 0) {
                        progress += 26;
                    } else {
                        progress += SEEK_MIDDLE_POS;
                    }
                    mSeekBar.setProgress(progress);
                });
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {
        mTextValue = (TextView)mView.findViewById(R.id.text_value);

        mSeekBar = (SeekBar) mView.findViewById(R.id.seekbar_parameter);
        mSeekBar.setMax(MAX_SEEK_PROGRESS);
        mSeekBar.setProgress(SEEK_MIDDLE_POS);

        mBtnReset = (ImageButton) mView.findViewById(R.id.btn_reset);

        // Matches the middle position, whose readout is 0.0.
        mTextValue.setText("0.0");

        // Lets the host supply the starting value for mIDNum once the views exist.
        if(mValuesChangeListener != null) {
            mValuesChangeListener.onInitUIValues(mIDNum);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void updateParameter() {

    }

    @Override
    protected void setListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 67 shows 1.0 and progress 23 shows -1.0.
                float factValue = (progress - SEEK_MIDDLE_POS) / 22.0f;
                // A small negative value such as -1/22 would print as "-0.0", so it is snapped to
                // 0.
                if (factValue > -0.1f && factValue < 0f) {
                    factValue = 0f;
                }

                mTextValue.setText(String.format(Locale.getDefault(), "%.1f", factValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The host is updated only when the drag ends, not on every step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = mSeekBar.getProgress();
                setEv(progress);
            }
        });

        // Moves the bar to the middle and sends that value at once.
        mBtnReset.setOnClickListener(v -> {
            mSeekBar.setProgress(SEEK_MIDDLE_POS);
            setEv(SEEK_MIDDLE_POS);
        });
    }

    private void setEv(int progress) {
        // For example, progress 60 sends "34" and the middle, 45, sends "19".
        int valueInt = progress - 26;
        if (mValuesChangeListener != null) {
            mValuesChangeListener.onValuesChange(mIDNum, String.valueOf(valueInt));
        }
    }

    /**
     * Returns "0" for null; otherwise "12" maps to 38, then 38 − 45 = −7, and −7 / 22 formats as
     * "-0.3", while "0" lands on the middle and formats as zero.
     */
    public static String getCurEvText(String strGetEv) {
        if (strGetEv == null) {
            return "0";
        }

        int iValue = StringUtil.stringToInt(strGetEv);
        if (iValue != 0) {
            iValue += 26;
        } else {
            iValue += SEEK_MIDDLE_POS;
        }

        iValue -= SEEK_MIDDLE_POS;

        float factValue = (float) iValue / 22.0f;
        if (factValue > -0.1f && factValue < 0f) {
            factValue = 0f;
        }

        strGetEv = String.format(Locale.getDefault(), "%.1f", factValue);

        return strGetEv;
    }
}
