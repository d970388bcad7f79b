/*
 * Holds one piece of display text in three languages and picks the one that matches the device
 * language. The factory methods load each variant from the same string resource. They do this
 * through a context whose copied configuration has its locale swapped, and they can format an
 * integer argument into the text. getLocaleDescription chooses among the stored variants at
 * display time.
 */
package com.sydalix.meidacore.transform.timepoint;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The text a template step shows, in Chinese, English and Japanese.
 */
public class Description {
    public String zh;
    public String en;
    public String ja;

    public Description(String zh, String en, String ja) {
        this.zh = zh;
        this.en = en;
        this.ja = ja;
    }

    public static Description createDescriptionByRes(Context context, int resId) {
        return new Description(stringIn(context, Locale.SIMPLIFIED_CHINESE, resId),
                stringIn(context, Locale.ENGLISH, resId), stringIn(context, Locale.JAPANESE, resId));
    }

    /**
     * For strings that take the duration (seconds) as their argument.
     */
    public static Description createDescriptionByRes(Context context, int resId, int duration) {
        // String.format with no locale argument formats with the device's default locale, not the
        // language of the string being filled.
        return new Description(String.format(stringIn(context, Locale.SIMPLIFIED_CHINESE, resId), duration),
                String.format(stringIn(context, Locale.ENGLISH, resId), duration),
                String.format(stringIn(context, Locale.JAPANESE, resId), duration));
    }

    private static String stringIn(Context context, Locale locale, int resId) {
        // Only the copy gets the forced locale, so the caller's context is left as it was and the
        // other qualifiers of the current configuration still apply.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resId);
    }

    /**
     * The text in the language the device is set to: Chinese, Japanese, else English.
     */
    public String getLocaleDescription() {
        String language = Locale.getDefault().getLanguage();
        // Compared by language code only, so any region or script variant of Chinese selects zh,
        // and every language other than Chinese and Japanese falls through to en.
        if (Locale.CHINESE.getLanguage().equals(language)) {
            return zh;
        }
        if (Locale.JAPANESE.getLanguage().equals(language)) {
            return ja;
        }
        return en;
    }

    @Override
    public String toString() {
        return "Description{zh='" + zh + "', en='" + en + "', ja='" + ja + "'}";
    }
}
