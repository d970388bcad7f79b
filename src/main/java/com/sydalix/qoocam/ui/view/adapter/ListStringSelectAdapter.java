/*
 * Lists plain strings in a ListView and colours one selected entry with the highlight colour,
 * leaving the rest white or black. The selection lives only in this adapter and is changed by
 * setSelectPosition.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class ListStringSelectAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mListData;
	/**
	 * Starts at 1, so the second string is highlighted until the caller picks another; a value
	 * outside the array highlights nothing.
	 */
	private int mSelectPosition = 1;

	//字体颜色值黑色还是白色
	private boolean mNormalWhite = false;
	private int mItemLayoutId;

	public ListStringSelectAdapter(Context context, String[] listData, boolean isNormalWhite, int itemLayoutId) {
		mContext = context;
		mListData = listData;
		mNormalWhite = isNormalWhite;
		mItemLayoutId = itemLayoutId;
	}

	public ListStringSelectAdapter(Context context, String[] listData) {
		// Defaults: black text and the standard list item layout.
		this(context, listData, false, R.layout.item_list_select);
	}

	public ListStringSelectAdapter(Context context, String[] listData, boolean isNormalWhite) {
		this(context, listData, isNormalWhite, R.layout.item_list_select);
	}

	public ListStringSelectAdapter(Context context, String[] listData, int itemLayoutId) {
		this(context, listData, false, itemLayoutId);
	}

	@Override
	public int getCount() {
		return mListData.length;
	}

	@Override
	public Object getItem(int i) {
		// Items are not exposed by position; callers read the string from their own array.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, mItemLayoutId, null);
			holder.itemValue = (TextView)convertView.findViewById(R.id.item_list_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		String resolution = mListData[position];
		holder.itemValue.setText(resolution);
		// Every branch sets a colour, so a recycled row never keeps an earlier highlight.
		if (mSelectPosition == position) {
			holder.itemValue.setTextColor(Util.getColorById(R.color.resolution_item_color));
		} else {
			if (mNormalWhite) {
				holder.itemValue.setTextColor(Util.getColorById(R.color.white));
			} else {
				holder.itemValue.setTextColor(Util.getColorById(R.color.black));
			}
		}

		return convertView;
	}

	/**
	 * Returns whether the selection changed; picking the current position again skips the redraw
	 * and returns false.
	 */
	public boolean setSelectPosition(int position) {
		if (mSelectPosition != position) {
			mSelectPosition = position;
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	protected static class ViewHolder {
		TextView itemValue = null;
	}
}
