/*
 * Scans the inserted text one code point at a time and drops the whole insertion once any code
 * point counts as an emoji.
 */
package com.sydalix.qoocam.ui.view.customview.textview;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Rejects input holding an emoji (a symbol outside the basic plane, or a pictographic symbol);
 * onUnsupportedEmoji hears of each rejection.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        CharSequence input = source.subSequence(start, end);
        for (int i = 0; i < input.length(); ) {
            // codePointAt reads a surrogate pair as one code point, and charCount then steps over
            // both chars.
            int codePoint = Character.codePointAt(input, i);
            if (isEmoji(codePoint)) {
                onUnsupportedEmoji(input);
                // An empty result rejects the entire inserted range, so pasting two letters
                // followed by an emoji inserts nothing; returning null keeps the input unchanged.
                return "";
            }
            i += Character.charCount(codePoint);
        }
        return null;
    }

    private static boolean isEmoji(int codePoint) {
        return Character.isSupplementaryCodePoint(codePoint)
                || Character.getType(codePoint) == Character.OTHER_SYMBOL
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }

    public void onUnsupportedEmoji(CharSequence source) {
    }
}
