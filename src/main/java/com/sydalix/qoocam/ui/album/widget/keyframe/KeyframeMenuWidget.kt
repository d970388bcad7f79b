/*
 * Shows keyframe titles in a single-row grid and reports which entry the user taps. The first time
 * mData is set, it builds the adapter. Later sets re-apply the selection and replace the adapter's
 * data. Setting mSelectTitlePosition moves the highlight once an adapter exists. A tap stores the
 * position, highlights that row and passes the tapped KeyframeData to mCall.
 */
package com.sydalix.qoocam.ui.album.widget.keyframe

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutKeyframeAndTrackWidgetBinding

class KeyframeMenuWidget(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var mViewBinding: LayoutKeyframeAndTrackWidgetBinding? = null
    var mData: ArrayList<KeyframeData>? = null
        set(value) {
            field = value
            initView()
        }

    private var mAdapter: KeyframeAndTrackTitleAdapter? = null
    var mCall: IOnClick? = null
    /**
     * Set this before mData so the first adapter opens on this position. Until an adapter exists,
     * the value is only stored.
     */
    var mSelectTitlePosition = 0
        set(value) {
            field = value
            mAdapter?.selected(field)
        }

    init {
        mViewBinding =
            LayoutKeyframeAndTrackWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun initView() {
        if (mAdapter == null) {
            mData?.let {
                mAdapter =
                    KeyframeAndTrackTitleAdapter(R.layout.item_keyframe_and_track_title, it)
                mAdapter!!.selected(mSelectTitlePosition)
                // One column per item puts every title in one row; for example, 4 items give 4
                // columns.
                mViewBinding?.rvTitle?.layoutManager = GridLayoutManager(context, it.size)
                mViewBinding?.rvTitle?.adapter = mAdapter
                mAdapter!!.bindToRecyclerView(mViewBinding?.rvTitle)
                mAdapter!!.setOnItemClickListener { adapter, view, position ->
                    mSelectTitlePosition = position
                    mAdapter!!.selected(position)
                    mCall?.onClick(it[position])
                }
            }
        } else {
            mAdapter!!.selected(mSelectTitlePosition)
            if (mData != null) {
                mAdapter!!.replaceData(mData!!)
            }
        }

    }

    interface IOnClick {
        fun onClick(keyframeData: KeyframeData)
    }
}
