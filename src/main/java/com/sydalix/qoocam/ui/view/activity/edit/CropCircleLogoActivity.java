/*
 * Lets the user place an image inside a crop view before it is saved as a logo. The image path
 * comes in through `EXTRA_FILE_PATH` and is decoded with downsampling. Dragging moves the image,
 * and a bottom popup with two seek bars sets zoom and rotation. The popup is built only after the
 * root's first layout pass. Its rows read and write the shared `mSeekBarAttrs` array, indexed by
 * adapter position. The title bar's right button hands the cropped bitmap to the presenter, sets
 * `RESULT_OK` and finishes.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.ActivityCropBottomLogoBinding;
import com.sydalix.qoocam.databinding.LayoutPopupMultipleSeekbarBinding;
import com.sydalix.qoocam.databinding.LayoutPopupSeekbarItemBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.presenter.activity.edit.CropCircleLogoPresenter;
import com.sydalix.qoocam.ui.presenter.callback.CropCircleLogoCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.home.EditBottomLogoActivity;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

public class CropCircleLogoActivity extends BaseActivity<CropCircleLogoCallback, CropCircleLogoPresenter>
        implements CropCircleLogoCallback {

    private ActivityCropBottomLogoBinding mBinding;
    public static final String EXTRA_FILE_PATH = "extra_file_path";
    private Bitmap mBmp;

    private NoticeViewManager mNoticeViewManager = null;
    private PopupWindow mPopupWindow;

    private static final int SEEK_ZOOM_INDEX = 0;
    private static final int SEEK_ROTATE_INDEX = SEEK_ZOOM_INDEX + 1;
    /**
     * There are two rows, zoom at 0 and rotate at 1. This count also sizes `mSeekBarAttrs` and is
     * the adapter's item count.
     */
    private static final int SEEK_BAR_SIZE = SEEK_ROTATE_INDEX + 1;
    /**
     * This limit is compared with width × height × 4, the byte count at four bytes per pixel.
     */
    private static final int LIMITED_IMGAE_SIZE = 40 * 1024 * 1024; // 40MB limted image size for logo
    /**
     * Each slot is filled in `showPopupWindow` and read by the row at the same adapter position.
     */
    private final EditBottomLogoActivity.SeekBarAttr[] mSeekBarAttrs = new EditBottomLogoActivity.SeekBarAttr[SEEK_BAR_SIZE];

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_crop_bottom_logo;
    }

    @Override
    protected void initView() {
        Util.changeStatusBar(this, R.color.black, false);
        mBinding = ActivityCropBottomLogoBinding.bind(getRootView());
        mBinding.titleBar.tvTitle.setText(R.string.setting_watermark_label_adjust_img);
        mBinding.titleBar.tvBtnRight.setText(R.string.common_button_next_step);
        mBinding.titleBar.tvBtnRight.setVisibility(View.VISIBLE);

        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // Without a path, no bitmap is set. `BitmapFactory.decodeFile` returns null if the file
        // can't be decoded, so `mBmp` can also be null.
        if (path != null) {
            mBmp = getInputBitmapByPath(path);
            mBinding.cropLogoView.setBitmap(mBmp);
        }

        // The listener keeps the last touch point. Each move translates the view by the change
        // since the previous event, so a drag moves the image step by step. For example, down at
        // (100,100) then a move to (110,95) calls `translate(10,-5)`.
        mBinding.cropLogoView.setOnTouchListener(new View.OnTouchListener() {
            private float mX;
            private float mY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mX = event.getX();
                        mY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - mX;
                        float dy = event.getY() - mY;
                        mBinding.cropLogoView.translate(dx, dy);
                        mX = event.getX();
                        mY = event.getY();
                        break;
                }

                // Consuming every event, `ACTION_DOWN` included, is what keeps the move events
                // coming to this listener.
                return true;
            }
        });

        // waiting for view inflating then init
        mBinding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires repeatedly, so removing the listener first means the popup
                // is built only once.
                mBinding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The popup is anchored to the root, so it is shown only after the root has been
                // laid out.
                showPopupWindow();
            }
        });
    }

    @Override
    protected void initData() {
        mNoticeViewManager = new NoticeViewManager(this, findViewById(R.id.lv_noticetion));
    }

    @Override
    protected void setListener() {
        mBinding.titleBar.titleBack.setOnClickListener((view) -> onBackPressed());
        mBinding.titleBar.tvBtnRight.setOnClickListener(view -> {
            LogU.i("tag140", "saveCropBottomLogoBmp");
            // The crop bitmap is taken at click time, so it reflects the last drag, zoom and
            // rotation.
            mPresenter.saveCropBottomLogoBmp(mBinding.cropLogoView.getCropBmp());
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    protected CropCircleLogoPresenter createPresenter() {
        return new CropCircleLogoPresenter();
    }

    @Override
    protected void onDestroy() {
        // A popup still showing is closed before destruction so its window is not left attached.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    private Bitmap getInputBitmapByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the dimensions, without allocating pixels. The second decode
        // uses them to pick the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = getBitmapSampleSize(options);
        return BitmapFactory.decodeFile(path, options);
    }

    private int getBitmapSampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;

        int imageSize = options.outWidth * options.outHeight;

        // Integer division happens before the multiply. For example, an 8000×6000 image gives
        // 48,000,000 pixels. At size 1 that is 192,000,000 bytes, over the 41,943,040 limit. At
        // size 2 it is 48,000,000, still over. At size 4 it is 12,000,000, so 4 is returned.
        while (imageSize / (sampleSize * sampleSize) * 4 > LIMITED_IMGAE_SIZE) {
            sampleSize *= 2;
        }

        return sampleSize;
    }

    private void showPopupWindow() {
        // On later calls the popup already exists and is only shown again.
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(mBinding.getRoot(), Gravity.BOTTOM,0,0);
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.layout_popup_multiple_seekbar, null, false);
        LayoutPopupMultipleSeekbarBinding binding = LayoutPopupMultipleSeekbarBinding.bind(view);
        binding.tvTitle.setText(R.string.home_title_setting);
        // `-1` and `-2` are `MATCH_PARENT` and `WRAP_CONTENT`, so the popup fills the width and
        // wraps its content's height.
        mPopupWindow = new PopupWindow(view, -1, -2);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(null);
        // The popup is first placed with a y offset of -50000. The listener below then calls
        // `showAtLocation` with zero offset once the list has a nonzero height.
        mPopupWindow.showAtLocation(mBinding.getRoot(), Gravity.BOTTOM, 0, -50000);
        binding.rvSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height of 0 means the rows have not been measured yet. The listener asks for
                // another layout and stays registered until the height is nonzero.
                if (binding.rvSeekBar.getHeight() == 0) {
                    binding.rvSeekBar.requestLayout();
                    return;
                }
                binding.rvSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mPopupWindow.showAtLocation(mBinding.getRoot(), Gravity.BOTTOM, 0, 0);
            }
        });
        binding.rvSeekBar.setLayoutManager(new LinearLayoutManager(this));
        for (int i = 0; i < mSeekBarAttrs.length; i++) {
            switch (i) {
                case SEEK_ZOOM_INDEX:
                    // Zoom maps progress 0–50 linearly to 50–100 and 50–100 to 100–200 percent.
                    // For example, 25 gives 75, 50 gives 100 and 75 gives 150.
                    mSeekBarAttrs[i] = new EditBottomLogoActivity.SeekBarAttr(R.drawable.icon_bottom_logo_zoom, 50, 200, "%") {
                        @Override
                        public int calValue() {
                            if (mProgress <= 50) {
                                return mProgress + 50;
                            } else {
                                float p = (mProgress - 50) / 50f;
                                return (int) (100f + 100f * p);
                            }
                        }
                    };
                    break;
                case SEEK_ROTATE_INDEX:
                    mSeekBarAttrs[i] = new EditBottomLogoActivity.SeekBarAttr(R.drawable.icon_bottom_logo_spin, 0, 360, "°") {
                        @Override
                        public int calValue() {
                            // The result is truncated. For example, 25 gives 90, 33 gives 118 and
                            // 100 gives 360 degrees.
                            return (int) (mProgress * 3.6);
                        }
                    };
                    break;
            }
        }
        // Starting zoom at progress 50 maps to 100 percent, which is scale 1.0 on the crop view.
        mSeekBarAttrs[SEEK_ZOOM_INDEX].mProgress = 50;

        binding.rvSeekBar.setAdapter(new SeekBarAdapter());
    }

    class SeekBarAdapter extends RecyclerView.Adapter<SeekBarAdapter.SeekBarVH> {
        @NonNull
        @Override
        public SeekBarVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.layout_popup_seekbar_item, parent, false);
            return new SeekBarVH(LayoutPopupSeekbarItemBinding.bind(view));
        }

        @Override
        public void onBindViewHolder(@NonNull SeekBarVH holder, @SuppressLint("RecyclerView") int position) {
            EditBottomLogoActivity.SeekBarAttr seekBarAttr = mSeekBarAttrs[position];
            holder.mBinding.ivIcon.setImageResource(seekBarAttr.mDrawableRes);
            // Every bar runs from 0 to 100, and `calValue` converts that into each row's own
            // range.
            holder.mBinding.seekBar.setMax(100);
            // The listener is attached before `setProgress` below. When the stored progress
            // differs from the bar's current value, it is applied to the crop view through the
            // listener.
            holder.mBinding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user moves are stored. Calls like `setProgress` here still update the
                    // text and the crop view, using the value already stored.
                    if (fromUser) {
                        seekBarAttr.mProgress = progress;
                    }
                    holder.mBinding.tvNum.setText(seekBarAttr.calValue() + seekBarAttr.mUnit);
                    switch (position) {
                        case SEEK_ZOOM_INDEX:
                            // The percent becomes a scale factor, so 150 gives `setScale(1.5)`.
                            mBinding.cropLogoView.setScale(seekBarAttr.calValue() / 100f);
                            break;
                        case SEEK_ROTATE_INDEX:
                            mBinding.cropLogoView.setRotateDegree(seekBarAttr.calValue());
                            break;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            holder.mBinding.seekBar.setProgress(seekBarAttr.mProgress);
            // The text is set here as well, because the listener does not fire when `setProgress`
            // leaves the value unchanged.
            holder.mBinding.tvNum.setText(seekBarAttr.calValue() + seekBarAttr.mUnit);
        }

        @Override
        public int getItemCount() {
            return SEEK_BAR_SIZE;
        }

        class SeekBarVH extends RecyclerView.ViewHolder {
            /**
             * The holder keeps the row's binding so that `onBindViewHolder` can reach the icon,
             * seek bar and value text.
             */
            LayoutPopupSeekbarItemBinding mBinding;
            public SeekBarVH(LayoutPopupSeekbarItemBinding binding) {
                super(binding.getRoot());
                mBinding = binding;
            }
        }
    }
}
