/*
 * A centered modal dialog, 300 dp wide, with a title, a message, and three option buttons labelled
 * from the first three strings of the array passed in. Each button reports its index to the
 * optional callback and then dismisses the dialog. Back presses and outside touches are blocked,
 * so the dialog closes only through a button press or the caller's dismiss(). Button labels are
 * set during construction, while the title and message are set afterwards through setAlertTitle
 * and setMsg.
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
import android.widget.Button;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

// option dialog with three options and a title
public class OptionsDialog extends Dialog {

    private Context mContext = null;
    private TextView mTitleText = null;
    private TextView mContentText = null;
    private Button mBtnOption1 = null;
    private Button mBtnOption2 = null;
    private Button mBtnOption3 = null;
    private int mDialogHeight = 200;
    /**
     * Width in dp, converted once in setDialogContentView. A later change has no effect.
     */
    private int mDialogWidth = 300;

    private OptionsDialogCallBack mCallBack = null;
    private String mListOptionsContent[];

    /**
     * aOptionsContent needs at least three entries to label the buttons. Entries after the third
     * are ignored.
     */
    public OptionsDialog(Context context, String[] aOptionsContent) {
        super(context, R.style.Dialog);
        mContext = context;
        mListOptionsContent = aOptionsContent;
        setDialogContentView();
    }

    private void setDialogContentView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.options_dialog, null);
        mTitleText = (TextView) inflate.findViewById(R.id.options_dialog_title);
        mContentText = (TextView) inflate.findViewById(R.id.options_dialog_content);
        mBtnOption1 = (Button) inflate.findViewById(R.id.button_option1);
        mBtnOption2 = (Button) inflate.findViewById(R.id.button_option2);
        mBtnOption3 = (Button) inflate.findViewById(R.id.button_option3);

        setContentView(inflate);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        params.x = 0;
        params.y = 0;
        params.width = Util.dp2px(mDialogWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.alpha = 1;
        dialogWindow.setAttributes(params);


        // Both calls run only after the button fields are found above, because both use those
        // fields.
        initData();
        setListener();

    }

    /**
     * Rereads the array given to the constructor, which is held by reference. Calling it again
     * changes the labels only if that array was modified in place.
     */
    public void initData() {
        // A null or shorter array, for example one with two entries, leaves all three buttons with
        // their layout text. No partial labelling happens.
        if (mListOptionsContent != null && mListOptionsContent.length >= 3) {
            mBtnOption1.setText(mListOptionsContent[0]);
            mBtnOption2.setText(mListOptionsContent[1]);
            mBtnOption3.setText(mListOptionsContent[2]);
        }
    }

    public void setOptionCallBack(OptionsDialogCallBack aCallBack) {
        mCallBack = aCallBack;
    }

    private void setListener() {
        mBtnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing. The
                // dialog closes even when no callback is set.
                if (mCallBack != null) {
                    mCallBack.OptionsIndex(0);
                }
                dismiss();
            }
        });
        mBtnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.OptionsIndex(1);
                }
                dismiss();
            }
        });
        mBtnOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.OptionsIndex(2);
                }
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog from being cancelled by back.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setAlertTitle(String t) {
        if (mTitleText != null)
            mTitleText.setText(t);
    }

    public void setMsg(String msg) {
        if (mContentText != null)
            mContentText.setText(msg);
    }

    public interface OptionsDialogCallBack {
        /**
         * aOptionIndex is 0 for the first button, 1 for the second and 2 for the third, matching
         * the array index of each label.
         */
        void OptionsIndex(int aOptionIndex);
    }
}
