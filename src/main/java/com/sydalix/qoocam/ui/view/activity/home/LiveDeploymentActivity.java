/*
 * Screen for setting up a live stream: the user picks one of four platform tabs (positions 0 to
 * 3), types a description, binds or unbinds an account, picks a cover image on tab 2 and opens a
 * list of further parameters. Each user action is forwarded to LiveDeploymentPresenter, and the
 * presenter answers through the LiveDeploymentCallBack methods here, which redraw views or show
 * notices. mLivePlatformIndex is the shared state: tab selection and initData write it, and
 * changeBindingUi, the bind and unbind handlers and unBindSuccess read it. Gallery results are
 * handled here; every other activity result and all permission results go to the presenter.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.sydalix.common.util.BitmapTools;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton;
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton;
import com.sydalix.qoocam.ui.presenter.activity.home.LiveDeploymentPresenter;
import com.sydalix.qoocam.ui.presenter.callback.LiveDeploymentCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.adapter.CameraSettingAdapter;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

import java.io.File;

/**
 * 直播参数设置
 *
 */
public class LiveDeploymentActivity extends BaseActivity<LiveDeploymentCallBack, LiveDeploymentPresenter> implements LiveDeploymentCallBack {
    private static final String TAG = LiveDeploymentActivity.class.getName();

    /**
     * Extra keys for the parameter sub-screen; LiveParamsSettingActivity reads the same constants
     * in its initData, so renaming one side alone breaks the hand-off.
     */
    public static final String ITEM_INDEX = "item_index";
    public static final String ITEM_TITLE = "item_title";
    public static final String CURRENT_SELECT_INDEX = "current_select_index";
    public static final String ARRY_DATA = "arry_data";
    /**
     * Request code for the gallery pick; onActivityResult uses it to tell a cover pick apart from
     * results it forwards to the presenter.
     */
    private static final int RC_CHOOSE_PHOTO = 256;
    private Button mBtnBack = null;//返回按钮
    private TabLayout mPlatformTabLayout = null;//直播平台tab
    private EditText mEtDescription = null;//直播描述输入框
    private View mLayoutGoShoot = null;//点击绑定按钮
    private ImageView mTvDindingPlatform = null;//绑定社交平台按钮
    private int mLivePlatformIndex = 0;//当前选择的直播平台id  0=facebook 1=youtube 2=快手 3=其他.
    private Button mBtnLiveDone = null;//完成按钮
    private LoadingDialog mWaitingDialog = null;//等待对话框
    private NoticeViewManager mNoticeViewManager = null;//消息显示自定义view
    private ListView mLvLiveParameter = null;//其他参数设置 listview
    private CameraSettingAdapter mAdapter = null;//其他参数数据适配器
    private TextView mTvBinding;//绑定
    private ImageView mImgOpenRight;
    private Button mBtnUnbind;//解绑
    private StyleDialog mUnbindConfirmDialog = null;//解绑提示对话框
    private ConstraintLayout mClKwaiBind;//快手绑定
    private ImageView mIvCover;
    private TextView mTvKwaiBind;
    private Button mBtnKwaiUnbind;


    @Override
    protected LiveDeploymentPresenter createPresenter() {
        // Both extras fall back to defaults when absent: mode 0 and false. They reach the
        // presenter only through its constructor.
        Intent intent = getIntent();
        int liveModeId = intent.getIntExtra("live_mode_value", 0);
        boolean toSetting = intent.getBooleanExtra("need_bind_facebook", false);
        return new LiveDeploymentPresenter(this, liveModeId, toSetting);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_live_deployment;
    }

    @Override
    protected void processRhinoCameraConnected(boolean isConnected) {
        // Orientation is changed only on connect; a later false leaves the current orientation as
        // it is.
        if (isConnected) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }

