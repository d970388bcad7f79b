/*
 * Dialog that lists CommonText options in a grid of 3 columns, or 5 on pad screens, and reports
 * the tapped option. Callers chain setData, setSelect and setCallback before it is shown. setData
 * must come first, since mData is lateinit and both initView and reset read it. initView builds
 * the adapter on that list and applies the stored selection. Each tap updates the selection and
 * calls the callback with the item and its position.
 */
package com.sydalix.qoocam.ui.album.widget.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.FragmentCommonTxtBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.view.activity.camera.decoration.AutoSpaceItemDecoration
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.util.DisplayHelper

class CommonTextDialogWidget : BaseDialogFragment<FragmentCommonTxtBinding>() {
    private lateinit var mData: ArrayList<CommonText>
    private var mAdapter: CommonTextAdapter? = null
    /**
     * Kept here so a selection set before the view exists is applied when initView runs.
     */
    private var mSelectPosition = 0
    private var mCallback: IOnClickListener? = null
    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCommonTxtBinding {
        val binding = FragmentCommonTxtBinding.inflate(layoutInflater)
        return binding
    }

    fun setData(data: ArrayList<CommonText>): CommonTextDialogWidget {
        this.mData = data
        return this
    }

    /**
     * Null until initView has created the adapter.
     */
    fun getData(): List<CommonText>? {
        return mAdapter?.data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        mAllowedOutside = false
        setCancelable(true)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.setWindowAnimations(-1)
        }
        super.onStart()
    }

    override fun initView() {
        super.initView()
        LogU.d("CommonTextDialogWidget click mSelectPosition:$mSelectPosition")
        mAdapter =
            CommonTextAdapter(
                R.layout.item_camera_common_txt,
                mData
            )
        // The decoration gets the same column count as the layout manager, so the spacing matches
        // the grid.
        mBinding?.recyclerview?.layoutManager =
            GridLayoutManager(context, rowItemNumber)
        //设置等列间距
        mBinding?.recyclerview?.addItemDecoration(
            AutoSpaceItemDecoration(
                rowItemNumber,
                Util.dp2px(20f),
                Util.dp2px(12f)
            )
        )
        mBinding?.recyclerview?.adapter = mAdapter
        mAdapter?.bindToRecyclerView(mBinding?.recyclerview)
        mAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            mSelectPosition = position
            mAdapter?.selected(position)
            if (mCallback != null) {
                // The adapter was built on mData, so position indexes the same list.
                mCallback!!.onClick(mData[position], position)
            }
        }
        mAdapter?.selected(mSelectPosition)
    }

    private val rowItemNumber: Int
        private get() = if (DisplayHelper.isPadScreen(resources)) 5 else 3

    /**
     * Moves the selection to the first LINEAR or LINEAR_SINGLE entry; for example, projections
     * [other, LINEAR_SINGLE, LINEAR] give 1. With no match the selection stays. It only changes
     * the field, and the adapter is not redrawn.
     */
    fun reset() {
        for (i in mData.indices) {
            val commonText = mData[i]
            if (commonText.projection == Transformation.Projection.LINEAR
                || commonText.projection == Transformation.Projection.LINEAR_SINGLE
            ) {
                mSelectPosition = i
                break
            }
        }
    }

    /**
     * Before initView the adapter is null, so only the field is stored.
     */
    fun setSelect(position: Int): CommonTextDialogWidget {
        mSelectPosition = position
        mAdapter?.selected(mSelectPosition)
        return this
    }

    val selectPosition: Int
        get() = mSelectPosition

    fun setCallback(callback: IOnClickListener): CommonTextDialogWidget {
        mCallback = callback
        return this
    }

    interface IOnClickListener {
        fun onClick(commonText: CommonText, position: Int)
    }
}
