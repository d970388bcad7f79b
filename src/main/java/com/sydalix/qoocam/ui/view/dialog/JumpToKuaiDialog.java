/*
 * A centered modal dialog, 271 dp wide, with an OK button and a Cancel button. Each button first
 * dismisses the dialog and then reports the choice to the optional callback: agree() for OK,
 * fail() for Cancel. The views are built once in the constructor, so setContent works any time
 * after construction. Back presses and outside touches do not close the dialog, so it closes only
 * through one of the buttons or a dismiss() from the caller.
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
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class JumpToKuaiDialog extends Dialog {
    private TextView mTvButtonOk = null;
    private TextView mTvButtonCancel = null;
    private TextView mTvContent = null;
    private TextView mTvTitle = null;
    private Context mContext = null;
    private IPrivacyPolicyCallBack mCallBack = null;

    public JumpToKuaiDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        setDialogContentView();
    }

    public void setCallBack(IPrivacyPolicyCallBack aCallBack) {
        mCallBack = aCallBack;
    }

    private void setDialogContentView() {
        View inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_jump_to_kuai, null);
        // setContent writes its text into the view found under this id.
        mTvContent = (TextView) inflate.findViewById(R.id.tv_title);
        mTvButtonOk = (TextView) inflate.findViewById(R.id.style_button_ok);
        mTvButtonCancel = (TextView) inflate.findViewById(R.id.style_button_cancel);
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed. With no callback set, the button only closes the dialog.
        mTvButtonOk.setOnClickListener(view -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.agree();
            }
        });
        mTvButtonCancel.setOnClickListener(view -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.fail();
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
        // The width of 271 dp is converted to pixels by Util.dp2px. The height follows the
        // content.
        params.width = Util.dp2px(271);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0F;
        dialogWindow.setAttributes(params);
    }

    public void setContent(String content) {
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes the back key, so back never cancels this
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * agree is called after OK and fail after Cancel. Neither is called when the caller closes the
     * dialog with dismiss().
     */
    public interface IPrivacyPolicyCallBack {
        void agree();
        void fail();
    }
}
