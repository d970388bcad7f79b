/*
 * Lets the user edit a stitched panoramic photo, export or share it, turn it into a video, or
 * upload it. initData reads the selected media and posts a runnable. That runnable later inflates
 * the render view, sizes the viewport and hands the presenter's renderer to the GL view. Touch
 * gestures from that view go to the renderer only when it is a StitchRenderer. Buttons and
 * secondary-menu fragments pass each edit to PanoramaPresenter, which reports back through the
 * PanoramaCallBack methods to drive dialogs, progress bars and navigation. Dialogs, fragments and
 * the share helper are built on first use, kept in fields and reused.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.AppToast;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.view.GestureListener;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.permission.KdOnPermissionCallback;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ExportModeHelper;
import com.sydalix.qoocam.model.share.ShareHelper;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.presenter.activity.edit.PanoramaPresenter;
import com.sydalix.qoocam.ui.presenter.callback.PanoramaCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity;
import com.sydalix.qoocam.ui.view.activity.player.VrPlayerActivity;
import com.sydalix.qoocam.ui.view.customview.CenterSeekBar;
import com.sydalix.qoocam.ui.view.customview.CropRenderView;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;
import com.sydalix.qoocam.ui.view.dialog.BaseCenterRoundDialog;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.dialog.PlatformShareDialog;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.RadioButtonSelectConfirmDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareCardDialogFragment;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.fragment.BeautySettingFragment;
import com.sydalix.qoocam.ui.view.fragment.CenterSeekBarFragment;
import com.sydalix.qoocam.ui.view.fragment.EffectChoiceFragment;
import com.sydalix.qoocam.ui.view.fragment.SpecialEffectChoiceFragment;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view half of a presenter pair. Every edit is delegated to mPresenter, the instance returned
 * by createPresenter. The presenter calls back through the overridden PanoramaCallBack methods.
 */