    @Override
    protected void initView() {
        mBtnBack = (Button) findViewById(R.id.set_title_back);
        mEtDescription = (EditText) findViewById(R.id.live_description);
        mPlatformTabLayout = (TabLayout) findViewById(R.id.live_platform_tab);
        mLayoutGoShoot = findViewById(R.id.view_go_binding);
        mTvDindingPlatform = (ImageView) findViewById(R.id.dinding_platform);
        mBtnLiveDone = (Button) findViewById(R.id.live_done);
        mTvBinding = (TextView) findViewById(R.id.binding);
        mLvLiveParameter = (ListView) findViewById(R.id.live_parameter_setting);
        mBtnUnbind = (Button) findViewById(R.id.btn_unbind);
        mImgOpenRight = (ImageView) findViewById(R.id.btn_open_right);
        mClKwaiBind = (ConstraintLayout) findViewById(R.id.cl_kwai_bind);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        // When a cover file already exists at this path, it is decoded after the image view's
        // first layout and shown as the cover.
        File coverFile = new File(KwaiSocialSingleton.LIVE_COVER_PATH);
        if (coverFile.exists()) {
            ViewTreeObserver observer = mIvCover.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A global layout listener fires on every layout pass, so it removes itself
                    // first and the file is decoded only once.
                    mIvCover.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    Bitmap bitmap = BitmapTools.getBmpByPath(coverFile.getAbsolutePath(), 720, 1280);
                    mIvCover.setImageBitmap(bitmap);
                    // The presenter is given the same bitmap that is shown, so the shown cover and
                    // the presenter's cover stay the same.
                    mPresenter.setCoverBmp(bitmap);
                }
            });

        }
        mTvKwaiBind = (TextView) findViewById(R.id.tv_kwai_binding);
        mBtnKwaiUnbind = (Button) findViewById(R.id.btn_kwai_unbind);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void setListener() {
        // This button and mBtnUnbind open the same confirm dialog; which platform gets unbound is
        // decided by mLivePlatformIndex when OK is pressed.
        mBtnKwaiUnbind.setOnClickListener(v -> {
            showUnbindConfirmDialog();
        });
        mIvCover.setOnClickListener(v -> {
            // Opens an image picker on external images; the chosen Uri comes back in
            // onActivityResult under RC_CHOOSE_PHOTO.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, RC_CHOOSE_PHOTO);
        });
        mBtnBack.setOnClickListener(v -> finish());
        mLayoutGoShoot.setOnClickListener(v -> {
            // Same bind call as the mClKwaiBind row below, except that the second argument here is
            // true and there it is false.
            mPresenter.bind(mLivePlatformIndex, true);
        });
        mPlatformTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is the platform index, so tabs must stay in the order added in
                // initData.
                mLivePlatformIndex = tab.getPosition();
                mPresenter.setCurLivePlatform(mLivePlatformIndex);

                changeBindingUi();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // afterTextChanged sends the whole current text on every edit. setText in
        // showLiveDescription and refreshLiveConfig also fires this watcher, so text set by the
        // presenter is sent back to it.
        mEtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mPresenter.setLiveDescription(editable.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // do nothing.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        mBtnLiveDone.setOnClickListener(v -> {
            // Saving is done in the presenter; its outcome comes back through
            // saveLiveParameterState.
            mPresenter.updateLiveParameter();
        });
        mLvLiveParameter.setOnItemClickListener((parent, view, position, id) -> {//直播其他参数
            // The row position indexes the list from getListSettingItems that the adapter was
            // built on in initData.
            mPresenter.setSelected(position);
        });
        mBtnUnbind.setOnClickListener(v -> {
            showUnbindConfirmDialog();
        });
        mClKwaiBind.setOnClickListener(v -> {
            mPresenter.bind(mLivePlatformIndex, false);
        });

    }

    private void showUnbindConfirmDialog() {
        // The dialog is built once and reused. Because the OK callback reads mLivePlatformIndex
        // only when pressed, reuse after a tab change still unbinds the tab now shown. Cancel does
        // nothing.
        if (mUnbindConfirmDialog == null) {
            mUnbindConfirmDialog = new StyleDialog(LiveDeploymentActivity.this, false);
            mUnbindConfirmDialog.setMsg(getResources().getString(R.string.camera_live_popup_msg_confirm_unbind));
            mUnbindConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    LogU.i("FacebookSingleton", "livePlatform 00=");
                    mPresenter.unBind(mLivePlatformIndex);
                }

                @Override
                public void onClickCancel() {
                }
            });
        }

        mUnbindConfirmDialog.show();
    }

    @Override
    protected void initData() {
        // The notice manager is created here; getLivePathError, showNotBind, unBindSuccess and the
        // other notice callbacks call it without a null check, so they need initData to have run.
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));

        mPlatformTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mPlatformTabLayout.setSelectedTabIndicatorHeight(Util.dp2px(1.5f));
        mPlatformTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xeme_green_light));
        ViewCompat.setElevation(mPlatformTabLayout, 10);

        // The tabs are added in the order 0 to 3, matching the platform indices that
        // changeBindingUi and the presenter use.
        TabLayout.Tab first = mPlatformTabLayout.newTab();
        first.setText(R.string.common_platform_label_facebook);

        TabLayout.Tab second = mPlatformTabLayout.newTab();
        second.setText(R.string.common_platform_label_youtube);

        TabLayout.Tab third = mPlatformTabLayout.newTab();
        third.setText(R.string.common_platform_label_kwai);

        TabLayout.Tab fourth = mPlatformTabLayout.newTab();
        fourth.setText(R.string.camera_live_label_others);

        first.select();
        mPlatformTabLayout.addTab(first);
        mPlatformTabLayout.addTab(second);
        mPlatformTabLayout.addTab(third);
        mPlatformTabLayout.addTab(fourth);
        // The presenter's stored platform picks the tab. A value outside 0 to 3 matches no case
        // here and no case in changeBindingUi, so the views keep their layout defaults.
        int livePlatform = mPresenter.getCurLivePlatform();
        mLivePlatformIndex = livePlatform;
        switch (livePlatform) {
            case 0:
                first.select();
                break;
            case 1:
                second.select();
                break;
            case 2:
                third.select();
                break;
            case 3:
                fourth.select();
                break;
        }
        changeBindingUi();
        // The adapter holds the presenter's list; notifyDataSetChanged redraws it when the
        // presenter changes items.
        mAdapter = new CameraSettingAdapter(this, mPresenter.getListSettingItems(), 1);
        mLvLiveParameter.setAdapter(mAdapter);
        // Default cover given to the presenter; a photo picked later replaces it through
        // onActivityResult.
        mPresenter.setCoverBmp(BitmapFactory.decodeResource(getResources(), R.drawable.kwai_default_live));
        mPresenter.setCurLivePlatform(mLivePlatformIndex);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a gallery pick that returns data is handled here. A cancelled pick with null data,
        // and the result of LiveParamsSettingActivity (request code 111, chosen index as
        // resultCode), both go to the presenter. A pick whose data carries a null Uri does
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        LogU.i("YoutubeSingleton", "onActivityResult-112 requestCode=" + requestCode + "  ,resultCode=" + resultCode);
        if (requestCode == RC_CHOOSE_PHOTO && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // The picked Uri is turned into a file path and decoded with the same 720 and 1280
                // arguments used for the stored cover file.
                Bitmap saveBmp = BitmapTools.getBmpByPath(FileUtil.getFilePathByUri(this, uri), 720, 1280);
                mIvCover.setImageBitmap(saveBmp);
                mPresenter.setCoverBmp(saveBmp);
            }
        } else {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super, so the presenter sees every permission result.
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示等待弹框
     */
    @Override
    public void showWaitDialog() {
        // The dialog is created once. Its key listener ignores key-up events and, on a back
        // key-down, calls the activity's onBackPressed and consumes the key, so back still works
        // while the dialog covers the screen.
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(this, false);
            mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                } else {
                    return false;
                }
            });
        }
        mWaitingDialog.show();
    }

    /**
     * 关闭等待弹框
     */
    @Override
    public void dismissWaitDialog() {
        // Does nothing when showWaitDialog was never called and the dialog does not exist yet.
        if (mWaitingDialog != null)
            mWaitingDialog.dismiss();
    }

    /**
     * 显示直播描述
     *
     * @param liveDescription 直播描述
     */
    @Override
    public void showLiveDescription(String liveDescription) {
        LogU.i(liveDescription);
        mEtDescription.setText(liveDescription);
    }


    /**
     * 更新直播配置界面
     */
    @Override
    public void refreshLiveConfig(String liveDescription, String fbUserName) {

        LogU.i(liveDescription);
        LogU.i(fbUserName);
        // setText(null) gives an empty field, and the null check skips moving the cursor.
        // Otherwise the cursor goes to the end, so "abc" puts it at 3.
        mEtDescription.setText(liveDescription);
        if (liveDescription != null) {
            mEtDescription.setSelection(liveDescription.length());
        }
        // Order matters: the name from the presenter is applied first, then changeBindingUi
        // redraws for the current tab. On tab 0 that replaces it with FacebookSingleton's user
        // name, and on tab 1 it may reset to the unbound look.
        changeBindUIByAccountName(fbUserName);

        changeBindingUi();

    }

    /**
     * A null name, or exactly "QooCamUser", counts as unbound: the label shows the bind text,
     * unbind is hidden and the arrow shows. Any other name, e.g. "Ann", shows "Ann" with the
     * unbind button.
     */
    private void changeBindUIByAccountName(String fbUserName) {
        LogU.i(TAG, "changeBindUIByAccountName --11--userName=" + fbUserName + " ,mLivePlatformIndex=" + mLivePlatformIndex);
        if (fbUserName != null && !fbUserName.equals("QooCamUser")) {
            mTvBinding.setText(fbUserName);
            mBtnUnbind.setVisibility(View.VISIBLE);
            mImgOpenRight.setVisibility(View.GONE);
        } else {
            mTvBinding.setText(Util.getStringById(R.string.camera_live_button_bind));
            mBtnUnbind.setVisibility(View.GONE);
            mImgOpenRight.setVisibility(View.VISIBLE);
        }
    }

    private void youtubeOverTimeShow() {
        // Acts only on tab 1 and only when YoutubeSingleton reports more than 30 days; otherwise
        // the current label and buttons are left as they are.
        if (mLivePlatformIndex == 1) {
            if (YoutubeSingleton.getInstance().isOver30Day()) {
                mTvBinding.setText(Util.getStringById(R.string.camera_live_button_bind));
                mBtnUnbind.setVisibility(View.GONE);
                mImgOpenRight.setVisibility(View.VISIBLE);
            }
        }
    }

    private void youtubeHideUnbind() {
        LogU.i(TAG, "youtubeHideUnbind isBind=" + YoutubeSingleton.getInstance().isBound());
        // Called after an unbind succeeds. On tab 1 it falls back to the bind label if
        // YoutubeSingleton no longer reports a binding; other tabs are untouched.
        if (mLivePlatformIndex == 1) {
            if (!YoutubeSingleton.getInstance().isBound()) {
                mTvBinding.setText(Util.getStringById(R.string.camera_live_button_bind));
                mBtnUnbind.setVisibility(View.GONE);
                mImgOpenRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定操作失败
     */
    @Override
    public void getLivePathError(int actionErrorCode) {
        String earnings = "";

        // Maps a presenter error code to a notice. For example, -107 gives the network check
        // message and 400006 the Kwai no-live message; any unlisted code, such as -1, gives the
        // generic bind-failed text.
        switch (actionErrorCode) {
            case -1005:
                earnings = Util.getStringById(R.string.camera_live_popup_msg_no_kwai);
                break;
            case -204:
                earnings = Util.getStringById(R.string.common_msg_caption_too_long);
                break;
            case -107:
                earnings = Util.getStringById(R.string.common_msg_makesure_network_available);
                break;
            case -100:
                earnings = Util.getStringById(R.string.common_popup_msg_network_error);
                break;
            case 400006:
                earnings = Util.getStringById(R.string.camera_live_popup_msg_kwai_no_live);
                break;
            case -104:
                earnings = Util.getStringById(R.string.camera_live_popup_msg_open_account_live);
                break;
            case -103:
                earnings = Util.getStringById(R.string.camera_live_popup_msg_bind_no_google);
                break;
            default:
                earnings = Util.getStringById(R.string.camera_live_popup_msg_bind_failed);
                break;

        }
        mNoticeViewManager.showError(earnings);
    }

    @Override
    public void getLiveUserNameSuccess(String userName) {
        // The label is set, then set again by changeBindUIByAccountName, which also shows the bind
        // text for "QooCamUser". changeBindingUi then redraws for the current tab, so on tab 0 the
        // name shown comes from FacebookSingleton.
        if (mTvBinding != null) {
            mTvBinding.setText(userName);
            changeBindUIByAccountName(userName);
        }
        changeBindingUi();
        mNoticeViewManager.showSuccess(Util.getStringById(R.string.camera_live_popup_msg_bind_success));
    }

    /**
     * 直播参数保存状态
     *
     * @param state
     */
    @Override
    public void saveLiveParameterState(boolean state) {
        // true closes the screen; false keeps it open and shows the URL-check error.
        if (state) finish();
        else mNoticeViewManager.showError(Util.getStringById(R.string.camera_live_msg_check_url));
    }

    /**
     * 没有绑定第三方账号的
     */
    @Override
    public void showNotBind() {
        mNoticeViewManager.showError(getString(R.string.camera_live_popup_msg_bind_first));
    }

    @Override
    public void faceBookNotBind() {
        mNoticeViewManager.showError("");

    }

    /**
     * 启动其他参数设置子界面
     *
     * @param position
     * @param arryData
     */
    @Override
    public void startCameraParamsSettingActivity(int position, String itemTitle, int curSelecIndex, String[] arryData) {
        // The keys match the ones LiveParamsSettingActivity reads. A String[] goes in through
        // putSerializable and is read back there with getStringArrayExtra. Request code 111 is not
        // RC_CHOOSE_PHOTO, so its result goes to the presenter.
        Intent intent = new Intent(this, LiveParamsSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ITEM_INDEX, position);
        bundle.putString(ITEM_TITLE, itemTitle);
        bundle.putInt(CURRENT_SELECT_INDEX, curSelecIndex);
        bundle.putSerializable(ARRY_DATA, arryData);
        intent.putExtras(bundle);
        startActivityForResult(intent, 111);
    }

    /**
     * 更新表格显示
     */
    @Override
    public void notifyDataSetChanged() {
        // Guarded because the adapter exists only after initData.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void unBindSuccess(boolean isUnbindSuccess) {
        // On success the cover view is reset to the default drawable only on tab 2, and tab 1 may
        // fall back to the bind label. The presenter's cover bitmap is not reset here.
        if (isUnbindSuccess) {
            mNoticeViewManager.showSuccess(Util.getStringById(R.string.setting_msg_unbind_success));
            if (mLivePlatformIndex == 2) {
                mIvCover.setImageResource(R.drawable.kwai_default_live);
            }
            youtubeHideUnbind();
        } else {
            mNoticeViewManager.showError(Util.getStringById(R.string.camera_live_popup_msg_unbind_failed));
        }
    }

    private void changeBindingUi() {
        // Shows the views for the current platform. Tab 0 shows the description, the bind row and
        // the name from FacebookSingleton. Tab 1 hides the description and shows the bind row. Tab
        // 2 shows the cover and the Kwai bind row with KwaiSocialSingleton's name. Tab 3 shows
        // only the description with the live-path hint.
        switch (mLivePlatformIndex) {
            case 0: {
                mEtDescription.setVisibility(View.VISIBLE);
                mEtDescription.setHint(Util.getStringById(R.string.camera_live_hint_name));
                mLayoutGoShoot.setVisibility(View.VISIBLE);
                mTvDindingPlatform.setImageResource(R.drawable.btn_facebook);
                mIvCover.setVisibility(View.GONE);
                mClKwaiBind.setVisibility(View.GONE);

                changeBindUIByAccountName(FacebookSingleton.getInstance().getUserName());

            }
            break;
            case 1: {
                mEtDescription.setVisibility(View.GONE);
                mEtDescription.setHint(Util.getStringById(R.string.camera_live_hint_name));
                mLayoutGoShoot.setVisibility(View.VISIBLE);
                mTvDindingPlatform.setImageResource(R.drawable.btn_youtube_live);
                mIvCover.setVisibility(View.GONE);
                mClKwaiBind.setVisibility(View.GONE);
                // Tab 1's label is not reloaded here; it changes only when the binding is older
                // than 30 days.
                youtubeOverTimeShow();
            }
            break;
            case 2: {
                mEtDescription.setVisibility(View.VISIBLE);
                mEtDescription.setHint(Util.getStringById(R.string.camera_live_hint_name));
                mLayoutGoShoot.setVisibility(View.GONE);
                mIvCover.setVisibility(View.VISIBLE);
                mClKwaiBind.setVisibility(View.VISIBLE);
                if (KwaiSocialSingleton.getInstance().isBound()) {
                    mTvKwaiBind.setText(KwaiSocialSingleton.getInstance().getUserName());
                    mBtnKwaiUnbind.setVisibility(View.VISIBLE);
                } else {
                    mBtnKwaiUnbind.setVisibility(View.GONE);
                    mTvKwaiBind.setText(R.string.camera_live_button_bind);
                }


            }
            break;
            case 3: {
                mEtDescription.setVisibility(View.VISIBLE);
                mEtDescription.setHint(Util.getStringById(R.string.camera_live_label_input_live_path));
                mLayoutGoShoot.setVisibility(View.GONE);
                mIvCover.setVisibility(View.GONE);
                mClKwaiBind.setVisibility(View.GONE);
            }
            break;
        }

    }


}
