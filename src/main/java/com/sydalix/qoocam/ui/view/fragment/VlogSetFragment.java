/*
 * A settings bar for a camera preview, with buttons for projection, aspect ratio, main
 * perspective, smart tracking and anti-shake. The mode id passed to newInstance decides which
 * buttons show and what the projection button does. Taps either write straight to the shared
 * VlogManager or open a submenu fragment in R.id.submenu; the submenu's callback then applies the
 * choice and closes it. Showing a submenu hides mLayoutControl and removing one shows it again.
 * Call setVlogManager before the view is created so the first icons reflect the manager's state.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.TimeTools;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.vlog.VlogConstants;
import com.sydalix.qoocam.model.vlog.VlogManager;

/**
 * Holds no state of its own beyond button references, the two cached TypedArrays and local mirrors
 * of the ratio-visibility and anti-shake flags; all projection and ratio values live in
 * VlogManager.
 */
public class VlogSetFragment extends Fragment {
    //vlog live ui
    public static final int VLOG_UI = 100;
    /**
     * Each id selects a branch in initView and in the projection click handler; any other value,
     * including 0, falls through to their default branches.
     */
    public static final int VLOG_LIVE_UI = 101;
    public static final int RHINO_VLOG_UI = 102;
    public static final int PANORAMIC_CALL_UI = 103;

    /**
     * Argument key under which newInstance stores the mode id and onCreate reads it back.
     */
    private static final String FRAGMENT_ID = "FRAGMENT_ID";

    private ImageButton mBtnProjectionMode = null;
    private ImageButton mBtnResolution = null;
    private ImageButton mBtnMainPerspective = null;
    private ImageButton mBtnSmartTrack = null;
    private ImageButton mBtnVlogAntiShake = null;
    private RenderView mRenderView = null;
    private VlogManager mVlogManager = null;
    /**
     * Stays VLOG_UI only when there are no arguments; if arguments exist without the key, onCreate
     * sets it to 0, which matches none of the mode constants.
     */
    private int mFragmentId = VLOG_UI;
    private EffectChoiceFragment mLiveProjectionFragment = null;
    private EffectChoiceFragment mVlogProjectionFragment = null;
    private EffectChoiceFragment mProportionFragment = null;
    private SmartTrackSubMenuFragment mSmartTrackSubMenuFragment = null;
    private TypedArray mLiveProjectionIconArray = null;
    private TypedArray mVlogRatioArray = null;
    private View mLayoutControl = null;

    /**
     * Cleared by initView for PANORAMIC_CALL_UI, and also settable through displayResolutionButton
     * before the view exists, since initView applies it after the mode switch.
     */
    private boolean mBtnResolutionShow = true;
    /**
     * Local copy of the anti-shake state; the button toggles it and pushes it to the UI control
     * model, and setVlogAntiShakeSwitch overwrites it from outside.
     */
    private boolean mVlogAntiShakeSwitch = true;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; smartTrackBack uses it for a short delayed call.
     */
    private final Handler mHandler = new Handler();

