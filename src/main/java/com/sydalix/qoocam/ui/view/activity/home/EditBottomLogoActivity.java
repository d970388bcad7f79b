/*
 * Lets the user pick a bottom logo from built-in asset images or from custom image files, preview
 * it on a GL surface through the presenter's renderer, and then adjust its zoom before saving. A
 * bottom popup with tabs and a ViewPager shows one horizontal list per source. Tapping the logo
 * that is already selected opens a second popup with a seek bar, and mState records which popup is
 * active. The selection is kept in mCurrentSelectedLogo plus the mNoneBottomLogo flag, which both
 * list adapters read. On KdBaseApp.isSweepea builds each list starts with a "none" item, so every
 * list position is one more than its asset or file index.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.base.KdBaseApp;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.meidacore.view.GestureListener;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.ActivityBottomLogoSettingBinding;
import com.sydalix.qoocam.databinding.LayoutItemBottomLogoBinding;
import com.sydalix.qoocam.databinding.LayoutPopupMultipleSeekbarBinding;
import com.sydalix.qoocam.databinding.LayoutPopupSeekbarItemBinding;
import com.sydalix.qoocam.databinding.LayoutPopupSelectBottomLogoBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.LogoManager;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.presenter.activity.home.EditBottomLogoPresenter;
import com.sydalix.qoocam.ui.presenter.callback.EditBottomLogoCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.edit.CropCircleLogoActivity;
import com.sydalix.util.EdgeToEdgeHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Back and the title bar's right button move between the select and adjust popups. New custom
 * logos come from an image pick, then a crop activity, then a reload of the custom file list.
 */
