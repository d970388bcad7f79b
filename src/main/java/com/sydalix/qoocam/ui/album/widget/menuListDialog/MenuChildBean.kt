/*
 * Holds one option's title and describe text; getItemType always returns 0.
 */
package com.sydalix.qoocam.ui.album.widget.menuListDialog

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MenuChildBean(
    var title: String,
    var describe: String
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }
}
