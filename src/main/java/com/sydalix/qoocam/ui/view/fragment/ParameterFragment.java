/*
 * Shows a row of camera-parameter buttons and opens a child editor below them for the button that
 * is tapped. The pager number decides which buttons are visible and which property IDs setMode
 * asks the OnUIChangedListener to fetch. Values from the camera come back through upDateUI, which
 * rewrites button text, icons and visibility and passes each value on to the open child editor.
 * Child editors report edits through mValuesChangeListener. mBtnSelceted, mChildParameterFragment,
 * mResolutionStrValue and mShutterStrValue are shared by these paths, and mFragmentLoaded keeps
 * view work from running before onCreateView or after onDestroyView.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.view.viewutil.DrawableUtil;

public class ParameterFragment extends Fragment {

    /**
     * Argument keys written by newInstance; onCreate reads back only the pager number.
     */
    private static final String PAGER_NUM = "pager_num";
    private static final String EXP_MODE = "exp_manual";
    private static final String WB_MODE = "wb_manual";
    /**
     * Highest shutter index, as returned by CameraParameterUtil.getIndexByInSetting, that
     * checkShutterOverRange allows for each frame-rate group of resolutions; a larger index is
     * clamped down to the limit.
     */
    private static final int FPS30 = 23;
    private static final int FPS60 = 20;
    private static final int FPS100 = 18;
    private static final int FPS120 = 17;

    private View mView;
    /**
     * Page selector used by selectDisplayUI, setMode and changeShutterSupportList; the code
     * handles pages 0 to 7.
     */
    private int mPagerNum =0;
    /**
     * Last resolution string taken from upDateUI for ID 54789. It starts at "30fps_4k" so that
     * checkShutterOverRange and changeShutterSupportList have a value before the camera reports
     * one.
     */
    private String mResolutionStrValue = "30fps_4k";
    /**
     * Raw camera value of the shutter, stored by upDateUI for IDs 55322 and 55339;
     * checkShutterOverRange returns early while it is still null.
     */
    private String mShutterStrValue = null;

    private Button mBtnExposureMode =null;
    private Button mBtnExposureValue =null;
    private Button mBtnISOValue =null;
    private Button mBtnShutterValue =null;

    private Button mBtnWBMode =null;
    private Button mBtnColorTemperatureValue =null;
    private Button mBtnToneValue =null;

    private Button mBtnResolution =null;
    private Button mBtnTimeLapseTime =null;
    private Button mBtnTimeLapseVideoTime =null;
    private Button mBtnHyperlapse =null;
    private Button mBtnDngJpg =null;
    private Button mBtnDngMode =null;
    private Button mBtnTimer =null;
    private Button mBtnDng8Timer =null;
    private Button mBtnFocusType;
    private Button mBtnFileFormat;
    /**
     * Button whose child editor is open, or null. At most one button is selected, and every close
     * path clears its selected state and sets this back to null.
     */
    private Button mBtnSelceted =null;
    private ImageView mImgAngleLine =null;

    private ParameterFragmentFacrory mParameterFragmentFacrory =null;
    private BaseParameterFragment.ValuesChangeListener mValuesChangeListener =null;
    /**
     * Editor most recently taken from the factory by replaceFragment; removeFragment detaches it
     * but keeps the reference, so upDateUI checks isVisible before forwarding values.
     */
    private BaseParameterFragment mChildParameterFragment =null;
    private ScrollParameterFragment mEXPTimeFragment =null;
    /**
     * True only between onCreateView and onDestroyView, while the button views exist.
     */
    private boolean mFragmentLoaded = false;
    private boolean mDataloaded = false;

    /**
     * Stored so that onCreateView can apply a value that was set before the view existed.
     */
    private boolean mOnlyFocusClick = false;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment; it is used for delayed re-reads of camera values.
     */
    private Handler mHandler = new Handler();

    /**
     * onInitUI is called with property IDs whose values the fragment wants shown. onUIChanged is
     * called with one ID and a new value, as when checkShutterOverRange clamps the shutter.
     */
    public interface OnUIChangedListener {
        void onInitUI(int... ID);
        void onUIChanged(int ID, String value);
    }

    public static ParameterFragment newInstance(int PagerNum, boolean exp, boolean wb) {
        ParameterFragment fragment = new ParameterFragment();
        Bundle args = new Bundle();
        args.putInt(PAGER_NUM, PagerNum);
        args.putBoolean(EXP_MODE, exp);
        args.putBoolean(WB_MODE, wb);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPagerNum = getArguments().getInt(PAGER_NUM, 0);
        }
        // One factory per fragment instance; replaceFragment and checkShutterOverRange take their
        // child fragments from it.
        mParameterFragmentFacrory=new ParameterFragmentFacrory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here. initView must find the buttons before selectDisplayUI and
        // setListener use them, and setListener builds mValuesChangeListener, which
        // replaceFragment later hands to the children.
        mView = inflater.inflate(R.layout.parameter, container, false);
        initView();
        selectDisplayUI();
        setListener();
        // restore state when destroyed.
        mFragmentLoaded = true;
        // mFragmentLoaded is already true at this point, so setMode refreshes visibility and
        // requests values. It does more than update the shutter list.
        setMode(mPagerNum);
        setOnlyFocusClick(mOnlyFocusClick);
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the flags keeps later setMode or setOnlyFocusClick calls from touching views of
        // the layout that was torn down.
        mFragmentLoaded = false;
        mDataloaded = false;
        super.onDestroyView();
    }

    /**
     * Looks up the editor for the tapped ID in the factory. A null result does nothing. The
     * listener is attached only when the child has none yet, so a child that already has one keeps
     * it. The transaction is tagged with the ID as a string, and commitAllowingStateLoss lets it
     * run even after the host state has been saved.
     */
    private void replaceFragment(int ID) {
        mChildParameterFragment= mParameterFragmentFacrory.getFragmentFromID(ID);
        if(mChildParameterFragment!=null){
            //默认值直接进行set
            if(mChildParameterFragment.getListener()==null){
                mChildParameterFragment.setListener(mValuesChangeListener);
            }
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.parameter_child_fragment,mChildParameterFragment,""+ID)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Removes the current editor only if it is still added, so repeated close calls are harmless.
     * The field itself is not cleared.
     */
    private void removeFragment(){
        if(mChildParameterFragment!=null&&mChildParameterFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(mChildParameterFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void initView() {
        LogU.d("dev","parameterFragment: initView");
        mBtnExposureMode= mView.findViewById(R.id.btn_exposure_mode);
        mBtnExposureValue= mView.findViewById(R.id.btn_exposure_value);
        mBtnISOValue= mView.findViewById(R.id.btn_iso);
        mBtnShutterValue= mView.findViewById(R.id.btn_shutter);

        mBtnWBMode= mView.findViewById(R.id.btn_white_balance);
        mBtnColorTemperatureValue= mView.findViewById(R.id.btn_color_temperature);
        mBtnToneValue= mView.findViewById(R.id.btn_tone);

        mBtnResolution= mView.findViewById(R.id.btn_resolution);
        mBtnTimeLapseTime= mView.findViewById(R.id.btn_timelapse_time);
        mBtnTimeLapseVideoTime = mView.findViewById(R.id.btn_video_timelapse_time);
        mBtnHyperlapse= mView.findViewById(R.id.btn_hyper_timelapse_time);

        mBtnDngJpg= mView.findViewById(R.id.btn_dng_jpg);
        mBtnDngMode= mView.findViewById(R.id.btn_dng_mode);
        mBtnTimer= mView.findViewById(R.id.btn_timer_photo);
        mBtnDng8Timer = mView.findViewById(R.id.btn_timer_dng8);

        mImgAngleLine=mView.findViewById(R.id.img_angle_line);
        mBtnFocusType=mView.findViewById(R.id.btn_focus_type);
        mBtnFileFormat = mView.findViewById(R.id.btn_file_format);

        // The focus button starts disabled; setOnlyFocusClick enables it once the view is loaded.
        mBtnFocusType.setEnabled(false);
    }

    /**
     * Camera types 260 and 261 each get a fixed layout, and the pager number is ignored for them.
     * For all other types the page picks the buttons. Only the buttons named in a branch are
     * changed, and every other button keeps its layout default or its earlier state.
     */
    private void selectDisplayUI() {
        if(CameraManager.getInstance().getCameraType() == 260){
            // 曝光，快门，ISO，白平衡
            mBtnExposureValue.setVisibility(View.VISIBLE);
            mBtnExposureMode.setVisibility(View.GONE);
            mBtnWBMode.setVisibility(View.GONE);

            mBtnTimer.setVisibility(View.VISIBLE);
        }else if (CameraManager.getInstance().getCameraType() == 261){
            mBtnExposureMode.setVisibility(View.GONE);
            mBtnExposureValue.setVisibility(View.VISIBLE);
            mBtnShutterValue.setVisibility(View.VISIBLE);
            mBtnWBMode.setVisibility(View.GONE);

            mBtnTimer.setVisibility(View.VISIBLE);
        }else {
            // Page 7 hides every exposure button. setSportModeUI runs afterwards, so with sport
            // mode on camera type 258 it makes the exposure value button visible again even on
            // page 7.
            if(mPagerNum == 7){
                mBtnExposureMode.setVisibility(View.GONE);
                mBtnISOValue.setVisibility(View.GONE);
                mBtnShutterValue.setVisibility(View.GONE);
                mBtnExposureValue.setVisibility(View.GONE);
            }else {
                mBtnExposureMode.setVisibility(View.VISIBLE);
            }
            setSportModeUI();
            switch (mPagerNum){
                case 0:
                case 7:
                    // On page 0 the DNG mode button is shown and on page 7 it is hidden. When
                    // supportFastDng8 is false the button is left as it is.
                    if(GlobalCameraParameter.getInstance().getSupportFunction().supportFastDng8){
                        if(mPagerNum == 0){
                            mBtnDngMode.setVisibility(View.VISIBLE);
                        }else {
                            mBtnDngMode.setVisibility(View.GONE);
                        }
                    }
                    // This branch can only show the DNG8 timer. Pages 1 to 6 hide it again.
                    if(GlobalCameraParameter.getInstance().getSupportFunction().supportDng8Delay){
                        mBtnDng8Timer.setVisibility(View.VISIBLE);
                    }
                    if(CameraManager.getInstance().getCameraType()==258) {
                        mBtnTimer.setVisibility(View.GONE);
                    }else{
                        mBtnTimer.setVisibility(View.VISIBLE);
                    }
                    mBtnResolution.setVisibility(View.GONE);
                    mBtnTimeLapseTime.setVisibility(View.GONE);
                    mBtnTimeLapseVideoTime.setVisibility(View.GONE);
                    mBtnHyperlapse.setVisibility(View.GONE);
                    mBtnDngJpg.setVisibility(View.GONE);
                    break;
                case 1:
                    mBtnDngJpg.setVisibility(View.VISIBLE);
                    mBtnTimer.setVisibility(View.VISIBLE);
                    mBtnDng8Timer.setVisibility(View.GONE);
                    mBtnResolution.setVisibility(View.GONE);
                    mBtnTimeLapseTime.setVisibility(View.GONE);
                    mBtnTimeLapseVideoTime.setVisibility(View.GONE);
                    mBtnHyperlapse.setVisibility(View.GONE);
                    mBtnDngMode.setVisibility(View.GONE);
                    break;
                case 2:
                case 4:
                case 5:
                case 6:
                    // Pages 2 and 6 show the resolution button; pages 4 and 5 hide it.
                    if(mPagerNum == 2
                            || mPagerNum == 6){
                        mBtnResolution.setVisibility(View.VISIBLE);
                    }else {
                        mBtnResolution.setVisibility(View.GONE);
                    }
                    mBtnDng8Timer.setVisibility(View.GONE);
                    mBtnTimeLapseTime.setVisibility(View.GONE);
                    mBtnTimeLapseVideoTime.setVisibility(View.GONE);
                    mBtnHyperlapse.setVisibility(View.GONE);
                    mBtnDngMode.setVisibility(View.GONE);
                    mBtnTimer.setVisibility(View.GONE);
                    mBtnDngJpg.setVisibility(View.GONE);
                    break;
                case 3:
                    // Shoot mode 0 shows the time-lapse photo interval and the DNG/JPG button, and
                    // mode 1 shows the video interval. Any other value shows the hyperlapse
                    // button.
                    int curTimeLapseShootMode = GlobalSetting.getInstance().getCurTimeLapseShootMode();
                    if(curTimeLapseShootMode == 0 ) {
                        mBtnTimeLapseTime.setVisibility(View.VISIBLE);
                        mBtnDngJpg.setVisibility(View.VISIBLE);

                        mBtnTimeLapseVideoTime.setVisibility(View.GONE);
                        mBtnHyperlapse.setVisibility(View.GONE);
                    }else if(curTimeLapseShootMode == 1){
                        mBtnTimeLapseVideoTime.setVisibility(View.VISIBLE);
                        mBtnDngJpg.setVisibility(View.GONE);
                        mBtnTimeLapseTime.setVisibility(View.GONE);
                        mBtnHyperlapse.setVisibility(View.GONE);
                    }else {
                        mBtnHyperlapse.setVisibility(View.VISIBLE);
                        mBtnDngJpg.setVisibility(View.GONE);
                        mBtnTimeLapseVideoTime.setVisibility(View.GONE);
                        mBtnTimeLapseTime.setVisibility(View.GONE);
                    }
                    mBtnDng8Timer.setVisibility(View.GONE);
                    mBtnResolution.setVisibility(View.GONE);
                    mBtnTimer.setVisibility(View.GONE);
                    mBtnDngMode.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Runs only while a camera is connected. It picks a list index from the page: page 0 gives 2,
     * page 2 gives 0, page 3 with shoot mode 2 gives 3, and every other case gives 1. The index is
     * sent with the current resolution string; for example, page 3 in shoot mode 1 sends index 1.
     */
    private void changeShutterSupportList() {
        if( CameraManager.getInstance().checkCameraConnect()){
            int index = 1;
            switch (mPagerNum){
                case 0:
                    index = 2;
                    break;
                case 2:
                    index = 0;
                    break;
                case 3:
                    if(GlobalSetting.getInstance().getCurTimeLapseShootMode() == 2){
                        index = 3;
                    }
                    break;
            }
            CameraManager.getInstance().getCamera().changeShutterSupportList(index,mResolutionStrValue);
        }
    }

    /**
     * With sport mode on a type 258 camera, the exposure area shows the sport label and only the
     * exposure value. Otherwise the exposure-mode and resolution buttons are re-enabled.
     */
    private void setSportModeUI() {
        if(GlobalCameraParameter.getInstance().isSportMode()
                && CameraManager.getInstance().getCameraType() == 258){
            mBtnExposureMode.setText(R.string.camera_param_label_sport);
            mBtnExposureValue.setVisibility(View.VISIBLE);
            mBtnISOValue.setVisibility(View.GONE);
            mBtnShutterValue.setVisibility(View.GONE);
        }else{
            mBtnExposureMode.setEnabled(true);
            mBtnResolution.setEnabled(true);
        }

    }

    /**
     * Callable before the view exists. For camera type 260 it requests 55325 at once and 20498
     * after 400 ms, then returns without storing the mode or touching the UI. Other types store
     * the mode and refresh the shutter list right away. Visibility and value requests wait for
     * mFragmentLoaded.
     */
    public void setMode(int mode) {
        if (CameraManager.getInstance().getCameraType() == 260) {
            getParameterByPropertyId(55325);
            mHandler.postDelayed(() -> getParameterByPropertyId(20498), 400);
            return;
        }
        mPagerNum = mode;

        changeShutterSupportList();

        if(mFragmentLoaded) {
            selectDisplayUI();
            int[]PropertyId =null;
            switch (mPagerNum){
                case 1:
                    PropertyId=getInitPhotoPropertyId();
                    if(CameraManager.getInstance().getCameraType() == 261){
                        mBtnFileFormat.setVisibility(View.GONE);
                    }
                    break;
                // Case 2 has no break, so after the file-format step it takes the same video ID
                // list as pages 4 and 6.
                case 2:
                    if(CameraManager.getInstance().getCameraType() == 261){
                        mBtnFileFormat.setVisibility(View.VISIBLE);
                    }
                case 4:
                case 6:
                    PropertyId= getInitVideoPropertyId();
                    break;
                case 0:
                    PropertyId=aInitDng8PropertyId;
                    break;
                case 3:
                    // A shoot mode other than 0 or 1 leaves PropertyId null, so nothing is
                    // requested for that time-lapse page.
                    int curTimeLapseShootMode = GlobalSetting.getInstance().getCurTimeLapseShootMode();
                    if( curTimeLapseShootMode == 0){
                        PropertyId=aInitTimeLapsePhotoPropertyId;
                    }else if(curTimeLapseShootMode == 1){
                        PropertyId=aInitTimeLapseVideoPropertyId;
                    }
                    break;
                case 5:
                    PropertyId=aInitLiveProPropertyId;
                    break;
                case 7:
                    PropertyId=aInitHdrPropertyId;
                    break;
            }
            if(!(PropertyId==null)) {
                getParameterByPropertyId(PropertyId);
            }

            // The shutter clamp runs on page 2 for every camera type except 261.
            if(mParameterFragmentFacrory!=null
                    && CameraManager.getInstance().getCameraType() != 261
                    && mPagerNum == 2){
                checkShutterOverRange();
            }
        }
    }

    /**
     * For camera type 261 a new array is built on each call; other types share the field list
     * declared below.
     */
    private int[] getInitPhotoPropertyId(){
        if(CameraManager.getInstance().getCameraType() == 261){
            return new int[]{55324, 55325, 55329, 55338, 4370, 20498};
        }
        return aInitPhotoPropertyId;
    }

    private int[] getInitVideoPropertyId() {
        if(CameraManager.getInstance().getCameraType() == 261){
            return new int[]{55324, 55325, 54789, 55338, 4370, 20498};
        }
        return aInitVideoPropertyId;
    }

    public void resetData(){
        // Only clears the loaded-data flag; the buttons and the child editor stay as they are.
        mDataloaded=false;
    }

    /**
     * Each button's listener holds the property ID it opens. The resolution and file-format
     * buttons share ID 54789. The shutter ID is chosen from the camera type once, when the
     * listeners are set.
     */
    private void setListener() {
        mBtnExposureMode.setOnClickListener(new ButtonClickListener(55324));
        mBtnExposureValue.setOnClickListener(new ButtonClickListener(55325));
        mBtnISOValue.setOnClickListener(new ButtonClickListener(55323));
        mBtnShutterValue.setOnClickListener(new ButtonClickListener(getBtnShutterValueClickID()));

        mBtnWBMode.setOnClickListener(new ButtonClickListener(55313));
        mBtnColorTemperatureValue.setOnClickListener(new ButtonClickListener(55320));
        mBtnToneValue.setOnClickListener(new ButtonClickListener(55321));

        mBtnResolution.setOnClickListener(new ButtonClickListener(54789));
        mBtnFileFormat.setOnClickListener(new ButtonClickListener(54789));
        mBtnTimeLapseTime.setOnClickListener(new ButtonClickListener(55302));
        mBtnTimeLapseVideoTime.setOnClickListener(new ButtonClickListener(49153));
        mBtnHyperlapse.setOnClickListener(new ButtonClickListener(55330));

        mBtnDngJpg.setOnClickListener(new ButtonClickListener(55329));
        mBtnTimer.setOnClickListener(new ButtonClickListener(20498));
        mBtnDng8Timer.setOnClickListener(new ButtonClickListener(55332));
        mBtnDngMode.setOnClickListener(new ButtonClickListener(55333));
        mBtnFocusType.setOnClickListener(new ButtonClickListener(55338));
        // Redraws the line background from the view's new width and height whenever its bounds
        // change.
        mImgAngleLine.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

                mImgAngleLine.setBackground(DrawableUtil.drawTria(0,0,right-left,bottom-top));

        });

        // Bridge from the child editors to the host.
        mValuesChangeListener=new BaseParameterFragment.ValuesChangeListener() {
            @Override
            public void onInitUIValues(int... ID) {
                if(mOnUIChangedListener!=null)
                    mOnUIChangedListener.onInitUI(ID);
            }

            @Override
            public void onValuesChange(int ID, String newValueInCamera) {
                // ID 4369 is not passed to the host. Instead, upDateUI(55324, "0") is called here
                // so the exposure area is redrawn locally.
                if(ID!= 4369){
                    if(mOnUIChangedListener!=null)
                        mOnUIChangedListener.onUIChanged(ID,newValueInCamera);
                }else {
                    upDateUI(55324,"0");
                }

                // For camera types other than 261, a change to any of these IDs closes the editor
                // and deselects its button. For example, a resolution pick (54789) on type 258 is
                // reported and the editor closes. On type 261 the editor stays open for every ID.
                if (CameraManager.getInstance().getCameraType() != 261){
                    switch (ID){
                        case 4369:
                        case 20498:
                        case 54789:
                        case 55313:
                        case 55324:
                        case 55329:
                        case 55332:
                        case 55333:
                            removeFragment();
                            setLineAngle(false);

                            if(mBtnSelceted!=null) {
                                mBtnSelceted.setSelected(false);
                                mBtnSelceted=null;
                            }
                            break;
                    }
                }
            }
        };

    }

    /**
     * Camera type 261 uses 55339 for the shutter button and all others use 55322. upDateUI handles
     * the two IDs differently.
     */
    private int getBtnShutterValueClickID() {
        return CameraManager.getInstance().getCameraType() == 261? 55339: 55322;
    }

    /**
     * Toggles one editor per button. Tapping the selected button closes its editor. Tapping
     * another button moves the selection and replaces the editor in a single transaction.
     */
    class ButtonClickListener implements View.OnClickListener {
        private int mID;

        ButtonClickListener(int ID) {
            mID = ID;
        }

        @Override
        public void onClick(View v) {

            LogU.i("ButtonClickListener  onClick  v.isSelected():"+v.isSelected());

            if(v.isSelected()){
                mBtnSelceted.setSelected(false);
                mBtnSelceted = null;
                removeFragment();
                setLineAngle(false);
            }else {
                if (mBtnSelceted != null) {
                    mBtnSelceted.setSelected(false);
                }
                mBtnSelceted = (Button) v;
                mBtnSelceted.setSelected(true);

                // setLineAngle runs after mBtnSelceted is updated so that the line is drawn from
                // the newly selected button's position.
                replaceFragment(mID);
                setLineAngle(true);
            }
        }
    }

    /**
     * Public close path. The editor is removed even when nothing is selected, but the line is
     * reset only when a button was selected.
     */
    public void removeSecondMenu() {
        removeFragment();

        if(mBtnSelceted!=null) {
            setLineAngle(false);
            mBtnSelceted.setSelected(false);
            mBtnSelceted=null;
        }
    }

    /**
     * Null or empty values are dropped entirely, including the forward to the child editor. Every
     * other value updates the button for its ID. The value is then passed to the child if it is
     * visible, even for IDs that have no case below.
     */
    public void upDateUI(int ID, String newValueInCamera) {
        if(newValueInCamera !=null){
            if(!newValueInCamera.isEmpty()){
                int resourceId = 0;
                switch (ID){
                    case 55313:
                        // Maps the preview string to a label resource, and any unknown string
                        // falls back to the auto label.
                        String wbMode=CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera);
                        switch (wbMode){
                            case "auto":
                                resourceId = R.string.camera_param_label_auto;
                                break;
                            case "incandescent":
                                resourceId = R.string.camera_setting_parameter_template_incandescent;
                                break;
                            case "daylight":
                                resourceId = R.string.camera_setting_parameter_template_datalight;
                                break;
                            case "cloudy-daylight":
                                resourceId = R.string.camera_setting_parameter_template_cloudy_daylight;
                                break;
                            case "fluorescent":
                                resourceId = R.string.camera_setting_parameter_template_fluorescent;
                                break;
                            case "ocean":
                                resourceId = R.string.camera_label_underwater_awb;
                                break;
                            default:
                                resourceId = R.string.camera_param_label_auto;
                        }
                        // An exact "Auto" string shows the auto label and hides the temperature
                        // and tone buttons. Otherwise, with supportWbAndTone, the label becomes
                        // manual and both buttons show. Without that support the mapped label is
                        // used.
                        if(wbMode.equals("Auto")){
                            mBtnWBMode.setText(R.string.camera_param_label_auto);
                            mBtnColorTemperatureValue.setVisibility(View.GONE);
                            mBtnToneValue.setVisibility(View.GONE);
                        }else if(GlobalCameraParameter.getInstance().getSupportFunction().supportWbAndTone) {
                            mBtnWBMode.setText(R.string.camera_param_label_manual);
                            mBtnColorTemperatureValue.setVisibility(View.VISIBLE);
                            mBtnToneValue.setVisibility(View.VISIBLE);
                        }else {
                            mBtnWBMode.setText(resourceId);
                        }
                        // Asks for the temperature and tone values again so that their buttons
                        // match the new mode.
                        updateWBValue();
                        break;
                    case 55320:
                        mBtnColorTemperatureValue.setText(CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera));
                        break;
                    case 55321:
                        mBtnToneValue.setText(CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera));
                        break;
                    case 54789:
                        String resolution=CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera);
                        // Camera type 261 shows the resolution as text on the file-format button.
                        // Other types set the icon and the text on the resolution button, each
                        // only when its resource ID is non-zero.
                        if (CameraManager.getInstance().getCameraType() == 261) {
                            resourceId = ResolutionParameterFragment.getTextID(ID, resolution);
                            mBtnFileFormat.setVisibility(View.VISIBLE);
                            mBtnFileFormat.setText(resourceId);
                        }else {
                            resourceId = ResolutionParameterFragment.getImageID(ID, resolution);
                            if (resourceId != 0) {
                                mBtnResolution.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
                            }
                            resourceId = ResolutionParameterFragment.getTextID(ID, resolution);
                            if (resourceId != 0) {
                                mBtnResolution.setText(resourceId);
                            }
                            // mResolutionStrValue is updated before checkShutterOverRange runs so
                            // that the clamp uses the new limit. For example, going from
                            // "30fps_4k" to "120fps_4k" lowers the limit from 23 to 17.
                            if(!mResolutionStrValue.equals(resolution)) {
                                mResolutionStrValue = resolution;
                                if(mPagerNum==2){
                                    checkShutterOverRange();
                                }
                                changeShutterSupportList();
                            }
                            // Every resolution report schedules a re-read of the exposure values 3
                            // seconds later, even when the resolution did not change.
                            mHandler.postDelayed(() -> updateEXPValue(), 3000);
                        }
                        break;
                    case 20498:
                        resourceId = TimerPhotoFragment.getText(ID, newValueInCamera);
                        if (mBtnTimer != null) {
                            mBtnTimer.setText(resourceId);
                        }
                        break;
                    case 55332:
                        resourceId = TimerPhotoFragment.getText(ID, newValueInCamera);
                        mBtnDng8Timer.setText(resourceId);
                        break;
                    case 55302:
                        String text = TimeParameterFragment.getText(ID, newValueInCamera);
                        mBtnTimeLapseTime.setText(text);
                        break;
                    case 49153:
                        String timeLapseVideoText = TimeParameterFragment.getText(ID, newValueInCamera);
                        mBtnTimeLapseVideoTime.setText(timeLapseVideoText);
                        break;
                    case 55330:
                        String hyperlapseText = TimeParameterFragment.getText(ID, newValueInCamera);
                        mBtnHyperlapse.setText(hyperlapseText);
                        break;
                    case 55324:
                        // On camera type 261 a value of "0" shows the auto label on the shutter
                        // button. Any other value requests 55339 so that the button gets the
                        // actual shutter value.
                        if (CameraManager.getInstance().getCameraType() == 261) {
                            if (newValueInCamera != null && newValueInCamera.equals("0")) {
                                mBtnShutterValue.setText(getString(R.string.camera_param_label_auto));
                            } else {
                                if (mOnUIChangedListener != null) {
                                    mOnUIChangedListener.onInitUI(55339);
                                }
                            }
                        } else {
                            String uiStringInPreview = CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera);
                            // The preview string's prefix picks the layout: "Auto" and "Sport"
                            // show only the exposure value, and anything else shows ISO and
                            // shutter. Each branch also records the sport state globally.
                            if (uiStringInPreview.startsWith("Auto")) {
                                //sport
                                if (GlobalCameraParameter.getInstance().isSportMode()
                                        && CameraManager.getInstance().getCameraType() == 258) {
                                    mBtnExposureMode.setText(R.string.camera_param_label_sport);
                                }else {
                                    mBtnExposureMode.setText(R.string.camera_param_label_auto);
                                }
                                mBtnExposureValue.setVisibility(View.VISIBLE);
                                mBtnISOValue.setVisibility(View.GONE);
                                mBtnShutterValue.setVisibility(View.GONE);
                                GlobalCameraParameter.getInstance().setUnicornSportModeState(false);
                            } else if (uiStringInPreview.startsWith("Sport")) {
                                mBtnExposureMode.setText(R.string.camera_param_label_sport);
                                mBtnExposureValue.setVisibility(View.VISIBLE);
                                mBtnISOValue.setVisibility(View.GONE);
                                mBtnShutterValue.setVisibility(View.GONE);
                                GlobalCameraParameter.getInstance().setUnicornSportModeState(true);
                            } else {
                                mBtnExposureMode.setText(R.string.camera_param_label_manual);
                                mBtnExposureValue.setVisibility(View.GONE);
                                mBtnISOValue.setVisibility(View.VISIBLE);
                                mBtnShutterValue.setVisibility(View.VISIBLE);
                                GlobalCameraParameter.getInstance().setUnicornSportModeState(false);
                            }
                            // Exposure values are re-read one second after a mode change, once the
                            // camera has applied the mode.
                            mHandler.postDelayed(() -> updateEXPValue(), 1000);
                        }
                        break;
                    case 55325:
                        String expStr;
                        // Camera type 260 formats the value with the seek-bar text helper instead
                        // of the preview lookup.
                        if(CameraManager.getInstance().getCameraType() == 260){
                            expStr = FragmentSeekBarWithMark.getCurEvText(newValueInCamera);
                        }else {
                            expStr = CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera);
                        }
                        if(mBtnExposureValue!=null)
                        mBtnExposureValue.setText(expStr);
                        break;
                    case 55323:
                        mBtnISOValue.setText(CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera));
                        break;
                    case 55322:
                        // Keeps the raw value for checkShutterOverRange, while the button shows
                        // the preview text.
                        mShutterStrValue = newValueInCamera;
                        mBtnShutterValue.setText(CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera));
                        if(mPagerNum == 2){
                            checkShutterOverRange();
                        }
                        break;
                    case 55339:
                        mShutterStrValue = newValueInCamera;
                        // The value for 55339 is shown as it arrives, without a preview lookup.
                        mBtnShutterValue.setText(newValueInCamera);
                        break;
                    case 55329:
                        if (CameraManager.getInstance().getCameraType() == 261) {
                            mBtnFileFormat.setVisibility(View.GONE);
                        } else {
                            String mode = CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera);
                            // Exactly "JPG" selects the JPG icon, and any other mode string
                            // selects the JPG+DNG icon.
                            int resource = mode.equals("JPG")?R.drawable.selector_btn_jpg:R.drawable.selector_btn_jpg_dng;
                            mBtnDngJpg.setCompoundDrawablesWithIntrinsicBounds(0, resource, 0, 0);
                            mBtnDngJpg.setText(mode);
                        }
                        break;
                    case 55333:
                        int modeTitle  =  R.string.camera_mode_label_dng8;
                        String mode =CameraParameterUtil.getUiStringInPreview(ID, newValueInCamera);
                        int drawableId = R.drawable.selector_btn_dng8;
                        // Only "DNG8_EXPRESS" switches to the fast label and icon; every other
                        // value, including null, keeps the DNG8 defaults.
                        if(mode!=null&&mode.equals("DNG8_EXPRESS")){
                            modeTitle =R.string.camera_setting_parameter_dng_fast;
                            drawableId = R.drawable.selector_btn_fastdng8;
                        }
                        mBtnDngMode.setText(modeTitle);
                        mBtnDngMode.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
                        break;
                    case 55338:
                        // The focus button becomes visible only after its first value arrives, and
                        // it shows the raw value.
                        mBtnFocusType.setVisibility(View.VISIBLE);
                        mBtnFocusType.setText(newValueInCamera);
                        break;
                }

                if(mChildParameterFragment !=null&&mChildParameterFragment.isVisible()){
                    mChildParameterFragment.UpdateUIValues(ID,newValueInCamera);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again the sport layout is reapplied. When it is hidden, the
        // editor is closed and the selection cleared, so a hidden fragment never leaves an editor
        // open.
        if(!hidden){
            setSportModeUI();
        }else {
            if(mBtnSelceted!=null) {
                mBtnSelceted.setSelected(false);
                mBtnSelceted=null;
            }
            removeFragment();
            setLineAngle(false);
        }
    }

    private void setLineAngle(boolean isShow) {
        // With no selection or isShow false, the line is drawn from x 0. Otherwise it is drawn
        // from the selected button's horizontal centre; for example, left 100 and right 220 give
        // 160.
        if(mBtnSelceted==null||!isShow) {
            mImgAngleLine.setBackground(DrawableUtil.drawTria(0, 0, mImgAngleLine.getWidth(), 10));
        }else {
            mImgAngleLine.setBackground(DrawableUtil.drawTria((mBtnSelceted.getLeft()+ mBtnSelceted.getRight())/2, mImgAngleLine.getHeight(), mImgAngleLine.getWidth(), 10));
        }
    }

    private OnUIChangedListener mOnUIChangedListener=null;

    /**
     * ID lists that setMode requests per page for camera types other than 260. For type 261 the
     * photo and video lists are replaced by the arrays built in getInitPhotoPropertyId and
     * getInitVideoPropertyId.
     */
    private int[] aInitDng8PropertyId ={55324,
            55313,55333,55332, 20498};

    private int[] aInitPhotoPropertyId ={55324,
            55313,55329, 20498};

    private int[] aInitVideoPropertyId ={55324,
            55313,54789};

    private int[] aInitTimeLapsePhotoPropertyId ={55324,
            55313,55329, 55302};

    private int[] aInitTimeLapseVideoPropertyId ={55324,
            55313,49153};

    private int[] aInitHdrPropertyId = {55313, 20498};

    private int[] aInitLiveProPropertyId = {55324, 55313};


    public void setOnUIChangedListener(OnUIChangedListener onUIChangedListener){
        this.mOnUIChangedListener=onUIChangedListener;
    }

    /**
     * Returns early when the camera lacks supportCutresolution, when no shutter value is known
     * yet, or when the resolution is null.
     */
    public void checkShutterOverRange() {
        if(!GlobalCameraParameter.getInstance().getSupportFunction().supportCutresolution){
            return;
        }
        if(mShutterStrValue == null){
            return;
        }
        int curIndex = CameraParameterUtil.getIndexByInSetting(55322, mShutterStrValue);
        if(mResolutionStrValue == null){
            return;
        }
        int limitIndex ;
        // Unknown resolution strings fall under the default case and get the 30 fps limit.
        switch (mResolutionStrValue) {
            case "30fps_4k":
            case "30fps_8k":
            default:
                limitIndex = FPS30;
                break;
            case "60fps_4k":
                limitIndex = FPS60;
                break;
            case "100fps_2k":
                limitIndex = FPS100;
                break;
            case "120fps_2k":
            case "120fps_4k":
                limitIndex = FPS120;
                break;
        }

        // For example, a shutter index of 22 at "60fps_4k" exceeds the limit of 20, so 55322 is
        // sent as Integer.toHexString(20), which is "14". An index equal to the limit is left as
        // it is.
        if (curIndex > limitIndex) {
            String shutter = Integer.toHexString(limitIndex);
            if (mOnUIChangedListener != null) {
                mOnUIChangedListener.onUIChanged(55322, shutter);
            }
        }

        // The exposure-time fragment is taken from the factory once and then reused.
        if (mEXPTimeFragment == null) {
            mEXPTimeFragment = mParameterFragmentFacrory.getEXPTimeFragment();
        }
    }

    /**
     * The IDs are passed on as given. With no listener set, nothing is requested.
     */
    private void getParameterByPropertyId(int... PropertyId) {
        if(mOnUIChangedListener != null){
            mOnUIChangedListener.onInitUI(PropertyId);
        }
    }

    private void updateEXPValue(){
        // Requests the exposure value, ISO and 55322 shutter IDs together.
        if(mOnUIChangedListener!=null)
        mOnUIChangedListener.onInitUI(55325,55323,55322);
    }

    private void updateWBValue() {
        // Only cameras with supportWbAndTone have temperature and tone values to request, and each
        // ID is requested in its own call.
        if(mOnUIChangedListener!=null&&GlobalCameraParameter.getInstance().getSupportFunction().supportWbAndTone) {
            mOnUIChangedListener.onInitUI(55320);
            mOnUIChangedListener.onInitUI(55321);
        }
    }

    /**
     * Once the view is loaded, every parameter button is enabled or disabled by the flag, while
     * the focus button is always enabled. Before that the flag is only stored, and onCreateView
     * applies it.
     */
    public void setOnlyFocusClick(boolean onlyFocusClick) {
        mOnlyFocusClick = onlyFocusClick;
        if (mFragmentLoaded) {
            mBtnExposureMode.setEnabled(!onlyFocusClick);
            mBtnExposureValue.setEnabled(!onlyFocusClick);
            mBtnISOValue.setEnabled(!onlyFocusClick);
            mBtnShutterValue.setEnabled(!onlyFocusClick);

            mBtnWBMode.setEnabled(!onlyFocusClick);
            mBtnColorTemperatureValue.setEnabled(!onlyFocusClick);
            mBtnToneValue.setEnabled(!onlyFocusClick);

            mBtnResolution.setEnabled(!onlyFocusClick);
            mBtnFileFormat.setEnabled(!onlyFocusClick);
            mBtnTimeLapseTime.setEnabled(!onlyFocusClick);
            mBtnTimeLapseVideoTime.setEnabled(!onlyFocusClick);
            mBtnHyperlapse.setEnabled(!onlyFocusClick);

            mBtnDngJpg.setEnabled(!onlyFocusClick);
            mBtnTimer.setEnabled(!onlyFocusClick);
            mBtnDng8Timer.setEnabled(!onlyFocusClick);
            mBtnDngMode.setEnabled(!onlyFocusClick);

            mBtnFocusType.setEnabled(true);
        }else {
            mOnlyFocusClick = onlyFocusClick;
        }
    }
}
