/*
 * Shows a preview of the media in one of several display modes, picked by tab, and is the view
 * that the presenter drives through export, transfer, cloud upload and share-code steps. The
 * intent extras built by newIntent carry the pattern list, export params, title flag and platform
 * name. initData gives the intent and render view to the presenter, builds one tab per pattern and
 * shows the first pattern. Presenter callbacks may arrive off the UI thread, so most of them post
 * their dialog work to it. Most dialogs are built lazily once, kept in fields and reused.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.sydalix.bean.StateItem;
import com.sydalix.common.util.AppToast;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.share.ExportParams;
import com.sydalix.qoocam.model.share.ExportPattern;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.model.util.AppUtil;
import com.sydalix.qoocam.ui.presenter.activity.edit.ExportPresenter;
import com.sydalix.qoocam.ui.presenter.callback.ExportCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity;
import com.sydalix.qoocam.ui.view.customview.CropRenderView;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.RadioButtonSelectConfirmDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareCardDialogFragment;
import com.sydalix.qoocam.ui.view.dialog.ShareStateDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预览效果Activity, tab切换显示模式
 */
public class ExportActivity extends BaseActivity<ExportCallback, ExportPresenter> implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, ExportCallback {
    /**
     * Intent extra keys shared by newIntent and the reads in initView and initData; the two sides
     * must use the same constants.
     */
    public static final String EXPORT_PATTERNS = "exportPatterns";
    public static final String EXPORT_PARAMS = "exportParams";
    public static final String SHOW_TITLE = "showTitle";
    public static final String PLATFORM = "platform";

    /**
     * Values for the dialogType argument of showTransferDialog: EXPORT_PROGRESS_DIALOG makes its
     * cancel button call cancelExport, and any other value makes it call cancelTransfer.
     */
    public static final int EXPORT_PROGRESS_DIALOG = 1;
    public static final int TRANSFER_PROGRESS_DIALOG = 2;
    private Button titleTextBack;
    private TextView titleTextValue;
    private TextView tvRightText;
    private TabLayout tabLayout;
    private CropRenderView renderView;
    private RenderView mSurfaceView;
    /**
     * Replaced in initData by the intent list; a tab's position is used directly as an index into
     * this list, so tabs and list must stay in the same order.
     */
    private ArrayList<ExportPattern> exportPatterns = new ArrayList<>();

    private boolean showTitle;
    private ProgressDialog mTransferDialog;
    private ShareStateDialog mTransferSuccessDialog;
    private ShareStateDialog mTransferFailedDialog;
    private ShareStateDialog exportFinishDialog;
    private ShareStateDialog youtubeFinishDialog;
    private RadioButtonSelectConfirmDialog validityPeriodSelectDialog;
    private StyleDialog mHasTitleNoCancelDialog;
    private StyleDialog mNoCancelDialog;
    private StyleDialog mConfirmDialog;
    private ProgressDialog mUploadCloudProgressDialog = null;
    /**
     * Platform name from the PLATFORM extra; it is compared with ShareItem.Text.EGO and ALBUM and
     * inserted into the export-finished dialog text.
     */
    private String mSharePlatform;
    private LoadingDialog mWaitingDialog;

    /**
     * @param exportPattern 导出模式列表
     * @return intent 带参数
     */
    public static Intent newIntent(Activity activity, String shareType, ArrayList<ExportPattern> exportPattern,
                                   ExportParams exportParams) {
        // Always stores SHOW_TITLE as false, so activities started through this factory hide the
        // title view; the default of true in initView only applies when the extra is absent.
        Intent intent = new Intent(activity, ExportActivity.class);
        intent.putParcelableArrayListExtra(EXPORT_PATTERNS, exportPattern);
        intent.putExtra(EXPORT_PARAMS, exportParams);
        intent.putExtra(SHOW_TITLE, false);
        intent.putExtra(PLATFORM, shareType);
        return intent;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_export;
    }

