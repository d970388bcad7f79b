/*
 * Binds a sectioned media list. Header rows show a group time and an optional select-all icon.
 * Media rows fill a square MediaWidget of itemSize pixels and pass zoom taps to
 * onZoomClickListener. When DiffMediaSectionCallback tags a row with the PROGRESS payload,
 * convertPayloads only updates the download progress on the existing MediaWidget.
 */
package com.sydalix.qoocam.ui.album.widget.mediaList

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.data.MediaSectionData
import com.sydalix.qoocam.ui.album.widget.MediaWidget

class MediaListAdapter(
    headLayoutId: Int,
    itemLayout: Int,
    data: ArrayList<MediaSectionData>
) :
    BaseSectionQuickAdapter<MediaSectionData, BaseViewHolder>(itemLayout, headLayoutId, data) {



    /**
     * 图标大小
     */
    var itemSize = 100f

    var hideGroupSelectIcon: Boolean = false

    /**
     * 点击进入放大详情预览
     */
    var onZoomClickListener: ((MediaData) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: MediaSectionData?) {

        LogU.d("dev", "convert ${item?.t?.isEdit}")
        val mediaWidget = helper.getView<MediaWidget>(R.id.media_widget)
        // The thumbnail is reset before setData because view holders are reused and may still show
        // the previous media's image.
        mediaWidget.resetThumbnail()
        mediaWidget.setData(item?.t)
        val layoutParams = mediaWidget.layoutParams

        // Width and height both come from itemSize, truncated to an integer, so 100.7 gives a 100
        // by 100 square.
        layoutParams.width = itemSize.toInt()
        layoutParams.height = itemSize.toInt()
        mediaWidget.layoutParams = layoutParams

        mediaWidget.setOnZoomClickListener { data ->
            onZoomClickListener?.invoke(data)
        }
    }

    override fun convertHead(helper: BaseViewHolder, item: MediaSectionData?) {
        // The select icon appears only in edit mode while hideGroupSelectIcon is false. A null
        // item leaves it hidden and unchecked.
        val showSelect = item != null && (item.isEdit && !hideGroupSelectIcon)

        helper.setText(R.id.tv_group_time, item?.header)
            .setVisible(R.id.iv_select, showSelect)
            .setChecked(R.id.iv_select, item != null && item.isAllSelect)
            .addOnClickListener(R.id.iv_select)

        helper.getView<AppCompatImageView>(R.id.iv_select).setSelected(
            item != null && item.isAllSelect
        )

    }

    override fun convertPayloads(helper: BaseViewHolder, item: MediaSectionData?, payloads: MutableList<Any>) {
        for (payload in payloads) {
            // Payloads other than PROGRESS are ignored here.
            if (DiffMediaSectionCallback.PROGRESS == payload) {
                helper.getView<MediaWidget>(R.id.media_widget).updateDownloadProgress(item?.t)
            }
        }
    }
}