    /**
     * Mode ids are VLOG_UI, VLOG_LIVE_UI, RHINO_VLOG_UI or PANORAMIC_CALL_UI; the id is kept in
     * the arguments bundle, so it is read again in onCreate when the fragment is recreated.
     */
    public static VlogSetFragment newInstance(int vlogType) {
        VlogSetFragment fragment = new VlogSetFragment();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_ID, vlogType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFragmentId = getArguments().getInt(FRAGMENT_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView finds the buttons that initData sets images on, and setListener
        // attaches handlers to those same references.
        View view = inflater.inflate(R.layout.fragment_vlog_set, container, false);
        initView(view);
        initData();
        setListener();
        return view;
    }

    private void initView(View view) {
        mBtnProjectionMode = (ImageButton) view.findViewById(R.id.projection_mode);
        mBtnResolution = (ImageButton) view.findViewById(R.id.vlog_resolution);
        mBtnMainPerspective = (ImageButton) view.findViewById(R.id.vlog_main_perspective);
        mLayoutControl = view.findViewById(R.id.layout_control);
        LogU.d("lzh", "init mLayoutControl" + (mLayoutControl == null));
        mBtnSmartTrack = (ImageButton)view.findViewById(R.id.smart_tracking);
        mBtnVlogAntiShake = (ImageButton)view.findViewById(R.id.btn_vlog_antishake);
        // Only the extra widget for each mode is made visible here; the layout decides the default
        // visibility of the rest.
        switch (mFragmentId) {
            case VLOG_UI:
                view.findViewById(R.id.temporary_blank).setVisibility(View.VISIBLE);
                break;
            case VLOG_LIVE_UI:
                mBtnMainPerspective.setVisibility(View.VISIBLE);
                break;
            case RHINO_VLOG_UI:
                mBtnVlogAntiShake.setVisibility(View.VISIBLE);
                mBtnVlogAntiShake.setSelected(mVlogAntiShakeSwitch);
                break;
            case PANORAMIC_CALL_UI:
                // Panoramic call hides the ratio button and gives the projection button fresh
                // LinearLayout params with zero weight and a 20dp start margin, replacing whatever
                // the layout set.
                mBtnResolutionShow = false;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                layoutParams.setMarginStart(Util.dp2px(20));
                mBtnProjectionMode.setLayoutParams(layoutParams);
                // With a manager set, the icon follows the current projection value; otherwise it
                // falls back to the perspective icon.
                if (mVlogManager != null) {
                    setPanoramicCallProjectionImg();
                } else {
                    mBtnProjectionMode.setImageResource(R.drawable.icon_vloglive_perspective);
                }
                break;
            default:
                break;
        }
        //if vlog ui , need show ratio button and panoramicCall show ,need hidden ratio button
        if (mBtnResolutionShow){
            mBtnResolution.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the button's space, so the neighbouring buttons do
            // not shift.
            mBtnResolution.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only setMainViewSize uses this; if it is never set, a ratio change updates the manager but
     * leaves the preview size unchanged.
     */
    public void setRenderView(RenderView renderView) {
        this.mRenderView = renderView;
    }

    /**
     * Several click handlers and submenu callbacks dereference the manager without a null check,
     * so it must be set before those buttons are tapped.
     */
    public void setVlogManager(VlogManager vlogManager){
        mVlogManager = vlogManager;
    }
    private void initData() {
        // Both arrays must be recycled; onDestroyView does that, and they are obtained again on
        // each onCreateView.
        mLiveProjectionIconArray = getResources().obtainTypedArray(R.array.vlog_live_projection_icons);

        mVlogRatioArray = getResources().obtainTypedArray(R.array.resolution_vlog_ratio_array);
        // Panoramic call is skipped because initView already chose its projection icon from the
        // projection value rather than from the index.
        if (mVlogManager != null && mFragmentId != PANORAMIC_CALL_UI) {

            int curProjectionIndex = mVlogManager.getProjectionIndex();
            //live view modle
            if(curProjectionIndex >= 0 && curProjectionIndex < mLiveProjectionIconArray.length()){

                // The icon comes from the array entry at the manager's projection index, with
                // selector_vlog_fluoroscopy if that entry has no resource.
                mBtnProjectionMode.setImageResource(mLiveProjectionIconArray
                        .getResourceId(curProjectionIndex, R.drawable.selector_vlog_fluoroscopy));

                //vlog update view model UI
                if (mFragmentId == VLOG_UI) {
                    // In VLOG_UI mode, indices 2 and 3 replace the icon from the array with fixed
                    // drawables; other indices keep it.
                    if (curProjectionIndex == 2) {
                        mBtnProjectionMode.setImageResource(R.drawable.icon_tinyplanet1);
                    } else if (curProjectionIndex == 3) {
                        mBtnProjectionMode.setImageResource(R.drawable.icon_vloglive_perspective);
                    }
                }
            }

            // An out-of-range ratio index leaves the layout's default image on the ratio button.
            int curRatio = mVlogManager.getRatioIndex();
            if (curRatio >= 0 && curRatio < mVlogRatioArray.length()) {
                mBtnResolution.setImageResource(mVlogRatioArray.getResourceId(curRatio,
                        R.drawable.selector_aspect_3_4));
            }
        }

    }

    /**
     * Works before the view exists by storing the flag for initView. Hiding the button also closes
     * the ratio submenu if it is attached, which makes the controls visible again.
     */
    public void displayResolutionButton(boolean show){
        mBtnResolutionShow = show;
        if(mBtnResolution != null){
            mBtnResolution.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        if(!show && mProportionFragment != null && mProportionFragment.isAdded()){
            removeFragment(mProportionFragment);
        }
    }

    /**
     * The flag is always stored, but the button is only updated once initView has found it.
     */
    public void setVlogAntiShakeSwitch(boolean switchFlag) {
        mVlogAntiShakeSwitch = switchFlag;
        if (mBtnVlogAntiShake != null) {
            mBtnVlogAntiShake.setSelected(switchFlag);
        }
    }

    private void setListener() {
        mBtnProjectionMode.setOnClickListener(view -> {
            // The tap is ignored when TimeTools.isFastClick(1500) reports a recent click, so rapid
            // taps do not stack transactions.
            if (TimeTools.isFastClick(1500))
                return;
            // VLOG_UI and RHINO_VLOG_UI open the vlog projection list, panoramic call cycles in
            // place without a submenu, and VLOG_LIVE_UI or any other id opens the live projection
            // list.
            switch (mFragmentId) {
                case VLOG_UI:
                case RHINO_VLOG_UI:
                    showVlogProjectionFragment();
                    break;
                case PANORAMIC_CALL_UI:
                    switchProjectionPanoCall();
                    break;
                default:
                    showLiveProjectionFragment();
                    break;
            }
        });

        // Unlike the projection and perspective buttons, this one has no fast-click guard.
        mBtnResolution.setOnClickListener(view -> showProportionFragment());

        mBtnMainPerspective.setOnClickListener(view -> {
            if (TimeTools.isFastClick(1500))
                return;
            if (mVlogManager != null) {
                boolean mainPerspective = mVlogManager.isMainPerspective();

                // Flips the manager's current main-perspective flag; the second argument is passed
                // as true.
                mVlogManager.setMainPerspective(!mainPerspective,true);
            }
        });

        mBtnSmartTrack.setOnClickListener(view -> {
            // Sets the smart-track state to 0 before anything else. If the projection index is
            // above 1, it is first reset to index 1; for example, index 3 becomes 1 and takes
            // array entry 1's icon.
            mVlogManager.setSmartTrackState(0);
            if (mVlogManager.getProjectionIndex() > 1) {
                setDefaultProjectionMode();
            }
            showSmartTrackSubMenuFragment();
        });

        mBtnVlogAntiShake.setOnClickListener(view -> {
            // Toggles the local flag and the button's selected state even when no manager is set;
            // the value is only posted when a UI control model exists.
            mVlogAntiShakeSwitch =! mVlogAntiShakeSwitch;
            mBtnVlogAntiShake.setSelected(mVlogAntiShakeSwitch);
            if (mVlogManager != null && mVlogManager.getUIControlModel() != null) {
                mVlogManager.getUIControlModel().getAntishakeSwitch().postValue(mVlogAntiShakeSwitch);
            }
        });
    }

    private void setDefaultProjectionMode() {
        // Index 1 is the fallback used when smart tracking starts from a projection index above 1.
        mBtnProjectionMode.setImageResource(mLiveProjectionIconArray.getResourceId(1, R.drawable.selector_vlog_fluoroscopy));
        setProjectionMode(1);
    }

    /**
     * The manager maps the stored index to a projection value, which is read back and applied; the
     * second flag is true for every mode except VLOG_UI.
     */
    private void setProjectionMode(int iProjectionIndex) {
        if (mVlogManager != null) {
            mVlogManager.setProjectionIndex(iProjectionIndex);
            int curProjection = mVlogManager.getCurrentProjection();
            mVlogManager.setProjectionMode(curProjection, mFragmentId != VLOG_UI,false);
        }
    }

    /**
     * Order: store the index, read the ratio it maps to, apply it in the manager, then resize the
     * preview with that same ratio.
     */
    private void setRatio(int iRatioIndex) {
        if (mVlogManager != null){
            mVlogManager.setRatioIndex(iRatioIndex);
            float ratio = mVlogManager.getCurrentRatio();
            mVlogManager.applyUpdateRatio();
            setMainViewSize(ratio);
        }
    }

    /**
     * Portrait fills the width; for example, 1080x2340 with ratio 0.75 gives 1080x1440. Otherwise
     * it fills the height; for example, 2340x1080 with ratio 1.7778 gives 1920x1080. A square
     * screen takes the second branch. Margins are kept.
     */
    private void setMainViewSize(double ratio) {
        if (mRenderView == null) return;
        else LogU.i("ratio " + ratio);
        // The cast requires the RenderView to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) mRenderView.getLayoutParams();
        Point screenSize = Util.getScreenSize();
        if (screenSize.x < screenSize.y) {
            mainParams.width = screenSize.x;
            mainParams.height = (int) (mainParams.width / ratio);
        } else {
            mainParams.width = (int) (screenSize.y * ratio);
            mainParams.height = screenSize.y;
        }
        LogU.i("viewport w " + mainParams.width + " h= " + mainParams.height
                + " left " + mainParams.leftMargin + " top " + mainParams.topMargin);
        mRenderView.setLayoutParams(mainParams);
    }

    /**
     * Created once and reused. Picking an entry updates the icon from the entry's resource,
     * applies the projection and closes the list.
     */
    private void showVlogProjectionFragment() {
        if (mVlogProjectionFragment == null) {
            mVlogProjectionFragment = EffectChoiceFragment.newInstance(3);
            mVlogProjectionFragment.setCallBack(new EffectChoiceFragment.FilterCallBack() {
                @Override
                public void setEffectMode(int iIndex, int resId) {
                    mBtnProjectionMode.setImageResource(resId);
                    setProjectionMode(iIndex);
                    removeFragment(mVlogProjectionFragment);
                }

                @Override
                public void filterBack() {

                }
            });
        }
        // The list is marked with the manager's current projection index right after the show
        // transaction is queued, so the manager must be set.
        showFragment(mVlogProjectionFragment, R.id.submenu);
        mVlogProjectionFragment.setSelectPosition(mVlogManager.getProjectionIndex());
    }

    /**
     * removeFragment ignores null or detached fragments, so this can run before any submenu was
     * opened; it always resets the smart-track state to -1 when a manager exists.
     */
    public void removeSecondMenu() {
        removeFragment(mLiveProjectionFragment);
        removeFragment(mProportionFragment);
        removeFragment(mVlogProjectionFragment);
        removeFragment(mSmartTrackSubMenuFragment);
        if (mVlogManager != null) {
            mVlogManager.setSmartTrackState(-1);
        }
    }

    /**
     * Same flow as the vlog list but uses choice type 2; it serves VLOG_LIVE_UI and any
     * unrecognised mode id.
     */
    private void showLiveProjectionFragment() {
        if (mLiveProjectionFragment == null) {
            mLiveProjectionFragment = EffectChoiceFragment.newInstance(2);
            mLiveProjectionFragment.setCallBack(new EffectChoiceFragment.FilterCallBack() {
                @Override
                public void setEffectMode(int iIndex, int resId) {
                    mBtnProjectionMode.setImageResource(resId);
                    setProjectionMode(iIndex);
                    removeFragment(mLiveProjectionFragment);
                }

                @Override
                public void filterBack() {

                }
            });
        }
        showFragment(mLiveProjectionFragment, R.id.submenu);
        mLiveProjectionFragment.setSelectPosition(mVlogManager.getProjectionIndex());
    }

    /**
     * Maps projection values 2, 3 and 5 to their icons; every other value shows the perspective
     * icon, which matches the icons switchProjectionPanoCall sets.
     */
    private void setPanoramicCallProjectionImg() {
        if (mVlogManager != null) {
            int iconId = R.drawable.icon_vloglive_perspective;
            int currentProjection = mVlogManager.getCurrentProjection();
            switch (currentProjection) {
                case 2:
                    iconId = R.drawable.icon_vloglive_tinyplanet1;
                    break;
                case 3:
                    iconId = R.drawable.icon_vloglive_fisheye;
                    break;
                case 5:
                    iconId = R.drawable.icon_vloglive_tinyplanet2;
                    break;
                default:
                    break;
            }
            mBtnProjectionMode.setImageResource(iconId);
        }
    }

    // cycles the panoramic call projection: 0 -> 3 -> 2 -> 5 -> 0
    private void switchProjectionPanoCall() {
        // An unknown current value falls to the default branch, giving projection 0 with the
        // perspective icon; for example, current 3 becomes 2 with the tinyplanet1 icon.
        if (mVlogManager != null) {
            int currentProjection = mVlogManager.getCurrentProjection();
            int newProjection = 0;
            int iconId = R.drawable.icon_vloglive_perspective;
            switch (currentProjection) {
                case 0:
                    iconId = R.drawable.icon_vloglive_fisheye;
                    newProjection = 3;
                    break;
                case 5:
                    iconId = R.drawable.icon_vloglive_perspective;
                    newProjection = 0;
                    break;
                case 2:
                    iconId = R.drawable.icon_vloglive_tinyplanet2;
                    newProjection = 5;
                    break;
                case 3:
                    iconId = R.drawable.icon_vloglive_tinyplanet1;
                    newProjection = 2;
                    break;
                default:
                    break;
            }

            // The manager stores an index, so the new projection value is looked up in
            // PROJECTION_ARRAY; if it is absent, neither the icon nor the manager changes.
            for (int i = 0; i < VlogConstants.PROJECTION_ARRAY.length; i++) {
                if (newProjection == VlogConstants.PROJECTION_ARRAY[i]) {
                    mBtnProjectionMode.setImageResource(iconId);
                    mVlogManager.setProjectionIndex(i);
                    // The projection is read back from the manager after the index is set, so the
                    // value passed is the one the index maps to.
                    mVlogManager.setProjectionMode(mVlogManager.getCurrentProjection(), true,false);
                    return;
                }
            }

        }

    }

    /**
     * Uses choice type 4. Picking an entry sets the ratio icon, applies the ratio and resizes the
     * preview through setRatio before closing.
     */
    private void showProportionFragment() {
        if (mProportionFragment == null) {
            mProportionFragment = EffectChoiceFragment.newInstance(4);
            mProportionFragment.setCallBack(new EffectChoiceFragment.FilterCallBack() {
                @Override
                public void setEffectMode(int iIndex, int resId) {
                    mBtnResolution.setImageResource(resId);
                    setRatio(iIndex);
                    removeFragment(mProportionFragment);
                }

                @Override
                public void filterBack() {

                }
            });
        }
        showFragment(mProportionFragment, R.id.submenu);
        mProportionFragment.setSelectPosition(mVlogManager.getRatioIndex());
    }

    /*
    smartTrack start need update the smartTrack submenu start&stop icon;
     */
    public void resetSmartTrack(){
        // Does nothing unless the smart-track submenu is currently attached.
        if(mSmartTrackSubMenuFragment != null && mSmartTrackSubMenuFragment.isAdded()){
            mSmartTrackSubMenuFragment.resetSmartTrack();
        }
    }


    /**
     * The submenu's start/stop state is refreshed from the manager every time it is shown, not
     * only on creation.
     */
    private void showSmartTrackSubMenuFragment(){
        if(mSmartTrackSubMenuFragment == null){
            mSmartTrackSubMenuFragment = new SmartTrackSubMenuFragment();
            mSmartTrackSubMenuFragment.setSmartTrackCallBack(new SmartTrackSubMenuFragment.ISmartTrackCallBack() {
                @Override
                public void smartTrackBack() {
                    // Back resets posture and projection, sets state 4 and closes the menu, then
                    // sets state -1. The main perspective is restored 5 ms later through mHandler.
                    mVlogManager.resetPosture();
                    mVlogManager.setCurVlogProjectionMode();
                    mVlogManager.setSmartTrackState(4);
                    removeFragment(mSmartTrackSubMenuFragment);
                    mVlogManager.setSmartTrackState(-1);
                    mHandler.postDelayed(() -> mVlogManager.setCurMainPerspective(), 5);
                }

                @Override
                public void smartTrackStart() {
                    mVlogManager.setSmartTrackState(3);
                }

                @Override
                public void samrtTrackStop() {
                    mVlogManager.setSmartTrackState(4);
                }
            });
        }
        mSmartTrackSubMenuFragment.setSmartTrackState(mVlogManager.isSmartTrackStart());
        showFragment(mSmartTrackSubMenuFragment, R.id.submenu);
    }


    /**
     * The control layout is made visible again even when the fragment is null or not attached.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        if(mLayoutControl != null){
            mLayoutControl.setVisibility(View.VISIBLE);
        }
        LogU.d("lzh", "removeFragment" + (mLayoutControl == null));
    }

    /**
     * An attached fragment is just shown again. Otherwise replace puts it in the container and
     * removes any other submenu there, so only one submenu shows at a time.
     */
    private void showFragment(Fragment fragment, int container) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.replace(container, fragment, fragment.getTag());
        }
        transaction.commitAllowingStateLoss();
        if(mLayoutControl != null){
            mLayoutControl.setVisibility(View.INVISIBLE);
        }
        LogU.d("lzh", "showFragment" + (mLayoutControl == null));
    }

    /**
     * The arrays are recycled and nulled here because initData obtains new ones each time the view
     * is created.
     */
    @Override
    public void onDestroyView() {
        if (mLiveProjectionIconArray != null) {
            mLiveProjectionIconArray.recycle();
            mLiveProjectionIconArray = null;
        }
        if (mVlogRatioArray != null) {
            mVlogRatioArray.recycle();
            mVlogRatioArray = null;
        }
        super.onDestroyView();
    }
}
