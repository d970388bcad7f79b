/*
 * Sub-screen that lists the option strings of one live parameter and hands the chosen row back as
 * the activity result code. It is started by LiveDeploymentActivity with extras under that class's
 * key constants. onCreate must call initView, initData and setListener in that order, since
 * initData fills views found by initView and setListener uses the adapter built by initData.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.camera.ICamera;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.adapter.ParamsSettingAdapter;

/**
 * 其他参数设置子界面
 *
 */
public class LiveParamsSettingActivity extends FragmentActivity {
    private ListView mLvParams = null;//listivew 显示参数
    private TextView mTitltName = null;//标题
    private Button mBtnBack = null;//返回按钮
    private int mCurSelectIndex = 0;//当前选择项
    private String mTitle = "";
    private String[] mData = null;
    private ParamsSettingAdapter mAdapter = null;
    private int mCurItemIndex = 0;//当前设置项id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICamera camera = CameraManager.getInstance().getCamera();
        // Locks to reverse portrait only when the camera manager reports type 260 and a camera
        // that exists and is connected.
        if (CameraManager.getInstance().getCameraType() == 260 && camera != null && camera.isConnect()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        setContentView(R.layout.live_parameter_setting);
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化view 对象
     */
    private void initView() {
        mLvParams = (ListView) findViewById(R.id.list_params);
        mTitltName = (TextView) findViewById(R.id.set_title_value);
        mBtnBack = (Button) findViewById(R.id.set_title_back);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Missing int extras default to 0, so a launch without extras starts with item 0 and row 0
        // selected. A missing title or array comes back null.
        mCurItemIndex = intent.getIntExtra(LiveDeploymentActivity.ITEM_INDEX, 0);
        mTitle = intent.getStringExtra(LiveDeploymentActivity.ITEM_TITLE);
        mCurSelectIndex = intent.getIntExtra(LiveDeploymentActivity.CURRENT_SELECT_INDEX, 0);
        mData = intent.getStringArrayExtra(LiveDeploymentActivity.ARRY_DATA);
        mAdapter = new ParamsSettingAdapter(this, mData, mCurSelectIndex, 1);
        mLvParams.setAdapter(mAdapter);
        mTitltName.setText(mTitle);
    }

    /**
     * 设置响应事件
     */
    private void setListener() {
        mBtnBack.setOnClickListener(v -> {
            finish();
        });
        mLvParams.setOnItemClickListener((parent, view, position, id) -> {
            // A tap only moves the highlight and records the index; the screen stays open until it
            // is left.
            mAdapter.setCurSelect(position);
            mCurSelectIndex = position;
        });
    }

    @Override
    public void finish() {
        // Every finish, from the back button or elsewhere, returns the selected index as the
        // result code; tapping the third row returns 2, and with no tap the incoming index is
        // returned. Row 0 gives code 0, the same value as RESULT_CANCELED.
        setResult(mCurSelectIndex);
        super.finish();
    }
}
