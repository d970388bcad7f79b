/*
 * Draws translucent overlays on a timeline strip: speed-change segments with their labels,
 * smart-track segments, and a trim frame whose outside is dimmed. Callers feed positions in pixels
 * as TimePointUIBean objects, matching speed and smart-track entries by mKeyPointPosition, and
 * each change triggers a redraw. When trimming is switched on, the user can drag only the trim end
 * handle, and the listener receives the new start and end. onDraw paints the speed layer first,
 * then the smart-track layer, then the trim frame on top.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.viewutil.TimePointUIBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Title:ShadowView
 */
public class ShadowView extends View {

	/** 倍速的画笔 **/
	private Paint mSpeedPaint = null;
	/**
	 * Solid white paint for the thin top and bottom bars that join the two trim handles.
	 */
	private Paint mTrimLinePaint = null;

	/** 智能轨迹的画笔 **/
	private Paint mSmartTrackPaint = null;

	/** 倍速字体的画笔 **/
	private Paint mSpeedTextPaint = null;

	/** 裁剪遮罩的画笔 **/
	private Paint mTrimShadowPaint = null;

	/**
	 * Pixel height of the trim handles and bars. It also caps the speed-label baseline.
	 */
	private int height;

	/**
	 * Width of each trim handle drawable; the top and bottom bars are a third of this thick.
	 */
	private int mTrimToplineThickness;

	/** 倍速点位的集合 **/
	private List<TimePointUIBean> mListSpeedUIPonints = new ArrayList<TimePointUIBean>();

	/** 智能轨迹的集合 **/
	private List<TimePointUIBean> mListSmartTrackUIPonints = new ArrayList<TimePointUIBean>();

	/** 裁剪点位的集合 **/
	private List<TimePointUIBean> mListTrimUIPoints = new ArrayList<TimePointUIBean>();

	public interface IOnFocusChangeListener {
		void onFocusChange(TimePointUIBean pointui, int scrollX);
		void trimChange(int startPosition, int endPosition);
	}

	/**
	 * Receives trim changes from drags and smart-track hit results from isFloatOnSmartTrackMask.
	 */
	private IOnFocusChangeListener mIOnFocusChangeListener = null;
	/**
	 * Current trim range, or null when no trim is shown; created lazily by refreshTrimPosition.
	 */
	private TimePointUIBean mTrimPointUI = null;
	/**
	 * Last range drawn by drawTrimShadow. dismissTrim does not clear it, so the outside dimming
	 * keeps using it.
	 */
	private TimePointUIBean mTrimShadowPoint = null;
	/**
	 * True while a drag that started near the trim end handle is in progress.
	 */
	private boolean mStartTrim = false;
	private boolean mTrimAble = false;

	/**
	 * Smallest trim width refreshTrimPosition accepts.
	 */
	private int thumbnailWidth;
	private Drawable mDrawableTrimStart, mDrawableTrimEnd;

	/**
	 * Right limit for the trim end. refreshTrimPosition clamps to it, so setShadowViewWidth must
	 * give the laid-out width before the user trims.
	 */
	private int mShadowViewWidth = 0;

