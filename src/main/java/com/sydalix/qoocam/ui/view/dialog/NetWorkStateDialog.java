/*
 * A centered modal notice, 271 dp wide, with a warning image, a title preset from a string
 * resource, and one OK button. OK dismisses the dialog and calls agree() only when a callback is
 * set. Back presses and outside touches are blocked, so without a callback the dialog stays until
 * the caller dismisses it. setTitle and setHeadImageVisiable change the shown text and image after
 * construction.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class NetWorkStateDialog extends Dialog {

    private Context mContext = null;
    private TextView mTvButtonOk = null;
    private TextView mTvTitle = null;
    private CallStateCallBack mCallBack = null;
    private ImageView mWarnIv;

    public NetWorkStateDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        setDialogContentView();
    }

    public void setCallBack(CallStateCallBack aCallBack) {
        mCallBack = aCallBack;
    }

    private void setDialogContentView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_net_state, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.mCallDialogTitle);
        mTvButtonOk = (TextView) inflate.findViewById(R.id.style_button_ok);
        mWarnIv = (ImageView) inflate.findViewById(R.id.mCallDialogIv);
        // This is the default title text; setTitle replaces it.
        mTvTitle.setText(Util.getStringById(R.string.camera_msg_p2p_reject_offer));
        // dismiss sits inside the null check, so without a callback OK leaves the dialog open.
        mTvButtonOk.setOnClickListener(view -> {
            if (mCallBack != null) {
                dismiss();
                mCallBack.agree();
            }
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
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0F;
        dialogWindow.setAttributes(params);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence). A String argument selects this method, which
     * writes to the layout's title view rather than the window title.
     */
    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setHeadImageVisiable(boolean visiable) {
        if (mWarnIv != null) {
            if (visiable) {
                mWarnIv.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the layout closes up the space the image took.
                mWarnIv.setVisibility(View.GONE);
            }
        }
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