public class PanoramaActivity extends BaseActivity<PanoramaCallBack, PanoramaPresenter>
		implements PanoramaCallBack {

	private static final float MAX_SCALE = 3.0f;
	private static final float MIN_SCALE = 1.0f;
	private final String TAG = "PanoramaActivity";
	private CropRenderView mCropRenderView = null;
	private RenderView mSurfaceView = null;
	private ImageButton mBtnBack = null; // back
	private ImageButton mBtnReset = null; // reset
	private ImageButton mBtnSave = null; // save
	private ImageButton mBtnUpload = null;

	private LinearLayout mImgPhotoToVideo = null;

	private VerticalImageTextView mBtnProjection = null;
	private VerticalImageTextView mBtnResolution = null;

	private VerticalImageTextView mBtnFilter = null;
	private VerticalImageTextView mBtnSpecialEffect = null;
	private VerticalImageTextView mBtnVr = null;
	private VerticalImageTextView mBtn2dParallel = null;
	private VerticalImageTextView mBtnBeauty = null;
	private VerticalImageTextView mBtnConvergenceControl;

	private ImageButton mBtnDeleteVideo = null;
	private VerticalImageTextView mBtnGesture = null;
	private CenterSeekBarFragment mCenterSeekBarFragment;
	/**
	 * Divisor that turns drag distance into degrees. 4000 units of drag equal a full 360 degrees,
	 * so a drag of 1000 rotates 90 degrees.
	 */
	private static final int mFactor = 4000;

	/**
	 * Viewport size last applied by setMainViewSize. setPanoramaType reads it to place the crop
	 * bounds, so the viewport must be sized first.
	 */
	private Point mViewPointSize = new Point();

	/**
	 * Icon resources indexed by the presenter's ratio index. Both TypedArrays are recycled in
	 * onDestroy.
	 */
	private TypedArray mResRatioIconArray;

	/**
	 * Icon resources indexed by projection index. initData picks the more-self array or the normal
	 * one, depending on the presenter's mode.
	 */
	private TypedArray mProjectionIconArray;

	private final RectF mOriginRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
	private LoadingDialog mWaitingDialog = null;
	private ShareHelper mShareHelper = null;
	/**
	 * Crop band in viewport pixels, written by setPanoramaType.
	 */
	private RectF mCropBoundsRect = new RectF();
	private TipsDialog mDeleteConfirmDialog = null;
	private StyleDialog mConfirmDialog = null;
	private TipsDialog mPlayConfirmDialog = null;
	private StyleDialog mNoGpsInfoDialog = null;
	/**
	 * True means a two-finger gesture zooms; false means it rolls. setGesture pushes the value to
	 * the render view, and more-self equirect mode forces it back to true.
	 */
	private boolean mDoubleFingerScale = true;
	private ProgressDialog mPTVprogressDialog = null;
	private ProgressDialog mUploadDialog;
	private NoticeViewManager mNoticeViewManager = null;
	private TipsDialog mResetConfirmDialog = null;
	private EffectChoiceFragment mFilterFragment = null;
	private SpecialEffectChoiceFragment mSpecialEffectFragment = null;
	private BeautySettingFragment mBeautySettingFragment = null;

	private View mSecondaryMenuView = null;
	private View m360PhotoSetting = null;


	/**
	 * Created on the thread that builds the activity. mRunnable uses it to post the heavy setup
	 * once more.
	 */
	private Handler handler = new Handler();
	private ViewStub viewStub = null;
	/**
	 * Read from the SHOOT_TO_TEMPLATE extra. When set, finishActivity returns to HomeActivity with
	 * a cleared task, and startPlayVideo forwards the flag.
	 */
	private boolean mShootToTemplate = false;

	private RadioButtonSelectConfirmDialog validityPeriodSelectDialog;

	private BaseCenterRoundDialog<TextView> mPinCopyDialog;

	/**
	 * Set when photo-to-video conversion succeeds and cleared by either button of the play dialog.
	 * If it is still set on resume, the play dialog is shown again.
	 */
	private boolean mIsPhotoToVideoComplete;


	private ProgressDialog mExportDialog;

	/**
	 * Stamped in initView. onDestroy uses it to report how long the screen stayed open.
	 */
	private long mEditStartTime = 0;

	/**
	 * True when camera type 260 is connected. Its effects are to lock portrait to the reverse
	 * orientation and to close the render view's orientation listener.
	 */
	private boolean mRhinoCameraConnect = false;
	private int currentPanoramaType;
	/**
	 * Last convergence value pushed by the presenter. It seeds CenterSeekBarFragment only when
	 * that fragment is first created.
	 */
	private float mConvergenceProgress;
	private CenterSeekBar mCenterSeekBarParallel;
	/**
	 * Forwards render-view gestures to the renderer. Each callback checks for a StitchRenderer, so
	 * any other renderer type ignores touches.
	 */
	private GestureListener mGestureListener = new GestureListener() {
		@Override
		public void onDown() {
			if (mPresenter.getRenderer() instanceof StitchRenderer) {
				((StitchRenderer) mPresenter.getRenderer()).onDown();
			}
		}

		@Override
		public void onSingleTapUp(float x, float y) {
			if (mPresenter.getRenderer() instanceof StitchRenderer) {
				((StitchRenderer) mPresenter.getRenderer()).onSingleTapUp(x, y);
			}
		}

		@Override
		public float onScale(float offsetX, float offsetY, float scale) {
			setResetEnable(true);
			if (mPresenter.getRenderer() instanceof StitchRenderer && mCropRenderView != null) {
				StitchRenderer renderer = (StitchRenderer) mPresenter.getRenderer();
				float ratio = mCropRenderView.getWidth() * 1.0f / mCropRenderView.getHeight();
				LogU.i("onScale-parameter scale:" + offsetX + " ,ratio:" + ratio);
				renderer.onScale(offsetX, offsetY, ratio);
			}
			return 0;
		}

		@Override
		public void onRotate(float x, float y, float cx, float cy) {
			// While the presenter reports no-drag, the rotation gesture is ignored.
			if (mPresenter.isNoDrag()) {
				return;
			} else {
				// drag distance converted to degrees
				float dx = (x / mFactor) * 360;
				float dy = (y / mFactor) * 360;
				if (mPresenter.getRenderer() instanceof StitchRenderer) {
					StitchRenderer renderer = (StitchRenderer) mPresenter.getRenderer();
					// The new target angles are the renderer's current first two rotation values
					// plus the drag deltas. Example: with rotation {10, 5} and a drag of x=400,
					// y=-200, dx = 400/4000*360 = 36 and dy = -18, so the target is (46, -13).
					float[] f = renderer.getRotation();
					float fj = f[0];
					float fw = f[1];
					renderer.onRotate(x, y, fj + dx, fw + dy);
					setResetEnable(true);
				}


			}
		}

		@Override
		public void onRotateEnd(MotionEvent event) {
		}

		@Override
		public void onRotateRoll(float roll) {
			if (mPresenter.getRenderer() instanceof StitchRenderer) {
				((StitchRenderer) mPresenter.getRenderer()).onRotateRoll(roll);
			}
		}
	};

	@Override
	protected int getLayoutResourceId() {
		LogU.i("play-edit, getlayoutResourceId");
		return R.layout.activity_panorama;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogU.i("onKeyDown " + keyCode + " event= " + event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Picks the storage permission set by SDK level: the high-storage set on TIRAMISU and above,
	 * the older set below. It requests permission only when the check fails.
	 * requestStoragePermission uses the same rule.
	 */
	private void checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			boolean check = KdPermissionUtil.Companion.getPermission().checkPermission(getApplicationContext(), KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE());
			if (!check) {
				requestStoragePermission();
			}
		} else {
			boolean check = KdPermissionUtil.Companion.getPermission().checkPermission(getApplicationContext(), KdPermissionUtil.Companion.getPERMISSIONS_STORAGE());
			if (!check) {
				requestStoragePermission();
			}
		}
	}

	@Override
	protected void initView() {
		LogU.i("play-edit, initView");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		checkStoragePermission();

		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnReset = (ImageButton) findViewById(R.id.btn_reset);
		setResetEnable(false);

		mBtnSave = (ImageButton) findViewById(R.id.btn_save);
		mBtnUpload = (ImageButton) findViewById(R.id.btn_upload);
		mBtnGesture = (VerticalImageTextView)findViewById(R.id.img_photo_gesture);
		mBtnDeleteVideo = (ImageButton) findViewById(R.id.btn_delete);

		mBtnProjection = (VerticalImageTextView) findViewById(R.id.btn_projection);
		mBtnResolution = (VerticalImageTextView) findViewById(R.id.btn_resolution_ratio);
 
		mSecondaryMenuView = findViewById(R.id.secondary_menu);
		m360PhotoSetting = findViewById(R.id.photo_edit_setting);
		mBtnSpecialEffect = (VerticalImageTextView) findViewById(R.id.btn_special_effect);
		mBtnConvergenceControl = (VerticalImageTextView) findViewById(R.id.btn_convergence_control);
		mBtnFilter = (VerticalImageTextView) findViewById(R.id.btn_filter);
		mBtnBeauty = (VerticalImageTextView) findViewById(R.id.btn_beauty);
		mBtnVr = (VerticalImageTextView) findViewById(R.id.img_photo_vr);
		mBtn2dParallel = (VerticalImageTextView) findViewById(R.id.img_2d_parallel);
		mCenterSeekBarParallel = (CenterSeekBar) findViewById(R.id.center_seekbar_parallel);

		mImgPhotoToVideo = (LinearLayout) findViewById(R.id.layout_photo_to_video);
		viewStub = findViewById(R.id.renderview_stub);
		mEditStartTime = System.currentTimeMillis();

		// In 90FlatLR mode the toolbar is swapped: parallel, special effect, convergence and
		// upload are shown, and projection, resolution, beauty and photo-to-video are removed. The
		// gesture button turns INVISIBLE, so it keeps its layout space, while the removed ones are
		// GONE.
		if (mPresenter.is90FlatLR()) {
			mBtnGesture.setVisibility(View.INVISIBLE);
			mBtn2dParallel.setVisibility(View.VISIBLE);
			mBtnSpecialEffect.setVisibility(View.VISIBLE);
			mBtnConvergenceControl.setVisibility(View.VISIBLE);
			mBtnProjection.setVisibility(View.GONE);
			mBtnResolution.setVisibility(View.GONE);
			mBtnBeauty.setVisibility(View.GONE);
			mImgPhotoToVideo.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
		}

	}

	public void requestStoragePermission() {
		// The grant callback does nothing. Permission is requested, and the screen goes on whether
		// or not it is granted.
		KdPermissionUtil.Companion.getPermission().requestPermission(this, new KdOnPermissionCallback() {
			@Override
			public String permissionDialogTitle() {
				return Util.getStringById(R.string.connect_popup_header_perms_for_connect);
			}

			@Override
			public void onGranted(List<String> grantedList, boolean allGranted) {
			}
		}, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE() : KdPermissionUtil.Companion.getPERMISSIONS_STORAGE());
	}

	@Override
	protected void checkScreenOrientation() {
		int cameraType = CameraManager.getInstance().getCameraType();
		mRhinoCameraConnect = cameraType == 260 && CameraManager.getInstance().checkCameraConnect();
		int orientation = getResources().getConfiguration().orientation;
		int mTheme = -1;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTheme = mRhinoCameraConnect?ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			mTheme = -1;
		}
		if(mRhinoCameraConnect&&mSurfaceView!=null) {
			mSurfaceView.closeOrientationListener();
		}
		if (mTheme >= 0) {
			setRequestedOrientation(mTheme);
		}
	}

	@Override
	public void changeStatusBarStatus() {
		Util.changeStatusBar(this, R.color.black, false);
	}

	@Override
	public void setMainViewSize(double dRatio) {
		if (mCropRenderView == null)
			return;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCropRenderView.getLayoutParams();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outPoint = new Point();
		display.getSize(outPoint);
		lp.width = outPoint.x > outPoint.y ? outPoint.y : outPoint.x;
		lp.height = (int) (lp.width / dRatio);
		LogU.i("viewport w " + lp.width + " h= " + lp.height + " left "
				+ lp.leftMargin + " top " + lp.topMargin);

		mViewPointSize.x = lp.width;
		mViewPointSize.y = lp.height;
		mCropRenderView.setLayoutParams(lp);
	}

	@Override
	public void setMoreSelfEquiPhoto(boolean useMorePhoto) {
		mPresenter.getMoreSelfEquiBitmap();
	}

	@Override
	public void showNoGpsInfo() {
		showNoGpsInfoDialog();
	}

	@Override
	protected void initData() {
		LogU.i("play-edit, initData");
		ImmersionBar.with(this).statusBarColor(R.color.black_26)
				.fitsSystemWindows(true).navigationBarColor(R.color.black_26).init();
		Media curSelectedMedia = GlobalSetting.getInstance().getCurSelectedMedia();
		Intent intent = getIntent();


		if (intent != null) {
			mShootToTemplate = intent.getBooleanExtra("SHOOT_TO_TEMPLATE", false);
			mPresenter.setSelectIntervalShootingIndex(intent.getIntExtra("SelectIntervalShootingIndex", 0));
		}
		
		if (curSelectedMedia == null) {
			return;
		}
		
		if (GlobalSetting.getInstance().isFormOutside()) {
			mBtnDeleteVideo.setVisibility(View.INVISIBLE);
		}

		mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));

		if (curSelectedMedia.getUri() == null) {
			String imagePath = AppConstant.ROOT_DIR_XEME_PRIVATE + "/Download/Q360_20180510_142846.JPG";
		}

		mResRatioIconArray = getResources().obtainTypedArray(R.array.resolution_ratio_array);
		if (mPresenter.isMoreSelfMode()) {
			mProjectionIconArray = getResources().obtainTypedArray(R.array.more_self_projection_array);
		} else {
			mProjectionIconArray = getResources().obtainTypedArray(R.array.projection_array);
		}
		
		// The projection index is taken from the media's stored FOV index before the icon lookup,
		// so the button matches the media's saved projection.
		mPresenter.setCurrentProjectionIndex(curSelectedMedia.getCurFovIndex());
		mBtnProjection.setImageSrc(mProjectionIconArray.getResourceId(mPresenter.getCurrentProjectionIndex(), 0));
		mBtnResolution.setImageSrc(mResRatioIconArray.getResourceId(mPresenter.getCurrentRatioIndex(), 0));
		
		// The decor view runs this runnable once it is attached. The runnable posts again through
		// the handler, so the render view is inflated in a later main-thread message than
		// initData.
		getWindow().getDecorView().post(mRunnable);
	}
	
	/**
	 * Order matters. The crop view must be found before setMainViewSize, which returns early on
	 * null. The viewport must be sized before setPanoramaType reads mViewPointSize. The renderer
	 * must be set before setRenderMode, because GLSurfaceView needs a renderer first. The loading
	 * dialog shown here is not dismissed in this method.
	 */
	private void initTimeConsumingData() {
		showLoadingDialog();
		viewStub.inflate();
		mCropRenderView = findViewById(R.id.crop_render_view);
		mCropRenderView.setVisibility(View.VISIBLE);
		mSurfaceView = (RenderView) mCropRenderView.getRenderView();
		if(mRhinoCameraConnect) {
			mSurfaceView.closeOrientationListener();
		}
		if (mPresenter.isMoreSelfMode()) {
			initMoreSelfData();
		} else {
			// RES_RATIO_ARRAY is indexed by the same ratio index that picks the resolution icon.
			setMainViewSize(PanoramaPresenter.RES_RATIO_ARRAY[mPresenter.getCurrentRatioIndex()]);
		}
		   mPresenter.prepareRenderer();
		   mSurfaceView.setRenderer(mPresenter.getRenderer());
		   mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		   mSurfaceView.setGestureListener(mGestureListener);
		   mPresenter.setGLSurfaceView(mSurfaceView);

		setPanoramaType(mPresenter.getStitchOutputType());

		resetCropAspectRatio();
		if (mPresenter.isMoreSelfMode()) {
			setMoreSelfEquiPhoto(true);
		}
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			handler.post(()-> initTimeConsumingData());
		}
	};


	@Override
	protected void setListener() {
		LogU.i("play-edit, setListener ");
		mImgPhotoToVideo.setOnClickListener(v -> {
            showPTVProgressDialog();
            mPresenter.changePhotoToVideo();
            FillingPointUtil.addClickPoint("photo_edit_click", "button_type", "tovideo");
        });

		mBtnBack.setOnClickListener(v -> {
            LogU.i("mBtnBack ");
            finishActivity();
        });

		mBtnReset.setOnClickListener(v -> {
            LogU.i("mBtnReset click ");
			showResetConfirmDialog();
        });

		mBtnSave.setOnClickListener(v -> {
			LogU.i("mBtnSave onClick");
			// Debounces rapid taps. In more-self mode the presenter saves directly; otherwise the
			// share-platform sheet opens.
			if(!TimeTools.isFastClick()) {
				LogU.i(TAG,"mBtnSave = "+mPresenter.isMoreSelfMode());
				if(mPresenter.isMoreSelfMode()){
					mPresenter.saveMoreSelfMedia();
				}else {
					// VR sharing is offered for every mode except 90FlatLR.
					boolean isVR = !mPresenter.is90FlatLR();
					showSharePlatform(isVR);
				}

				FillingPointUtil.addClickPoint("photo_edit_click", "button_type", "share");

			} else {
				LogU.i("click too fast");
			}
        });

        mBtnUpload.setOnClickListener(v -> {
            // A user who is not logged in gets a confirm dialog that opens AccountActivity. A
            // logged-in user triggers a cloud-album preview request with result code 200.
            if (!KDAccountSingleton.getInstance().isLogin()) {
                showNoTitleConfirmDialog(getString(R.string.album_msg_login_account_first), getString(R.string.album_label_login), new StyleDialog.DialogOkCallBack() {
					@Override
					public void onClickOk() {
						startActivity(new Intent(PanoramaActivity.this, AccountActivity.class));
					}
				});
            } else {
				mPresenter.getSharePreview(ShareItem.Text.CLOUD_ALBUMS, 200);
            }
        });

		LogU.i("play-edit, setListener 1111");
		mBtnProjection.setOnClickListener(v -> {
            // The presenter advances the projection, and the icon is read with the same index so
            // the two stay in step.
            final int projectionIndex = mPresenter.getNextProjectionIndex();
            mPresenter.setProjection(projectionIndex);
			mBtnProjection.setImageSrc(mProjectionIconArray.getResourceId(projectionIndex, 0));
			setResetEnable(true);
            FillingPointUtil.addClickPoint("photo_edit_click", "button_type", "propertion");
        });

		mBtnResolution.setOnClickListener(v -> {
            // A one-second debounce. The viewport is then resized to the next ratio and the icon
            // updated from the same index.
            if (TimeTools.isFastClick(1000))
                return;
            final int ratioIndex = mPresenter.getNextRatioIndex();

            setMainViewSize(PanoramaPresenter.RES_RATIO_ARRAY[ratioIndex]);
            mBtnResolution.setImageSrc(mResRatioIconArray.getResourceId(ratioIndex, 0));
			setResetEnable(true);
            FillingPointUtil.addClickPoint("photo_edit_click", "button_type", "ratio");
        });

		mBtnVr.setOnClickListener(v -> {
            // Opens the VR player and finishes this activity one second later on a new Handler.
            startActivity(new Intent(this, VrPlayerActivity.class));
            new Handler().postDelayed(() -> finish(), 1000);
        });

		mBtnDeleteVideo.setOnClickListener(v -> showDeleteConfirmDialog());

		mBtnGesture.setOnClickListener(v -> {
			// Toggles between zoom and roll. In more-self equirect mode it is forced back to zoom.
			mDoubleFingerScale = !mDoubleFingerScale;
			if(mPresenter.checkMoreSelfEquiMode()){
				mDoubleFingerScale = true;
			}
			setGesture();
		});

		mBtnFilter.setOnClickListener(v -> {
			showFilterFragment(true);
			FillingPointUtil.addClickPoint("photo_edit_click", "button_type", "filters");
		});

		mBtnBeauty.setOnClickListener(v -> showBeautyFragment(true));

		mBtnSpecialEffect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpecialEffectFragment(true);
			}
		});

		mBtnConvergenceControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRangeSeekBarFragment(true);
			}
		});

		mBtn2dParallel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResetEnable(true);
				mPresenter.switchProjection();
				// After switching, the parallel seek bar is visible only when the projection index
				// is 7.
				mCenterSeekBarParallel.setVisibility(mPresenter.getCurrentProjectionIndex()==7?View.VISIBLE:View.INVISIBLE);
			}
		});

		// Seeds the presenter's parallel eye range from the seek bar's center before the change
		// listener is attached.
		mPresenter.setParallelEyeRange(mCenterSeekBarParallel.getCenterProgress());

		mCenterSeekBarParallel.setOnSeekBarChangeListener(new CenterSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(CenterSeekBar seekBar, int progress, boolean fromUser) {
				setResetEnable(true);
				mPresenter.setParallelEyeProgress(progress);
			}

			@Override
			public void onStartTrackingTouch(CenterSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(CenterSeekBar seekBar) {

			}
		});
	}

	@Override
	protected PanoramaPresenter createPresenter() {
		checkFormOutside();
		return new PanoramaPresenter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogU.i("play-edit, onResume");
		if (mIsPhotoToVideoComplete) {
			mIsPhotoToVideoComplete = false;
			showPlayConfirmDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 995) {
			if (resultCode == Activity.RESULT_OK) {
				if (mShareHelper != null) {
					mShareHelper.handleSignInResult(data);
				}
			} else {
				// request to login google account failed.
				if (mShareHelper != null) {
					mShareHelper.shareGoogleStreetViewFail();
				}
			}
		} else if (997 == requestCode) {
			Toast.makeText(this, "permission for publish_street_view got.", Toast.LENGTH_LONG).show();
			if (resultCode == Activity.RESULT_OK) {
				if (mShareHelper != null) {
					mShareHelper.setPublishState(true);
				}
			} else {
				if (mShareHelper != null) {
					mShareHelper.setPublishState(false);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		LogU.i("onDestroy");
		getWindow().getDecorView().removeCallbacks(mRunnable);
		dismissWaitingDialog();
		long useTime = System.currentTimeMillis() - mEditStartTime;
		int seconds = (int)(useTime / 1000 );
		FillingPointUtil.addStayPoint("photo_stay", seconds);
		if (mResRatioIconArray != null) {
			mResRatioIconArray.recycle();
		}
		if (mProjectionIconArray != null) {
			mProjectionIconArray.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Type 3 (cylinder) gets a vertically centered band as wide as the viewport, with height =
	 * width × CYLINDER_RATIO. Example: for a 1080x540 viewport and a ratio of 0.25, the band is
	 * 270 high, top = (540 − 270)/2 = 135 and bottom = 405. Any other type uses the whole
	 * viewport.
	 */
	private void setPanoramaType(int stitchOutputType) {
		LogU.i(" setPanoramaType "+stitchOutputType);
		currentPanoramaType = stitchOutputType;
		// 3: cylinder output
		if(stitchOutputType == 3){
			LogU.i(" cylinder ratio " +  PanoramaPresenter.CYLINDER_RATIO);
			RectF rectF = new RectF();
			rectF.left = 0;
			rectF.top = ((float)mViewPointSize.y - ((float)mViewPointSize.x * (float) PanoramaPresenter.CYLINDER_RATIO)) / 2.0f;
			rectF.right = mViewPointSize.x;
			rectF.bottom = rectF.top + ((float)mViewPointSize.x * (float) PanoramaPresenter.CYLINDER_RATIO);
			mCropBoundsRect.set(rectF);
		} else {
			mCropBoundsRect.set(0,0,mViewPointSize.x,mViewPointSize.y);
		}
	}


	/**
	 * Updates the button icon and label, then pushes the mode to the render view if it exists.
	 * Before inflation only the button changes.
	 */
	private void setGesture() {
		if(mDoubleFingerScale){
			mBtnGesture.setImageSrc(R.drawable.btn_zoom);
			mBtnGesture.setTextID(R.string.common_label_gesture_zoom);
		} else {
			mBtnGesture.setImageSrc(R.drawable.btn_roll);
			mBtnGesture.setTextID(R.string.common_label_gesture_roll);
		}
		if(mSurfaceView!=null){
			mSurfaceView.setDoubleFingerScale(mDoubleFingerScale);
		}
	}
	
	/**
	 * More-self mode uses a fixed 2:1 viewport and the equirect UI. It runs after mSurfaceView is
	 * assigned, so the forced zoom gesture reaches the render view.
	 */
	private void initMoreSelfData() {
      setMainViewSize(2.0);
      showMoreSelfUIbyEqui(true);
	}

	/**
	 * Only refreshes currentPanoramaType from the presenter; no view changes here.
	 */
	private void resetCropAspectRatio() {
		LogU.i("resetCropAspectRatio");
		currentPanoramaType = mPresenter.getStitchOutputType();
	}

	private void showLoadingDialog() {
		this.showWaitDialog(this.getResources().getString(R.string.common_popup_msg_processing));
	}

	/**
	 * Built once, with no cancel button. Progress is reset to 0 on every show, so a second
	 * conversion starts from zero.
	 */
	private void showPTVProgressDialog() {
		if (mPTVprogressDialog == null) {
			mPTVprogressDialog = new ProgressDialog(this);
			mPTVprogressDialog.setTitleText(Util.getStringById(R.string.common_popup_msg_processing));
			mPTVprogressDialog.hideCancelButton();
		}
		mPTVprogressDialog.setProgress(0);
		mPTVprogressDialog.show();
	}

	@Override
	public void changeProgressDialog(int current) {
		if (mPTVprogressDialog != null) mPTVprogressDialog.setProgress(current);
	}

	@Override
	public void photoToVideoComplete(boolean done) {
		if (mPTVprogressDialog != null) {
			mPTVprogressDialog.dismiss();
		}

		if (!done) {
			mNoticeViewManager.showError(Util.getStringById(R.string.album_convert_popup_msg_failed));
		} else {
			mIsPhotoToVideoComplete = true;
			showPlayConfirmDialog();
		}
	}

	@Override
	public void startPlayVideo() {
		Intent intent = new Intent(this,Edit360VideoActivity.class);
		if (mShootToTemplate) {
			intent.putExtra("SHOOT_TO_TEMPLATE", true);
		}
		this.startActivity(intent);
		finish();
	}

	@Override
	public void showMoreSelfUIbyEqui(final boolean isEqui) {
        if(isEqui){
        	mBtnResolution.setVisibility(View.GONE);
        	mDoubleFingerScale = true;
        	setGesture();
		}else{
			mBtnResolution.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showSavingDialog() {
		showWaitDialog(this.getResources().getString(R.string.album_export_popup_msg_saving));
	}

	@Override
	public void displayShareDialog(String filePath, int exportMode, boolean isVRmode) {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
		}
		if(mPresenter.isMoreSelfMode()) {
			initShareHelper(100);
			mShareHelper.setMoreSelfMode(true);
		}
		mShareHelper.setShareFileUrl(filePath);
		mShareHelper.setShareMode(exportMode);
		mShareHelper.setVR360Mode(isVRmode);
		if(mPresenter.isMoreSelfMode()) {
			mShareHelper.show(100);
		} else {
			mShareHelper.shareToPlatform();
		}
	}

	@Override
	public void postSharePreview(Bitmap previewBitmap, int resultCode) {
		if (mShareHelper != null) {
			mShareHelper.setPreview(previewBitmap, resultCode);
		}
	}

	@Override
	public void showWaitDialog(String message) {
		if (mWaitingDialog == null) {
			mWaitingDialog = new LoadingDialog(this);
			// swallow the back key while waiting
			mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
		}
		mWaitingDialog.setMessage(message);
		mWaitingDialog.show();
	}

	@Override
	public void dismissWaitingDialog() {
		LogU.i("dismissWaitingDialog ");
		if (mWaitingDialog != null && mWaitingDialog.isShowing())
			mWaitingDialog.dismiss();
	}

	@Override
	public void showCropBitmap(final BitmapDrawable drawable) {
		mCropRenderView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showToast(final String string) {
		// Posts to the UI thread, so the presenter may call this from a worker thread.
		runOnUiThread(() -> AppToast.show(getApplicationContext(), string, 2000));
	}

	@Override
	public void resetCropViews(boolean bResetViewPort) {
		LogU.i("resetCropViews");
		mBtnResolution.setImageSrc(mResRatioIconArray.getResourceId(mPresenter.getCurrentRatioIndex(), 0));
		if (bResetViewPort)
		setMainViewSize(PanoramaPresenter.RES_RATIO_ARRAY[mPresenter.getCurrentRatioIndex()]);
	}

	@Override
	public void resetProjection() {
		LogU.i("resetProjection");
		mBtnProjection.setImageSrc(mProjectionIconArray.getResourceId(mPresenter.getCurrentProjectionIndex(), 0));
	}

	@Override
	public void setCropMaskArea(RectF area) {
		LogU.i("setCropMaskArea= " + area);
	}

	@Override
	public void finishActivity() {
        if (mShootToTemplate) {
            startTemplateActivity();
        } else {
            finish();
        }

	}



	@Override
	public void toExportActivity(String mode) {
		this.startActivity(ExportActivity.newIntent(this
				,mode,ExportModeHelper.INSTANCE.getExportPattern(mode),mPresenter.getExportParams()));
	}

	@Override
	public void showExportDialog(String mode) {
		if(mExportDialog == null) {
			mExportDialog = new ProgressDialog(this);
			mExportDialog.setButtonText(Util.getStringById(R.string.common_button_cancel));
			mExportDialog.setProgress(0);
		} 
		mExportDialog.setTitleText(mode);
		mExportDialog.setButtonListener(new ProgressDialog.IOnClickListener() {
			@Override
			public void onclick() {
				mPresenter.cancelExport();
			}
		});
		mExportDialog.setProgress(0);
		showDialog(mExportDialog);
	}

	@Override
	public void dismissExportDialog() {
		dismissDialog(mExportDialog);
	}

	@Override
	public void showShareCardDialog(String preview) {
		// A null or empty preview only closes the waiting dialog; no share card is shown.
		if (!TextUtils.isEmpty(preview)) {
			ShareCardDialogFragment.newInstance(preview).show(getSupportFragmentManager(), "share card");
		} else {
			dismissWaitingDialog();
		}
	}

	@Override
	public void setExportProgress(int progress) {
		// Progress is applied only while the export dialog is showing; updates that arrive later
		// are dropped.
		if(mExportDialog != null && mExportDialog.isShowing()){
			mExportDialog.setProgress(progress);
		}
	}

	/**
	 * Skips a null dialog, one already showing, or any show while the activity is finishing.
	 */
	private void showDialog(Dialog dialog) {
		if (dialog != null && !dialog.isShowing() && !this.isFinishing()) {
			dialog.show();
		}
	}
	
	private void dismissDialog(Dialog dialog) {
		// Dismisses only a non-null dialog that is showing, and never while the activity is
		// finishing.
		if (dialog != null && dialog.isShowing() && !this.isFinishing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void showSharePlatform(boolean isVR360) {
		mPresenter.pauseSecialEffect();
		runOnUiThread(() -> {
            LogU.i("show share ");
            initShareHelper(102);
            mShareHelper.setVR360Mode(isVR360);
            mShareHelper.show(102);
        });
	}

	@Override
	public void saveFileSuccess(String filePath) {
		LogU.i("saveFileSuccess " + filePath);
		FileUtils.refreshAlbum(this, filePath);
		dismissWaitingDialog();

		if (mPresenter.is90FlatLR()) {
			displayShareDialog(filePath, 100, false);
		} else {
			displayShareDialog(filePath, 100, true);
		}

	}
	
	/**
	 * The helper and its callbacks are created only once. The settings below are applied again on
	 * every call. In 90FlatLR mode only 2D sharing is allowed, and the connected flag needs camera
	 * type 261 to be connected. The export callback is installed only for code 102.
	 */
	private void initShareHelper(int resultShareDismiss) {
		if (mShareHelper == null) {
			mShareHelper = new ShareHelper(PanoramaActivity.this, new ShareDialog.ShareDialogCallBack() {
				@Override
				public void gotoAppAlbum() {
					PanoramaActivity.this.finish();
				}

				@Override
				public void dismissDialog() {
					mPresenter.resumeSpecialEffect();
				}

				@Override
				public void share3DPhoto() {

				}
			});
		}
		
		if(mPresenter.is90FlatLR()) {
			mShareHelper.setOnlyAllowShare2D(true);
			mShareHelper.setTitle(getResources().getString(R.string.album_export_button_export));
			mShareHelper.setPlatformChooseVisible(View.INVISIBLE);
			mShareHelper.setShowEgoPlatform(true);
			boolean isConnect = CameraManager.getInstance().getCameraType() == 261
					&& CameraManager.getInstance().getCamera().isConnect();
			mShareHelper.setIsConnect(isConnect);
		}
		
		mShareHelper.setShareType(1);
		mShareHelper.setPlatformShareDialogShow(!mPresenter.is90FlatLR());
		mShareHelper.setNoticeView((ListView) findViewById(R.id.lv_noticetion));
		if (resultShareDismiss == 102) {
			mShareHelper.setPlatformExportCallBack(new PlatformShareDialog.PlatformExportCallBack() {

				@Override
				public void exportMedia(String platformName, int stitchType, boolean mHighPictureQuality) {
					LogU.i(TAG,"mBtnSave exportMedia 11");
					mPresenter.exportMedia(platformName,stitchType);
				}

				@Override
				public void getSharePreview(String platformName, int resultCode) {
					mPresenter.getSharePreview(platformName, resultCode);
				}
			});
		}
	}

	/**
	 * Built once and reused. Confirming asks the presenter to delete the media, and
	 * deleteFileSuccess reports the result.
	 */
	private void showDeleteConfirmDialog() {
		if (mDeleteConfirmDialog == null) {
			mDeleteConfirmDialog = new TipsDialog.Builder(this)
					.setContent(Util.getStringById(R.string.album_main_popup_msg_delete_now))
					.setBackGroundColor(getResources().getColor(R.color.black_3e))
					.setConfirmText(getResources().getString(R.string.album_main_button_delete))
					.setCancelText(getResources().getString(R.string.common_button_cancel))
					.setRadius(14)
					.setClickDismiss(true)
					.setButtonClickListener(new TipsDialog.ButtonClickListener() {
						@Override
						public void confirmClick() {
							mPresenter.deleteVideo();
							FillingPointUtil.addClickPoint("photo_edit_click","button_type", "delete");
						}
						@Override
						public void cancelClick() { }
					}).builder();
		}
		mDeleteConfirmDialog.show();
	}

	/**
	 * Both overloads share mConfirmDialog. Message, buttons and callback are overwritten each
	 * call, so the latest caller's callback is the one that fires.
	 */
	private void showNoTitleConfirmDialog(String message, String okString, StyleDialog.DialogCallBack callBack) {
		if (mConfirmDialog == null) {
			mConfirmDialog = new StyleDialog(this,false);
		}
		mConfirmDialog.setMsg(message);
		mConfirmDialog.setOkMsg(okString);
		mConfirmDialog.setCancelMsg(getString(R.string.common_button_cancel));
		mConfirmDialog.setCallBack(callBack);
		mConfirmDialog.show();
	}

	/**
	 * Same as the overload above, except the cancel label comes from the caller.
	 */
	private void showNoTitleConfirmDialog(String message, String okString, String cancelString, StyleDialog.DialogCallBack callBack) {
		if (mConfirmDialog == null) {
			mConfirmDialog = new StyleDialog(this,false);
		}
		mConfirmDialog.setMsg(message);
		mConfirmDialog.setOkMsg(okString);
		mConfirmDialog.setCancelMsg(cancelString);
		mConfirmDialog.setCallBack(callBack);
		mConfirmDialog.show();
	}

	/**
	 * Dismisses first if already showing, so a repeat call from onResume does not stack two
	 * windows.
	 */
	private void showPlayConfirmDialog() {
		if (mPlayConfirmDialog == null) {
			mPlayConfirmDialog = new TipsDialog.Builder(this)
					.setContent(Util.getStringById(R.string.album_convert_popup_msg_done))
					.setBackGroundColor(getResources().getColor(R.color.black_3e))
					.setConfirmText(getResources().getString(R.string.common_button_confirm))
					.setCancelText(getResources().getString(R.string.common_button_cancel))
					.setRadius(14)
					.setClickDismiss(true)
					.setButtonClickListener(new TipsDialog.ButtonClickListener() {
						@Override
						public void confirmClick() {
							mIsPhotoToVideoComplete = false;
							mPresenter.playVideo();
						}
						@Override
						public void cancelClick() {
							mIsPhotoToVideoComplete = false;
						}
					}).builder();
		}
		if (mPlayConfirmDialog.isShowing()) {
			mPlayConfirmDialog.dismiss();
		}
		mPlayConfirmDialog.show();
	}

	/**
	 * Both callbacks are empty, so the dialog only informs; either button just closes it.
	 */
	private void showNoGpsInfoDialog() {
		if (mNoGpsInfoDialog == null) {
			mNoGpsInfoDialog = new StyleDialog(this,false,101,false);
			mNoGpsInfoDialog.setMsg(getResources().getString(R.string.album_edit_popup_msg_no_gps));
			mNoGpsInfoDialog.setOkMsg(Util.getStringById(R.string.common_label_cancle_upload));
			mNoGpsInfoDialog.setCallBack(new StyleDialog.DialogCallBack() {
						@Override
						public void onClickCancel() { }
						@Override
						public void onClickOk() { }
					});
		}
		mNoGpsInfoDialog.show();
	}

	/**
	 * Built once. Confirming runs resetAllSettings.
	 */
	private void showResetConfirmDialog() {
		if (mResetConfirmDialog == null) {
			mResetConfirmDialog = new TipsDialog.Builder(this)
					.setContent(Util.getStringById(R.string.album_restore_popup_msg_reset))
					.setBackGroundColor(getResources().getColor(R.color.black_3e))
					.setConfirmText(getResources().getString(R.string.common_button_confirm))
					.setCancelText(getResources().getString(R.string.common_button_cancel))
					.setRadius(14)
					.setClickDismiss(true)
					.setButtonClickListener(new TipsDialog.ButtonClickListener() {
						@Override
						public void confirmClick() {
							resetAllSettings();
							FillingPointUtil.addClickPoint("photo_edit_click", "button_type", "reset");
						}
						@Override
						public void cancelClick() { }
					}).builder();
		}

		mResetConfirmDialog.show();
	}

	/**
	 * Resets presenter state, hides the parallel seek bar and closes whichever secondary menu is
	 * open.
	 */
	private void resetAllSettings() {
		mPresenter.reset();
		setResetEnable(false);
		mCenterSeekBarParallel.setVisibility(View.INVISIBLE);
		resetSecondaryMenu();
	}

	/**
	 * Finds the fragment in the secondary_menu container and calls its matching hide method. Only
	 * the convergence hide does more than swap visibility, because it also stops convergence.
	 */
	private void resetSecondaryMenu() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.secondary_menu);
		if (fragment instanceof BeautySettingFragment){
			showBeautyFragment(false);
		} else if(fragment instanceof SpecialEffectChoiceFragment) {
			showSpecialEffectFragment(false);
		} else if(fragment instanceof EffectChoiceFragment) {
			showFilterFragment(false);
		} else if(fragment instanceof CenterSeekBarFragment) {
			showRangeSeekBarFragment(false);
		}
	}

	/**
	 * The fragment is created once. Each show loads the presenter's strengths scaled by 100; for
	 * example, brightness 0.35 becomes 35. commitAllowingStateLoss lets the replace run even after
	 * state is saved. Hiding only swaps visibility and leaves the fragment in the container.
	 */
	private void showBeautyFragment(boolean isShow) {
		if(isShow) {
			if(mBeautySettingFragment==null) {
				mBeautySettingFragment = new BeautySettingFragment();
				mBeautySettingFragment.setCallBack(new BeautySettingFragment.ICallBackBeautySet() {
					@Override
					public void onAdjustWhiteningStrength(int progress) {
						setResetEnable(true);
						mPresenter.adjustWhiteningStrength(progress);
					}

					@Override
					public void onAdjustMicrodermabrasionStrength(int progress) {
						setResetEnable(true);
						mPresenter.adjustMicrodermabrasionStrength(progress);
					}

					@Override
					public void onBeautyBack() {
						showBeautyFragment(false);
					}
				});
			}
			mBeautySettingFragment.setBeautyStrength((int) (mPresenter.getBrightness() * 100),(int) (mPresenter.getSmoothness() * 100));
			getSupportFragmentManager().beginTransaction().replace(R.id.secondary_menu,mBeautySettingFragment,"").commitAllowingStateLoss();
			mSecondaryMenuView.setVisibility(View.VISIBLE);
			m360PhotoSetting.setVisibility(View.INVISIBLE);
		} else {
			mSecondaryMenuView.setVisibility(View.GONE);
			m360PhotoSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The selected position is set after the commit call, so the highlight follows the presenter's
	 * current filter each time the menu opens.
	 */
	private void showFilterFragment(boolean isShow){
		if(isShow){
			if(mFilterFragment==null) {
				mFilterFragment = EffectChoiceFragment.newInstance(0);
				mFilterFragment.setCallBack(new EffectChoiceFragment.FilterCallBack() {
					@Override
					public void filterBack() {
						showFilterFragment(false);
					}

					@Override
					public void setEffectMode(int i, int resId) {
						setResetEnable(true);
						mPresenter.setFilterMode(i);
					}
				});
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.secondary_menu,mFilterFragment,"").commitAllowingStateLoss();
			mSecondaryMenuView.setVisibility(View.VISIBLE);
			m360PhotoSetting.setVisibility(View.INVISIBLE);
			mFilterFragment.setSelectPosition(mPresenter.getFilterMode());

		} else {
			mSecondaryMenuView.setVisibility(View.GONE);
			m360PhotoSetting.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Built once; selecting an effect passes its name and index to the presenter, and each show
	 * restores the current selection.
	 */
	private void showSpecialEffectFragment(boolean isShow){
		if(isShow){
			if(mSpecialEffectFragment==null) {
				mSpecialEffectFragment = SpecialEffectChoiceFragment.newInstance(5);
				mSpecialEffectFragment.setCallBack(new SpecialEffectChoiceFragment.Callback() {
					@Override
					public void filterBack() {
						showFilterFragment(false);
					}

					@Override
					public void effectSelected(String s, int index) {
						setResetEnable(true);
						mPresenter.setSpecialEffect(s,index);
					}
				});
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.secondary_menu,mSpecialEffectFragment,"").commitAllowingStateLoss();
			mSecondaryMenuView.setVisibility(View.VISIBLE);
			m360PhotoSetting.setVisibility(View.INVISIBLE);
			mSpecialEffectFragment.setSelectPosition(mPresenter.getSpecialEffect());
		} else {
			mSecondaryMenuView.setVisibility(View.GONE);
			m360PhotoSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Showing starts convergence and hides both parallel controls. The fragment is seeded from
	 * mConvergenceProgress only on first creation, and its current value is then pushed to the
	 * presenter. Hiding stops convergence and restores the seek bar for projection index 7.
	 */
	private void showRangeSeekBarFragment(boolean isShow){
		if(isShow) {
			mPresenter.startConvergence();
			mCenterSeekBarParallel.setVisibility(View.INVISIBLE);
			mSecondaryMenuView.setVisibility(View.VISIBLE);
			m360PhotoSetting.setVisibility(View.INVISIBLE);
			mBtn2dParallel.setVisibility(View.INVISIBLE);
			if(mCenterSeekBarFragment ==null) {
				mCenterSeekBarFragment = CenterSeekBarFragment.newInstance(mConvergenceProgress);
				mCenterSeekBarFragment.setCallBack(new CenterSeekBarFragment.CallBack() {
					@Override
					public void onBack() {
						showRangeSeekBarFragment(false);
					}

					@Override
					public void onValueChange(int progress) {
						setResetEnable(true);
						mPresenter.setConvergenceProgress(progress);
					}
				});
			}

			mPresenter.setConvergenceProgress(mCenterSeekBarFragment.getCurProgress());
			getSupportFragmentManager().beginTransaction().replace(R.id.secondary_menu, mCenterSeekBarFragment, "").commitAllowingStateLoss();
		}else{
			mPresenter.stopConvergence();
			mCenterSeekBarParallel.setVisibility(mPresenter.getCurrentProjectionIndex()==7?View.VISIBLE:View.INVISIBLE);
			mSecondaryMenuView.setVisibility(View.GONE);
			m360PhotoSetting.setVisibility(View.VISIBLE);
			mBtn2dParallel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * NEW_TASK plus CLEAR_TASK empties the back stack, so HomeActivity is left as the only screen.
	 */
	private void startTemplateActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void setConvergenceProgress(float progress) {
		mConvergenceProgress = progress;
		if(mCenterSeekBarFragment!=null){
			mCenterSeekBarFragment.setProgress((int)progress);
		}
	}

	@Override
	public void setParallelEyeProgress(int progress) {
		if(mCenterSeekBarParallel !=null) {
			mCenterSeekBarParallel.setProgress(progress);
		}
	}

	@Override
	public void showFileNotSupported() {
		showToast(getString(R.string.album_edit_popup_msg_file_not_supported));
		onBackPressed();
	}

	@Override
	public void loadSrcPath(String pathName) {
		if (mShareHelper != null) {
			mShareHelper.setSrcPath(pathName);
		}
	}

	@Override
	public void deleteFileSuccess() {
		setResult(11);
	}

	/**
	 * Returns true unless the outside flag is set and the path is missing or does not give a media
	 * of type 1. The outside flag is recorded even when the path fails.
	 */
	private boolean checkFormOutside() {
		boolean status = true;
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("from_the_outside",false)) {
            GlobalSetting.getInstance().setFormOutside(true);
            String filePath = intent.getStringExtra("outside_media_path");
            if (filePath != null) {
                File file = new File(filePath);
                FileManager.getInstance();
                Media media = FileManager.fileToMedia(file);
                if (media != null && media.getMediaType() == 1) {
                    GlobalSetting.getInstance().setCurSelectedMedia(media);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        }
        return status;
	}

	@Override
	public void gotoLogin() {
		showToast(getString(R.string.setting_msg_plz_login_expired_login_again));
		startActivity(new Intent(this, AccountActivity.class));
	}

	@Override
	public void uploadSuccess() {
		showNoTitleConfirmDialog(getString(R.string.album_msg_upload_successful_tag), getString(R.string.album_label_share), new StyleDialog.DialogOkCallBack() {
			@Override
			public void onClickOk() {
				showSelectValidityPeriodDialog();
			}
		});
	}

	/**
	 * Built once. The selected row and password switch are restored from preferences on every
	 * show.
	 */
	private void showSelectValidityPeriodDialog() {
		if (validityPeriodSelectDialog == null) {
			String[] string = new String[]{getString(R.string.album_label_share_one_hour), getString(R.string.album_label_share_one_day), getString(R.string.album_label_share_seven_day), getString(R.string.album_label_share_one_month)};
			validityPeriodSelectDialog = new RadioButtonSelectConfirmDialog(this);
			validityPeriodSelectDialog.setData(string);
			validityPeriodSelectDialog.setTitle(getString(R.string.album_label_sharing_code));
			validityPeriodSelectDialog.setOkMsg(getString(R.string.common_button_confirm));
			validityPeriodSelectDialog.setCancelMsg(this.getResources().getString(R.string.common_button_back));
			validityPeriodSelectDialog.setOkClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Durations are in seconds: 3600 is one hour, 86400 one day, 604,800 seven
					// days and 2,592,000 thirty days. Any other index leaves 0.
					int shareTime = 0;
					int index = validityPeriodSelectDialog.getSelectedPosition();
					switch (index) {
						case 0:
							shareTime = 3600;//1小时
							break;
						case 1:
							shareTime = 86400;//1天
							break;
						case 2:
							shareTime = 86400 * 7;//7天
							break;
						case 3:
							shareTime = 86400 * 30;//1月
							break;
						default:
							break;
					}
					Map<String, Object> paramMap = new HashMap<>();
					paramMap.put("duration", shareTime);
					paramMap.put("add_psw", validityPeriodSelectDialog.getCreatePassWord());
					mPresenter.loadPinCode(paramMap, index);
					LogU.d("lzh", "set index" + index);
				}
			});
		}
		int selectIndex = SettingSharedPreferences.getInt("share_time");
		boolean isSwitchChecked = SettingSharedPreferences.getBoolean("share_password", false);

		validityPeriodSelectDialog.setSelectIndex(selectIndex);
		validityPeriodSelectDialog.setSwitchCheck(isSwitchChecked);

		validityPeriodSelectDialog.show();
	}

	@Override
	public void showUploadingDialog() {
		if (mUploadDialog == null) {
			mUploadDialog = new ProgressDialog(this);
			mUploadDialog.setTitleText(getResources().getString(R.string.album_msg_uploading));
			mUploadDialog.setButtonText(getResources().getString(R.string.common_button_cancel));
			mUploadDialog.setButtonListener(() -> {
                showUploadingDialogFinish(false);
                mPresenter.cancelUpload();
            });
		}
		mUploadDialog.setProgress(0);
		mUploadDialog.show();
	}

	@Override
	public void showUploadingDialogFinish(boolean isSuccess) {
		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.dismiss();
		}

		if (isSuccess) {
			uploadSuccess();
		}
	}

	@Override
	public void setUploadPercent(double value) {
		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.setProgress((int) (value * 100));
		}
	}

	@Override
	public void showSDFull() {
		runOnUiThread(() -> NewToast.showCenterToast(this, Util.getStringById(R.string.album_main_popup_msg_insufficient_space)));
	}

	@Override
	public void showPinCopyDialog(String pinCode) {
		if (mPinCopyDialog == null) {
			mPinCopyDialog = new BaseCenterRoundDialog<TextView>(PanoramaActivity.this) {

				@Override
				protected int getCenterLayoutResource() {
					return R.layout.layout_pin_tips;
				}

				@Override
				protected TextView initHandleView(View centerView) {
					return centerView.findViewById(R.id.tv_pin);
				}
			};
			mPinCopyDialog.setShowCancel(false);
			mPinCopyDialog.setTitle(getString(R.string.album_msg_pin_code_produced));
			mPinCopyDialog.setOkMsg(getString(R.string.common_button_copy));
			mPinCopyDialog.setOkClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = mPinCopyDialog.handleView().getText().toString();
					if (StringUtil.copyStrToClipboard(PanoramaActivity.this, content)) {
						NewToast.showCenterToast(Util.getContext(), getString(R.string.album_msg_copy_success));
					}
				}
			});
		}

		mPinCopyDialog.handleView().setText(pinCode);
		mPinCopyDialog.show();
	}

	@Override
	public void changeProjectionModel(String title, @DrawableRes int imgID) {
		mBtn2dParallel.setImageSrc(imgID);
		mBtn2dParallel.setText(title);
	}

	@Override
	public void setResetEnable(boolean enable){
	}
}
