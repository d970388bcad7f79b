/*
 * A rounded, translucent panel that shows a download count with a bolded part and a speed text,
 * and forwards taps on its cancel area to a listener. The constructor inflates the layout into
 * itself, sets the background and wires the click handler. Callers then push text in through
 * updateDownloadSize and updateSpeed.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydalix.common.util.LogU
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.WidgetDownloadProgressBinding
import com.sydalix.util.DisplayHelper

class DownloadProgressWidget : ConstraintLayout {

    private var mViewBinding: WidgetDownloadProgressBinding

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mViewBinding = WidgetDownloadProgressBinding
            .inflate(LayoutInflater.from(context), this, true)
        // The 8 dp corner radius is converted to pixels for the current display.
        mViewBinding.root.background = with(DrawableCreator.Builder()) {
            setSolidColor(resources.getColor(R.color.white_15))
            setCornersRadius(DisplayHelper.dp2px(8f))
            build()
        }
        setListener()
    }

    fun setListener() {
        // Taps made before a listener is set do nothing, because of the safe call.
        mViewBinding.rlCancel.setOnClickListener {
            mCancelDownloadListener?.cancelDownload()
        }
    }

    fun updateDownloadSize(progressTitleTemplate: String, alreadyCount: Int, totalSize: Int) {
        LogU.d("dev", "updateDownloadSize:   already  $alreadyCount  totalSize  $totalSize ")
        // The template receives two string arguments, and the first is alreadyCount + 1. For
        // example, with "Downloading (%s/%s)", 2 items done and 5 in total, the text is
        // "Downloading (3/5)".
        val srcString = String.format(progressTitleTemplate, (alreadyCount + 1).toString(), totalSize.toString())
        val style = SpannableStringBuilder(srcString)
        // The bold part runs from the first "(" up to, but not including, the first ")", so "(3/5"
        // is bold in that example. If either bracket is missing, or ")" comes before "(",
        // substring throws.
        val styleSubStr = srcString.substring(srcString.indexOf("("), srcString.indexOf(")"))
        // 加粗
        style.setSpan(
            StyleSpan(Typeface.BOLD),
            srcString.indexOf(styleSubStr),
            srcString.indexOf(styleSubStr) + styleSubStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        mViewBinding.tvDownloadCount.text = style
    }

    fun updateSpeed(speed: String) {
        mViewBinding.tvSpeed.text = speed
    }

    /**
     * Interface definition for a callback to be invoked when a cancelDownload happened.
     */
    interface CancelDownloadListener {
        /**
         * Called specifically cancelDownload.
         */
        fun cancelDownload()
    }

    private var mCancelDownloadListener: CancelDownloadListener? = null

    fun setCancelDownloadListener(cancelDownloadListener: CancelDownloadListener) {
        mCancelDownloadListener = cancelDownloadListener
    }
}
