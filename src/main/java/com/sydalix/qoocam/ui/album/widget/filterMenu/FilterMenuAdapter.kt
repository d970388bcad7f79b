/*
 * Binds each FilterMenuData to a row's image, name, strength number, checked state and name
 * colour. A strength of -1 means there is no value: the number is blank and hidden. Otherwise the
 * number is shown as a percentage, and only while the entry is selected. convertPayloads updates
 * only the fields named in the first payload Bundle.
 */
package com.sydalix.qoocam.ui.album.widget.filterMenu

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import java.util.ArrayList

class FilterMenuAdapter(layoutId: Int, data: ArrayList<FilterMenuData>) :
    BaseQuickAdapter<FilterMenuData, BaseViewHolder>(layoutId, data) {

    override fun convert(viewHolder: BaseViewHolder, data: FilterMenuData?) {
        data?.run {
            viewHolder.setImageResource(R.id.iv_img, res)
                .setText(R.id.tv_name, name)
                .setText(R.id.tv_number, if (strength == -1F) "" else "${(strength * 100).toInt()}")
                .setChecked(R.id.iv_img, selected)
                .setTextColor(R.id.tv_name,ContextCompat.getColor(mContext, if (selected) R.color.white_alpha_90 else R.color.white_60))
                .setVisible(R.id.tv_number, strength != -1F && selected)
        }
    }

    override fun convertPayloads(
        helper: BaseViewHolder,
        item: FilterMenuData?,
        payloads: MutableList<Any>
    ) {
        // No payload means a full rebind, so convert redraws the whole row.
        if (payloads.isEmpty()) {
            convert(helper, item)
            return
        }
        (payloads[0] as? Bundle)?.also { bundle ->
            if (bundle.containsKey("selected")) {
                // The number's visibility depends on selected as well as strength, so a selection
                // change updates it here too.
                item?.run {
                    helper.setChecked(R.id.iv_img, selected)
                        .setTextColor(R.id.tv_name,
                            ContextCompat.getColor(
                                mContext,
                                if (selected) R.color.white_alpha_90 else R.color.white_60
                            )
                        )
                        .setVisible(R.id.tv_number, strength != -1F && selected)
                }
            }

            // This reads strength and selected from item, which already holds the new values, not
            // from the bundle.
            if (bundle.containsKey("strength")) {
                item?.run {
                    helper.setText(
                        R.id.tv_number,
                        if (strength == -1F) "" else "${(strength * 100).toInt()}"
                    )
                        .setVisible(R.id.tv_number, (strength != -1F && selected))
                }
            }
        }
    }
}
