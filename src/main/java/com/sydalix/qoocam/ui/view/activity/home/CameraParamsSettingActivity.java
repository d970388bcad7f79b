/*
 * Lets the user pick one value for a camera parameter. A holder shared through GlobalSetting
 * supplies the title, the options and the current index. A tap asks the holder to apply the
 * choice. The highlight moves either in the success callback or at once when the holder does not
 * need to wait for one. Back reports the last applied index as the result code. While a camera is
 * connected, the screen listens for camera events and closes itself on event 22; onDestroy always
 * unregisters the listener.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.BaseParamsSetHolder;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.ISetParamsCallBack;
import com.sydalix.qoocam.ui.view.adapter.ParamsSettingAdapter;

public class CameraParamsSettingActivity extends FragmentActivity {
    private ListView mLvParams = null;
    private TextView mTitltName = null;
    private Button mBtnBack = null;
    private ParamsSettingAdapter mAdapter = null;
    private View mLayoutProxyTip = null;
    private BaseParamsSetHolder mHolder = null;
    /**
     * Starts at 0, not at the holder's selected index, so backing out without a successful pick
     * returns 0.
     */
    private int mCurSelectIndex = 0;
    // event 22: camera is about to close
    private ICameraEventCallBack mCameraEventCallBack = (eventType, content) -> {
        if (eventType == 22) {
            finishSelf();
        }
    };
    /**
     * Makes finishSelf call finish at most once, even if the close event arrives repeatedly.
     */
    boolean mStoped = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params);
        Util.changeStatusBar(this, android.R.color.white, true);
        initView();
        initData();
        setListener();
    }


    protected void initView() {
        mLvParams = findViewById(R.id.list_params);
        mTitltName = findViewById(R.id.set_title_value);
        mBtnBack = findViewById(R.id.set_title_back);
        mLayoutProxyTip = findViewById(R.id.layout_proxy_tip);
    }

    protected void initData() {
        mHolder = GlobalSetting.getInstance().getParamsSetHolder();
        mAdapter = new ParamsSettingAdapter(this, mHolder.getChildData(), mHolder.getChildSelectedIndex());
        mLvParams.setAdapter(mAdapter);
        String title = mHolder.getChildTitle();
        mTitltName.setText(title);
        // The proxy tip shows only when the title text equals this localized string exactly.
        if(title.equals(Util.getStringById(R.string.camera_setting_parameter_whether_enable_8k))){
            mLayoutProxyTip.setVisibility(View.VISIBLE);
        }else{
            mLayoutProxyTip.setVisibility(View.GONE);
        }

        // Registers only if a camera is connected when the screen opens.
        if(CameraManager.getInstance().checkCameraConnect()){
            CameraManager.getInstance().registerCameraEventCallBack(mCameraEventCallBack);
        }
    }
    private void finishSelf(){
        if(!mStoped){
            mStoped = true;
            this.finish();
        }
    }
    protected void setListener() {
        mBtnBack.setOnClickListener(view -> {
            // The index is passed as the result code: picking the third option returns 2.
            setResult(mCurSelectIndex);
            this.finish();
        });
        mLvParams.setOnItemClickListener((parent, view, position, id) -> {
            mHolder.setChildSelected(position, new ISetParamsCallBack() {
                @Override
                public void setParamsSuccess() {
                    mAdapter.setCurSelect(position);
                    mCurSelectIndex = position;
                }

                @Override
                public void setParamsFailure() {

                }
            });
            // For holders that wait for a callback, only setParamsSuccess moves the highlight, and
            // a failure leaves the previous one. Otherwise the UI updates immediately.
            if(!mHolder.needWaitCallBack()){
                mAdapter.setCurSelect(position);
                mCurSelectIndex = position;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraManager.getInstance().unregisterCameraEventCallBack(mCameraEventCallBack);
    }
}
