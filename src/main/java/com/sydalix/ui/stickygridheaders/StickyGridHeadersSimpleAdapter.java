package com.sydalix.ui.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose items fall into sections: consecutive items with the same header id form
 * one section, shown under the header view of its first item.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
