/*
 * Shows a bottom-anchored dialog with a four-column grid of extra shooting modes for the current
 * camera type. The user can pick a mode or open the mode editor. initData fills the shared
 * ModeSettingViewModel lists from the camera-type strategy, and an observer pushes every list
 * change into the grid adapter. Tapping an item passes the mode to CameraParamViewModel and
 * dismisses. The edit button waits for a usable background bitmap, then adds ModeEditFragment to
 * the activity and dismisses once that commit has run.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeTools
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.FragmentMoreCameraShootModeBinding
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel
import com.sydalix.qoocam.modeedit.view.ModeEditFragment
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.adapter.MoreCameraShootModeAdapter
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.CameraShootModeFactory
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel
import android.content.DialogInterface

/**
 * Acts as its own grid item listener, which setListener registers on the adapter.
 */
class MoreCameraShootModeFragment : BaseDialogFragment<FragmentMoreCameraShootModeBinding>(), BaseQuickAdapter.OnItemClickListener {
    /**
     * Created in initView, and setListener and initData both read it, so initView must run before
     * either of them.
     */
    private lateinit var moreCameraAdapter: MoreCameraShootModeAdapter

    //弹窗的背景色
    var backGroundDrawable: Drawable? = null

    //编辑模式数据同步
    private val moreShootModeDataVm:ModeSettingViewModel by activityViewModels()
    /**
     * Activity-scoped, so the mode chosen here is still there after this dialog is gone.
     */
    private val cameraParamViewModel: CameraParamViewModel by activityViewModels()

    /**
     * While true, onDismiss takes the normal base path; onItemClick clears it just before its own
     * dismiss, and onResume sets it back.
     */
    private var isDismissListener = true

    //等待背景图的观察者
    private var pendingBitmapObserver: Observer<Bitmap?>? = null

