/*
 * Predicate that matches toolbar items whose type is TONING, for use in filtering or searching
 * item lists.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem

internal object IsToningItem : (EditToolbarItem) -> Boolean {
    override fun invoke(item: EditToolbarItem): Boolean =
            item.type == EditToolbarItem.EditControlToolEnum.TONING
}
