/*
 * Base for centered dialogs with a title, OK and Cancel buttons, and a middle area that each
 * subclass supplies. The constructor builds the whole view at once: it inflates the shared layout,
 * wires both buttons, then inflates the subclass layout into a ViewStub and lets initHandleView
 * choose the view exposed through handleView. onCreate later sizes the window to three quarters of
 * the screen width. Callers set texts, colors, visibility and the two click listeners before
 * showing.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sydalix.qoocam.R;

/**
 * 通用对话框，带确定和取消控件
 */
public abstract class BaseCenterRoundDialog<T extends View> extends Dialog {
    private TextView tvTitle;

    private Button btOk;

    private Button btCancel;

    private View dividingLine;

    protected View contentView;

    protected T handleView;

    private View.OnClickListener mOkClickListener;

    private View.OnClickListener mCancelClickListener;

    public BaseCenterRoundDialog(Context context) {
        this(context,R.style.Dialog);
    }

    public BaseCenterRoundDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // initView runs inside the constructor, so getCenterLayoutResource and initHandleView are
        // called before the subclass's own field initializers have run; overrides must not depend
        // on those fields.
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_base_center_round, null);
        setContentView(contentView);
        tvTitle = contentView.findViewById(R.id.tv_title);
        btOk = contentView.findViewById(R.id.bt_ok);
        btCancel = contentView.findViewById(R.id.bt_cancel);
        dividingLine = contentView.findViewById(R.id.dividing_line);
        // Both buttons dismiss before calling their listener, so anything the listener does
        // happens after the dialog has closed. With no listener, a click only dismisses.
        btCancel.setOnClickListener(v -> {
            dismiss();
            if (mCancelClickListener != null){
                mCancelClickListener.onClick(v);
            }
        });

        btOk.setOnClickListener(v -> {
            dismiss();
            if (mOkClickListener != null){
                mOkClickListener.onClick(v);
            }
        });

        ViewStub viewStub = contentView.findViewById(R.id.view_stub);
        viewStub.setLayoutResource(getCenterLayoutResource());
        View view = viewStub.inflate();
        if (view != null) {
            handleView = initHandleView(view);
        }
    }

    protected abstract int getCenterLayoutResource();

    /**
     * The default returns null, leaving handleView null unless a subclass overrides this.
     */
    protected T initHandleView(View centerView) {
        return null;
    }

    public View getContentView() {
        return contentView;
    }

    public void setBtOkTextColor(int color) {
        btOk.setTextColor(color);
    }

    public void setBtCancelTextColor(int color) {
        btCancel.setTextColor(color);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);

        window.setGravity(Gravity.CENTER);

        // The width is three quarters of the screen width, e.g. 1080 px gives 810 px, and the
        // height follows the content.
        window.setLayout((int) (dm.widthPixels * 3f / 4), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        mOkClickListener = listener;
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setOkMsg(CharSequence okMsg) {
        btOk.setText(okMsg);
    }

    public void setCancelMsg(CharSequence okMsg) {
        btCancel.setText(okMsg);
    }

    /**
     * The divider is hidden along with Cancel, leaving OK on its own.
     */
    public void setShowCancel(boolean flag){
        if (flag){
            btCancel.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.VISIBLE);
        }else {
            btCancel.setVisibility(View.GONE);
            dividingLine.setVisibility(View.GONE);
        }

    }

    public void setShowTitle(boolean flag){
        if (flag){
            tvTitle.setVisibility(View.VISIBLE);
        }else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    public T handleView(){
        return handleView;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 2.5 dp at density 3 gives
     * 7.5 + 0.5 = 8. Returns 0 without a context.
     */
    protected int dip2px(float dpValue) {
        if (getContext() != null) {
            final float scale = getContext().getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } else {
            return 0;
        }
    }
}
