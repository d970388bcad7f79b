/*
 * Lets the user pick the camera's white balance, either a preset mode or a custom temperature.
 * initParams reads the supported modes and temperatures from CameraManager. initView turns each
 * known mode into a tab and loads the temperatures into a picker. Tapping a tab sends its mode to
 * CameraWbViewModel. The "manual" tab also fades the tab row out, fades the picker in and slides
 * the custom row from the tab into place; tapping that row reverses the animation. The picker's
 * scroll end sends the chosen temperature to the view model, while observers in initData select
 * the matching tab or picker entry when the view model reports a camera value.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.common.collect.Lists
import com.sydalix.common.util.AnimatorUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCameraWbModeBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.decoration.FadingEdgeDecoration
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel
import com.sydalix.qoocam.ui.view.customview.WrapHeightTabLayout
import com.sydalix.qoocam.ui.view.listener.SampleScrollStateChangeListener

/**
 * @Description: 白平衡相机参数
 */
class SweepeaCameraWbModeFragment : BaseCameraPreviewParamsFragment<CameraWbViewModel, FragmentCameraWbModeBinding>() {

    /**
     * Filled by initParams with one entry per camera-reported mode found in defaultWhiteBalance,
     * kept in the camera's order; initView builds one tab per entry, so an empty list gives an
     * empty tab row.
     */
    private var whiteBalanceData = mutableListOf<WhiteBalance>()

    /**
     * Temperatures shown by the picker; it stays empty when the camera data is null, which gives
     * an adapter with no items.
     */
    private var customRange: ArrayList<Int> = arrayListOf()

    /**
     * Modes the camera reports outside this array get no tab; "manual" is the only one whose tab
     * opens the custom picker.
     */
    private var defaultWhiteBalance = arrayOf("auto", "incandescent", "fluorescent", "daylight", "cloudy-daylight", "manual")

    /**
     * Set in initView to the tab tagged "manual". It is the start and end point of the custom
     * row's slide and is relabelled with the chosen temperature. When it is null, hideCustom
     * slides from the row's own x.
     */
    private var customTab: TabLayout.Tab? = null

    /**
     * Both animators are kept so onDestroyView can cancel them.
     */
    private var showCustomAnimator: Animator? = null
    private var hideCustomAnimator: Animator? = null
    private var pickerAdapter: ScaleWheelItemAdapter? = null

