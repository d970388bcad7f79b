/*
 * Requires a read-only id and name, plus a mutable checked flag.
 */
package com.sydalix.bean

/**
 * 可选择的项目接口
 */
interface SelectableItem {
    val id: String
    val name: String
    var isChecked: Boolean
}
