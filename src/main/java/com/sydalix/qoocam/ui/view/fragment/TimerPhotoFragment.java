/*
 * Shows a photo self-timer property as a row of buttons (off, 2 s, 5 s, 10 s, and for property
 * 55332 also 30 s and 60 s), matched by position to the camera's parameter list for the property
 * ID. setListener binds each button to a ClickListener that holds the parameterInSetting at its
 * index, and a click sends that value to mValuesChangeListener. Values reported back arrive
 * through UpdateUIValues, which highlights the button at the value's index. onResume asks the
 * listener for the current values each time the fragment resumes, and the static getText maps a
 * stored value to a string resource ID for display elsewhere.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;

/**
 * Timer photo
 */
public class TimerPhotoFragment extends BaseParameterFragment {

    private static String[] mTimerListString = Util.getStringArray(R.array.array_photo_timer);
    /**
     * Resource IDs in button order; index 0, the off label, is also the fallback that getText
     * returns.
     */
    private static int[] mTimerListResId = new int[]{
            R.string.common_button_close, R.string.common_label_second_2, R.string.common_label_second_5, R.string.common_label_second_10, R.string.common_label_second_30, R.string.common_label_second_60
    };

    private Button mBtnOff = null;
    private Button mBtnTime2s = null;
    private Button mBtnTime5s = null;
    private Button mBtnTime10s = null;
    private Button mBtnTime30s = null;
    private Button mBtnTime60s = null;

    /**
     * The button currently marked selected; UpdateUIValues clears it before choosing the new one.
     */
    private Button mBtnSelected = null;

    public TimerPhotoFragment() {

    }

    public static BaseParameterFragment newInstance(int IDNum) {
        BaseParameterFragment fragment = new TimerPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id_num", IDNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getlayoutResourceId() {
        return R.layout.fragment_timer_photo;
    }

    @Override
    public void UpdateUIValues(int ID, String value) {
        if (value == null) {
            return;
        }

        if (ID == mIDNum) {
            if (mBtnSelected != null) {
                mBtnSelected.setSelected(false);
            }

            // Index n selects the nth button in the order off, 2 s, 5 s, 10 s, 30 s, 60 s. Any
            // other index leaves mBtnSelected unchanged, so the previously chosen button is marked
            // selected again.
            int indexByParameterInSetting = getIndexByParameterInSetting(value);
            switch (indexByParameterInSetting) {
                case 0:
                    mBtnSelected = mBtnOff;
                    break;
                case 1:
                    mBtnSelected = mBtnTime2s;
                    break;
                case 2:
                    mBtnSelected = mBtnTime5s;
                    break;
                case 3:
                    mBtnSelected = mBtnTime10s;
                    break;
                case 4:
                    mBtnSelected = mBtnTime30s;
                    break;
                case 5:
                    mBtnSelected = mBtnTime60s;
                    break;
                default:
                    break;
            }

            if (mBtnSelected != null) {
                mBtnSelected.setSelected(true);
            }
        }
    }

    @Override
    protected void initView() {
        mBtnOff = (Button) mView.findViewById(R.id.btn_timer_off);
        mBtnTime2s = (Button) mView.findViewById(R.id.btn_timer_2s);
        mBtnTime5s = (Button) mView.findViewById(R.id.btn_timer_5s);
        mBtnTime10s = (Button) mView.findViewById(R.id.btn_timer_10s);
        mBtnTime30s = (Button) mView.findViewById(R.id.btn_timer_30s);
        mBtnTime60s = (Button) mView.findViewById(R.id.btn_timer_60s);
        // this property also offers the 30s and 60s timers
        if (mIDNum == 55332) {
            mBtnTime30s.setVisibility(View.VISIBLE);
            mBtnTime60s.setVisibility(View.VISIBLE);
        }
        // mListParameterInfo is loaded here, so initView must run before setListener, which
        // indexes into it.
        initData();
    }

    private void initData() {
        mListParameterInfo = CameraManager.getInstance().getCamera().getParameterListByPropertyId(mIDNum);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mValuesChangeListener != null) {
            mValuesChangeListener.onInitUIValues(mIDNum);
        }
    }

    @Override
    protected void setListener() {
        // Property 20498 binds only the first four buttons and needs at least four list entries.
        // Every other ID reads indexes 0 to 5, so a shorter list throws IndexOutOfBoundsException.
        if (mIDNum == 20498) {
            mBtnOff.setOnClickListener(new ClickListener(mListParameterInfo.get(0).parameterInSetting));
            mBtnTime2s.setOnClickListener(new ClickListener(mListParameterInfo.get(1).parameterInSetting));
            mBtnTime5s.setOnClickListener(new ClickListener(mListParameterInfo.get(2).parameterInSetting));
            mBtnTime10s.setOnClickListener(new ClickListener(mListParameterInfo.get(3).parameterInSetting));
        } else {
            mBtnOff.setOnClickListener(new ClickListener(mListParameterInfo.get(0).parameterInSetting));
            mBtnTime2s.setOnClickListener(new ClickListener(mListParameterInfo.get(1).parameterInSetting));
            mBtnTime5s.setOnClickListener(new ClickListener(mListParameterInfo.get(2).parameterInSetting));
            mBtnTime10s.setOnClickListener(new ClickListener(mListParameterInfo.get(3).parameterInSetting));
            mBtnTime30s.setOnClickListener(new ClickListener(mListParameterInfo.get(4).parameterInSetting));
            mBtnTime60s.setOnClickListener(new ClickListener(mListParameterInfo.get(5).parameterInSetting));
        }
    }

    /**
     * Returns a string resource ID, not text. For ID 20498 and a value at index 3 it gives the
     * 10-second label. An unknown ID, or an index outside the timer string array, gives the off
     * label.
     */
    public static int getText(int ID, String strValue) {
        int text = mTimerListResId[0];
        switch (ID) {
            case 20498:
            case 55332:
                int indexByInSetting = CameraParameterUtil.getIndexByInSetting(ID, strValue);
                if (indexByInSetting >= 0 && indexByInSetting < mTimerListString.length) {
                    text = mTimerListResId[indexByInSetting];
                }
            default:
                break;
        }
        return text;
    }

    /**
     * Parses the value as hexadecimal, so "1E" gives 30; null, empty or unparsable input gives 0,
     * after the stack trace is printed for a parse failure.
     */
    private static int getInt16Value(String strValue) {
        if (strValue != null && !strValue.isEmpty()) {
            try {
                return Integer.parseInt(strValue, 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Works like getInt16Value but in base 10, so "12" gives 12 and bad input gives 0.
     */
    private static int getIntValueOnStrValue(String strValue) {
        if (strValue != null && !strValue.isEmpty()) {
            try {
                return Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    class ClickListener implements View.OnClickListener {

        /**
         * Captured when setListener runs; a null value makes the click send nothing.
         */
        String msgValue;

        ClickListener(String msg) {
            msgValue = msg;
        }

        @Override
        public void onClick(View v) {
            if (mValuesChangeListener != null && msgValue != null) {
                mValuesChangeListener.onValuesChange(mIDNum, msgValue);
            }
        }
    }

}
