/*
 * Static helpers that build and show Toasts with custom layouts. They cover a full-width toast at
 * the top from a string resource, a centered toast, a centered toast shown only in debug builds,
 * and a toast placed under a given view of an Activity. showUnSameToast instead reuses one Toast
 * and one TextView kept in static fields, built on first use from the application Context, and
 * rewrites the text only when the message differs from the last one. The helpers call show()
 * themselves; makeText and showCenterToast return the Toast already shown.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.sydalix.qoocam.R;

public class NewToast {
    static ImageView defaultImageView;
    public static TextView mTextView = null;
    public static Toast mToast = null;
    /**
     * Holds the text of the last showUnSameToast call, which is compared against the next message.
     */
    private static String mLastToastText;

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * XOffSet and YOffSet are pixel offsets from the top edge. FILL_HORIZONTAL stretches the toast
     * across the screen width.
     */
    public static Toast makeText(Context c, int msgID, int length, int XOffSet, int YOffSet) {
        Toast result = new Toast(c);
        LayoutInflater inflate = (LayoutInflater)
                c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflate.inflate(R.layout.default_toast_layout, null, false);
        TextView tv = (TextView) v.findViewById(R.id.toastMessage);
        tv.setText(msgID);

        defaultImageView = (ImageView) v.findViewById(R.id.defaultView);

        tv.setTextColor(Color.parseColor("#FFFFFF"));

        result.setView(v);

        result.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, XOffSet, YOffSet);

        result.setDuration(length);
        result.show();

        return result;
    }

    /**
     * 显示屏幕正中toast
     */
    public static Toast showCenterToast(Context mContext, String msg) {
        // This local toast shadows the static field, so the shared toast used by showUnSameToast
        // is left untouched.
        Toast mToast = new Toast(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView) inflater.inflate(R.layout.layout_toast, null, false);
        tv.setText(msg);
        mToast.setView(tv);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
        return mToast;
    }

    /**
     * 防止快速点击页面丢toast的问题，连续弹toast问题
     */
    public static void showUnSameToast(Context mContext, String msg) {
        // Only the first call builds the shared toast, with the application Context of the one
        // passed then. That application Context stays in a static field afterwards.
        if (mToast == null) {
            Context appContext = mContext.getApplicationContext();
            mToast = new Toast(appContext);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTextView = (TextView) inflater.inflate(R.layout.layout_toast, null, false);
            mTextView.setText(msg);
            mToast.setView(mTextView);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        // msg must not be null, because equals is called on it. When the text matches the last
        // message, the existing view is shown again unchanged.
        if (!msg.equals(mLastToastText)) {
            mTextView.setText(msg);
            mToast.setView(mTextView);
        }

        // Reusing one Toast instance means rapid calls do not each create a new toast object.
        mToast.show();
        mLastToastText = msg;

    }

    public static void debugShowCenterToast(Context mContext, String msg) {
        // AppUtils.isAppDebug checks the app's debuggable flag, so release builds show nothing.
        if (AppUtils.isAppDebug()) {
            showCenterToast(mContext, msg);
        }
    }

    public static void showTopToastBelowView(Context mContext, String msg, int belowViewID) {
        // A Context that is not an Activity shows nothing, because the anchor view can only be
        // looked up in an Activity. belowViewID must exist in the current layout, or findViewById
        // returns null.
        if (mContext instanceof Activity) {
            View mViewToBelow = ((Activity) mContext).findViewById(belowViewID);
            int[] location = new int[2];
            mViewToBelow.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            // This local toast is separate from the shared static one. For example, a view whose
            // top is at 120 px with a height of 48 px places the toast 168 px from the top.
            Toast mToast = new Toast(mContext);
            TextView toastTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_toast_5_0, null);
            toastTv.setText(msg);
            mToast.setView(toastTv);
            // Offset is the view's top in the window plus its height, so the toast sits just under
            // the view.
            mToast.setGravity(Gravity.TOP, 0, location[1] + mViewToBelow.getHeight());
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();

        }
    }
}
