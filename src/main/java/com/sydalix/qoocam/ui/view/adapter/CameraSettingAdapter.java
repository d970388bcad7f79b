/*
 * Feeds a settings ListView from a list of ItemSettingBean rows, each drawn by one of four layouts
 * chosen by the bean's mViewType: a section title, a switch row, an account row bound through a
 * generated view binding, and a name/value row. getView inflates a layout and tags it with its
 * holder, or with the binding, only when no recycled view is passed. It then rebinds the bean's
 * data on every call. The colour theme is fixed at construction and only restyles the switch and
 * value rows.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.LayoutLoginKandaoAccountBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemSettingBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraSettingAdapter extends BaseAdapter {
    /** 默认白色效果 */
    public final static int COLOR_THEME_DEFAULT = 0;
    /** 默认黑色 设置效果 */
    public final static int COLOR_BLACK_THEME_DEFAULT = 1;

    private Context mContext;
    /**
     * Replaced by the constructor's list, so the adapter reads the caller's own list and sees
     * changes to it after notifyDataSetChanged.
     */
    private List<ItemSettingBean> mData = new ArrayList<ItemSettingBean>();
    /**
     * Either COLOR_THEME_DEFAULT or COLOR_BLACK_THEME_DEFAULT; any other value gets the white
     * look, since only the black constant is tested.
     */
    private int mCurColorTheme;

    public CameraSettingAdapter(Context context, List<ItemSettingBean> Data, int iColorTheme) {
        mContext = context;
        mData = Data;
        mCurColorTheme = iColorTheme;
    }

    /** 默认白色主题设置 */
    public CameraSettingAdapter(Context context, List<ItemSettingBean> mData) {
        this(context, mData, COLOR_THEME_DEFAULT);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycler from this, so every bean's mViewType must lie between 0 and
        // 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The recycler only hands back a convertView inflated for the same type, which is why the
        // tag cast in getView matches its branch.
        return mData.get(position).mViewType;
    }

    // View types: 1 = title, 2 = switch item, 3 = account item, anything else = value item
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        int itemViewType = getItemViewType(position);
        // Inflation and the black theme colours happen only for a fresh view; a recycled view of
        // the same type already carries both.
        if (convertView == null) {
            if (itemViewType == 1) {
                holder3 = new ViewHolder3();
                convertView = View.inflate(mContext, R.layout.layout_list_title, null);
                holder3.ItemTitle = (TextView)convertView.findViewById(R.id.list_title);
                convertView.setTag(holder3);
            } else if (itemViewType == 2) {
                holder2 = new ViewHolder2();
                convertView = View.inflate(mContext, R.layout.layout_switch_item, null);
                holder2.itemName = (TextView)convertView.findViewById(R.id.switch_name);
                holder2.itemSwitchIcon = (ImageView)convertView.findViewById(R.id.btn_checkIcon);
                convertView.setTag(holder2);
                if (mCurColorTheme == COLOR_BLACK_THEME_DEFAULT) {
                    holder2.itemName.setTextColor(Util.getColorById(R.color.white));
                    convertView.setBackgroundColor(Util.getColorById(R.color.title_black));
                }
            } else if (itemViewType == 3) {
                // Inflated against the parent without attaching, so the root gets layout params
                // from viewGroup; the binding itself is stored as the tag.
                LayoutLoginKandaoAccountBinding binding = LayoutLoginKandaoAccountBinding.inflate(LayoutInflater.from(mContext), viewGroup, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                holder1 = new ViewHolder1();
                convertView = View.inflate(mContext, R.layout.item_setting, null);
                holder1.itemName = (TextView)convertView.findViewById(R.id.item_name);
                holder1.itemValue = (TextView)convertView.findViewById(R.id.item_value);
                holder1.itemClickIcon = (ImageView)convertView.findViewById(R.id.btn_clickIcon);
                holder1.itemCanUpdateIcon = (ImageView)convertView.findViewById(R.id.can_update_fireware_icon);
                if (mCurColorTheme == COLOR_BLACK_THEME_DEFAULT) {
                    holder1.itemName.setTextColor(Util.getColorById(R.color.white));
                    holder1.itemValue.setTextColor(Util.getColorById(R.color.white));
                    convertView.setBackgroundColor(Util.getColorById(R.color.title_black));
                }
                convertView.setTag(holder1);
            }
        } else {
            if (itemViewType == 1) {
                holder3 = (ViewHolder3)convertView.getTag();
            } else if (itemViewType == 2) {
                holder2 = (ViewHolder2)convertView.getTag();
            } else if (itemViewType == 3) {
                // the binding is read from the tag when the item is bound
            } else {
                holder1 = (ViewHolder1)convertView.getTag();
            }
        }

        ItemSettingBean temp = mData.get(position);
        if (itemViewType == 1) {
            holder3.ItemTitle.setText(temp.mItemName);
        } else if (itemViewType == 2) {
            holder2.itemName.setText(temp.mItemName);
            if (temp.mSwitchState) {
                holder2.itemSwitchIcon.setImageResource(R.drawable.btn_switch_on);
            } else {
                holder2.itemSwitchIcon.setImageResource(R.drawable.btn_switch_off);
            }
        } else if (itemViewType == 3) {
            LayoutLoginKandaoAccountBinding binding = (LayoutLoginKandaoAccountBinding) convertView.getTag();
            // Account state comes from the shared singleton rather than the bean, so this row
            // changes only when the list is redrawn.
            if(KDAccountSingleton.getInstance().isLogin()){
                String username = KDAccountSingleton.getInstance().getUsername();
                if (TextUtils.isEmpty(username)) {
                    binding.tvUserName.setText(KDAccountSingleton.getInstance().getSecretAccount());
                } else {
                    binding.tvUserName.setText(username);
                }
                String imageUrl = KDAccountSingleton.getInstance().getAvatar();
                if (!TextUtils.isEmpty(imageUrl)) {
                    Uri uri = Uri.parse(imageUrl);
                    Uri loadingUri = uri.getScheme() == null? Uri.fromFile(new File(uri.getPath())): uri;
                    // Picasso loads asynchronously and shows the default user icon if the load
                    // fails.
                    Picasso.with(binding.ivIcon.getContext())
                            .load(loadingUri)
                            .error(R.drawable.icon_user)
                            .into(binding.ivIcon);
                }
            } else {
                // Logged out: the placeholder icon and the login prompt replace whatever a
                // recycled row showed.
                binding.ivIcon.setImageResource(R.drawable.icon_user);
                binding.tvUserName.setText(R.string.setting_label_login_or_register);
            }
        } else {
            holder1.itemName.setText(temp.mItemName);
            holder1.itemValue.setText(temp.itemValue());
            // Both icons are set on every bind because recycled rows carry the previous item's
            // visibility; GONE removes the upgrade icon from the layout, while INVISIBLE keeps the
            // arrow's space.
            if (temp.isCanUpgrade) {
                holder1.itemCanUpdateIcon.setVisibility(View.VISIBLE);
            } else {
                holder1.itemCanUpdateIcon.setVisibility(View.GONE);
            }
            if (temp.isCanClick) {
                holder1.itemClickIcon.setVisibility(View.VISIBLE);
            } else {
                holder1.itemClickIcon.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Holder for the name/value rows of the default type.
     */
    public static class ViewHolder1 {
        public TextView itemName;
        public TextView itemValue;
        public ImageView itemClickIcon;
        public ImageView itemCanUpdateIcon;
    }

    /**
     * Holder for switch rows.
     */
    public static class ViewHolder2 {
        public TextView itemName;
        public TextView itemValue;
        public ImageView itemSwitchIcon;
    }

    /**
     * Holder for type 1 title rows.
     */
    public static class ViewHolder3 {
        public TextView ItemTitle;
    }
}
