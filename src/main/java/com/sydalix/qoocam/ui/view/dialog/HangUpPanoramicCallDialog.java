/*
 * Confirmation dialog with OK and Cancel, centered at 271 dp wide and built fully in the
 * constructor. OK dismisses the dialog and then calls agree on the callback if one is set. Cancel
 * only dismisses, so the callback never hears of it. Outside touches and the Back key are ignored,
 * so one of the two buttons must be pressed to close it.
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

public class HangUpPanoramicCallDialog extends Dialog{

    public interface IPrivacyPolicyCallBack{
        public void agree();
    }
    private Context mContext = null;
    private TextView mTvButtonOk = null;
    private TextView mTvButtonCancel = null;
    private TextView mTvContent = null;
    private TextView mTvTitle = null;
    private IPrivacyPolicyCallBack mCallBack = null;

    public HangUpPanoramicCallDialog (Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        setDialogContentView ();
    }

    public void setCallBack(IPrivacyPolicyCallBack callBack) {
        this.mCallBack = callBack;
    }

    private void setDialogContentView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_call_hang_up, null);
        mTvContent = (TextView) view.findViewById(R.id.tv_title);
        mTvButtonOk = (TextView) view.findViewById(R.id.style_button_ok);
        mTvButtonCancel = (TextView) view.findViewById(R.id.style_button_cancel);

        // Dismiss comes first, so the dialog is already closing when agree runs.
        mTvButtonOk.setOnClickListener(view1 -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.agree();
            }
        });
        mTvButtonCancel.setOnClickListener(view1 -> {
            dismiss();
        });
        setCanceledOnTouchOutside(false);
        setContentView(view);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        lp.x = 0;
        lp.y = 0;
        // Width is 271 dp converted to pixels and height wraps the content. x and y of 0 keep the
        // dialog exactly centered.
        lp.width = Util.dp2px(271);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed by returning true; every other key falls through to Dialog.
        if (keyCode == event.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
