/*
 * Binds each PermissionBean to a row with a name, a description, a switch and a divider, in
 * BaseQuickAdapter's convert for each bound row. The switch always shows the bean's hasPermission,
 * and the user cannot toggle it: it is disabled once permission is granted, drags are swallowed,
 * and a click resets it to the bean's value. A click reaches the listener set through
 * setOnCheckedChangeListener only for a row that still lacks permission. To change the switch, the
 * bean must be updated and the row bound again.
 */
package com.sydalix.qoocam.ui.view.permission

import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.common.util.LogU
import com.sydalix.listener.KdOnCheckedChangeListener
import com.sydalix.qoocam.R

class PermissionAdapter constructor(
    var layout: Int,
    data: MutableList<PermissionBean>
) : BaseQuickAdapter<PermissionBean, BaseViewHolder>(layout, data) {

    var kdOnCheckedChangeListener: KdOnCheckedChangeListener? = null

    fun setOnCheckedChangeListener(l: KdOnCheckedChangeListener?) {
        this.kdOnCheckedChangeListener = l
    }

    override fun convert(helper: BaseViewHolder, item: PermissionBean?) {
        item?.let {
            helper.setText(R.id.tv_permission_name, it.permissionName)
                .setText(R.id.tv_permission_desc, it.permissionDescription)
            val switchView = helper.getView<SwitchCompat>(R.id.switch_value)
            switchView.isChecked = it.hasPermission
            // Granted rows are disabled, so only rows without permission deliver clicks.
            switchView.isEnabled = !it.hasPermission
            // 拦截滑动，避免拖动改变开关状态
            switchView.setOnTouchListener { _, event ->
                event.actionMasked == MotionEvent.ACTION_MOVE
            }
            switchView.setOnClickListener {
                switchView.isChecked = item.hasPermission
                if (!switchView.isChecked) {
                    LogU.d("PermissionAdapter", "setOnClickListener   1111")
                    if (kdOnCheckedChangeListener == null) {
                        LogU.d("PermissionAdapter", "kdOnCheckedChangeListener==null")
                    }
                    kdOnCheckedChangeListener?.let {
                        LogU.d("PermissionAdapter", "setOnClickListener")
                        // The argument !switchView.isChecked is always true here, because this
                        // branch runs only after the switch was reset to unchecked. The position
                        // is read at click time, not at bind time.
                        it.onCheckedChange(helper.adapterPosition, !switchView.isChecked)
                    }
                }
            }
            // Hides the divider on the last row: with 3 items, position 2 equals size minus 1.
            helper.setVisible(
                R.id.line,
                helper.adapterPosition != mData.size - 1
            )
        }
    }
}
