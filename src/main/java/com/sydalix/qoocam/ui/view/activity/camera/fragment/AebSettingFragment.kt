/*
 * Shows a column of scroll pickers that let the user choose exposure-bracket shots and step size
 * plus timer, interval and loop settings, and sends each choice to the camera. initParams turns
 * the view model's command ids into picker models, and initData later inflates one
 * DiscreteScrollView per model into llContent. Settled scrolls (and taps on the plain pickers) are
 * converted to a value or JSON and passed to cameraSettingListener. pickerViewMap, shotsAdapter
 * and incrementAdapter are shared with the LiveData observers in initPosition, which scroll
 * pickers back into line when the selected bracket or timer changes.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCameraModeBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import com.sydalix.qoocam.ui.view.activity.camera.adapter.AebSettingAdapter
import com.sydalix.qoocam.ui.view.activity.camera.adapter.ScaleTextAdapter
import com.sydalix.qoocam.ui.view.activity.camera.adapter.ScaleWheelItemAdapter
import com.sydalix.qoocam.ui.view.activity.camera.decoration.FadingEdgeDecoration
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraPickerModel
import com.sydalix.qoocam.ui.view.activity.camera.model.ExposureBracketPickerModel
import com.sydalix.qoocam.ui.view.activity.camera.model.ExposureBracketSettingParameter
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel
import com.sydalix.qoocam.utils.Utils
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.json.JSONObject

class AebSettingFragment : BaseCameraPreviewParamsFragment<CameraParamViewModel, FragmentCameraModeBinding>() {

    /**
     * Receives (commandId, value, false) for every picked setting; while it is null, choices are
     * not sent anywhere.
     */
    var cameraSettingListener: KdCameraSettingListener? = null
    private val cameraParamViewModel: CameraParamViewModel by activityViewModels()
    /**
     * Holds at most two models, shots (type 1) added before increment (type 2); resetIncrementData
     * depends on index 1 being the increment model.
     */
    private var cameraAebPickerModels: MutableList<ExposureBracketPickerModel> = mutableListOf()
    private var shotsAdapter: AebSettingAdapter? = null
    private var incrementAdapter: AebSettingAdapter? = null

    /**
     * Bracket pickers are keyed by their Int bracket type and the others by their String tag, so a
     * later picker with the same key replaces the earlier entry.
     */
    private val pickerViewMap = hashMapOf<Any?, DiscreteScrollView>()

    var cameraPickerModels: MutableList<CameraPickerModel> =
        mutableListOf<CameraPickerModel>()

    /**
     * attachToParent is false because the fragment attaches the returned root itself.
     */
    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCameraModeBinding =
        FragmentCameraModeBinding.inflate(inflater, container, false)

    /**
     * Only appends to the two model lists; initData reads them afterwards to build the views.
     */
    override fun initParams() {
        super.initParams()

        viewModel.params.forEach {
            // The bracket command becomes up to two pickers (shots and step) instead of one, each
            // added only when the camera reports a non-empty list for it.
            if (it == 4454) {
                CameraManager.getInstance().camera.exposureBracketSupport?.let { support ->
                    if (!support.shotsSupport.isNullOrEmpty()) {
                        val model = ExposureBracketPickerModel()
                        model.title =
                            resources.getString(R.string.camera_param_label_num)
                        model.data = support.shotsSupport
                        model.commandId = 4454
                        model.exposureBracketPickerType = 1
                        cameraAebPickerModels.add(model)
                    }
                    if (!support.incrementSupport.isNullOrEmpty()) {
                        val model = ExposureBracketPickerModel()
                        model.title =
                            resources.getString(R.string.camera_param_label_step)
                        model.data = support.incrementSupport
                        model.commandId = 4454
                        model.exposureBracketPickerType = 2
                        cameraAebPickerModels.add(model)
                    }
                }
            } else {
                cameraPickerModels.add(
                    initCameraData(
                        it,
                        getItemTitle(it),
                        getPickerTag(it),
                        getItemUnit(it),
                        getPickerAdapterType(it)
                    )
                )
            }
        }
    }

    /**
     * Every command currently maps to SCROLL_TEXT_LAYOUT, so getAdapter picks ScaleTextAdapter and
     * the middle line stays hidden.
     */
    private fun getPickerAdapterType(commandId: Int): Int {
        return when (commandId) {
            else -> CameraPickerModel.SCROLL_TEXT_LAYOUT
        }
    }

    /**
     * The tag becomes the pickerViewMap key; the default includes a trailing space that the
     * selectTimer observer in initPosition must match exactly.
     */
    private fun getPickerTag(commandId: Int): String {
        return when (commandId) {
            4466 -> "loopIntervalScroller"
            49153 -> "intervalScroller"
            55302 -> "intervalScroller"
            else -> "timerScroller "
        }
    }

    /**
     * 20498 and 55332 share the count-down title; any id not listed falls back to the interval
     * title.
     */
    private fun getItemTitle(commandId: Int): String {
        return when (commandId) {
            4466 -> Util.getStringById(R.string.camera_param_label_loop_duration)
            20498 -> Util.getStringById(R.string.camera_param_label_count_down)
            55332 -> Util.getStringById(R.string.camera_param_label_count_down)
            else -> Util.getStringById(R.string.camera_param_label_interval)
        }
    }


    /**
     * Only 4466 is shown in minutes; every other picker labels its values in seconds.
     */
    private fun getItemUnit(commandId: Int): String {
        return when (commandId) {
            4466 -> resources.getString(R.string.camera_setting_opt_time_minute)
            else -> "s"
        }
    }

    /**
     * Builds a picker model whose data is the camera's parameter list for commandID, with the
     * title, key, unit and layout passed in.
     */
    private fun initCameraData(
        commandID: Int,
        title: String,
        tag: String,
        unit: String,
        type: Int
    ): CameraPickerModel {
        val parameterInfos = CameraManager.getInstance().camera.getParameterListByPropertyId(commandID)
        val pickerModel = CameraPickerModel()
        pickerModel.title = title
        pickerModel.layoutType = type
        pickerModel.commandId = commandID
        pickerModel.key = tag
        pickerModel.unit = unit
        if (commandID == 20498) {
            val infoList = ArrayList<ItemParameterInfo>()
            // Entries are matched by their localized preview text, so the filter follows the
            // current language's strings.
            for (info in parameterInfos) {
                // the 30 s and 60 s delays are not offered here
                if (info.uiStringInPreview == resources.getString(R.string.common_label_second_30)
                    || info.uiStringInPreview == resources.getString(R.string.common_label_second_60)
                ) {
                    continue
                }
                infoList.add(info)
            }
            pickerModel.data = infoList
        } else {
            LogU.d("lzh", "initCameraData${parameterInfos.size}")
            pickerModel.data = parameterInfos as ArrayList<ItemParameterInfo>
        }
        return pickerModel
    }

    /**
     * Views and the key map are cleared first so rebuilding does not leave stale pickers; bracket
     * pickers are added above the others.
     */
    override fun initData() {
        super.initData()
        binding.llContent.removeAllViews()
        pickerViewMap.clear()
        cameraAebPickerModels?.let {
            addAebPickerView(binding.llContent, it)
        }
        cameraPickerModels?.let {
            addPickerView(binding.llContent, it)
        }
    }

    /**
     * Each bracket model gets its own picker, whose settled position is turned into a bracket JSON
     * by getSettingParam.
     */
    private fun addAebPickerView(parent: ViewGroup, datas: List<ExposureBracketPickerModel>) {
        datas.forEach { modelItem ->
            val layout: View = LayoutInflater.from(context)
                .inflate(R.layout.sub_item_camera_model, null)
            val picker: DiscreteScrollView = layout.findViewById(R.id.picker)
            val titleView: TextView = layout.findViewById(R.id.tv_title)
            val midlin: View = layout.findViewById(R.id.middle_line)
            midlin.visibility = View.GONE
            titleView.text = modelItem.title
            parent.addView(layout)

            val adapter = AebSettingAdapter(
                R.layout.item_camera_speed,
                modelItem.data
            )

            // The adapter must be stored before the camera block below, because resetIncrementData
            // and getScrollerIndex read these fields.
            if (modelItem.exposureBracketPickerType == 1) {
                shotsAdapter = adapter
            } else {
                incrementAdapter = adapter
            }

            // Int keys let initPosition's bracket observer find these pickers while skipping the
            // String-keyed ones.
            pickerViewMap[modelItem.exposureBracketPickerType] = picker

            // A tap only scrolls smoothly; the value is sent from onScrollEnd once the scroll
            // settles.
            adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    picker.smoothScrollToPosition(position)
                }
            picker.adapter = adapter
            picker.addItemDecoration(FadingEdgeDecoration())
            // Same fling and transition settings as the other pickers, so both kinds scroll alike.
            picker.setOverScrollEnabled(false)
            picker.setSlideOnFling(true)
            picker.setSlideOnFlingThreshold(1300)
            picker.setItemTransitionTimeMillis(180)

            // Initial position comes from the camera's stored bracket JSON; with no current camera
            // or aebValue the picker stays at its first item until the observer fires.
            CameraManager.getInstance().curCamera?.let { camera ->
                camera.cameraOptionValue.aebValue?.let {
                    val shotsValue = GsonUtils
                        .fromJson(it, ExposureBracketSettingParameter::class.java)

                    //如果是INCREMENT;重置数据位shot,从而设置incrementAdapter
                    if (modelItem.exposureBracketPickerType == 2) {
                        resetIncrementData(shotsValue.shots)
                    }

                    // Runs after the increment list is filtered, so the index is found in the list
                    // the picker actually shows.
                    picker.scrollToPosition(
                        getScrollerIndex(
                            modelItem.exposureBracketPickerType,
                            shotsValue
                        )
                    )
                }

            }

            picker.addScrollStateChangeListener(object :
                DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> {
                override fun onScrollStart(
                    currentItemHolder: RecyclerView.ViewHolder,
                    adapterPosition: Int
                ) {

                }

                override fun onScrollEnd(
                    currentItemHolder: RecyclerView.ViewHolder,
                    adapterPosition: Int
                ) {
                    activity?.let { Utils.vibrate(it, 30) }
                    // A null result from getSettingParam (unknown bracket type) means nothing is
                    // sent.
                    val item: Any? = adapter.getItem(adapterPosition)
                    item?.let { data ->
                        getSettingParam(data, modelItem.exposureBracketPickerType)?.let {
                            cameraSettingListener?.settingCamera(
                                modelItem.commandId,
                                it,
                                false
                            )
                        }
                    }
                }

                override fun onScroll(
                    scrollPosition: Float,
                    currentPosition: Int,
                    newPosition: Int,
                    currentHolder: RecyclerView.ViewHolder?,
                    newCurrent: RecyclerView.ViewHolder?
                ) {

                }
            })
        }
        // Observers are attached only after the pickers exist and are registered in pickerViewMap.
        initPosition()
    }

    /**
     * Unlike bracket pickers, these send a plain value per command through handleScrollerEvent.
     */
    private fun addPickerView(parent: ViewGroup, datas: List<CameraPickerModel>) {
        datas.forEach { modelItem ->
            val layout: View = LayoutInflater.from(context)
                .inflate(R.layout.sub_item_camera_model, null)
            val picker: DiscreteScrollView = layout.findViewById(R.id.picker)
            val titleView: TextView = layout.findViewById(R.id.tv_title)
            val midlin: View = layout.findViewById(R.id.middle_line)
            picker.visibility = View.VISIBLE
            titleView.text = modelItem.title
            parent.addView(layout)
            // The middle line is shown only for the rule layout; every other layout hides it.
            midlin.visibility =
                if (modelItem.layoutType == CameraPickerModel.RULE_TYPE_LAYOUT) View.VISIBLE else View.GONE
            // A null layoutType falls back to the rule layout, and a null commandId passes 0 to
            // the adapter.
            val type = modelItem.layoutType ?: CameraPickerModel.RULE_TYPE_LAYOUT
            val datas = modelItem.data
            val unit = modelItem.unit
            val commandID = modelItem.commandId
            val adapter: BaseQuickAdapter<ItemParameterInfo, BaseViewHolder> =
                getAdapter(type, datas, unit, commandID ?: 0)
            adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    if (!TimeTools.isFastClick()) {
                        LogU.i("BaseScrollViewFragment", "click position:" + position)
                        picker.scrollToPosition(position)
                        handleScrollerEvent(modelItem, position)
                    }
                }
            pickerViewMap[modelItem.key] = picker

            picker.visibility = View.VISIBLE
            picker.adapter = adapter
            picker.addItemDecoration(FadingEdgeDecoration())
            picker.setOverScrollEnabled(false)
            picker.setSlideOnFling(true)
            picker.setSlideOnFlingThreshold(1300)
            picker.setItemTransitionTimeMillis(180)

            // Only timer commands start at the camera's stored value; every other picker starts at
            // index 0.
            if (commandID != null) {
                var initItemPosition = getInitItemPosition(commandID)
                picker.scrollToPosition(initItemPosition)
                LogU.d("lizhenghua", "initPosition:  " + getInitItemPosition(commandID))
            }

            picker.addScrollStateChangeListener(object :
                DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> {
                override fun onScrollStart(
                    currentItemHolder: RecyclerView.ViewHolder,
                    adapterPosition: Int
                ) {

                }

                override fun onScrollEnd(
                    currentItemHolder: RecyclerView.ViewHolder,
                    adapterPosition: Int
                ) {
                    // Each settled scroll sends the picker's value, so one drag across several
                    // items sends only the final one.
                    handleScrollerEvent(modelItem, adapterPosition)
                }

                override fun onScroll(
                    scrollPosition: Float,
                    currentPosition: Int,
                    newPosition: Int,
                    currentHolder: RecyclerView.ViewHolder?,
                    newCurrent: RecyclerView.ViewHolder?
                ) {


                }
            })
        }
        initPosition()
    }

    /**
     * Returns the stored delay's index for either timer command, looked up in the model chosen by
     * getDelayCommandId, not by the id passed in.
     */
    private fun getInitItemPosition(commandId: Int): Int {
        if (commandId == 20498 || commandId == 55332) {
            return getStringScrollerIndex(
                CameraManager.getInstance().curCamera.cameraOptionValue.delayTime ?: "",
                getDelayCommandId()
            )
        }
        return 0
    }


    /**
     * Compares numerically so "3" matches "3.0"; when either string fails to parse, it falls back
     * to exact string equality, e.g. an empty delayTime.
     */
    private fun getStringScrollerIndex(value: String, commandId: Int): Int {
        cameraPickerModels?.forEach { model ->
            if (model.commandId == commandId) {
                model.data?.forEachIndexed { index, parameterInfo ->
                    LogU.d("lzh", "scroller Index ${index}  value : ${value} parameterInSetting： ${parameterInfo.parameterInSetting}")
                   try {
                       if ((parameterInfo.parameterInSetting).toDouble() == value.toDouble()) {
                           return index
                       }
                   }catch (error: Exception){
                       if (parameterInfo.parameterInSetting == value ) {
                           return index
                       }
                   }

                }
            }
        }
        // With no match, or no model carrying commandId, the picker lands on index 1 rather than
        // 0.
        return 1
    }

    /**
     * Returns 55332 only when the current shoot mode is 0 and the camera type is 258; otherwise
     * 20498.
     */
    private fun getDelayCommandId(): Int {
        var commandID = 20498

        var  captureMode = viewModel.currentCameraShootMode.value
        if(captureMode?.shootMode == 0){
            if(CameraManager.getInstance().cameraType == 258){
                return 55332
            }
        }
        return commandID
    }

    /**
     * Gives haptic feedback, then routes the picked index by command id.
     */
    private fun handleScrollerEvent(pickerModel: CameraPickerModel?, index: Int) {
        activity?.let { Utils.vibrate(it, 30) }
        if (pickerModel != null) {
            LogU.d("lzh", "ScrollStateChangeListener ${pickerModel.commandId}")
        }
        pickerModel?.commandId?.let {
            when (it) {
                // Command 1000 is stored globally as the preset sport mode index and is not sent
                // through the listener.
                1000 -> {
                    GlobalCameraParameter.getInstance().setPresetSportMode(index)
                }

                else -> {
                    pickerModel?.data?.get(index)?.let { item ->
                        if (it == 20498 || it == 55332) {
                                cameraParamViewModel.updateSelectTimer(item.parameterInSetting)
                        }
                        cameraSettingListener?.settingCamera(
                            it,
                            getSetParamValue(
                                it,
                                item.parameterInSetting
                            ),
                            false
                        )
                    }

                }
            }
        }
    }

    /**
     * 4466 is sent as an Int, e.g. "10" becomes 10; everything else as a Double, e.g. "5" becomes
     * 5.0.
     */
    private fun getSetParamValue(commandID: Int, item: Any): Any {
        return when (commandID) {
            4466 -> item.toString().toInt()
            else -> item.toString().toDouble()
        }
    }

    /**
     * Builds the bracket JSON: a shots pick keeps the selected step when still allowed, and a step
     * pick keeps the selected shots.
     */
    private fun getSettingParam(item: Any, bracketType: Int): JSONObject? {
        val exposureBracketSettingParameter = ExposureBracketSettingParameter()
        if (bracketType == 1) {
            exposureBracketSettingParameter.shots = item as Int

            // The step list is filtered for the new shot count before the containment check, so a
            // step no longer offered is replaced.
            resetIncrementData(exposureBracketSettingParameter.shots)

            //设置之前，先判断是否包含原来的Increment
            val support =
                viewModel.selectExposureBracketSupportModel.value
            val increment: Double? = support?.increment

            // E.g. a selected step of 1.3 that was filtered out for 5 shots fails the check and
            // falls back to the first remaining step, or 1.0 with no adapter.
            if (increment != null && containsIncrement(increment)) {
                exposureBracketSettingParameter.increment = increment
            } else {
                exposureBracketSettingParameter.increment =
                    incrementAdapter?.getItem(0) as Double? ?: 1.0
            }

            return JSONObject(GsonUtils.toJson(exposureBracketSettingParameter))

        } else if (bracketType == 2) {
            val support =
                viewModel.selectExposureBracketSupportModel.value
            // With no selected bracket, the shot count defaults to 3.
            exposureBracketSettingParameter.shots = support?.shots ?: 3
            exposureBracketSettingParameter.increment = item as Double
            return JSONObject(GsonUtils.toJson(exposureBracketSettingParameter))
        }

        return null
    }

    /**
     * Returns false when the increment adapter does not exist yet.
     */
    private fun containsIncrement(selectIncrement: Double): Boolean {
        incrementAdapter?.let {
            it.data?.forEach {
                if (it == selectIncrement) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Limits the step list so the bracket does not reach past a 2.0 EV camera limit; other limits
     * leave the list as it is.
     */
    private fun resetIncrementData(shots: Int) {
        val f: Float? = CameraManager.getInstance().curCamera?.info?.aebMaxEv

        if (f == 2.0f) {
            // The filter always starts from the increment model's full data, not the adapter's
            // current list, so repeated calls do not keep shrinking it.
            if (cameraAebPickerModels.size == 2) {
                val incrementPickerModel = cameraAebPickerModels[1]
                var rebuildDatas: MutableList<Any>? = null
                incrementPickerModel?.data?.run {
                    rebuildDatas = mutableListOf<Any>()

                    for (i in 0..this.size - 1) {
                        val item = this[i]
                        // shots / 2 is integer division: 5 shots gives 2, so steps 0.3, 0.7, 1.0,
                        // 1.3 yield 0.6, 1.4, 2.0, 2.6 and 1.3 is dropped; 1 shot gives 0 and
                        // keeps every step.
                        if (((shots / 2) * (item as Double)) < 2.2) {
                            rebuildDatas?.add(item)
                        }
                    }
                }
                incrementAdapter?.setNewData(rebuildDatas)
            }
        }


    }

    override fun initView() {
        super.initView()
        // Only the picker list is shown here, so the tab strip is hidden.
        binding.tabLayout.visibility = View.GONE
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun initPosition() {
        val selectAebSettingParameter =
            viewModel.selectExposureBracketSupportModel
        selectAebSettingParameter.observe(viewLifecycleOwner, { parameter ->
            resetIncrementData(parameter!!.shots)
            pickerViewMap.forEach {
                val scroller = it.value
                val type = it.key
                // Only Int keys are handled, which restricts this to the shots and step pickers.
                if (scroller != null && type is Int) {
                    val index = getScrollerIndex(type, parameter)
                    scroller.scrollToPosition(index)
                    scroller.visibility = View.VISIBLE
                }
            }
        })

        val selectMapLiveData = viewModel.selectTimer
        selectMapLiveData.observe(viewLifecycleOwner, {
            val value = it
            // Only the picker with the default tag is moved; pickers tagged as interval or loop
            // pickers are not touched here.
            val scroller = pickerViewMap["timerScroller "]
            if (scroller != null) {
                val index = getStringScrollerIndex(value, getDelayCommandId())
                scroller.scrollToPosition(index)
                scroller.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Type 1 searches the shot counts and any other type the steps; with no match it returns 0,
     * the first item.
     */
    private fun getScrollerIndex(
        type: Int,
        item: ExposureBracketSettingParameter
    ): Int {
        if (type == 1) {
            shotsAdapter?.data?.forEachIndexed { index0, item0 ->
                if (item0 == item.shots) {
                    return index0
                }
            }
        } else {
            incrementAdapter?.data?.forEachIndexed { index0, item0 ->
                if (item0 == item.increment) {
                    return index0
                }
            }
        }

        return 0
    }

    /**
     * Rule layouts get ScaleWheelItemAdapter; any other type gets ScaleTextAdapter, which also
     * receives the unit.
     */
    private fun getAdapter(
        type: Int,
        datas: List<ItemParameterInfo>?,
        unit: String,
        commandID: Int
    ): BaseQuickAdapter<ItemParameterInfo, BaseViewHolder> {
        LogU.d("lzh", "getAdapter ${datas?.size }")
        return if (type == CameraPickerModel.RULE_TYPE_LAYOUT) {
            ScaleWheelItemAdapter(
                R.layout.item_capture_horizontal_setting_labe, commandID,
                datas
            )
        } else {
            ScaleTextAdapter(
                R.layout.item_camera_speed,
                commandID,
                unit,
                datas
            )
        }
    }
}
