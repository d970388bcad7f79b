/*
 * Shows one camera interval setting (time-lapse video, time-lapse photo or hyperlapse, chosen by
 * the property ID in the arguments) as a scrolling string picker. initView loads the camera's
 * parameter list for the ID, loads the matching label array into the static IntervalListString and
 * fills the picker. A selection is mapped by position to a parameterInSetting value and sent to
 * mValuesChangeListener, while UpdateUIValues moves the picker to match a value reported from
 * outside. IntervalListString is shared by every instance and by the static getText, and each call
 * to initListData can overwrite it.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.ui.view.customview.ScrollPickerView;
import com.sydalix.qoocam.ui.view.customview.StringScrollPicker;

import java.util.ArrayList;
import java.util.Arrays;

public class TimeParameterFragment extends BaseParameterFragment {

    //interval (for time-lapse video)
    private static String[] IntervalListString = Util.getStringArray(R.array.array_timelapse_video);

    private StringScrollPicker mStringScrollPicker = null;

    public TimeParameterFragment() {

    }

    public static BaseParameterFragment newInstance(int IDNum) {
        BaseParameterFragment fragment = new TimeParameterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id_num", IDNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getlayoutResourceId() {
        return R.layout.fragment_scroll_parameter;
    }

    @Override
    protected void initView() {
        mStringScrollPicker = (StringScrollPicker) mView.findViewById(R.id.scroll_parameter_value);
        initData();
        if (mValuesChangeListener != null) {
            mValuesChangeListener.onInitUIValues(mIDNum);
        }
    }

    private void initData() {
        mListParameterInfo = CameraManager.getInstance().getCamera().getParameterListByPropertyId(mIDNum);
        // initListData must run before setData so the picker shows the label array for this ID,
        // not one left behind by another instance or by getText.
        initListData(mIDNum);
        if (IntervalListString != null) {
            mStringScrollPicker.setData(new ArrayList<String>(Arrays.asList(IntervalListString)));
        }
    }

    @Override
    protected void setListener() {
        mStringScrollPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position, boolean formUser) {
                String parameterInSetting = null;
                // The label array and the camera's parameter list are matched by position; a
                // position past the end of the list gives no value, and no change is sent.
                if (position < mListParameterInfo.size()) {
                    parameterInSetting = mListParameterInfo.get(position).parameterInSetting;
                }

                if (mValuesChangeListener != null && parameterInSetting != null) {
                    mValuesChangeListener.onValuesChange(mIDNum, parameterInSetting);
                }
                // Touch on the picker is blocked for 500 ms after every selection; the Handler
                // posts the re-enable on the current thread's looper.
                mStringScrollPicker.setDisallowTouch(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStringScrollPicker.setDisallowTouch(false);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void UpdateUIValues(int ID, String value) {
        if(value == null) {
            return;
        }

        if(ID == mIDNum) {
            int indexByParameterInSetting = getIndexByParameterInSetting(value);
            mStringScrollPicker.setSelectedPositionWithNotify(indexByParameterInSetting, true);
        }
    }

    /**
     * IDs other than the three cases below leave IntervalListString as it was.
     */
    private static void initListData(int iDNum) {
        switch (iDNum) {
            // video interval
            case 49153: {
                IntervalListString = Util.getStringArray(R.array.array_timelapse_video);
                break;
            }
            // photo interval
            case 55302: {
                // The photo label array depends on the camera's support flag, so the number of
                // labels can differ between cameras.
                if (GlobalCameraParameter.getInstance().getSupportFunction().suportNoTimeLapse2S) {
                    IntervalListString = Util.getStringArray(R.array.array_timelapse_photo);
                } else {
                    IntervalListString = Util.getStringArray(R.array.array_timelapse_photo_has_2s);
                }
                break;
            }
            // hyperlapse
            case 55330: {
                IntervalListString = Util.getStringArray(R.array.array_hyperlapse);
                break;
            }
        }
    }

    /**
     * Returns the display label for a stored value. For ID 55330 and a value whose index from
     * CameraParameterUtil is 2, initListData loads the hyperlapse array and its third entry is
     * returned. A null value, any other ID, or an index outside the array gives null.
     */
    public static String getText(int ID, String strValue) {
        String text = null;
        switch (ID) {
            case 55302:
            case 49153:
            case 55330:
                if(strValue == null){
                    break;
                }

                initListData(ID);

                int indexByInSetting = CameraParameterUtil.getIndexByInSetting(ID, strValue);
                if(indexByInSetting >= 0 && indexByInSetting < IntervalListString.length) {
                    text = IntervalListString[indexByInSetting];
                }
            default:
                break;
        }

        return text;
    }
}
