/*
 * Builds the camera's focus picker: one tab per focus option the current camera lists, plus a
 * separate AF button when autofocus is offered. initView pairs the camera's focus parameter list
 * with the icons and labels the view model holds for the current shoot mode, and stores each
 * option's ItemParameterInfo as the tag of its tab or of the AF button. Taps go through
 * onFocusSelected to the view model. initData observes the view model's focus type and focus mode
 * states and mirrors them back into the selection, keeping AF and the tabs mutually exclusive.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCameraFocusModeBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraFocusViewModel

class CameraFocusModeFragment: BaseCameraPreviewParamsFragment<CameraFocusViewModel, FragmentCameraFocusModeBinding>() {

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCameraFocusModeBinding
            = FragmentCameraFocusModeBinding.inflate(inflater, container, false)

    override fun initView() {
        // 55338: property id of the focus mode parameter list
        val focusMode = CameraManager.getInstance()
            .curCamera?.getParameterListByPropertyId(55338)

        // A null presenter falls back to shoot mode 0; if there is no UI data for that mode, no
        // tabs and no AF button are set up.
        viewModel.uiDataArray[viewModel.presenter?.shootMode ?: 0]?.let { uiData ->

            if (focusMode == null) return@let

            // Tabs are built only when icons and labels line up one to one. Camera entries past
            // the icon count are not tabs; they are only checked for AF. For example, with 4 focus
            // entries and 3 icons, entries 0 to 2 become tabs and entry 3 can enable the AF
            // button.
            if (uiData.iconResIdList.size == uiData.stringList.size) {
                for (i in 0 until focusMode.size) {
                    if (i < uiData.iconResIdList.size) {
                        binding.tabLayoutFocus.newTab().apply {
                            setIcon(uiData.iconResIdList[i])
                            text = uiData.stringList[i]
                            tag = focusMode[i]
                            setCustomView(R.layout.fragment_wb_mode_item)
                        }.let {newTab ->
                            binding.tabLayoutFocus.addTab(newTab)
                            val marginLayoutParams = newTab.view.layoutParams as ViewGroup.MarginLayoutParams
                            // Only tabs after the first get a start margin, so the row begins
                            // flush.
                            if (i != 0) {
                                marginLayoutParams.marginStart = binding.tabLayoutFocus.resources.getDimension(R.dimen.dp_32).toInt()
                            }

                            TooltipCompat.setTooltipText(newTab.view, "")
                            // This listener takes over the tab view's clicks. Selection is ignored
                            // during a fast repeat click or while autofocus is running, and it
                            // also clears the AF button so only one choice looks selected.
                            newTab.view.setOnClickListener {
                                if (!TimeTools.isFastClick(CLICK_INTERVAL_TIME) && !viewModel.doingAutoFocus()) {
                                    binding.tabLayoutFocus.selectTab(newTab)
                                    it.isSelected = true
                                    binding.imgFocusAf.isSelected = false
                                    onFocusSelected(newTab.tag)
                                }
                            }
                        }
                    } else {
                        val itemParameterInfo = focusMode[i]

                        itemParameterInfo?.let {
                            if ("AF" == itemParameterInfo.parameterInSetting) {
                                binding.imgFocusAf.visibility = View.VISIBLE
                                binding.imgFocusAf.tag = itemParameterInfo
                                binding.imgFocusAf.setOnClickListener { view ->
                                    if (!TimeTools.isFastClick(CLICK_INTERVAL_TIME)) {
                                        selectedFocusAf()
                                        // 选中AF
                                        onFocusSelected(view.tag)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // This is a fallback for cameras whose info reports a focus point but whose parameter
            // list gave no AF entry. A built ItemParameterInfo tagged "AF" makes the button behave
            // the same as one from the camera list.
            CameraManager.getInstance().getCurCamera()?.let {
                it.info?.apply {
                    if (hasFocusPoint && binding.imgFocusAf.visibility != View.VISIBLE) {
                        val itemParameterInfo = ItemParameterInfo()
                        itemParameterInfo.parameterInSetting = "AF"
                        itemParameterInfo.uiStringInPreview = "AF"

                        binding.imgFocusAf.visibility = View.VISIBLE
                        binding.imgFocusAf.tag = itemParameterInfo
                        binding.imgFocusAf.setOnClickListener { view ->
                            if (!TimeTools.isFastClick(CLICK_INTERVAL_TIME)) {
                                selectedFocusAf()
                                // 选中AF
                                onFocusSelected(view.tag)
                            }
                        }

                    }
                }
            }
        }


    }

    /**
     * A null tag is ignored. AF changes the focus mode. Any other option first switches a current
     * AF mode to "Manual", then sets the focus type. When no mode value is known yet, only the
     * type is set.
     */
    private fun onFocusSelected(viewTag: Any?) {
        if (viewTag != null) {
            val itemParameterInfo: ItemParameterInfo = viewTag as ItemParameterInfo
            if ("AF" == itemParameterInfo.parameterInSetting) {
                viewModel.updateFocusModel(itemParameterInfo.parameterInSetting)
            } else {
                // 判断当前模式是否是AF,相机切换到普通

                viewModel.cameraFocusModelState.value?.value?.let {
                    if ("AF" == it) {
                        viewModel.updateFocusModel("Manual")
                    }
                    viewModel.updateFocusType(itemParameterInfo.parameterInSetting)
                } ?: viewModel.updateFocusType(itemParameterInfo.parameterInSetting)
            }
        }
    }

    /**
     * Clears the highlight of whichever tab is currently selected, so AF appears as the only
     * choice.
     */
    private fun selectedFocusAf() {
        binding.imgFocusAf.isSelected = true
        binding.tabLayoutFocus.getTabAt(binding.tabLayoutFocus.selectedTabPosition)?.view?.isSelected =
            false

    }

    override fun setListener() {
    }

    override fun initData() {

        // needUpdate is cleared so each state change is applied once. While the mode is AF, type
        // changes do not move the selection, which keeps the AF button highlighted.
        viewModel.cameraFocusTypeState.observe(this) {
            if (it?.needUpdate == true && null != it.value && isAdded) {
                it.needUpdate = false
                viewModel.cameraFocusModelState.value?.value?.let { mode ->
                    if ("AF" != mode) {
                        setSelectedType(it.value)
                    }
                } ?: setSelectedType(it.value)
            }
        }

        viewModel.cameraFocusModelState.observe(this) {
            if (it?.needUpdate == true && null != it.value && isAdded) {
                it.needUpdate = false
                // If the mode matches the AF button's tag, AF is shown. Otherwise the current
                // focus type is selected again, so leaving AF restores the right tab.
                if (binding.imgFocusAf.tag != null
                    && it.value == (binding.imgFocusAf.tag as ItemParameterInfo).parameterInSetting
                ) {
                    selectedFocusAf()
                    return@observe
                }

                viewModel.cameraFocusTypeState.value?.let { type ->
                    setSelectedType(type.value)
                }
            }
        }


    }

    /**
     * Matches tabs by the parameterInSetting in their tags. The selection is posted to the tab
     * layout, so it runs after the pending layout work. If no tab matches, nothing changes.
     */
    private fun setSelectedType(value: String?) {
        for (i in 0 until binding.tabLayoutFocus.tabCount) {
            binding.tabLayoutFocus.getTabAt(i)?.apply {
                tag?.let {
                    if ((it as ItemParameterInfo).parameterInSetting == value) {
                        binding.tabLayoutFocus.post {
                            binding.imgFocusAf.isSelected = false
                            binding.tabLayoutFocus.selectTab(this)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Interval passed to TimeTools.isFastClick for both the tab and AF clicks.
         */
        const val CLICK_INTERVAL_TIME = 500
    }

}
