/*
 * Portrait variant of the media controls, with the same left and right filler views as the
 * landscape one. When isApp is true the rule is stricter: the fillers are hidden only for fiber
 * type 0 together with the "_360x180_sphere_mono" muxer string. Otherwise it follows the landscape
 * rule and leaves everything else to the base class.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;

/**
 * desc:Control UI
 */
public class MediaControlsFragmentVertical extends BaseMediaControlsFragment {

    //填充视图
    private ImageView mViewFillerLeft = null;
    private ImageView mViewFillerRight = null;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogU.i("onCreateView");
        view = inflater.inflate(R.layout.fragment_media_controls_vertical, container, false);

        mViewFillerLeft = (ImageView) view.findViewById(R.id.view_filler_left);
        mViewFillerRight = (ImageView) view.findViewById(R.id.view_filler_right);
        initView(view);
        return view;
    }

    @Override
    public void initView(int DLStatus, Boolean isApp, int oldFiberType, String strMuxer){

        // Example with isApp true: type 0 with that muxer hides the fillers. Type 0 with any other
        // muxer, or a null one, shows them, since equals on the literal returns false for null.
        if (true == isApp) {
            //Fillers are hidden only for type 0 with mono sphere warping
            if(0 == oldFiberType &&
                    "_360x180_sphere_mono".equals(strMuxer)){
                showFiller(false);
            } else {
                showFiller(true);
            }
        }else{
            // Without the app flag only the fiber type matters, as in the landscape layout.
            if (0 == oldFiberType) {
                showFiller(false);
            } else {
                showFiller(true);
            }
        }

        super.initView(DLStatus, isApp, oldFiberType, strMuxer);
    }


    private void showFiller(Boolean isShow){
        // Both views must exist; otherwise no visibility changes.
        if(null != mViewFillerLeft && null != mViewFillerRight){
            if(true == isShow){
                mViewFillerLeft.setVisibility(View.VISIBLE);
                mViewFillerRight.setVisibility(View.VISIBLE);
            }else{
                mViewFillerLeft.setVisibility(View.GONE);
                mViewFillerRight.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onDestroyView() {
        LogU.i("onDestroyView");
        super.onDestroyView();
    }

}
