/*
 * Switches a password field between masked and plain text by swapping its input type variation.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field whose text can be shown or hidden; the cursor stays at the end.
 */
public class PwdEditText extends AppCompatEditText {

    public PwdEditText(Context context) {
        super(context);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showPwd(boolean show) {
        // Both variations keep TYPE_CLASS_TEXT; only the variation bit changes between visible and
        // masked password.
        setInputType(InputType.TYPE_CLASS_TEXT
                | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (getText() != null) {
            // Moves the cursor after the last character each time the input type is switched; when
            // getText returns null the selection is left alone.
            setSelection(getText().length());
        }
    }
}
