package com.sydalix.qoocam.ui.view.customview.textview;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdSpecialCharFilter implements InputFilter {
    Pattern pattern = Pattern.compile("(?:[\\w]|[!#$%&'()*+,-./:;<=>?@^_`{|}~\"\\/\\[\\]\\\\])+");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source means a deletion; returning "" then replaces the deleted range with
        // nothing, so deleting still works.
        if (!TextUtils.isEmpty(source)) {
            Matcher matcher = pattern.matcher(source);
            // matches() keeps the source only when every character in it is allowed; one other
            // character rejects the whole source.
            if (!matcher.matches()) {
                // Hook for subclasses to react to rejected input; the default does nothing.
                onUnsupportedChar(source);
                return "";
            }

            return source;
        }

        return "";
    }

    public void onUnsupportedChar(CharSequence source){}
}
