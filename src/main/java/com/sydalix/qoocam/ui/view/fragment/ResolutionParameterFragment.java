/*
 * Offers one button per resolution and frame-rate combination for a camera property and reports
 * the user's pick through mValuesChangeListener. initView finds the buttons, notifies the
 * listener, and disables some buttons depending on sport mode and camera type. initData then shows
 * and binds only the combinations the camera's parameter list offers. UpdateUIValues highlights
 * the button that matches a value. For property 54789, the static helpers map preview strings to
 * drawable, label or text resources. For other ids, null values or unknown strings, they return 0
 * or "".
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sydalix.base.KdBaseApp;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;

public class ResolutionParameterFragment extends BaseParameterFragment {
    private Button mBtn4k_30fps = null;
    private Button mBtn4k_60fps = null;
    private Button mBtn2k_100fps = null;
    private Button mBtn2k_120fps = null;
    private Button mBtn8k_30fps = null;
    private Button mBtn4k_120fps = null;
    /**
     * The button currently highlighted, or null; UpdateUIValues clears it before choosing a new
     * one, so at most one button is highlighted at a time.
     */
    private Button mBtnSelected = null;
    /**
     * The property id travels in the arguments bundle under "id_num", so it survives fragment
     * recreation.
     */
    public static BaseParameterFragment newInstance(int IDNum) {
        BaseParameterFragment fragment = new ResolutionParameterFragment();
        Bundle args = new Bundle();
        args.putInt("id_num", IDNum);
        fragment.setArguments(args);
        return fragment;
    }

    protected int getlayoutResourceId(){
        return R.layout.fragment_resolution_parameter;
    }

    protected void initView() {
        mBtn4k_30fps = (Button)mView.findViewById(R.id.btn_4k_30);
        mBtn4k_60fps = (Button)mView.findViewById(R.id.btn_4k_60);
        mBtn2k_100fps = (Button)mView.findViewById(R.id.btn_2k_100);
        mBtn2k_120fps = (Button)mView.findViewById(R.id.btn_2k_120);
        mBtn8k_30fps = (Button)mView.findViewById(R.id.btn_8k_30);
        mBtn4k_120fps = (Button)mView.findViewById(R.id.btn_4k_120);
        // The listener is notified with this property id before initData has bound any click
        // listeners.
        if (mValuesChangeListener != null){
            mValuesChangeListener.onInitUIValues(mIDNum);
        }
        // In sport mode on camera type 258, both 2K buttons are disabled. Otherwise the 4K 120
        // button is disabled only in unicorn sport mode and enabled in every other case. The 2K
        // buttons are never re-enabled here.
        if (GlobalCameraParameter.getInstance().isSportMode() && CameraManager.getInstance().getCameraType() == 258){
            mBtn2k_100fps.setEnabled(false);
            mBtn2k_120fps.setEnabled(false);
        } else if (GlobalCameraParameter.getInstance().isUnicornSportMode()){
            mBtn4k_120fps.setEnabled(false);
        } else {
            mBtn4k_120fps.setEnabled(true);
        }
        initData();
    }

    @Override
    protected void setListener() {

    }

    private void initData() {
        // Index i in the preview strings is used with entry i of mListParameterInfo, so both lists
        // must share one order. Example: for preview strings ["30fps_4k", "120fps_2k"], the 2K 120
        // button sends the setting value of entry 1.
        mListParameterInfo = CameraManager.getInstance().getCamera().getParameterListByPropertyId(mIDNum);
        String[] arParameters = getListParameterInPreview();
        if (arParameters != null) {
            for (int i = 0; i < arParameters.length; i++) {
                // A string matching no case leaves its button at its layout visibility with no
                // click listener.
                switch (arParameters[i]) {
                    case "30fps":
                    case "30fps_4k":
                        mBtn4k_30fps.setVisibility(View.VISIBLE);
                        mBtn4k_30fps.setOnClickListener(new ClickListener(mListParameterInfo.get(i).parameterInSetting));
                        break;
                    case "60fps":
                    case "60fps_4k":
                        mBtn4k_60fps.setVisibility(View.VISIBLE);
                        mBtn4k_60fps.setOnClickListener(new ClickListener(mListParameterInfo.get(i).parameterInSetting));
                        break;
                    case "100fps_2k":
                        mBtn2k_100fps.setVisibility(View.VISIBLE);
                        mBtn2k_100fps.setOnClickListener(new ClickListener(mListParameterInfo.get(i).parameterInSetting));
                        break;
                    case "120fps_2k":
                        mBtn2k_120fps.setVisibility(View.VISIBLE);
                        mBtn2k_120fps.setOnClickListener(new ClickListener(mListParameterInfo.get(i).parameterInSetting));
                        break;
                    case "120fps_4k":
                        mBtn4k_120fps.setVisibility(View.VISIBLE);
                        mBtn4k_120fps.setOnClickListener(new ClickListener(mListParameterInfo.get(i).parameterInSetting));
                        break;
                    case "30fps_8k":
                        mBtn8k_30fps.setVisibility(View.VISIBLE);
                        mBtn8k_30fps.setOnClickListener(new ClickListener(mListParameterInfo.get(i).parameterInSetting));
                        break;
                }
            }
        }
    }

    @Override
    public void UpdateUIValues(int ID, String strValue) {
        // Updates for other properties, or with a null value, are ignored without changing the
        // current highlight.
        if (strValue == null || ID != mIDNum) {
            return;
        }
        if (mBtnSelected != null) {
            mBtnSelected.setSelected(false);
            mBtnSelected = null;
        }
        // The setting value is first converted back to its preview string. If that conversion
        // gives null or an unknown string, no button stays highlighted, because the previous one
        // was already cleared.
        String uiStringInPreview = CameraParameterUtil.getUiStringInPreview(mIDNum, strValue);
        if (uiStringInPreview != null) {
            switch (uiStringInPreview) {
                case "30fps":
                case "30fps_4k":
                    mBtnSelected = mBtn4k_30fps;
                    break;
                case "60fps":
                case "60fps_4k":
                    mBtnSelected = mBtn4k_60fps;
                    break;
                case "100fps_2k":
                    mBtnSelected = mBtn2k_100fps;
                    break;
                case "120fps_2k":
                    mBtnSelected = mBtn2k_120fps;
                    break;
                case "120fps_4k":
                    mBtnSelected = mBtn4k_120fps;
                    break;
                case "30fps_8k":
                    mBtnSelected = mBtn8k_30fps;
                    break;
            }
        }
        if (mBtnSelected != null) {
            mBtnSelected.setSelected(true);
        }
    }

    /**
     * Example: getImageID(54789, "60fps_4k") returns selector_btn_4k. The suffixless "30fps" and
     * "60fps" name no resolution, so they return 0.
     */
    public static int getImageID(int ID, String strValue) {
        int retValue = 0;
        if (ID != 54789 || strValue == null) {
            return retValue;
        }

        if (strValue != null) {
            switch (strValue) {
                case "30fps_4k":
                case "60fps_4k":
                case "120fps_4k":
                    retValue = R.drawable.selector_btn_4k;
                    break;
                case "100fps_2k":
                case "120fps_2k":
                    retValue = R.drawable.selector_btn_2k;
                    break;
                case "30fps_8k":
                    retValue = R.drawable.selector_btn_8k;
                    break;
            }
        }
        return retValue;
    }

    /**
     * Unlike getImageID, the suffixless "30fps" and "60fps" still map here, because only the frame
     * rate is named. Example: "30fps_8k" gives parameter_fps_30.
     */
    public static int getTextID(int ID, String strValue) {
        int retValue = 0;
        if (ID != 54789 || strValue == null) {
            return retValue;
        }

        switch (strValue) {
            case "30fps":
            case "30fps_4k":
            case "30fps_8k":
                retValue = R.string.parameter_fps_30;
                break;
            case "60fps":
            case "60fps_4k":
                retValue = R.string.parameter_fps_60;
                break;
            case "100fps_2k":
                retValue = R.string.parameter_fps_100;
                break;
            case "120fps_2k":
            case "120fps_4k":
                retValue = R.string.parameter_fps_120;
                break;
        }
        return retValue;
    }

    /**
     * Uses the same grouping as getTextID but resolves camera_parameter_* strings through the
     * application resources; an unmatched value returns "" rather than looking up id 0.
     */
    public static String getFps(int ID, final String strValue) {
        int retValue = 0;
        if (ID != 54789 || strValue == null) {
            return "";
        }

        switch (strValue) {
            case "30fps":
            case "30fps_4k":
            case "30fps_8k":
                retValue = R.string.camera_parameter_fps_30;
                break;
            case "60fps":
            case "60fps_4k":
                retValue = R.string.camera_parameter_fps_60;
                break;
            case "100fps_2k":
                retValue = R.string.camera_parameter_fps_100;
                break;
            case "120fps_2k":
            case "120fps_4k":
                retValue = R.string.camera_parameter_fps_120;
                break;
        }
        if (retValue == 0) {
            return "";
        }
        return KdBaseApp.instance.getResources().getString(retValue);
    }

    /**
     * Only values with a resolution suffix produce text. Example: "100fps_2k" gives the 2K label,
     * while "30fps" gives "".
     */
    public static String getResolution(int ID, final String strValue) {
        int retValue = 0;
        if (ID != 54789 || strValue == null) {
            return "";
        }

        if (strValue != null) {
            switch (strValue) {
                case "30fps_4k":
                case "60fps_4k":
                case "120fps_4k":
                    retValue = R.string.camera_parameter_resolution_4k;
                    break;
                case "100fps_2k":
                case "120fps_2k":
                    retValue = R.string.camera_parameter_resolution_2k;
                    break;

                case "30fps_8k":
                    retValue = R.string.camera_parameter_resolution_8k;
                    break;
            }
        }
        if (retValue == 0) {
            return "";
        }
        return KdBaseApp.instance.getResources().getString(retValue);
    }

    /**
     * Holds the setting value bound to one button in initData; a null value makes the click a
     * no-op apart from clearing the highlight.
     */
    class ClickListener implements View.OnClickListener {
        String msgValue;
        ClickListener(String msg) {
            msgValue = msg;
        }

        @Override
        public void onClick(View v) {
            // The clicked button is unhighlighted at once; its highlight returns only when
            // UpdateUIValues runs with the new value.
            v.setSelected(false);
            if (mValuesChangeListener != null && msgValue != null) {
                mValuesChangeListener.onValuesChange(mIDNum, msgValue);
            }
        }
    }
}
