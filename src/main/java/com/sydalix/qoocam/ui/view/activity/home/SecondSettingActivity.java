/*
 * Shows a second-level camera settings list whose content and behaviour come from a holder chosen
 * by the item_index extra. initData gets the holder from SetHolderFactory and shows a processing
 * dialog if the holder needs to wait for a callback. It then registers an IViewCallBack, through
 * which the holder refreshes the list, opens other screens and asks for dialogs, and binds the
 * holder's items to a CameraSettingAdapter. Row taps go straight to the holder's setSelected.
 * While the camera is connected, a camera event listener closes the page on event code 22, and the
 * SD-card format flow runs from a confirmation dialog through the holder to a notice shown by
 * NoticeViewManager.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.BaseParamsSetHolder;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.ISetParamsCallBack;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.IViewCallBack;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.SetHolderFactory;
import com.sydalix.qoocam.ui.view.activity.connect.CameraWorkModeActivity;
import com.sydalix.qoocam.ui.view.adapter.CameraSettingAdapter;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

import java.util.ArrayList;
import java.util.List;

public class SecondSettingActivity extends FragmentActivity {

    private ImageView ivBack = null;

    private TextView tvTitle = null;

    private ListView mLvSetting = null;

    /**
     * Chosen from the item_index extra; it may be null, in which case the list is empty and taps
     * do nothing.
     */
    private BaseParamsSetHolder mHolder = null;
    private CameraSettingAdapter mAdapter = null;

    /**
     * Shared wait dialog; showWaitDialog reuses it and only changes the message.
     */
    private LoadingDialog mWaitingDialog = null;
    private TipsDialog mChooseFormatSdDialog = null;
    /**
     * Card name the format dialog was last built with.
     */
    private String mFormatSdCardName = null;

    private NoticeViewManager mNoticeViewManager = null;

    private StyleDialog mWirelessInfoDialog = null;

    /**
     * Request code marking the return from the child parameter screen in onActivityResult.
     */
    private static final int CAMERA_PARAMS_SETTING_ACTIVITY_CALL_BACK = 11;

    // Close this page once the camera reports a disconnect (event 22)
    private ICameraEventCallBack mCameraEventCallBack = (code, msg) -> {
        // Other event codes are ignored.
        switch (code) {
            case 22: {
                finishSelf();
            }
            break;
        }
    };
    /**
     * Set by finishSelf so finish is requested at most once even if the event repeats.
     */
    boolean mStoped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_setting);
        ImmersionBar.with(this)
                .statusBarColor(R.color.black_26)
                .init();
        Util.changeStatusBar(this, R.color.black_26, false);
        initView();
        initData();
        setListener();
    }

    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mLvSetting = (ListView) findViewById(R.id.list_second_set_params);
    }

    protected void initData() {
        // Format results are shown through this manager in its own notice list.
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        Intent intent = this.getIntent();
        // A missing extra falls back to index 0.
        int itemIndex = intent.getIntExtra("item_index", 0);
        mHolder = SetHolderFactory.getParamsSetHolderByType(itemIndex);
        // The wait dialog is shown before the view callback is set; it is dismissed when the
        // holder reports loadCameraDataComplete.
        prepareData();
        setSetCallBack();
        List lists = new ArrayList<>();
        if (mHolder != null) {
            lists = mHolder.getListSettingItems();
        }
        mAdapter = new CameraSettingAdapter(this, lists);
        mLvSetting.setAdapter(mAdapter);
        String title = intent.getStringExtra("item_title");
        tvTitle.setText(title);
        // The event listener is registered only if the camera is connected at this point;
        // onDestroy unregisters it in either case.
        if (CameraManager.getInstance().checkCameraConnect()) {
            CameraManager.getInstance().registerCameraEventCallBack(mCameraEventCallBack);
        }
    }

    private void finishSelf() {
        if (!mStoped) {
            mStoped = true;
            finish();
        }
    }

    private void prepareData() {
        if (mHolder != null) {
            if (mHolder.needWaitCallBack()) {
                showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
            }
        }
    }

    public void showWaitDialog(String msg) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(this);
            // Back on the dialog goes to the activity's back handling without dismissing the
            // dialog first; onDestroy closes it if it is still showing.
            mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return true;
                    }
                }
                return false;
            });
        }
        mWaitingDialog.setMessage(msg);
        mWaitingDialog.show();
    }

    private void setSetCallBack() {
        if (mHolder != null) {
            mHolder.setViewCallBack(new IViewCallBack() {
                @Override
                public void notifyData() {
                    // Holder-driven refresh of the list after its items change.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void startChildParamsSetActivity() {
                    startParamsSetActivity();
                }

                @Override
                public void startGyroCorrectionView() {
                    startImuCalibrateActivity();
                }

                @Override
                public void startPrivacyPolicyActivity() {
                    startPrivacyPolicy();
                }

                @Override
                public void startServiceAgreementActivity() {
                    startServiceAgreement();
                }

                @Override
                public void loadCameraDataComplete(boolean bLoadSuccess) {
                    // Posted to the UI thread because the holder may report from another thread.
                    ThreadUtils.runOnUiThread(() -> {
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                    });
                }

                @Override
                public void startFormatUI(final String strSdCardName) {
                    showChooseFormatSdDialog(strSdCardName);
                }

                @Override
                public void showWirelessInfo(String strWireLessInfo) {
                    showWirelessInfoDialog(strWireLessInfo);
                }

                @Override
                public void startCameraWorkModeActivity() {
                    Intent intent = new Intent(SecondSettingActivity.this, CameraWorkModeActivity.class);
                    startActivity(intent);
                }

                @Override
                public void startPanoBottomLogoActivity(int iLogoApplyType) {
                    Intent intent = new Intent(SecondSettingActivity.this, EditBottomLogoActivity.class);
                    // The apply type is passed on as the logo_apply_type extra.
                    intent.putExtra("logo_apply_type", iLogoApplyType);
                    startActivity(intent);
                }
            });
        }
    }

    private void showWirelessInfoDialog(String strWireLessInfo) {
        // Built and titled once; each call replaces only the message and alignment.
        if (mWirelessInfoDialog == null) {
            mWirelessInfoDialog = new StyleDialog(this, 101, true);
            mWirelessInfoDialog.setAlertTitle(Util.getStringById(R.string.camera_setting_wireless_info));
        }
        mWirelessInfoDialog.setTextGravity(Gravity.LEFT);
        mWirelessInfoDialog.setMsg(strWireLessInfo);
        mWirelessInfoDialog.show();
    }

    public void showChooseFormatSdDialog(String strSdCard) {
        // The dialog is rebuilt whenever the card name differs from the one it was built with.
        if (mChooseFormatSdDialog == null || !java.util.Objects.equals(strSdCard, mFormatSdCardName)) {
            // For example, asking for card A builds the dialog, asking for A again reuses it, and
            // asking for B rebuilds it with B in the message.
            mFormatSdCardName = strSdCard;
            String msg = String.format(Util.getStringById(R.string.setting_msg_choose_format_sd), strSdCard);
            mChooseFormatSdDialog = new TipsDialog.Builder(this)
                    .setContent(msg)
                    .setTitle(Util.getStringById(R.string.setting_format_popup_header_format))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setConfirmText(getResources().getString(R.string.setting_format_popup_button_format))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            String strDisplay = Util.getStringById(R.string.setting_format_popup_button_format);
                            showWaitDialog(strDisplay);
                            // Confirming shows a wait dialog and selects child 0 on the holder;
                            // the outcome comes back through ISetParamsCallBack.
                            mHolder.setChildSelected(0, new ISetParamsCallBack() {
                                @Override
                                public void setParamsSuccess() {
                                    LogU.d("SecondSetting", "EVENT_FORMAT_SUCCESS");
                                    String msg = Util.getStringById(R.string.setting_format_popup_msg_success);
                                    showFormatState(true, msg);
                                    // After a successful format, the camera's own event callback
                                    // is also notified with code 47.
                                    CameraManager.getInstance().getCamera().getEventCallBack().eventNotify(47, "");
                                }

                                @Override
                                public void setParamsFailure() {
                                    String msg = Util.getStringById(R.string.setting_format_popup_msg_failed);
                                    showFormatState(false, msg);
                                }
                            });
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }).builder();
        }
        mChooseFormatSdDialog.show();
    }

    public void showFormatState(final boolean bFormatState, final String msg) {
        // Switched to the UI thread because the format callbacks may arrive elsewhere; the wait
        // dialog closes before the notice appears.
        runOnUiThread(() -> {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            if (bFormatState) {
                mNoticeViewManager.showSuccess(msg);
            } else {
                mNoticeViewManager.showError(msg);
            }
        });
    }

    protected void setListener() {
        ivBack.setOnClickListener((view -> finish()));
        // Row positions go to the holder unchanged, and the holder decides what each row does.
        mLvSetting.setOnItemClickListener((parent, view, position, id) -> {
            if (mHolder != null) {
                mHolder.setSelected(position);
            }
        });
    }

    private void startServiceAgreement() {
        Intent intent = new Intent(this, PrivacyActivity.class);
        // Both documents open PrivacyActivity and differ only in the privacy_agreement value: 100
        // here and 101 for the privacy policy.
        intent.putExtra("privacy_agreement", 100);
        startActivity(intent);
    }

    private void startImuCalibrateActivity() {
        Intent intent = new Intent(this, ImuCalibrateActivity.class);
        startActivity(intent);
    }

    private void startPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("privacy_agreement", 101);
        startActivity(intent);
    }

    private void startParamsSetActivity() {
        Intent intent = new Intent(this, CameraParamsSettingActivity.class);
        // Started for a result so the list can be refreshed on return.
        startActivityForResult(intent, CAMERA_PARAMS_SETTING_ACTIVITY_CALL_BACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_PARAMS_SETTING_ACTIVITY_CALL_BACK) {
            // The list is refreshed whatever the result code.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog window is not left attached to
        // it.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        super.onDestroy();
        // Unregistering runs even when registration was skipped in initData.
        CameraManager.getInstance().unregisterCameraEventCallBack(mCameraEventCallBack);
    }
}
