/*
 * Fills a ListView with notice rows, each a NoticeTextView given its bean's view type, title, link
 * text and link listener on every bind. One cancel callback, set on the adapter, is shared by
 * every row.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemNoticeViewBean;
import com.sydalix.qoocam.ui.view.customview.NoticeTextView;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<ItemNoticeViewBean> mListNoticeData = null;
	/**
	 * Shared by all rows; only rows bound after it is set receive it.
	 */
	private NoticeTextView.CancelCallback mCancelCallBack = null;

	public NotificationAdapter(Context context, List<ItemNoticeViewBean> listNoticeData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListNoticeData = listNoticeData;
	}

	public void setCancelCallback(NoticeTextView.CancelCallback cancelCallBack) {
		mCancelCallBack = cancelCallBack;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so its size should change only together with
		// notifyDataSetChanged, as ListView requires.
		return mListNoticeData.size();
	}

	@Override
	public Object getItem(int i) {
		// Rows are not exposed as items; getItem and getItemId return placeholders.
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
			convertView = View.inflate(mContext, R.layout.layout_notification, null);
			holder.layoutnotice = (NoticeTextView)convertView.findViewById(R.id.layout_notice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		ItemNoticeViewBean newBean = mListNoticeData.get(position);
		holder.layoutnotice.setViewType(newBean.mViewType);
		holder.layoutnotice.setTitleText(newBean.mTitleText);
		holder.layoutnotice.setLinkText(newBean.mLinkText);
		// The listener is set when non-null. A recycled row whose bean has none has the
		// listener from its earlier row cleared.
		if (newBean.mlinkCallback != null) {
			holder.layoutnotice.setLinkListener(newBean.mlinkCallback);
		} else {
			holder.layoutnotice.setLinkListener(null);
		}
		// A null callback is not pushed to the view, so rows bound earlier keep the previous
		// callback.
		if (mCancelCallBack != null) {
			holder.layoutnotice.setCancelCallback(mCancelCallBack);
		}
		return convertView;
	}

	protected static class ViewHolder {
		NoticeTextView layoutnotice = null;
	}
}
