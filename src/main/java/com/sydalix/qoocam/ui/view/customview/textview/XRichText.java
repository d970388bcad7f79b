/*
 * Parses the HTML into spans, then replaces each link span with a clickable span at the same range
 * and flags that asks the callback first. The callback is read at tap time, so callback and text
 * may be called in either order; both return the view for chaining.
 */
package com.sydalix.qoocam.ui.view.customview.textview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView showing simple HTML (line breaks, links). A tapped link goes to the HttpCallback;
 * when it returns false (or there is none) the link opens as usual.
 */
public class XRichText extends AppCompatTextView {

    public interface HttpCallback {
        boolean onUrl(String url);
    }

    private HttpCallback mCallback;

    public XRichText(Context context) {
        super(context);
    }

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XRichText callback(HttpCallback callback) {
        mCallback = callback;
        return this;
    }

    public XRichText text(String html) {
        // A null html is shown as empty text.
        Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            // The link span is removed so the tap reaches only the replacement, which keeps the
            // link's address in url.
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (mCallback == null || !mCallback.onUrl(url)) {
                        // Falls back to a plain link span's own click behaviour.
                        new URLSpan(url).onClick(widget);
                    }
                }
            }, start, end, flags);
        }
        setText(builder);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
}
