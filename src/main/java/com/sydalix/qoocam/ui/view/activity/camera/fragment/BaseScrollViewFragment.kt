/*
 * Builds a dialog of horizontal wheel pickers for camera parameters, one per CameraPickerModel,
 * and forwards the chosen value of each picker to the camera. initCameraData fills a model with
 * the value list for a command id, taken from the connected camera or from subclass hooks.
 * addPickerView then builds one picker view per model and rebuilds the three view maps keyed by
 * model key. Ending a scroll or tapping an item goes through handleScrollerEvent, which may update
 * shared view-model state before calling cameraSettingListener. Subclasses supply the adapter
 * type, the start positions, value conversion and the shutter lists.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.connect.cameraType
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import com.sydalix.qoocam.ui.view.activity.camera.adapter.ScaleTextAdapter
import com.sydalix.qoocam.ui.view.activity.camera.adapter.ScaleWheelItemAdapter
import com.sydalix.qoocam.ui.view.activity.camera.decoration.FadingEdgeDecoration
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraPickerModel
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.BaseCameraPreviewParamsViewModel
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel
import com.sydalix.qoocam.utils.Utils
import com.yarolegovich.discretescrollview.DiscreteScrollView
import kotlinx.coroutines.launch

/**
 * Base for picker dialogs whose view model and binding types come from the subclass; the
 * view-model properties below are shared with the host activity.
 */
abstract class BaseScrollViewFragment<VM : BaseCameraPreviewParamsViewModel, VB : ViewBinding> : BaseCameraPreviewParamsFragment<VM, VB>() {
    var cameraSettingListener: KdCameraSettingListener? = null

    companion object {
        const val TAG = "BaseScrollViewFragment"
        /**
         * A local id, not a camera property: it selects initShutterMaxData for the list, and a
         * selection is stored as a preset rather than sent to the camera.
         */
        const val CAMERA_PARAMETER_SHUTTER_MAX = 1000
        //速度
        const val speedScroller = "speedScroller"
        //快门速度
        const val shutterScroller = "shutterScroller"
        // 快门速度最大值
        const val shutterMaxScroller = "shutterMaxScroller"
        //ISO
        const val isoScroller = "isoScroller"
        //EV
        const val evScroller = "evScroller"
        //间隔拍照
        const val intervalScroller = "intervalScroller"
        //定时
        const val timerScroller = "timerScroller "
        //循环间隔
        const val loopIntervalScroller = "loopIntervalScroller"

        const val COMMAND_IDS = "commandIds"
    }

    open fun getPickerTag(commandId: Int) = ""

    open fun getInitItemPosition(commandId: Int): Int {
        return 0
    }

    protected val photoParameterViewModel: PhotoParameterViewModel by activityViewModels()

    abstract fun getPickerAdapterType(commandId: Int): Int

    var cameraPickerModels: MutableList<CameraPickerModel> = mutableListOf()

    /**
     * These three maps are keyed by CameraPickerModel.key and refilled by addPickerView; two
     * models with the same key leave only the last one's views.
     */
    protected var pickerViewMap: MutableMap<String, DiscreteScrollView> = hashMapOf()
    protected var tvValueViewMap: MutableMap<String, TextView> = hashMapOf()
    protected var pickerItemViewMap: MutableMap<String, View> = hashMapOf()

    private val cameraParamViewModel: CameraParamViewModel by activityViewModels()

    abstract fun initPosition()

    /**
     * The value list depends on commandId. For 20498 the camera list must be non-null, or the !!
     * throws, and the entries whose preview label matches the 30- and 60-second strings are
     * dropped.
     */
    protected fun initCameraData(
        commandId: Int, title: String, key: String, unit: String,layoutType: Int
    ): CameraPickerModel {
        val valueData =
            CameraManager.getInstance().camera.getParameterListByPropertyId(commandId)

        return CameraPickerModel().also {
            it.title = title
            it.layoutType = layoutType
            it.commandId = commandId
            it.key = key
            it.unit = unit
            if (commandId == 20498) {
                it.data = valueData!!.filter {
                    it.uiStringInPreview != resources.getString(R.string.common_label_second_30) &&
                            it.uiStringInPreview != resources.getString(R.string.common_label_second_60)
                } as ArrayList<ItemParameterInfo>
            } else if (commandId == CAMERA_PARAMETER_SHUTTER_MAX) {
                it.data = initShutterMaxData()
            } else if (commandId == 55322
                && ConnectManagerV5.getConnectedCamera()?.cameraType == ICameraV5._8K) {
                // 获取快门速度，虽然是异步，但是上层可以做到无感知
                lifecycleScope.launch { it.data = getShutterData(commandId) }
            } else {
                LogU.d("lzh", "initCameraData" + valueData.size)
                it.data = valueData as ArrayList<ItemParameterInfo>
            }
        }
    }

