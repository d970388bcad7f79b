/*
 * Shows a vlog while it is being generated and then lets the user share it. The presenter drives
 * the screen through the LoadVlogCallBack methods: it pushes a thumbnail, feeds progress into the
 * border view, and finally hands over the output path through shareMedia. shareMedia resets the
 * progress, refreshes the album and opens a share sheet with a frame of the video as cover.
 * Leaving the screen goes only through a confirmation dialog. Confirming stops generation and, if
 * generation did not succeed, waits behind a processing dialog before starting the camera preview.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ShareHelper;
import com.sydalix.qoocam.ui.presenter.activity.edit.LoadVlogPresenter;
import com.sydalix.qoocam.ui.presenter.callback.LoadVlogCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.home.StartCameraPreview;
import com.sydalix.qoocam.ui.view.customview.BorderProcess;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

public class LoadVlogActivity extends BaseActivity<LoadVlogCallBack, LoadVlogPresenter> implements LoadVlogCallBack {

    private Button mBtnback = null;
    private ImageView mImgThumbnail = null;
    private BorderProcess mBorderProcess = null;
    private StyleDialog mCloseConfirmDialog = null;
    private NoticeViewManager mNoticeViewManager = null;
    private ShareHelper mShareHelper = null;
    private View mMainView = null;
    private Button mBtnShare = null;
    private String mShareMediaUrl = null;
	private LoadingDialog mWaitingDialog = null;
	private Handler mHandler = new Handler();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_load_vlog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void initView() {
        mBtnback = findViewById(R.id.vlog_back_button);
        mBtnShare = findViewById(R.id.vlog_share);
        mImgThumbnail = findViewById(R.id.vlog_thumbnail);
        mBorderProcess = findViewById(R.id.vlog_process_border);
        mMainView = findViewById(R.id.layout_main_view);
        // Kept invisible until shareMedia records a result path, so the share listener never runs
        // with a null path from the first click.
        mBtnShare.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        // setMainViewSize returns without change if mMainView has not been found yet.
        setMainViewSize(mPresenter.getResolutionRatio());
    }

    @Override
    protected void setListener() {
        mBtnback.setOnClickListener(view -> {
            showCloseConfirmDialog();
        });
        mBtnShare.setOnClickListener(view -> {
            // Re-running shareMedia with the stored path rebuilds the cover frame and shows the
            // share sheet again.
            if (mShareMediaUrl != null) {
                shareMedia(mShareMediaUrl);
            }
        });
    }

    @Override
    protected LoadVlogPresenter createPresenter() {
        return new LoadVlogPresenter(this);
    }

    @Override
    public void showVlogThumbnail(Bitmap bitmap) {
        mImgThumbnail.setImageBitmap(bitmap);
    }

    @Override
    public void updateProgress(float iProgress) {
        mBorderProcess.setProgress(iProgress);
    }

    @Override
    public void shareMedia(String url) {
        mBtnShare.setVisibility(View.VISIBLE);
        mShareMediaUrl = url;
        if (mBorderProcess != null) {
            mBorderProcess.setProgress(0);
        }
        FileUtils.refreshAlbum(this, url);
        // The helper and its empty callbacks are built once and reused. The "exported" success
        // notice is shown only on this first build, so shares started later from the button do not
        // repeat it.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(this, new ShareDialog.ShareDialogCallBack() {
                @Override
                public void share3DPhoto() {

                }

                @Override
                public void gotoAppAlbum() {
                }

                @Override
                public void dismissDialog() {
                }
            });
            if (mNoticeViewManager != null) {
                mNoticeViewManager.showSuccess(Util.getStringById(R.string.album_export_popup_msg_exported));
            }
        }
        mShareHelper.setShareFileUrl(url);
        mShareHelper.setShareMode(101);
        mShareHelper.setShareType(0);
        // The cover is a frame read from the exported file itself. release sits in finally so the
        // retriever is freed even when setDataSource throws; that exception still leaves
        // shareMedia, and the sheet is not shown. A failure inside release is only logged.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(url);
            mShareHelper.setCoverBitmap(false, media.getFrameAtTime());
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                LogU.i("retriever release " + e);
            }
        }
        mShareHelper.setNoticeView((ListView) findViewById(R.id.lv_noticetion));
        mShareHelper.show(100);
    }

    private void backActivity() {
        // Generation is stopped before the success flag is read, so the flag reflects the final
        // state.
        mPresenter.stopVlog();
        int delay = 0;
        if(!mPresenter.isVlogGenerateSussess()){
            showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
            // An unfinished vlog gets 3000 ms behind a dialog that cannot be dismissed. On success
            // the delay stays 0, but the work is still posted, so the preview starts on a later
            // message-loop pass.
            delay = 3000;
        }
        mHandler.postDelayed(()->{
            // On the success path the dialog may never have been created, hence the null and
            // isShowing checks.
            if(mWaitingDialog != null && mWaitingDialog.isShowing()){
                mWaitingDialog.dismiss();
            }
            StartCameraPreview previewHelper = new StartCameraPreview(this);
            previewHelper.startPreview();
        }, delay);
    }
    private void showWaitDialog(String msg) {
        // The dialog and its key listener are created once and reused with a new message.
        // Consuming KEYCODE_BACK on ACTION_DOWN keeps the user from closing it during the wait;
        // all other keys return false and keep default handling.
        if(mWaitingDialog == null){
            mWaitingDialog = new LoadingDialog(this);
            mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            //监听到系统返回键，进行自定义操作
                            return true;
                        }
                    case KeyEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
        mWaitingDialog.setMessage(msg);
        mWaitingDialog.show();
    }
    private void startActivity(Class<?> cls){
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        this.finish();
    }
    private void showCloseConfirmDialog(){
        if(mCloseConfirmDialog == null){
            // Built lazily once. OK calls backActivity without dismissing the dialog here, while
            // Cancel only dismisses it.
            mCloseConfirmDialog = new StyleDialog(this, false);
            mCloseConfirmDialog.setMsg(this.getResources().getString(R.string.template_edit_popup_msg_abort));
            mCloseConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    backActivity();
                }
                @Override
                public void onClickCancel() {
                    mCloseConfirmDialog.dismiss();
                }
            });
        }
        mCloseConfirmDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogU.i("onKeyDown " + keyCode + " event= " + event);
        // The hardware back key is consumed and does nothing, so the on-screen back button and its
        // dialog are the way out.
        if( keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     *
     * @param ratio 预览宽高比 (w/h)
     */
    public void setMainViewSize(final double ratio){
        if(mMainView == null){
            return;
        }
        LogU.i("ratio " + ratio);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMainView.getLayoutParams();
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Point size = Util.getScreenSize();
        int w = size.x;
        int h = size.y;

        // Portrait fills the width: w=1080 and ratio 2.0 give height 540. Landscape fills the
        // height: h=1080 and ratio 2.0 give width 2160. A ratio of 0 makes the double division
        // infinite, and the int cast turns that into Integer.MAX_VALUE.
        if (w < h) {
            //竖屏
            layoutParams.width = w;
            layoutParams.height = (int) (layoutParams.width / ratio) ;
        } else {
            //横屏
            layoutParams.width = (int) (h * ratio);
            layoutParams.height = h;
        }

        LogU.i("viewport w " + layoutParams.width + " h= " + layoutParams.height + " left " + layoutParams.leftMargin + " top " + layoutParams.topMargin);
        mMainView.setLayoutParams(layoutParams);
    }


}