	public ShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		height = getResources().getDimensionPixelSize(R.dimen.progressbar_bg_height);
		thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.progressbar_bg_width2);
		mDrawableTrimStart = getResources().getDrawable(R.drawable.icon_trim_left_border);
		mDrawableTrimEnd =   getResources().getDrawable(R.drawable.icon_trim_right_border);
		mTrimToplineThickness = getResources().getDimensionPixelSize(R.dimen.brodasid_line_width);
		initPaint();
		// Renders the view into a hardware layer.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	private void initPaint(){
		mSpeedPaint = new Paint();
		mSpeedPaint.setColor(Util.getColorById(R.color.color_speed_shadow));
		mSpeedPaint.setStyle(Paint.Style.FILL);
		// setAlpha after setColor replaces the colour's own alpha, giving about 40% opacity.
		mSpeedPaint.setAlpha(100);

		mSmartTrackPaint = new Paint();
		mSmartTrackPaint.setColor(Util.getColorById(R.color.color_smart_track_shadow));
		mSmartTrackPaint.setStyle(Paint.Style.FILL);
		mSmartTrackPaint.setAlpha(100);

		mSpeedTextPaint = new Paint();
		mSpeedTextPaint.setColor(Color.WHITE);
		mSpeedTextPaint.setTextAlign(Paint.Align.CENTER);
		mSpeedTextPaint.setTextSize(Util.dp2px(20));

		mTrimLinePaint = new Paint();
		mTrimLinePaint.setColor(Color.WHITE);
		mTrimLinePaint.setStyle(Paint.Style.FILL);

		mTrimShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTrimShadowPaint.setColor(Util.getColorById(R.color.share_dialog_color));

		
		mShadowViewWidth = getWidth();
	}
	
	public void setTrimSwitch(boolean bSwitch){
		mTrimAble = bSwitch;
	}
	
	public void setShadowViewWidth(int iWidth){
		mShadowViewWidth = iWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTrimAble){
			return false;
		}else {
			if (mTrimPointUI != null) {
				int iScrollX = (int) event.getX();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Only the end handle is draggable, within 50 px either side of it: with
						// the end at 400, a down at 430 starts a drag and a down at 460 does not.
						if (iScrollX < mTrimPointUI.mEndPosition + 50 && iScrollX > mTrimPointUI.mEndPosition - 50) {
							mStartTrim = true;
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mStartTrim = false;
						break;
				}
				// Down and move events of an active drag move the end to the finger. Up and cancel
				// clear the flag first, so they fall through and return false.
				if (mStartTrim) {
					refreshTrimPosition(mTrimPointUI.mStartPosition, iScrollX);

					if (mIOnFocusChangeListener != null) {
						// Reports the stored range, which stays as it was if refreshTrimPosition
						// rejected the move.
						mIOnFocusChangeListener.trimChange(mTrimPointUI.mStartPosition, mTrimPointUI.mEndPosition);
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/** 清空所有的点位信息 **/
	public void clearAllPoints() {
		// The trim range is not touched here.
		mListSpeedUIPonints.clear();
		mListSmartTrackUIPonints.clear();
		invalidate();
	}

	/** 添加速度点 **/
	public void addSpeedUIPoint(TimePointUIBean timepointui) {
		mListSpeedUIPonints.add(timepointui);
		// Keeps the list in the bean's natural order, which drawSpeedShadow walks as consecutive
		// segments.
		Collections.sort(mListSpeedUIPonints);
		invalidate();
	}

	/** 获取当前倍速的点 **/
	public int getCurrentSpeedPoint(int scrollx) {
		int iSpeed = 1;
		// When ranges overlap, the last matching entry wins; with no match the speed is 1.
		for (int i = 0; i < mListSpeedUIPonints.size(); i++) {
			if (mListSpeedUIPonints.get(i).mStartPosition <= scrollx
					&& scrollx <= mListSpeedUIPonints.get(i).mEndPosition) {
				// Turns a label such as "4x" into 4. A label that is not an integer once "x" is
				// removed throws NumberFormatException.
				iSpeed = Integer.valueOf(mListSpeedUIPonints.get(i).mUIText.replace("x", ""));
			}
		}
		return iSpeed;
	}

	/** 根据timeus设置speedpoint **/
	public void resetSingleSpeedPoint(long timeUs, float iSpeed) {
		for (TimePointUIBean timepoint : mListSpeedUIPonints) {
			if (timepoint.mKeyPointPosition == timeUs) {
				// The cast truncates, so 1.5 becomes "1x".
				timepoint.mUIText = ((int) iSpeed) + "x";
				invalidate();
				break;
			}
		}
	}

	/** 根据timeUs设置速度的开始位置 **/
	public void resetSingleSpeedPointPosition(long timeUs, int iPosition) {
		for (TimePointUIBean timepoint : mListSpeedUIPonints) {
			if (timepoint.mKeyPointPosition == timeUs) {
				// The list is not re-sorted after the start changes.
				timepoint.mStartPosition = iPosition;
				invalidate();
				break;
			}
		}
	}

	/** 根据timeUs设置速度信息 **/
	public void resetSingleSpeedPointTimeUs(long oldtimeUs, long newTimeUs) {
		for (TimePointUIBean timepoint : mListSpeedUIPonints) {
			if (timepoint.mKeyPointPosition == oldtimeUs) {
				timepoint.mKeyPointPosition = newTimeUs;
				invalidate();
				break;
			}
		}
	}

	/** 添加智能轨迹的点 **/
	public void addSmartTrackUIPoint(TimePointUIBean timepointui) {
		mListSmartTrackUIPonints.add(timepointui);
		invalidate();
	}

	/** 移除倍速和智能轨迹的点位 **/
	public void removeUIPoint(long position) {
		removeSpeedUIPointByPosition(position);
		removeSmartTrackByPosition(position);
		invalidate();
	}

	/** 删除速度信息 **/
	public void removeSpeedUIPointByPosition(long position) {
		for (TimePointUIBean timepoint : mListSpeedUIPonints) {
			if (timepoint.mKeyPointPosition == position) {
				// Breaking right after the removal keeps the loop's iterator from throwing
				// ConcurrentModificationException; only the first match is removed.
				mListSpeedUIPonints.remove(timepoint);
				break;
			}
		}
	}

	/** 删除智能轨迹 **/
	public void removeSmartTrackByPosition(long position) {
		for (TimePointUIBean timepoint : mListSmartTrackUIPonints) {
			if (timepoint.mKeyPointPosition == position) {
				mListSmartTrackUIPonints.remove(timepoint);
				break;
			}
		}
	}

	/** 添加智能轨迹的终点 **/
	public void addSmartTractEndPoint(TimePointUIBean timepointui) {
		int i = mListSmartTrackUIPonints.size();
		if (i > 0) {
			// Closes the newest track at the given point's start, so refreshCurPoistion stops
			// extending it. On an empty list only a redraw happens.
			mListSmartTrackUIPonints.get(i - 1).mEndPosition = timepointui.mStartPosition;
			mListSmartTrackUIPonints.get(i - 1).bSmartTrackStart = false;
		}
		invalidate();
	}

	/** 刷新当前的轨迹 **/
	public void refreshCurPoistion(int poistion) {
		int i = mListSmartTrackUIPonints.size();
		if (i > 0) {
			TimePointUIBean bean = mListSmartTrackUIPonints.get(i - 1);
			// Only an open track is extended, and only forward. No invalidate is issued, so the
			// caller must trigger the redraw.
			if (bean.mEndPosition < poistion && bean.bSmartTrackStart) {
				mListSmartTrackUIPonints.get(i - 1).mEndPosition = poistion;
			}
		}
	}

	/** 刷新当前的裁剪区域 **/
	public void refreshTrimPosition(int startPosition, int endPosition) {
		LogU.i("refreshTrimPosition "+startPosition+" end "+endPosition);
		if (endPosition > mShadowViewWidth) {
			endPosition = mShadowViewWidth;
		}
		// Rejects ranges narrower than thumbnailWidth and keeps the previous range: with a width
		// of 60, start 100 and end 150 give 50 and are ignored.
		if(endPosition - startPosition < thumbnailWidth){
			return;
		}
		if (mTrimPointUI == null) {
			mTrimPointUI = new TimePointUIBean();
		}
		mTrimPointUI.mStartPosition = startPosition;
		mTrimPointUI.mEndPosition = endPosition;
		// postInvalidate lets this run off the UI thread, for example from touch-driven or player
		// callbacks.
		postInvalidate();
	}


	public int getPointUIEnd() {
		if (mTrimPointUI == null)
		{
			return 0;
		}
		return mTrimPointUI.mEndPosition;
	}

	public int getPointUIStart() {
		if(mTrimPointUI == null){return 0;}
		return mTrimPointUI.mStartPosition;
	}

	/** 清除裁剪的起点和终点的点位 **/
	public void dismissTrim() {
		// mTrimShadowPoint still refers to the old object, so the dimmed outside areas keep being
		// drawn at the last range.
		mTrimPointUI = null;
		postInvalidate();
	}

	/** 判断位置是否处于智能轨迹遮罩范围内 **/
	public boolean isFloatOnSmartTrackMask(int position) {
		for (TimePointUIBean timepoint : mListSmartTrackUIPonints) {
			LogU.i(" position " + position + " start " + timepoint.mStartPosition + " end " + timepoint.mEndPosition);
			// Bounds are exclusive. The first containing track is reported with 2 as the second
			// argument.
			if (position < timepoint.mEndPosition && position > timepoint.mStartPosition) {
				if (mIOnFocusChangeListener != null) {
					mIOnFocusChangeListener.onFocusChange(timepoint, 2);
				}
				return true;
			}
		}
		if (mIOnFocusChangeListener != null) {
			// With no containing track, the listener receives null and 0.
			mIOnFocusChangeListener.onFocusChange(null, 0);
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawSpeedShadow(canvas);
		drawSmartTrackShadow(canvas);
		drawTrimShadow(canvas);
	}

	/** 画倍速的遮罩 **/
	private void drawSpeedShadow(Canvas canvas) {
		int size = mListSpeedUIPonints.size();
		int iStartPositon = 0;
		int iEndPosition = 0;
		boolean bOneX = false;
		for (int i = 0; i < size; i++) {
			TimePointUIBean bean = mListSpeedUIPonints.get(i);
			if(bean.mUIText == null){continue;}
			{
				// A start of 0 means no segment is open, so a point at position 0 cannot anchor
				// one.
				if (iStartPositon == 0) {
					iStartPositon = bean.mStartPosition;
				}
				if (i == size - 1) {
					iEndPosition = bean.mEndPosition;
				}

				// Trace for points at 50 "2x", 100 "1x", and 200 "4x" ending at 300: a rect from
				// 50 to 100 is drawn at the 1x point, which resets the run; then a rect from 200
				// to 300 is drawn at the last point. The 1x point gets no label.
				if (bean.mUIText.equals("1x")) {
					iEndPosition = bean.mStartPosition;
					bOneX = true;
				}

				if (iEndPosition > 0) {
					if (bOneX) {
						canvas.drawRect(iStartPositon, 0, iEndPosition, bean.mUIHeight, mSpeedPaint);
						iStartPositon = 0;
						iEndPosition = 0;
					} else {
						canvas.drawRect(iStartPositon, 0, iEndPosition, bean.mUIHeight, mSpeedPaint);
					}
				}
				if (!bOneX) {
					// Vertically centres the text: half the canvas height minus the midpoint of
					// ascent and descent. If this lands below height, half of 58 dp is used
					// instead.
					int baseX = (int) ((canvas.getHeight() / 2) - ((mSpeedTextPaint.descent() + mSpeedTextPaint.ascent()) / 2));

					if(baseX>height){
						baseX = Util.dp2px(58)/2;
					}
					// The label sits 25 dp right of its segment's start, centred by the paint's
					// CENTER alignment.
					canvas.drawText(bean.mUIText, bean.mStartPosition + Util.dp2px(25), baseX, mSpeedTextPaint);
				} else {
					bOneX = false;
				}
			}
		}
	}

	/** 画智能轨迹的遮罩 **/
	private void drawSmartTrackShadow(Canvas canvas) {
		for (TimePointUIBean timepointui : mListSmartTrackUIPonints) {
			canvas.drawRect(timepointui.mStartPosition, 0, timepointui.mEndPosition, timepointui.mUIHeight,
					mSmartTrackPaint);
		}
	}

	private void drawTrimShadow(Canvas canvas) {
		if (mTrimPointUI != null) {
			int iWidth = mTrimPointUI.mEndPosition - mTrimPointUI.mStartPosition;
			int left = mTrimPointUI.mStartPosition;
			mDrawableTrimStart.setBounds(left, 0, left + mTrimToplineThickness, height);
			mDrawableTrimStart.draw(canvas);

			// The bars span the gap between the handles, one at the top and one at the bottom.
			canvas.drawRect(left + mTrimToplineThickness, 0, left + iWidth - mTrimToplineThickness, mTrimToplineThickness / 3,
					mTrimLinePaint);
			canvas.drawRect(left + mTrimToplineThickness, height - mTrimToplineThickness / 3, left + iWidth - mTrimToplineThickness, height,
					mTrimLinePaint);

			mDrawableTrimEnd.setBounds(left + iWidth - mTrimToplineThickness, 0, left + iWidth, height);
			mDrawableTrimEnd.draw(canvas);


			// Remembered so the dimming can still be drawn when mTrimPointUI is null.
			mTrimShadowPoint = mTrimPointUI;
		}

		if (mTrimShadowPoint != null) {
			// Dims everything left of the trim start and right of the trim end, using the full
			// view height.
			if (mTrimShadowPoint.mStartPosition > 0) {
				canvas.drawRect(0, 0, mTrimShadowPoint.mStartPosition, getHeight(), mTrimShadowPaint);
			}
			if (mTrimShadowPoint.mEndPosition < getWidth()) {
				canvas.drawRect(mTrimShadowPoint.mEndPosition, 0, getWidth(), getHeight(), mTrimShadowPaint);
			}
		}
	}

	public void setOnFocusChangeListener(IOnFocusChangeListener listener) {
		mIOnFocusChangeListener = listener;
	}
}
