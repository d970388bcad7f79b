/*
 * Describes one menu row whose type picks its layout, with optional child options and a selected
 * child index.
 */
package com.sydalix.qoocam.ui.album.widget.menuListDialog

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MenuListBean(
    var id: MenuID,
    var type: Int = 0,
    var title: String?,
    var childData: List<MenuChildBean>?,
    var selectIndex: Int = -1
) : MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }

    /**
     * 0 swtich, 1 纯文字, 2 选择器, 3 单选器
     */
    companion object MenuType {
        const val SWTICH = 0
        const val TEXT_CONTENT = 1
        const val SELECT = 2
        const val ALTERNATIVE = 3

    }
}
