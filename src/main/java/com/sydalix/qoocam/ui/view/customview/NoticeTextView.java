/*
 * A notice banner with a message text, an underlined link button and a close button, set up from
 * XML attributes in initialize and restyled per mode by setViewType. Tapping the close button, or
 * the link when a link listener exists, reports the current message through CancelCallback. The
 * view itself does not change visibility; that is left to the callback. Only the constructors
 * taking an AttributeSet run initialize. setTitleText and setLinkText tolerate the null children
 * that the one-argument constructor leaves, but setViewType needs them set.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

/**
 * notice text view
 */
public class NoticeTextView extends RelativeLayout implements View.OnClickListener{
    /**
     * Mode values for setViewType; any other value leaves the view unchanged, since the switch has
     * no default.
     */
    public static final int SUCCESS_MODE = 100;
    public static final int ERROR_MODE = 101;
    public static final int ERROR_LINK_MODE = 102;
    public static final int MESSAGE_MODE = 103;
    public static final int WARNING_MODE = 104;
    public static final int MESSAGE_MANUAL_MODE = 105;
    private RelativeLayout mLayout = null;
    private TextView  text = null;
    private Button linkText = null;
    private ImageButton BtnDelete = null;
    private linkListener mLinkListener = null;
    private CancelCallback mCancelCallback = null;
    /**
     * Read from the type_warning attribute; it only chooses the default colors and the link color.
     */
    Boolean isWarning = false;
    public NoticeTextView(Context context) {
        super(context);
    }

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public NoticeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * desc receives the message text shown when the banner was dismissed.
     */
    public interface CancelCallback {
        void cancel(String desc);
    }

    public interface linkListener {
        void onClick(View v);


    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.mCancelCallback = cancelCallback;
    }

    public void setLinkListener(linkListener linkListener) {
        this.mLinkListener = linkListener;
        LogU.i("setLinkListener " + mLinkListener);
    }

    public void setTitleText(String  TitleText) {
        if (text!=null) {
            text.setText(TitleText);
        }
    }

    public void setLinkText(String  LinkText) {
        if (linkText!=null){
            linkText.setText(LinkText);
        }
    }

    /**
     * Every mode sets a white background and black_38 message text. SUCCESS and MESSAGE hide both
     * buttons, and ERROR and WARNING show the close button with btn_close. ERROR_LINK shows only
     * the link, and MESSAGE_MANUAL shows the close button without resetting its image. WARNING
     * leaves the link color as it was.
     */
    public void setViewType( int  ViewType) {
        switch (ViewType){
            case SUCCESS_MODE :
            case MESSAGE_MODE :
                mLayout.setBackgroundColor(Util.getColorById(R.color.white));
                BtnDelete.setVisibility(GONE);
                linkText.setVisibility(GONE);
                linkText.setTextColor(Util.getColorById(R.color.black_38));
                text.setTextColor(Util.getColorById(R.color.black_38));
                break;
            case ERROR_MODE :
                mLayout.setBackgroundColor(Util.getColorById(R.color.white));
                linkText.setVisibility(GONE);
                BtnDelete.setVisibility(VISIBLE);
                BtnDelete.setImageResource(R.drawable.btn_close);
                linkText.setTextColor(Util.getColorById(R.color.black_38));
                text.setTextColor(Util.getColorById(R.color.black_38));
                break;
            case ERROR_LINK_MODE :
                mLayout.setBackgroundColor(Util.getColorById(R.color.white));
                BtnDelete.setVisibility(GONE);
                linkText.setVisibility(VISIBLE);
                linkText.setTextColor(Util.getColorById(R.color.black_38));
                text.setTextColor(Util.getColorById(R.color.black_38));
                break;
            case WARNING_MODE :
                mLayout.setBackgroundColor(Util.getColorById(R.color.white));
                linkText.setVisibility(GONE);
                BtnDelete.setVisibility(VISIBLE);
                BtnDelete.setImageResource(R.drawable.btn_close);
                text.setTextColor(Util.getColorById(R.color.black_38));
                break;
            case MESSAGE_MANUAL_MODE:
                mLayout.setBackgroundColor(Util.getColorById(R.color.white));
                BtnDelete.setVisibility(VISIBLE);
                linkText.setVisibility(GONE);
                linkText.setTextColor(Util.getColorById(R.color.black_38));
                text.setTextColor(Util.getColorById(R.color.black_38));
                break;
        }
    }
    /**
     * Registered for both buttons in initialize. A link tap calls the link listener before
     * notifying the callback. Without a link listener, nothing is reported.
     */
    @Override
    public void onClick(View v) {
        LogU.i("onClick " + v.getId());
        LogU.i("onClick " + v.getId());
        if (v.getId() == R.id.btn_delete_notice) {
            LogU.i("btn_delete_notice");
            goneSelf();
            return;
        }
        if (v.getId() == R.id.tx_link) {
            LogU.i("tx_link " + mLinkListener);
            if (mLinkListener != null) {
                mLinkListener.onClick(v);
                goneSelf();
            }else {
                LogU.i("null");
            }
        }
    }

