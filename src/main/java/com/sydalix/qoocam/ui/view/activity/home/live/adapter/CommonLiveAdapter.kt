/*
 * Binds rows of live-stream settings and opens a popup anchored to a row that lists the choices
 * LiveConstants gives for that row's item type. Bitrate and encoder rows get a scrolling picker,
 * and the choice is read when that picker closes. Resolution, share, anti-flicker and to-child
 * rows get a tap list that reports on click. Both popups find the current value by matching
 * rightText in the option list. They call IPopupListener.setPopupListener with the raw option
 * string only when the current value was found and a different option was picked. A separate
 * confirm dialog for unbinding runs a Runnable when the user confirms.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.dialog.ListDialogData
import com.sydalix.dialog.LocationListDialog
import com.sydalix.dialog.ScrollLocationListDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.interf.IPopupListener

class CommonLiveAdapter(layout: Int, data: MutableList<CommonLiveBean>) :
    BaseQuickAdapter<CommonLiveBean, BaseViewHolder>(layout, data) {
    override fun convert(holder: BaseViewHolder, bean: CommonLiveBean) {
        // The icon view is always hidden in this adapter, whatever the bean holds.
        holder.getView<ImageView>(R.id.iv_icon).visibility = View.GONE
        holder.setText(R.id.tv_start_text, bean.leftText)
        // An anti-flicker value of "0Hz" is shown as the localized close label. Every other value,
        // and "0Hz" on other item types, is shown unchanged.
        if (bean.itemType == ItemType.ITEM_ANTI_FLICKER && bean.rightText == "0Hz") {
            holder.setText(R.id.tv_end_text,
                Util.getStringById(R.string.common_button_close))
        } else {
            holder.setText(R.id.tv_end_text, bean.rightText)
        }
        holder.setVisible(R.id.iv_optional, bean.rightIconShow)
    }

    /**
     * Item types not listed fall into the empty else branch and open no popup.
     */
    fun showPopupDialog(bean: CommonLiveBean, view: View, runnable: IPopupListener) {
        when (bean.itemType) {
            ItemType.ITEM_BITRATE -> {
                showScrollOptionsPopupDialog(bean, view, runnable)
            }
            ItemType.ITEM_ENCODER -> {
                showScrollOptionsPopupDialog(bean, view, runnable)
            }
            ItemType.ITEM_TO_CHILD -> {
                showOptionsPopupDialog(bean, view, runnable)
            }
            ItemType.ITEM_RESOLUTION -> {
                showOptionsPopupDialog(bean, view, runnable)
            }
            ItemType.ITEM_SHARE -> {
                showOptionsPopupDialog(bean, view, runnable)
            }
            ItemType.ITEM_ANTI_FLICKER -> {
                showOptionsPopupDialog(bean, view, runnable)
            }
            else -> {
            }
        }
    }

    private fun showOptionsPopupDialog(
        bean: CommonLiveBean,
        view: View,
        runnable: IPopupListener,
        width: Float = 140F,
    ) {
        val dataList = LiveConstants.getItemList(bean.itemType)
        // select is -1 when rightText is not in the option list. In that case no row starts
        // checked and no pick is ever reported.
        val select = dataList.indexOf(bean.rightText)
        val arr1: java.util.ArrayList<ListDialogData> = java.util.ArrayList()
        // These are the display labels, where "0Hz" becomes the localized close label and every
        // other option keeps its text.
        dataList.forEachIndexed { index, string ->
            if (string == "0Hz") {
                val text = Util.getStringById(R.string.common_button_close)
                arr1.add(ListDialogData(text, select == index))
            } else {
                arr1.add(ListDialogData(string, select == index))
            }
        }
        val arr2: MutableList<ListDialogData> = java.util.ArrayList()
        dataList.forEachIndexed { index, s ->
            arr2.add(ListDialogData(s, select == index))
        }
        // The list is anchored to the tapped view, aligned to its top-end, with 26dp horizontal
        // and 5dp vertical margins.
        LocationListDialog.Builder(view.context)
            .setBackGroundColor(ColorUtils.getColor(R.color.black_3e))
            .setShowLocationView(view)
            .setRecyclerViewData(arr1)
            .setVerticalMargin(Util.dp2px(5f).toFloat())
            .setCornersRadius(Util.dp2px(12f).toFloat())
            .setPressedColor(ColorUtils.getColor(R.color.color_white_40))
            .setUnPressedColor(ColorUtils.getColor(R.color.black_3e))
            .setGravity(Gravity.TOP or Gravity.END)
            .setAdjuest(true)
            .setHorizontalMargin(Util.dp2px(26f).toFloat())
            .setOnItemClickListener { _, _, position ->
                arr2.forEachIndexed { index, listDialogData -> listDialogData.check = index == position }
                // The raw option is reported, so picking the close label sends "0Hz". For example,
                // with select = 1, tapping row 1 reports nothing and tapping row 2 reports
                // dataList[2].
                if (select >= 0) {
                    if (position != select) {
                        runnable.setPopupListener(dataList[position])
                    }
                }
            }
            .build()
            .show()
    }

    private fun showScrollOptionsPopupDialog(
        bean: CommonLiveBean,
        view: View,
        runnable: IPopupListener,
    ) {
        val dataList = LiveConstants.getItemList(bean.itemType)
        // select also sets the picker's starting scroll position, and -1 means the current value
        // was not found.
        val select = dataList.indexOf(bean.rightText)
        val arr1: java.util.ArrayList<ListDialogData> = java.util.ArrayList()
        dataList.forEachIndexed { index, string ->
            arr1.add(ListDialogData(string, select == index))
        }
        // The picker has a fixed size of 140dp by 178dp and uses the same anchor and margins as
        // the tap list.
        val dialog: ScrollLocationListDialog =
            ScrollLocationListDialog.Builder(view.context)
                .setBackGroundColor(ColorUtils.getColor(R.color.black_3e))
                .setShowLocationView(view)
                .setRecyclerViewData(arr1)
                .setSelectedIndex(select)
                .setVerticalMargin(Util.dp2px(5f).toFloat())
                .setCornersRadius(Util.dp2px(12f).toFloat())
                .setSelectionBgColor(Color.parseColor("#787878"))
                .setMinTopBottomScaleRatio(0.7f)
                .setGravity(Gravity.TOP or Gravity.END)
                .setWidth(Util.dp2px(140f))
                .setHeight(Util.dp2px(178f))
                .setHorizontalMargin(Util.dp2px(26f).toFloat())
                .build()
        // The dialog holds these same arr1 objects, so the pick is recovered on close by scanning
        // for the last entry whose check flag is set. If none is set, index stays -1.
        dialog.setOnDismissListener {
            var index = -1
            arr1.forEachIndexed { i, listDialogData ->
                if (listDialogData.check) {
                    index = i
                }
            }
            // This fires only when the starting value was found and the checked row changed. For
            // example, select = 0 and index = 2 reports dataList[2].
            if (select >= 0) {
                if (index != select) {
                    runnable.setPopupListener(dataList[index])
                }
            }
        }
        dialog.show()
    }

    /**
     * Nothing is shown when the activity is null.
     */
    fun showUnBindDialog(ac: FragmentActivity?, runnable: Runnable) {
        ac?.let {
            // The variable is declared before the builder runs so the button callbacks can
            // reference it. It is assigned before the dialog is shown, so any click already sees
            // the built dialog.
            var dialog: TipsDialog? = null
            dialog = TipsDialog.Builder(ac)
                .setTitle(ac.getString(R.string.camera_live_popup_msg_confirm_unbind))
                .setBackGroundColor(ac.getColor(R.color.black_3e))
                .setRadius(14)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        super.confirmClick()
                        // The dialog is dismissed before the unbind action runs, and cancel only
                        // dismisses it.
                        dialog?.dismiss()
                        runnable.run()
                    }

                    override fun cancelClick() {
                        super.cancelClick()
                        dialog?.dismiss()
                    }
                })
                .setConfirmText(ac.getString(R.string.camera_live_button_unbind))
                .setCancelText(ac.getString(R.string.common_button_cancel))
                .builder()
            dialog.show()
        }
    }
}
