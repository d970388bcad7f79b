/*
 * Shows the saved Wi-Fi networks held by the view model and asks for confirmation before it
 * selects, adds or deletes one. `initData` inflates the bound layout, gets the view model and
 * builds the list adapter over the model's routing list. `setListener` then wires row taps to the
 * dialogs and observes the model's integer `mRoutingUIEvent`. Event 2 opens
 * `WaitCameraConnectActivity` with the current routing's SSID and password. Events 3 and 4 show
 * one reused failure dialog with different messages, and event 5 redraws the list.
 */
package com.sydalix.qoocam.ui.view.activity.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.ActivityRoutingModeBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.adapter.RoutingListAdapter;
import com.sydalix.qoocam.ui.view.adapter.bean.RoutingBean;
import com.sydalix.qoocam.ui.view.dialog.ShareStateDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.viewmodel.RoutingModeModel;

public class RoutingModeActivity extends AppCompatActivity {
    private ActivityRoutingModeBinding mRoutingModeBinding = null;
    private RoutingModeModel mRoutingModeModel = null;
    private RoutingListAdapter mRoutingListAdapter = null;
    private StyleDialog mChangeModeConfirmDialog = null;
    private StyleDialog mDeleteNetworkConfirmDialog = null;
    private ShareStateDialog mConnectFailedDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `initData` must run first, because `setListener` dereferences the adapter and binding,
        // which stay null until `initData` creates them.
        initData();
        setListener();
    }

    private void initData() {
        mRoutingModeBinding = DataBindingUtil.setContentView(this, R.layout.activity_routing_mode);
        mRoutingModeModel = new ViewModelProvider(this).get(RoutingModeModel.class);
        mRoutingModeBinding.setViewModel(mRoutingModeModel);
        Util.changeStatusBar(this, R.color.white, true);
        // The adapter is built over the model's own list, so rows change on screen only when
        // `notifyDataSetChanged` runs on event 5.
        mRoutingListAdapter = new RoutingListAdapter(this, mRoutingModeModel.getListRoutings());
        mRoutingModeBinding.lvSavedWifi.setAdapter(mRoutingListAdapter);
        mRoutingModeBinding.etInputSsid.requestFocus();
    }

    private void setListener() {
        // The delete control inside a row passes that row's position to the delete dialog, while
        // tapping the row itself opens the change-mode dialog.
        mRoutingListAdapter.setOnChildViewListener((position) ->showDeleteNetworkConfirmDialog(position));
        mRoutingModeBinding.lvSavedWifi.setOnItemClickListener((parent, view, position, id) -> showChangeModeConfirmDialog(position));
        // The observer is bound to this activity's lifecycle, and any event value other than 2, 3,
        // 4 or 5 is ignored.
        mRoutingModeModel.mRoutingUIEvent.observe(this, uiEvent -> {
            switch (uiEvent) {
                case 3:
                    showConnectCameraFailure(Util.getStringById(R.string.connect_label_retry_hotspot));
                    break;
                case 4:
                    showConnectCameraFailure(Util.getStringById(R.string.camera_setting_msg_input_passwork_fail));
                    break;
                case 2:
                    startWaitCameraConnectActivity();
                    break;
                case 5:
                    // This is the only place in this class where the adapter is told to redraw
                    // after the model changes the shared list.
                    mRoutingListAdapter.notifyDataSetChanged();
                    break;
            }
        });
    }

    private void startWaitCameraConnectActivity() {
        Intent intent = new Intent(this, WaitCameraConnectActivity.class);
        // If there is no current routing, the intent carries no extras, and
        // `WaitCameraConnectActivity.initData` then returns without switching Wi-Fi.
        RoutingBean routingBean = mRoutingModeModel.getCurRouting();
        if (routingBean != null) {
            intent.putExtra("camera_wifi_ssid", routingBean.wifiSSID);
            intent.putExtra("camera_wifi_password", routingBean.wifiPassword);
        }
        startActivity(intent);
    }

    private void showChangeModeConfirmDialog(int position) {
        // The dialog is created once with a fixed title and message, then reused on later taps.
        if (mChangeModeConfirmDialog == null) {
            mChangeModeConfirmDialog = new StyleDialog(this, true);
            mChangeModeConfirmDialog.setAlertTitle(getResources().getString(R.string.connect_label_change_wifi_mode));
            mChangeModeConfirmDialog.setMsg(getResources().getString(R.string.setting_label_change_mode_content));
        }

        // The callback is replaced on every call so that OK acts on the position from this call,
        // not on one captured earlier.
        mChangeModeConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                // A negative position comes from `remindAddNewHotSpot`, which passes -1, and means
                // add a new network. For example, tapping row 0 calls
                // `setWifiHostSpotForCamera(0)`.
                if (position >= 0) {
                    mRoutingModeModel.setWifiHostSpotForCamera(position);
                } else {
                    mRoutingModeModel.addWifiHotSpot();
                }
            }

            @Override
            public void onClickCancel() {

            }
        });

        mChangeModeConfirmDialog.show();
    }

    private void showDeleteNetworkConfirmDialog(int position) {
        if (mDeleteNetworkConfirmDialog == null) {
            mDeleteNetworkConfirmDialog = new StyleDialog(this, true);
            mDeleteNetworkConfirmDialog.setAlertTitle(getResources().getString(R.string.setting_label_delete_network_info));
            mDeleteNetworkConfirmDialog.setMsg(getResources().getString(R.string.setting_msg_del_network_content));
        }

        // The callback is rebuilt each time so that OK deletes the row just tapped.
        mDeleteNetworkConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                mRoutingModeModel.deleteWifiHostSpot(position);
            }

            @Override
            public void onClickCancel() {

            }
        });

        mDeleteNetworkConfirmDialog.show();
    }

    private void showConnectCameraFailure(String strFailureMsg) {
        // The failure dialog, its title, button text and empty callbacks are set up only once.
        if (mConnectFailedDialog == null) {
            mConnectFailedDialog = new ShareStateDialog(this, 108);
            mConnectFailedDialog.setDialogTitle(Util.getStringById(R.string.connect_connect_popup_header_failed));
            mConnectFailedDialog.setBtnOkText(Util.getStringById(R.string.common_button_try_again));
            mConnectFailedDialog.setDialogCallback(new ShareStateDialog.DialogCallBack() {
                @Override
                public void onClickCancel() {

                }

                @Override
                public void onClickOk() {

                }
            });
        }

        // The message is set on every call so the reused dialog shows the latest failure text.
        mConnectFailedDialog.setDialogMsg(strFailureMsg);
        mConnectFailedDialog.show();
    }

    public void onBackClick(View view) {
        finish();
    }

    public void remindAddNewHotSpot(View view) {
        // Passing -1 makes OK in the change-mode dialog add a hotspot instead of selecting a saved
        // row.
        showChangeModeConfirmDialog(-1);
    }
}