   /**
    * Only notifies the callback, if set, with the current message text.
    */
   private void goneSelf() {
       LogU.i("goneSelf");
       if (mCancelCallback != null) {
            mCancelCallback.cancel(text.getText().toString());
        }
    }

    //init notice view
    private void initialize(Context context, AttributeSet attrs) {
        // With this view as root, inflate attaches the layout and returns this view, so the
        // lookups search the inflated children.
        View mView= inflate(context, R.layout.notice, this);
        mLayout = (RelativeLayout) mView.findViewById(R.id.layout_notice);
        BtnDelete = (ImageButton) mView.findViewById(R.id.btn_delete_notice);
        text = (TextView) mView.findViewById(R.id.tx_notice);
        linkText = (Button) mView.findViewById(R.id.tx_link);
        // setFlags replaces the paint's whole flag set with the underline flag.
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NoticeTextView);

        int  defaultBgColor;
        int  defaultTextColor;

        // A clickable view consumes taps on the banner, so they do not reach views behind it.
        setClickable(true);

        // Explicit bgColor and textColor attributes override the defaults picked here.
        isWarning = a.getBoolean(R.styleable.NoticeTextView_type_warning, false);
        if (isWarning) {
            defaultBgColor = getResources().getColor(R.color.bg_read);
            defaultTextColor = getResources().getColor(R.color.white);
        }else {
            defaultBgColor = getResources().getColor(R.color.white_50);
            defaultTextColor = getResources().getColor(R.color.black);
        }
        int color = a.getColor(R.styleable.NoticeTextView_bgColor, defaultBgColor);
        int textColor = a.getColor(R.styleable.NoticeTextView_textColor, defaultTextColor);

        // A missing notice_text or link_text attribute falls back to common_button_download.
        int textContent = a.getResourceId(R.styleable.NoticeTextView_notice_text, R.string.common_button_download);
        int linkContent = a.getResourceId(R.styleable.NoticeTextView_link_text, R.string.common_button_download);
        Boolean deleteShow = a.getBoolean(R.styleable.NoticeTextView_delete_show, false);
        Boolean linkShow = a.getBoolean(R.styleable.NoticeTextView_link_show, false);

        text.setText(textContent);
        linkText.setText(linkContent);

        if (deleteShow) {
            BtnDelete.setVisibility(VISIBLE);
        } else {
            BtnDelete.setVisibility(GONE);
        }

        if (linkShow) {
            linkText.setVisibility(VISIBLE);
        } else {
            linkText.setVisibility(GONE);
        }

        // The link color follows only the warning flag, not the textColor attribute.
        if (isWarning) {
            linkText.setTextColor(getResources().getColor(R.color.white));
            BtnDelete.setImageResource(R.drawable.btn_close);
        }else {
            linkText.setTextColor(getResources().getColor(R.color.black));
            BtnDelete.setImageResource(R.drawable.btn_close);
        }

        mLayout.setBackgroundColor( color );
        text.setTextColor(textColor);

        BtnDelete.setOnClickListener(this);
        linkText.setOnClickListener(this);

        // The TypedArray is recycled only after every attribute is read.
        a.recycle();
    }

    public boolean isWarning() {
        return isWarning;
    }
}
