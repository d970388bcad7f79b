/*
 * Shows an array of option labels as list rows and marks one row as selected by making its check
 * image visible. The selected index comes from the constructor and changes through setCurSelect,
 * which redraws the list. A colour theme fixed at construction decides whether newly inflated rows
 * get white text on a dark background.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class ParamsSettingAdapter extends BaseAdapter {

    /**
     * Theme value for rows that keep the layout's own colours. The two-argument constructor passes
     * 0, so it selects this theme.
     */
    public static final int COLOR_THEME_DEFAULT = 0;


    /**
     * Theme value that getView checks to recolour each new row's text and background.
     */
    public static final int COLOR_BLACK_THEME_DEFAULT = 1;
    private String[] mData;
    private Context mContext;
    private int mCurSelectIndex;
    private LayoutInflater mInflater;

    private int mCurColorTheme = COLOR_THEME_DEFAULT;


    /**
     * Uses theme 0, the default, so rows keep the colours from the layout.
     */
    public ParamsSettingAdapter(Context ctx, String[] mData, int paramsIndex) {
        this(ctx, mData, paramsIndex, 0);
    }


    public ParamsSettingAdapter(Context ctx, String[] mData, int paramsIndex, int iColorTheme) {
        this.mData = mData;
        this.mContext = ctx;
        this.mCurSelectIndex = paramsIndex;
        this.mInflater = LayoutInflater.from(ctx);
        mCurColorTheme = iColorTheme;
    }

    @Override
    public Object getItem(int i) {
        // Returns null, and getItemId returns 0, so callers cannot get row data through the
        // adapter; getView reads labels straight from mData by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        // The array is read on each call, so mData must not be null once the list asks for its
        // count.
        return mData.length;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.camera_setting_item, null);
            holder.img = (ImageView) view.findViewById(R.id.setting_item_select);
            holder.title = (TextView) view.findViewById(R.id.setting_item_name);

            // 黑色主题
            if (mCurColorTheme == COLOR_BLACK_THEME_DEFAULT) {
                holder.title.setTextColor(Util.getColorById(R.color.white));
                view.setBackgroundColor(Util.getColorById(R.color.color_black_1d));
            }
            // The theme colours are applied only when a row is first inflated, and recycled rows
            // keep them. This works because mCurColorTheme is set only in the constructor.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(mData[i]);
        if (mCurSelectIndex == i) {
            holder.img.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's space reserved, so every row keeps the same layout
            // whether or not it is selected.
            holder.img.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * No range check is made. With a pos outside 0 to getCount()-1, no row matches and none shows
     * the check image.
     */
    public void setCurSelect(int pos) {
        mCurSelectIndex = pos;
        notifyDataSetChanged();
    }


    public class ViewHolder {
        public ImageView img;
        public TextView title;
    }
}
