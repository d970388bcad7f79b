/*
 * Shows the camera's white balance modes as a row of icon tabs, and for the Manual mode a
 * scrolling Kelvin picker that replaces the tabs with an animated slide. initView builds the tabs
 * from the camera's parameter list for 55313, paired by index with icon and text arrays chosen by
 * equipment type, and fills the picker from a fixed or camera-supplied range. Selecting a tab
 * sends the mode to CameraWbViewModel, and scrolling the picker sends the custom value, as decimal
 * text for some cameras and hex for others. The observers in initData work the other way: they
 * select the tab or scroll the picker to match view model state, and clear its needUpdate flags so
 * each change is applied once.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.marginStart
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.common.util.AnimatorUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCameraWbModeBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.activity.camera.decoration.FadingEdgeDecoration
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel
import com.sydalix.qoocam.ui.view.listener.SampleScrollStateChangeListener
import kotlin.math.min

class CameraWbModeFragment :
    BaseCameraPreviewParamsFragment<CameraWbViewModel, FragmentCameraWbModeBinding>() {

    companion object {
        private val TAG = "CameraWbModeFragment"

        // white balance UI resources keyed by equipment type
        private val wbUiDataArray = SparseArray<WhiteBalanceUiData>()

        /**
         * Keys are equipment types from GlobalSetting.commonEquipmentType, plus 6, which initView
         * uses whenever the camera reports isCherry. A null custom range means the picker lists
         * the camera's own values instead of a generated range.
         */
        init {
            // For key 0, 2800..7500 in steps of 100 gives (7500 - 2800) / 100 + 1 = 48 picker
            // entries.
            wbUiDataArray.put(
                0,
                WhiteBalanceUiData(
                    R.array.wb_icon_src_array_q1,
                    R.array.wb_text_array_q1,
                    CustomRange(2800, 7500, 100)
                )
            )
            // Key 1 uses its own icon and text arrays and leaves customRange null, so its picker
            // is filled from the camera's list.
            wbUiDataArray.put(
                1,
                WhiteBalanceUiData(
                    R.array.wb_template_src_array,
                    R.array.wb_template_array
                )
            )
            // For keys 4 and 7 this 2000..10000 range (81 entries) is only a default; initView
            // replaces it with the range the camera reports unless the camera is isCherry.
            wbUiDataArray.put(
                4,
                WhiteBalanceUiData(
                    R.array.wb_icon_src_array_q1,
                    R.array.wb_text_array_q1,
                    CustomRange(2000, 10000, 100)
                )
            )
            wbUiDataArray.put(
                7,
                WhiteBalanceUiData(
                    R.array.wb_icon_src_array_q1,
                    R.array.wb_text_array_q1,
                    CustomRange(2000, 10000, 100)
                )
            )
            wbUiDataArray.put(
                6,
                WhiteBalanceUiData(
                    R.array.wb_icon_src_array_q1,
                    R.array.wb_text_array_q1,
                    null
                )
            )
        }
    }

    /**
     * Null until initView creates the picker adapter; while it is null the scroll handler and the
     * custom-state observer reach no items.
     */
    private var pickerAdapter: ScaleWheelItemAdapter? = null

    /**
     * The tab whose parameter reads Manual, ignoring case; its text mirrors the custom Kelvin
     * value, and hideCustom slides the custom item back to it.
     */
    private var customTab: TabLayout.Tab? = null

    /**
     * Kept only so onDestroyView can cancel a show or hide animation that is still running.
     */
    private var showCustomAnimator: Animator? = null
    private var hideCustomAnimator: Animator? = null

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCameraWbModeBinding {
        return FragmentCameraWbModeBinding.inflate(inflater, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops the listeners from changing the visibility or position of views
        // that no longer exist.
        showCustomAnimator?.cancel()
        hideCustomAnimator?.cancel()
    }

    override fun setListener() {
        // The custom item is visible only while the picker is open, so tapping it closes the
        // picker and brings the tabs back.
        binding.customItem.root.setOnClickListener {
            hideCustom()
        }
        binding.picker.addScrollStateChangeListener(object : SampleScrollStateChangeListener() {
            // Runs when the picker settles on an item. The item's decimal Kelvin text is parsed,
            // shown on the custom label and sent to the view model.
            override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
                pickerAdapter?.getItem(adapterPosition)?.let { item ->
                    try {
                        // toInt throws on non-numeric text, and the catch below swallows that, so
                        // such an item sends nothing.
                        val value = item.parameterInSetting?.toInt()
                        if (value != null) {
                            updateCustomValue(item.uiStringInPreview)
                            // these camera types take the custom value in decimal, others in hex
                            viewModel.updateWbCustom(
                                when {
                                    CameraManager.getInstance().cameraType == 262 ||
                                            CameraManager.getInstance().cameraType == 265 ||
                                            CameraManager.getInstance().isWatermelon -> {
                                        value.toString()
                                    }
                                    else -> {
                                        // Example: 5600 becomes "15e0"; getCustomValueStr and the
                                        // custom-state observer parse it back with toInt(16).
                                        value.toString(16)
                                    }
                                }
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        // Tapping an item only scrolls the picker to it; the value is sent from onScrollEnd, not
        // here.
        pickerAdapter?.setOnItemClickListener { _, _, position ->
            binding.picker.smoothScrollToPosition(position)
        }
    }

    /**
     * Shared by the selected and reselected callbacks, so tapping the selected Manual tab again
     * reopens the picker. The label is refreshed first, and every selection, Manual included, then
     * sends the mode to the view model.
     */
    private fun onWbSelected(tab: TabLayout.Tab?) {
        if (tab == null) return
        // A tab whose camera list entry was null has no tag, and this returns early for it.
        val info = (tab.tag ?: return) as ItemParameterInfo
        getCustomValueStr()?.let { value ->
            if (value.isNotEmpty()) {
                updateCustomValue("${value}K")
            }
        }
        if ("Manual".equals(info.uiStringInPreview, true)) {
            showCustomByTab(tab)
        }
        setCameraWbByTab(info)
    }

    private fun setCameraWbByTab(info: ItemParameterInfo) {
        viewModel.updateWbModel(info)
    }

    /**
     * Hides the tabs and opens the picker. The tab row fades out, the picker fades in, and the
     * custom item slides from the tapped tab toward its own laid-out place; all three play
     * together.
     */
    private fun showCustomByTab(tab: TabLayout.Tab) {
        // INVISIBLE keeps the custom item in layout, so its x is valid inside the posted block,
        // while it stays hidden until the slide starts.
        binding.customItem.root.visibility = View.INVISIBLE
        binding.customItem.text1.text = tab.text
        binding.customItem.root.post {
            // The tab's x is measured inside the tab strip, so the tab layout's start margin is
            // added to bring it toward the custom item's coordinates.
            val destX = tab.view.x + binding.tabLayoutWb.marginStart
            val sourceX = binding.customItem.root.x
            // The slide starts at the smaller of the two values. Example: a tab at 300 with margin
            // 16 gives 316 against an item at 40, so the start is 40 and nothing moves; a tab at 0
            // gives a slide from 16 to 40.
            val actualDestX = if (destX > sourceX) sourceX else destX
            val anim0 = ObjectAnimator.ofFloat(binding.tabLayoutWb, "alpha", 1F, 0F).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // The tab's own view is hidden so that the sliding custom item appears to
                        // take its place.
                        tab.customView?.visibility = View.INVISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding.tabLayoutWb.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            val anim1 = ObjectAnimator.ofFloat(binding.picker, "alpha", 0F, 1F).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        binding.picker.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            val anim2 =
                ObjectAnimator.ofFloat(
                    binding.customItem.root,
                    "x",
                    actualDestX,
                    sourceX
                ).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            binding.customItem.root.visibility = View.VISIBLE
                            // Re-posting the custom state with needUpdate set makes the observer
                            // in initData scroll the picker to the current custom value as the
                            // picker appears.
                            viewModel.cameraWbCustomState.value?.let {
                                val newState = it.copy(value = it.value, needUpdate = true)
                                viewModel.cameraWbCustomState.value = newState
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {}

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }
            showCustomAnimator = AnimatorUtil.startPlayTogether(anim0, anim1, anim2)
        }
    }

    /**
     * Reverses showCustomByTab: the tabs fade in, the picker fades out, and the custom item slides
     * back toward customTab. If customTab is null, the target is the item's own x plus the margin,
     * which the clamp turns back into its own x, so it does not move.
     */
    private fun hideCustom() {
        val sourceX = binding.customItem.root.x
        val destX = (customTab?.view?.x ?: sourceX) + binding.tabLayoutWb.marginStart
        val actualDestX = if (destX > sourceX) sourceX else destX
        val anim0 = ObjectAnimator.ofFloat(binding.tabLayoutWb, "alpha", 0F, 1F).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.tabLayoutWb.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The Manual tab's own view returns only once the row is fully visible, where
                    // the custom item ends its slide.
                    customTab?.customView?.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        val anim1 = ObjectAnimator.ofFloat(binding.picker, "alpha", 1F, 0F).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.picker.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        val anim2 = ObjectAnimator.ofFloat(
            binding.customItem.root,
            "x",
            sourceX,
            actualDestX
        ).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    binding.customItem.root.visibility = View.GONE
                    // Restoring x leaves the item at its laid-out place, so the next
                    // showCustomByTab reads the right sourceX.
                    binding.customItem.root.x = sourceX
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        hideCustomAnimator = AnimatorUtil.startPlayTogether(anim0, anim1, anim2)
    }

    override fun initView() {
        // A camera that reports isCherry always uses entry 6, whatever its equipment type. A type
        // with no entry leaves data null, which skips the tabs and builds the picker from the
        // camera list.
        val data =
            wbUiDataArray[if (CameraManager.getInstance().isCherry) {
                6
            } else {
                GlobalSetting.getInstance().commonEquipmentType
            }]

        // these equipment types take the custom range from the camera
        if ((GlobalSetting.getInstance().commonEquipmentType == 4
                    || GlobalSetting.getInstance().commonEquipmentType == 7)
            && !CameraManager.getInstance().isCherry
        ) {
            // The camera's list for 4439 is reduced to its two ends and an even step. Example: 81
            // values from 2000 to 10000 give a step of (10000 - 2000) / 80 = 100. This writes into
            // the shared companion entry, so later instances keep it.
            val range =
                CameraManager.getInstance().curCamera.getCameraOriginData<Int>(4439) as List<Int>
            data?.apply {
                this.customRange = CustomRange(
                    range[0],
                    range[range.size - 1],
                    (range[range.size - 1] - range[0]) / (range.size - 1)
                )
            }
        }

        // Each index in this list pairs with the same index in the icon and text arrays, so those
        // arrays must list the modes in the camera's order.
        val wbList =
            CameraManager.getInstance().curCamera?.getParameterListByPropertyId(55313)

        if (wbList != null && data != null) {
            val iconsTypedArray = resources.obtainTypedArray(data.iconResId)
            val textArray = resources.getStringArray(data.stringResId)
            // defence check
            if (iconsTypedArray.length() == textArray.size) {
                // Only as many tabs as both the resources and the camera list allow; extra entries
                // in either are dropped.
                for (i in 0 until min(iconsTypedArray.length(), wbList.size)) {
                    val tab = binding.tabLayoutWb.newTab()
                    val customView = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_wb_mode_item, null)
                    customView.findViewById<AppCompatImageView>(R.id.icon).setImageResource(
                        iconsTypedArray.getResourceId(i, 0)
                    )
                    customView.findViewById<TextView>(R.id.text1).text = textArray[i]
                    tab.customView = customView
                    tab.text = textArray[i]
                    // A null entry still gets a tab, but with no tag, so onWbSelected ignores it.
                    val wbItemParameterInfo: ItemParameterInfo? = wbList[i]
                    wbItemParameterInfo?.let {
                        if ("Manual".equals(wbItemParameterInfo.uiStringInPreview, true)) {
                            customTab = tab
                        }
                    }
                    tab.tag = wbItemParameterInfo
                    binding.tabLayoutWb.addTab(tab)
                    val params = (tab.view.layoutParams as? ViewGroup.MarginLayoutParams)
                    // Every tab after the first gets a dp_32 start margin from the tab before it.
                    if (params != null && i != 0) {
                        params.marginStart = resources.getDimension(R.dimen.dp_32).toInt()
                        tab.view.layoutParams = params
                    }
                    TooltipCompat.setTooltipText(tab.view, "")
                    // A tap selects the tab only when TimeTools.isFastClick(800) is false, so
                    // rapid repeat taps are dropped; onDestroy resets the stored click time.
                    tab.view.setOnClickListener {
                        if (!TimeTools.isFastClick(800)) {
                            binding.tabLayoutWb.selectTab(tab)
                        }
                    }
                }
                // The listener is registered after all tabs are added, so the first tab, which
                // addTab selects automatically, becomes selected without onWbSelected running.
                binding.tabLayoutWb.addOnTabSelectedListener(object :
                    TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        LogU.d("devlog", "onTabSelected")
                        tab?.customView?.findViewById<AppCompatImageView>(
                            R.id.icon
                        )?.isSelected = true
                        onWbSelected(tab)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        LogU.d("devlog", "onTabUnselected")
                        tab?.customView?.findViewById<AppCompatImageView>(
                            R.id.icon
                        )?.isSelected = false
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        LogU.d("devlog", "onTabReselected")
                        tab?.customView?.findViewById<AppCompatImageView>(
                            R.id.icon
                        )?.isSelected = true
                        onWbSelected(tab)
                    }
                })


            }
            // Recycled once per initView, whether or not the defence check passed.
            iconsTypedArray.recycle()
        }
        binding.customItem.icon.setImageResource(R.mipmap.custom_wb_selected)
        binding.customItem.text1.text = getString(R.string.common_label_custom)
        // -0x1 is 0xFFFFFFFF, opaque white.
        binding.customItem.text1.setTextColor(-0x1)

        binding.picker.setOverScrollEnabled(false)
        binding.picker.setSlideOnFling(true)
        binding.picker.setSlideOnFlingThreshold(1300)
        binding.picker.setItemTransitionTimeMillis(180)

        // With a known range, each item keeps the decimal Kelvin value as parameterInSetting and
        // shows it with a K suffix, for example 5600 and 5600K.
        if (data?.customRange != null) {
            binding.picker.adapter = ScaleWheelItemAdapter(
                loadItems(data.customRange!!) {
                    ItemParameterInfo().apply {
                        parameterInSetting = "$it"
                        uiStringInPreview = "${it}K"
                    }
                }
            ).also {
                pickerAdapter = it
            }
            binding.picker.addItemDecoration(FadingEdgeDecoration())
        }
        // Without a range, the picker lists the camera's own values for 4439 in the order it gives
        // them.
        if (data?.customRange == null) {
            binding.picker.adapter = ScaleWheelItemAdapter(
                CameraManager.getInstance().curCamera.getCameraOriginData<Int>(
                    4439
                ).map {
                    ItemParameterInfo().apply {
                        parameterInSetting = "$it"
                        uiStringInPreview = "${it}K"
                    }
                }
            ).also {
                pickerAdapter = it
            }
            binding.picker.addItemDecoration(FadingEdgeDecoration())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the last-click time shared through TimeTools, so the throttle from this screen
        // does not carry over.
        TimeTools.setLastClickTime(0)
    }

    /**
     * The end value is included only when (end - start) is a multiple of step; Kotlin's step
     * throws for a step of zero or less.
     */
    private fun loadItems(range: CustomRange, createItem: (Int) -> ItemParameterInfo): List<ItemParameterInfo> {
        val list = arrayListOf<ItemParameterInfo>()
        for (item in range.start..range.end step range.step) {
            list.add(createItem(item))
        }
        return list
    }

    /**
     * Returns the custom value as decimal text for the labels. It is kept as stored for camera
     * types 262 and 265 and isWatermelon, and parsed from hex otherwise, so "15e0" gives "5600".
     * Returns null when no value is stored or the parse fails.
     */
    private fun getCustomValueStr(): String? {
        return try {
            val value = viewModel.cameraWbCustomState.value?.value
            when {
                value == null -> null
                CameraManager.getInstance().cameraType == 262 ||
                        CameraManager.getInstance().cameraType == 265 ||
                        CameraManager.getInstance().isWatermelon -> {
                    value
                }
                else -> {
                    value.toInt(16).toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun initData() {
        viewModel.cameraWbModelState.observe(this) {
            if (it?.needUpdate == true
                && it.value != null
                && isAdded
            ) {
                // The flag is cleared before matching, so a redelivered state whose flag is
                // already false changes nothing.
                it.needUpdate = false
                for (index in 0 until binding.tabLayoutWb.tabCount) {
                    val tab = binding.tabLayoutWb.getTabAt(index) ?: continue
                    val itemParameterInfo = tab.tag as ItemParameterInfo?
                    itemParameterInfo?.let { item ->
                        if (it.value == item.parameterInSetting) {
                            binding.tabLayoutWb.apply {
                                post {
                                    // Posted, and run only for an unselected tab, so onTabSelected
                                    // fires once; that path sends the mode back through
                                    // updateWbModel.
                                    if (tab.isSelected.not()) {
                                        selectTab(tab)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a value that exactly matches a picker item takes effect. Example: hex "15e0"
        // becomes "5600" and jumps the picker to the 5600 item without animation.
        viewModel.cameraWbCustomState.observe(this) { wbData ->
            if (wbData?.needUpdate == true
                && wbData.value != null
                && isAdded
            ) {
                wbData.needUpdate = false
                val value = try {
                    when {
                        CameraManager.getInstance().cameraType == 262 ||
                                CameraManager.getInstance().cameraType == 265 ||
                                CameraManager.getInstance().isWatermelon -> {
                            wbData.value
                        }
                        else -> {
                            wbData.value!!.toInt(16).toString()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (value != null) {
                    for (position in 0 until (pickerAdapter?.itemCount ?: 0)) {
                        val item = pickerAdapter?.getItem(position)
                        if (item != null
                            && value == item.parameterInSetting
                        ) {
                            binding.picker.apply {
                                post {
                                    updateCustomValue("${value}K")
                                    scrollToPosition(position)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null value does nothing. When the selected tab is Manual, both labels show the value, for
     * example 5600K; otherwise both fall back to the generic custom label.
     */
    private fun updateCustomValue(value: String?) {
        if (value != null) {
            val currentTab =
                binding.tabLayoutWb.getTabAt(binding.tabLayoutWb.selectedTabPosition)
            if (currentTab?.tag is ItemParameterInfo
                && "Manual".equals(
                    (currentTab.tag as ItemParameterInfo).uiStringInPreview, true
                )
            ) {
                customTab?.text = value
                binding.customItem.text1.text = value
            } else {
                val label = getString(R.string.common_label_custom)
                customTab?.text = label
                binding.customItem.text1.text = label
            }
        }
    }

    class ScaleWheelItemAdapter(
        data: List<ItemParameterInfo>,
    ) : BaseQuickAdapter<ItemParameterInfo, BaseViewHolder>(R.layout.layout_wb_scale_wheel_item, data) {

        override fun convert(helper: BaseViewHolder, item: ItemParameterInfo) {
            helper.setText(R.id.tv_title, item.uiStringInPreview)
            // The first item hides its left area and the last item hides its right area, so the
            // scale shows nothing before the first value or after the last.
            helper.setVisible(R.id.layout_scale_wheel_left_area, helper.bindingAdapterPosition != 0)
            helper.setVisible(
                R.id.layout_scale_wheel_right_area, helper.bindingAdapterPosition != data.size - 1
            )
        }
    }

    /**
     * customRange is a var because initView overwrites it for equipment types 4 and 7.
     */
    class WhiteBalanceUiData(
        val iconResId: Int,
        val stringResId: Int,
        var customRange: CustomRange? = null,
    )

    class CustomRange(
        val start: Int, val end: Int, val step: Int,
    )

}
