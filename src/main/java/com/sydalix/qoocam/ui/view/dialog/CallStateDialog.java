/*
 * Modal notice with a single OK button, titled by default from a string resource and shown 271 dp
 * wide in the center of the screen. Touching outside and pressing Back are both ignored, so OK is
 * the only way the user can close it. OK dismisses the dialog and then calls agree on the callback
 * if one is set.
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

public class CallStateDialog extends Dialog{

    public interface CallStateCallBack{
        public void agree();
    }
    private Context mContext = null;
    private TextView mTvButtonOk = null;
    private TextView mTvTitle = null;
    private CallStateCallBack mCallBack = null;

    public CallStateDialog (Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        setDialogContentView ();
    }

    public void setCallBack(CallStateCallBack callBack) {
        this.mCallBack = callBack;
    }

    private void setDialogContentView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_call_state, null);
        mTvTitle = (TextView) view.findViewById(R.id.mCallDialogTitle);
        mTvButtonOk = (TextView) view.findViewById(R.id.style_button_ok);
        // This is the default text; setTitle can replace it later.
        mTvTitle.setText(Util.getStringById(R.string.camera_msg_p2p_reject_offer));
        mTvButtonOk.setOnClickListener(view1 -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.agree();
            }
        });
        setCanceledOnTouchOutside(false);
        setContentView(view);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        lp.x = 0;
        lp.y = 0;
        // Fixed 271 dp width, converted to pixels by Util.dp2px, with the height following the
        // content.
        lp.width = Util.dp2px(271);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    public void setTitle(String title) {
        if (null != mTvTitle) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back returns true without calling super, so the dialog is not cancelled. Other
        // keys go on to the default handling.
        if (keyCode == event.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