    private fun initWindowParams() {
        val windowParams = dialog?.window?.attributes
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        windowParams?.apply {
            // Plain assignment replaces any flags the window already had, leaving only
            // not-focusable, so key focus stays with the window behind.
            flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            x = 0
            // With bottom gravity, y is measured up from the bottom edge, so the dialog floats
            // 174dp above it.
            y = Util.dp2px(174f)
            gravity = Gravity.BOTTOM
            // Screen width less 32dp; for example 1080px at density 3 gives 1080 - 96 = 984px.
            width = resources.displayMetrics.widthPixels - Util.dp2px(32f)
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        // Applied only if a caller assigned backGroundDrawable before onStart.
        backGroundDrawable?.let {
            dialog?.window?.setBackgroundDrawable(it)
        }

        // Writing the attributes back is what makes the window take the edited values.
        dialog?.window?.attributes = windowParams
    }

    /**
     * Runs on every start, so the size and position are applied again each time the dialog becomes
     * visible.
     */
    override fun onStart() {
        super.onStart()
        initWindowParams()
    }

    /**
     * Inflates with the fragment's own layoutInflater; the passed inflater and container are not
     * used.
     */
    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMoreCameraShootModeBinding = FragmentMoreCameraShootModeBinding.inflate(layoutInflater)

    override fun setListener() {
        moreCameraAdapter.onItemClickListener = this
        binding.ivEdit.setOnClickListener {
            // Repeated taps that TimeTools treats as too fast are ignored.
            if (TimeTools.isFastClick()) {
                return@setOnClickListener
            }

            // The observer is declared first and assigned after so its own body can unregister it.
            // It is tied to the view lifecycle, so it stays registered until a non-recycled
            // bitmap arrives or the view is destroyed.
            var bgBitmapObserver: Observer<Bitmap?>? = null
            bgBitmapObserver = Observer<Bitmap?> { newMode ->
                newMode?.let {
                    if(!it.isRecycled){
                        bgBitmapObserver?.let {bitmapObserver ->
                            LogU.d("hhq>","observeForever2 remove")
                            moreShootModeDataVm.bgBitmap.removeObserver(bitmapObserver)
                        }
                        // The dialog is dismissed in runOnCommit, so it only closes after the
                        // editor has been added to fl_full.
                        val modeEditDialog = ModeEditFragment.newInstance()
                        requireActivity().supportFragmentManager.beginTransaction()
                            .add(R.id.fl_full, modeEditDialog)
                            .show(modeEditDialog)
                            .runOnCommit {
                                dismiss()
                            }
                            .commit()
                    }
                }
            }
            LogU.d("hhq>","observeForever1")
            // Registered before the pick-frame request so the answering bitmap is not missed.
            // observe also delivers a value already held, so an existing non-recycled
            // bitmap opens the editor at once.
            pendingBitmapObserver?.let { moreShootModeDataVm.bgBitmap.removeObserver(it) }
            pendingBitmapObserver = bgBitmapObserver
            moreShootModeDataVm.bgBitmap.observe(viewLifecycleOwner, bgBitmapObserver)
            // The requested frame comes back through bgBitmap, which wakes the observer registered
            // just above.
            moreShootModeDataVm.updateIsPickFrameSync(true)
        }
    }

    override fun initView() {
        // The !! requires moreModeBeanSettings to hold a list before initView runs, or it throws.
        moreCameraAdapter = MoreCameraShootModeAdapter(R.layout.item_more_shoot_mode,moreShootModeDataVm.moreModeBeanSettings.value!!)
            .apply {
                bindToRecyclerView(binding.mRecyclerView)
            }
        binding.mRecyclerView.adapter = moreCameraAdapter
        binding.mRecyclerView.layoutManager = GridLayoutManager(context,4)
    }

    override fun initData() {
        // A camera type with no strategy skips the list refresh, but the observer below is still
        // registered.
        val cameraShootMode = CameraShootModeFactory.instance.getByCameraType(CameraManager.getInstance().getCameraType())
        cameraShootMode?.let {
            // a trailing entry without a picture is dropped from both lists
            val commonShootMode = it.getCommonShootModeListData()
            commonShootMode.lastOrNull()?.let {
                // Only the last entry is checked; a five-entry list whose last picture is 0 ends
                // up with four entries.
                if(it.shootModePicture == 0 || it.shootModePicture == null){
                    commonShootMode.removeAt(commonShootMode.lastIndex)
                }
            }
            val moreShootMode = it.getMoreShootModeListData()
            moreShootMode.lastOrNull()?.let {
                if(it.shootModePicture == 0 || it.shootModePicture == null){
                    moreShootMode.removeAt(moreShootMode.lastIndex)
                }
            }
            moreShootModeDataVm.syncUpdateCommonModeBeanSettings(commonShootMode)
            moreShootModeDataVm.syncUpdateMoreModeBeanSettings(moreShootMode)
        }

        // Bound to the fragment lifecycle rather than the view's, and replaces the adapter data on
        // each change.
        moreShootModeDataVm.moreModeBeanSettings.observe(this, Observer { moreModeBeanSettings ->
            LogU.d("lzh","moreModeBeanSettings")
            moreCameraAdapter.setNewData(moreModeBeanSettings)
        })
    }


    /**
     * position indexes the view-model list directly, which matches the adapter because setNewData
     * is fed from that list.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        LogU.d("lzh", "onItemClick" + moreShootModeDataVm.moreModeBeanSettings.value?.get(position).toString())
        isDismissListener = false
        moreShootModeDataVm.moreModeBeanSettings.value?.get(position)?.let {
            LogU.d("lzh", it.shootModeText + it.shootMode)
            cameraParamViewModel.updateSelectCameraShootMode(it)
        }
        // Turning off showsDialog before dismiss makes this dismissal tear down without the normal
        // dialog-dismiss path.
        setShowsDialog(false)
        dismiss()
    }


    /**
     * With the flag cleared, the base handling is skipped and dismiss is called instead.
     */
    override fun onDismiss(dialog: DialogInterface) {
        LogU.d("lzh", "onDismiss$isDismissListener")
        if (isDismissListener) {
            super.onDismiss(dialog)
        } else {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores normal dismiss handling whenever the fragment resumes.
        isDismissListener = true//重置状态
    }

}
