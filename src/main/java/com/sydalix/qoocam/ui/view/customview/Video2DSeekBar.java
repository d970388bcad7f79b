/*
 * Builds a horizontally scrolling timeline with one thumbnail per video from FileManager's video
 * list and an add icon between each pair of neighbours, then moves a TimePointer along it in pixel
 * positions. loadData must run first: it creates the views and records each thumbnail's left and
 * right pixel edges, which setPlayerProgress and the add-icon handling later read.
 * setPlayerProgress turns a media index and progress into a pointer position and pages the scroll
 * view when the pointer leaves the screen. Tapping an add icon records where its gap starts, so
 * setExcessiveEffectProgress can move the pointer across the icon. Thumbnail and icon taps are
 * reported through the callback interface.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;

import java.util.ArrayList;
import java.util.List;

public class Video2DSeekBar extends RelativeLayout{
  public interface IVideo2DSeekBarCallback{
    void playMediaByIndex(int mediaIndex);
    void showAddTransitionEffectUI(int index);
  }

  private static final int START_SEEK = 100;
  private static final int EXCESSIVE_EFFECT = 101;
  private LinearLayout mSeekBarBg = null;
  private TimePointer mTimePointer = null;
  private CustomHorizontalScrollView mScrollView = null;

  /**
   * These sizes come from dimension resources when the view is created and serve as the pixel
   * units for every position in this class.
   */
  private int mThumbnailWidth = this.getResources().getDimensionPixelSize(R.dimen.video_thumbnail_width);
  private int mThumbnailHeight = this.getResources().getDimensionPixelSize(R.dimen.video_thumbnail_height);
  private int mAddIconWidth = this.getResources().getDimensionPixelSize(R.dimen.add_icon_width);
  /**
   * Holds one entry per thumbnail, in pixel positions measured from the start of the row and in
   * list order.
   */
  private List<ThumbnailBoundary> mListThumbnailBoundary = new ArrayList<>();
  private List<VideoThumbnailView> mListVideoThumbnailView = new ArrayList<>();
  private List<ImageView> mListAddIcon = new ArrayList<>();

  private float mCurProgress = 0;
  /**
   * Starting at 0 matches mCurInitialPosition starting at 0, the left edge of the first thumbnail,
   * so the first progress update for index 0 is already correct without a lookup.
   */
  private int mCurMediaIndex = 0;
  private int mLastMeidaIndex = 0;

  private int mMediaTotalCount = 0;
  private int mCurInitialPosition = 0; // pixel
  private int mCurLoopPosition = 0;    // pixel
  private IVideo2DSeekBarCallback mCallBack = null;

  public Video2DSeekBar(Context context) {
    super(context);
    initView(context);
  }

  public Video2DSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
    setListener();
  }

  private void initView(Context context) {
    View view=inflate(context, R.layout.layout_video_2d_seek_bar, this);
    mSeekBarBg = (LinearLayout) view.findViewById(R.id.seek_bar_2d_bg);
    mTimePointer = (TimePointer) view.findViewById(R.id.time_2d_pointer);
    mScrollView = (CustomHorizontalScrollView) view.findViewById(R.id.scrollview_2d);

    mSeekBarBg.setFocusable(true);
    mSeekBarBg.setFocusableInTouchMode(true);
  }

  public void setSeekBarCallBack(IVideo2DSeekBarCallback callBack) {
    mCallBack = callBack;
  }

  public void loadData() {
    // The pointer is driven only from code here, not dragged by the user.
    mTimePointer.setSeekAble(false);
    // Each slot is one thumbnail plus the add icon after it, e.g. thumbnail 100 px and icon 20 px
    // give 120, so thumbnail i spans from 120·i to 120·i + 100.
    int leftInterval = mThumbnailWidth + mAddIconWidth;
    List<Media> listVideoMedia = FileManager.getInstance().getlistMoreVideo();
    // With a null list nothing is added and the media count stays 0.
    if(listVideoMedia != null) {
      mMediaTotalCount = listVideoMedia.size();
      for (int i = 0; i < mMediaTotalCount; i++) {
        // thumbnail View
        VideoThumbnailView videoThumbnailView = new VideoThumbnailView(getContext(), listVideoMedia.get(i).getUri());
        // The tag carries the media index so the shared click handler can tell which thumbnail was
        // tapped.
        videoThumbnailView.setTag(i);
        videoThumbnailView.setOnClickListener(v -> {
          int mediaIndex = (int) v.getTag();
          if (mCallBack != null) {
            LogU.i("----------- videoThumbnailView OnClick");
            mCallBack.playMediaByIndex(mediaIndex);
          }
        });
        mSeekBarBg.addView(videoThumbnailView, mThumbnailWidth, mThumbnailHeight);
        mListVideoThumbnailView.add(videoThumbnailView);

        // add Icon
        if (i < mMediaTotalCount - 1) {
          ImageView addIcon = new ImageView(getContext());
          addIcon.setTag(i);
          addIcon.setOnClickListener(v -> {
            // Every icon is reset to its normal image first, so only the tapped one shows the
            // merge image.
            clearAllAddIconSelectState();
            ((ImageView) v).setImageResource(R.drawable.icon_video_merge);
            int index = (int) v.getTag();
            startExcessiveEffect(index);
            if (mCallBack != null) {
              mCallBack.showAddTransitionEffectUI(index);
            }
          });
          addIcon.setImageResource(R.drawable.btn_add_nor);
          mListAddIcon.add(addIcon);
          // The icon's height is two thirds of its width, truncated to whole pixels.
          mSeekBarBg.addView(addIcon, mAddIconWidth, (int) (mAddIconWidth / 1.5));
        }

        //计算每个缩略图边界值
        ThumbnailBoundary boundary = new ThumbnailBoundary(i * (leftInterval), i * (leftInterval) + mThumbnailWidth);
        mListThumbnailBoundary.add(boundary);
      }

      // The last slot has no trailing icon, so its width is subtracted: with 3 videos, 3·120 − 20
      // = 340, the right edge of the last thumbnail.
      mTimePointer.setLimitValues(0, leftInterval * mMediaTotalCount - mAddIconWidth);
    }
  }

  public void clickSeekBar() {
    if (mListVideoThumbnailView.size() > 0) {
      View view = mListVideoThumbnailView.get(0);
      // Tapping the first thumbnail on the UI thread goes through its click handler, which calls
      // playMediaByIndex(0) when a callback is set.
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (view != null) {
            view.performClick();
          }
        }
      });
    }
  }

  public void reset() {
    mTimePointer.setStartX(0);
    // Only the horizontal scroll goes back to the start; the vertical offset is kept.
    mScrollView.scrollTo(0, mScrollView.getScrollY());
    clearAllAddIconSelectState();
  }

  public void setExcessiveEffectProgress(float progress) {
    // Progress is a fraction of the icon width from the start of the chosen gap, e.g. gap start
    // 100, icon width 20, progress 0.5 gives 110.
    mTimePointer.setStartX((int) (mCurLoopPosition + progress * mAddIconWidth));
  }

  public void setPlayerProgress(int mediaIndex, float progress) {
    // The left edge is looked up only when the index changes; an index at or beyond the media
    // count keeps the previous position.
    if (mCurMediaIndex != mediaIndex) {
      mCurMediaIndex = mediaIndex;
      if(mediaIndex < mMediaTotalCount) {
        mCurInitialPosition = mListThumbnailBoundary.get(mediaIndex).left;
      }
    }

    // For example index 1 with left edge 120, thumbnail width 100 and progress 0.25 gives 145.
    int curPointX = (int) (mCurInitialPosition + progress * mThumbnailWidth);
    mTimePointer.setStartX(curPointX);
    int screenWidth = ScreenUtils.getScreenWidth();
    // Integer division rounds down to a whole screen width, e.g. point 1500 on a 1080-wide screen
    // gives 1080, so the view scrolls a page at a time.
    int expectScrollX = curPointX / screenWidth * screenWidth;
    // Scrolling happens only once the pointer leaves the visible area, so the scroll position set
    // by the user is kept while the pointer stays in view.
    if(!isPointVisible(curPointX)) {
      if(mScrollView.getScrollX() != expectScrollX) {
        mScrollView.scrollTo(expectScrollX, 0);
      }
    }
  }

  public boolean isPointVisible(int curPointX) {
    // Both bounds are strict, so a point exactly at the current left scroll edge counts as not
    // visible.
    return curPointX > mScrollView.getScrollX() && curPointX < mScrollView.getScrollX() + ScreenUtils.getScreenWidth();
  }

  public void clearAllAddIconSelectState() {
    for (ImageView addIcon : mListAddIcon) {
      addIcon.setImageResource(R.drawable.btn_add_nor);
    }
  }

  private void startExcessiveEffect(int mediaIndex) {
    // This is the right edge of thumbnail i, which is where icon i starts. It is the base for the
    // effect progress only.
    mCurLoopPosition = mListThumbnailBoundary.get(mediaIndex).right;
  }
  private void setListener() {
  }

  /**
   * 缩略图左右边界值
   */
  private class ThumbnailBoundary {
    /**
     * Left and right pixel edges of one thumbnail along the row, set by loadData.
     */
    public int left;
    public int right;
    public ThumbnailBoundary(int iLeft, int iRight) {
      this.left = iLeft;
      this.right = iRight;
    }
  }

}
