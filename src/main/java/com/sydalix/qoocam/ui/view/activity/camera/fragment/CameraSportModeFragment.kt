/*
 * Builds the exposure panel of the camera screen. It has a tab strip whose entries come from the
 * camera's list for property 55324, a metering button that steps through the values of property
 * 4484, and picker scrollers for EV, ISO, shutter and shutter-max. Choosing a tab sends that
 * entry's setting through cameraSettingListener. LiveData observers on CameraParamViewModel move
 * the scrollers and recompute which pickers and the metering button are visible.
 * updateSelectExposureMode picks the tab that matches the view model's exposure mode, then calls
 * changeMode to refill cameraPickerModels and viewModel.params, then addPickerView. Because of
 * that, initExposureModeData has to fill cameraTabLayoutModel before any exposure mode is applied.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.flyco.tablayout.listener.OnTabSelectListener
import com.sydalix.base.KdBaseApp
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.connect.cameraType
import com.sydalix.qoocam.databinding.FragmentCameraModeBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraPickerModel
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraTabLayoutModel
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.ComponentDisplayControlFactory
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel
import com.sydalix.util.DisplayHelper
import kotlinx.coroutines.runBlocking

/**
 * The class is open so it can be subclassed, and the base class drives its lifecycle hooks
 * (initView, initParams, initPosition, setListener).
 */
open class CameraSportModeFragment: BaseScrollViewFragment<CameraParamViewModel,FragmentCameraModeBinding>() {
    private val TAG = "CameraSportModeFragment"

    /**
     * This is null until initView runs. The tab listener dereferences it with !!, so a tab
     * selection before initView would throw.
     */
    private var cameraTabLayoutModel : CameraTabLayoutModel? = null

    private var isSingleModel : Boolean = false


    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCameraModeBinding {
        return FragmentCameraModeBinding.inflate(inflater,container,false)
    }

    override fun setListener()
    {
        // On an XEME camera, tab 2 switches GlobalCameraParameter into sport mode and any other
        // tab switches it off, before the setting is sent. Other camera types leave the sport flag
        // untouched.
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                if(ConnectManagerV5.getConnectedCamera()?.cameraType == ICameraV5.XEME && position == 2){
                    GlobalCameraParameter.getInstance().openSportMode()
                }else if(ConnectManagerV5.getConnectedCamera()?.cameraType == ICameraV5.XEME){
                    GlobalCameraParameter.getInstance().colseSportMode()
                }

                // The tab position doubles as an index into originData. This holds because
                // showContent is built from originData in the same order.
                binding.tabLayout.currentTab = position
                LogU.d("lzh",cameraTabLayoutModel?.originData!![position].toString())
                // Sends the exposure-mode command (55324) with the selected entry's setting value.
                // With a single tab, position is always 0, so the first entry is sent.
                cameraSettingListener?.settingCamera(cameraTabLayoutModel?.commandId!!,cameraTabLayoutModel?.originData!![position].parameterInSetting)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Sends the next metering value only when the current one is found in the camera's 4484
        // list. For example, with list [0, 1] and current value 1, it wraps around and sends 0.
        binding.ivMetering.setOnClickListener {
            // 4484: metering property
            var newMetering : Int?  = getMeteringNext(CameraManager.getInstance().getCurCamera().cameraOptionValue.aeMetering)
            newMetering?.let {
                cameraSettingListener?.settingCamera(4484,newMetering)
            }
        }
    }

