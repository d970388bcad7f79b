/*
 * Binds ItemParameterInfo entries to tv_title labels, with the text chosen by the commandId given
 * at construction. For command 20498 the label comes from string resources: the off string for
 * "0", otherwise a resource picked by TimerPhotoFragment.getText. For any other command the
 * preview string is reformatted as a number and the unit is appended.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.fragment.TimerPhotoFragment
import java.text.DecimalFormat

class ScaleTextAdapter(layout: Int, var commandId: Int, var unit: String, data: List<ItemParameterInfo>?) : BaseQuickAdapter<ItemParameterInfo, BaseViewHolder>(layout, data){
    override fun convert(helper: BaseViewHolder, item: ItemParameterInfo?) {
        helper.setText(R.id.tv_title, getShowContent(item))
    }

    /**
     * A null item shows as an empty label.
     */
    private fun getShowContent(item: ItemParameterInfo?) :String{
        if (item == null) return ""
        return if (commandId == 20498){
            if (item.parameterInSetting == "0"){
                mContext.resources.getString(R.string.setting_stablization_opt_off)
            }else{
                mContext.resources.getString(TimerPhotoFragment.getText(commandId, item.parameterInSetting))
            }
        }else{
            item.uiStringInPreview.doubleToString() + unit
        }
    }

    private fun String.doubleToString(): String{
        return try {
            // At most two decimals and no trailing zeros, e.g. "2.50" becomes "2.5" and "3.0"
            // becomes "3".
            DecimalFormat("#.##").apply {
                minimumFractionDigits = 0
                //两位小数
                maximumFractionDigits = 2
            }.format(this.toDouble())
        } catch (e: Exception) {
            // Text that does not parse as a double is returned as it is, and the unit is still
            // appended.
            this
        }
    }
}
