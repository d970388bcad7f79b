/*
 * Shows a row of filter or action icons with names and highlights one selected position. convert
 * draws each icon, either as its plain resource or, when a select colour is set, as a state-tinted
 * drawable. onBindViewHolder then applies the selection look: a text colour plus either a
 * background fill or the view's selected state. An optional full-screen mode splits the window
 * width evenly among the items.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.adapter.bean.FilterItemBean;

import java.util.List;

public class FilerActionAdapter extends BaseQuickAdapter<FilterItemBean, BaseViewHolder> {

    /**
     * Index of the highlighted item; starts on the first.
     */
    private int mCurSelectPosition = 0;
    private int screenWidth = 0;
    private boolean isFullScreenDisplay = false;
    /**
     * Colour resource id for the selection; 0 means none, which keeps plain icons and the theme
     * colour.
     */
    private int mSelectIconColor = 0;
    /**
     * True highlights the selected icon by filling its background, false by setting its selected
     * state, which only changes a tinted icon.
     */
    private boolean mAddSelectBackgoundColor;

    public FilerActionAdapter(int layoutResId, List<FilterItemBean> data, boolean bAddSelectBackgoundColor) {
        super(layoutResId, data);
        mAddSelectBackgoundColor = bAddSelectBackgoundColor;
    }

    /**
     * Redraws all items so the old and new selections both update.
     */
    public void setCurSelectPosition(int position) {
        mCurSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind; it does not refresh the list itself.
     */
    public void setSelectIconColor(int selectIconColor) {
        mSelectIconColor = selectIconColor;
    }

    public void setFullScreenDisplay() {
        isFullScreenDisplay = true;
        // Width is read once here and used on every later bind.
        screenWidth = Util.getWindowWidth(Util.getContext());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItemBean item) {
        ImageView filer_icon = helper.getView(R.id.imge_filer);
        if (mSelectIconColor == 0) {
            filer_icon.setImageResource(item.imageSourceId);
        } else {
            setLionDrawable(filer_icon, item.imageSourceId);
        }
        TextView name = helper.getView(R.id.filer_name);
        name.setText(item.filterName);
    }

    private void setLionDrawable(ImageView imageView, int imageResId) {
        Drawable drawable = ContextCompat.getDrawable(mContext,imageResId);
        // The selected set comes first because both the state list and the colour list take the
        // first matching entry, and the empty set matches any state, so it must be last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        StateListDrawable sld= new StateListDrawable();
        sld.addState(states[0],drawable);
        sld.addState(states[1],drawable);

        int[] colors = new int[]{
                ContextCompat.getColor(mContext,mSelectIconColor),  // 选中时的颜色
                ContextCompat.getColor(mContext,R.color.white)              // 未选中时的颜色
        };
        ColorStateList mColorStateList =new ColorStateList(states, colors);

        // Wrapping a fresh copy from the constant state and mutating it keeps the tint off the
        // shared resource drawable.
        Drawable wrappedDrawable = DrawableCompat.wrap(sld.getConstantState() != null? sld.getConstantState().newDrawable():sld).mutate();
        wrappedDrawable.setTintList(mColorStateList);
        imageView.setImageDrawable(wrappedDrawable);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // super runs convert first, so the icon is set before the selection styling below.
        super.onBindViewHolder(holder, positions);
        // Example: a 1080 px wide window with 5 items gives each item 216 px.
        if (isFullScreenDisplay && screenWidth > 0) {
            // 水平满屏模式
            holder.itemView.getLayoutParams().width = screenWidth / getItemCount();
        }
        TextView tv_name = holder.getView(R.id.filer_name);
        ImageView imge_filer = holder.getView(R.id.imge_filer);
        if (mCurSelectPosition == positions) {
            int resColor = R.color.icon_theme_color;
            if (mSelectIconColor != 0) {
                resColor = mSelectIconColor;
            }
            tv_name.setTextColor(Util.getColorById(resColor));
            if (mAddSelectBackgoundColor) {
                imge_filer.setBackgroundColor(Util.getColorById(resColor));
            } else {
                imge_filer.setSelected(true);
            }
        } else {
            tv_name.setTextColor(Util.getColorById(R.color.white));
            if (mAddSelectBackgoundColor) {
                imge_filer.setBackgroundColor(Util.getColorById(R.color.transparent));
            } else {
                imge_filer.setSelected(false);
            }
        }
    }
}