    @Override
    protected void initView() {
        titleTextBack = findViewById(R.id.title_text_back);
        titleTextValue = findViewById(R.id.title_text_value);
        tvRightText = findViewById(R.id.tv_right_text);
        tabLayout = findViewById(R.id.tab_layout);
        renderView = findViewById(R.id.crop_render_view);
        mSurfaceView = (RenderView) renderView.getRenderView();
        // Done in initView so the client version is already set when initData later installs the
        // presenter's renderer.
        mSurfaceView.setEGLContextClientVersion(2);

        // Visibility is chosen once here from the extra; nothing below changes it again.
        showTitle = getIntent().getBooleanExtra(SHOW_TITLE, true);
        if (showTitle) {
            titleTextValue.setVisibility(View.VISIBLE);
        } else {
            titleTextValue.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The presenter is initialised first so that getRender can return its renderer; when it
        // returns null no renderer is installed.
        mPresenter.init(getIntent(), renderView.getRenderView());
        if (null != mPresenter.getRender()) {
            mSurfaceView.setRenderer(mPresenter.getRender());
        }
        // 设置模式列表
        exportPatterns = getIntent().getParcelableArrayListExtra(EXPORT_PATTERNS);

        // Read again here as well as in initView; both reads use the same default of true.
        showTitle = getIntent().getBooleanExtra(SHOW_TITLE, true);
        mSharePlatform = getIntent().getStringExtra(PLATFORM);

        // Tabs need exportPatterns loaded first. The following selectShowModel(0) reads element 0,
        // so an empty pattern list throws IndexOutOfBoundsException and a missing extra gives a
        // null list.
        initTabLayout();
        // 默认显示第一个模式
        selectShowModel(0);
    }

    @Override
    protected void setListener() {
        titleTextBack.setOnClickListener(this);
        tvRightText.setOnClickListener(this);
    }

    @Override
    protected ExportPresenter createPresenter() {
        return new ExportPresenter(this);
    }

    @Override
    protected void onStart() {
        // The presenter's start and stop are called after the framework's own lifecycle work.
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the right-hand text starts the export.
        int id = v.getId();
        if (id == R.id.title_text_back) {
            finish();
        } else if (id == R.id.tv_right_text) {
            exportMedia();
        }
    }

    private void exportMedia() {
        // Repeated taps within the fast-click window are dropped, so one export is started per tap
        // burst.
        if (TimeTools.isFastClick()) {
            return;
        }

        // For the EGO platform the camera must be connected; if it is not, the failure dialog is
        // shown instead of starting an export. That dialog's retry button calls back into this
        // method, so the same checks run again.
        if (mSharePlatform.equals(ShareItem.Text.EGO) && !CameraManager.getInstance().getCamera().isConnect()) {
            showTransferFailedDialog();

        } else {
            mPresenter.exportMedia();
        }
    }

    /**
     * 初始化选择卡
     */
    private void initTabLayout() {
        // Adds one tab per pattern, labelled with the pattern name, so tab i matches
        // exportPatterns.get(i).
        for (int i = 0; i < exportPatterns.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(exportPatterns.get(i).getName()));

            // Tab选项卡是没有给我们提供对外开放的参数的，但是我们可以通过设置TabLayout中内部View的方式来设置。
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The tab's inner view is reached directly to make it wrap its text width, fill the
            // bar height and center its content.
            View view = tab.view;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            tab.view.setGravity(Gravity.CENTER);
        }
        // The listener is attached only after all tabs exist, so the automatic selection of the
        // first added tab does not reach onTabSelected; initData calls selectShowModel(0) itself
        // for that case.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectShowModel(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Maps the selected pattern's exportType to a presenter display mode: 0 right, 1 left-right, 2
     * half size, 3 parallel eye, 4 top and bottom. For example, a tab whose pattern has exportType
     * 1 calls showLeftRightMode; any other value changes nothing and the previous mode stays.
     */
    private void selectShowModel(int position) {

        int exportType = exportPatterns.get(position).getExportType();
        if (exportType == 0) {
            mPresenter.showRight();
        } else if (exportType == 1) {
            mPresenter.showLeftRightMode();
        } else if (exportType == 2) {
            mPresenter.showHalfSize();
        } else if (exportType == 3) {
            mPresenter.showParallelEye();
        } else if (exportType == 4) {
            mPresenter.showTopAndBottom();
        }

    }

    @Override
    public void showToast(final String msg) {
        // Posted to the UI thread so the presenter may call this from a worker thread; the toast
        // uses a 2000 duration value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppToast.show(getApplicationContext(), msg, 2000);
            }
        });
    }

    @Override
    public void exportSuccess(final String outPath) {
        // Closes the progress dialog on the calling thread, then posts the finish dialog for the
        // current platform.
        dismissDialog(mTransferDialog);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExportFinishDialog(mSharePlatform);
            }
        });
    }

    @Override
    public void exportYoutubeSuccess(final String outPath) {
        dismissDialog(mTransferDialog);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once with fixed title, button and message texts; later successes only show
                // it again.
                if (youtubeFinishDialog == null) {
                    youtubeFinishDialog = new ShareStateDialog(ExportActivity.this, 109, false);
                    youtubeFinishDialog.setDialogTitle(Util.getStringById(R.string.common_label_completed));
                    youtubeFinishDialog.setBtnOkText(Util.getStringById(R.string.common_button_confirm));
                    String alert = Util.getStringById(R.string.album_edit_popup_msg_youtube_not_3d);
                    youtubeFinishDialog.setDialogMsg(alert);
                }
                youtubeFinishDialog.show();
            }
        });
    }

    private void showHasTitleNoCancelDialog(String title, String msg, String okText) {
        // A single instance is reused; the title, message and button text are overwritten on every
        // call.
        if (mHasTitleNoCancelDialog == null) {
            mHasTitleNoCancelDialog = new StyleDialog(this, false, 101, true);
        }
        mHasTitleNoCancelDialog.setAlertTitle(title);
        mHasTitleNoCancelDialog.setMsg(msg);
        mHasTitleNoCancelDialog.setOkMsg(okText);
        mHasTitleNoCancelDialog.show();
    }

    private boolean hasEnoughCapacity(StateItem stateItem, String localPath) {
        // Compares the SD card's remaining capacity from stateItem with the length of the file at
        // the firmware local path reported by CheckUpdateNew; the result is true only when the
        // capacity is strictly greater.
        Long fileLength = FileUtils.getLength(new File(CheckUpdateNew.getInstance().getFirmwareLocalpath()));
        LogU.d("hasEnoughCapacity", fileLength + "kb");
        return stateItem.sdcardRemainCapacity > fileLength;
    }

    private void showExportFinishDialog(final String platformName) {
        // The message and open-button texts are formatted with the platform name when the dialog
        // is built.
        if (exportFinishDialog == null) {
            exportFinishDialog = new ShareStateDialog(this, 107, true);
            exportFinishDialog.setDialogTitle(Util.getStringById(R.string.common_label_completed));
            String alert = String.format(Util.getStringById(R.string.album_export_popup_msg_exported_open_album), platformName);
            String confirm = String.format(Util.getStringById(R.string.album_export_popup_button_open), platformName);
            exportFinishDialog.setBtnCancelText(Util.getStringById(R.string.common_button_cancel));
            exportFinishDialog.setBtnOkText(confirm);
            exportFinishDialog.setDialogMsg(alert);
        }
        // The callback is set on every call so the open button uses the platformName of this call.
        exportFinishDialog.setDialogCallback(new ShareStateDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                // The platform map is filled before the lookup; the looked-up value is passed as
                // the package name and may be null when the platform is not in the map.
                ShareItem.SharePlatform.initSharePlatformMap();
                final String name = ShareItem.SharePlatform.getSharePlatform().get(platformName);
                startActivityByPackage(name, platformName);
            }

            @Override
            public void onClickCancel() {

            }
        });
        exportFinishDialog.show();
    }

    @Override
    public void showLoadingDialog() {
        // Posted to the UI thread, with the saving message from resources.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Resources res = getResources();
                String saveStr = res.getString(R.string.album_export_popup_msg_saving);
                showWaitDialog(saveStr);
            }
        });
    }

    /**
     * One loading dialog is reused; each call replaces its message and shows it again.
     */
    public void showWaitDialog(String keystoneCorrectionLoading) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(this);
            mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the back key on key-down, so the user cannot close the loading
                    // dialog with back; it is closed by dismissLoadingDialog.
                    return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        mWaitingDialog.setMessage(keystoneCorrectionLoading);
        mWaitingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // The null and finishing checks run on the calling thread before the dismiss is posted.
        if (mWaitingDialog != null && !isFinishing()) {
            runOnUiThread(() -> mWaitingDialog.dismiss());
        }
    }

    public void startActivityByPackage(String pkgName, String platformName) {
        // The album platform opens the gallery intent from AppUtil. Any other platform launches
        // the installed app by package name, and nothing happens when the package has no launch
        // intent. A platform whose app is not installed gets a long toast naming the platform.
        if (pkgName != null && platformName.equals(ShareItem.Text.ALBUM)) {
            Intent intent = AppUtil.getGalleryIntent(this);
            startActivity(intent);
        } else if (Util.isAppInstalled(pkgName)) {
            final Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            ToastUtils.showLong(getResources().getString(R.string.album_export_popup_msg_not_installed, platformName));
        }
    }

    @Override
    public void dismissTransferDialog() {
        // Posted to the UI thread, so the dismiss uses whatever dialog is in the field when the
        // runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog(mTransferDialog);
            }
        });
    }

    @Override
    public void setTransferProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress updates arrive only while the dialog is visible; updates sent before it
                // is shown or after it is closed are dropped.
                if (mTransferDialog != null && mTransferDialog.isShowing()) {
                    mTransferDialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void showTransferDialog(final int progress, final int dialogType, final String msg) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mTransferDialog == null) {
                    mTransferDialog = new ProgressDialog(ExportActivity.this);
                    //取消
                    mTransferDialog.setButtonText(Util.getStringById(R.string.common_button_cancel));
                    mTransferDialog.setProgress(0);
                }
                mTransferDialog.setTitleText(msg);
                // The listener is replaced on every call, so the cancel button follows the
                // dialogType of the latest call.
                mTransferDialog.setButtonListener(new ProgressDialog.IOnClickListener() {
                    @Override
                    public void onclick() {
                        if (dialogType == EXPORT_PROGRESS_DIALOG) {
                            // On export cancel, the last click time is recorded before the
                            // presenter cancels.
                            TimeTools.setLastClickTime();
                            mPresenter.cancelExport();

                        } else {
                            mPresenter.cancelTransfer();
                        }
                    }
                });
                // Any visible failure dialog is closed so the progress and failure dialogs do not
                // show together.
                dismissDialog(mTransferFailedDialog);
                mTransferDialog.setProgress(progress);
                // showDialog does nothing when the dialog is already visible, so repeated calls
                // only update its title and progress.
                showDialog(mTransferDialog);
            }
        };
        runOnUiThread(runnable);
    }

    @Override
    public void showTransferFailedDialog() {

        // Runs through ThreadUtils rather than runOnUiThread. The progress dialog is closed before
        // the failure dialog appears.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTransferDialog != null) {
                    mTransferDialog.dismiss();
                }
                if (mTransferFailedDialog == null) {
                    // Built once with a retry button whose callback re-enters exportMedia, so a
                    // retry goes through the fast-click and camera checks again.
                    mTransferFailedDialog = new ShareStateDialog(ExportActivity.this, 108, false);
                    mTransferFailedDialog.setDialogTitle(Util.getStringById(R.string.firmware_transfer_popup_msg_transfer_error));
                    String alert = getResources().getString(R.string.album_msg_video_exporting_failure);
                    mTransferFailedDialog.setDialogMsg(alert);

                    String confirm = Util.getStringById(R.string.common_button_try_again);
                    mTransferFailedDialog.setBtnOkText(confirm);
                    mTransferFailedDialog.setDialogCallback(new ShareStateDialog.DialogCallBack() {
                        @Override
                        public void onClickOk() {
                            //重新导出
                            exportMedia();
                        }

                        @Override
                        public void onClickCancel() {
                            //关闭
                        }
                    });

                }
                dismissDialog(mTransferDialog);
                showDialog(mTransferFailedDialog);
            }
        });
    }

    @Override
    public void showTransferSuccessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A visible success dialog is closed first so that showDialog below, which skips
                // visible dialogs, shows it again.
                if (mTransferSuccessDialog != null) {
                    mTransferSuccessDialog.dismiss();
                }
                // 显示导出成功提示
                if (mTransferSuccessDialog == null) {

                    // Built once with an empty message and a confirm button.
                    mTransferSuccessDialog = new ShareStateDialog(ExportActivity.this, 107);
                    mTransferSuccessDialog.setDialogTitle(Util.getStringById(R.string.album_label_export_finish));
                    mTransferSuccessDialog.setDialogMsg("");
                    mTransferSuccessDialog.setBtnOkText(getResources().getString(R.string.common_button_confirm));
                }
                dismissDialog(mTransferDialog);
                showDialog(mTransferSuccessDialog);
            }
        });
    }

    /**
     * Guards against null, a dialog already in the target state, and a finishing activity; showing
     * or closing a dialog after its activity's window is gone can throw a window token error.
     */
    private void dismissDialog(final Dialog dialog) {
        if (null != dialog && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    private void showDialog(final Dialog dialog) {
        if (null != dialog && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void showUploadCloudProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The transfer success dialog is closed before the upload progress appears.
                dismissDialog(mTransferSuccessDialog);
                if (mUploadCloudProgressDialog == null) {
                    mUploadCloudProgressDialog = new ProgressDialog(ExportActivity.this);
                    mUploadCloudProgressDialog.setTitleText(getResources().getString(R.string.album_msg_uploading));
                    mUploadCloudProgressDialog.setButtonText(getResources().getString(R.string.common_button_cancel));
                    // Cancel first closes the progress dialog through showUploadDialogFinish with
                    // a false result, then asks the presenter to stop the upload.
                    mUploadCloudProgressDialog.setButtonListener(new ProgressDialog.IOnClickListener() {
                        @Override
                        public void onclick() {
                            showUploadDialogFinish(false, "", 0);
                            mPresenter.cancelUpload();
                        }
                    });
                }
                // Progress is reset to 0 on every show, because the same instance is reused across
                // uploads.
                mUploadCloudProgressDialog.setProgress(0);
                mUploadCloudProgressDialog.show();
            }
        });

    }

    @Override
    public void showUploadDialogFinish(boolean uploadSuccess, String path, int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dismissDialog(mUploadCloudProgressDialog);
                if (uploadSuccess) {
                    uploadSuccess(path, type);
                }
            }
        });
    }

    public void uploadSuccess(String path, int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dismissDialog(mUploadCloudProgressDialog);
                // Type 1 offers a share button after upload. Any other type shows only a plain
                // confirmation.
                if (type == 1) {
                    showNoTitleConfirmDialog(getString(R.string.album_msg_upload_successful_tag),
                            getString(R.string.album_label_share), new StyleDialog.DialogOkCallBack() {
                                @Override
                                public void onClickOk() {
                                    /**
                                     * 如果左右眼分享的话需要选择有效期和密码做一个二次确认,然后拉取分享码
                                     */
                                    int pattern = exportPatterns.get(tabLayout.getSelectedTabPosition()).getExportType();
                                    // The pattern comes from the tab selected when the button is
                                    // pressed; left-right (1) first asks for validity period and
                                    // password. Every other pattern requests a code with only
                                    // resource_hash and index 0.
                                    if (pattern == 1) {
                                        showSelectValidityPeriodDialog(path);
                                    } else {
                                        HashMap<String, Object> queryParamsMap = new HashMap<>();
                                        // The path received from the upload is sent as the
                                        // resource_hash query value.
                                        queryParamsMap.put("resource_hash", path);
                                        mPresenter.loadPinCodeImpl(queryParamsMap, 0);
                                    }
                                }
                            });
                } else {
                    // Built once with no cancel button; the message and button text are set again
                    // before each show.
                    if (mNoCancelDialog == null) {
                        mNoCancelDialog = new StyleDialog(ExportActivity.this, false, 101, false);
                    }
                    mNoCancelDialog.setMsg(getString(R.string.album_msg_upload_successful_tag));
                    mNoCancelDialog.setOkMsg(getString(R.string.common_button_confirm));
                    mNoCancelDialog.show();
                }
            }
        });
    }

    private void showNoTitleConfirmDialog(String msg, String okMsg, StyleDialog.DialogCallBack callBack) {
        // One confirm dialog is reused; the message, buttons and callback are replaced on every
        // call, so only the latest callback receives the button press.
        if (mConfirmDialog == null) {
            mConfirmDialog = new StyleDialog(this, false);
        }
        mConfirmDialog.setMsg(msg);
        mConfirmDialog.setOkMsg(okMsg);
        mConfirmDialog.setCancelMsg(getString(R.string.common_button_cancel));
        mConfirmDialog.setCallBack(callBack);
        mConfirmDialog.show();
    }

    @Override
    public void showShareCardDialog(String shareCardUrl) {
        // An empty or null URL only closes the loading dialog. A non-empty URL shows the share
        // card fragment and leaves the loading dialog as it is.
        if (!TextUtils.isEmpty(shareCardUrl)) {
            ShareCardDialogFragment dialogFragment = ShareCardDialogFragment.newInstance(shareCardUrl);
            dialogFragment.show(getSupportFragmentManager(), "share card");
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void setUploadDialogPercent(double percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUploadCloudProgressDialog != null && mUploadCloudProgressDialog.isShowing()) {
                    // The percent arrives as a fraction and is scaled and truncated, e.g. 0.456
                    // gives 45.6 and becomes 45; updates are dropped while the dialog is hidden.
                    mUploadCloudProgressDialog.setProgress((int) (percent * 100));
                }
            }
        });

    }

    @Override
    public void gotoLogin() {
        // Shows the expired-login toast and opens AccountActivity; this screen stays in the back
        // stack.
        showToast(getString(R.string.setting_msg_plz_login_expired_login_again));
        startActivity(new Intent(this, AccountActivity.class));
    }

    private void showSelectValidityPeriodDialog(final String path) {
        // The dialog and its options (one hour, one day, seven days, one month) are built on the
        // first call only.
        if (validityPeriodSelectDialog == null) {
            String[] validityPeriodList = {getString(R.string.album_label_share_one_hour),
                    getString(R.string.album_label_share_one_day), getString(R.string.album_label_share_seven_day),
                    getString(R.string.album_label_share_one_month)};

            validityPeriodSelectDialog = new RadioButtonSelectConfirmDialog(this);
            validityPeriodSelectDialog.setData(validityPeriodList);
            validityPeriodSelectDialog.setTitle(getString(R.string.album_label_sharing_code));
            validityPeriodSelectDialog.setOkMsg(getString(R.string.common_button_confirm));
            validityPeriodSelectDialog.setCancelMsg(getResources().getString(R.string.common_button_back));
            validityPeriodSelectDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the chosen option to seconds: 0 gives 3600 (one hour), 1 gives
                    // 86400 (24 × 3600), 2 gives 604800 (7 × 86400) and 3 gives 2592000 (30 ×
                    // 86400); any other index leaves 0.
                    int index = validityPeriodSelectDialog.getSelectedPosition();
                    // 有效期, 单位秒
                    int duration = 0;
                    if (index == 0) {
                        duration = 3600;
                    } else if (index == 1) {
                        duration = 86400;
                    } else if (index == 2) {
                        duration = 604800;
                    } else if (index == 3) {
                        duration = 2592000;
                    }
                    HashMap<String, Object> queryParamsMap = new HashMap<>();
                    queryParamsMap.put("resource_hash", path);
                    queryParamsMap.put("duration", duration);
                    queryParamsMap.put("add_psw", validityPeriodSelectDialog.getCreatePassWord());
                    // The query carries resource_hash, duration and the password flag from the
                    // dialog; the raw index is passed along as well.
                    mPresenter.loadPinCodeImpl(queryParamsMap, index);
                    LogU.d("lzh", "set index" + index);
                }
            });
        }

        // Every show preselects the period and password switch from the stored share_time and
        // share_password settings; the password switch defaults to off.
        int index = SettingSharedPreferences.getInt("share_time");
        boolean switchCheck = SettingSharedPreferences.getBoolean("share_password", false);
        validityPeriodSelectDialog.setSelectIndex(index);
        validityPeriodSelectDialog.setSwitchCheck(switchCheck);
        validityPeriodSelectDialog.show();
    }

    /**
     * Maps a duration in seconds back to the matching option label; any value other than the four
     * option durations gives an empty string.
     */
    private String getDurationText(int duration) {
        if (duration == 3600) {
            return getResources().getString(R.string.album_label_share_one_hour);
        } else if (duration == 86400) {
            return getResources().getString(R.string.album_label_share_one_day);
        } else if (duration == 604800) {
            return getResources().getString(R.string.album_label_share_seven_day);
        } else if (duration == 2592000) {
            return getResources().getString(R.string.album_label_share_one_month);
        }
        return "";
    }
}
