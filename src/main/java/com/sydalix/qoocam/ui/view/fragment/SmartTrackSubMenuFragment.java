/*
 * Sub-menu with a start/stop toggle and a back button for smart tracking. mIsStart holds the
 * toggle state: a click flips it, tells the callback, and redraws the button. resetSmartTrack and
 * setSmartTrackState let the owner change the state without calling the callback.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class SmartTrackSubMenuFragment extends Fragment {
	
	private Button mBtnBack = null;
	private Button mBtnSmartTrackSwitch = null;
	private boolean mIsStart = false;
	
	private ISmartTrackCallBack mSmartTrackCallBack = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_smart_track_sub_menu, container, false);
		initView(view);
		setListener();
		return view;
	}
	
	private void initView(View parentView){
		mBtnBack = (Button) parentView.findViewById(R.id.smart_track_back);
		mBtnSmartTrackSwitch = (Button) parentView.findViewById(R.id.smart_track_switch);
		setSmartTrackUIState();
	}
	
	private void setListener(){
		mBtnSmartTrackSwitch.setOnClickListener(v -> {
			// The state flips even when no callback is set, so the UI can differ from what the
			// owner was told.
			mIsStart = !mIsStart;
			if(mSmartTrackCallBack != null){
				if(mIsStart){
					mSmartTrackCallBack.smartTrackStart();
				}else {
					mSmartTrackCallBack.samrtTrackStop();
				}
			}
			setSmartTrackUIState();
		});
		mBtnBack.setOnClickListener(v -> {
			if(mSmartTrackCallBack != null){
				mSmartTrackCallBack.smartTrackBack();
			}
		});
	}
	
	/**
	 * Sets the state to stopped without calling samrtTrackStop.
	 */
	public void resetSmartTrack(){
		mIsStart = false;
		setSmartTrackUIState();
	}
	
	public void setSmartTrackState(boolean isStart){
		mIsStart = isStart;
		setSmartTrackUIState();
	}
	
	private void setSmartTrackUIState(){
		// Calls made before the view exists only change mIsStart; initView applies the state once
		// the button is found.
		if(mBtnSmartTrackSwitch != null){
			// While tracking runs the button offers stop, and otherwise it offers start.
			if(mIsStart){
				mBtnSmartTrackSwitch.setBackgroundResource(R.drawable.oval_btn_background);
				mBtnSmartTrackSwitch.setText(Util.getStringById(R.string.album_tracking_label_stop));
			}else{
				mBtnSmartTrackSwitch.setBackgroundResource(R.drawable.oval_btn_sel_background);
				mBtnSmartTrackSwitch.setText(Util.getStringById(R.string.album_tracking_label_start));
			}
		}
	}
	
	public void setSmartTrackCallBack(ISmartTrackCallBack smartTrackCallBack){
		this.mSmartTrackCallBack = smartTrackCallBack;
	}
	
	public interface ISmartTrackCallBack{
		void smartTrackStart();
		void samrtTrackStop();
		void smartTrackBack();
	}
}
