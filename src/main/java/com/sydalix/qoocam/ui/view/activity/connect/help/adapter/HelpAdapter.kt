/*
 * Binds a list of ConnectHelp entries to rows inflated from item_connect_help. It creates one
 * HelpViewHolder per row and hands each item, which may be null, to that holder's refreshData.
 */
package com.sydalix.qoocam.ui.view.activity.connect.help.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.connect.help.ConnectHelp

class HelpAdapter(dataList: List<ConnectHelp>) :
    BaseQuickAdapter<ConnectHelp?, HelpViewHolder>(dataList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): HelpViewHolder {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself.
        return HelpViewHolder(
            LayoutInflater.from(parent?.context)?.inflate(R.layout.item_connect_help, parent, false))
    }

    override fun convert(holder: HelpViewHolder, item: ConnectHelp?) {
        holder.refreshData(item)
    }
}
