/*
 * Binds MenuListBean rows to four layouts chosen by type: switch, plain text, selector and
 * two-option radio group. onBindViewHolder dispatches on each row's type to an init method, and
 * convert stays empty. Switch and radio rows write the user's choice into the row's selectIndex,
 * then report it through the listener given to setOnListener. Selector rows only report a tap.
 * With no listener set, the choices are still stored.
 */
package com.sydalix.qoocam.ui.album.widget.menuListDialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R

class MenuListDialogAdapter(data: MutableList<MenuListBean>) :
    BaseMultiItemQuickAdapter<MenuListBean, BaseViewHolder>(data) {

    private var mListener: OnItemClickListener? = null

    init {
        // The four constants registered here are the only types onBindViewHolder handles.
        addItemType(MenuListBean.SWTICH, R.layout.item_dialog_menu_switch)
        addItemType(MenuListBean.SELECT, R.layout.item_dialog_menu_select)
        addItemType(MenuListBean.ALTERNATIVE, R.layout.item_dialog_menu_radio)
        addItemType(MenuListBean.TEXT_CONTENT, R.layout.item_dialog_text)
    }

    override fun convert(viewHolder: BaseViewHolder, data: MenuListBean?) {
    }

    /**
     * super binds first, then the row is looked up by position again and filled in by its type's
     * init method.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        val data = getData()?.get(position)
        if (data != null) {
            when (data.type) {
                MenuListBean.SWTICH -> initSwtich(viewHolder, data, position)
                MenuListBean.TEXT_CONTENT -> initText(viewHolder, data, position)
                MenuListBean.SELECT -> initSelect(viewHolder, data, position)
                MenuListBean.ALTERNATIVE -> initRadio(viewHolder, data, position)
            }
        }
    }

    private fun initText(holder: BaseViewHolder?, data: MenuListBean, position: Int) {
        val tvTitle = holder?.getView<AppCompatTextView>(R.id.tv_title)
        tvTitle?.text = data.title
    }

    private fun initSelect(holder: BaseViewHolder?, data: MenuListBean, position: Int) {
        val tvTitle = holder?.getView<AppCompatTextView>(R.id.tv_title)
        tvTitle?.text = data.title

        val tvSelect = holder?.getView<AppCompatTextView>(R.id.tv_select)
        // Only a non-negative selectIndex shows a child title, and that index must then be below
        // childData's size.
        if (data.selectIndex >= 0 && tvSelect != null) {
            val text = data.childData?.get(data.selectIndex)?.title
            tvSelect.text = text
        }
        // A tap reports the row's current selectIndex without changing it, so the listener decides
        // the new choice.
        tvSelect?.setOnClickListener {
            if (mListener != null) {

                val currentData = getData()[position]
                mListener?.onChange(position, currentData.selectIndex, data)
            }
        }
    }


    private fun initRadio(holder: BaseViewHolder?, data: MenuListBean, position: Int) {

        val radioGroup = holder?.getView<RadioGroup>(R.id.radio_group)

        val rbRelative = holder?.getView<RadioButton>(R.id.rb_left)
        val rbCylindrical = holder?.getView<RadioButton>(R.id.rb_right)
        val tvDesc = holder?.getView<AppCompatTextView>(R.id.tv_desc)
        // getOrNull tolerates -1 or an out-of-range selectIndex, leaving the description null.
        tvDesc?.text = data.childData?.getOrNull(data.selectIndex)?.describe

        // The two buttons take the first two children, so childData needs at least two entries.
        rbRelative?.text = data.childData?.get(0)?.title
        rbCylindrical?.text = data.childData?.get(1)?.title
        // Any selectIndex other than 0 or 1 leaves both buttons as they are.
        if (data.selectIndex == 0) {
            rbRelative?.isChecked = true
            rbCylindrical?.isChecked = false
        } else if (data.selectIndex == 1) {
            rbRelative?.isChecked = false
            rbCylindrical?.isChecked = true
        }
        radioGroup?.setOnCheckedChangeListener { radioGroup, checkedId ->
            val newIndex = when (checkedId) {
                R.id.rb_left -> {
                    0
                }
                R.id.rb_right -> {
                    1
                }
                else -> {
                    0
                }
            }
            // For example, with selectIndex 0, checking rb_right gives 1. That value is stored,
            // childData[1].describe is shown and onChange(position, 1, row) is called. Checking
            // rb_left again gives 0, which equals 0, so the listener returns early.
            if (newIndex == getData()[position]?.selectIndex) {
                return@setOnCheckedChangeListener
            }
            getData()[position]?.selectIndex = newIndex
            tvDesc?.text = getData()[position]?.childData?.get(getData()[position].selectIndex)?.describe


            if (mListener != null) {

                mListener?.onChange(position, data.selectIndex, getData()[position])
            }
        }
    }

    private fun initSwtich(holder: BaseViewHolder?, data: MenuListBean, position: Int) {
        val tvTitle = holder?.getView<AppCompatTextView>(R.id.tv_title)
        tvTitle?.text = data.title
        val switchStab = holder?.getView<SwitchCompat>(R.id.switch_select)
        // selectIndex 1 means on and 0 means off; other values keep the switch's current state.
        if (data.selectIndex == 0) {
            switchStab?.isChecked = false
        } else if (data.selectIndex == 1) {
            switchStab?.isChecked = true
        }
        switchStab?.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                getData()[position]?.selectIndex = 1
            } else {

                getData()[position]?.selectIndex = 0
            }
            if (mListener != null) {

                val currentData = getData()[position]
                mListener?.onChange(position, currentData.selectIndex, currentData)
            }
        }
    }

    /**
     * Only redraws the row at index; the row's selectIndex must already be updated in the data for
     * the new choice to appear.
     */
    fun setSelectIndex(index: Int) {
        notifyItemChanged(index)
    }

    fun setOnListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    /**
     * 用于从一个可能被ContextWrapper包裹的Context中去查询宿主Activity。
     */
    private fun scanForForActivity(context: Context?): Activity? {
        if (context == null) return null
        when (context) {
            is Activity -> {
                return context
            }
            is ContextWrapper -> {
                return scanForForActivity(context.baseContext)
            }
            else -> {
                return null
            }
        }
    }

    /**
     * onDismiss has an empty default, so implementers need only onChange.
     */
    interface OnItemClickListener {
        fun onDismiss() {}

        fun onChange(position: Int, selectIndex: Int, data: MenuListBean)
    }

}