    override fun initView()
    {
        // The control object depends on the connected camera type and may be null. In that case
        // the divider line below is left as it is.
        val componentDisplayControl = ComponentDisplayControlFactory.instance.getByCameraType(
            CameraManager.getInstance().cameraType)

        // This also shows or hides the whole tab strip, depending on which modes the current shoot
        // mode allows.
        cameraTabLayoutModel = initExposureModeData()
        binding.tabLayout.tabData = cameraTabLayoutModel?.showContent
        // If the view model already holds an exposure mode, its tab is selected right away, which
        // also builds the picker views.
        viewModel.selectExposureMode.value?.let {
           updateSelectExposureMode(it)
        }
        var curShootMode = viewModel.currentCameraShootMode.value
        if(curShootMode!=null&& componentDisplayControl!=null){
            // The divider is drawn only when Auto, Manual and Sport are all shown. This is the
            // same condition that lets the strip show every tab.
            binding.tabLayout.isKdDividerLine =
            componentDisplayControl.isShowAuto(curShootMode) && componentDisplayControl.isShowManual(curShootMode) &&componentDisplayControl.isShowSport(curShootMode)
        }
        // If the camera has no 4484 list at all, the metering button and tab width are not
        // touched. An empty list hides the button, and any non-null list narrows the tabs to
        // 174dp.
        val stringArrayList = CameraManager.getInstance().curCamera?.getCameraOriginData<Any>(4484)
        if(stringArrayList!=null){
            binding.ivMetering.visibility = if(stringArrayList.isEmpty()) View.GONE else View.VISIBLE
            binding.tabLayout.layoutParams.apply {
                width = DisplayHelper.dp2px(174f)
            }
            // Assigning the same params object back makes the view request a new layout, so the
            // width change takes effect.
            binding.tabLayout.layoutParams = binding.tabLayout.layoutParams
            // The icon is set only for a metering value that converts to Int. getMeteringResId
            // maps it.
            CameraManager.getInstance().curCamera.cameraOptionValue.aeMetering?.toInt()?.let {
                binding.ivMetering.setImageResource(getMeteringResId(it))
            }
        }
    }

    // Returns the metering value after the given one, wrapping around to the first
    private fun getMeteringNext(metering : Int?): Int? {
        // The return inside forEachIndexed leaves getMeteringNext itself. The method returns null
        // when the list is absent or the given value is not in it. With list [0, 1], input 0 gives
        // 1, and input 1 (the last index) gives the first entry, 0.
        CameraManager.getInstance().curCamera?.getCameraOriginData<Any>(4484)?.apply {
            forEachIndexed { index, any ->
                if(any as Int? == metering){
                    return if(index == this.size-1) this.first() as Int? else this[index + 1] as Int?
                }
            }
        }
        return null
    }

    /**
     * Only 0 and 1 have icons. Any other value yields resource id 0, which is not a real drawable.
     */
    private fun getMeteringResId(metering : Int?): Int {
        return when(metering){
            0 -> R.drawable.selector_global_exposure
            1 ->  R.drawable.selector_independent_exposure
            else -> 0

        }
    }

