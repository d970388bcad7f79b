/*
 * Runs the camera shoot-mode editor: two three-column grids show the "common" and "more" mode
 * lists, and an edit mode lets the user move a mode between them with a flying snapshot animation
 * and drag-reorder the common modes. initData fills both adapters from the factory for the current
 * camera type and from the shared ModeSettingViewModel. In edit mode, item clicks go to the
 * presenter, which calls back through the IModeEditView methods here: bindBeforeTransferAnimation,
 * onModeMovedFrom..., startTransferAnimation and onTransferAnimationEnd. Whether editing is on is
 * read everywhere from btnSaveNClose being VISIBLE. Closing fades the background and slides the
 * content out, then removes the fragment; onDestroyView restores the landscape mode dialog and
 * recycles the shared background bitmap.
 */
package com.sydalix.qoocam.modeedit.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.withSave
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.AppUtils
import com.sydalix.base.BaseFragment
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentModeEditBinding
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel
import com.sydalix.qoocam.modeedit.presenter.ModeEditPresenter
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.CameraShootModeFactory
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel
import com.sydalix.qoocam.utils.CrashUtil
import java.util.Collections

/**
 * Acts as both the view for ModeEditPresenter and the host of the two grid adapters. The inner
 * adapters read the edit state from binding when they bind items.
 */
