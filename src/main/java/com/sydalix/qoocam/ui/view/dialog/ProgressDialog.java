/*
 * Shows a centred, non-cancelable dialog with a title, an optional message, a progress bar and one
 * cancel-style text button. initView builds and sizes everything in the constructor, and callers
 * then update the views through the setters. A cancel tap first calls the registered
 * IOnClickListener, if there is one, and then dismisses the dialog unless setAutoDismiss(false)
 * was called. The back key and outside touches do nothing.
 */
package com.sydalix.qoocam.ui.view.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class ProgressDialog extends Dialog {

    private TextView mTextTitle = null;
    private TextView mTextMessage = null;
    private ProgressBar mProgressBar = null;
    private TextView mTextCancel = null;
    /**
     * In dp, and read only by initView during construction, so changing it later does not resize
     * the window.
     */
    private int mDialogWidth = 271; // dp
    private IOnClickListener mIOnClickListener = null;
    private ImageView mIvLineCenter = null;
    /**
     * When true, a cancel tap closes the dialog after the listener has run.
     */
    private boolean mIsAutoDismiss = true;

    public ProgressDialog(Context context) {
        super(context,R.style.Dialog);
        initView();
    }

    private void initView() {
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
        mTextTitle = (TextView) baseView.findViewById(R.id.style_dialog_title);
        mTextMessage = (TextView) baseView.findViewById(R.id.text_message);
        // The message stays hidden until setMessage receives a non-null value.
        mTextMessage.setVisibility(View.GONE);
        mTextCancel = (TextView) baseView.findViewById(R.id.text_cancel);
        mProgressBar = (ProgressBar) baseView.findViewById(R.id.progress_bar);
        mIvLineCenter = (ImageView) baseView.findViewById(R.id.line_center);
        setContentView(baseView);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(false);
        p.x = 0;
        p.y = 0;

        // Util.dp2px converts the 271 dp width, and the height wraps the content.
        p.width = Util.dp2px(mDialogWidth);
        p.height = WRAP_CONTENT;

        p.alpha = 1.0f;
        getWindow().setAttributes(p);
        setListener();
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancelButton() {
        if (mTextCancel != null) {
            mTextCancel.setVisibility(View.GONE);
        }
        if (mIvLineCenter != null) {
            // INVISIBLE keeps the divider's space in the layout, while the button itself is
            // removed with GONE.
            mIvLineCenter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击取消按钮是否自动消失对话框
     */
    public void setAutoDismiss(boolean isAutoDismiss) {
        mIsAutoDismiss = isAutoDismiss;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing back means only the cancel button, or a call to dismiss, can close the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setListener() {
        mTextCancel.setOnClickListener(v -> {
                // The listener runs before dismiss. With auto-dismiss off, the dialog stays up
                // until someone dismisses it.
                if (mIOnClickListener != null) {
                    mIOnClickListener.onclick();
                }
                if (mIsAutoDismiss) {
                    dismiss();
                }
        });
    }

    public void setTitleText(String title) {
        LogU.i("setTitleText " + title);
        mTextTitle.setText(title);
    }

    public void setMessage(String message) {
        // null hides the message line. Any non-null text, even empty, shows it.
        if (message != null) {
            mTextMessage.setVisibility(View.VISIBLE);
            mTextMessage.setText(message);
        } else {
            mTextMessage.setVisibility(View.GONE);
        }
    }

    public void setProgress(int value) {
        // The value goes straight to the ProgressBar, which clamps it to its min and max.
        mProgressBar.setProgress(value);
    }

    public void setButtonText(String text) {
        mTextCancel.setText(text);
    }

    public void setButtonListener(IOnClickListener listener) {
        mIOnClickListener = listener;
    }

    public interface IOnClickListener {
        void onclick();
    }
}
