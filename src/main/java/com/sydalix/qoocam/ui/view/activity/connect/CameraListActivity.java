/*
 * Lists the devices held by the wireless connect holder by serial number and connects to the one
 * the user taps. A tap passes that device's IP to connectCamera, which shows a loading dialog,
 * stores STA mode, the IP and the equipment type in the global settings, and then starts the
 * connection. The connection callback only posts a success or failure message to mHandler, and the
 * handler does the UI work. On success the preview screen opens and this one closes. On failure
 * STA mode is cleared and the dialog is dismissed, so the user can pick another device.
 */
package com.sydalix.qoocam.ui.view.activity.connect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalix.common.util.ScanDeviceTool;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.BaseParamsSetHolder;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.WirelessConnectHolder;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;

import java.util.ArrayList;
import java.util.List;

public class CameraListActivity extends AppCompatActivity {
    private static final int CAMERA_CONNECT_SUCCESS = 100;
    private static final int CAMERA_CONNECT_FAILURE = 101;
    private static final int CAMERA_CONNECT_TIMEOUT = 102;
    private static final int MAX_TIME_OUT = 20000;
    private ListView mLvCameraList = null;
    private LoadingDialog mProgressdlg = null;
    private static final int AP_MODE = 0;
    private static final int STA_MODE = 1;
    /**
     * Starts as an empty list, so the adapter and the click listener still have a list when the
     * holder is not a WirelessConnectHolder. The adapter and the click listener both read this
     * same list, so a row position always maps to the same device.
     */
    List<ScanDeviceTool.DeviceInfo> deviceInfoList = new ArrayList<>();
    private GlobalSetting mGlobalSetting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        initView();
        initData();

    }

    private void initView() {
        mLvCameraList = (ListView) findViewById(R.id.list_camera);
    }

    private void initData() {
        mGlobalSetting = GlobalSetting.getInstance();
        BaseParamsSetHolder paramsSetHolder = GlobalSetting.getInstance().getParamsSetHolder();
        if (null != paramsSetHolder && paramsSetHolder instanceof WirelessConnectHolder) {
            // The field is replaced with the holder's list before the adapter is built, so the
            // adapter and the click handler both get this list.
            deviceInfoList = ((WirelessConnectHolder) paramsSetHolder).getListDevice();
        }
        ListSelectAdapter adapter = new ListSelectAdapter(this, deviceInfoList);
        mLvCameraList.setAdapter(adapter);
        mLvCameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same list the adapter draws, so tapping row n
                // connects to the IP of device n.
                connectCamera(deviceInfoList.get(position).Ip);
            }
        });
    }

    /**
     * getItem returns null and getItemId returns 0, so callers must read the backing list
     * directly, as the click listener does.
     */
    private class ListSelectAdapter extends BaseAdapter {
        private Context mContext = null;
        private List<ScanDeviceTool.DeviceInfo> mListCamera = null;

        public ListSelectAdapter(Context context, List<ScanDeviceTool.DeviceInfo> listCamera) {
            this.mContext = context;
            this.mListCamera = listCamera;
        }

        @Override
        public int getCount() {
            return mListCamera.size();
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
        public View getView(final int i, View view, ViewGroup viewgroup) {
            ViewHolder holder = null;
            // A new row inflates the layout and keeps its TextView in a tag. A recycled row reuses
            // the tagged holder and skips findViewById.
            if (null == view) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.layout_camera_item, null);
                holder.tvCameraName = (TextView) view.findViewById(R.id.item_camera_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The row shows the device's sn field; the Ip field is read only when the row is
            // clicked.
            holder.tvCameraName.setText(mListCamera.get(i).sn);
            return view;
        }

        private class ViewHolder {
            public TextView tvCameraName;
        }
    }

    private void connectCamera(String Ip) {
        showWaitDialog();
        mGlobalSetting.setStaModeEnable(true);
        mGlobalSetting.setCameraStaIp(Ip);
        mGlobalSetting.setCommonEquipmentType(1);
        CameraConnectNew.getInstance().ConnectCamera(new CameraConnectNew.IConnectCallBack() {
            @Override
            public void handleMsg(int result, String desc, int equipmentType) {
                // Only a result of 0 counts as success; every other value goes to the failure
                // path.
                if (0 == result) {
                    // Posting to mHandler keeps the dialog and activity changes on the handler's
                    // thread, whatever thread calls this callback.
                    mHandler.sendEmptyMessage(CAMERA_CONNECT_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(CAMERA_CONNECT_FAILURE);
                }
            }
        }, 257);
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onCameraListBackClick(View view) {
        finish();
    }


    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to that
     * thread's looper, the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAMERA_CONNECT_SUCCESS:
                    mGlobalSetting.setStaModeEnable(true);
                    // Clears any pending timeout message, so a late timeout cannot turn this
                    // success into a failure.
                    mHandler.removeMessages(CAMERA_CONNECT_TIMEOUT);
                    startPreviewActivity();
                    break;
                case CAMERA_CONNECT_FAILURE:
                    // STA mode was set to true in connectCamera, and a failed attempt turns it
                    // back off.
                    mGlobalSetting.setStaModeEnable(false);
                    mHandler.removeMessages(CAMERA_CONNECT_TIMEOUT);
                    if (mProgressdlg != null) {
                        mProgressdlg.dismiss();
                    }
                    break;
                case CAMERA_CONNECT_TIMEOUT:
                    // A timeout reuses the failure path, so it also clears STA mode and dismisses
                    // the dialog.
                    mHandler.sendEmptyMessage(CAMERA_CONNECT_FAILURE);
                    break;
            }
        }
    };

    /**
     * The dialog is built on the first attempt and reused on later ones, so the key listener is
     * attached only once.
     */
    private void showWaitDialog() {
        if (mProgressdlg == null) {
            mProgressdlg = new LoadingDialog(this);
            mProgressdlg.setMessage(this.getResources().getString(R.string.connect_connect_popup_msg_connecting));
            mProgressdlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-down of Back is consumed: it dismisses the dialog and calls
                    // onBackPressed, which by default finishes this activity. Key-up events return
                    // false and pass through.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            onBackPressed();
                            return true;
                        }
                        return false;
                    } else {
                        return false;
                    }
                }
            });
        }
        if (mProgressdlg != null) {
            mProgressdlg.show();
        }
    }

    /**
     * The preview screen is started before finish, so pressing Back in the preview does not return
     * to this list. The dialog is dismissed before finish so its window is not left attached to a
     * finished activity.
     */
    private void startPreviewActivity() {
        Intent intent = new Intent(CameraListActivity.this, PreviewActivityNew.class);
        startActivity(intent);
        if (mProgressdlg != null) {
            mProgressdlg.dismiss();
        }
        finish();
    }


}