class ModeEditFragment :
    BaseFragment<FragmentModeEditBinding, IModeEditView<CameraShootMode>, ModeEditPresenter>(),
    IModeEditView<CameraShootMode> {

    /**
     * Receives the outcome of a save or a cancel. The log lines only report the flags and which
     * modes carry editPending. Nothing is persisted unless isSaveSync is true.
     */
    override fun syncChangedResult(
        isSaveSync: Boolean,
        isChanged: Boolean,
        _commonModeList: List<CameraShootMode>,
        _moreModeList: List<CameraShootMode>
    ) {
        if (isSaveSync) {
            LogU.i("hhq>", "点击了保存按钮")
        }
        if (isChanged && isSaveSync) {
            LogU.i("hhq>", "数据发生了改变，并且点击了保存")
        }

        if (isChanged && !isSaveSync) {
            LogU.i("hhq>", "数据发生了改变，但是不保存")
        }

        _commonModeList.forEach {
            if (it.editPending) {
                LogU.i("hhq>", "已修改待保存:" + it.shootModeText)
            }
        }
        _moreModeList.forEach {
            if (it.editPending) {
                LogU.i("hhq>", "已修改待保存:" + it.shootModeText)
            }
        }


        // Only the save path writes the lists back to the activity-scoped view model and re-seeds
        // the presenter with them. When cancelling, both stay untouched.
        if (isSaveSync) {
            moreShootModeDataVm.syncUpdateCommonModeBeanSettings(_commonModeList)
            moreShootModeDataVm.syncUpdateMoreModeBeanSettings(_moreModeList)
            mPresenter?.initModeLists(_commonModeList, _moreModeList)
        }


    }

    /**
     * Appends any lists passed in the arguments to the presenter's lists, then builds both grids.
     * Each ModeAdapter keeps the exact list object it is handed, not a copy. newInstance supplies
     * an empty bundle, so both getSerializable lookups give null and addAll receives an empty
     * list.
     */
    private fun initAdapters(context: Context?) {
        arguments?.apply {
            (getSerializable("common_modes") as List<CameraShootMode>?).apply {
                presenter.getCommonModeList().addAll(this ?: mutableListOf<CameraShootMode>())
            }
            (getSerializable("more_modes") as List<CameraShootMode>?).apply {
                presenter.getMoreModeList().addAll(this ?: mutableListOf<CameraShootMode>())
            }
        }

        binding.recyclerCommon.apply {
            val recyclerCommon = this
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = ModeAdapter(presenter.getCommonModeList() ?: mutableListOf(), null).apply {
                itemClickLitstener = object : OnItemClickLitstener<CameraShootMode> {
                    override fun onItemClick(
                        m: CameraShootMode,
                        adapterPosition: Int,
                        layoutPosition: Int,
                        clickItemView: View
                    ) {

                        // In edit mode, a click asks the presenter to move the mode to the other
                        // grid. Clicks made while transferLl is still animating are dropped.
                        // Outside edit mode, a click selects the mode and closes the screen
                        // instead.
                        if (!binding.transferLl.isAnimating && binding.btnSaveNClose.visibility == View.VISIBLE) {
                            // Hides the +/- badge before taking the snapshot so the flying bitmap
                            // shows only the mode cell. The earlier visibility is then put back
                            // exactly as it was.
                            var modeIndicatorVisibilityBeforeSetInvisible: Int? = null
                            //先抓取和保存能被显示出来的图标
                            clickItemView.findViewById<View>(R.id.mode_edit_item_iv_op)?.apply {
                                modeIndicatorVisibilityBeforeSetInvisible = visibility
                                visibility = View.INVISIBLE
                            }
                            val bitmap = presenter.createBitmapFromView(clickItemView)
                            //让隐藏的小图标显示出来，避免影响正常数据显示
                            modeIndicatorVisibilityBeforeSetInvisible?.also { visibility ->
                                clickItemView.findViewById<View>(R.id.mode_edit_item_iv_op)
                                    ?.apply {
                                        this.visibility = visibility
                                    }
                            }

                            // True when the visible child count leaves a single cell in the last
                            // row. For example, 4 children give 3 % 3 == 0, so true; 5 children
                            // give 4 % 3 == 1, so false.
                            val isSourceMovingTheLastOfTheLine =
                                ((recyclerCommon.childCount - 1) % SPAN_COUNT == 0)

                            // Passed as isFromMoreToCommon, so false makes the more grid the
                            // destination.
                            val srcIsInRecyclerMore = false
                            //获取动画起始坐标和目标坐标
                            val (startX, startY, endX, endY) = getAnimationPosition(
                                clickItemView,
                                srcIsInRecyclerMore,
                                isSourceMovingTheLastOfTheLine
                            )
                            // The animation starts only when the presenter accepts the move and
                            // all four coordinates are positive. getAnimationPosition leaves the
                            // end point at 0 when no item size is known, so a move can happen
                            // without any animation.
                            if (presenter.onCommonItemClick(m, adapterPosition)) {
                                if (startX > 0 && startY > 0 && endX > 0 && endY > 0) {
                                    //启动动画
                                    presenter.startTransferAnimation(
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        bitmap
                                    )
                                }
                            }
                        } else if (binding.btnSaveNClose.visibility != View.VISIBLE) {
                            // Also reached while the transfer layer is animating if edit mode is
                            // off.
                            changeMode(m)
                        }

                    }
                }
            }
            addItemDecoration(defaultVerticalDividerItemDecoration)
            addItemDecoration(defaultHorizontalDividerItemDecoration)
        }
        binding.recyclerMore.apply {
            val recyclerMore = this
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = ModeAdapter(presenter.getMoreModeList() ?: mutableListOf(), null).apply {
                itemClickLitstener = object : OnItemClickLitstener<CameraShootMode> {
                    override fun onItemClick(
                        m: CameraShootMode,
                        adapterPosition: Int,
                        layoutPosition: Int,
                        clickItemView: View
                    ) {

                        if (!binding.transferLl.isAnimating && binding.btnSaveNClose.visibility == View.VISIBLE) {
                            var modeIndicatorVisibilityBeforeSetInvisible: Int? = null
                            //先抓取和保存能被显示出来的图标
                            clickItemView.findViewById<View>(R.id.mode_edit_item_iv_op)?.apply {
                                modeIndicatorVisibilityBeforeSetInvisible = visibility
                                visibility = View.INVISIBLE
                            }
                            val bitmap = presenter.createBitmapFromView(clickItemView)
                            // If no snapshot can be made, the handler ends here, so no move from
                            // the more grid takes place.
                            bitmap ?: return

                            //让隐藏的小图标显示出来，避免影响正常数据显示
                            modeIndicatorVisibilityBeforeSetInvisible?.also { visibility ->
                                clickItemView.findViewById<View>(R.id.mode_edit_item_iv_op)
                                    ?.apply {
                                        this.visibility = visibility
                                    }
                            }

                            val isSourceMovingTheLastOfTheLine =
                                ((recyclerMore.childCount - 1) % SPAN_COUNT == 0)

                            // True routes the target calculation to the common grid.
                            val srcIsInRecyclerMore = true
                            //获取动画起始坐标和目标坐标
                            val (startX, startY, endX, endY) = getAnimationPosition(
                                clickItemView,
                                srcIsInRecyclerMore,
                                isSourceMovingTheLastOfTheLine
                            )
                            if (mPresenter!!.onMoreItemClick(m, adapterPosition)) {
                                if (startX > 0 && startY > 0 && endX > 0 && endY > 0) {
                                    //启动动画
                                    mPresenter!!.startTransferAnimation(
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        bitmap
                                    )
                                }
                            }
                        } else if (binding.btnSaveNClose.visibility != View.VISIBLE) {
                            changeMode(m)
                        }

                    }
                }
            }
            addItemDecoration(defaultVerticalDividerItemDecoration)
            addItemDecoration(defaultHorizontalDividerItemDecoration)
        }


    }

    /**
     * Publishes the chosen mode to the activity-wide CameraParamViewModel, then closes through the
     * cancel button's own listener. If lockUi has already removed that listener, performClick does
     * nothing.
     */
    private fun changeMode(m: CameraShootMode) {
        cameraParamViewModel.updateSelectCameraShootMode(m)

        binding.btnCancelNClose.performClick()
    }


    /**
     * SPAN_COUNT is used both as the grid column count and in the row arithmetic.
     * VERTICAL_DIVIDER_HEIGHT is added once per row when predicting where a moved item will land.
     */
    companion object {
        //一行展示三个模式
        const val SPAN_COUNT = 3
        const val VERTICAL_DIVIDER_HEIGHT = 50
        const val HORIZONTAL_DIVIDER_HEIGHT = 0

        /**
         * The arguments bundle is empty, so initAdapters finds no preloaded lists and the data
         * comes from initData.
         */
        @JvmStatic
        fun newInstance(): ModeEditFragment {
            val fragment = ModeEditFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both view models are scoped to the activity, so the mode lists, the background bitmap and
     * the selected mode are shared with the screen that opened this fragment.
     */
    private val moreShootModeDataVm: ModeSettingViewModel by activityViewModels()
    private val cameraParamViewModel: CameraParamViewModel by activityViewModels()

    /**
     * Invoked with a null dialog from onDestroyView.
     */
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Lazy, so a single helper is used. attachToRecyclerView returns early when given the same
     * RecyclerView again, so the helper stays attached after saving, and getDragDirs then blocks
     * drags because the edit state is off.
     */
    private val commonModesItemTouchHelper: ItemTouchHelper by lazy {
        //创建拖拽监听帮助类
        createCommonModesItemTouchHelper()
    }

    /**
     * Long-press drag that reorders the common modes while editing. The first
     * FIX_COMMON_MODE_MAX_COUNT modes stay where they are.
     */
    private fun createCommonModesItemTouchHelper() = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
    ) {
        // Returning 0 makes the item not draggable. Drags are allowed only in edit mode and only
        // for positions at or beyond FIX_COMMON_MODE_MAX_COUNT, so the leading fixed modes cannot
        // be picked up.
        override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val editing = binding.btnSaveNClose.visibility == View.VISIBLE
            return if (editing && viewHolder.bindingAdapterPosition >= ModeSettingViewModel.FIX_COMMON_MODE_MAX_COUNT) {
                super.getDragDirs(recyclerView, viewHolder)
            } else 0
        }

        // Refuses any drop into the fixed leading positions, so a dragged mode can never push a
        // fixed one out of its slot. An unknown source position is also refused.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            if (from == RecyclerView.NO_POSITION || to < ModeSettingViewModel.FIX_COMMON_MODE_MAX_COUNT) {
                return false
            }
            (recyclerView.adapter as ModeAdapter?)?.moveItem(from, to)
            return true
        }

        // Swipe directions are 0, so this callback is never triggered.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    })

    /**
     * The same decoration instances are added to both grids.
     */
    private val defaultVerticalDividerItemDecoration by lazy {
        DefaultVerticalDividerItemDecoration(context)
    }

    private val defaultHorizontalDividerItemDecoration by lazy {
        DefaultHorizontalDividerItemDecoration(context)
    }

    /**
     * Left empty; setup happens in initData and setListener.
     */
    override fun initView() {


    }

    val TAG: String = "MEF>>"

    /**
     * Hides the landscape mode dialog while this editor is visible. onDestroyView shows it again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //隐藏横屏拍照模式选择对话框
        return super.onCreateView(inflater, container, savedInstanceState).also {
            hideLandModeDialog()
        }
    }


    /**
     * Looks up the dialog by its fragment tag. requireDialog throws if that fragment has no
     * dialog, and a wrong type fails the cast; both are caught, logged and sent to CrashUtil.
     */
    private fun hideLandModeDialog() {
        try {
            val landModeFragment: DialogFragment? =
                requireActivity().supportFragmentManager.findFragmentByTag(
                    "moreCameraShootModeFragment"
                ) as DialogFragment?

            landModeFragment?.also {
                it.requireDialog()?.hide()
            }

        } catch (e: Exception) {
            LogU.e(TAG, "hideLandModeDialog:$e")
            CrashUtil.logException(e, "HideLandModeDialogException")
        }
    }

    /**
     * Mirror of hideLandModeDialog, with the same lookup and error handling.
     */
    private fun showLandModeDialog() {
        try {
            val landModeFragment: DialogFragment? =
                requireActivity().supportFragmentManager.findFragmentByTag(
                    "moreCameraShootModeFragment"
                ) as DialogFragment?

            landModeFragment?.also {
                it.requireDialog()?.show()
            }

        } catch (e: Exception) {
            LogU.e(TAG, "showLandModeDialog:$e")
            CrashUtil.logException(e, "ShowLandModeDialogException")
        }
    }

    /**
     * Runs in this order: show the landscape dialog again, recycle the background bitmap and clear
     * it from the view model so later readers get null rather than a recycled bitmap, send the
     * hide event that pairs with BUSS_MODE_EDIT_SHOW, and finally notify the dismiss listener.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        showLandModeDialog()

        moreShootModeDataVm.bgBitmap.value?.also {
            //回收模式选择的背景
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        moreShootModeDataVm.udpateBgBitmap(null)


        mPresenter?.dispatch("BUSS_MODE_EDIT_HIDE", Bundle.EMPTY)

        mOnDismissListener?.onDismiss(null)

    }

    /**
     * Starts invisible; the enter animation's onStart makes the layer visible, so the content is
     * never drawn before its slide-in begins.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.transferLl.apply {
            visibility = View.INVISIBLE
            //启动背景图和内容的进场动画
            triggerEnterAnim()
        }
    }

    /**
     * While true, the background draw callback invalidates the view on every frame so the animated
     * alpha keeps being redrawn. Each animation sets it back to false when it ends.
     */
    private var bgRefresh: Boolean = true
    /**
     * Its alpha is animated to fade the background bitmap in and out.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A black tint whose alpha follows the same animation as paint.
     */
    private var color: Int = Color.BLACK

    /**
     * 进场动画
     */
    private fun triggerEnterAnim() {

        //背景透明度展示动画
        startAlphaAnimation({
            paint.alpha = it.animatedValue as Int

            color = Color.argb(
                (it.animatedValue as Int),
                0,
                0,
                0
            )
            binding.transferLl.children.forEach { view ->
                view.translationX =
                    (binding.transferLl.measuredWidth.toFloat() * (1 - it.animatedFraction))
            }
        }, onStart = {
            binding.transferLl.visibility = View.VISIBLE
        }, onEnd = {
            bgRefresh = false
        })

        // The background callback is installed only when the view model already holds a bitmap;
        // otherwise the layer draws no background.
        moreShootModeDataVm.bgBitmap.value?.also { bgBitmap ->
            binding.transferLl.iBackgroundOnDraw = object : TransferAnimLinearLayout.IBackgroundOnDraw {
                override fun onDraw(canvas: Canvas, view: View) {
                    canvas.withSave {
                        drawColor(color)
                        // Flips the canvas vertically about the view's centre, so the bitmap is
                        // drawn mirrored top to bottom.
                        scale(1f, -1f, view.measuredWidth.shr(1).toFloat(), view.measuredHeight.shr(1).toFloat())
                        // Centres the bitmap; shr(1) halves the difference. For example, a view
                        // width of 1080 and a bitmap width of 720 give dx = 180; a bitmap larger
                        // than the view gives a negative offset.
                        val dx = (view.measuredWidth.minus(bgBitmap.width)).shr(1).toFloat()
                        val dy = (view.measuredHeight.minus(bgBitmap.height)).shr(1).toFloat()
                        drawBitmap(
                            bgBitmap,
                            dx,
                            dy,
                            paint
                        )
                        // Creates a self-repeating redraw loop that stops once bgRefresh turns
                        // false.
                        if (bgRefresh) {
                            view.invalidate()
                        }
                    }
                }
            }
        }
        // Triggers the first draw so the callback starts running.
        if (binding.transferLl.iBackgroundOnDraw != null) {
            binding.transferLl.invalidate()
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even when the activity state has already
     * been saved, which the onPause path relies on.
     */
    private fun removeSelf() {
        activity?.supportFragmentManager?.beginTransaction()?.remove(this@ModeEditFragment)?.commitAllowingStateLoss()
    }

    /**
     * Tag true marks a user-requested close, which takes the animated path that compares and
     * syncs.
     */
    private fun cancelNClose() {
        binding.btnCancelNClose.tag = true
        cancelNCloseInternal()
    }

    /**
     * The tag decides the path. With true, the UI is locked, the content fades out, the presenter
     * reports its comparison as not saved, and the fragment is removed. Any other tag value
     * removes the fragment at once, with no comparison or sync.
     */
    private fun cancelNCloseInternal(withAnimation: Boolean = true) {
        if (mBinding != null && binding.btnCancelNClose.tag == true) {
            lockUi()

            bgRefresh = true

            if (withAnimation) {
                //背景淡出动画
                startAlphaAnimation({
                    // Reverses the fade; for example, an animated value of 64 gives an alpha of
                    // 191. Children slide out to the right by width * fraction.
                    val aValue = 255 - (it.animatedValue as Int)
                    paint.alpha = aValue
                    color = Color.argb(
                        aValue,
                        0,
                        0,
                        0
                    )
                    binding.transferLl.children.forEach { view ->
                        view.translationX = binding.transferLl.measuredWidth.toFloat() * it.animatedFraction
                    }
                }, onEnd = {
                    bgRefresh = false
                    presenter.compareChangedResult().also { isChanged ->
                        presenter.syncChangedResult(false, isChanged)
                    }
                    removeSelf()
                })
            } else {
                bgRefresh = false
                presenter.compareChangedResult().also { isChanged ->
                    presenter.syncChangedResult(false, isChanged)
                }
                removeSelf()
            }
        } else {
            removeSelf()
        }
        // Cleared as soon as the close has started, so any later call that does not first go
        // through cancelNClose just removes the fragment.
        binding.btnCancelNClose.tag = null
    }

    /**
     * Animates an int from 0 to 255 over 200 ms after a 10 ms delay. Every callback is skipped
     * once mBinding is null, so an animation that outlives the view never touches released views.
     */
    private fun startAlphaAnimation(
        onUpdate: (ValueAnimator) -> Unit,
        onEnd: (Animator) -> Unit,
        onStart: ((Animator) -> Unit)? = null
    ) {
        ValueAnimator.ofInt(0, 255).apply {
            startDelay = 10
            if (AppUtils.isAppDebug()) {
                duration = 200
            } else {
                duration = 200
            }
            addUpdateListener {
                if (mBinding != null) {
                    onUpdate(it)
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (mBinding != null) {
                        onStart?.invoke(animation)
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (mBinding != null) {
                        onEnd(animation)
                    }
                }
            })
            start()
        }
    }

    /**
     * Tag false sends cancelNCloseInternal down its plain-remove branch, so pausing drops the
     * editor without comparing or syncing changes.
     */
    override fun onPause() {
        super.onPause()
        binding.btnCancelNClose.tag = false
        //页面暂停时不播放退出动画，直接移除自身
        cancelNCloseInternal(withAnimation = false)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * 剔除常用拍照模式列表和更多拍照模式列表中的操作图标
     */
    override fun initData() {
        initAdapters(context)

        CameraShootModeFactory.instance.getByCameraType(CameraManager.getInstance().cameraType)?.also { currentBaseModeBean ->
            val commonList = currentBaseModeBean.getCommonShootModeListData().apply {
                lastOrNull()?.apply {
                    //最后一项有图标时不移除
                    if (shootModePicture != null && shootModePicture != 0) {
                        // This labelled return leaves only the inner apply on lastOrNull, so the
                        // list is still assigned to commonList.
                        return@apply
                    }
                    removeAt(lastIndex)
                }
            }
            val moreList = currentBaseModeBean.getMoreShootModeListData().apply {
                lastOrNull()?.apply {
                    //最后一项有图标时不移除
                    if (shootModePicture != null && shootModePicture != 0) {
                        return@apply
                    }
                    removeAt(lastIndex)
                }
            }
            // The lists are written to the view model first and then read back from its value, so
            // the grids show what the view model holds.
            moreShootModeDataVm.syncUpdateCommonModeBeanSettings(commonList)
            moreShootModeDataVm.syncUpdateMoreModeBeanSettings(moreList)

            moreShootModeDataVm.commonModeBeanSettings.value?.apply {
                val list = this
                (binding.recyclerCommon.adapter as ModeAdapter).apply {
                    list.forEach { addNew(it) }
                }
                // Each side is handed to the presenter separately, with null for the side not
                // being set.
                mPresenter?.initModeLists(list, null)
            }

            moreShootModeDataVm.moreModeBeanSettings.value?.apply {
                val list = this
                (binding.recyclerMore.adapter as ModeAdapter).apply {
                    list.forEach { addNew(it) }
                }
                mPresenter?.initModeLists(null, list)
            }

            mPresenter?.dispatch("BUSS_MODE_EDIT_SHOW", Bundle.EMPTY)
        }


    }

    override fun createPresenter() = ModeEditPresenter()

    /**
     * Delegates the flying-bitmap animation to the transfer layer.
     */
    override fun startTransferAnimation(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        bitmap: Bitmap?
    ) = binding.transferLl.startTransferAnimation(startX, startY, endX, endY, bitmap)

    /**
     * Marks the mode as animating so its cell binds as a placeholder while the snapshot flies. The
     * presenter's listener is attached to transferLl to receive the animation's end.
     */
    override fun bindBeforeTransferAnimation(
        m: CameraShootMode,
        pos0: Int,
        pos1: Int,
        isFromMoreToCommon: Boolean
    ) {
        m.animating = true
        binding.transferLl.animatorListener = presenter.getAnimatorListener(m, isFromMoreToCommon, pos1)
    }

    /**
     * Only notifies the adapters. RecyclerView expects the backing lists to already reflect the
     * removal and the insertion when these calls are made.
     */
    override fun onModeMovedFromCommonToMore(commonDeletedPosition: Int, moreAddedPosition: Int) {
        binding.recyclerCommon.adapter?.notifyItemRemoved(commonDeletedPosition)
        binding.recyclerMore.adapter?.notifyItemInserted(moreAddedPosition)
    }

    override fun onModeMovedFromMoreToCommon(moreDeletedPosition: Int, commonAddedPosition: Int) {
        binding.recyclerMore.adapter?.notifyItemRemoved(moreDeletedPosition)
        binding.recyclerCommon.adapter?.notifyItemInserted(commonAddedPosition)
    }

    /**
     * Finishes a move. The mode shows a delete badge once it lands in the common grid and an add
     * badge once it lands in the more grid. Change animations are turned off before the rebind so
     * the cell updates without a crossfade, and the listener is detached so it fires only once.
     */
    override fun onTransferAnimationEnd(
        m: CameraShootMode,
        isFromMoreToCommon: Boolean,
        updatePostion: Int
    ) {
        m.animating = false
        val recycler: RecyclerView
        if (isFromMoreToCommon) {
            m.showAdd = false;
            m.showDelete = true;
            recycler = binding.recyclerCommon
        } else {
            m.showAdd = true;
            m.showDelete = false;
            recycler = binding.recyclerMore
        }
        var itemAnimator = recycler.itemAnimator
        if (itemAnimator != null && itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        recycler.adapter?.notifyItemChanged(updatePostion)
        binding.transferLl.animatorListener = null
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentModeEditBinding.inflate(layoutInflater, container, false)

    /**
     * Returns the snapshot's start point and the next free cell of the destination grid, in
     * coordinates relative to transferLl. The result order is startX, startY, endX, endY, which
     * the callers destructure. If no item size can be found, endX and endY stay 0.
     */
    private fun getAnimationPosition(
        clickItemView: View,
        isFromMoreToCommon: Boolean,
        isSourceMovingTheLastOfTheLine: Boolean
    ): FloatArray {
        val locClick = intArrayOf(0, 0)
        clickItemView.getLocationOnScreen(locClick)
        val offset = intArrayOf(0, 0)
        binding.transferLl.getLocationOnScreen(offset)

        val comPos = intArrayOf(0, 0)

        binding.recyclerCommon.getLocationOnScreen(comPos)
        comPos[0] -= offset[0]
        comPos[1] -= offset[1]

        val morePos = intArrayOf(0, 0)
        binding.modeEditRecyclerMorePositionBaseline.getLocationOnScreen(morePos)
        morePos[0] -= offset[0]
        morePos[1] -= offset[1]
        // Shifts the baseline down by one pixel. If the baseline sits at the layer's top edge,
        // this keeps endY at 1 instead of 0, which the click handlers' positive-coordinate check
        // would reject.
        morePos[1] += 1


        val startX = locClick[0] - offset[0]
        val startY = locClick[1] - offset[1]
        var endX = 0
        var endY = 0
        val width: Int?
        val height: Int?

        //第一次获取不到，尝试缓存一次
        cacheFirstItemWidthAndHeightIfNeeded(binding.recyclerCommon, binding.recyclerMore)
        //目标列表
        val recyclerView = if (isFromMoreToCommon) {
            binding.recyclerCommon
        } else {
            binding.recyclerMore
        }
        // Uses the live size of the first child; for an empty destination grid it falls back to
        // the cached tags, which are null if nothing has been cached yet.
        if (recyclerView.childCount > 0) {
            val child = recyclerView.getChildAt(0)
            width = child.width
            height = child.height
        } else {
            //没有child时从缓存标记里取
            val pair = confirmToFetchFirstItemSize(recyclerView)
            width = pair.first
            height = pair.second
        }
        if (width != null && height != null) {
            recyclerView.layoutManager.run {
                // Throws IllegalStateException if the layout manager is not a GridLayoutManager.
                check(this is GridLayoutManager)
                spanCount
            }.also { span ->
                //行数=数据总数/span+（数据总数%span>0?1:0）
                val lineCounts =
                    recyclerView.childCount / span + (if (recyclerView.childCount % span > 0) 1 else 0)
                // Worked example with span 3: 5 children give 2 rows and (4 % 3) != 2, so the
                // target is column 5 % 3 = 2 in row 1, at y = top + h + 50. With 6 children the
                // last row is full, so the target is column 0 of a new row, at y = top + 2h + 100.
                val isTheLastInLine =
                    (((recyclerView.childCount - 1) % span) == (span - 1))
                if (isFromMoreToCommon) {
                    if (isTheLastInLine) {
                        endX = comPos[0]
                        endY = comPos[1] + height * (lineCounts) + (lineCounts) * VERTICAL_DIVIDER_HEIGHT
                    } else {
                        endX = comPos[0] + (recyclerView.childCount % span) * width
                        endY =
                            comPos[1] + height * (lineCounts - 1) + (lineCounts - 1) * VERTICAL_DIVIDER_HEIGHT
                    }
                } else {
                    if (recyclerView.childCount > 0) {
                        if (isTheLastInLine) {
                            endX = morePos[0]
                            endY =
                                morePos[1] + height * lineCounts + lineCounts * VERTICAL_DIVIDER_HEIGHT
                            // Only the more-grid branches use the source flag. When it is set, the
                            // target is lifted by one row height plus divider; for example, h =
                            // 200 lifts it by 250 px.
                            if (isSourceMovingTheLastOfTheLine) {
                                //源是最后一个，将回退目标
                                endY -= (height + VERTICAL_DIVIDER_HEIGHT)
                            }
                        } else {
                            endX = morePos[0] + (recyclerView.childCount % span) * width
                            endY =
                                morePos[1] + height * (lineCounts - 1) + (lineCounts - 1) * VERTICAL_DIVIDER_HEIGHT
                            if (isSourceMovingTheLastOfTheLine) {
                                //源是最后一个，将回退目标
                                endY -= (height + VERTICAL_DIVIDER_HEIGHT)
                            }
                        }
                    } else {
                        // An empty more grid puts the target at the baseline itself.
                        endX = morePos[0]
                        endY = morePos[1]
                        if (isSourceMovingTheLastOfTheLine) {
                            //源是最后一个，将回退目标
                            endY -= (height + VERTICAL_DIVIDER_HEIGHT)
                        }
                    }
                }
            }
        }

        return floatArrayOf(startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat())
    }

    /**
     * 尝试获取第一个child的宽和高
     */
    private fun confirmToFetchFirstItemSize(recyclerView: RecyclerView): Pair<Int?, Int?> {
        return Pair(recyclerView.getTag(R.id.mode_edit_recycler_first_item_width) as Int?,
            recyclerView.getTag(R.id.mode_edit_recycler_first_item_height) as Int?)
    }

    /**
     * Copies the first child's size from whichever grid has children onto both grids, so an empty
     * grid can still predict a cell size.
     */
    private fun cacheFirstItemWidthAndHeightIfNeeded(recyclerView: RecyclerView, otherRecyclerView: RecyclerView) {
        val pair: Pair<RecyclerView, RecyclerView> = if (recyclerView.childCount > 0) {
            Pair(recyclerView, otherRecyclerView)
        } else {
            Pair(otherRecyclerView, recyclerView)
        }
        pair.first.getChildAt(0).also { child ->
            pair.first.setTag(R.id.mode_edit_recycler_first_item_width, child.width)
            pair.first.setTag(R.id.mode_edit_recycler_first_item_height, child.height)
            pair.second.setTag(R.id.mode_edit_recycler_first_item_width, child.width)
            pair.second.setTag(R.id.mode_edit_recycler_first_item_height, child.height)
        }

    }

    /**
     * Each of the three buttons ignores clicks repeated within 400 ms.
     */
    override fun setListener() {

        binding.btnCancelNClose.setOnClickListener {
            if (TimeTools.isFastClick(400)) {
                return@setOnClickListener
            }
            cancelNClose()
        }


        binding.ivEdit.setOnClickListener {
            if (TimeTools.isFastClick(400)) {
                return@setOnClickListener
            }
            // Entering edit mode rebinds every item so the add and delete badges appear, and
            // enables drag on the common grid.
            binding.btnSaveNClose.visibility = View.VISIBLE
            binding.recyclerCommon.adapter?.notifyDataSetChanged()
            binding.ivEdit.visibility = View.GONE
            binding.recyclerMore.adapter?.notifyDataSetChanged()
            commonModesItemTouchHelper.attachToRecyclerView(binding.recyclerCommon)
        }

        binding.btnSaveNClose.setOnClickListener {
            if (TimeTools.isFastClick(400)) {
                return@setOnClickListener
            }
            // The changed flag is always sent with BUSS_MODE_EDIT; syncing and marking the view
            // model as edited happen only when something changed.
            val isChanged = presenter.compareChangedResult()
            if (isChanged) {
                presenter.syncChangedResult(true, isChanged)

                LogU.d("hhhhq>", "moreShootModeDataVm:$moreShootModeDataVm")
                moreShootModeDataVm.updateIsEditChanged(true, true)
            }
            presenter.dispatch("BUSS_MODE_EDIT", Bundle().apply {
                putBoolean("BUSS_MODE_EDIT_KEY_IS_CHANGED", isChanged)
            })

            // Leaves edit mode and rebinds both grids so the badges are cleared.
            binding.btnSaveNClose.visibility = View.GONE
            binding.ivEdit.visibility = View.VISIBLE
            binding.recyclerCommon.adapter?.notifyDataSetChanged()
            binding.recyclerMore.adapter?.notifyDataSetChanged()
            commonModesItemTouchHelper.attachToRecyclerView(binding.recyclerCommon)
        }
    }

    /**
     * Drops the click handlers on both buttons and both grids so nothing can be clicked during the
     * fade-out close.
     */
    private fun lockUi() {
        binding.btnCancelNClose.setOnClickListener(null)
        binding.btnSaveNClose.setOnClickListener(null)
        (binding.recyclerCommon.adapter as ModeAdapter?)?.itemClickLitstener = null
        (binding.recyclerMore.adapter as ModeAdapter?)?.itemClickLitstener = null
    }

    /**
     * For the BUSS_MODE_EDIT result, appends the received common and more lists to the end of the
     * matching grids.
     */
    override fun onRequestKeysFragmentResult(requestKey: String, result: Bundle) {
        if ("BUSS_MODE_EDIT" == requestKey) {
            (binding.recyclerCommon.adapter as ModeAdapter).apply {
                (result.getSerializable("commonModes") as ArrayList<CameraShootMode>).forEach {
                    addNew(it)
                }
            }
            (binding.recyclerMore.adapter as ModeAdapter).apply {
                (result.getSerializable("moreModes") as ArrayList<CameraShootMode>).forEach {
                    addNew(it)
                }
            }
        }
    }

    /**
     * Stored and called once from onDestroyView.
     */
    fun setDismissListener(listener: DialogInterface.OnDismissListener) {
        mOnDismissListener = listener
    }

    /**
     * Passes both the binding-adapter position and the layout position, together with the clicked
     * view, which is used for the snapshot.
     */
    interface OnItemClickLitstener<M> {
        fun onItemClick(m: M, adapterPosition: Int, layoutPosition: Int, clickItemView: View);
    }

    /**
     * Declared inner so binding can read the edit state and requireContext can resolve mode names.
     * It works directly on the list object it was given.
     */
    inner class ModeAdapter : RecyclerView.Adapter<VH> {
        private val list: MutableList<CameraShootMode>
        var itemClickLitstener: OnItemClickLitstener<CameraShootMode>? = null

        constructor(list: MutableList<CameraShootMode>, itemClickLitstener: OnItemClickLitstener<CameraShootMode>? = null) {
            this.list = list
            this.itemClickLitstener = itemClickLitstener
        }

        /**
         * Shifts the range by one to keep the order. For example, moving 1→3 in [A,B,C,D] rotates
         * [B,C,D] by -1, giving [A,C,D,B]; moving 3→1 rotates it by +1, giving [A,D,B,C]. If an
         * exception is thrown, the list is left alone and no notification is sent.
         */
        fun moveItem(fromPosition: Int, toPosition: Int) {
            try {
                if (fromPosition < toPosition) Collections.rotate(list.subList(fromPosition, toPosition + 1), -1) else Collections.rotate(list.subList(toPosition, fromPosition + 1), 1)
                notifyItemMoved(fromPosition, toPosition)
            } catch (e: Exception) {
            }
        }

        /**
         * Returns null for an invalid index. No adapter notification is sent.
         */
        fun remove(position: Int): CameraShootMode? {
            return try {
                list.removeAt(position)
            } catch (e: Exception) {
                null
            }
        }

        fun addNew(item: CameraShootMode) {
            addNew(list.size, item)
        }

        /**
         * Inserts the item and reports exactly one inserted row at that position.
         */
        fun addNew(position: Int, item: CameraShootMode) {
            list.add(position, item)
            notifyItemRangeInserted(position, 1)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Inflated without a parent, so layout params are set by hand to match the parent's
            // width.
            val view = View.inflate(parent.context, R.layout.recycler_item_mode_edit, null)
            view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            val vh = VH(view)
            vh.itemView.setOnClickListener {
                // Reads the position when the click happens rather than when the holder was bound.
                // Clicks on a holder that is being removed (NO_POSITION) are ignored.
                if (itemClickLitstener != null && vh.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    itemClickLitstener!!.onItemClick(list[vh.bindingAdapterPosition], vh.bindingAdapterPosition, vh.layoutPosition, it)
                }
            }
            return vh
        }

        /**
         * Every branch sets the visibilities explicitly because holders are reused. Animating
         * items show empty placeholders. Otherwise the name is resolved from modeName, a null
         * picture becomes resource 0, and the badge is add or remove only in edit mode. The op
         * view is never hidden; in every other case it shows the placeholder image.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            list[position].also {

                if (it.animating) {
                    holder.itemView.visibility = View.VISIBLE
                    holder.nameTv.text = ""
                    holder.opIv.visibility = View.VISIBLE
                    holder.opIv.setImageResource(R.mipmap.op_place_holder)
                    holder.iconIv.setImageResource(R.mipmap.mode_place_holder)
                } else {
                    holder.itemView.visibility = View.VISIBLE
                    holder.nameTv.text = Util.getStringByName(requireContext(), it.modeName)
                    holder.iconIv.setImageResource(it.shootModePicture ?: 0)
                    if (it.showAdd && binding.btnSaveNClose.visibility == View.VISIBLE) {
                        holder.opIv.visibility = View.VISIBLE
                        holder.opIv.setImageResource(R.mipmap.icon_mode_add)
                    } else if (it.showDelete && binding.btnSaveNClose.visibility == View.VISIBLE) {
                        holder.opIv.visibility = View.VISIBLE
                        holder.opIv.setImageResource(R.mipmap.icon_mode_remove)
                    } else {
                        holder.opIv.visibility = View.VISIBLE
                        holder.opIv.setImageResource(R.mipmap.op_place_holder)
                    }
                }


            }
        }
    }

    /**
     * Looks up the three item views once, when the holder is created.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        var iconIv: ImageView = view.findViewById(R.id.mode_edit_item_iv_icon)
        var nameTv: TextView = view.findViewById(R.id.mode_edit_item_tv_name)
        var opIv: ImageView = view.findViewById(R.id.mode_edit_item_iv_op)
    }
}