    fun setSingleModel(isSimpleModel : Boolean){
        this.isSingleModel = isSimpleModel
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they stop when the fragment's view is
     * destroyed and are registered again with a new view.
     */
    override fun initParams()
    {

        LogU.d("lzh","initParamsinitParamsinitParams")
        // Each EV change scrolls the EV picker to that value's index in the 55325 list. A null
        // value would throw at it!!.
        viewModel.selectEvValue.observe(viewLifecycleOwner){
            pickerViewMap["evScroller"]?.apply {
                this?.scrollToPosition(getScrollerIndex(it!!,55325))
                this?.visibility = View.VISIBLE
            }
            LogU.d("lzhResolution","observe" + viewModel.selectEvValue.value.toString())

        }
        // An ISO change moves the ISO picker. It then shows the EV picker only while shutter or
        // ISO is "0", re-lays out the pickers, and re-evaluates the metering button.
        viewModel.selectIsoValue.observe(viewLifecycleOwner){
            pickerViewMap["isoScroller"]?.apply {
                this?.scrollToPosition(getScrollerIndex(it!!,55323))
                this?.visibility = View.VISIBLE
            }
            pickerItemViewMap["evScroller"]?.apply {
                this.visibility = if(isAuto()) View.VISIBLE else View.GONE
                setupLocation()
            }
            enableMeteringClick()
        }

        // A new exposure mode reselects the tab and rebuilds the pickers through changeMode and
        // addPickerView, then updates the metering button.
        viewModel.selectExposureMode.observe(viewLifecycleOwner){
            LogU.d("lzh", "selectExposureMode :  $it")
            updateSelectExposureMode(it!!)
            enableMeteringClick()

        }
        // On a shutter change, the EV picker follows isAuto and the shutter-max picker shows only
        // while shutter is "0". setupLocation then re-lays out the pickers.
        viewModel.selectShutter.observe(viewLifecycleOwner){
            enableMeteringClick()

            pickerItemViewMap["evScroller"]?.apply {
                this.visibility = if(isAuto()) View.VISIBLE else View.GONE
            }

            pickerItemViewMap["shutterMaxScroller"]?.apply {
                this.visibility = if(isShutterAuto()) View.VISIBLE else View.GONE
            }

            setupLocation()
            // A null shutter in exposure mode "1" on these cameras is replaced by the first entry
            // of the 55322 list, sent with the extra false flag. The observer returns early, so it
            // never reaches it!! below. This path needs a non-empty shutter list.
            if(it == null &&  viewModel.selectExposureMode.value == "1"  && (CameraManager.getInstance().isSweepea || CameraManager.getInstance().cameraType == 262 || CameraManager.getInstance().isWatermelon) ){
                var shutterItemList = CameraManager.getInstance().camera.getParameterListByPropertyId(55322)
                cameraSettingListener?.settingCamera(55322,shutterItemList?.get(0)?.parameterInSetting!!,false)
                return@observe
            }
            // In every other case the shutter value must be non-null, or it!! throws.
            pickerViewMap["shutterScroller"]?.apply {
                this?.scrollToPosition(getScrollerIndex(it!!,55322))
                this?.visibility = View.VISIBLE
            }

        }
        viewModel.shutterMax.observe(viewLifecycleOwner){
            pickerViewMap["shutterMaxScroller"]?.apply {
                // Cherry cameras keep shutter-max under property 55339 and other cameras under
                // 55326. The index is looked up in the matching list.
                this?.scrollToPosition(getScrollerIndex(it!!,if(CameraManager.getInstance().isCherry) 55339 else 55326))
                this?.visibility = View.VISIBLE
            }
        }

        viewModel.metering.observe(viewLifecycleOwner){
            // Refreshes the metering icon from the new value. A null value is skipped.
            it?.apply {
                binding.ivMetering.setImageResource(getMeteringResId(it!!.toInt()))
            }
        }
    }
    /**
     * Applies the values the view model already holds, without waiting for a LiveData change. Each
     * picker becomes visible only when its value exists, except the shutter-max picker, which is
     * always made visible.
     */
    override fun initPosition()
    {

        pickerViewMap["evScroller"]?.apply {
            viewModel.selectEvValue.value?.let {
                scrollToPosition(getScrollerIndex(it, 55325))
                visibility = View.VISIBLE
            }
        }

        pickerViewMap["isoScroller"]?.apply {
            viewModel.selectIsoValue.value?.let {
                scrollToPosition(getScrollerIndex(it, 55323))
                visibility = View.VISIBLE
            }
        }
        pickerViewMap["shutterScroller"]?.apply {
            viewModel.selectShutter.value?.let {
                scrollToPosition(getScrollerIndex(it, 55322))
                visibility = View.VISIBLE
            }
        }

        pickerViewMap["shutterMaxScroller"]?.apply {
            // Cherry and Sweepea look up the view model's shutter-max value in their own property
            // list. Other cameras use the stored persetSportMode number directly as the scroll
            // position.
            if(CameraManager.getInstance().isCherry){
                viewModel.shutterMax.value?.let {
                    scrollToPosition(getScrollerIndex(it, 55339))
                }
            }else if(!CameraManager.getInstance().isSweepea){
                scrollToPosition(GlobalCameraParameter.getInstance().persetSportMode)
            }else{
                viewModel.shutterMax.value?.let {
                    scrollToPosition(getScrollerIndex(it, 55326))
                }
            }

            visibility = View.VISIBLE
        }

    }

    /**
     * Builds the tab model for exposure mode 55324. originData!! throws if the camera has no list
     * for that property.
     */
    private fun initExposureModeData() : CameraTabLayoutModel{

        var cameraTabLayoutModel = CameraTabLayoutModel()
        // 55324: exposure mode property
        cameraTabLayoutModel.commandId = 55324
        cameraTabLayoutModel.originData = CameraManager.getInstance().camera.getParameterListByPropertyId(55324)
        cameraTabLayoutModel.originData!!.forEach {
            LogU.d("lzh",it.toString())
        }

        var curShootMode = viewModel.currentCameraShootMode.value as CameraShootMode?

        val componentDisplayControl = ComponentDisplayControlFactory.instance.getByCameraType(
            CameraManager.getInstance().cameraType)

        // onlyShotAuto is true only when Auto, Manual and Sport are all allowed, and then the tab
        // strip is shown. Otherwise it is hidden. If the shoot mode or control is null, the flag
        // stays false and visibility is unchanged.
        var onlyShotAuto = false
        if(curShootMode != null && componentDisplayControl!=null){
            onlyShotAuto = componentDisplayControl.isShowAuto(curShootMode) && componentDisplayControl.isShowManual(curShootMode) &&componentDisplayControl.isShowSport(curShootMode)
            LogU.d("lizh", "onlyShotAuto  $onlyShotAuto ${curShootMode.shootMode}")
            binding.tabLayout.visibility = if (onlyShotAuto) View.VISIBLE else View.GONE
        }

        // With onlyShotAuto, there is one title per entry. Otherwise the array has a single slot.
        // For example, the list [Auto, Manual, Sport] with the flag false gives one tab labelled
        // Auto.
        var titleTabContent : Array<String>? = cameraTabLayoutModel?.originData?.let { exposureModeList ->
             val titleTabContentInner = Array(if(onlyShotAuto) exposureModeList.size else 1){""}
            exposureModeList.forEachIndexed { index, itemParameterInfo ->
                titleTabContentInner[index] = itemParameterInfo.uiStringInPreview

                 // The three known camera labels are replaced by localized strings. Any other
                 // label keeps the camera's own text.
                 when(itemParameterInfo.uiStringInPreview){
                    "Manual" -> {
                        titleTabContentInner[index] = getString(R.string.camera_param_label_manual)
                    }
                    "Auto" -> {
                        titleTabContentInner[index] = getString(R.string.camera_param_label_auto)
                    }
                    "Sport" -> {
                        titleTabContentInner[index] = getString(R.string.camera_param_label_sport)
                    }

                }
                if (!onlyShotAuto) {
                    // This leaves the let block after index 0. Without it, a second entry would be
                    // written past the one-slot array.
                    return@let titleTabContentInner
                }
            }
             titleTabContentInner
        }
        LogU.i(TAG, "initExposureModeData titleTabContent:$titleTabContent")
        cameraTabLayoutModel?.showContent = titleTabContent
        return cameraTabLayoutModel
    }

    /**
     * Finds the entry whose setting equals the selected mode and selects its tab. If no entry
     * matches, nothing changes.
     */
    private fun updateSelectExposureMode(selectExposureMode : String)
    {
        cameraTabLayoutModel?.originData?.apply {
            LogU.d("lzh","updateSelectExposureMode  GlobalCameraParameter:${GlobalCameraParameter.getInstance().isSportMode && CameraManager.getInstance().cameraType == 258}")
            forEachIndexed { index, itemParameterInfo ->
                LogU.d("lzh","updateSelectExposureMode  item:${itemParameterInfo.parameterInSetting}")
                if(itemParameterInfo.parameterInSetting  == selectExposureMode){
                    LogU.d("lzh","updateSelectExposureMode  value:${selectExposureMode}")
                    // In sport mode on camera type 258, tab 2 is forced no matter which index
                    // matched.
                    binding.tabLayout.currentTab = if(GlobalCameraParameter.getInstance().isSportMode && CameraManager.getInstance().cameraType == 258) 2 else index
                    LogU.d("lzh",itemParameterInfo.parameterInSetting)
                    changeMode(binding.tabLayout.currentTab)
                    // This must follow changeMode, because changeMode refills cameraPickerModels
                    // and addPickerView reads that list.
                    addPickerView(binding.llContent, cameraPickerModels!!)
                }
            }
        }
    }

    
    /**
     * Sets the metering button's visibility. With no 4484 list, nothing changes, and an empty list
     * hides it. Tab 0 always shows it. Tab 1 shows it only when ISO or shutter is auto ("0"). Any
     * other tab leaves the visibility unchanged.
     */
    fun enableMeteringClick()
    {
        CameraManager.getInstance().curCamera?.getCameraOriginData<Any>(4484)
            ?.apply {
                var iso: String? = viewModel.selectIsoValue.value
                var shutter: String? = viewModel.selectShutter.value
                LogU.d("enable metering support " + this + " iso " + iso + " " + shutter)
                if (isEmpty()) {
                    binding.ivMetering.visibility = View.GONE
                    return
                }
                if(binding.tabLayout.currentTab == 0){
                    mBinding?.ivMetering?.visibility = View.VISIBLE
                    return
                }

                if(binding.tabLayout.currentTab == 1){
                    // takeIf yields null when ISO is missing or not zero. Only then does the block
                    // after ?: run and check the shutter.
                    viewModel.selectIsoValue.value?.takeIf { it -> it.toInt() == 0 }?.apply {
                        mBinding?.ivMetering?.visibility = View.VISIBLE
                    } ?: let {
                        if(viewModel.selectShutter.value == "0"){
                            mBinding?.ivMetering?.visibility = View.VISIBLE
                            return
                        }
                        mBinding?.ivMetering?.visibility = View.GONE
                    }
                    return
                }
            }
    }

    private fun isAuto(): Boolean {
        // Either shutter or ISO being "0" counts as auto, which decides whether the EV picker is
        // offered.
        return viewModel.selectShutter.value == "0" || viewModel.selectIsoValue.value == "0"
    }

    private fun isShutterAuto(): Boolean {
        return viewModel.selectShutter.value == "0"
    }

    /**
     * Builds the manual tab's pickers: always ISO and shutter, and on Cherry also EV and
     * shutter-max. Every params array includes 4484, so metering is loaded with the picker values.
     */
    private fun autoManual(byAuto: Boolean) {

        cameraPickerModels.apply {
            clear()
            this?.apply {
                add(initCameraData(55323,
                    resources.getString(R.string.camera_param_label_iso),"isoScroller", "",
                    CameraPickerModel.RULE_TYPE_LAYOUT))
            }
            add(initCameraData(55322,
                resources.getString(R.string.camera_param_label_shutter),"shutterScroller", "",
                CameraPickerModel.RULE_TYPE_LAYOUT))

            if(CameraManager.getInstance().isCherry){
                add(initCameraData(55325,
                    resources.getString(R.string.camera_param_label_ev),"evScroller", "",
                    CameraPickerModel.RULE_TYPE_LAYOUT))
                add(initCameraData(55339,
                    resources.getString(R.string.camera_setting_label_shutter_max),"shutterMaxScroller", "",
                    CameraPickerModel.RULE_TYPE_LAYOUT))
            }


            if(CameraManager.getInstance().isCherry){
                viewModel.params = intArrayOf(55325, 55322, 55323, 4484,
                    55339)
            }else{
                viewModel.params = intArrayOf(55325, 55322, 55323, 4484)
            }
        }
    }


    /**
     * mode is the tab index. 0 gives EV (plus shutter-max on Cherry), 1 gives the manual set, and
     * 2 gives EV plus shutter-max. Any other value leaves the picker list empty and params
     * unchanged, and still reloads.
     */
    private fun changeMode(mode: Int) {
        LogU.d("lzh", "exposureMode: $mode")

        cameraPickerModels?.clear()

        when (mode) {
                0 -> {
                    cameraPickerModels?.apply {
                        add(initCameraData(55325,
                        resources.getString(R.string.camera_param_label_ev),"evScroller", "",
                        CameraPickerModel.RULE_TYPE_LAYOUT))
                    }
                    if(CameraManager.getInstance().isCherry){
                        cameraPickerModels?.apply {
                            add(initCameraData(55339,
                                resources.getString(R.string.camera_setting_label_shutter_max),"shutterMaxScroller", "",
                                CameraPickerModel.RULE_TYPE_LAYOUT))
                        }
                    }

                    if(CameraManager.getInstance().isCherry){
                        viewModel.params = intArrayOf(55325, 4484, 55339)
                        // On Cherry this loads the parameters named here and then returns before
                        // the end of the method.
                        viewModel.loadParameter()
                        // Returning here avoids the loadParameter call at the end, so the
                        // parameters are loaded once.
                        return
                    }else{
                        viewModel.params = intArrayOf(55325, 4484)
                    }

                }
                1 -> {
                    autoManual(isAuto())
                }
                2 -> {
                    cameraPickerModels?.apply {
                        add(initCameraData(55325,
                            resources.getString(R.string.camera_param_label_ev),"evScroller", "",
                            CameraPickerModel.RULE_TYPE_LAYOUT))
                    }
                    cameraPickerModels?.apply {
                        // Sweepea reads shutter-max from property 55326. Other cameras use id
                        // 1000, which is not added to params, so only EV is loaded for them.
                        val shutterCommandId = if(KdBaseApp.isSweepea) 55326 else 1000
                        add(initCameraData(shutterCommandId,
                            resources.getString(R.string.camera_setting_label_shutter_max),"shutterMaxScroller", "",
                            CameraPickerModel.RULE_TYPE_LAYOUT))
                    }
                    if(CameraManager.getInstance().isSweepea){
                        viewModel.params = intArrayOf(55325,55326)
                    }else{
                        viewModel.params = intArrayOf(55325)
                    }

                }
                else -> {
                }
             }

        // Loads whatever viewModel.params was just set to, so params must be assigned before this
        // call.
        viewModel.loadParameter()
    }

    /**
     * runBlocking holds the calling thread until sendCameraId finishes. A non-null response first
     * updates the camera's shutter support list, so the list read afterwards reflects it. The cast
     * fails if the camera returns anything other than an ArrayList.
     */
    override suspend fun getShutterData(commandId : Int): ArrayList<ItemParameterInfo> {
        var shutterList = ArrayList<ItemParameterInfo>()
        runBlocking {
            var response = viewModel.sendCameraId(commandId)
            response?.apply {
                changeShutterSupportList(this)
            }
            shutterList = CameraManager.getInstance().camera.getParameterListByPropertyId(
                commandId
            ) as ArrayList<ItemParameterInfo>
            LogU.d("lzh", "getShutterData end $response")
        }
        LogU.d("lzh", "getShutterData end")
        return shutterList
    }

    fun changeShutterSupportList(changeShutterSupportList : String){
        LogU.d("lzh", "changeShutterSupportList ${viewModel.currentCameraShootMode.value?.shootMode}")
        var shootMode = viewModel.currentCameraShootMode.value?.shootMode
        // Maps the shoot mode to the type passed to the camera: 0 gives 2, 1 gives 1, and 2 gives
        // 0. Mode 3 gives 3 only when the time-lapse shoot mode is 2. Every other case, including
        // a null shoot mode, keeps 1.
        var type = 1
        when(shootMode){
            0->{
                type = 2
            }
            1->{
                type = 1
            }
            2->{
                type = 0
            }

            3->{
                var curTimeLapseShootMode = GlobalSetting.getInstance().curTimeLapseShootMode
                if(curTimeLapseShootMode == 2){
                    type = 3
                }
            }
            else -> {

            }
        }
        CameraManager.getInstance().camera.changeShutterSupportList(type,changeShutterSupportList)
    }

    override fun getPickerAdapterType(commandId: Int): Int {
        // Every command id, listed or not, gets the same layout rule type.
        when(commandId){
            1,
            0 -> {
                return CameraPickerModel.RULE_TYPE_LAYOUT
            }
            else -> return CameraPickerModel.RULE_TYPE_LAYOUT}
    }

    /**
     * Sweepea and Cherry copy the camera's own list (55326 or 55339), and a missing list gives an
     * empty result. Other cameras build the list from string arrays chosen by light frequency.
     * Each string is used as both the displayed text and the setting value.
     */
    override fun initShutterMaxData() : ArrayList<ItemParameterInfo>{
        var shutterMinList = ArrayList<ItemParameterInfo>()
        if(CameraManager.getInstance().isSweepea){
            var isoMinListTemp : MutableList<ItemParameterInfo>? = CameraManager.getInstance().camera.getParameterListByPropertyId(55326)
            if(isoMinListTemp != null){
                shutterMinList.addAll(isoMinListTemp!!)
            }
        }else if(CameraManager.getInstance().isCherry){
            var isoMinListTemp : MutableList<ItemParameterInfo>? = CameraManager.getInstance().camera.getParameterListByPropertyId(55339)
            if(isoMinListTemp != null){
                shutterMinList.addAll(isoMinListTemp!!)
            }
        }else{
            var curLightFreqency= GlobalCameraParameter.getInstance().curLightFreqency
            // 1: 60Hz light frequency
            if(curLightFreqency == 1){
                val result = Util.getStringArray(R.array.shutter_max_60)
                result.forEach { value ->
                    ItemParameterInfo().let {
                       it.uiStringInPreview = value
                        it.parameterInSetting = value
                        shutterMinList.add(it)
                    }
                }
            }else{
                val result = Util.getStringArray(R.array.shutter_max_50)
                result.forEach { value ->
                    ItemParameterInfo().let {
                        it.uiStringInPreview = value
                        it.parameterInSetting = value
                        shutterMinList.add(it)
                    }
                }
            }

        }
        return shutterMinList
    }
    
    override fun initWindowParams() {

    }

    /**
     * For ISO, EV and shutter, this returns the index of the camera's current option value in that
     * property's list. Any other id starts at position 0.
     */
    override fun getInitItemPosition(commandId: Int): Int {
        return when(commandId){
            55323 ->
                getScrollerIndex(CameraManager.getInstance().getCurCamera().cameraOptionValue.isoValue?:"",
                    55323
                )
            55325 ->
                getScrollerIndex(CameraManager.getInstance().getCurCamera().cameraOptionValue.evValue?:"",
                    55325
                )
            55322 ->
                getScrollerIndex(CameraManager.getInstance().getCurCamera().cameraOptionValue.shutterValue?:"",
                    55322
                                
                )
            else -> 0

        }
    }


}
