/*
 * Shows the connected camera's single-lens modes in a three-column grid and keeps the highlighted
 * entry in step with the view model. initView builds the adapter and fills it from the camera
 * pose, using the 360 or the 180 icon and label lists. A click sends a mode value to the view
 * model, and the observed cameraSingleLensState sets the highlighted position and mCurIndex in
 * return. On a 360 camera the first entry can be hidden, which moves adapter positions one below
 * mode values, so the click handler adds one and the observer subtracts one.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCameraSingleLensBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.adapter.CameraSingleLensAdapter
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSingleLensMode
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraSingleLensViewModel

class CameraSingleLensFragment : BaseCameraPreviewParamsFragment<CameraSingleLensViewModel, FragmentCameraSingleLensBinding>() {
    override var marginStart = 38f
    override var marginEnd = 38f

    /**
     * Only takes effect on a 360 camera, where it drops the first entry and shifts every later
     * position down by one.
     */
    private var is360IconHidden = false
    private var mAdapter: CameraSingleLensAdapter? = null

    override fun bindingInflater(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentCameraSingleLensBinding = FragmentCameraSingleLensBinding.inflate(inflater, container, false)

    /**
     * Holds the last mode value from the view model, not the adapter position, and stays -1 until
     * a non-empty state arrives.
     */
    private var mCurIndex = -1

    override fun initView() {
        // The adapter starts empty, and updateAllData fills it straight away.
        mAdapter = CameraSingleLensAdapter(R.layout.item_camera_single_lens, emptyList())
        binding.recyclerview.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerview.adapter = mAdapter
        updateAllData()
    }

    override fun setListener() {
        mAdapter?.setOnItemClickListener { _, _, position ->
            //过滤重复点击
            if (TimeTools.isFastClick()) return@setOnItemClickListener

            // Clicking the entry that is already highlighted sends nothing.
            val selected = mAdapter?.mSelect == position
            if (selected) return@setOnItemClickListener
            // Example: with the 360 entry hidden, position 0 (wide 1) is sent as "1".
            val index = if (is360IconHidden) position + 1 else position
            viewModel.setSingleData(index.toString())
        }
    }

    override fun initData() {
        // The result comes back through cameraSingleLensState, which obserData observes.
        viewModel.getSingleData()
        obserData()
    }


    private fun obserData() {
        viewModel.cameraSingleLensState.observe(this, Observer {
            if (!TextUtils.isEmpty(it.value)) {
                // Empty values are skipped above, but a non-numeric value makes toInt throw
                // NumberFormatException.
                val value = it.value?.toInt() ?: 0
                var index = value
                // This is the reverse of the click mapping: value 2 maps to adapter position 1.
                // Value 0 maps to -1, so no entry is highlighted while the 360 entry is hidden.
                if (is360IconHidden) {
                    index -= 1
                }
                mAdapter?.setSelect(index)
                // Stores the unshifted value, so getCurSelectDrawable can index the icon lists
                // directly.
                mCurIndex = value
            }
        })
    }

    private fun updateAllData() {

        val data: MutableList<CameraSingleLensMode> = mutableListOf()
        val camera = CameraManager.getInstance().curCamera

        // Any pose other than CAMERA_POS_360, or no camera or state, falls through to the 180
        // lists.
        if (camera != null && camera.getState(null)?.cameraPose == CAMERA_POS_360) {
            icon360.forEachIndexed { index, i ->
                if (!is360IconHidden || index != 0) {
                    data.add(CameraSingleLensMode(i, res360[index]))
                }
            }
        } else {
            icon180.forEachIndexed { index, i ->
                data.add(CameraSingleLensMode(i, res180[index]))
            }
        }
        // Replaces the whole list. hide360Icon restores the highlight itself afterwards.
        mAdapter?.setNewData(data)
    }

    companion object {
        val CAMERA_POS_360 = 1
        val CAMERA_POS_180 = 2

        //图标列表
        val icon360 = listOf(R.drawable.selector_single_360, R.drawable.selector_single_angle1, R.drawable.selector_single_angle2)
        val icon180 = listOf(R.drawable.selector_single_180, R.drawable.selector_single_angle1, R.drawable.selector_single_angle2)

        @JvmField
        val iconSelect360Icon = listOf(R.drawable.icon_preview_single_lens_360_selector, R.drawable.icon_preview_single_lens_w1_selector, R.drawable.icon_preview_single_lens_w2_selector)
        @JvmField
        val iconSelect180Icon = listOf(R.drawable.icon_preview_single_lens_180_selector, R.drawable.icon_preview_single_lens_w1_selector, R.drawable.icon_preview_single_lens_w2_selector)
    }

    //文案列表
    private val res360 = listOf(
        Util.getStringById(R.string.camera_param_label_360vr),
        Util.getStringById(R.string.camera_param_label_wide1),
        Util.getStringById(R.string.camera_param_label_wide2)
    )

    /**
     * Each label matches the icon180 entry at the same index.
     */
    private val res180 = listOf(
        Util.getStringById(R.string.camera_param_label_3dvr),
        Util.getStringById(R.string.camera_param_label_wide1),
        Util.getStringById(R.string.camera_param_label_wide2)
    )

    /**
     * 当前镜头模式图标
     */
    fun getCurSelectDrawable(): Int {
        val camera = CameraManager.getInstance().curCamera
        if (camera != null && camera.getState(null)?.cameraPose == CAMERA_POS_360) {
            // Returns -1 before any value is known. A value outside 0 to 2 would throw
            // IndexOutOfBoundsException.
            return if (mCurIndex == -1) mCurIndex else iconSelect360Icon[mCurIndex]
        } else {
            return if (mCurIndex == -1) mCurIndex else iconSelect180Icon[mCurIndex]
        }
    }

    /**
     * 隐藏360图标
     */
    fun hide360Icon(hide: Boolean) {
        val camera = CameraManager.getInstance().curCamera
        // Has no effect on a camera that is not 360, so is360IconHidden stays false there.
        if (camera != null && camera.getState(null)?.cameraPose == CAMERA_POS_360) {
            is360IconHidden = hide
            updateAllData()
            if (mCurIndex != -1) {
                // Example: value 2 with the entry hidden highlights position 1, and the same value
                // shown again highlights position 2.
                mAdapter?.setSelect(if (hide) mCurIndex - 1 else mCurIndex)
            }
        }
    }

    private var isLoading = true
}