    /**
     * Each model gets its own inflated picker, adapter, listeners and start position; the old
     * views are removed from viewGroup only when the posted block runs.
     */
    protected fun addPickerView(viewGroup: ViewGroup, datas: List<CameraPickerModel>) {
        pickerViewMap.clear()
        tvValueViewMap.clear()
        pickerItemViewMap.clear()
        val pickerList = mutableListOf<View>()
        datas.forEach {
            val pickerView = LayoutInflater.from(context)
                .inflate(R.layout.sub_item_camera_model, null)
            val picker = pickerView.findViewById<DiscreteScrollView>(R.id.picker)
            val tvTitle = pickerView.findViewById<TextView>(R.id.tv_title)
            val middleLine = pickerView.findViewById<View>(R.id.middle_line)
            val tvValue = pickerView.findViewById<TextView>(R.id.tv_value)
            tvTitle.text = it.title
            pickerList.add(pickerView)

            // The centre line shows only for the rule-style layout, which also matches the default
            // used for the adapter when layoutType is null.
            middleLine.isVisible = it.layoutType == CameraPickerModel.RULE_TYPE_LAYOUT

            val adapter = getAdapter(it.layoutType ?: CameraPickerModel.RULE_TYPE_LAYOUT, it.data, it.unit, it.commandId ?: 0)
            //点击item事件,为了同步Picker选中标记和滚动位置，添加ItemClicked
            adapter.setOnItemClickListener { _, _, position ->
                if (!TimeTools.isFastClick()) {
                    LogU.i(TAG, "click position:" + position)
                    picker.scrollToPosition(position)
                    handleScrollerEvent(it, position)
                }
            }
            pickerViewMap[it.key] = picker
            tvValueViewMap[it.key] = tvValue
            pickerItemViewMap[it.key] = pickerView

            picker.adapter = adapter
            picker.addItemDecoration(FadingEdgeDecoration())
            picker.setOverScrollEnabled(false)
            picker.setSlideOnFling(true)
            // Flings above this velocity slide to the next item instead of settling where they
            // stop.
            picker.setSlideOnFlingThreshold(1300)
            //事件滚动间隔时间重要参数
            picker.setItemTransitionTimeMillis(180)
            // A model with no commandId keeps the picker at its default first position.
            it.commandId?.let { id ->
                picker.scrollToPosition(getInitItemPosition(id))
                LogU.d("lizhenghua", "initPosition:  ${getInitItemPosition(id)}")
            }
            picker.addScrollStateChangeListener(object : DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> {
                // Only the end of a scroll sends a value, so a drag across several items gives one
                // camera command, not one per item.
                override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
                    handleScrollerEvent(it, adapterPosition)
                }

                override fun onScroll(
                    scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: RecyclerView.ViewHolder?, newCurrent: RecyclerView.ViewHolder?
                ) {
                }

                override fun onScrollStart(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
                }
            })
        }
        // The swap of child views is deferred to the view's message queue, so at the initPosition
        // call below the new pickers are not yet attached; they are reachable through the maps.
        viewGroup.post {
            viewGroup.removeAllViews()
            pickerList.forEach { item ->
                viewGroup.addView(item)
            }
        }
        initPosition()
    }

    /**
     * 根据Position获取取参数项
     * @param item CameraPickerModel
     * @param position  滚动位置
     */
    private fun handleScrollerEvent(item: CameraPickerModel?, position: Int) {
        // The vibration comes before every check, so even selections that are dropped below still
        // vibrate.
        activity?.let { Utils.vibrate(it, 30) }
        item ?: return
        LogU.d("lzh", "ScrollStateChangeListener ${item.commandId}")

        val commandId = item.commandId ?: return
        if (commandId == CAMERA_PARAMETER_SHUTTER_MAX) {
            // For the shutter-max picker the raw index is stored, not a value from the data list.
            GlobalCameraParameter.getInstance().setPresetSportMode(position)
            return
        }
        // A missing list ends the call silently, but a position past the end of a non-null list
        // throws.
        val cameraParameterInfo = item.data?.get(position) ?: return
        // Both timer-style ids also update the shared camera view model before the camera is told.
        if (commandId == 20498 || commandId == 55332) {
            cameraParamViewModel.updateSelectTimer(cameraParameterInfo.parameterInSetting)
        }

        //与相机通信
        cameraSettingListener?.settingCamera(commandId, getSetParamValue(item.commandId!!, cameraParameterInfo.parameterInSetting), false)
    }

    /**
     * Hook for subclasses to turn the list's setting value into the form the camera expects; the
     * default passes it through unchanged.
     */
    open fun getSetParamValue(commandId: Int, value: Any): Any {
        return value
    }

    /**
     * Searches every model with this commandId for the first entry equal to value. For example "1"
     * matches "1.0" because both parse to 1.0; if either fails to parse, exact string equality is
     * used. With no match the result is 1, not 0.
     */
    protected fun getScrollerIndex(value: String, commandId: Int): Int {
        for (item in cameraPickerModels) {
            if (item.commandId == commandId) {
                item.data?.let {
                    it.forEachIndexed { index, cameraParameterInfo ->
                        LogU.d("lzh", "scroller Index ${index}  value : $value parameterInSetting： ${cameraParameterInfo.parameterInSetting}")
                        try {
                            if (cameraParameterInfo.parameterInSetting.toDouble() == value.toDouble()) {
                                return index
                            }
                        } catch (e: Exception) {
                            if (cameraParameterInfo.parameterInSetting == value) {
                                return index
                            }
                        }
                    }
                }
            }
        }
        return 1
    }

    private fun getAdapter(layoutType: Int, data: List<ItemParameterInfo>?, unit: String, commandId: Int): BaseQuickAdapter<ItemParameterInfo, BaseViewHolder> {
        LogU.d("lzh", "getAdapter ${data?.size}")
        // Rule layouts get the scale-wheel adapter; all other types get the text adapter with the
        // unit.
        return if (layoutType == CameraPickerModel.RULE_TYPE_LAYOUT) {
            ScaleWheelItemAdapter(R.layout.item_capture_horizontal_setting_labe, commandId, data)
        } else {
            ScaleTextAdapter(R.layout.item_camera_speed, commandId, unit, data)
        }
    }

    open fun getItemTitle(commandId: Int): String {
        return ""
    }

    open fun getItemUnit(commandId: Int): String {
        return ""
    }

    /**
     * With no decor view this returns false. Otherwise the inside area runs horizontally from
     * attributes.x to x plus the decor width, and vertically from y plus one decor height to y
     * plus two. For example, with x and y at 0 and a 200-pixel decor, a touch at y=300 is inside
     * and one at y=100 is outside.
     */
    override fun isOutOfBounds(event: MotionEvent, window: Window?): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val windowX = if (window?.attributes?.x == null) 0 else window.attributes?.x!!
        val windowY = if (window?.attributes?.y == null) 0 else window.attributes?.y!!
        window?.decorView?.let {
            return x < windowX || y < windowY + it.height || x > windowX + it.width || y > windowY + it.height + it.height
        } ?: return false
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the window layout is applied again each time the dialog comes
        // back.
        initWindowParams()
    }

    /**
     * 给child UI到数据初始化
     */
    open suspend fun getShutterData(commandId: Int): ArrayList<ItemParameterInfo>?{
        return null
    }

    open fun initShutterMaxData(): ArrayList<ItemParameterInfo>? {
        return null
    }

    open fun initWindowParams() {
        val params = dialog?.window?.attributes
        val outMetrics = DisplayMetrics()
        dialog?.window?.setWindowAnimations(-1)
        activity?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        if (params != null) {
            // Plain assignment replaces every existing flag with not-focusable alone.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            params.x = 0
            // With bottom gravity this y is an offset up from the bottom edge.
            params.y = Util.dp2px(174f)
            params.gravity = Gravity.BOTTOM
            // On a screen 1080 pixels wide at density 3 this gives 1080 − 96 = 984 pixels, if
            // dp2px multiplies by density.
            params.width = resources.displayMetrics.widthPixels - Util.dp2px(32f)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        dialog?.window?.attributes = params
    }
}
