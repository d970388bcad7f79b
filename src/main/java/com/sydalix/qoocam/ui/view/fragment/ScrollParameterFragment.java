/*
 * Shows a scrolling string picker for property 55323 (the list in mStrISO) or 55322 (the list
 * returned by initEXPTime). It sends the setting value of the user's pick to mValuesChangeListener
 * and scrolls to a value on UpdateUIValues. initView loads the property's parameter list, fills
 * the picker, notifies the listener, then replays the last setFPSRange arguments. setFPSRange
 * rebuilds the 55322 list and clamps the requested index into range.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.customview.ScrollPickerView;
import com.sydalix.qoocam.ui.view.customview.StringScrollPicker;

import java.util.ArrayList;
import java.util.Arrays;

public class ScrollParameterFragment extends BaseParameterFragment {
    /**
     * A static default list. initData overwrites it for 55323 with the camera's preview strings,
     * and being static, that replacement is shared by every instance.
     */
    private static String[] mStrISO = {
            "100",
            "200",
            "400",
            "800",
            "1600",
            "3200"
    };
    private StringScrollPicker mStringScrollPicker = null;
    private int mUIMode = 0;
    /**
     * mUIMode, mFPS and mIndex keep the last setFPSRange arguments, so initView can replay them
     * once the picker exists.
     */
    private String mFPS = "30fps_4k";
    private int mIndex = 0;

    public static BaseParameterFragment newInstance(int IDNum) {
        BaseParameterFragment fragment = new ScrollParameterFragment();
        Bundle args = new Bundle();
        args.putInt("id_num", IDNum);
        fragment.setArguments(args);
        return fragment;
    }
    protected int getlayoutResourceId(){
        return R.layout.fragment_scroll_parameter;
    }
    protected void initView() {
        mStringScrollPicker = (StringScrollPicker)mView.findViewById(R.id.scroll_parameter_value);
        initData();
        String[] arFPS = null;
        switch (mIDNum) {
            case 55323:
                arFPS = mStrISO;
                break;
            case 55322:
                arFPS = initEXPTime();
                break;
        }
        if (arFPS != null) {
            mStringScrollPicker.setData(new ArrayList(Arrays.asList(arFPS)));
        }
        if (mValuesChangeListener != null){
            mValuesChangeListener.onInitUIValues(mIDNum);
        }

        setFPSRange(mIDNum, mUIMode, mFPS, mIndex);
    }

    private void initData() {
        mListParameterInfo = CameraManager.getInstance().getCamera().getParameterListByPropertyId(mIDNum);
        // For 55323, mStrISO is overwritten whenever the parameter list exists, even if the
        // preview list comes back null; in that case the picker is left unfilled.
        if (mListParameterInfo != null && mIDNum == 55323) {
            mStrISO = getListParameterInPreview();
        }
    }
    protected void setListener() {
        mStringScrollPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position, boolean fromUser) {
                if (fromUser) {
                    // Position indexes mListParameterInfo directly, so the picker rows must follow
                    // that list's order.
                    String str = mListParameterInfo != null
                            ? mListParameterInfo.get(position).parameterInSetting : null;
                    if (mValuesChangeListener != null && str != null) {
                        mValuesChangeListener.onValuesChange(mIDNum, str);
                    }
                    // Touch is blocked for 500 ms after a user pick, then re-enabled through a
                    // Handler bound to the current thread's looper.
                    mStringScrollPicker.setDisallowTouch(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStringScrollPicker.setDisallowTouch(false);
                        }
                    }, 500);
                }
            }
        });

    }

    @Override
    public void UpdateUIValues(int ID, String strValue) {
        if (strValue != null && ID == mIDNum) {
            int position = 0;
            position = getIndexByParameterInSetting(strValue);
            // Scrolls to the matching index and requests a notification, but the listener acts
            // only when fromUser is true.
            mStringScrollPicker.setSelectedPositionWithNotify(position, true);
        }
    }

    private String[] initEXPTime() {
        return getListParameterInPreview();
    }

    public String setFPSRange(int ID, int mode, String fps, int index) {
        mUIMode = mode;
        mFPS = fps;
        mIndex = index;
        // The list is rebuilt only for 55322, and only when this fragment shows that property. In
        // every other case the arguments are just stored and "" is returned.
        if (fps != null && ID == 55322 && ID == mIDNum) {
            String arFPS[] = initEXPTime();
            if (arFPS != null) {
                mStringScrollPicker.setData(new ArrayList(Arrays.asList(arFPS)));
                // Example: with 5 entries and index 7, the index becomes 4 and arFPS[4] is
                // returned; an index of -1 becomes 0.
                if (index >= arFPS.length) {
                    index = arFPS.length - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                mStringScrollPicker.setSelectedPositionWithNotify(index, true);
                return arFPS[index];
            }
        }
        return "";
    }
}
