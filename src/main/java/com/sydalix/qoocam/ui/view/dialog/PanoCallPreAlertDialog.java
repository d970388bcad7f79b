/*
 * A centered modal dialog of fixed size, 271 by 310 dp, with a confirm button and a close icon.
 * Confirm dismisses the dialog and calls agree() only when a callback is set. The close icon
 * always dismisses the dialog and calls nothing. Back presses and outside touches are blocked, so
 * these two controls and the caller's dismiss() are the only ways to close it.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class PanoCallPreAlertDialog extends Dialog {
    private TextView mTvButtonOk = null;
    private TextView mTvTitle = null;
    private CallStateCallBack mCallBack = null;
    private Context mContext = null;
    private ImageView mIvCancle;

    public PanoCallPreAlertDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        setDialogContentView();
    }

    public void setCallBack(CallStateCallBack aCallBack) {
        mCallBack = aCallBack;
    }

    private void setDialogContentView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_net, null);
        mTvButtonOk = (TextView) inflate.findViewById(R.id.mGoShareBtn);
        mIvCancle = (ImageView) inflate.findViewById(R.id.mGoShareCancel);
        // Without a callback, the confirm button neither closes the dialog nor does anything else.
        mTvButtonOk.setOnClickListener(view -> {
            if (mCallBack != null) {
                dismiss();
                mCallBack.agree();
            }
        });
        // Closes the dialog without notifying the callback, so the caller gets no signal that the
        // user declined.
        mIvCancle.setOnClickListener(view -> {
            dismiss();
        });

        setCanceledOnTouchOutside(false);
        setContentView(inflate);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        params.x = 0;
        params.y = 0;
        params.width = Util.dp2px(271);
        // The height is fixed rather than WRAP_CONTENT, so the window stays 310 dp tall whatever
        // the layout's content.
        params.height = Util.dp2px(310);
        params.alpha = 1.0F;
        dialogWindow.setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog from being cancelled by back.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface CallStateCallBack {
        void agree();
    }
}