public class EditBottomLogoActivity extends BaseActivity<EditBottomLogoCallback, EditBottomLogoPresenter>
    implements EditBottomLogoCallback {
  private static final String TAG = EditBottomLogoActivity.class.getName();
  /**
   * Intent extra read in initView with a default of 0 and passed to the presenter unchanged.
   */
  public static final String LOGO_APPLY_TYPE = "logo_apply_type";

  private ActivityBottomLogoSettingBinding mBinding;

  private PopupWindow mPopWindowAdjustLogo;
  private LayoutPopupMultipleSeekbarBinding mAdjustLogoBinding;

  private PopupWindow mPopWindowSelectLogo;
  private LayoutPopupSelectBottomLogoBinding mSelectBottomLogoBinding;

  /**
   * Decides what back does: in the adjust state it returns to the select popup, and in the select
   * state it finishes the activity.
   */
  private int mState = STATE_SELECT_LOGO;

  private static final int STATE_SELECT_LOGO = 1;
  private static final int STATE_ADJUST_LOGO = 2;

  /**
   * Only one slot, so the loop in showPopupWindowAdjustLogo only builds the zoom entry and the
   * adjust list shows a single seek bar.
   */
  private final SeekBarAttr[] mSeekBarAttrs = new SeekBarAttr[1];

  /**
   * Indexes into mCurrentSelectedLogo, read and written only through the four accessors near the
   * end of the class.
   */
  private static final int LOGO_POS_INDEX = 1;
  private static final int LOGO_TYPE_INDEX = 0;

  private static final int LOGO_ATTR_ZOOM_INDEX = 0;// logo缩放参数Index
  private static final int LOGO_ATTR_SPIN_INDEX = 1;// logo旋转角度参数Index
  private static final int LOGO_ATTR_ALPHA_INDEX = 2;// logo透明度 参数Index

  // 各attribute 参数个数
  private static final int LOGO_ATTR_SIZE = 1;

  // logo 当前选中logo的类型和在各类型logo图片列表的位置
  // logo type 1:default 2:custom
  // logo position 各类型logo图片列表的位置
  private final int[] mCurrentSelectedLogo = new int[] { 1, 0 };

  // default 和 custom logo列表adapter
  private final List<BottomLogoAdapter> mBottomLogoAdapters = new ArrayList<>();
  /**
   * Stays null until the select popup is first built, so updateCustomLogo does nothing before
   * that.
   */
  private BottomLogoAdapter mCustomBottomAdapter;
  /**
   * Kept in step with the custom adapter's bitmaps. Adapter position p maps to file p - 1 on
   * Sweepea and to file p otherwise.
   */
  private List<File> mCustomLogoFileList = new ArrayList<>();
  private LoadingDialog mWaitingDialog = null;

  private TipsDialog mDeleteCustomLogoDialog;
  /**
   * Adapter position of the custom item whose delete button was tapped. It is turned into a file
   * index when the delete is confirmed.
   */
  private int mSelectLogoIndex = -1;

  /**
   * Order fixes the page order, with page 0 for default and page 1 for custom. onTabSelected maps
   * a tab back to its page by matching its text against these strings.
   */
  private int[] mTitleResArray = new int[] {
      R.string.common_label_default,
      R.string.common_label_custom
  };

  /**
   * Pinch changes the renderer's field of view and drag rotates the view. Both pass true as the
   * last argument, and onScale always returns 0.
   */
  private final GestureListener mGestureListener = new GestureListener() {
    @Override
    public float onScale(float span, float scaleFactor, float totalScale) {
      mPresenter.getRenderer().changeFov(scaleFactor, true);
      return 0.0f;
    }

    @Override
    public void onRotate(float dx, float dy, float angleX, float angleY) {
      mPresenter.getRenderer().changeRotation(dx, dy, true);
    }
  };

  @Override
  protected int getLayoutResourceId() {
    return R.layout.activity_bottom_logo_setting;
  }

  @Override
  protected void initView() {
    // A missing extra gives 0.
    int applyType = getIntent().getIntExtra(LOGO_APPLY_TYPE, 0);
    mPresenter.setLogoApplyType(applyType);

    mBinding = ActivityBottomLogoSettingBinding.bind(getRootView());
    mBinding.titleBar.layoutDarkTitleParent.setBackgroundResource(R.color.black);
    mBinding.titleBar.tvBtnRight.setText(getString(R.string.common_button_save));

    // showAtLocation needs the root view attached to a window, so the select popup waits for the
    // first layout pass.
    mBinding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removed first so the popup is opened only once, even though layout passes repeat.
        mBinding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        showPopupWindowSelectLogo();
      }
    });

  }

  /**
   * Builds the confirm dialog on first use and reuses it afterwards. The listener reads
   * mSelectLogoIndex when clicked, so it always deletes the item most recently tapped.
   */
  private void showDeleteCustomLogoDialog() {
    if (mDeleteCustomLogoDialog == null) {
      mDeleteCustomLogoDialog = new TipsDialog.Builder(this)
          .setTitle(getString(R.string.setting_msg_delete_custom_logo))
          .setBackGroundColor(getColor(R.color.black_3e))
          .setConfirmTextColor( 0xFFFF0000)
          .setConfirmText(getString(R.string.album_main_button_delete))
          .setCancelText(getString(R.string.common_button_cancel))
          .setRadius(14)
          .setClickDismiss(true)
          .setButtonClickListener(new TipsDialog.ButtonClickListener() {
            @Override
            public void confirmClick() {
              TipsDialog.ButtonClickListener.super.confirmClick();
              // Turns the adapter position into a file index. For example, on Sweepea position 2
              // is file 1, because position 0 is the none item.
              File deleteFile = mCustomLogoFileList.get(KdBaseApp.isSweepea ? mSelectLogoIndex - 1 : mSelectLogoIndex);
              // Only a successful delete refreshes the state: it reloads the custom list, moves
              // the selection to position 0, marks no logo, clears the presenter's logo and
              // redraws both lists.
              if (deleteFile.delete()) {
                updateCustomLogo();
                setCurrentLogoPos(0);
                mNoneBottomLogo = true;
                LogU.i("bottomLogo  mNoneBottomLogo22=");
                mPresenter.setBottomLogo(null);
                notifyAllBottomLogoAdapters();
              }
            }
          })
          .builder();
    }
    mDeleteCustomLogoDialog.show();
  }

  @Override
  protected void onDestroy() {
    // Both popups are dismissed so their windows do not stay attached after the activity is gone.
    super.onDestroy();
    if (mPopWindowSelectLogo != null) {
      mPopWindowSelectLogo.dismiss();
    }
    if (mPopWindowAdjustLogo != null) {
      mPopWindowAdjustLogo.dismiss();
    }
  }

  /**
   * Enters the select state and hides the save button. After the first call it just shows the
   * cached popup again, so the tabs and lists are built only once.
   */
  private void showPopupWindowSelectLogo() {
    mState = STATE_SELECT_LOGO;
    mBinding.titleBar.tvBtnRight.setVisibility(View.GONE);
    if (mPopWindowSelectLogo != null) {
      mPopWindowSelectLogo.showAtLocation(mBinding.getRoot(),
          Gravity.BOTTOM, 0, 0);
      return;
    }

    View rootView = getLayoutInflater().inflate(R.layout.layout_popup_select_bottom_logo, null, false);
    mSelectBottomLogoBinding = LayoutPopupSelectBottomLogoBinding.bind(rootView);
    mPopWindowSelectLogo = new PopupWindow(rootView,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    mPopWindowSelectLogo.setOutsideTouchable(false);
    mPopWindowSelectLogo.setBackgroundDrawable(null);
    EdgeToEdgeHelper.INSTANCE.applyPopupWindowInsets(mPopWindowSelectLogo, rootView, mBinding.getRoot(), false,
        true);

    // 首次绘制时将popup window绘制在底部以外
    mPopWindowSelectLogo.showAtLocation(mBinding.getRoot(),
        Gravity.BOTTOM, 0, -50000);
    // 等待ViewPager布局完成后再显示在底部
    mSelectBottomLogoBinding.viewPagerBottomLogo.getViewTreeObserver().addOnGlobalLayoutListener(
        new OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // A height of 0 means the wrap_content ViewPager has not been measured yet. The code asks
        // for another layout and keeps the listener registered until a pass gives a real height.
        if (mSelectBottomLogoBinding.viewPagerBottomLogo.getHeight() == 0) {
          mSelectBottomLogoBinding.viewPagerBottomLogo.requestLayout();
          return;
        }
        mPopWindowSelectLogo.showAtLocation(mBinding.getRoot(),
            Gravity.BOTTOM, 0, 0);

        mSelectBottomLogoBinding.viewPagerBottomLogo.getViewTreeObserver()
            .removeOnGlobalLayoutListener(this);
      }
    });

    List<View> viewList = new ArrayList<>();
    // Sentinel for "current logo not found": 0 on Sweepea, which is the none slot, and -1
    // otherwise. A match is always greater than the sentinel, and the checks below rely on that.
    int defaultLogoIndex = KdBaseApp.isSweepea ? 0 : -1;
    int customLogoIndex = KdBaseApp.isSweepea ? 0 : -1;
    for (int index = 0; index < mTitleResArray.length; index++) {
      // Every tab is compared against the default title, so only the default tab gets the selected
      // style.
      addTabItem(mTitleResArray[index], R.string.common_label_default);

      RecyclerView recyclerView = new RecyclerView(this);
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      recyclerView.setPadding(Util.dp2px(10), 0, Util.dp2px(10), 0);
      recyclerView.setLayoutParams(layoutParams);
      // The tag is the tab title, and PopupWindowPagerAdapter returns it as the page title.
      recyclerView.setTag(getString(mTitleResArray[index]));
      recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
      // The name of the logo currently applied, compared against asset names and custom file names
      // to restore the selection.
      String currentLogoName = mPresenter.getCurApplyLogoName();
      BottomLogoAdapter bottomLogoAdapter;
      if (mTitleResArray[index] == R.string.common_label_default) {
        List<Bitmap> logoBmpList = new ArrayList<>();
        String[] defaultLogoNames = mPresenter.getDefaultBottomLogoName();
        for (int i = 0; i < defaultLogoNames.length; i++) {
          String logoName = defaultLogoNames[i];
          if (currentLogoName != null && currentLogoName.equals(logoName)) {
            // 足迹在列表首位有 none 类型的item 故选中item在list的位置要进行偏移
            defaultLogoIndex = KdBaseApp.isSweepea ? i + 1 : i;
          }
          Bitmap bmp;
          // An asset that fails to open is skipped after its stack trace is printed, and no bitmap
          // is added for it.
          try (InputStream logoStream = getAssets().open(logoName)) {
            bmp = BitmapFactory.decodeStream(logoStream);
            logoBmpList.add(bmp);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        // Sets the selection only when an asset name matched. Otherwise mCurrentSelectedLogo keeps
        // its previous value.
        if (defaultLogoIndex > (KdBaseApp.isSweepea ? 0 : -1)) {
          setCurrentLogoType(1);
          setCurrentLogoPos(defaultLogoIndex);
        }

        LogU.i(TAG, "showPopupWindowSelectLogo logo size=" + logoBmpList.size());
        // The constructor adds the none and add items to this list itself.
        bottomLogoAdapter = new BottomLogoAdapter(logoBmpList, BottomLogoAdapter.TYPE_DEFAULT);
        recyclerView.setAdapter(bottomLogoAdapter);
        mBottomLogoAdapters.add(bottomLogoAdapter);
      } else if (mTitleResArray[index] == R.string.common_label_custom) {
        // The presenter decides the order of these files, and that order fixes the adapter
        // positions and the file used for each tap.
        mCustomLogoFileList = mPresenter.loadCustomLogoFileList();
        List<Bitmap> bitmapList = new ArrayList<>();
        LogU.i(TAG, "showPopupWindowSelectLogo mCustomLogoFileList size=" + mCustomLogoFileList.size());
        for (int i = 0; i < mCustomLogoFileList.size(); i++) {
          File logoFile = mCustomLogoFileList.get(i);
          if (currentLogoName != null && currentLogoName.equals(logoFile.getName())) {
            // 足迹在列表首位有 none 类型的item 故选中item在list的位置要进行偏移
            customLogoIndex = KdBaseApp.isSweepea ? i + 1 : i;
          }
          bitmapList.add(BitmapFactory.decodeFile(logoFile.getAbsolutePath()));
        }
        LogU.i(TAG, "showPopupWindowSelectLogo bitmapList size=" + bitmapList.size());
        bottomLogoAdapter = new BottomLogoAdapter(bitmapList, BottomLogoAdapter.TYPE_CUSTOM);
        recyclerView.setAdapter(bottomLogoAdapter);

        // This is checked after the default list, so if both lists match, the custom selection
        // wins.
        if (customLogoIndex > (KdBaseApp.isSweepea ? 0 : -1)) {
          setCurrentLogoType(2);
          setCurrentLogoPos(customLogoIndex);
        }

        mCustomBottomAdapter = bottomLogoAdapter;
        mBottomLogoAdapters.add(bottomLogoAdapter);
      }
      viewList.add(recyclerView);
    }
    // No logo counts as selected only when neither list matched the applied name.
    if (customLogoIndex == (KdBaseApp.isSweepea ? 0 : -1)
        && defaultLogoIndex == (KdBaseApp.isSweepea ? 0 : -1)) {
      mNoneBottomLogo = true;
    } else {
      mNoneBottomLogo = false;
    }

    mSelectBottomLogoBinding.viewPagerBottomLogo.setAdapter(new PopupWindowPagerAdapter(viewList));
    mSelectBottomLogoBinding.viewPagerBottomLogo.setCurrentItem(getCurrentLogoType() - 1);
    // The pager ends on page 0, the default tab, which is the tab addTabItem styled as selected.
    mSelectBottomLogoBinding.viewPagerBottomLogo.setCurrentItem(0);
    // Registered after the tabs exist, so adding tabs does not restyle them through this listener.
    addTabListener();
  }

  /**
   * Inflates the custom tab view and gives the tab whose title equals firstTab the selected style
   * of 17sp bold white. Other tabs keep the layout's own style.
   */
  private void addTabItem(int title, int firstTab) {
    TabLayout.Tab tab = mSelectBottomLogoBinding.tabLayout.newTab();
    tab.setCustomView(R.layout.tab_item);
    AppCompatTextView tv = tab.getCustomView().findViewById(R.id.tv_name);
    tv.setText(getString(title));

    if (title == firstTab) {
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
      tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      tv.setTextColor(getColor(R.color.white));
    }
    mSelectBottomLogoBinding.tabLayout.addTab(tab);
  }

  private void addTabListener() {
    mSelectBottomLogoBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        setTabView(tab, R.dimen.sp_17, Typeface.BOLD, R.color.white);

        // Finds the page by matching the tab text to the title strings. If nothing matches, it
        // falls back to page 0.
        AppCompatTextView xpTv = tab.getCustomView().findViewById(R.id.tv_name);
        int pos = 0;
        for (int i = 0; i < mTitleResArray.length; i++) {
          if (TextUtils.equals(getString(mTitleResArray[i]), xpTv.getText())) {
            pos = i;
            break;
          }
        }
        mSelectBottomLogoBinding.viewPagerBottomLogo.setCurrentItem(pos);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the unselected look of 14sp normal text in the white_60 color.
        setTabView(tab, R.dimen.sp_14, Typeface.NORMAL, R.color.white_60);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   * Text size is applied in raw pixels, because getDimension already returns a dimension converted
   * to pixels.
   */
  private void setTabView(TabLayout.Tab tab, int textSize, int textStyle, int textColor) {
    AppCompatTextView tv = tab.getCustomView().findViewById(R.id.tv_name);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getResources().getDimension(textSize));
    tv.setTypeface(Typeface.defaultFromStyle(textStyle));
    tv.setTextColor(getColor(textColor));
  }

  @Override
  public void showWaitDialog(String msg) {
    if (mWaitingDialog == null) {
      mWaitingDialog = new LoadingDialog(this);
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

  @Override
  public void dismissWaitDialog() {
    // Posted to the UI thread so the presenter can call it from any thread.
    runOnUiThread(() -> {
      if (mWaitingDialog != null) {
        mWaitingDialog.dismiss();
      }
    });
  }

  /**
   * Enters the adjust state and shows the save button. The popup and its seek bar list are built
   * on the first call only, and the zoom progress is refreshed every time.
   */
  private void showPopupWindowAdjustLogo() {
    mState = STATE_ADJUST_LOGO;
    mBinding.titleBar.tvBtnRight.setVisibility(View.VISIBLE);
    if (mPopWindowAdjustLogo == null) {
      View rootView = getLayoutInflater().inflate(R.layout.layout_popup_multiple_seekbar, null, false);
      mAdjustLogoBinding = LayoutPopupMultipleSeekbarBinding.bind(rootView);
      mAdjustLogoBinding.tvTitle.setText(R.string.setting_watermark_label_adjust_logo_size);
      mPopWindowAdjustLogo = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, false);
      mPopWindowAdjustLogo.setOutsideTouchable(false);
      mPopWindowAdjustLogo.setBackgroundDrawable(null);

      // Same measure-then-show wait as the select popup: it shows once rvSeekBar has a non-zero
      // height, then removes itself.
      mAdjustLogoBinding.rvSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (mAdjustLogoBinding.rvSeekBar.getHeight() == 0) {
            mAdjustLogoBinding.rvSeekBar.requestLayout();
            return;
          }
          mPopWindowAdjustLogo.showAtLocation(mBinding.getRoot(),
              Gravity.BOTTOM, 0, 0);

          mAdjustLogoBinding.rvSeekBar.getViewTreeObserver()
              .removeOnGlobalLayoutListener(this);
        }
      });
      mAdjustLogoBinding.rvSeekBar.setLayoutManager(new LinearLayoutManager(this,
          RecyclerView.VERTICAL, false));
      for (int i = 0; i < mSeekBarAttrs.length; i++) {
        switch (i) {
          case LOGO_ATTR_ZOOM_INDEX:
            // Seek bar range 50 to 200. calValue maps progress: 30 gives 80, 50 gives 100, and 75
            // gives 100 + 25 / 50 × 100 = 150.
            mSeekBarAttrs[i] = new SeekBarAttr(R.drawable.icon_bottom_logo_zoom, 50, 200, "%") {
              @Override
              public int calValue() {
                return mProgress <= 50 ? (mProgress + 50) :
                    (int) (100.0f + (mProgress - 50) / 50.0f * 100.0f);
              }
            };
            break;
          case LOGO_ATTR_SPIN_INDEX:
            // Each progress step is 3.6 degrees, so 100 gives 360.
            mSeekBarAttrs[i] = new SeekBarAttr(R.drawable.icon_bottom_logo_spin, 0, 360, "°") {
              @Override
              public int calValue() {
                return (int) (mProgress * 3.6);
              }
            };
            break;
          case LOGO_ATTR_ALPHA_INDEX:
            mSeekBarAttrs[i] = new SeekBarAttr(R.drawable.icon_bottom_logo_alpha, 0, 100, "%") {
              @Override
              public int calValue() {
                return mProgress;
              }
            };
            break;
          default:
            break;
        }
      }
      mAdjustLogoBinding.rvSeekBar.setAdapter(new AdjustLogoAdapter());
    }
    // Starts the seek bar from the logo's current FOV, converted to a scale by the presenter and
    // multiplied by 100. For example, a scale of 1.2 gives progress 120, shown as "120%".
    mSeekBarAttrs[LOGO_ATTR_ZOOM_INDEX].mProgress =
        (int) (mPresenter.fov2Scale(LogoManager.getInstance().getLogoFov()) * 100);
    // Rebinding pushes the new progress into the seek bar and its label.
    mAdjustLogoBinding.rvSeekBar.getAdapter().notifyDataSetChanged();
    mPopWindowAdjustLogo.showAtLocation(mBinding.getRoot(),
        Gravity.BOTTOM, 0, 0);
  }

  /**
   * Both lists are refreshed, because the single selection and the none flag affect items in
   * either list.
   */
  private void notifyAllBottomLogoAdapters() {
    for (BottomLogoAdapter bottomLogoAdapter : mBottomLogoAdapters) {
      bottomLogoAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void initData() {
    // Links the presenter's renderer and the GL view both ways before rendering starts. Gestures
    // on the view go to mGestureListener.
    RenderWorkerRenderer renderer = mPresenter.getRenderer();
    renderer.setView(mBinding.glSurfaceView);
    mBinding.glSurfaceView.setRenderer(renderer);
    // Frames are drawn only when a render is requested, not continuously.
    mBinding.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    mBinding.glSurfaceView.setGestureListener(mGestureListener);
  }

  @Override
  protected void setListener() {
    mBinding.titleBar.titleBack.setOnClickListener((view) -> {
      onBackPressed();
    });
    // The right button is only visible in the adjust state, where the adjust popup already exists.
    // Save applies the logo, closes the adjust popup and goes back to selection.
    mBinding.titleBar.tvBtnRight.setOnClickListener((view) -> {
      mPresenter.applyBottomLogo();
      mPopWindowAdjustLogo.dismiss();
      showPopupWindowSelectLogo();
    });
  }

  @Override
  public void onBackPressed() {
    // In adjust, back returns to the select popup and tells the presenter to cancel the
    // adjustment. In select, back closes the activity.
    if (mState == STATE_ADJUST_LOGO) {
      mPopWindowAdjustLogo.dismiss();
      showPopupWindowSelectLogo();
      mPresenter.cancelBottomLogoAdjust();
    } else { // STATE_SELECT_LOGO
      finish();
    }
  }

  @Override
  protected EditBottomLogoPresenter createPresenter() {
    return new EditBottomLogoPresenter(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // The picked image's URI is resolved to a file path and sent to the crop activity under
      // "extra_file_path". A null intent or null URI stops the flow here.
      case RC_CHOOSE_IMG: {
        if (data != null) {
          Uri uri = data.getData();
          if (uri != null) {
            String path = FileUtil.getFilePathByUri(this, uri);
            Intent intent = new Intent(this, CropCircleLogoActivity.class);
            intent.putExtra("extra_file_path", path);
            startActivityForResult(intent, RC_CROP_IMG);
          }
        }
        break;
      }
      case RC_CROP_IMG: {
        // A crop that is not RESULT_OK leaves the list and selection unchanged. Note that the type
        // is set to custom before the reload.
        if (resultCode == RESULT_OK) {
          setCurrentLogoType(2);
          updateCustomLogo();
          if (mCustomLogoFileList.size() > 0) {
            mNoneBottomLogo = false;
            // Selects the last file of the reloaded list as the new logo. For example, with 3
            // files the position is 3 on Sweepea, after the none item, and 2 otherwise.
            setCurrentLogoPos(KdBaseApp.isSweepea ? mCustomLogoFileList.size() : mCustomLogoFileList.size() - 1);

            File srcFile = mCustomLogoFileList.get(mCustomLogoFileList.size() - 1);
            LogU.i("bottomLogo  ---------------------------------------------------------------------");
            LogU.i("bottomLogo  strSrcPath22=" + srcFile.getAbsolutePath());
            mPresenter.setBottomLogo(srcFile.getAbsolutePath());
            notifyAllBottomLogoAdapters();
          }
        }
        break;
      }
      default:
        break;
    }
  }

  private static final int RC_CHOOSE_IMG = 100;
  private static final int RC_CROP_IMG = 101;

  /**
   * Position layout: on Sweepea, default is [none, logos…] and custom is [none, logos…, add].
   * Otherwise, default is [logos…] and custom is [logos…, add].
   */
  private class BottomLogoAdapter extends RecyclerView.Adapter<BottomLogoAdapter.BottomLogoVH> {
    List<Bitmap> mLogoBmpList;
    int mType;

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_CUSTOM = 2;
    private static final int VIEW_TYPE_NONE = 1;
    private static final int VIEW_TYPE_LOGO = 2;
    private static final int VIEW_TYPE_ADD = 3;

    /**
     * Adds the extra none and add bitmaps to the caller's list in place and keeps that same list.
     */
    BottomLogoAdapter(List<Bitmap> logoBmpList, int type) {
      mType = type;
      if (KdBaseApp.isSweepea) {
        if (mType == TYPE_DEFAULT) {
          logoBmpList.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_none_nor));
        } else {
          logoBmpList.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_none_nor));// 先添加none
          logoBmpList.add(BitmapFactory.decodeResource(getResources(),
              R.drawable.btn_add_custom_bottom_logo));
        }
      } else if (mType != TYPE_DEFAULT) {
        logoBmpList.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.btn_add_custom_bottom_logo));
      }
      mLogoBmpList = logoBmpList;
    }

    /**
     * Same decoration as the constructor, then a full redraw. It expects a fresh list of file
     * bitmaps with no none or add items.
     */
    void setLogoBmpList(List<Bitmap> logoBmpList) {
      if (KdBaseApp.isSweepea) {
        if (mType == TYPE_DEFAULT) {
          logoBmpList.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_none_nor));
        } else {
          logoBmpList.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_none_nor));// 先添加none
          logoBmpList.add(BitmapFactory.decodeResource(getResources(),
              R.drawable.btn_add_custom_bottom_logo));
        }
      } else if (mType != TYPE_DEFAULT) {
        logoBmpList.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.btn_add_custom_bottom_logo));
      }
      mLogoBmpList = logoBmpList;
      notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BottomLogoVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View rootView = getLayoutInflater().inflate(R.layout.layout_item_bottom_logo, parent, false);
      LayoutItemBottomLogoBinding binding = LayoutItemBottomLogoBinding.bind(rootView);
      return new BottomLogoVH(binding, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomLogoVH holder, int position) {
      holder.mBinding.ivBottomLogo.setImageBitmap(mLogoBmpList.get(position));
      // When no logo is applied, the none item shows its selected icon instead of the normal one.
      if (holder.mViewType == VIEW_TYPE_NONE && mNoneBottomLogo) {
        holder.mBinding.ivBottomLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(),
            R.mipmap.icon_none_sel));
      }
      if (holder.mViewType == VIEW_TYPE_LOGO || holder.mViewType == VIEW_TYPE_NONE) {
        holder.mBinding.getRoot().setOnClickListener((view) -> {
          // Tapping the logo that is already selected opens the adjust popup. Tapping the
          // already-selected none item does nothing.
          if (getCurrentLogoType() == mType && getCurrentLogoPosition() == position) {
            if (holder.mViewType == VIEW_TYPE_LOGO) {
              // 当前选中的底部logo可继续并进入调整大小
              mPopWindowSelectLogo.dismiss();
              showPopupWindowAdjustLogo();
            }
            return;
          }
          // The type and position are stored before mNoneBottomLogo changes, so the redraw below
          // highlights only the new item.
          setCurrentLogoType(mType);
          setCurrentLogoPos(position);
          if (holder.mViewType == VIEW_TYPE_LOGO) {
            String srcFilePath;
            if (mType == TYPE_CUSTOM) {
              // Sweepea positions start after the none item, hence the minus one.
              File srcFile = mCustomLogoFileList.get(KdBaseApp.isSweepea ? position - 1 :
                  position);
              srcFilePath = srcFile.getAbsolutePath();
            } else {
              srcFilePath = mPresenter
                  .getDefaultLogoFilePathByIndex(KdBaseApp.isSweepea ? position - 1 : position);
            }
            mNoneBottomLogo = false;
            LogU.i("bottomLogo  ---------------------------------------------------------------------");
            LogU.i("bottomLogo  strSrcPath11=" + srcFilePath);
            // Lists are redrawn first, then the presenter loads the chosen logo into the preview.
            notifyAllBottomLogoAdapters();
            mPresenter.setBottomLogo(srcFilePath);
          } else {
            LogU.i("bottomLogo  mNoneBottomLogo11=");
            mNoneBottomLogo = true;
            notifyAllBottomLogoAdapters();
            mPresenter.setBottomLogo(null);
          }
        });

        holder.mBinding.ivBottomLogo.setShowText(holder.mViewType == VIEW_TYPE_LOGO);

        if (mNoneBottomLogo) {
          // 当mNoneBottomLogo 为true时 只有位置是0才是选中状态
          if (position == 0) {
            holder.mBinding.ivBottomLogo.setSelected(true);
          } else {
            holder.mBinding.ivBottomLogo.setSelected(false);
          }
        } else {
          // Highlighted only if both the list type and the position match, so one position cannot
          // be marked in both lists.
          holder.mBinding.ivBottomLogo
              .setSelected(getCurrentLogoType() == mType && getCurrentLogoPosition() == position);
        }
      } else {
        holder.mBinding.ivBottomLogo.setSelected(false);
        holder.mBinding.ivBottomLogo.setShowText(false);
        // The add item opens the system picker for images, and its result arrives in
        // onActivityResult as RC_CHOOSE_IMG.
        holder.mBinding.getRoot().setOnClickListener((view) -> {
          Intent intent = new Intent(Intent.ACTION_PICK, null);
          intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
          startActivityForResult(intent, RC_CHOOSE_IMG);
        });
      }
      // The delete button appears only on the selected custom logo, never on none or add items,
      // and remembers that position for the dialog.
      if (holder.mBinding.ivBottomLogo.isSelected() && (holder.mViewType == VIEW_TYPE_LOGO)
          && (mType == TYPE_CUSTOM)) {
        holder.mBinding.btnDeleteLogo.setVisibility(View.VISIBLE);
        holder.mBinding.btnDeleteLogo.setOnClickListener((view) -> {
          mSelectLogoIndex = position;
          showDeleteCustomLogoDialog();
        });
      } else {
        holder.mBinding.btnDeleteLogo.setVisibility(View.INVISIBLE);
        holder.mBinding.btnDeleteLogo.setOnClickListener(null);
      }
    }

    /**
     * Example: on Sweepea, a custom list with 2 files has 4 items: 0 is none, 1 and 2 are logos,
     * and 3 is add. Off Sweepea, a custom list with no files has one item, the add item.
     */
    @Override
    public int getItemViewType(int position) {
      if (KdBaseApp.isSweepea) {
        if (mType == TYPE_DEFAULT) {
          return position == 0 ? VIEW_TYPE_NONE : VIEW_TYPE_LOGO;
        }
        if (getItemCount() == 1 || position == getItemCount() - 1) {
          return VIEW_TYPE_ADD;
        }
        if (position == 0) {
          return VIEW_TYPE_NONE;
        }
        return VIEW_TYPE_LOGO;
      } else {
        if (mType == TYPE_DEFAULT) {
          return VIEW_TYPE_LOGO;
        }
        if (getItemCount() == 1 || position == getItemCount() - 1) {
          return VIEW_TYPE_ADD;
        }
        return VIEW_TYPE_LOGO;
      }
    }

    @Override
    public int getItemCount() {
      return mLogoBmpList.size();
    }

    /**
     * Holds the view type RecyclerView passed at creation. The bind code branches on it instead of
     * the position.
     */
    class BottomLogoVH extends RecyclerView.ViewHolder {
      LayoutItemBottomLogoBinding mBinding;
      int mViewType;

      public BottomLogoVH(@NonNull LayoutItemBottomLogoBinding binding, int viewType) {
        super(binding.getRoot());
        mBinding = binding;
        mViewType = viewType;
      }
    }
  }

  /**
   * Serves a fixed list of prebuilt pages. Each view is the key object, added to and removed from
   * the container as the pager asks.
   */
  private static class PopupWindowPagerAdapter extends PagerAdapter {
    List<View> mViewList;

    PopupWindowPagerAdapter(List<View> viewList) {
      mViewList = viewList;
    }

    @Override
    public int getCount() {
      return mViewList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      return mViewList.get(position).getTag().toString();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      container.addView(mViewList.get(position));
      return mViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView(mViewList.get(position));
    }
  }

  /**
   * Bounds for one seek bar, a unit suffix for its label, and its last progress. The bind listener
   * keeps that progress in step. calValue maps progress to a displayed value per attribute.
   */
  public static abstract class SeekBarAttr {
    public int mMinValue;
    public int mMaxValue;
    public String mUnit;
    public int mProgress;
    public int mDrawableRes;

    public SeekBarAttr(int drawableRes, int minValue, int maxValue, String unit) {
      mDrawableRes = drawableRes;
      mMinValue = minValue;
      mMaxValue = maxValue;
      mUnit = unit;
      mProgress = 0;
    }

    public abstract int calValue();
  }

  private class AdjustLogoAdapter extends RecyclerView.Adapter<AdjustLogoAdapter.AdjustLogoVH> {
    @NonNull
    @Override
    public AdjustLogoVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View rootView = getLayoutInflater().inflate(R.layout.layout_popup_seekbar_item, parent, false);
      LayoutPopupSeekbarItemBinding binding = LayoutPopupSeekbarItemBinding.bind(rootView);
      return new AdjustLogoVH(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustLogoVH holder, int position) {
      final SeekBarAttr seekBarAttr = mSeekBarAttrs[position];
      holder.mBinding.ivIcon.setImageResource(seekBarAttr.mDrawableRes);
      holder.mBinding.seekBar.setMin(seekBarAttr.mMinValue);
      holder.mBinding.seekBar.setMax(seekBarAttr.mMaxValue);
      // The listener is set before setProgress below, so the initial progress also updates the
      // label and mProgress.
      holder.mBinding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Only user drags reach the presenter, as progress / 100. For example, 150 sends 1.5.
          // Setting the progress in code only updates the label and the stored value.
          if (fromUser && mPresenter != null) {
            mPresenter.setLogoFov(progress / 100.0f);
          }
          holder.mBinding.tvNum.setText(progress + seekBarAttr.mUnit);
          seekBarAttr.mProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
      });
      holder.mBinding.seekBar.setProgress(seekBarAttr.mProgress);
    }

    @Override
    public int getItemCount() {
      return mSeekBarAttrs.length;
    }

    class AdjustLogoVH extends RecyclerView.ViewHolder {
      LayoutPopupSeekbarItemBinding mBinding;

      public AdjustLogoVH(@NonNull LayoutPopupSeekbarItemBinding binding) {
        super(binding.getRoot());
        mBinding = binding;
      }
    }
  }

  /**
   * Does nothing until the select popup has created the custom adapter. Otherwise it reloads the
   * files and replaces the adapter's bitmaps in the file order.
   */
  private void updateCustomLogo() {
    if (mCustomBottomAdapter != null) {
      mCustomLogoFileList = mPresenter.loadCustomLogoFileList();
      List<Bitmap> bitmapList = new ArrayList<>();
      for (File logoFile : mCustomLogoFileList) {
        bitmapList.add(BitmapFactory.decodeFile(logoFile.getAbsolutePath()));
      }
      mCustomBottomAdapter.setLogoBmpList(bitmapList);
    }
  }

  private int getCurrentLogoType() {
    return mCurrentSelectedLogo[LOGO_TYPE_INDEX];
  }

  private int getCurrentLogoPosition() {
    return mCurrentSelectedLogo[LOGO_POS_INDEX];
  }

  private void setCurrentLogoType(int type) {
    mCurrentSelectedLogo[LOGO_TYPE_INDEX] = type;
  }

  private void setCurrentLogoPos(int pos) {
    mCurrentSelectedLogo[LOGO_POS_INDEX] = pos;
  }

  // 反选当前选中logo
  private void setCancelCurrentLogo() {
    // Resets only the position, not the type or the none flag, and then redraws both lists.
    mCurrentSelectedLogo[LOGO_POS_INDEX] = 0;
    notifyAllBottomLogoAdapters();
  }

  /**
   * True while no logo is applied. It changes how both adapters draw the selected state.
   */
  private boolean mNoneBottomLogo = true;

  @Override
  public void changeStatusBarStatus() {
    // ImmersionBar colors the bars only below Android 15 (VANILLA_ICE_CREAM).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      ImmersionBar.with(this)
          .fitsSystemWindows(true)
          .statusBarColor(R.color.black)
          .navigationBarColor(R.color.black)
          .init();
    }
  }
}
