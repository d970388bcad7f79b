/*
 * UI marker for one point on a timeline, holding its pixel span, height, key position, label and
 * whether it marks a smart-track start or end.
 */
package com.sydalix.qoocam.ui.view.viewutil;

public class TimePointUIBean implements Comparable<TimePointUIBean>{
	public  int mStartPosition=0;
	public  int mEndPosition=0;
	public  int mUIHeight=0;
	public  long mKeyPointPosition=0;
	public  boolean bSmartTrackStart=true;//为true智跟起点，为False智跟终点
	public  String mUIText = null;

	@Override
	public int compareTo(TimePointUIBean o) {
		// Orders only by mStartPosition; two markers with the same start compare equal however
		// their other fields differ.
		if (this.mStartPosition < o.mStartPosition) return -1;
		if (this.mStartPosition > o.mStartPosition) return 1;
		return 0;
	}


	@Override
	public String toString() {
		return "TimePointUIBean{" +
				"mStartPosition=" + mStartPosition +
				", mEndPosition=" + mEndPosition +
				", mUIHeight=" + mUIHeight +
				", mKeyPointPosition=" + mKeyPointPosition +
				", bSmartTrackStart=" + bSmartTrackStart +
				", mUIText='" + mUIText + '\'' +
				'}';
	}
}
