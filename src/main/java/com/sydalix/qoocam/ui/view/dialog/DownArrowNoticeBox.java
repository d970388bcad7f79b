/*
 * Step-by-step hint popup with a message, previous and next buttons, and a downward arrow, drawn
 * on a transparent background at full screen width. The content is measured once at construction
 * with no size limits, and showAtLocation relies on that measured size to place the box above the
 * given point. Button clicks go to one listener with EVENT_CLICK_PRE or EVENT_CLICK_NEXT. With no
 * listener set, clicks do nothing.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;

public class DownArrowNoticeBox extends PopupWindow
{
    public interface IOnEventListener{
        void onEvent(View view, int eventID);
    }

    private ImageButton mBtnPrevStep = null;
    private ImageButton mBtnNextStep = null;
    private ImageView mImageArrow = null;
    private TextView mTextMsg = null;
    public  static int EVENT_CLICK_PRE = 0;
    public  static int EVENT_CLICK_NEXT = 1;
    private IOnEventListener mIOnEventListener = null;

    public DownArrowNoticeBox (Context context){
        super(context);
        init(context);
        setListener();
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_down_arrow_notice, null);
        // Measuring here gives measured width and height values before the popup is ever shown,
        // and showAtLocation uses them.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        LogU.i("getMeasuredWidth " +
                view.getMeasuredWidth() + " getMeasuredHeight  " + view.getMeasuredHeight());
        setContentView(view);

        mBtnPrevStep = (ImageButton) view.findViewById(R.id.btn_pre_step);
        mBtnNextStep = (ImageButton) view.findViewById(R.id.btn_next_step);
        mImageArrow = (ImageView) view.findViewById(R.id.img_arrow);
        mTextMsg = (TextView) view.findViewById(R.id.text_msg);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        // A fully transparent background drawable, so only the layout's own graphics show.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void setListener(){
        //点击下一步
        mBtnNextStep.setOnClickListener(view -> {
            if (mIOnEventListener != null){
                mIOnEventListener.onEvent(view, EVENT_CLICK_NEXT);
            }
        });
        //点击上一步
        mBtnPrevStep.setOnClickListener(view -> {
            if (mIOnEventListener != null){
                mIOnEventListener.onEvent(view, EVENT_CLICK_PRE);
            }
        });
    }

    // Shifts the box so it sits just above y, offset by half the free screen width
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LogU.i("showAtLocation x " + x + " y " + y);
        LogU.i("showAtLocation height " + getHeight() + " measure height " +
                getContentView().getMeasuredHeight());
        int viewHeight = getContentView().getMeasuredHeight();
        int viewWidth = getContentView().getMeasuredWidth();
        int screenWidth = getContentView().getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px screen, content 600 wide and x 540 give viewX = 540 - (1080 - 600) /
        // 2 = 300. With y 800 and height 200, viewY is 600, so the bottom edge meets y.
        int viewX = x - ((screenWidth - viewWidth)/2);
        int viewY = y - viewHeight;
        super.showAtLocation(parent, gravity, viewX, viewY);
    }

    public void setNextVisibility(int visibility){
        mBtnNextStep.setVisibility(visibility);
    }

    public void setPreVisibility(int visibility){
        mBtnPrevStep.setVisibility(visibility);
    }

    public void setMsg(String msg){
        mTextMsg.setText(msg);
    }

    /**
     * Replaces any earlier listener; null stops events from being reported.
     */
    public void setEvnetLstener(IOnEventListener l){
        mIOnEventListener = l;
    }
}
