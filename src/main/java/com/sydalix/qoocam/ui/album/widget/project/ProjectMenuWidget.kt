/*
 * Hosts a tab strip (FOV, rotate, tracking), a horizontal projection list backed by
 * ProjectMenuAdapter, and a rotate panel with a wheel and an angle label. Assigning mData builds
 * the list the first time and later only swaps its items, so mData must be set before setCurFov or
 * projection changes can reach the list. The projection, the shown FOV and the rotate angle live
 * in properties whose setters push each value into the views. Taps go through handleTabClick and
 * handleRotateChange, which update that state before notifying onTabClick, onRotateChange or
 * mCall.
 */
package com.sydalix.qoocam.ui.album.widget.project

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentProjectMenuBinding
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.widget.keyframe.KeyframeData

class ProjectMenuWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var mData: ArrayList<KeyframeData>? = null
        set(value) {
            field = value
            initView()
        }

    private var mAdapter: ProjectMenuAdapter? = null
    private val mViewBinding: FragmentProjectMenuBinding = FragmentProjectMenuBinding.inflate(LayoutInflater.from(context), this, true)
    private val defaultProjection = Transformation.Projection.LINEAR
    var projection: Transformation.Projection = defaultProjection
        set(value) {
            field = value
            // Selects the first item with this projection, or position 0 while mData is null. It
            // then sets the FOV to the projection's default, so the label drops its number and the
            // reset icon hides.
            mAdapter?.selected(mData?.indexOfFirst { it.projection == value } ?: 0)
            mAdapter?.currentFov = value.defaultFov
            LogU.d("set value $value")
        }


    var mCall: IOnClick? = null
    var isShowTracking: Boolean = true
        set(value) {
            field = value
            mViewBinding.tabTracking.visibility = if (value) View.VISIBLE else View.GONE
            LogU.d("set value $value")
        }

    var tab: Tab = Tab.FOV
        set(value) {
            field = value
            // TRACKING hides the tab row itself, while ROTATE swaps the projection list for the
            // rotate panel.
            mViewBinding.tab.visibility = if (tab == Tab.TRACKING) View.GONE else View.VISIBLE
            mViewBinding.recyclerview.visibility = if (tab == Tab.ROTATE) View.GONE else View.VISIBLE
            mViewBinding.rotatePanel.visibility = if (tab == Tab.ROTATE) View.VISIBLE else View.GONE
            mViewBinding.tabFov.isSelected = tab == Tab.FOV
            mViewBinding.tabRotate.isSelected = tab == Tab.ROTATE
            LogU.d("set value $value")
        }

    var rotateAngle: Int = 0
        set(value) {
            field = value
            // Writing only when the values differ keeps a value that came from the wheel from
            // being written back to it.
            if (value != mViewBinding.rotateWheel.value) {
                mViewBinding.rotateWheel.value = value
            }
            mViewBinding.ivRotate.text = "$value\u00b0"
            LogU.d("set value $value")
        }
    var onTabClick: ((tab: Tab) -> Unit)? = null
    var onRotateChange: ((angle: Int) -> Unit)? = null

    fun setCurFov(fov: Float) {
        mAdapter?.apply {
            currentFov = fov
        }
    }

    fun reset() {
        projection = defaultProjection
    }

    private fun handleTabClick(newTab: Tab) {
        // Repeated taps on the current tab do nothing, so onTabClick fires only when the tab
        // really changes.
        if (tab == newTab) {
            return
        }
        tab = newTab
        onTabClick?.invoke(newTab)
    }

    private fun handleRotateChange(angle: Int) {
        rotateAngle = angle
        onRotateChange?.invoke(angle)
    }

    private fun initView() {
        // Every data assignment returns to the FOV tab, and the self-assignment of rotateAngle
        // reruns its setter to sync the wheel and label.
        tab = Tab.FOV
        rotateAngle = rotateAngle
        mViewBinding.tabFov.setOnClickListener { handleTabClick(Tab.FOV) }
        mViewBinding.tabRotate.setOnClickListener { handleTabClick(Tab.ROTATE) }
        mViewBinding.tabTracking.setOnClickListener { handleTabClick(Tab.TRACKING) }
        mViewBinding.ivReset.setOnClickListener {
            handleRotateChange(0)
        }
        mViewBinding.rotateWheel.setListener {
            handleRotateChange(it)
        }
        if (mAdapter == null) {
            mData?.let { data ->
                mAdapter = ProjectMenuAdapter(R.layout.item_project_menu, data)
                mViewBinding.recyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                mViewBinding.recyclerview.adapter = mAdapter
                mAdapter?.bindToRecyclerView(mViewBinding.recyclerview)
                mAdapter?.setCustomOnClickListener(object : ProjectMenuAdapter.IOnClickListener {
                    override fun clickItem(item: KeyframeData?, position: Int) {
                        item?.projection?.let {
                            this@ProjectMenuWidget.projection = it
                        }
                        // Runs after the projection setter has picked the first matching item, so
                        // when a projection appears more than once the tapped row still ends up
                        // selected.
                        mAdapter?.selected(position)
                        mCall?.onClick(data[position], position)
                    }

                    // Takes the same steps as clickItem: reapplying the projection resets the FOV
                    // to its default, which clears the number from the label and hides the icon.
                    override fun clickReset(item: KeyframeData?, position: Int) {
                        item?.projection?.let {
                            this@ProjectMenuWidget.projection = it
                        }
                        mAdapter?.selected(position)
                        mCall?.onClick(data[position], position)
                    }
                })
                mAdapter?.selected(data.indexOfFirst { item -> item.projection == this@ProjectMenuWidget.projection })
                mAdapter?.currentFov = this@ProjectMenuWidget.projection.defaultFov
            }
        } else {
            // mData already holds the new list here, so rerunning the projection setter picks the
            // selection index from it.
            projection = projection
            mData?.apply { mAdapter?.replaceData(this) }
        }
    }

    enum class Tab {
        FOV,
        ROTATE,
        TRACKING
    }

    interface IOnClick {
        fun onClick(keyframeData: KeyframeData, position: Int)
    }
}
