/*
 * Hosts the editing screen for a 3D photo and forwards user actions to Edit3DImagePresenter, which
 * calls back through Edit3DImageCallBack to update the UI. initData hands the selected media path
 * to the presenter and binds its renderer to the gesture listener, and loadSrcMatEnd attaches that
 * renderer to the view once the source is loaded. The refocus toggle, the blur strength bar, the
 * compare button and the aspect ratio button each call into the presenter. Save calls done() in
 * some presenter states and then opens a shared ShareHelper, whose callbacks lead to export,
 * saving and platform sharing. Many callbacks wrap their work in runOnUiThread so the presenter
 * can invoke them from other threads.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.AppToast;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ShareHelper;
import com.sydalix.qoocam.ui.presenter.activity.edit.Edit3DImagePresenter;
import com.sydalix.qoocam.ui.presenter.callback.Edit3DImageCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.player.VrPlayerActivity;
import com.sydalix.qoocam.ui.view.customview.CropRenderView;
import com.sydalix.qoocam.ui.view.customview.OverlayView;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;
import com.sydalix.qoocam.ui.view.dialog.PlatformShareDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

public class Edit3DImageActivity extends BaseActivity<Edit3DImageCallBack, Edit3DImagePresenter>
		implements Edit3DImageCallBack {

	private ImageButton mBtnBack = null;
	private VerticalImageTextView mBtnTip = null;
	private ImageButton mBtnReset = null;
	private TextView mStatusNotice = null;
	private ImageButton mBtnSave = null;
	private VerticalImageTextView mBtnRefocus = null;

	private ImageButton mBtnCompare = null;
	private CropRenderView mCropRenderView = null;
	private RenderView mMainView = null;
	private OverlayView mOverlayView = null;

	private LinearLayout mLinearSetRefocus = null;
	private View mEditConsoleView = null;

	private SeekBar mSeekStrength = null;
	private LoadingDialog mWaitingDialog = null;
	private VerticalImageTextView mBtnResolution = null;
	private VerticalImageTextView mBtnVr = null;
	private VerticalImageTextView btnProjection = null;
	private ImageButton mBtnDeleteVideo = null;

	private Point mSurfaceViewOriginPoint = new Point();
	private RectF mMaskBoundsRect = new RectF();
	private TypedArray mResRatioIconArray;
	private ShareHelper mShareHelper = null;
	private boolean mShowTipFlag = true;
	/**
	 * True while the refocus panel is shown; only setCropOrRefocus changes it, and the refocus
	 * button toggles it.
	 */
	private boolean mRefoucsing = false;

	private TipsDialog mDeleteConfirmDialog = null;
	private TipsDialog mResetConfirmDialog = null;
	private ImageButton mImgbtnRefocusBack = null;
	private NoticeViewManager mNoticeViewManager = null;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_edit_3d_image;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogU.i("onKeyDown " + keyCode + " event= " + event);
		// The hardware back key is consumed and does nothing, so the user leaves only through the
		// back button, the album callback or a finishing callback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		// set white status bar
		getWindow().setStatusBarColor(Color.WHITE);
		// Keeps the screen on for the whole edit session, since processing and refocus can take
		// several seconds with no touch input.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mBtnSave = findViewById(R.id.btn_save);
		mBtnReset = (ImageButton) findViewById(R.id.btn_reset);
		setResetEnable(false);

		mStatusNotice = (TextView) findViewById(R.id.text_status_notice);
		mBtnRefocus = findViewById(R.id.btn_refocus);
		mBtnCompare = (ImageButton) findViewById(R.id.btn_compare);
		// Compare, the render view and the strength bar start disabled; refocusFinished enables
		// compare and the strength bar after the first refocus completes.
		mBtnCompare.setEnabled(false);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mCropRenderView = findViewById(R.id.crop_render_view);
		mMainView = (RenderView) mCropRenderView.getRenderView();
		mMainView.setEnabled(false);

		mBtnDeleteVideo = (ImageButton) findViewById(R.id.btn_delete);
		mOverlayView = mCropRenderView.getOverlayView();

		mBtnTip = (VerticalImageTextView) findViewById(R.id.btn_tap_tip);
		mLinearSetRefocus = (LinearLayout) findViewById(R.id.linear_set_refocus);

		mSeekStrength = (SeekBar) findViewById(R.id.progress_strength);
		mBtnResolution = (VerticalImageTextView) findViewById(R.id.btn_resolution_ratio);
		mEditConsoleView = findViewById(R.id.photo_3d_edit_setting);
		mBtnVr = (VerticalImageTextView) findViewById(R.id.img_3d_photo_vr);
		mImgbtnRefocusBack = (ImageButton) findViewById(R.id.btn_refocus_back);
		btnProjection = (VerticalImageTextView) findViewById(R.id.btn_projection);
		btnProjection.setVisibility(View.GONE);
		//暂不可拖动
		mSeekStrength.setEnabled(false);
		showPreparingCircusUI();

		mOverlayView.setTargetAspectRatio(1f);
		// The processing dialog shown here stays up until dismissWaitingDialog runs, for example
		// from showReadyUI or refocusFinished.
		showLoadingDialog();
	}

	@Override
	public void changeStatusBarStatus() {
		Util.changeStatusBar(this, R.color.black, false);
	}

	/**
	 * Sizes the crop view as a square side times ratio: the width is the shorter screen edge and
	 * the height is that width divided by ratio. For a 1080x2340 display, ratio 1.0 gives
	 * 1080x1080 and ratio 0.5625 gives 1080x1920.
	 */
	private void setMainViewSize(double ratio) {
		if (mCropRenderView == null) {
			return;
		}
		LogU.i("ratio " + ratio);
		RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams) mCropRenderView.getLayoutParams();

		// get display screen square size
		Display display = ((android.view.WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int w = size.x > size.y ? size.y : size.x;
		int h = (int) (w / ratio);
		surfaceViewParams.width = w;
		surfaceViewParams.height = h;
		LogU.i("viewport w " + surfaceViewParams.width + " h= " + surfaceViewParams.height);
		// The origin is read before the new layout params are applied, so it records the view's
		// position from the previous layout pass.
		mSurfaceViewOriginPoint.x = mCropRenderView.getLeft();
		mSurfaceViewOriginPoint.y = mCropRenderView.getTop();
		mCropRenderView.setLayoutParams(surfaceViewParams);
	}

	@Override
	protected void initData() {
		Media curMedia = GlobalSetting.getInstance().getCurSelectedMedia();
		// With no selected media the method stops here, so the icon array, the renderer binding
		// and the notice manager are never set up.
		if (curMedia == null) {
			return;
		}
		String path = curMedia.getUri();
		if (path == null) {
			path = AppConstant.ROOT_DIR_XEME_PRIVATE + "/Download/KD3D_20180518_170922.JPG";
		}

		// Icons in this array are indexed in step with Edit3DImagePresenter.RES_RATIO_ARRAY, so
		// the same ratio index selects both the size and the button icon.
		mResRatioIconArray = getResources().obtainTypedArray(R.array.resolution_ratio_array);

		mPresenter.set3DImagePath(path);
		mMainView.setGestureListener(mPresenter.getCircusRenderer());
		mSeekStrength.setProgress(50);
		setMainViewSize(Edit3DImagePresenter.RES_RATIO_ARRAY[mPresenter.getCurrentRatioIndex()]);
		mBtnResolution.setImageSrc(mResRatioIconArray.getResourceId(mPresenter.getCurrentRatioIndex(), 0));
		mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
	}

	@Override
	public void loadSrcMatEnd() {
		// The presenter can report the end of loading after finish() has been called; the renderer
		// is attached only while the activity is still live.
		if (!isFinishing()) {
			mMainView.setRenderer(mPresenter.getCircusRenderer());
			mMainView.setRenderMode(1);
			mCropRenderView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadSrcPath(String path) {
		//保存本地路径
		if(mShareHelper != null) {
			mShareHelper.setSrcPath(path);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void setListener() {
		mBtnRefocus.setOnClickListener(view -> {
			LogU.i("refocus btn clicked ");
			setCropOrRefocus(!mRefoucsing);
		});
		mImgbtnRefocusBack.setOnClickListener((v) -> {
			setCropOrRefocus(false);
		});

		// A press shows the original image and a release or cancel returns to the edited one.
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		mBtnCompare.setOnTouchListener((v, event) -> {
			LogU.i("btnCompare on touch");
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				LogU.i("btnCompare action down");
				mPresenter.setIfShowOriginal(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				LogU.i("btnCompare action up");
				mPresenter.setIfShowOriginal(false);
			}
			return false;
		});
		mBtnSave.setOnClickListener((v) -> {
			LogU.i("btn save clicked " + mPresenter.getProcessState());
			mBtnBack.setVisibility(View.VISIBLE);
			// Only in presenter state 3 or 4 does saving leave refocus mode, hide the overlay and
			// call done(). The share panel opens in every state.
			if (mPresenter.getProcessState() == 3 || mPresenter.getProcessState() == 4)
			{
				mLinearSetRefocus.setVisibility(View.GONE);
				mOverlayView.setVisibility(View.GONE);
				setCropOrRefocus(false);
				mPresenter.done();
				mBtnReset.setVisibility(View.VISIBLE);
			}
			showSharePlatform(false);
		});
		mBtnBack.setOnClickListener((v) -> {
			finish();
		});

		mBtnReset.setOnClickListener((v) -> showResetConfirmDialog());
		mSeekStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LogU.i("onProgressChanged progress= " + progress + " fromuser= " + fromUser);
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) {
				LogU.i("onStartTrackingTouch");
			}

			// Only the final position is applied when the finger lifts, so dragging does not
			// trigger repeated blur passes; each application shows the processing dialog first.
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				LogU.i("onStopTrackingTouch");
				showLoadingDialog();
				mPresenter.getCircusRenderer().setBlurStrength(seekBar.getProgress());
			}
		});
		//裁剪
		mBtnResolution.setOnClickListener((v) -> {
			// The presenter advances its own ratio index; the view size and icon then follow from
			// that index. Index 1 also posts a notice message.
			int index = mPresenter.getNextRatioIndex();
			if(index == 1 && mNoticeViewManager != null){
				mNoticeViewManager.showMessage(Util.getStringById(R.string.album_edit_popup_msg_facebook_not_916));
			}
			setMainViewSize(Edit3DImagePresenter.RES_RATIO_ARRAY[index]);
			mBtnResolution.setImageSrc(mResRatioIconArray.getResourceId(index, 0));
			setResetEnable(true);
		});
		mBtnVr.setOnClickListener((v) -> {
			startActivity(new Intent(this, VrPlayerActivity.class));
			//跳转到VR播放界面，1000ms后finish当前界面
			new Handler().postDelayed(() -> {
				finish();
			}, 1000);
		});
		mBtnDeleteVideo.setOnClickListener(v -> {
			showDeleteConfirmDialog();
		});
	}

	/**
	 * Switches between the refocus panel and the edit console; the two are never both visible
	 * after this runs. The presenter is told to start or stop refocus in the same call.
	 */
	private synchronized void setCropOrRefocus(boolean refocus) {
		mRefoucsing = refocus;
		if (mRefoucsing) { // activate refocus mode
			mLinearSetRefocus.setVisibility(View.VISIBLE);
			mEditConsoleView.setVisibility(View.GONE);
			mBtnRefocus.setSelected(true);
			//进入refocus模式显示tips，只显示一次
			if(mShowTipFlag){
				mShowTipFlag = false;
				showTapTips();
			}
			mPresenter.startRefocus();
		} else {
			mBtnRefocus.setSelected(false);
			mBtnTip.setVisibility(View.GONE);
			mLinearSetRefocus.setVisibility(View.GONE);
			mEditConsoleView.setVisibility(View.VISIBLE);
			mPresenter.stopRefocus();
		}
	}

	@Override protected void onRestart() {
		super.onRestart();
	}

	@Override protected void onDestroy() {
		// Dismissing the dialog before the window goes away keeps it from outliving the activity;
		// the TypedArray is recycled because Android pools these arrays.
		dismissWaitingDialog();
		if (mResRatioIconArray != null) {
			mResRatioIconArray.recycle();
			mResRatioIconArray = null;
		}
		super.onDestroy();
	}

	@Override protected Edit3DImagePresenter createPresenter() {
		return new Edit3DImagePresenter(this);
	}

	@Override
	public void showTapTips() {
		// Posted to the UI thread because the presenter may call this from a worker; the tip hides
		// itself again after 3000 ms.
		runOnUiThread(() -> {
			mBtnTip.setVisibility(View.VISIBLE);
			new Handler().postDelayed(() -> mBtnTip.setVisibility(View.GONE), 3000);
		});
	}

	@Override
	public void finishActivity() {
		finish();
	}

	@Override
	public void postSharePreview(Bitmap bitmap, int exportType) {
		if(mShareHelper != null){
			mShareHelper.setPreview(bitmap, exportType);
		}
	}

	@Override
	public void displayShareDialog(String FileUrl, int shareId, boolean isVr360Mode) {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
		}
		mShareHelper.setShareFileUrl(FileUrl);
		mShareHelper.setShareMode(shareId);
		mShareHelper.setVR360Mode(isVr360Mode);
		mShareHelper.shareToPlatform();
	}

	@Override
	public void setNoticeText(final String text) {
		runOnUiThread(() -> mStatusNotice.setText(text));
	}

	@Override
	public void showPreparingCircusUI() {
		runOnUiThread(() -> {
			mStatusNotice.setText("Preparing, please wait some seconds.");
		});
	}

	@Override
	public void showReadyUI() {
		runOnUiThread(() -> {
			dismissWaitingDialog();
		});
	}

	@Override
	public void showRefocusUI() {
		runOnUiThread(() -> {
			mOverlayView.setVisibility(View.INVISIBLE);
			mStatusNotice.setText("Single TapUp to refocus");
		});
	}

	@Override
	public void showCroppingUI() {
		runOnUiThread(() -> {
			mOverlayView.setVisibility(View.VISIBLE);
			mStatusNotice.setText("Drag/Zoom the box and image to crop");
		});
	}

	@Override
	public void showCropPhotoView() {
	}

	@Override
	public void showCropPhoto(Bitmap myBitmap) {
	}

	@Override public void setCropAspectRatio(int ratio) {
	}

	@Override
	public void saveFileSuccess(String FileUrl) {
		LogU.i("saveFileSuccess " + FileUrl);
		// The new file is registered with the media library so the gallery can list it; sharing
		// then starts with share mode 100 and VR360 disabled.
		FileUtils.refreshAlbum(this, FileUrl);
		dismissWaitingDialog();
		displayShareDialog(FileUrl, 100, false);
	}

	public void showSharePlatform(boolean share360Enable) {
		// The helper is built once and reused, but its export callback is replaced on every call.
		// Album navigation finishes this screen and the 3D share path asks the presenter to save
		// the image and depth.
		if (mShareHelper == null) {
			mShareHelper = new ShareHelper(this, new ShareDialog.ShareDialogCallBack() {

				@Override public void gotoAppAlbum() {
					finish();
				}

				@Override public void share3DPhoto() {
					mPresenter.saveImageAndDepth();
				}

				@Override
				public void dismissDialog() {

				}

			});
		}

		mShareHelper.setPlatformExportCallBack(
				new PlatformShareDialog.PlatformExportCallBack() {
					@Override public void exportMedia(String PlatformId, int exportType, boolean isCrop) {
						LogU.i("mBtnSave exportMedia 33");
						mPresenter.exportMedia(PlatformId, exportType);
					}

					@Override
					public void getSharePreview(String platformId, int exportType) {
						mPresenter.getSharePreview(exportType);
					}
				}
		);

		mShareHelper.setVR360Mode(share360Enable);
		mShareHelper.setShareType(1);
		mShareHelper.setNoticeView((ListView) findViewById(R.id.lv_noticetion));

		// Showing the dialog is posted to the UI thread; the helper setup above runs on the
		// calling thread.
		runOnUiThread(() -> {
			LogU.i("show share ");
			mShareHelper.show(102);
		});
	}

	@Override public void showLoadingDialog() {
		showWaitDialog(getResources().getString(R.string.common_popup_msg_processing));
	}

	@Override public void showSavingDialog() {
		showWaitDialog(getResources().getString(R.string.album_export_popup_msg_saving));
	}

	private void showResetConfirmDialog() {
		// Built on first use and cached, so later resets reuse the same dialog and listener.
		if(mResetConfirmDialog == null){
			mResetConfirmDialog = new TipsDialog.Builder(this)
					.setContent(Util.getStringById(R.string.album_restore_popup_msg_reset))
					.setBackGroundColor(getResources().getColor(R.color.black_3e))
					.setConfirmText(getResources().getString(R.string.common_button_confirm))
					.setCancelText(getResources().getString(R.string.common_button_cancel))
					.setRadius(14).setClickDismiss(true)
					.setButtonClickListener(new TipsDialog.ButtonClickListener() {
						@Override
						public void confirmClick() {
							resetAllSettings();
						}
						@Override
						public void cancelClick() {
						}
					})
					.builder();
		}
		mResetConfirmDialog.show();
	}

	private void resetAllSettings(){
		LogU.i("mBtnReset clicked " + mPresenter.getProcessState());
		// The strength bar goes back to 50 and is disabled only in presenter state 3; in other
		// states its value is left as it is.
		if (mPresenter.getProcessState() == 3) {
			mSeekStrength.setProgress(50);
			mSeekStrength.setEnabled(false);
		}
		// Refocus mode is left before the presenter resets, so stopRefocus reaches the presenter
		// ahead of reset().
		setCropOrRefocus(false);
		mPresenter.reset();
		setResetEnable(false);
		mBtnCompare.setEnabled(false);
		// After reset the view and icon are re-derived from the presenter's ratio index, so they
		// stay in line with whatever index reset() leaves.
		setMainViewSize(Edit3DImagePresenter.RES_RATIO_ARRAY[mPresenter.getCurrentRatioIndex()]);
		mBtnResolution.setImageSrc(mResRatioIconArray.getResourceId(mPresenter.getCurrentRatioIndex(), 0));
	}

	@Override
	public void share3DPhoto(String url) {
		// Unlike displayShareDialog, this keeps the share mode and VR360 flag from the helper's
		// earlier setup and changes only the file URL.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
		}
		mShareHelper.setShareFileUrl(url);
		mShareHelper.shareToPlatform();
	}

	@Override public void showFileNotSupported() {
		runOnUiThread(() -> {
			AppToast.show(getApplicationContext(), getString(R.string.album_edit_popup_msg_file_not_supported), 2000);
		});
		// onBackPressed does not pass through onKeyDown, so the back-key block above does not stop
		// this call. It runs on the caller's thread, while the toast is posted to the UI thread.
		onBackPressed();
	}

	public void showWaitDialog(String text) {
		// One LoadingDialog is shared by every wait message; later calls only swap its text and
		// show it again.
		if (mWaitingDialog == null) {
			mWaitingDialog = new LoadingDialog(this);
			mWaitingDialog.setMessage(text);
			// Back presses are swallowed while the dialog shows, so the user cannot dismiss it
			// during processing.
			mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						//nothing to do
						return true;
					}
				}
				return false;
			});
		}
		mWaitingDialog.setMessage(text);
		mWaitingDialog.show();
	}

	@Override public void dismissWaitingDialog() {
		LogU.i("dismissWaitingDialog ");
		// The isShowing check makes repeated calls harmless, since several callbacks may try to
		// dismiss the same dialog.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	@Override
	public void refocusFinished() {
		runOnUiThread(() -> {
			setResetEnable(true);
			if(mBtnTip != null && mBtnTip.getVisibility() == View.VISIBLE){
				mBtnTip.setVisibility(View.GONE);
			}
			// These controls are first enabled here, so they stay disabled until at least one
			// refocus has completed after launch or after a reset.
			mSeekStrength.setEnabled(true);
			mBtnCompare.setEnabled(true);
			dismissWaitingDialog();
		});
	}

	@Override public void setResetEnable(boolean enable) {
		LogU.i("setResetEnable " + enable);
	}

	@Override public void setBlurStrength(final int progress, final boolean enable) {
		runOnUiThread(() -> {
			mSeekStrength.setProgress(progress);
			// This can only disable the strength bar; it never enables it, which is left to
			// refocusFinished.
			if (!enable) {
				mSeekStrength.setEnabled(false);
			}
		});
	}

	@Override
	public void setCropMaskArea(RectF rectF) {
		if (mOverlayView != null) {
			mOverlayView.setMaskGridArea(rectF);
		} else {
			LogU.e("mOverlayView is null ");
		}
	}

	@Override
	public void updateImageAreaInWindow(final RectF rectF) {
		runOnUiThread(() -> {
			if (null != mOverlayView) {
				LogU.i(" updateImageAreaInWindow " + rectF);
				// The bounds are copied into mMaskBoundsRect, so later changes to the caller's
				// rect do not affect the stored value.
				mMaskBoundsRect.set(rectF);
				mOverlayView.setBounds(rectF);
			}
		});
	}

	@Override public void resetCropViews() {
		//ratio 1:1
		mOverlayView.setTargetAspectRatio(1);
		mOverlayView.setupCropBounds();
	}

	private void showDeleteConfirmDialog() {
		if(mDeleteConfirmDialog == null){
			// Cached like the reset dialog; confirming asks the presenter to delete the current
			// media.
			mDeleteConfirmDialog = new TipsDialog.Builder(this)
					.setContent(Util.getStringById(R.string.album_main_popup_msg_delete_now))
					.setBackGroundColor(getResources().getColor(R.color.black_3e))
					.setConfirmText(getResources().getString(R.string.album_main_button_delete))
					.setCancelText(getResources().getString(R.string.common_button_cancel))
					.setRadius(14).setClickDismiss(true)
					.setButtonClickListener(new TipsDialog.ButtonClickListener() {
						@Override
						public void confirmClick() {
							//执行删除
							mPresenter.deleteVideo();
						}

						@Override
						public void cancelClick() {

						}
					})
					.builder();
		}
		mDeleteConfirmDialog.show();
	}

	@Override
	public void showToast(String msg) {

	}
}
