/*
 * Shows tutorial video names in rows of the given layout and tints every case-insensitive match of
 * a search keyword inside each name. The caller sets the keyword through updateKeyword, which
 * stores it and rebinds all rows. convert then builds a colored SpannableString through
 * highlightKeyword whenever the keyword is non-empty.
 */
package com.sydalix.qoocam.ui.view.home.search

import android.graphics.Color
import android.text.SpannableString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo

class SearchTutorialAdapter(val layoutId: Int, data: ArrayList<TutorialVideo>) : BaseQuickAdapter<TutorialVideo, BaseViewHolder>(layoutId, data) {

    // Own JVM getter name so it does not clash with BaseQuickAdapter.getData()
    @get:JvmName("getData_2")
    var data: ArrayList<TutorialVideo> = data
    /**
     * Empty means no highlighting, so names are shown as plain text.
     */
    var searchKeyword = ""

    override fun convert(helper: BaseViewHolder, item: TutorialVideo?) {
        item?.let {
            if (searchKeyword.isNotEmpty()) {
                val titleRed = highlightKeyword(item.name ?: "", searchKeyword)
                helper.setText(R.id.tv_name, titleRed)
            } else {
                helper.setText(R.id.tv_name, item.name)
            }
        }
    }

    fun updateKeyword(keyword: String) {
        searchKeyword = keyword
        // Visible rows would otherwise keep the spans of the old keyword.
        notifyDataSetChanged()
    }

    private fun highlightKeyword(text: String, keyword: String): SpannableString {
        val spannableString = SpannableString(text)
        if (keyword.isEmpty()) return spannableString

        try {
            // quote makes regex characters match literally, so "a+b" matches only that text, in
            // any letter case.
            val pattern = java.util.regex.Pattern.compile(
                    java.util.regex.Pattern.quote(keyword),
                    java.util.regex.Pattern.CASE_INSENSITIVE
            )
            val matcher = pattern.matcher(text)

            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                spannableString.setSpan(
                        android.text.style.ForegroundColorSpan(Color.parseColor("#1DD6B7")),
                        start,
                        end,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
            // The spans set before the failure are kept, and the partly tinted text is still
            // returned.
            e.printStackTrace()
        }

        return spannableString
    }

}
