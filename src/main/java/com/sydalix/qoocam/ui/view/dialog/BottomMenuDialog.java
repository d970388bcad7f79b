/*
 * Bottom sheet that lists caller-supplied menu items as buttons above a Cancel button, clipped to
 * rounded corners. The constructor inflates the layout and sets up the RecyclerView with a fixed
 * header and an adapter, then onCreate pins the window to the bottom at full width. setData swaps
 * in a list of MenuItem. Tapping an item closes the sheet and then runs that item's onClick, which
 * subclasses of MenuItem override.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.qoocam.R;

import java.util.List;

public class BottomMenuDialog extends AppCompatDialog implements View.OnClickListener {

    private MenuListAdapter mAdapter;

    public BottomMenuDialog(Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public BottomMenuDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window == null) {
            return;
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);

        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_menu, null);
        setContentView(contentView);

        // The outline is computed from the view's current size each time it is requested, so the 9
        // dp corner radius follows layout changes; setClipToOutline then clips the children to it.
        contentView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        dip2px(context, 9f));
            }
        });
        contentView.setClipToOutline(true);

        contentView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        RecyclerView rvList = contentView.findViewById(R.id.rv_menu_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new MenuListAdapter(R.layout.item_button);
        // The header is added once here, and setData replaces only the item rows, not the header.
        mAdapter.addHeaderView(LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_head, null));
        rvList.setAdapter(mAdapter);
    }

    /**
     * Rounds to the nearest pixel, e.g. 9 dp at density 3 gives 27 + 0.5, which truncates to 27.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The adapter is always created in the constructor, so this replaces all current rows with
     * items.
     */
    public void setData(List<MenuItem> items) {
        if (mAdapter != null) {
            mAdapter.setNewData(items);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancel) {
            dismiss();
        }
    }

    private class MenuListAdapter extends BaseQuickAdapter<MenuItem, MyViewHolder> {

        public MenuListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(MyViewHolder helper, MenuItem item) {
            if (item != null) {
                helper.itemBtn.setText(item.title);
                // Each bind replaces the button's listener, so a recycled row always runs the
                // action of the item now bound to it.
                helper.itemBtn.setOnClickListener(v->{
                    dismiss();
                    item.onClick();
                });
            }
        }
    }

    /**
     * Looks up the menu button once per row, so convert can reuse it on every bind.
     */
    private static class MyViewHolder extends BaseViewHolder {
        private final Button itemBtn;

        public MyViewHolder(View view) {
            super(view);
            itemBtn = view.findViewById(R.id.bt_menu_item);
        }
    }

    /**
     * Carries only a title. The action comes from overriding onClick, which does nothing by
     * default.
     */
    public static class MenuItem {
        protected final String title;

        public MenuItem(String title){
            this.title = title;
        }

        public void onClick(){}
    }
}
