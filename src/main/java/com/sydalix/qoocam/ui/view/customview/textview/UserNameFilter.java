package com.sydalix.qoocam.ui.view.customview.textview;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Lets a user name hold letters of any script, digits, spaces and _ - . only; other input is
 * rejected and onUnsupported hears of it.
 */
public class UserNameFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        CharSequence input = source.subSequence(start, end);
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '_' && c != '-' && c != '.') {
                onUnsupported(input);
                return "";
            }
        }
        return null;
    }

    public void onUnsupported(CharSequence source) {
    }
}
