/*
 * A centered, undimmed dialog, 271 dp wide, that shows a string array as a list with a selection
 * highlight drawn by ListStringSelectAdapter, plus an optional title. The constructor builds the
 * views, wires the item listener and then creates the adapter, so every public setter works right
 * after construction. A tap reports the row position to the callback and moves the highlight. The
 * dialog stays open after a tap and closes when the user touches outside it.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.adapter.ListStringSelectAdapter;

public class ListDialog extends Dialog {

    private Context mContext = null;
    private TextView mTextTittle = null;
    private ListView mListView = null;
    private ListStringSelectAdapter mAdapter = null;
    private OnclickItemCallBack mItemCallBack = null;
    private String mListData[];
    /**
     * Width in dp. It is converted to pixels once, when the view is built, so changing it
     * afterwards has no effect.
     */
    private int mDialogWidth = 271;
    private ImageView mImgTittleDivide = null;

    /**
     * Order matters: setDialogContentView finds the ListView that setListener and initData both
     * use.
     */
    public ListDialog(Context context, String[] ListData) {
        super(context, R.style.DialogNoDim);
        mContext = context;
        mListData = ListData;
        setDialogContentView();
        setListener();
        initData();
    }

    public void setItemCallBack(OnclickItemCallBack aItemCallBack) {
        mItemCallBack = aItemCallBack;
    }

    private void setDialogContentView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
        mTextTittle = (TextView) inflate.findViewById(R.id.text_title);
        mListView = (ListView) inflate.findViewById(R.id.list_conntent);
         mImgTittleDivide =(ImageView)inflate.findViewById(R.id.img_tittle_divide);
        setContentView(inflate);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);

        params.x = 0;
        params.y = 0;

        params.width = Util.dp2px(mDialogWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.alpha = 1.0f;
        dialogWindow.setAttributes(params);
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves only when a callback is set. Without one, taps change
                // nothing visible.
                if (mItemCallBack != null) {
                    mItemCallBack.OnclickItem(position);
                    mAdapter.setSelectPosition(position);
                }
            }
        });
    }

    /**
     * Takes a string resource id and makes both the title and its divider visible.
     */
    public void setTextTittle(int tittle) {
        mTextTittle.setText(tittle);
        mTextTittle.setVisibility(View.VISIBLE);
        mImgTittleDivide.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the highlight without calling the callback, for example to mark the current value when
     * the dialog opens.
     */
    public void setDefaultPosition(int postion){
        if(mAdapter != null){
            mAdapter.setSelectPosition(postion);
        }
    }

    private void initData(){
       mAdapter = new ListStringSelectAdapter(mContext,mListData,R.layout.layout_list_text_item);
        mListView.setAdapter(mAdapter);
    }

    public interface OnclickItemCallBack{
        public void OnclickItem(int position);

    }

    /**
     * With CENTER gravity, y is an offset in pixels from the centered position rather than an
     * absolute top. For example, 100 moves the window 100 px below center.
     */
    public void setStartY(int startY){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = startY;
        window.setAttributes(params);
    }

}
