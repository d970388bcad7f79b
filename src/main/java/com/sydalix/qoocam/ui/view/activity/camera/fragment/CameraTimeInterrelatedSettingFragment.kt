/*
 * Builds a settings panel of scroll pickers for time-related camera parameters, with one picker
 * for each command id the view model lists. initParams turns each id into a CameraPickerModel
 * using the title, tag, unit and adapter-type lookups, and initData then adds those pickers to the
 * layout. The picker tag ties the parts together: initPosition and getInitItemPosition find views
 * in pickerViewMap and tvValueViewMap by tag and scroll them to the list index whose setting value
 * equals the camera's current value. Which command id backs the delay and interval pickers depends
 * on the current shoot mode and camera, through delayCommandId and timelapseCommandId.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCameraTimeSettingBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraPickerModel
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel
import com.yarolegovich.discretescrollview.DiscreteScrollView

class CameraTimeInterrelatedSettingFragment :
    BaseScrollViewFragment<CameraParamViewModel, FragmentCameraTimeSettingBinding>() {
    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentCameraTimeSettingBinding {
        return FragmentCameraTimeSettingBinding.inflate(inflater, container, false)
    }

    /**
     * Models are appended in the order of viewModel.params, so that order is the order in which
     * the pickers appear.
     */
    override fun initParams() {
        super.initParams()
        viewModel.params.forEach {
            cameraPickerModels.add(
                initCameraData(
                    it,
                    getItemTitle(it),
                    getPickerTag(it),
                    getItemUnit(it),
                    getPickerAdapterType(it),
                ),
            )
        }
    }

    override fun initData() {
        super.initData()
        // Relies on cameraPickerModels already holding the models built in initParams, and adds
        // their views into llContent.
        cameraPickerModels?.let { addPickerView(binding.llContent, it) }
    }

    override fun getItemTitle(commandId: Int): String {
        return when (commandId) {
            4466 -> Util.getStringById(R.string.camera_param_label_loop_duration)
            20498, 55332 -> Util.getStringById(R.string.camera_param_label_count_down)
            49153, 55302 -> Util.getStringById(R.string.camera_param_label_interval)
            else -> Util.getStringById(R.string.camera_param_label_interval)
        }
    }

    override fun getItemUnit(commandId: Int): String {
        return when (commandId) {
            4466 -> resources.getString(R.string.camera_setting_opt_time_minute)
            else -> "s"
        }
    }

    /**
     * The returned tag must match the map keys used in initPosition character for character,
     * including the trailing space in "timerScroller ". Unknown ids fall back to the timer tag.
     */
    override fun getPickerTag(commandId: Int): String {
        return when (commandId) {
            20498, 55332 -> "timerScroller "
            49153, 55302 -> "intervalScroller"
            4466 -> "loopIntervalScroller"
            else -> "timerScroller "
        }
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so it stops once the fragment's view is
     * destroyed and does not touch a picker from a destroyed view.
     */
    override fun initPosition() {
        viewModel.selectTimer.observe(this.viewLifecycleOwner) { value ->
            val dataView = (pickerViewMap["timerScroller "]) as? DiscreteScrollView
            dataView?.apply {
                // The index is looked up under delayCommandId at the moment the value arrives, so
                // a change of shoot mode is matched against that command's picker data.
                scrollToPosition(getTimeScrollerIndex(value, delayCommandId))
                visibility = View.VISIBLE
            }
        }
        viewModel.intervalTime.observe(this.viewLifecycleOwner) { value ->
            if (value != null) {
                val lastValue = viewModel.intervalTime.value
                val dataView = (pickerViewMap["intervalScroller"]) as? DiscreteScrollView
                dataView?.itemAnimator?.changeDuration = 0
                dataView?.scrollToPosition(
                    getTimeScrollerIndex(
                        value,
                        timelapseCommandId,
                    ),
                )
                val cameraState = CameraManager.getInstance().curCamera?.stateItem
                // Only in capture mode 14 is the value text replaced by a count derived from the
                // camera's stored interval rather than the observed value. For example, 2 seconds
                // gives (2 * 30 + 0.5).toInt() = 60, shown as "60x", and a missing interval shows
                // "0x".
                if (null != cameraState && cameraState.captureMode == 14) {
                    val tvIntervalCount = tvValueViewMap["intervalScroller"] as TextView?
                    tvIntervalCount?.apply {
                        val intervalSeconds =
                            CameraManager.getInstance().curCamera.cameraOptionValue.intervalTime?.toDouble()
                                ?: 0.0
                        val intervalCount: Int = (intervalSeconds * 30 + 0.5).toInt()
                        text = "${intervalCount}x"
                    }
                }
                dataView?.visibility = View.VISIBLE
            }
        }
        viewModel.selectLoopInterval.observe(this.viewLifecycleOwner) { value ->
            val dataView = (pickerViewMap["loopIntervalScroller"]) as? DiscreteScrollView
            dataView?.scrollToPosition(getTimeScrollerIndex(value.toString(), 4466))
        }
    }

    private fun getTimeScrollerIndex(
        value: String,
        commandId: Int,
    ): Int {
        cameraPickerModels?.forEach { pickerModel ->
            if (pickerModel.commandId == commandId) {
                pickerModel.data?.apply {
                    forEachIndexed { index, itemParameterInfo ->
                        LogU.d("lzh", "scroller Index $index  value : $value parameterInSetting： " + itemParameterInfo.parameterInSetting)
                        val equals = itemParameterInfo.parameterInSetting.toDouble() == value.toDouble()
                        if (equals) {
                            return index
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Yields 49153 only when the shoot mode is 3 and the camera is not isSweepea. A null shoot
     * mode, any other mode or isSweepea gives 55302.
     */
    private val timelapseCommandId: Int
        get() =
            if ((viewModel.currentCameraShootMode.value?.shootMode == 3) &&
                !CameraManager.getInstance().isSweepea
            ) {
                49153
            } else {
                55302
            }

    /**
     * Yields 55332 only when the shoot mode is 0 on camera type 258. Every other case, including a
     * null shoot mode, gives 20498.
     */
    private val delayCommandId: Int
        get() =
            if (viewModel.currentCameraShootMode.value?.shootMode == 0 &&
                CameraManager.getInstance().cameraType == 258
            ) {
                55332
            } else {
                20498
            }

    override fun getPickerAdapterType(commandId: Int): Int {
        return when (commandId) {
            20498, 55332,
            4466,
            49153, 55302,
            -> CameraPickerModel.SCROLL_TEXT_LAYOUT
            else -> CameraPickerModel.SCROLL_TEXT_LAYOUT
        }
    }

    /**
     * Gives the starting picker index from the current camera's stored option values rather than
     * the view model. Unmatched values, a null interval and unknown ids start at index 0.
     */
    override fun getInitItemPosition(commandId: Int): Int {
        when (commandId) {
            20498, 55332 -> {
                return getScrollerIndex(CameraManager.getInstance().curCamera.cameraOptionValue.delayTime ?: "", delayCommandId)
            }
            49153, 55302 -> {
                val cameraState = CameraManager.getInstance().curCamera?.stateItem
                if (null != cameraState && cameraState.captureMode == 14) {
                    val tvIntervalCount = tvValueViewMap["intervalScroller"] as TextView?
                    tvIntervalCount?.apply {
                        val intervalSeconds =
                            CameraManager.getInstance().curCamera.cameraOptionValue
                                .intervalTime?.toDouble() ?: 0.0
                        val intervalCount: Int = (intervalSeconds * 30 + 0.5).toInt()
                        text = "${intervalCount}x"
                    }
                }
                return CameraManager.getInstance().curCamera.cameraOptionValue.intervalTime?.let {
                    getTimeScrollerIndex(it, timelapseCommandId)
                } ?: 0
            }
            4466 -> {
                return getTimeScrollerIndex(
                    CameraManager.getInstance().curCamera.cameraOptionValue.loopInterval.toString(), 4466,
                )
            }
            else -> {
                return 0
            }
        }
    }

    /**
     * Converts a picked value to the type sent for that id: 4466 gets an Int and every other id a
     * Double, so "5" becomes 5 or 5.0. A fractional string such as "1.5" under 4466 makes toInt
     * throw.
     */
    override fun getSetParamValue(
        commandId: Int,
        value: Any,
    ): Any {
        when (commandId) {
            4466 -> return value.toString().toInt()
        }
        return value.toString().toDouble()
    }
}
