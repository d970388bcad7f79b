/*
 * Shows a bottom-anchored, non-focusable dialog for adjusting camera settings. It appears either
 * as a row of exposure-mode tabs or as a stack of horizontal wheel pickers built from the
 * parcelable list passed under COMMAND_IDS. initParams reads the arguments and subscribes to the
 * shared activity view model, and initView then builds the tabs or one picker per entry. Choosing
 * a tab or settling a picker sends the setting value through the registered
 * KdCameraSettingListener. Values reported back through the view model select the matching tab,
 * rebuild the pickers for a new exposure mode, or scroll the matching picker found in
 * pickerViewMap.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.tablayout.listener.OnTabSelectListener
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.FragmentCameraModeBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.adapter.ScaleTextAdapter
import com.sydalix.qoocam.ui.view.activity.camera.adapter.ScaleWheelItemAdapter
import com.sydalix.qoocam.ui.view.activity.camera.decoration.FadingEdgeDecoration
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraPickerModel
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraPickerParam
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraTabLayoutModel
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel
import com.sydalix.qoocam.utils.Utils
import com.yarolegovich.discretescrollview.DiscreteScrollView

class CameraModelFragment : BaseDialogFragment<FragmentCameraModeBinding>() {
    /**
     * Set only in tab mode, where it holds the exposure-mode id, its parameter list and the tab
     * labels. It stays null when pickers were passed in.
     */
    private var cameraTabLayoutModel: CameraTabLayoutModel? = null
    /**
     * Read from the arguments in initParams. A null or empty list selects the exposure-mode tab
     * layout.
     */
    private var cameraPickerParams: ArrayList<CameraPickerParam>? = null
    /**
     * Scoped to the host activity, so values posted there reach the observers registered in
     * initParams.
     */
    private val cameraParamViewModel: CameraParamViewModel by activityViewModels()
    private var cameraSettingListener: KdCameraSettingListener? = null
    /**
     * Models currently rendered as pickers. changeMode clears and refills it, and getScrollerIndex
     * searches it by command id.
     */
    private var cameraPickerModels: MutableList<CameraPickerModel>? = arrayListOf()
    /**
     * Maps a picker key such as evScroller to its live view so observers can scroll it.
     * addPickerView rebuilds it from scratch.
     */
    private var pickerViewMap: MutableMap<String, DiscreteScrollView> = HashMap()

    /**
     * Keys under which pickers are stored in pickerViewMap. COMMAND_IDS is the argument key for
     * the parcelable picker list.
     */
    companion object {
        const val TAG = "CameraModelFragment"
        const val COMMAND_IDS = "commandIds"
        const val evScroller = "evScroller"
        const val isoScroller = "isoScroller"
        const val shutterScroller = "shutterScroller"
        const val intervalScroller = "intervalScroller"
        const val speedScroller = "speedScroller"
        const val shutterMaxScroller = "shutterMaxScroller"
        const val timerScroller = "timerScroller "
    }

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCameraModeBinding {
        return FragmentCameraModeBinding.inflate(inflater, container, false)
    }

    override fun setListener() {
        // The tab row is filled only in tab mode, where cameraTabLayoutModel is set. Selecting a
        // tab re-applies the window layout and sends originData[position]'s setting value under
        // the exposure-mode command id.
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                initWindowParams()
                LogU.d("CamDebug",cameraTabLayoutModel?.originData!![position].toString())
                cameraSettingListener?.settingCamera(cameraTabLayoutModel?.commandId!!, cameraTabLayoutModel?.originData?.get(position)?.parameterInSetting!!, false)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun initView() {
        initDialogData(cameraPickerParams)
    }

    /**
     * With no params, the tab row is filled and no pickers exist until an exposure-mode value
     * arrives from the view model. Otherwise the tabs are hidden, and each param becomes a picker
     * model whose key and layout come from getPickerTag and getPickerAdapterType. For example, a
     * param with command 20498 gets timerScroller and SCROLL_TEXT_LAYOUT.
     */
    private fun initDialogData(cameraPickerParams: ArrayList<CameraPickerParam>?) {
        if (cameraPickerParams == null || cameraPickerParams.size == 0) {
            cameraTabLayoutModel = initExposureModeData()
            binding.tabLayout.setTabData(cameraTabLayoutModel?.showContent)
            binding.tabLayout.setKdDividerLine(true)
        } else {
            binding.tabLayout.visibility = View.GONE
            for (item in cameraPickerParams) {
                cameraPickerModels?.add(
                    initCameraData(
                        item.commandId, item.title, getPickerTag(item.commandId), item.unit,getPickerAdapterType(item.commandId)
                    )
                )
            }
            cameraPickerModels?.let { addPickerView(it) }

        }

    }

    /**
     * Clearing the container and the map first keeps a mode change from stacking new pickers under
     * the old ones. Each model gets an inflated row, an adapter chosen by layoutType and the
     * scroll handlers. initPosition then moves each known picker to the view model's current
     * value.
     */
    private fun addPickerView(datas: MutableList<CameraPickerModel>) {
        binding.llContent.removeAllViews()
        pickerViewMap.clear()
        for (item in datas) {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.sub_item_camera_model, null)
            val picker = inflate.findViewById<DiscreteScrollView>(R.id.picker)
            val tvTitle = inflate.findViewById<TextView>(R.id.tv_title)
            val lineView = inflate.findViewById<View>(R.id.middle_line)
            tvTitle.text = item.title
            binding.llContent.addView(inflate)
            // The middle marker line is shown only for the ruler layout.
            lineView.visibility =
                if (item.layoutType == CameraPickerModel.RULE_TYPE_LAYOUT) View.VISIBLE else View.GONE
            // A model without a command id falls back to 0 for the adapter.
            val adapter = getAdapter(
                item.layoutType!!, item.data!!, item.unit, item.commandId ?: 0
            )
            // Tapping an item only animates the wheel to it. The setting is sent when the scroll
            // ends.
            adapter.setOnItemClickListener { _, _, position ->
                picker.smoothScrollToPosition(position)
            }
            pickerViewMap[item.key] = picker
            picker.setAdapter(adapter)
            picker.addItemDecoration(FadingEdgeDecoration())
            picker.setOverScrollEnabled(false)
            picker.setSlideOnFling(true)
            picker.setSlideOnFlingThreshold(1300)
            picker.setItemTransitionTimeMillis(180)
            // This listener is the only place the picker sends a setting.
            picker.addScrollStateChangeListener(object : DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> {
                override fun onScrollEnd(
                    currentItemHolder: RecyclerView.ViewHolder,
                    adapterPosition: Int
                ) {
                    // Each settled position gives a 30 ms vibration, then sends that item's
                    // setting value under the model's command id.
                    activity?.let { Utils.vibrate(it, 30L) }
                    cameraSettingListener?.settingCamera(
                        item.commandId!!,
                        item.data!![adapterPosition].parameterInSetting,
                        false
                    )
                }

                override fun onScroll(
                    scrollPosition: Float,
                    currentPosition: Int,
                    newPosition: Int,
                    currentHolder: RecyclerView.ViewHolder?,
                    newCurrent: RecyclerView.ViewHolder?
                ) {
                }

                override fun onScrollStart(
                    currentItemHolder: RecyclerView.ViewHolder,
                    adapterPosition: Int
                ) {

                }

            })
            // Bolds the title of the item that became centred and logs its preview label.
            picker.addOnItemChangedListener { viewHolder, adapterPosition ->
                viewHolder?.itemView?.findViewById<TextView>(R.id.tv_title)
                    ?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                LogU.d("CamDebug",item.data?.get(adapterPosition)?.uiStringInPreview!!)
            }
        }
        initPosition()
    }

    /**
     * Observers are bound to the fragment's own lifecycle. Each one turns the reported setting
     * value into an index in the matching picker model via getScrollerIndex and jumps there
     * without animation. A key with no picker in pickerViewMap is skipped.
     */
    override fun initParams() {
        cameraPickerParams = arguments?.getParcelableArrayList(COMMAND_IDS)
        cameraParamViewModel.selectEvValue.observe(this) {
            pickerViewMap[evScroller]?.scrollToPosition(
                getScrollerIndex(
                    it,
                    55325
                )
            )
            LogU.d("CamDebugResolution","observe"+cameraParamViewModel.selectEvValue.value)
        }
        cameraParamViewModel.selectIsoValue.observe(this) {
            pickerViewMap[isoScroller]?.scrollToPosition(
                getScrollerIndex(
                    it,
                    55323
                )
            )
        }
        // An exposure-mode value rebuilds the whole picker set. The rebuild ends in initPosition,
        // which re-applies the stored EV, ISO and shutter values to the new pickers.
        cameraParamViewModel.selectExposureMode.observe(this) {
            LogU.d("CamDebug","selectExposureMode")
            updateSelectExposureMode(it)
        }
        // Both the shutter and max-shutter pickers are built from command 55322 in changeMode, so
        // one shutter value positions whichever of them exists.
        cameraParamViewModel.selectShutter.observe(this) {
            pickerViewMap[shutterScroller]?.scrollToPosition(
                getScrollerIndex(
                    it,
                    55322
                )
            )
            pickerViewMap[shutterMaxScroller]?.scrollToPosition(
                getScrollerIndex(
                    it,
                    55322
                )
            )
        }
        cameraParamViewModel.selectTimer.observe(this){
            pickerViewMap[timerScroller]?.scrollToPosition(
                getScrollerIndex(
                    it,
                    20498
                )
            )
        }

    }

    /**
     * Reads the view model's current values instead of waiting for the next change. The timer
     * picker is not positioned here, only by the selectTimer observer.
     */
    private fun initPosition() {
        pickerViewMap[evScroller]?.let { view ->
            cameraParamViewModel.selectEvValue.value?.let {
                view.scrollToPosition(getScrollerIndex(it, 55325))
            }
        }
        pickerViewMap[isoScroller]?.let { view ->
            cameraParamViewModel.selectIsoValue.value?.let {
                view.scrollToPosition(getScrollerIndex(it, 55323))
            }
        }
        pickerViewMap[shutterScroller]?.let { view ->
            cameraParamViewModel.selectShutter.value?.let {
                view.scrollToPosition(getScrollerIndex(it, 55322))
            }
        }
        pickerViewMap[shutterMaxScroller]?.let { view ->
            cameraParamViewModel.selectShutter.value?.let {
                view.scrollToPosition(getScrollerIndex(it, 55322))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        initWindowParams()
    }

    /**
     * Runs from onStart and on every tab selection. It anchors the dialog to the bottom with a 174
     * dp offset, makes it 32 dp narrower than the screen and lets it wrap its content. Assigning
     * flags replaces every flag the window already had. FLAG_NOT_FOCUSABLE keeps key focus away
     * from the dialog and, per the platform, also lets touches outside it reach the windows
     * behind.
     */
    private fun initWindowParams() {
        val attributes = dialog?.window?.attributes
        val dm = DisplayMetrics()
        dialog?.window?.setWindowAnimations(-1)
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        attributes?.apply {
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            x = 0
            y = Util.dp2px(174f)
            gravity = Gravity.BOTTOM
            width = resources.displayMetrics.widthPixels - Util.dp2px(32f)
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        dialog?.window?.attributes = attributes
    }

    /**
     * The ruler layout gets ScaleWheelItemAdapter. Every other layout type gets ScaleTextAdapter,
     * the only adapter given the unit.
     */
    private fun getAdapter(
        layoutType: Int,
        data: MutableList<ItemParameterInfo>,
        unit: String,
        commandId: Int
    ): BaseQuickAdapter<ItemParameterInfo, BaseViewHolder> {
        return if (layoutType == CameraPickerModel.RULE_TYPE_LAYOUT) {
            ScaleWheelItemAdapter(
                R.layout.item_capture_horizontal_setting_labe,
                commandId,
                data
            )
        } else {
            ScaleTextAdapter(R.layout.item_camera_speed, commandId, unit,data)
        }
    }

    /**
     * Tab labels come from each item's uiStringInPreview in list order. As a result, tab index i
     * always matches originData[i], which setListener and updateSelectExposureMode rely on.
     */
    private fun initExposureModeData(): CameraTabLayoutModel {
        val cameraTabLayoutModel = CameraTabLayoutModel()
        // 55324: exposure mode property
        cameraTabLayoutModel.commandId = 55324
        cameraTabLayoutModel.originData =
            CameraManager.getInstance().camera.getParameterListByPropertyId(
                55324
            )
        cameraTabLayoutModel.originData!!.forEach {
            LogU.d("CamDebug",it.toString())
        }
        cameraTabLayoutModel.showContent = cameraTabLayoutModel.originData?.let { data ->
            val array = Array(data.size) { "" }

            var i = 0;
            for (data in data) {
                array[i++] = data.uiStringInPreview
            }
            return@let array
        }

        return cameraTabLayoutModel
    }


    /**
     * Selects the tab whose setting value equals the reported value and rebuilds the pickers for
     * that mode. If nothing matches, the tabs and pickers stay as they were. "Sport" maps to mode
     * 2, and any other value is parsed as an integer. For example, "1" gives the ISO and shutter
     * pair, while a non-numeric value other than "Sport" throws NumberFormatException from toInt.
     */
    private fun updateSelectExposureMode(value: String) {
        var i = 0
        cameraTabLayoutModel?.originData?.forEach {
            if (it.parameterInSetting == value) {
                binding.tabLayout.currentTab = i
                LogU.d("CamDebug",it.parameterInSetting)
                changeMode(
                    if(it.parameterInSetting.equals("Sport")) 2 else it.parameterInSetting.toInt()
                )
                addPickerView(cameraPickerModels!!)
            }
            i++;
        }
    }

    /**
     * Without a listener, pickers and tabs still move but no setting is sent.
     */
    fun setCameraSettingListener(cameraSettingListener: KdCameraSettingListener) {
        this.cameraSettingListener = cameraSettingListener
    }

    /**
     * Wraps the camera's option list for commandId with the picker's title, key, unit and layout
     * type.
     */
    private fun initCameraData(
        commandId: Int,
        title: String?,
        key: String,
        unit: String,
        layoutType: Int
    ): CameraPickerModel {
        val parameterListByPropertyId =
            CameraManager.getInstance().camera.getParameterListByPropertyId(commandId)
        val cameraPickerModel = CameraPickerModel()
        cameraPickerModel.title = title
        cameraPickerModel.layoutType = layoutType
        cameraPickerModel.commandId = commandId
        cameraPickerModel.key = key
        cameraPickerModel.unit = unit
        // 20498: self-timer property
        if (commandId == 20498) {
            cameraPickerModel.data =
                parameterListByPropertyId!!.filter { info ->
                    !(info.uiStringInPreview == resources.getString(R.string.common_label_second_30)
                            || info.uiStringInPreview == resources.getString(R.string.common_label_second_60)) }
                        as ArrayList<ItemParameterInfo>
        }
        else {
            cameraPickerModel.data =
                parameterListByPropertyId as ArrayList<ItemParameterInfo>
        }
        return cameraPickerModel
    }

    /**
     * Refills cameraPickerModels for an exposure mode. Mode 0 gives an EV picker, mode 1 gives ISO
     * and shutter, and mode 2 gives EV plus a max-shutter picker that uses the shutter's command.
     * Any other value leaves the list empty, so addPickerView then shows no pickers.
     */
    private fun changeMode(exposureMode: Int) {
        LogU.d("CamDebug", "exposureMode: " + exposureMode);
        cameraPickerModels?.clear()
        when (exposureMode) {
            0 -> {
                cameraPickerModels?.add(
                    initCameraData(
                        55325,
                        resources.getString(R.string.camera_param_label_ev),
                        evScroller,
                        "",
                        CameraPickerModel.RULE_TYPE_LAYOUT
                    )
                )

            }
            1 -> {
                cameraPickerModels?.add(
                    initCameraData(
                        55323,
                        resources.getString(R.string.camera_param_label_iso),
                        isoScroller,
                        "",
                        CameraPickerModel.RULE_TYPE_LAYOUT
                    )
                )
                cameraPickerModels?.add(
                    initCameraData(
                        55322,
                        resources.getString(R.string.camera_param_label_shutter),
                        shutterScroller,
                        "",
                        CameraPickerModel.RULE_TYPE_LAYOUT
                    )
                )
            }
            2 -> {
                cameraPickerModels?.add(
                    initCameraData(
                        55325,
                        resources.getString(R.string.camera_param_label_ev),
                        evScroller,
                        "",
                        CameraPickerModel.RULE_TYPE_LAYOUT
                    )
                )
                cameraPickerModels?.add(
                    initCameraData(
                        55322,
                        resources.getString(R.string.camera_setting_label_shutter_max),
                        shutterMaxScroller,
                        "",
                        CameraPickerModel.RULE_TYPE_LAYOUT
                    )
                )
            }
        }
    }

    /**
     * Returns the position of value in the first model with this command id. If no model or item
     * matches, it returns 0, so an unknown value snaps the picker to its first item. For example,
     * in mode 1 an ISO value equal to the third item's parameterInSetting gives 2. The inner
     * return exits the whole function, because forEach is inline.
     */
    private fun getScrollerIndex(value: String, commandId: Int): Int {
        cameraPickerModels?.forEach {
            if (it.commandId == commandId) {
                it.data?.forEachIndexed { index, itemParameterInfo ->
                    if (itemParameterInfo.parameterInSetting == value) {
                        return index
                    }
                }
            }
        }

        return 0
    }

    /**
     * Only the interval and timer commands get named keys, so only those passed-in pickers can be
     * found by key.
     */
    private fun getPickerTag(commandId: Int): String {
        return when (commandId) {
            55302 -> intervalScroller
            20498 -> timerScroller
            else -> ""
        }
    }

    /**
     * Interval and timer use the scrolling text layout, and every other command uses the ruler
     * layout.
     */
    private fun getPickerAdapterType(commandId: Int): Int {
        return when (commandId) {
            55302 -> CameraPickerModel.SCROLL_TEXT_LAYOUT
            20498 -> CameraPickerModel.SCROLL_TEXT_LAYOUT
            else -> CameraPickerModel.RULE_TYPE_LAYOUT
        }
    }
}
