/*
 * Supplies ListView rows from a list of RoutingBean, showing each wifiSSID with a delete button.
 * Rows are built from a LayoutWifiItemBinding kept in the view's tag, and each bind attaches a
 * fresh click handler that passes the row's position to the OnChildViewListener. The adapter only
 * reports the click; removing the entry and refreshing the list is left to the listener.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydalix.qoocam.databinding.LayoutWifiItemBinding;
import com.sydalix.qoocam.ui.view.adapter.bean.RoutingBean;

import java.util.List;

/**
 * Lists the routers saved for routing mode (layout_wifi_item): the SSID of each, with a delete
 * button reported through OnChildViewListener.
 */
public class RoutingListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RoutingBean> mListRoutings;
    private OnChildViewListener mOnChildViewListener = null;

    public RoutingListAdapter(Context context, List<RoutingBean> listRoutings) {
        this.mContext = context;
        this.mListRoutings = listRoutings;
    }

    public void setOnChildViewListener(OnChildViewListener listener) {
        mOnChildViewListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mListRoutings == null ? 0 : mListRoutings.size();
    }

    @Override
    public Object getItem(int i) {
        return mListRoutings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutWifiItemBinding binding;
        if (convertView == null) {
            binding = LayoutWifiItemBinding.inflate(LayoutInflater.from(mContext), viewGroup, false);
            convertView = binding.getRoot();
            // Keeping the binding in the tag lets recycled rows skip inflation.
            convertView.setTag(binding);
        } else {
            binding = (LayoutWifiItemBinding) convertView.getTag();
        }
        binding.itemWifiName.setText(mListRoutings.get(i).wifiSSID);
        // The handler is replaced on every bind, so a recycled view reports its current position
        // and not the one it was first built for.
        final int position = i;
        binding.routingDelete.setOnClickListener(v -> {
            // The field is read at click time, so a listener set after the rows were bound still
            // receives clicks.
            if (mOnChildViewListener != null) {
                mOnChildViewListener.onClickDelete(position);
            }
        });
        return convertView;
    }

    public interface OnChildViewListener {
        void onClickDelete(int position);
    }
}
