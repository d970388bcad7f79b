/*
 * Renders a camera settings list with two row types: type 1 rows are section headers built from
 * CameraSettingTitleBean, and type 2 rows are entries built from CameraSettingBean. For an entry,
 * convertContent sets a rounded background, colours the text by canClick, fills the icon, value,
 * sub-title and arrow, and wires up the switch. The switch's starting state comes from SPUtils for
 * a few event types and from the bean's open flag for the rest. A tap reports to the ISwitchEvent
 * listener. A checked change reports the position and state to kdOnCheckedChangeListener, but only
 * while isSwitchEnable allows the event.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.location.LocationUtils
import com.sydalix.listener.KdOnCheckedChangeListener
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingBean
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingTitleBean
import com.sydalix.util.DisplayHelper

class CameraSettingAdapter constructor(data: ArrayList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Receives the adapter position and new checked state of an entry's switch. It can be set
     * directly or through setOnCheckedChangeListener.
     */
    var kdOnCheckedChangeListener: KdOnCheckedChangeListener? = null
    /**
     * Only one listener is held, and each addSwitchEventListener call replaces it.
     */
    private var mSwitchEvent: ISwitchEvent? = null

    init {
        // 1: section title, 2: setting entry
        addItemType(1, R.layout.item_camera_setting_title)
        addItemType(2, R.layout.item_camera_setting)
    }

    fun setOnCheckedChangeListener(listener: KdOnCheckedChangeListener) {
        kdOnCheckedChangeListener = listener
    }

    /**
     * Every view type other than 1 is handled as an entry, so those items must be
     * CameraSettingBean for the cast to succeed.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            1 -> {
                val bean = item as CameraSettingTitleBean
                helper.setText(R.id.tv_title, bean.title)
            }
            else -> {
                convertContent(helper, item as CameraSettingBean)
            }
        }
    }

    private fun convertContent(helper: BaseViewHolder, item: CameraSettingBean?) {
        item?.let {
            // A null shape type sets the background to null. Types other than 1, 2 and 4 get a
            // square-cornered white_35 fill.
            helper?.itemView?.background = item.backgroundShapeType?.let {
                getDrawable(it)
            }

            helper.setEnabled(R.id.ib_logo,item.canClick)

            // Both branches set all three colours, so a recycled row never keeps the colours of
            // its previous item.
            if (item.canClick) {
                helper.setTextColor(R.id.tv_title, mContext.resources.getColor(R.color.white))
                    .setTextColor(R.id.tv_sub_title, mContext.resources.getColor(R.color.sub_title_text_color))
                    .setTextColor(R.id.item_value, mContext.resources.getColor(R.color.camera_setting_value_text_color))
            } else {
                helper.setTextColor(R.id.tv_title, mContext.resources.getColor(R.color.camera_setting_disable_click_text_color))
                    .setTextColor(R.id.tv_sub_title, mContext.resources.getColor(R.color.camera_setting_disable_click_text_color))
                    .setTextColor(R.id.item_value, mContext.resources.getColor(R.color.camera_setting_disable_click_text_color))
            }

            item.imageId?.let {
                helper?.setBackgroundRes(R.id.ib_logo, it)
            }
            // no divider below the last entry (shape types 2 and 4 round the bottom)
            helper?.setText(R.id.tv_title, item.title)
                ?.setText(R.id.item_value, item.showValue)
                ?.setVisible(R.id.switch_value, item.showSwitch ?: false)
                ?.setVisible(R.id.line, item.backgroundShapeType != 2 &&
                        item.backgroundShapeType != 4)

            // Only a CharSequence sub-title is written here. The visibility check below hides the
            // view when the sub-title's string form is null or blank.
            if (item.subTitle is CharSequence) {
                val subTitle = helper!!.getView<TextView>(R.id.tv_sub_title)
                subTitle.text = item.subTitle as CharSequence
            }

            item.rightImageId?.let {
                helper?.setImageResource(R.id.iv_right, it)
            }
            val ivArrow = helper?.getView<ImageView>(R.id.iv_right)
            // The arrow is shown only when the entry has a right image.
            ivArrow?.visibility = if (item.rightImageId != null) View.VISIBLE else View.GONE
            val rightText = helper?.getView<TextView>(R.id.tv_sub_title)
            rightText?.visibility = if (!item.subTitle?.toString().isNullOrBlank()) View.VISIBLE else View.GONE
            val switch = helper?.getView<SwitchCompat>(R.id.switch_value) as SwitchCompat
            // The old listener is removed before isChecked is restored, so restoring the state
            // does not fire a handler left over from this view's previous item.
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = getIsCheckedByEventType(item.eventType, item)
            // When the switch is not enabled, it is forced back off and the listener is told
            // isEnable is false. Checked changes caused by that reset are also held back, because
            // the checked listener is gated on the same test.
            switch.setOnClickListener {
                if (!isSwitchEnable(item.eventType)) {
                    switch.isChecked = false
                }
                mSwitchEvent?.notifyEvent(item.eventType, isSwitchEnable(item.eventType))
            }
            // Reports the holder's current adapter position, not the item captured at bind time,
            // together with the new state.
            switch.setOnCheckedChangeListener { _, isChecked ->
                if (isSwitchEnable(item.eventType))
                    kdOnCheckedChangeListener?.onCheckedChange(helper.adapterPosition, isChecked)
            }
            (helper?.getView<TextView>(R.id.item_value)?.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0, DisplayHelper.dp2px(mContext, if (item.rightImageId != null) 12 else 16), 0)
        }
    }

    fun addSwitchEventListener(iSwitchEvent: CameraSettingAdapter.ISwitchEvent){
        mSwitchEvent = iSwitchEvent
    }

    /**
     * Event types 4, 5, 6 and 29 read their state from the stored preference keys and ignore
     * item.open. All other types use item.open, and a null value becomes false. For example, with
     * eventType 5 and S_KEY_HISTOGRAM stored as true, the switch shows as on even if open is
     * false.
     */
    private fun getIsCheckedByEventType(eventType: Int?, item: CameraSettingBean): Boolean =
        when (eventType) {
            4 -> {
                SPUtils.getInstance().getBoolean("S_KEY_GRID")
            }
            5 -> {
                SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM")
            }
            6 -> {
                SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false)
            }
            29 -> {
                SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING")
            }
            else -> item.open
        } ?: false

    /**
     * Only event type 6 depends on LocationUtils.canGetGps(). Every other event type is always
     * enabled.
     */
    private fun isSwitchEnable(eventType: Int?): Boolean =
         when (eventType) {
            6 -> { LocationUtils.getInstance(mContext).canGetGps()}
            else -> true
        }

    /**
     * Builds a new drawable on each call. cornerRadii holds four x/y pairs in the order top-left,
     * top-right, bottom-right, bottom-left. Type 1 rounds the top two corners by 16dp, type 2 the
     * bottom two, and type 4 all four.
     */
    fun getDrawable(drawableType: Int): GradientDrawable? {
        var drawable: GradientDrawable = GradientDrawable()
        when (drawableType) {

            //上部分圆角
            1 ->
                drawable.cornerRadii = floatArrayOf(
                    Util.dp2px(16f).toFloat(),
                    Util.dp2px(16f).toFloat(),
                    Util.dp2px(16f).toFloat(),
                    Util.dp2px(16f).toFloat(),
                    0f,
                    0f,
                    0f,
                    0f)
            //下部分圆角
            2 ->
                drawable.cornerRadii = floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    Util.dp2px(16f).toFloat(),
                    Util.dp2px(16f).toFloat(),
                    Util.dp2px(16f).toFloat(),
                    Util.dp2px(16f).toFloat())
            //全部圆角
            4 -> drawable.cornerRadii = floatArrayOf(Util.dp2px(16f).toFloat(), Util.dp2px(16f).toFloat(), Util.dp2px(16f).toFloat(), Util.dp2px(16f).toFloat(), Util.dp2px(16f).toFloat(), Util.dp2px(16f).toFloat(), Util.dp2px(16f).toFloat(), Util.dp2px(16f).toFloat())

        }
        // The white_35 fill is applied whatever the shape type.
        drawable.setColor(mContext.getColor(R.color.white_35))
        return drawable
    }
    /**
     * isEnable carries the isSwitchEnable result at the moment the switch was tapped.
     */
    interface ISwitchEvent{
        fun notifyEvent(eventType : Int?, isEnable : Boolean)
    }

}
