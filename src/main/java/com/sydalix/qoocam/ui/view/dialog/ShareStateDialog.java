/*
 * Centered status dialog whose icon, title, message and OK-button visibility are fixed at
 * construction from a style constant; the caller can then override the texts through the setters.
 * The constructor stores the style, the two-button flag and the context, builds the view, and then
 * wires the buttons. Both buttons dismiss the dialog first and then notify the optional
 * DialogCallBack. Styles the switch does not name, such as SUCCESS_STYLE, keep the layout's
 * defaults.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class ShareStateDialog extends Dialog {

    public static final int SHARE_SUCCESS_STYLE = 100;
    public static final int SHARE_FAIL_STYLE = 101;
    public static final int SHARE_CANCEL_STYLE = 102;
    public static final int EXPORT_FINISHED_STYLE = 103;
    public static final int DOWNLOAD_FINISHED_STYLE = 104;
    public static final int DOWNLOAD_CANCELLED_STYLE = 105;
    public static final int DOWNLOAD_FAIL_STYLE = 106;
    public static final int SUCCESS_STYLE = 107;
    public static final int FAILED_STYLE = 108;
    public static final int GO_TO_STYLE = 109;
    private int mDialogStyle;
    /**
     * Width in dp, converted with Util.dp2px when the window parameters are set.
     */
    private int mDialogWidth = 271;
    private ImageView mImageDialogIcon = null;
    private TextView mTvDialogTitle = null;
    private TextView mTvDialogContent = null;
    private TextView mBtnOk = null;
    private TextView mBtnCancel = null;
    private View mCenterLine = null;
    private ImageView IvDividingLine = null;
    private boolean mHasTowButton;
    private Context mContext;


    /**
     * The fields are assigned before setDialogContentView because it reads all three; setListener
     * comes after it, since the buttons only exist once the view is inflated.
     */
    public ShareStateDialog(Context context, int DialogStyle, boolean hasTowButton) {
        super(context, R.style.Dialog);
        mHasTowButton = hasTowButton;
        mContext = context;
        mDialogStyle = DialogStyle;
        setDialogContentView();
        setListener();
    }

    public ShareStateDialog(Context context, int DialogStyle) {
        this(context, DialogStyle, false);
    }

    public void setDialogCallback(DialogCallBack dialogCallback) {
        mCallBack = dialogCallback;
    }

    /**
     * Optional; when it is null, button taps still dismiss the dialog.
     */
    private DialogCallBack mCallBack = null;

    public interface DialogCallBack {
        void onClickOk();
        void onClickCancel();
    }

    private void setListener() {
        mBtnOk.setOnClickListener(v -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onClickOk();
            }
        });
        mBtnCancel.setOnClickListener(v -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onClickCancel();
            }
        });
    }

    private void setDialogContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_state, null);

        mImageDialogIcon = (ImageView) view.findViewById(R.id.warning_icon);
        mTvDialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        mTvDialogContent = (TextView) view.findViewById(R.id.dialog_content);
        mBtnOk = (TextView) view.findViewById(R.id.style_button_ok);
        mBtnCancel = view.findViewById(R.id.style_button_cancel);
        IvDividingLine = view.findViewById(R.id.dividing_line);
        mCenterLine = view.findViewById(R.id.line_center);

        // The cancel button and divider are made visible only when two buttons are requested;
        // otherwise they keep the layout's visibility.
        if (mHasTowButton){
            mBtnCancel.setVisibility(View.VISIBLE);
            IvDividingLine.setVisibility(View.VISIBLE);
        }

        switch (mDialogStyle){
            // A share success shows only the icon and title: the message, OK button and center
            // line are hidden.
            case SHARE_SUCCESS_STYLE:
                mTvDialogContent.setVisibility(View.GONE);
                mBtnOk.setVisibility(View.GONE);
                mCenterLine.setVisibility(View.GONE);
                break;
            case DOWNLOAD_FINISHED_STYLE:
                mTvDialogTitle.setText(R.string.common_label_completed);
                mBtnOk.setVisibility(View.GONE);
                mCenterLine.setVisibility(View.GONE);
                break;
            case SHARE_FAIL_STYLE:
                mImageDialogIcon.setImageResource(R.drawable.icon_failed);

                mTvDialogTitle.setText(Util.getStringById(R.string.album_export_popup_header_shared_failed));
                break;
            case DOWNLOAD_FAIL_STYLE:
                mImageDialogIcon.setImageResource(R.drawable.icon_failed);
                // Clears the message text but leaves its view visible, unlike
                // DOWNLOAD_CANCELLED_STYLE, which hides it.
                mTvDialogContent.setText(null);
                mBtnOk.setVisibility(View.GONE);
                mCenterLine.setVisibility(View.GONE);
                break;
            case DOWNLOAD_CANCELLED_STYLE:
                mImageDialogIcon.setImageResource(R.drawable.icon_failed);
                mTvDialogTitle.setText(Util.getStringById(R.string.album_main_popup_msg_cancelled));
                mTvDialogContent.setVisibility(View.GONE);
                mBtnOk.setVisibility(View.GONE);
                mCenterLine.setVisibility(View.GONE);
                break;
            // These styles only swap the icon; the title and message come from the layout or from
            // later setter calls.
            case SHARE_CANCEL_STYLE:
            case FAILED_STYLE:
                mImageDialogIcon.setImageResource(R.drawable.icon_failed);
                break;
            case EXPORT_FINISHED_STYLE:
                mTvDialogTitle.setText(R.string.common_label_completed);
                mTvDialogContent.setText(R.string.album_export_popup_msg_exported);
                mBtnOk.setVisibility(View.GONE);
                mCenterLine.setVisibility(View.GONE);
                break;
            case GO_TO_STYLE:
                mBtnOk.setTextColor(getContext().getColor(R.color.xeme_green_light));
                break;
        }

        // Touching outside never closes the dialog; only the buttons or the back key do.
        setContentView(view);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        params.x = 0;
        params.y = 0;
        params.width = Util.dp2px(mDialogWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1f;
    }

    /**
     * Shows the message only when it is non-empty: null or "" hides it, and non-empty text makes
     * visible a message that a style had hidden.
     */
    public void setDialogMsg(String content) {
        mTvDialogContent.setText(content);
        mTvDialogContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setDialogTitle(String Title) {
        mTvDialogTitle.setText(Title);
    }

    public void setBtnOkText(String Title) {
        mBtnOk.setText(Title);
    }

    /**
     * Takes a color int rather than a resource id; GO_TO_STYLE has already set a resource color at
     * construction, which this call replaces.
     */
    public void setBtnOKTextColor(int color) {
        mBtnOk.setTextColor(color);
    }

    public void setBtnCancelText(String Title) {
        if (mBtnCancel != null){
            mBtnCancel.setText(Title);
        }

    }

}
