/*
 * A horizontal speed picker with two rows. The title row switches between a whole-clip speed mode
 * and a section speed mode, and the content row offers fixed multipliers from 0.25x to 32x. A tap
 * on either row writes the matching property. Its setter moves that adapter's highlight, and the
 * callback then receives the new value. A non-null instruction text replaces the speed row, and
 * choosing FULL clears that text so the row shows again.
 */
package com.sydalix.qoocam.ui.album.widget.SpeedMenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutSpeedMenuBinding
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.album.data.TimePointCollection.SpeedType

class SpeedMenuWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var mViewBinding: LayoutSpeedMenuBinding? = null

    /**
     * The order of entries sets the title positions: FULL at 0 and SECTION at 1.
     */
    private val mData = ArrayList<SpeedMenuData>()
    private var mTitleAdapter: SpeedTitleAdapter? = null

    private val mSpeedOptionList = ArrayList<SpeedContentData>()
    private var mContentAdapter: SpeedContentAdapter? = null

    var callback: SpeedMenuWidgetCallback? = null

    /**
     * A non-null value shows its text and hides the speed options, while null hides the text and
     * shows the options again.
     */
    var instruction: String? = null
        set(value) {
            field = value
            if (instruction == null) {
                mViewBinding?.rvSpeedDesc?.visibility = View.GONE
                mViewBinding?.rvContent?.visibility = View.VISIBLE
            } else {
                mViewBinding?.rvSpeedDesc?.text = instruction
                mViewBinding?.rvSpeedDesc?.visibility = View.VISIBLE
                mViewBinding?.rvContent?.visibility = View.GONE
            }
        }

    /**
     * The setter looks for the first option with an exactly equal float. For example, 2f selects
     * index 4, while 3f matches nothing and passes -1. Before the adapter exists, only the field
     * is stored.
     */
    var speed = 1f
        set(value) {
            field = value
            //update ui
            mContentAdapter?.apply {
                var selectPosition = -1
                for ((index, e) in mSpeedOptionList.withIndex()) {
                    if (e.value == speed) {
                        selectPosition = index
                        break
                    }
                }
                setSelectPosition(selectPosition)
            }
        }

    /**
     * The setter highlights the matching title. It also clears instruction for FULL, so the FULL
     * mode always has the speed row visible.
     */
    var speedType: SpeedType = SpeedType.FULL
        set(value) {
            field = value
            //update ui
            mTitleAdapter?.apply {
                var selectPosition = -1
                for ((index, e) in mData.withIndex()) {
                    if (e.type == speedType) {
                        selectPosition = index
                        break
                    }
                }
                setSelectPosition(selectPosition)
            }

            if (speedType == SpeedType.FULL)
                instruction = null

        }

    init {
        // Inflated with attachToParent true, so the layout's views become children of this
        // LinearLayout.
        mViewBinding = LayoutSpeedMenuBinding.inflate(LayoutInflater.from(context), this, true)

        initView()
    }

    private fun initView() {

        mData.add(SpeedMenuData(SpeedType.FULL, getString(R.string.album_edit_label_speed)))
        mData.add(
            SpeedMenuData(
                SpeedType.SECTION,
                getString(R.string.album_edit_speed_label_section_speed)
            )
        )
        mTitleAdapter =
            SpeedTitleAdapter(R.layout.item_edit_control_speed_title, mData).apply {
                // Uses the default speedType, so FULL at index 0 starts highlighted.
                var selectPosition = -1
                for ((index, e) in mData.withIndex()) {
                    if (e.type == speedType) {
                        selectPosition = index
                        break
                    }
                }
                setSelectPosition(selectPosition)
                bindToRecyclerView(mViewBinding?.rvTitle)
                // The property is assigned before the callback fires, so the highlight already
                // matches the value the callback receives.
                setOnItemClickListener { _, _, position ->
                    speedType = mData[position].type
                    callback?.onSpeedTypeChange(speedType)
                }
            }
        mViewBinding?.rvTitle?.adapter = mTitleAdapter
        mViewBinding?.rvTitle?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // The list order fixes the adapter positions, and the click handler maps a position back
        // to its value.
        mSpeedOptionList.add(SpeedContentData(0.25f, "0.25x"))
        mSpeedOptionList.add(SpeedContentData(0.5f, "0.5x"))
        mSpeedOptionList.add(SpeedContentData(0.75f, "0.75x"))
        mSpeedOptionList.add(SpeedContentData(1f, "1x"))
        mSpeedOptionList.add(SpeedContentData(2f, "2x"))
        mSpeedOptionList.add(SpeedContentData(4f, "4x"))
        mSpeedOptionList.add(SpeedContentData(6f, "6x"))
        mSpeedOptionList.add(SpeedContentData(8f, "8x"))
        mSpeedOptionList.add(SpeedContentData(16f, "16x"))
        mSpeedOptionList.add(SpeedContentData(32f, "32x"))
        mContentAdapter =
            SpeedContentAdapter(R.layout.item_edit_control_speed_content, mSpeedOptionList).apply {
                // With the default speed of 1f, this finds index 3.
                var selectPosition = -1
                for ((index, e) in mSpeedOptionList.withIndex()) {
                    if (e.value == speed) {
                        selectPosition = index
                        break
                    }
                }
                setSelectPosition(selectPosition)
                bindToRecyclerView(mViewBinding?.rvContent)
                setOnItemClickListener { _, _, position ->
                    speed = mSpeedOptionList[position].value
                    callback?.onSpeedChange(speed)
                }
            }
        mViewBinding?.rvContent?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mViewBinding?.rvContent?.adapter = mContentAdapter

    }

    /**
     * The host implements this to hear about user taps. Both methods run only from the click
     * listeners, never when the properties are set in code.
     */
    interface SpeedMenuWidgetCallback {
        fun onSpeedChange(speed: Float)
        fun onSpeedTypeChange(speedType: SpeedType)

    }


}
