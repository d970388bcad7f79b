/*
 * Lets the user switch the camera's wireless mode between hotspot (row 0) and routing (row 1). The
 * current mode is read once from the wireless connect holder into mCurSelectMode. The adapter uses
 * it to mark the selected row, and the click listener uses it to ignore taps on that row. Choosing
 * hotspot asks for confirmation, tells a connected camera to switch to "ap", and on a non-negative
 * result disconnects, clears STA mode and returns to the connection screen. Choosing routing opens
 * RoutingModeActivity instead.
 */
package com.sydalix.qoocam.ui.view.activity.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.BaseParamsSetHolder;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.WirelessConnectHolder;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;

import java.util.ArrayList;
import java.util.List;

public class CameraWorkModeActivity extends AppCompatActivity {
    private ListView mLvCameraMode = null;
    private List<ItemSettingBean> mListSettingItems = null;
    /**
     * Holds a row position: 0 for hotspot, 1 for routing. It stays 0 when the holder is not a
     * WirelessConnectHolder.
     */
    private int mCurSelectMode = 0;
    private static final int CAMERA_WORK_MODE = 0; //AP STA模式
    private static final int AP_MODE = 0;
    private static final int STA_MODE = 1;
    private StyleDialog mChangeModeConfirmDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_work_mode);
        initView();
        initData();

    }

    private void initView() {
        mLvCameraMode = (ListView) findViewById(R.id.list_wireless_mode);
    }

    private void initData() {
        BaseParamsSetHolder paramsSetHolder = GlobalSetting.getInstance().getParamsSetHolder();
        if (null != paramsSetHolder && paramsSetHolder instanceof WirelessConnectHolder) {
            // The work mode is compared directly with row positions, so it must use the same 0/1
            // numbering as the adapter's list.
            mCurSelectMode = ((WirelessConnectHolder) paramsSetHolder).getCameraWorkMode();
        }
        ListSelectAdapter adapter = new ListSelectAdapter(this);
        mLvCameraMode.setAdapter(adapter);
        mLvCameraMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row of the mode already in use does nothing.
                if (mCurSelectMode == position) {

                } else {
                    if (position == 0) {
                        showChangeModeConfirmDialog();
                    } else if (position == 1) {
                        startRoutingModeActivity();
                    }
                }
            }
        });

    }

    private void startRoutingModeActivity() {
        Intent intent = new Intent(this, RoutingModeActivity.class);
        startActivity(intent);
    }

    public void onBackClick(View v) {
        finish();
    }

    private class ListSelectAdapter extends BaseAdapter {
        private Context mContext = null;
        /**
         * The order in which the strings are added fixes position 0 as hotspot and position 1 as
         * routing; onItemClick and getView both rely on this order.
         */
        private List<String> listMode = new ArrayList<String>();

        public ListSelectAdapter(Context context) {
            this.mContext = context;
            listMode.add(Util.getStringById(R.string.setting_label_hot_spot_mode));
            listMode.add(Util.getStringById(R.string.setting_label_routing_mode));
        }

        @Override
        public int getCount() {
            return listMode.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            final ViewHolder viewHolder;
            if (null == view) {
                viewHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.layout_camera_work_mode_item, null);
                viewHolder.imgSelectIcon = (ImageView) view.findViewById(R.id.mode_select_icon);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.mode_item_name);
                viewHolder.imgClick = (ImageView) view.findViewById(R.id.btn_clickIcon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The arrow icon is always hidden on the hotspot row. On the routing row it shows only
            // when routing is not current. For example, with mCurSelectMode 0 the routing row
            // shows the arrow, because tapping it opens another screen.
            if (position == 0) {
                viewHolder.imgClick.setVisibility(View.INVISIBLE);
            } else {
                if (mCurSelectMode == 1) {
                    viewHolder.imgClick.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.imgClick.setVisibility(View.VISIBLE);
                }
            }
            // The check icon marks only the row whose position equals the current mode.
            if (position == mCurSelectMode) {
                viewHolder.imgSelectIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgSelectIcon.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvTitle.setText(listMode.get(position));


            return view;
        }

        public class ViewHolder {
            public ImageView imgSelectIcon;
            public TextView tvTitle;
            public ImageView imgClick;
        }
    }

    private void showChangeModeConfirmDialog() {
        // The confirmation dialog and its callback are built once and reused each time hotspot is
        // chosen.
        if (mChangeModeConfirmDialog == null) {
            mChangeModeConfirmDialog = new StyleDialog(this, true);
            mChangeModeConfirmDialog.setAlertTitle(getResources().getString(R.string.connect_label_change_wifi_mode));
            mChangeModeConfirmDialog.setMsg(this.getResources().getString(R.string.setting_label_change_mode_content));
            mChangeModeConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    // The mode command is sent only while the camera reports a connection;
                    // otherwise pressing OK does nothing here.
                    if (CameraManager.getInstance().checkCameraConnect()) {

                        CameraManager.getInstance().getCamera().changeCameraWifiMode("ap", new ICommandCallBack() {
                            @Override
                            public void onResult(int what, float process, Object att) {
                                // Negative values count as failure and leave this screen
                                // unchanged.
                                if (what >= 0) {
                                    startWifiActivity();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mChangeModeConfirmDialog.show();
    }

    /**
     * This may be reached from the command callback. The disconnect and the settings change run on
     * the calling thread, and only the start of the activity and the finish are posted to the UI
     * thread.
     */
    private void startWifiActivity() {
        CameraManager.getInstance().getCamera().disConnect();
        GlobalSetting.getInstance().setStaModeEnable(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CameraWorkModeActivity.this, ConnectionActivity.class);
                intent.putExtra("scan_sta_camera", false);
                startActivity(intent);
                finish();
            }
        });
    }
}