    override fun initParams() {
        // Cleared first so a repeated initParams call doesn't append duplicate modes.
        whiteBalanceData.clear()
        // supported white balance modes
        (CameraManager.getInstance().camera.getCameraOriginData<String>(55313) as List<String>?)?.let { whiteBalance ->
            whiteBalance.forEach { item ->
                if (defaultWhiteBalance.contains(item)) {
                    // The icon and label come from the two when-mappings below; the raw mode
                    // string is kept as the command that becomes the tab tag.
                    whiteBalanceData.add(WhiteBalance(getWhiteBalanceResId(item), getWhiteBalanceStringId(item), item))
                }
            }
        }
        // selectable custom white balance temperatures
        (CameraManager.getInstance().camera.getCameraOriginData<Int>(4439) as List<Int>?)?.let { wbTemperature ->
            customRange = Lists.newArrayList(wbTemperature)
        }
    }

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentCameraWbModeBinding {
        return FragmentCameraWbModeBinding.inflate(inflater, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        showCustomAnimator?.cancel()
        hideCustomAnimator?.cancel()
    }

    override fun setListener() {
        // A tap on the visible custom row runs the reverse of showCustomByTab and brings the tab
        // row back.
        binding.customItem.root.setOnClickListener {
            hideCustom()
        }

        binding.picker.addScrollStateChangeListener(object : SampleScrollStateChangeListener() {
            // When the picker settles, the item at that position becomes the custom temperature.
            // For example, 5000 is shown as "5000K" in the manual tab and the custom row, and the
            // plain int 5000 goes to the view model.
            override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
                pickerAdapter?.let {
                    it.getItem(adapterPosition)?.let {
                        try {
                            it.let { int ->
                                updateCustomValue(int.toString() + "K")
                                viewModel.updateWbCustom(int)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })

        // Tapping an item only scrolls to it; the value is applied by the scroll-end listener
        // above, not here.
        pickerAdapter?.setOnItemClickListener { _, _, position ->
            binding.picker.smoothScrollToPosition(position)
        }

    }

    /**
     * Only tabs with a tag act, and the tag is the mode command set in initView. For "manual" the
     * reveal animation starts first; every mode, manual included, is then sent to the view model.
     */
    private fun onWbSelected(tab: TabLayout.Tab?) {
        tab?.let {
            it.tag?.let {
                val info = it as String
                if ("manual" == info) {
                    showCustomByTab(tab)
                }
                setCameraWbByTab(info)
            }
        }
    }

    private fun setCameraWbByTab(info: String) {
        viewModel.updateWbModel(info)
    }

    private fun showCustomByTab(tab: TabLayout.Tab) {
        // INVISIBLE rather than GONE keeps the row in layout, so its resting x can be read inside
        // post once layout has run.
        binding.customItem.root.visibility = View.INVISIBLE
        binding.customItem.text1.text = tab.text
        binding.customItem.root.post {
            // The tab's x is relative to the tab row, so the row's start margin is added. For
            // example, tab x 200 plus margin 16 gives a start of 216.
            var tabX = tab.view.x
            (binding.tabLayoutWb.layoutParams as? ViewGroup.MarginLayoutParams)?.let{
                tabX += it.marginStart
            }
            val customX = binding.customItem.root.x
            // The start is clamped so the slide never begins right of the row's resting x. For
            // example, tabX 216 with customX 48 starts at 48, and the row doesn't move.
            if (tabX > customX) tabX = customX

            // Three animations run together. The tab row fades out and becomes GONE at the end.
            // The picker becomes VISIBLE and fades in. The custom row appears and slides from the
            // tab to its resting x. The manual tab's own view is hidden at the start so it isn't
            // shown twice.
            showCustomAnimator = AnimatorUtil.startPlayTogether(
                ObjectAnimator.ofFloat(binding.tabLayoutWb, "alpha", 1f, 0f)
                    .apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                tab.customView?.visibility = View.INVISIBLE
                            }
                            override fun onAnimationEnd(animation: Animator) {
                                binding.tabLayoutWb.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                    },
                ObjectAnimator.ofFloat(binding.picker, "alpha", 0f, 1f)
                    .apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                binding.picker.visibility = View.VISIBLE
                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                    },
                ObjectAnimator.ofFloat(binding.customItem.root, "x", tabX, customX)
                    .apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                binding.customItem.root.visibility = View.VISIBLE
                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                    }
            )

        }
    }

    /**
     * The custom row's current x is taken as its resting position. Without a manual tab, tabX
     * falls back to that same x, so the slide becomes a no-op.
     */
    private fun hideCustom() {
        val customX = binding.customItem.root.x
        var tabX = customTab?.view?.x ?: customX
        (binding.tabLayoutWb.layoutParams as? ViewGroup.MarginLayoutParams)?.let{
            tabX += it.marginStart
        }
        if (tabX > customX) tabX = customX
        // This is the reverse of showCustomByTab. The tab row becomes visible and fades in, and
        // the manual tab's view is restored at the end. The picker fades out and goes GONE, and
        // the custom row slides back to the tab.
        hideCustomAnimator = AnimatorUtil.startPlayTogether(
            ObjectAnimator.ofFloat(binding.tabLayoutWb, "alpha", 0f, 1f)
                .apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            binding.tabLayoutWb.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            customTab?.customView?.visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                },
            ObjectAnimator.ofFloat(binding.picker, "alpha", 1f, 0f)
                .apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            binding.picker.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                },
            ObjectAnimator.ofFloat(binding.customItem.root, "x", customX, tabX)
                .apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Hiding the row and resetting its x to the resting value means the
                            // next showCustomByTab reads the same customX instead of the tab's
                            // position.
                            binding.customItem.root.visibility = View.GONE
                            binding.customItem.root.x = customX
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                }
        )
    }

    override fun initView() {
        whiteBalanceData.forEachIndexed { index, item ->

            LogU.d("wbmode", "whiteBalanceData:  ${item.command}")
            // Each tab's tag holds the mode command, and its custom layout shows the same icon and
            // label ids that are set on the tab itself.
            binding.tabLayoutWb.newTab().apply {
                setIcon(item.iconResId)
                text = binding.tabLayoutWb.resources.getString(item.stringId)
                if ("manual" == item.command) {
                    customTab = this
                }
                tag = item.command
                setCustomView(R.layout.fragment_wb_mode_item)
                customView?.let {
                    it.findViewById<AppCompatImageView>(R.id.icon)?.setImageResource(item.iconResId)
                }
                customView?.let {
                    it.findViewById<TextView>(R.id.text1)
                }?.text = binding.tabLayoutWb.resources.getString(item.stringId)
                binding.tabLayoutWb.addTab(this)

                // The layout params are read only after addTab, once the tab view has been
                // attached to the tab row.
                val param = this.view.layoutParams as ViewGroup.MarginLayoutParams
                // The first tab keeps its margin; each later tab gets a dp_32 start margin, so
                // four tabs have three gaps.
                if (index != 0) {
                    param.marginStart =
                        (binding.tabLayoutWb.resources.getDimension(R.dimen.dp_32)).toInt()
                }

                TooltipCompat.setTooltipText(view, "")
                // This click listener replaces the default tab click. Taps for which
                // TimeTools.isFastClick(800) returns true are dropped; otherwise the tab is
                // selected and onWbSelected sends its mode.
                view.setOnClickListener {
                    if (TimeTools.isFastClick(800)) return@setOnClickListener
                    binding.tabLayoutWb.selectTab(this)
                    view.isSelected = true
                    onWbSelected(this)
                }
            }
        }

        // These are the custom row's fixed icon, label and white text; showCustomByTab later
        // overwrites the label with the tab's text.
        binding.customItem.icon.setImageResource(R.mipmap.custom_wb_selected)
        binding.customItem.text1.text = getString(R.string.common_label_custom)
        binding.customItem.text1.setTextColor(Color.WHITE)

        with(binding.picker){
            setOverScrollEnabled(false)
            setSlideOnFling(true)
            setSlideOnFlingThreshold(1300)
            setItemTransitionTimeMillis(180)
        }
        // The adapter is built from customRange as initParams left it, so it depends on initParams
        // having run first; an empty range yields an empty picker.
        customRange?.let {
            pickerAdapter = ScaleWheelItemAdapter(it)
            binding.picker.adapter = pickerAdapter
            binding.picker.addItemDecoration(FadingEdgeDecoration())
        }
    }

    override fun initData() {
        // The observer acts only while needUpdate is true and clears the flag, so a re-delivered
        // state object doesn't select again. The tab whose tag equals the value is selected
        // through the tab row's post. This selectTab call bypasses the click listener set in
        // initView, so nothing is sent back to the view model.
        viewModel.cameraWbModelState.observe(this) {
            it?.let { wbModel ->
                if (wbModel.needUpdate && wbModel.value != null) {
                    // Returning here before clearing needUpdate leaves the update pending while
                    // the fragment isn't added.
                    if (!isAdded) return@let
                    wbModel.needUpdate = false
                    for (index in 0 until binding.tabLayoutWb.tabCount) {
                        binding.tabLayoutWb.getTabAt(index)?.let {
                            it.tag?.let { tag ->
                                if (wbModel.value == tag) {
                                    binding.tabLayoutWb.post {
                                        binding.tabLayoutWb.selectTab(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        viewModel.cameraWbCustomState.observe(this) {
            it?.let { customModel ->
                if (customModel.needUpdate && customModel.value != null) {
                    if (!isAdded) return@let
                    customModel.needUpdate = false
                    // The custom value must be decimal integer text, such as "5000". It is matched
                    // against each picker entry, and a match labels "5000K" and jumps to that
                    // index with scrollToPosition instead of a smooth scroll.
                    val value = Integer.parseInt(customModel.value)
                    pickerAdapter?.let { adapter ->
                        for (index in 0 until adapter.itemCount) {
                            adapter.getItem(index)?.let {
                                if (value == it) {
                                    binding.picker.post {
                                        updateCustomValue(customModel.value + "K")
                                        binding.picker.scrollToPosition(index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null value leaves both labels unchanged; otherwise the same text goes to the manual tab
     * and the custom row.
     */
    private fun updateCustomValue(value: String?) {
        value?.let {
            customTab?.text = it
            binding.customItem.text1.text = it
        }
    }

    /**
     * Any other string, including "manual", falls through to the custom label, and
     * getWhiteBalanceResId does the same for the icon.
     */
    private fun getWhiteBalanceStringId(string: String): Int {
        return when (string) {
            "auto" -> R.string.camera_param_label_auto
            "incandescent" -> R.string.camera_setting_parameter_template_incandescent
            "fluorescent" -> R.string.camera_setting_parameter_template_fluorescent
            "daylight" -> R.string.camera_setting_parameter_template_datalight
            "cloudy-daylight" -> R.string.camera_setting_parameter_template_cloudy_daylight
            else -> R.string.common_label_custom
        }
    }

    private fun getWhiteBalanceResId(string: String): Int {
        val data =
            WhiteBalanceUiData(R.array.wb_template_src_array, R.array.wb_template_array)
        return when (string) {
            "auto" -> R.drawable.selector_wb_awb_v5
            "incandescent" -> R.drawable.selector_wb_lightbulb_v5
            "fluorescent" -> R.drawable.selector_wb_fluorescent_v5
            "daylight" -> R.drawable.selector_wb_daylight_v5
            "cloudy-daylight" -> R.drawable.selector_wb_cloud_v5
            else -> R.drawable.selector_wb_custom_v5
        }
    }

    /**
     * The command is the camera-side mode string; initView stores it as the tab tag, and
     * onWbSelected and the mode observer compare against it.
     */
    class WhiteBalance(var iconResId: Int, val stringId: Int, var command: String)

    class WhiteBalanceUiData(
        val iconResId: Int,
        val stringResId: Int,
        val customRange: CustomRange? = null
    )

    class CustomRange(val start: Int, val end: Int, val step: Int)

    /**
     * Each entry is labelled "<value>K". The left area is hidden on the first position and the
     * right area on the last. With three items, position 0 hides left, position 2 hides right and
     * position 1 shows both; a single item hides both.
     */
    class ScaleWheelItemAdapter(data: MutableList<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_wb_scale_wheel_item, data) {
        override fun convert(helper: BaseViewHolder, item: Int) {
            helper.setText(R.id.tv_title, "${item}K")
            helper.setVisible(R.id.layout_scale_wheel_left_area, helper.bindingAdapterPosition != 0)
            helper.setVisible(R.id.layout_scale_wheel_right_area, helper.bindingAdapterPosition != data.size - 1)
        }
    }
}
