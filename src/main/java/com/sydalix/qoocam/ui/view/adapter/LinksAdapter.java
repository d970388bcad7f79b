/*
 * Supplies ListView rows from a list of LinkBean, setting each row's name text and its two divider
 * views. A new row inflates an ItemLinkBinding and keeps it in the row's tag, so a recycled row
 * reuses it. The list is held as given, not copied, so the host changes it and then calls
 * notifyDataSetChanged.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydalix.qoocam.databinding.ItemLinkBinding;
import com.sydalix.qoocam.ui.view.adapter.bean.LinkBean;

import java.util.List;

/**
 * The link rows of the about screen: each shows its name; the top divider is drawn above the
 * first row only, the bottom divider under every row.
 */
public class LinksAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<LinkBean> mLinks;

    public LinksAdapter(Context context, List<LinkBean> links) {
        mContext = context;
        mLinks = links;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mLinks == null ? 0 : mLinks.size();
    }

    @Override
    public Object getItem(int position) {
        return mLinks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemLinkBinding binding;
        if (convertView == null) {
            binding = ItemLinkBinding.inflate(LayoutInflater.from(mContext), parent, false);
            convertView = binding.getRoot();
            // With the binding in the tag, the else branch below skips inflation and view lookups
            // for recycled rows.
            convertView.setTag(binding);
        } else {
            binding = (ItemLinkBinding) convertView.getTag();
        }
        binding.itemLinkName.setText(mLinks.get(position).linkName);
        // Visibility is set both ways because a recycled view may come from row 0 and still show
        // its top divider.
        binding.ivTopView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        binding.ivBottomView.setVisibility(View.VISIBLE);
        return convertView;
    }
}
