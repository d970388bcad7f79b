/*
 * Shows a picker of up to three buttons (auto, manual and sport slots) for the camera property
 * mIDNum, with labels and icons chosen by property id and camera type. The value of each button
 * comes from the camera's parameter list for that property, in list order. A click sends a value
 * string through mValuesChangeListener, and UpdateUIValues maps incoming values back to a selected
 * button by prefix match. Property 55324 gets extra sport-mode handling through
 * GlobalCameraParameter. On camera type 261 the sport slot instead stands for property 55324 while
 * the other two buttons carry mIDNum. initView fills mListParameterInfo through initData, and
 * setListener and UpdateUIValues both index into that list, so initView has to run first.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;

import java.util.List;

/**
 * @Description :自定义参数选择按钮
 */
public class ButtonParameterFragment extends BaseParameterFragment {

    private Button mBtnAuto = null;
    private Button mBtnManual = null;
    private Button mBtnSport = null;
    private List<ItemParameterInfo> mListParameterInfo = null;

    public static BaseParameterFragment newInstance(int IDNum) {
        BaseParameterFragment fragment = new ButtonParameterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id_num", IDNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getlayoutResourceId() {
        return R.layout.fragment_button_parameter;
    }

    @Override
    protected void initView() {
        mBtnAuto = (Button) mView.findViewById(R.id.btn_auto);
        mBtnManual = (Button) mView.findViewById(R.id.btn_manual);
        mBtnSport = (Button)mView.findViewById(R.id.btn_sport);

        // For properties 55329 and 55333 the first two buttons get new icons and labels.
        // Otherwise, on camera type 261, the sport slot takes the auto label, and the other two
        // labels are cleared for initData to fill from the parameter list.
        if (mIDNum == 55329){
            mBtnAuto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_btn_jpg,0,0,0);
            mBtnAuto.setText(R.string.camera_param_label_jpg);
            mBtnManual.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_btn_jpg_dng,0,0,0);
            mBtnManual.setText(R.string.camera_param_label_jpg_dng);
        }
        else if (mIDNum == 55333){
            mBtnAuto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_btn_dng8,0,0,0);
            mBtnAuto.setText(R.string.camera_mode_label_dng8);
            mBtnManual.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_btn_fastdng8,0,0,0);
            mBtnManual.setText(R.string.camera_setting_parameter_dng_fast);
        }
        else if (CameraManager.getInstance().getCameraType() == 261){
            mBtnSport.setText(getString(R.string.camera_param_label_auto));
            mBtnAuto.setText("");
            mBtnManual.setText("");
        }
        // For 55324 the sport button is made visible only when sport mode is supported; otherwise
        // its layout visibility is left as it is. On type 261 it is always shown, and in every
        // other case it is hidden.
        if (mIDNum == 55324) {
            if(GlobalCameraParameter.getInstance().getSupportFunction().supportSportMode)
                mBtnSport.setVisibility(View.VISIBLE);
        }else if (CameraManager.getInstance().getCameraType() == 261){
            mBtnSport.setVisibility(View.VISIBLE);
        }else{
            mBtnSport.setVisibility(View.GONE);
        }
        
        // On type 261 the first request is for 55324, not mIDNum. UpdateUIValues then asks for
        // mIDNum only when 55324 is not "0", so a selected sport slot is not overwritten.
        if(mValuesChangeListener != null) {
            if (CameraManager.getInstance().getCameraType() == 261){
                mValuesChangeListener.onInitUIValues(55324);
            }else{
                mValuesChangeListener.onInitUIValues(mIDNum);
            }
        }
        
        initData();
    }

    private void initData(){
        // List order fixes the buttons: entry 0 is auto, entry 1 is manual and entry 2 is sport.
        mListParameterInfo = CameraManager.getInstance().getCamera().getParameterListByPropertyId(mIDNum);
        // On type 261 the first two buttons show the preview strings of entries 0 and 1. The size
        // check leaves the labels cleared when the list has fewer than two entries.
        if(CameraManager.getInstance().getCameraType() == 261
                && mListParameterInfo.size() >= 2){
            mBtnAuto.setText(mListParameterInfo.get(0).uiStringInPreview);
            mBtnManual.setText(mListParameterInfo.get(1).uiStringInPreview);
        }
    }

    @Override
    protected void setListener() {
        //设置item点击监听器
        mBtnAuto.setOnClickListener(new ClickListener(mListParameterInfo.get(0).parameterInSetting));
        mBtnManual.setOnClickListener(new ClickListener(mListParameterInfo.get(1).parameterInSetting));
        // For 55324 a sport listener is attached only when sport mode is supported and a third
        // entry exists. On type 261 the tag 55324 makes ClickListener send "0" to property 55324
        // instead of to mIDNum.
        if (mIDNum == 55324) {
            if (GlobalCameraParameter.getInstance().getSupportFunction().supportSportMode &&
                    mListParameterInfo.size() > 2)
                mBtnSport.setOnClickListener(new ClickListener(mListParameterInfo.get(2).parameterInSetting));
        }else if (CameraManager.getInstance().getCameraType() == 261){
            mBtnSport.setTag(Integer.valueOf(55324));
            mBtnSport.setOnClickListener(new ClickListener("0"));
        }
    }

    /**
     * 更新当前参数fragment item的UI
     *
     *
     * @param ID
     *            当前正在更新的参数ID
     * @param valus
     *            当前值
     */
    @Override
    public void UpdateUIValues(int ID, String valus) {
        // On type 261, a value of "0" for 55324 selects the sport slot, and any other 55324 value
        // triggers a request for mIDNum so auto or manual is drawn instead. Values for mIDNum
        // select by prefix, and a value matching neither entry leaves the selection unchanged. The
        // return keeps the general rules below from running.
        if (CameraManager.getInstance().getCameraType() == 261){
            if (ID == 55324){
                if (valus != null && valus.equals("0")){
                    mBtnAuto.setSelected(false);
                    mBtnManual.setSelected(false);
                    mBtnSport.setSelected(true);
                }else{
                    if(mValuesChangeListener != null)
                        mValuesChangeListener.onInitUIValues(mIDNum);
                }
            }else if( ID == mIDNum && valus != null){
                // The match is by prefix and entry 0 is tested first. If entry 0's setting is "A",
                // then both "A" and "AB" select auto.
                if (valus.startsWith(mListParameterInfo.get(0).parameterInSetting)){
                    mBtnAuto.setSelected(true);
                    mBtnManual.setSelected(false);
                    mBtnSport.setSelected(false);
                }else if(valus.startsWith(mListParameterInfo.get(1).parameterInSetting)){
                    mBtnAuto.setSelected(false);
                    mBtnManual.setSelected(true);
                    mBtnSport.setSelected(false);
                }
            }
            return;
        }
        if (valus == null || ID != mIDNum)
            return;
        
        if(mIDNum == 55324) {
            // While the sport-mode flag is set on camera type 258, the sport button is shown as
            // selected whatever value arrives.
            if(GlobalCameraParameter.getInstance().isSportMode() && CameraManager.getInstance().getCameraType() == 258){
                mBtnAuto.setSelected(false);
                mBtnManual.setSelected(false);
                mBtnSport.setSelected(true);
            }else {
                if (valus.startsWith(mListParameterInfo.get(0).parameterInSetting)) {
                    mBtnAuto.setSelected(true);
                    mBtnManual.setSelected(false);
                    mBtnSport.setSelected(false);
                } else if (valus.startsWith(mListParameterInfo.get(1).parameterInSetting)) {
                    mBtnSport.setSelected(false);
                    mBtnAuto.setSelected(false);
                    mBtnManual.setSelected(true);
                } else {
                    mBtnAuto.setSelected(false);
                    mBtnManual.setSelected(false);
                    mBtnSport.setSelected(true);
                }
            }
        }else {
            // For any other property, every value that does not start with entry 0's setting
            // selects manual.
            if (valus.startsWith(mListParameterInfo.get(0).parameterInSetting)) {
                mBtnAuto.setSelected(true);
                mBtnManual.setSelected(false);
            } else {
                mBtnAuto.setSelected(false);
                mBtnManual.setSelected(true);
            }
        }
    }

    class ClickListener implements View.OnClickListener{
        String msgValue;
        ClickListener(String msg){
           this.msgValue = msg;
        }
        @Override
        public void onClick(View view) {
            // Clears the pressed button's own selection; the final selection is set later by
            // UpdateUIValues when the new value comes back.
            view.setSelected(false);
            if(mIDNum == 55324) {
                if (mValuesChangeListener != null && msgValue != null) {
                    // "Sport" turns sport mode on only if it is off. Type 258 then sends "Sport"
                    // to property 4369, and other types send "2" to mIDNum. If sport mode is
                    // already on, nothing is sent.
                    if (msgValue.equals("Sport")) {
                        if (!GlobalCameraParameter.getInstance().isSportMode()) {
                            GlobalCameraParameter.getInstance().openSportMode();
                            if (CameraManager.getInstance().getCameraType() == 258)
                                mValuesChangeListener.onValuesChange(4369, msgValue);
                            else
                                mValuesChangeListener.onValuesChange(mIDNum, "2");
                        }
                    } else {
                        // On type 258 any non-sport value first turns sport mode off. This clears
                        // the flag that UpdateUIValues checks before the new value arrives.
                        if (CameraManager.getInstance().getCameraType() == 258) {
                            if (GlobalCameraParameter.getInstance().isSportMode()) {
                                GlobalCameraParameter.getInstance().colseSportMode();
                            }
                        }
                        mValuesChangeListener.onValuesChange(mIDNum, msgValue);
                    }
                }
            }else {
                if (mValuesChangeListener != null && msgValue != null) {
                    // An Integer tag sends the value to that property instead of mIDNum; the
                    // type-261 sport slot uses this to target 55324.
                    Object id = view.getTag();
                    if(id instanceof Integer) {
                        mValuesChangeListener.onValuesChange(((Integer) id).intValue(), msgValue);
                    }else{
                        mValuesChangeListener.onValuesChange(mIDNum, msgValue);
                    }
                }
            }
        }
    }
}
