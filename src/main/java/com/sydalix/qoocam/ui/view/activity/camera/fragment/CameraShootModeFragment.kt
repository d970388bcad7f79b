/*
 * Shows the shoot modes for the connected camera type in a horizontal picker, and switches to a
 * removable "more mode" chip or a fixed single-mode label when the current mode is not in the
 * list, time fusion is on, or a single mode is forced. onCreate builds `shootModeData` from the
 * camera-type strategy, and initView hands that list to the adapter. initData observes both
 * activity-scoped view models and decides which of the three views is visible. setListener reports
 * picker scroll phases and the landed item back to `CameraParamViewModel`. Index lookups, scroll
 * callbacks and the adapter all rely on `shootModeData`.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.base.BaseCallback
import com.sydalix.base.BaseFragment
import com.sydalix.base.BasePresenter
import com.sydalix.common.util.LogU
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentCameraShootModeBinding
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.adapter.CameraShootModeAdapter
import com.sydalix.qoocam.ui.view.activity.camera.decoration.FadingEdgeDecoration
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.BaseCameraShootMode
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.CameraShootModeFactory
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel
import com.sydalix.util.DisplayHelper
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class CameraShootModeFragment :
    BaseFragment<FragmentCameraShootModeBinding, BaseCallback, BasePresenter<BaseCallback>>() {

    private val cameraParamViewModel: CameraParamViewModel by activityViewModels()
    private val moreShootModeDataVm: ModeSettingViewModel by activityViewModels()
    private var cameraShootModeAdapter: CameraShootModeAdapter? = null
    private var shootModeData: ArrayList<CameraShootMode> = arrayListOf()
    /**
     * When false, picker touch interception is delegated to `itemTouchListener`; when true, the
     * picker's intercept listener claims every gesture itself.
     */
    private var isCanClick = false
    private var itemTouchListener: RecyclerView.OnItemTouchListener? = null

    // 默认实例
    private lateinit var cameraShootMode: BaseCameraShootMode

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCameraShootModeBinding {
        return FragmentCameraShootModeBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` throws if the factory has no strategy for the current camera type, and the cast
        // throws if the strategy is not a `BaseCameraShootMode`.
        cameraShootMode =
            CameraShootModeFactory.instance.getByCameraType(CameraManager.getInstance().cameraType)!! as BaseCameraShootMode
        shootModeData = cameraShootMode.addMoreItem(cameraShootMode.getCommonShootModeListData())
    }

    override fun initData() {
        // 监听 ViewModel 中的数据
        cameraParamViewModel.currentCameraShootMode.observe(this) {
            LogU.d(TAG, "currentShotMode: ${it.shootMode}")
            // A forced single mode takes priority, so mode changes only refresh the lock label
            // while it is active.
            if (cameraParamViewModel?.showSingleCameraShootMode?.value == true) {
                showLockView(true)
                return@observe
            }
            showCurrentShootMode(it)
        }

        cameraParamViewModel.showSingleCameraShootMode.observe(this) {
            showLockView(it)
        }
        cameraParamViewModel.timeFunsion.observe(this) {
            // While the screen is locked, time-fusion changes are ignored and the current views
            // stay as they are.
            if(cameraParamViewModel?.lockScreen?.value == true){
                return@observe
            }
            showTimeFusionView(it)
        }
        moreShootModeDataVm.commonModeBeanSettings.observe(this) {
            LogU.d("lzh", "commonModeBeanSettings")
            LogU.d("lzh", "commonModeBeanSettings it " + it.size)
            // Replaces the contents with the edited common modes, then lets the strategy append
            // its extra entry before the adapter redraws.
            shootModeData.clear()
            shootModeData.addAll(it)
            shootModeData =
                cameraShootMode.addMoreItem(shootModeData)
            cameraShootModeAdapter?.notifyDataSetChanged()
        }


    }
    /**
     * With time fusion on, the picker is made invisible (it keeps its layout space) and the chip
     * shows the current mode. With it off, the normal in-list or chip decision is rerun for the
     * current mode.
     */
    private fun showTimeFusionView(timeFusion : Boolean){
        if(timeFusion){
            showPicker(!timeFusion)

            binding.tvSingleShootMode.visibility = View.GONE
            binding.llMoreShootMode.visibility = View.VISIBLE
            cameraParamViewModel.currentCameraShootMode.value?.let { showSelectMoreShootMode(it) }
        }else{
            if(cameraParamViewModel.currentCameraShootMode.value != null){
                showCurrentShootMode(cameraParamViewModel.currentCameraShootMode.value!!)
            }
        }
    }

    /**
     * With `show` true, the picker and chip are hidden and the label shows the current mode's
     * name. With it false, an active time fusion is restored first; otherwise the label is hidden
     * and the current mode is redisplayed.
     */
    private fun showLockView(show: Boolean) {
        if (show) {
            showPicker(!show)
            if (show) binding.llMoreShootMode.visibility = View.GONE
            binding.tvSingleShootMode.visibility = View.VISIBLE

            val shootMode = cameraParamViewModel.currentCameraShootMode.value
            shootMode?.let {
                binding.tvSingleShootMode.text = Util.getStringByName(requireContext(),
                    (CameraShootModeFactory.instance.getByCameraType(CameraManager.getInstance().cameraType) as BaseCameraShootMode)
                        .getCameraShootModeText(shootMode.shootMode))
                LogU.d("wuquan", Util.getStringByName(requireContext(),  (CameraShootModeFactory.instance.getByCameraType(CameraManager.getInstance().cameraType) as BaseCameraShootMode)
                    .getCameraShootModeText(shootMode.shootMode)) )
            }

        } else {
            if(cameraParamViewModel.timeFunsion.value==true){
                showTimeFusionView(true)
                return
            }
            binding.tvSingleShootMode.visibility = View.GONE

            val shootMode = cameraParamViewModel.currentCameraShootMode.value
            shootMode?.let {
                showCurrentShootMode(it)
            }
        }
    }

    /**
     * A mode found in the list shows the picker scrolled to it and resets the picker state to 0.
     * Any other mode hides the picker and shows it in the chip.
     */
    private fun showCurrentShootMode(cameraShootMode: CameraShootMode) {
        binding.llMoreShootMode.visibility = if (isInsideList(cameraShootMode)) View.GONE else View.VISIBLE
        showPicker(isInsideList(cameraShootMode))

        if (isInsideList(cameraShootMode)) {
            binding.picker.scrollToPosition(changePosition(cameraShootMode))
            cameraParamViewModel.updateShootModePickerState(0)
        } else {
            showSelectMoreShootMode(cameraShootMode)
        }
    }

    /**
     * Membership uses `CameraShootMode` equality through `contains`, the same test
     * `changePosition` uses.
     */
    private fun isInsideList(cameraShootMode: CameraShootMode) : Boolean {
        return shootModeData.contains(cameraShootMode)
    }

    private fun showPicker(isShow: Boolean) {
        binding.picker.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Returns the first matching index, e.g. B in [A, B, C] gives 1. It falls back to 0 when there
     * is no match, but `showCurrentShootMode` only calls it after `isInsideList` succeeds.
     */
    private fun changePosition(shootMode: CameraShootMode): Int {
        var position = 0
        for (data in shootModeData) {
            if (data == shootMode) return position
            position++
        }

        return 0
    }

    override fun initView() {
        // 初始化 Adapter 和 RecyclerView
        cameraShootModeAdapter = CameraShootModeAdapter(R.layout.item_camera_shoot_mode, shootModeData)
        // White rounded background for the chip, with a 14 dp corner radius converted to pixels.
        binding.llMoreShootMode.background = DrawableCreator.Builder()
            .setCornersRadius(DisplayHelper.dp2px(requireContext(), 14))
            .setSolidColor(resources.getColor(R.color.white))
            .build()
        binding.picker.apply {
            adapter = cameraShootModeAdapter
            setOverScrollEnabled(false)
            setSlideOnFling(true)
            // A fling must pass a speed of 1200 to slide to another item, and each item transition
            // takes 160 ms.
            setSlideOnFlingThreshold(1200)
            setItemTransitionTimeMillis(160)
            addItemDecoration(FadingEdgeDecoration())
            // The centred item stays at full scale and the others shrink to 95% around their
            // centre.
            setItemTransformer(
                ScaleTransformer.Builder()
                    .setMaxScale(1f)
                    .setMinScale(0.95f)
                    .setPivotX(Pivot.X.CENTER)
                    .setPivotY(Pivot.Y.CENTER)
                    .build()
            )
        }
    }

    /**
     * Index of the item currently centred in the picker.
     */
    fun getPosition(): Int {
        return binding.picker.currentItem
    }

    /**
     * Rebuilds the list from the strategy's common modes, discarding any edits from
     * `commonModeBeanSettings`, and hands the new list to the adapter.
     */
    fun refreshShootModeList() {
        // 刷新拍摄模式列表
        shootModeData = cameraShootMode.addMoreItem(cameraShootMode.getCommonShootModeListData())
        cameraShootModeAdapter?.setNewData(shootModeData)
    }

    fun setClickable(able: Boolean) {
        isCanClick = able
    }

    fun setOnItemTouchListener(listener: RecyclerView.OnItemTouchListener) {
        itemTouchListener = listener
    }

    override fun setListener() {
        // Tapping an item only scrolls to it; the selection itself is published when the scroll
        // ends.
        cameraShootModeAdapter?.setOnItemClickListener { _, _, position ->
            binding.picker.smoothScrollToPosition(position)
        }

        // The picker state becomes 1 on scroll start and 2 while scrolling, then goes back to 0 at
        // scroll end, when the landed entry is posted as `selectCameraShootMode`.
        binding.picker.addScrollStateChangeListener(object : DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> {
            override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
                cameraParamViewModel.updateShootModePickerState(0)
                cameraParamViewModel.selectCameraShootMode.value = shootModeData[adapterPosition]
                LogU.d("lzh", "${shootModeData[adapterPosition].shootMode}")
            }

            override fun onScrollStart(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
                cameraParamViewModel.shootModePickerState.value = 1
            }

            override fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: RecyclerView.ViewHolder?, newCurrent: RecyclerView.ViewHolder?) {
                cameraParamViewModel.shootModePickerState.value = 2
            }
        })

        // Bolds the title of the new current item; nothing here resets the previous item's
        // typeface.
        binding.picker.addOnItemChangedListener { itemHolder, _ ->
            itemHolder?.itemView?.findViewById<TextView>(R.id.tv_title)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        binding.picker.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Without an external listener, a non-clickable picker returns false, so the
                // RecyclerView handles the touch normally.
                return if (!isCanClick) {
                    itemTouchListener?.onInterceptTouchEvent(rv, e) ?: isCanClick
                } else isCanClick
            }
        })
    }

    /**
     * Scans the whole list and starts a smooth scroll for every entry whose mode value matches. No
     * match leaves the picker where it is.
     */
    fun setScrollerPosition(value : Int){
        var position = 0
        for (data in shootModeData) {
            if (value == data.shootMode) binding.picker.smoothScrollToPosition(position)
            position++
        }
    }

    /**
     * Indexes the list with the picker's current item, so an empty list throws here.
     */
    fun getCurrentShootMode() : Int{
        return shootModeData[binding.picker.currentItem].shootMode
    }

    /**
     * This fragment works without a presenter.
     */
    override fun createPresenter(): BasePresenter<BaseCallback>? {
        return null
    }

    /**
     * Not lazily loaded, so observers and views are set up as soon as the base fragment
     * initialises.
     */
    override fun isLazyLoad(): Boolean {
        return false
    }

    /**
     * Sets the chip text from the strategy and replaces the delete handler on each call.
     */
    private fun showSelectMoreShootMode(cameraShootMode: CameraShootMode) {
        binding.tvShootMode.text =
           Util.getStringByName(requireContext(),
                (CameraShootModeFactory.instance.getByCameraType(CameraManager.getInstance().cameraType) as BaseCameraShootMode)
                    .getCameraShootModeText(cameraShootMode.shootMode))
        binding.ivDelete.setOnClickListener {
            // Deleting during time fusion only turns fusion off and shows the picker again,
            // without changing the selected mode.
            if (cameraParamViewModel.timeFunsion.value == true) {
                binding.llMoreShootMode.visibility = View.GONE
                binding.picker.visibility = View.VISIBLE
                cameraParamViewModel.timeFunsion.value = false
                return@setOnClickListener
            }
            // Otherwise, it posts a fixed mode named by the "video_mode" string resource as the
            // new selection.
            cameraParamViewModel.selectCameraShootMode.value =
                CameraShootMode(
                    2,
                    Util.getStringByName(Util.getContext(), "video_mode"),
                    null
                )
        }
    }

    companion object {
        private const val ARG_POSITION = "position"
        const val TAG = "CameraShootModeFragment"
        /**
         * Stores the position in the fragment arguments under `ARG_POSITION`.
         */
        fun newInstance(position: Int): CameraShootModeFragment {
            val fragment = CameraShootModeFragment()
            val args = Bundle()
            args.putInt(ARG_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
}
