/*
 * Shows a full-width dialog anchored to the top, listing SelectListDialogData entries under a top
 * bar whose title names the checked entry and whose root click dismisses the dialog. Callers pass
 * in data and an item click listener before showing it. initView builds the adapter from whatever
 * data is stored and sets the title, and setListener attaches the stored listener. setNewData also
 * works after creation by pushing the list into the existing adapter.
 */
package com.sydalix.qoocam.ui.album.widget.selectListDialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogSelectListFragmentBinding
import com.sydalix.qoocam.ui.album.data.SelectListDialogData
import com.sydalix.util.DisplayHelper

/**
 * 选择弹窗
 */
open class SelectListDialogWidget: BaseDialogFragment<DialogSelectListFragmentBinding>() {
    private var mAdapter: SelectListDialogAdapter? = null
    /**
     * Kept so that data passed before initView still reaches the adapter once it is created.
     */
    private var data: ArrayList<SelectListDialogData> = arrayListOf()
    private var listener: BaseQuickAdapter.OnItemClickListener? = null

    /**
     * Holds the content of the first checked entry: for example, entries A, B (checked) and C
     * (checked) give B.
     */
    private var mSelectType: String = ""

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogSelectListFragmentBinding {
        return DialogSelectListFragmentBinding.inflate(inflater, container, false)
    }

    override var mBgAlpha: Float = 0.6f
    override var mAllowedOutside: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment reads its style when the dialog is created, so the style is set here in
        // onCreate, before onCreateDialog runs.
        setStyle(STYLE_NO_TITLE, R.style.selectAlbumTypeDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
    }

    override fun initView() {
        // Pressed and selected rows use the white-15 color and other rows use black-26, all with a
        // 12dp corner radius.
        mAdapter = SelectListDialogAdapter(R.layout.item_select_list_item, data).apply {
            setDrawableAttr(
                resources.getColor(R.color.color_white_15),
                resources.getColor(R.color.black_26),
                DisplayHelper.dp2px(12f).toFloat()
            )
        }
        binding.llTopBar.ivArrow.setImageResource(R.mipmap.icon_album_arrow_up)
        binding.llTopBar.ivRight.visibility = View.GONE
        mAdapter?.bindToRecyclerView(binding.mRecyclerView)
        binding.mRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.mRecyclerView.adapter = mAdapter
        updateTitle(mSelectType)
    }

    fun setNewData(data: ArrayList<SelectListDialogData>) {
        this.data = data
        mAdapter?.setNewData(data)
        val index =  data.indexOfFirst {
            it.isCheck
        }
        // With no checked entry, mSelectType keeps its previous value. setNewData never redraws
        // the title, so a call made after initView needs updateTitle.
        if (index != -1) mSelectType = data[index].content
    }

    fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        this.listener = listener
    }

    fun updateTitle(title: String) {
        binding.llTopBar.tvTitle.text = title
    }

    override fun setListener() {
        super.setListener()
        // The listener is only copied here, so a listener set through setOnItemClickListener after
        // this runs is stored but never reaches the adapter.
        listener?.apply {
            mAdapter?.onItemClickListener = this
        }

        binding.llTopBar.clRoot.setOnClickListener {
            dismiss()
        }
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                // Window features must be requested before content is added, which is why this is
                // done on the freshly created dialog.
                requestFeature(Window.FEATURE_NO_TITLE)
                // 设置对话框的背景为透明
                setBackgroundDrawable(ColorDrawable(0))
                val params: WindowManager.LayoutParams = attributes

                // Pins the window to the top edge, spanning the full width with no offset.
                attributes = params.apply {
                    gravity = Gravity.TOP
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    x = 0 // 水平偏移量为0
                    y = 0 // 垂直偏移量为0
                }
                setWindowAnimations(R.style.selectAlbumTypeDialogAnimation)
            }
        }
    }

    override fun onSetupAttributes(attributes: WindowManager.LayoutParams) {
        attributes.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
    }
}
