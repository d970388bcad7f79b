/*
 * Landscape variant of the media controls. It inflates its own layout and holds left and right
 * filler image views whose visibility follows the fiber type given to initView. Everything else is
 * left to the base class.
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
 * desc: Control the UI
 */
public class MediaControlsFragmentHorizontal extends BaseMediaControlsFragment {

    //Filler views
    private ImageView mViewFillerLeft = null;
    private ImageView mViewFillerRight = null;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogU.i("onCreateView");
        view = inflater.inflate(R.layout.fragment_media_controls_horizontal, container, false);

        mViewFillerLeft = (ImageView) view.findViewById(R.id.view_filler_left);
        mViewFillerRight = (ImageView) view.findViewById(R.id.view_filler_right);
        initView(view);
        return view;
    }

    @Override
    public void initView(int DLStatus, Boolean isApp, int oldFiberType, String strMuxer){

            //Fillers are hidden for type 0 and shown otherwise
            if (0 == oldFiberType) {
                showFiller(false);
            } else {
                showFiller(true);
            }
        // Fillers are set before the base setup runs. If this is called before onCreateView, the
        // filler fields are still null and showFiller skips them.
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
