/*
 * Inline vertical list of CommonText buttons. The first non-null mData assignment creates the
 * adapter and wires up the list. Later assignments reuse it, replacing the rows and reapplying the
 * selection. mSelectPosition can be set before or after mData: if set before, it is applied when
 * the adapter is built; if set after, the setter pushes it to the adapter.
 */
package com.sydalix.qoocam.ui.album.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCommonTxtBinding
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText

class CommonTextWidget(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var mViewBinding: FragmentCommonTxtBinding =
        FragmentCommonTxtBinding.inflate(LayoutInflater.from(context), this, true)

    private var mAdapter: CommonTextAdapter? = null


    var mData: ArrayList<CommonText>? = null
        set(value) {
            field = value
            initView()
        }

    var mSelectPosition = 0
        set(value) {
            field = value
            mAdapter?.selected(value)
        }
    var mCall: IOnClick? = null

    private fun initView() {
        val commonTextAdapter = mAdapter
        if (commonTextAdapter == null) {
            // With no adapter yet and mData null, nothing is built.
            mData?.let { data ->
                mAdapter = CommonTextAdapter(
                    R.layout.item_camera_common_txt,
                    data
                ).apply {
                    selected(mSelectPosition)
                    mViewBinding.recyclerview.layoutManager = LinearLayoutManager(context)
                    mViewBinding.recyclerview.adapter = this
                    this.bindToRecyclerView(mViewBinding.recyclerview)
                    setOnItemClickListener { _, _, position ->
                        mSelectPosition = position
                        mAdapter?.selected(position)
                        // Uses the list from the first assignment, captured when the adapter was
                        // built.
                        mCall?.onClick(data[position], position)
                    }

                }
            }

        } else {
            // Reapplied before the rows are replaced. If mData was set to null, only the selection
            // is refreshed.
            commonTextAdapter.selected(mSelectPosition)
            mData?.let {
                commonTextAdapter.replaceData(it)
            }
        }

    }

    interface IOnClick {
        fun onClick(commonText: CommonText, position: Int)
    }
}
