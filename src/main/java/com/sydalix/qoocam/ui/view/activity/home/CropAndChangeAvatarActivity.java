/*
 * Lets the user move and zoom a picture, passed as the intent's data URI, inside a fixed square
 * crop frame, then saves the cropped area as a JPEG in the cache directory. initView must run
 * before initData and setListener, because both use the crop view it looks up. Tapping the title
 * bar's right button crops and saves the image, returns its path under EXTRA_FILE_PATH with
 * RESULT_OK, and closes the screen. A load or crop failure shows a toast and closes without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.ActivityCropAndChangeAvatarBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.presenter.activity.home.ChangeAvatarPresenter;
import com.sydalix.qoocam.ui.presenter.callback.ChangeAvatarCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;

import java.io.File;

public class CropAndChangeAvatarActivity extends BaseActivity<ChangeAvatarCallback, ChangeAvatarPresenter> implements ChangeAvatarCallback {

    /**
     * Key under which the saved crop's absolute file path is returned to the caller.
     */
    public static final String EXTRA_FILE_PATH = "extra_file_path";
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    private ActivityCropAndChangeAvatarBinding mBinding;
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;
    /**
     * Format and quality used for the cropped file, taken from the defaults above: JPEG at quality
     * 90.
     */
    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = DEFAULT_COMPRESS_QUALITY;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_crop_and_change_avatar;
    }

    @Override
    protected void initView() {
        mBinding = ActivityCropAndChangeAvatarBinding.bind(getRootView());
        Util.changeStatusBar(this, com.sydalix.camera.R.color.base_black_background_color, false);
        mBinding.titleBar.tvBtnRight.setVisibility(View.VISIBLE);
        mBinding.titleBar.tvBtnRight.setTextColor(getColorStateList(R.color.selector_color_user_info_edit_sava));
        mBinding.titleBar.tvBtnRight.setText(R.string.common_button_save);
        mBinding.titleBar.tvTitle.setText(R.string.setting_label_move_and_zoom);
        // The crop view and overlay come from the uCrop widget in the layout.
        mGestureCropImageView = mBinding.ucrop.getCropImageView();
        mOverlayView = mBinding.ucrop.getOverlayView();
        mGestureCropImageView.setTransformImageListener(mImageListener);
        // An aspect ratio of 1 makes the crop frame square.
        mGestureCropImageView.setTargetAspectRatio(1);
        mGestureCropImageView.setRotateEnabled(false);
        mGestureCropImageView.setMaxBitmapSize(0);
        // Lets the user zoom in up to ten times the starting scale.
        mGestureCropImageView.setMaxScaleMultiplier(10);
        mGestureCropImageView.setImageToWrapCropBoundsAnimDuration(500);
        // Caps the saved crop at 512 pixels per side, so a large crop area is scaled down on save.
        mGestureCropImageView.setMaxResultImageSizeX(512);
        mGestureCropImageView.setMaxResultImageSizeY(512);
    }

    @Override
    protected void initData() {
        try {
            // The output file name carries the current time in milliseconds, so each session
            // writes to a new file in the cache directory. Any exception thrown while setting the
            // image shows the toast and closes the screen.
            mGestureCropImageView.setImage(getIntent().getData(), new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.setting_msg_unsupported_pictures), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void setListener() {
        mBinding.titleBar.titleBack.setOnClickListener(view -> onBackPressed());
        mBinding.titleBar.tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cropping and saving happen inside the library, which reports back through one of
                // the two callbacks below.
                mGestureCropImageView.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(String imagePath, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                        // The caller reads the cropped file's path from the result intent under
                        // EXTRA_FILE_PATH.
                        setResult(Activity.RESULT_OK,
                                new Intent().putExtra(EXTRA_FILE_PATH, imagePath));
                        finish();
                    }

                    @Override
                    public void onCropFailure(Throwable t) {
                        // Finishing without calling setResult leaves the result as
                        // RESULT_CANCELED.
                        Toast.makeText(CropAndChangeAvatarActivity.this, getString(R.string.setting_msg_unsupported_pictures), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected ChangeAvatarPresenter createPresenter() {
        return new ChangeAvatarPresenter();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers onStop running before initView has set the view. Cancelling stops
        // any running zoom or bounds-wrap animation once the screen is no longer visible.
        if (mGestureCropImageView != null) {
            mGestureCropImageView.cancelAllAnimations();
        }
    }

    private final TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            // animate() starts on its own, fading the crop widget to full opacity over 300 ms once
            // the image has loaded.
            mBinding.ucrop.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(Exception e) {
            Toast.makeText(CropAndChangeAvatarActivity.this, getString(R.string.setting_msg_unsupported_pictures), Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }
    };

}
