/*
 * Builds a centered modal dialog whose layout and visible parts depend on a style code fixed at
 * construction. The constructor inflates one of three layouts, finds the title, content, two
 * buttons and dividers by shared ids, hides parts per style, then sizes the window and wires the
 * buttons. Both buttons report through one optional callback and then dismiss, and the setters
 * change text and colors afterwards. Neither the back key nor outside touches close it, and show
 * does nothing once the hosting activity is finishing.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class StyleDialog extends Dialog {

    public static final int REMINDER_STYLE = 101; // 根据Msg显示一个按钮
    public static final int WARNING_STYLE = 102;
    public static final int UP_DOWN_STYLE = 104; // 按钮上下布局
    public static final int MESSAGE_STYLE = 105; // 只显示Message,Title 和 按钮都不现实
    public static final int REMINDER_PANORAMIC_STYLE = 106;
    /**
     * This code and any other value not matched below, such as REMINDER_PANORAMIC_STYLE, gets the
     * style_dialog layout with nothing hidden except a title turned off by showTitle.
     */
    public static final int DEFAULT_STYLE = 100;
    public static final int WARNING_REMINDER_STYLE = 103;

    private Context mContext;
    private int mDialogHeight = 200;
    /**
     * Width in dp, converted with Util.dp2px when the window is sized.
     */
    private int mDialogWidth = 271;
    /**
     * When true, the window type is switched to TYPE_TOAST before it is shown.
     */
    private boolean mSystemDialog;
    private TextView mTitleText;
    private TextView mOKBtn;
    private TextView mCancelBtn;
    private TextView mTvContent;
    /**
     * May stay null, in which case both buttons only dismiss.
     */
    private DialogCallBack mCallBack = null;
    private int mDialogStyle;
    private ImageView mImgDivline = null;
    private View mTwoButtonLayout = null;
    private View mLineCenter = null;

    /**
     * The whole view is built here, so the style and the title flag cannot change after
     * construction.
     */
    public StyleDialog(Context context, boolean isSystemDialog, int dialogStyle,
                       boolean showTitle) {
        super(context, R.style.Dialog);
        mDialogStyle = dialogStyle;
        mSystemDialog = isSystemDialog;
        mContext = context;
        setDialogContentView(showTitle);
    }

    public StyleDialog(Context context, boolean showTitle) {
        this(context, false, DEFAULT_STYLE, showTitle);
    }

    private void setDialogContentView(boolean showTitle) {
        View view;
        // Only UP_DOWN_STYLE and WARNING_REMINDER_STYLE get their own layouts; every other code
        // falls to style_dialog.
        switch (mDialogStyle) {
            case UP_DOWN_STYLE:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.style_up_down_dialog, null);
                break;
            case WARNING_REMINDER_STYLE:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.warning_style_dialog, null);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.style_dialog, null);
                break;
        }

        // The same ids are looked up whatever layout was inflated, and the setters below without
        // null checks rely on each of these views being found.
        mTitleText = (TextView) view.findViewById(R.id.style_dialog_title);
        mOKBtn = (TextView) view.findViewById(R.id.style_button_ok);
        mCancelBtn = (TextView) view.findViewById(R.id.style_button_cancel);
        mTvContent = (TextView) view.findViewById(R.id.style_dialog_content);
        mImgDivline = (ImageView) view.findViewById(R.id.dividing_line);
        mLineCenter = view.findViewById(R.id.line_center);
        mTwoButtonLayout = view.findViewById(R.id.tow_dialog_button);
        // MESSAGE_STYLE hides the title again below, so for that style showTitle has no effect.
        if (!showTitle) {
            mTitleText.setVisibility(View.GONE);
        }
        switch (mDialogStyle) {
            // Leaves a single OK button by hiding cancel and the divider between the two buttons.
            case REMINDER_STYLE:
                mCancelBtn.setVisibility(View.GONE);
                mImgDivline.setVisibility(View.GONE);
                break;
            case WARNING_STYLE:
                mTwoButtonLayout.setVisibility(View.GONE);
                mLineCenter.setVisibility(View.GONE);
                break;
            case WARNING_REMINDER_STYLE:
                mCancelBtn.setVisibility(View.GONE);
                mImgDivline.setVisibility(View.GONE);
                mTvContent.setGravity(Gravity.START);
                // Left-aligned warning text keeps 10dp on each side instead of the centered
                // default.
                mTvContent.setPadding(Util.dp2px(10), 0, Util.dp2px(10), 0);
                break;
            case MESSAGE_STYLE:
                mTitleText.setVisibility(View.GONE);
                mTwoButtonLayout.setVisibility(View.GONE);
                mLineCenter.setVisibility(View.GONE);
                // With title and buttons gone, 30dp above and 40dp below give the lone message its
                // spacing.
                mTvContent.setPadding(0, Util.dp2px(30), 0, Util.dp2px(40));
                break;
            default:
                break;
        }
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        // A transparent background and zero dim mean only the message shows, with the screen
        // behind it left undarkened.
        if (mDialogStyle == MESSAGE_STYLE) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setDimAmount(0.0f);
        }
        if (mSystemDialog) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        // Together with the back key being consumed, this leaves the buttons or code as the only
        // ways to close the dialog.
        setCanceledOnTouchOutside(false);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = Util.dp2px(mDialogWidth); // 宽度
        // Width is fixed at 271dp while height follows the content, so longer messages make a
        // taller dialog.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1.0f; // 透明度
        // The edited attributes take effect only once written back here.
        getWindow().setAttributes(lp);
        // Called last because the listeners attach to buttons found above.
        setListener();
    }

    /**
     * Overrides the gravity set during construction, for example the START gravity of
     * WARNING_REMINDER_STYLE.
     */
    public void setTextGravity(int gravity) {
        if (mTvContent != null)
            mTvContent.setGravity(gravity);
    }

    public void setContentLeftDirection() {
        if (mTvContent != null)
            mTvContent.setGravity(Gravity.LEFT);
    }

    private void setListener() {
        // The callback runs before dismiss, and the callback is read at click time, so setCallBack
        // may be called any time before the click.
        mOKBtn.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onClickOk();
            }
            dismiss();
        });

        mCancelBtn.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onClickCancel();
            }
            dismiss();
        });
    }

    public StyleDialog(Context context, int dialogStyle, boolean showTitle) {
        this(context, false, dialogStyle, showTitle);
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

    /**
     * Passing null turns the buttons back into plain dismiss buttons.
     */
    public void setCallBack(DialogCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setAlertTitle(String t) {
        if (mTitleText != null)
            mTitleText.setText(t);
    }

    public void setMsg(String msg) {
        if (mTvContent != null)
            mTvContent.setText(msg);
    }

    public void setMsg(CharSequence msg) {
        if (mTvContent != null)
            mTvContent.setText(msg);
    }

    /**
     * Lets the content scroll when its text is longer than the view's height.
     */
    public void setMoveScroll() {
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void show() {
        // The context given to the constructor must be an Activity because of this cast.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Unlike setMsg, these setters have no null check and need their view to exist in the inflated
     * layout.
     */
    public void setOkMsg(String Msg) {
        mOKBtn.setText(Msg);
    }

    public void setCancelMsg(String msg) {
        mCancelBtn.setText(msg);
    }

    public void setCancelTextColor(int color) {
        mCancelBtn.setTextColor(color);
    }

    public void setOkTextColor(int color) {
        mOKBtn.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setContentTextColor(int color) {
        mTvContent.setTextColor(color);
    }

    public interface DialogCancelClick {
        void onCancelClick();
    }

    public interface DialogCallBack {
        void onClickOk();

        void onClickCancel();
    }

    /**
     * Lets callers implement only onClickOk; a cancel click still dismisses but reports nothing.
     */
    public static abstract class DialogOkCallBack implements DialogCallBack {
        @Override
        public void onClickCancel() {
            // Do nothing
        }
    }
}
