/*
 * Binds each MusicData row to a list item, showing its name, duration and size in megabytes, and
 * picking a state icon and title colour from its isUse and isPlay flags. Taps on the use button go
 * out through the adapter's item-child click listener.
 */
package com.sydalix.qoocam.ui.album.widget.musicSelectDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.common.util.TimeUtil
import com.sydalix.qoocam.R

class MusicSelectAdapter(layout: Int, data: ArrayList<MusicData>) :
    BaseQuickAdapter<MusicData, BaseViewHolder>(layout, data) {

    override fun convert(viewHolder: BaseViewHolder, data: MusicData?) {
        if (data == null) return
        val iconState: Int
        val titleColor: Int
        // The two flags give four icons: used and playing, used only, playing only, or neither.
        if (data.isUse && data.isPlay) {
            iconState = R.mipmap.icon_music_select_play_state
        } else if (data.isUse) {
            iconState = R.mipmap.icon_music_select_selected_state
        } else if (data.isPlay) {
            iconState = R.mipmap.icon_music_select_play_unselected_state
        } else {
            iconState = R.mipmap.icon_play_music
        }
        titleColor = if (data.isUse) {
            mContext.getColor(R.color.brand_color)
        } else {
            mContext.getColor(R.color.white)
        }
        viewHolder.setText(R.id.tv_name, data.name)
            .setText(R.id.tv_time, TimeUtil.secondToMinuteOrHours(data.duration))
            .setText(R.id.tv_file_size, String.format("%.1fM", data.fileSize / 1048576f))
            .setBackgroundRes(R.id.iv_play_state, iconState)
            .setText(R.id.btn_selected, R.string.album_edit_music_button_use)
            .setTextColor(R.id.tv_name, titleColor)
        viewHolder.addOnClickListener(R.id.btn_selected)

    }


}
