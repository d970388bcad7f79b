package com.sydalix.listener

/**
 * Callback for a checkbox in a list. position identifies which row changed.
 */
interface KdOnCheckedChangeListener {
    /**
     * 复选框选中改变
     *  @param position  索引
     *  @param value 是否选中
     * */
    fun onCheckedChange(position: Int, value: Boolean)
}
