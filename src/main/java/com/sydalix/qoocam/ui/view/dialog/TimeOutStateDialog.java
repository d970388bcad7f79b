/*
 * Shows a centered 271dp-wide dialog with a title and two buttons that report agree or cancel
 * through a callback. The constructor inflates the layout, wires the buttons and sizes the window;
 * setTitle fills in the title afterwards. Neither the back key nor outside touches close it, and
 * the buttons do nothing until a callback is set.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class TimeOutStateDialog extends Dialog {

    private Context mContext;
    private TextView mTvButtonOk = null;
    private TextView mTvButtonCancle = null;
    private TextView mTvTitle = null;
    /**
     * Read at click time; while null, both buttons ignore clicks and the dialog stays open.
     */
    private CallStateCallBack mCallBack = null;

    public TimeOutStateDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        setDialogContentView();
    }

    public void setCallBack(CallStateCallBack callBack) {
        this.mCallBack = callBack;
    }

    private void setDialogContentView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_time_out, null);


        mTvButtonOk = (TextView)view.findViewById(R.id.style_button_ok);
        mTvTitle = (TextView)view.findViewById(R.id.mCallDialogTitle);
        mTvButtonCancle = (TextView)view.findViewById(R.id.style_button_cancel);
        mTvButtonOk.setOnClickListener((view1 -> {
            if (mCallBack != null) {
                // The dialog is dismissed before the callback runs.
                dismiss();
                mCallBack.agree();
            }
        }));
        mTvButtonCancle.setOnClickListener((view1 -> {
            if (mCallBack != null) {
                dismiss();
                mCallBack.cancel();
            }
        }));
        setCanceledOnTouchOutside(false);
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Same fixed width as StyleDialog's default, with height following the content.
        lp.width = Util.dp2px(271); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1.0f; // 透明度
        getWindow().setAttributes(lp);
    }

    /**
     * A String argument resolves to this overload, which writes into the layout's own title view
     * rather than the window title.
     */
    public void setTitle(String s) {
        if (mTvTitle != null)
            mTvTitle.setText(s);
    }

    // The back key is consumed so the dialog stays open
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface CallStateCallBack {
        void agree();

        void cancel();
    }
}
