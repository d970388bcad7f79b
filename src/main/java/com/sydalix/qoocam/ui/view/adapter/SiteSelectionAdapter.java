/*
 * Shows site names as rows of a fixed height. The selected row gets a light background and the
 * others a dark one, and a divider view is hidden on the last row. Selection starts at 0 and moves
 * through setSelectPosition, which redraws the list. The list is kept as the caller's reference,
 * so later changes to it appear after the adapter is notified.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

import java.util.List;

public class SiteSelectionAdapter extends BaseAdapter {
    // Context
    private Context mContext;
    // 数据 list
    private List<String> mListData;
    /**
     * Row height, in pixels, passed to each row's AbsListView.LayoutParams.
     */
    private int mItemHeight;

    private int mCurSelectPosition = 0;

    public SiteSelectionAdapter(Context mContext, List<String> listData, int itemHeight) {
        this.mContext = mContext;
        this.mItemHeight = itemHeight;
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.site_selection_item, null);
            holder.ItemSite = convertView.findViewById(R.id.tv_site);
            holder.verticalLine = convertView.findViewById(R.id.tv_vertical_line);
            // The row is inflated with a null parent, so the layout's root size is not applied.
            // Setting params here gives every row full width and the fixed mItemHeight.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ItemSite.setText(mListData.get(position));
        // Both branches set a colour every time, because a recycled row still carries the
        // background of the position it showed before.
        if (mCurSelectPosition == position) {
            convertView.setBackgroundColor(Util.getColorById(R.color.color_white_40));
        } else {
            convertView.setBackgroundColor(Util.getColorById(R.color.color_black_80));
        }
        // Only the last row hides its divider. For example, with 3 items, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE.
        if (position == getCount() - 1) {
            holder.verticalLine.setVisibility(View.GONE);
        } else {
            holder.verticalLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setSelectPosition(int iPosition) {
        // Indexes at or past the list size are ignored, and the selection and display stay as they
        // were.
        if (iPosition < mListData.size()) {
            mCurSelectPosition = iPosition;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        public TextView ItemSite;
        public TextView verticalLine;
    }
}
