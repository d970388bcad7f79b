/*
 * Serves an endlessly swipeable pager of camera device pages. Every page view is built once in the
 * constructor, and positions wrap onto that fixed set by modulo. Because a view can be requested
 * again while still attached, instantiateItem detaches it from its old parent before adding it.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.adapter.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {
	private List<DeviceBean> mListDevice = null;
	private ArrayList<View> mViews = new ArrayList<View>();
	private LayoutInflater layoutInflater = null;

	public GuideViewPagerAdapter(Context context,List<DeviceBean> listData) {
		mListDevice = listData;
		layoutInflater = LayoutInflater.from(context);
		for (final DeviceBean bean : mListDevice) {
			View view = layoutInflater.inflate(R.layout.item_camera_device,null);
			ImageView imgCameraIcon = (ImageView)view.findViewById(R.id.device_camera_icon);
			imgCameraIcon.setImageResource(bean.mCameraIconResId);
			ImageView imgCameraPic = (ImageView)view.findViewById(R.id.device_camera_photo);
			imgCameraPic.setImageResource(bean.mCameraPhotoResId);
			mViews.add(view);
		}
	}

	@Override
	public int getCount() {
		// A practically endless count lets the pager keep scrolling forward; changePosition maps
		// each index back onto the built pages.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// pages are cached in mViews and detached again in instantiateItem
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int showAt = changePosition(position);
		View v = mViews.get(showAt);
		ViewParent vp = v.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup)vp;
			parent.removeView(v);
		}
		container.addView(v);
		return v;
	}

	private int changePosition(int iPosition) {
		// Example with 3 pages: position 7 gives 1, and -1 gives -1, corrected to 2. The list must
		// not be empty, since modulo by zero throws.
		int result = iPosition % mViews.size();
		if (result < 0) {
			result += mViews.size();
		}
		return result;
	}
}
