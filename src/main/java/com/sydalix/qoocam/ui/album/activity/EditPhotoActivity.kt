/*
 * Runs the photo editor for one media item taken from the launching intent. It connects the render
 * surface, the bottom edit toolbar, the crop/ratio, filter and toning menus, and a confirm/cancel
 * bar to EditPhotoViewModel, which holds the working state and the renderer. The
 * currentEditControlToolEnum LiveData acts as the mode switch. Opening a toolbar item sets it, its
 * observer shows the matching panel, confirm copies the panel's choice into mHistoryMediaInfo, and
 * cancel rolls the preview back from it, both returning to DEFAULT. mHistoryMediaInfo is the
 * committed edit record that onPause saves. When the source document disappears, checkSourceExists
 * offers a dialog that leads back to HomeActivity.
 */
package com.sydalix.qoocam.ui.album.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.opengl.EGLContext
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.dialog.TipsDialog
import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityEditPhotoBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.notices.NoticeItemsViewModel
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.MediaPreviewSettingEventType
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.fragment.MediaPreviewSettingFragment
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.viewmodel.EditPhotoViewModel
import com.sydalix.qoocam.ui.album.viewmodel.MediaPreviewSettingViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget.NavigationEnum
import com.sydalix.qoocam.ui.album.widget.common.CommonTextDialogWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem.EditControlToolEnum
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType.FLAT
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType.PANO
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuItemClickListener
import com.sydalix.qoocam.ui.album.widget.toning.ToningData
import com.sydalix.qoocam.ui.album.widget.toning.ToningMenuItemClickListener
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.util.DisplayHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditPhotoActivity : KdBaseActivity<EditPhotoViewModel, ActivityEditPhotoBinding>(),
    EditToolbarListener, NavigationBarWidget.NavigationBarListener,
    CropMenuWidget.CropMenuCallback, FilterMenuItemClickListener {

    /**
     * Created on demand by showMediaPreviewSettingDialog and set back to null by its dismiss
     * listener, so each opening of the dialog gets a new fragment instance.
     */
    private var mediaPreviewSettingFragment: MediaPreviewSettingFragment? = null
    /**
     * Set before the preview settings dialog is shown and cleared only in its dismiss listener;
     * while true, showMediaPreviewSettingDialog returns without doing anything.
     */
    private var mediaPreviewSettingFragmentShown = false
    /**
     * Added once by addNoticeFragment under the tag "NOTICE_FRAGMENT"; showNotice fetches it again
     * by that tag before adding an item.
     */
    private var noticeFragment: NoticesFragment? = null
    /**
     * PANO unless the intent carries EDIT_TYPE. In PANO mode the crop state comes from
     * mCurrentCropTyp, in other modes from mCurrentRatioType.
     */
    private var mEditType = PANO
    /**
     * Records whether mUsbReceiver is registered, so onResume registers it at most once and
     * onDestroy unregisters it only while registered.
     */
    private var mUsbReceiverRegistered = false
    private val noticeItemsViewModel: NoticeItemsViewModel by viewModels()
    /**
     * Built on the first showProjectDialog call and then reused; its selectPosition indexes
     * mProjectionData.
     */
    private var mProjectDialog: CommonTextDialogWidget? = null
    /**
     * Empty until showProjectDialog first builds the dialog; the loading observer reads it only
     * when mProjectDialog is non-null, so the list is filled by then.
     */
    private var mProjectionData: ArrayList<CommonText> = arrayListOf()
    private val mMediaPreviewViewModel: MediaPreviewSettingViewModel by viewModels()
    /**
     * Toning menu position selected whenever the toning panel opens or is cancelled; resetToning
     * sets it back to 1.
     */
    private var mDefaultToningIndex = 1
    /**
     * Built once, on the first reset request, and reused afterwards.
     */
    private var mResetDialog: TipsDialog? = null
    private var mKdMedia: KdMedia? = null
    /**
     * Tab of the preview settings dialog, read back from the fragment on dismiss and handed to the
     * next instance, so reopening returns to the last tab.
     */
    private var mPreviewSettingTabIndex = 0

    companion object {
        /**
         * Intent extra keys read in initData: MEDIA_DATA holds the parcelable KdMedia and
         * EDIT_TYPE holds a serializable EditType.
         */
        const val MEDIA_DATA = "mediaData"

        const val EDIT_TYPE = "ediType"
    }

    /**
     * Prepares the views before any media is loaded. It hides the edit and HD buttons, feeds the
     * filter list and turns off the render view's orientation listener while allowing fling. The
     * onRelease callback tells the view model to release its renderer when the view's EGL context
     * is released.
     */
    override fun initView() {
        LogU.d("initView begin")

        mViewModel.loadingChange.showDialog.value = ""
        mViewBinding.apply {
            navigationBar.setEditViewVisibility(View.GONE)
            navigationBar.setHdViewVisible(false)
            filterMenuWidget.setData(mViewModel.filterData)
            renderView.closeOrientationListener()
            renderView.setFlingEnabled(true)
            renderView.setCallback(object : RenderSurfaceView.Callback {
                override fun onRelease(context: EGLContext) {
                    super.onRelease(context)
                    mViewModel.releaseRenderer()
                }
            })
        }
        addNoticeFragment()
        LogU.d("initView end")
    }

    override fun initData() {
        LogU.d("initData begin")

        // With no MEDIA_DATA extra, mKdMedia stays null and mViewModel.initData is skipped below.
        mKdMedia = intent.getParcelableExtra<KdMedia>(MEDIA_DATA)
        // A missing EDIT_TYPE extra falls back to PANO; a present value is cast to EditType.
        mEditType = if (intent.getSerializableExtra(EDIT_TYPE) != null) {
            intent.getSerializableExtra(EDIT_TYPE) as EditType
        } else {
            PANO
        }
        // The "FROM_TEMPLATE" extra defaults to false and is passed to the view model as
        // fromTemplate.
        val enter = intent.getBooleanExtra("FROM_TEMPLATE", false)
        mKdMedia?.let { media ->
            mViewBinding.renderView.apply {
                mViewModel.initData(this, MediaType.IMAGE, media, mEditType, fromTemplate = enter)
            }
        }
        // Uses the view model's edit type, not mEditType. The projection button and its label
        // appear only in FLAT mode, and the label is set only when a projection is already stored
        // in the history info.
        var isFlat = mViewModel.mEditType == FLAT
        if (isFlat) {
            mViewBinding.navigationBar.setProjectionVisibility(View.VISIBLE)
            mViewModel.mHistoryMediaInfo.kdEditInfo.projection?.let {
                mViewBinding.navigationBar.setProjectContent(
                    it.label(
                        this
                    )
                )
            }
        } else {
            mViewBinding.navigationBar.setProjectionVisibility(if (isFlat) View.VISIBLE else View.GONE)
        }
        mViewBinding.cropMenuWidget.setData(mViewModel.cropMenuData)

        // Reads the view model's current crop and ratio types, so it is called after
        // mViewModel.initData.
        initHistoryEditData()

        // The preview settings view model gets the same edit type; its itemActionData is observed
        // in previewSetting.
        mMediaPreviewViewModel.mEditType = mEditType
        LogU.d("initData end")
    }

    /**
     * Adds the notice fragment only when none is held. commitAllowingStateLoss lets the
     * transaction go through even after the activity state has been saved.
     */
    private fun addNoticeFragment() {
        if (noticeFragment == null) {
            noticeFragment = NoticesFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fl_notice_container,
                    noticeFragment!!,
                    "NOTICE_FRAGMENT"
                ).show(noticeFragment!!).commitAllowingStateLoss()

        }
    }

    /**
     * Clears any notices already shown, then, for a non-null note, builds an item with the given
     * level and text color, a startDelay of 3000L and touch cancel enabled. A null note only
     * clears. Every caller here passes level 0 and R.color.black_3e.
     */
    private fun showNotice(note: String?, level: Int, contentColor: Int) {
        if (noticeFragment != null) {
            noticeFragment!!.clear()
        }
        if (note != null) {
            val noticeItem: NoticeItem = NoticeItem.build("", note, level) {
                cancelImmediately = false
                shouldAnimHideSelf = true
                canTouchCancel = true
                startDelay = 3000L
                textColor = contentColor
            }
            // The plain cast expects the fragment added by addNoticeFragment to exist under this
            // tag. A hidden fragment is shown again before the item is added to
            // noticeItemsViewModel.
            noticeFragment = supportFragmentManager.findFragmentByTag("NOTICE_FRAGMENT") as NoticesFragment
            if (noticeFragment != null && noticeFragment!!.isHidden) {
                val ft = supportFragmentManager.beginTransaction()
                ft.show(noticeFragment!!)
                ft.commit()
            }
            noticeItemsViewModel.addItem(noticeItem)

        }
    }

    /**
     * Shows a string resource as a level 0 notice with the same text color the other callers use.
     */
    fun showNormalNotice(@StringRes resId: Int) {
        showNotice(getString(resId), 0, resources.getColor(R.color.black_3e))
    }


    /**
     * Selects the crop menu entry that matches the committed crop type (PANO) or ratio type (other
     * modes). indexOfFirst gives -1 when nothing matches, and coerceAtLeast(0) turns that into 0,
     * the first entry. In non-PANO mode mCurrentRatioType must hold a value because of the !!.
     */
    private fun initHistoryEditData() {
        var selectPosition =
            mViewModel.cropMenuData.indexOfFirst {
                it.cropType ==
                        (if (mEditType == PANO) mViewModel.mCurrentCropTyp else mViewModel.mCurrentRatioType.value!!)
            }.coerceAtLeast(0)
        mViewBinding.cropMenuWidget.selectPosition = selectPosition
    }

    /**
     * Registers this activity as the listener of the navigation bar, toolbar, filter menu and crop
     * menu, and installs the confirm, cancel, toning and effect-compare handlers.
     */
    override fun setEvent() {
        mViewBinding.apply {
            navigationBar.setNavigationBarListener(this@EditPhotoActivity)
            editToolMenu.setEditToolbarListener(this@EditPhotoActivity)
            filterMenuWidget.setOnItemClickListener(this@EditPhotoActivity)
            cropMenuWidget.setCropMenuCallback(this@EditPhotoActivity)
            // Confirm commits the open panel's current choice into mHistoryMediaInfo. It then sets
            // the mode to DEFAULT, and the mode observer hides the panels.
            bottomConfirmWidget.onConfirm = {
                when (mViewModel.currentEditControlToolEnum.value) {
                    EditControlToolEnum.FILTER -> {
                        // The filter menu's selected position is used directly as an index into
                        // filterData, so the menu and that list are expected to share order.
                        mViewModel.mHistoryMediaInfo.filterType = mViewModel.filterData[filterMenuWidget.getSelectPosition()].filterType
                    }

                    // mCurrentRatioType is updated before the history copy reads it back with !!,
                    // and the toolbar badge text is refreshed last.
                    EditControlToolEnum.RATIO -> {
                        mViewModel.mCurrentRatioType.value =
                            mViewModel.cropMenuData[cropMenuWidget.selectPosition].cropType

                        mViewModel.mHistoryMediaInfo.cropType = mViewModel.mCurrentRatioType.value!!

                        mViewModel.updateRatioBadgeText()
                    }

                    // Besides the crop type, the renderer's viewport and equiFov are saved so the
                    // framing can be restored. With no renderer, both are stored as null.
                    EditControlToolEnum.CROP -> {
                        mViewBinding.cropShowWidget.visibility = View.GONE
                        mViewModel.mCurrentCropTyp =
                            mViewModel.cropMenuData[cropMenuWidget.selectPosition].cropType

                        mViewModel.mCurrentViewPort = mViewModel.mRenderWorkerRenderer?.viewport
                        mViewModel.mHistoryMediaInfo.cropType = mViewModel.mCurrentCropTyp
                        mViewModel.mHistoryMediaInfo.kdEditInfo.viewPort = mViewModel.mRenderWorkerRenderer?.viewport
                        mViewModel.mHistoryMediaInfo.kdEditInfo.equiFov = mViewModel.mRenderWorkerRenderer?.equiFov

                    }

                    // getMediaEditInfo returns a pair whose first element is the enable flag and
                    // whose second element holds the parameters, cast here to
                    // ArrayList<ToningData>.
                    EditControlToolEnum.TONING -> {
                        mViewModel.mHistoryMediaInfo.colorAdjustEnable = toningWidget.getMediaEditInfo().first
                        mViewModel.mHistoryMediaInfo.colorAdjustParams = toningWidget.getMediaEditInfo().second as ArrayList<ToningData>
                    }

                    else -> {

                    }

                }
                mViewModel.currentEditControlToolEnum.value = EditControlToolEnum.DEFAULT
            }
            // Cancel discards the preview changes by reapplying the committed values from
            // mHistoryMediaInfo, then returns to DEFAULT like confirm does.
            bottomConfirmWidget.onCancel = {
                when (mViewModel.currentEditControlToolEnum.value) {
                    EditControlToolEnum.FILTER -> {
                        // Reselects the committed filter in the menu and applies it to the
                        // renderer again.
                        filterMenuWidget.setSelectPosition(
                            mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType))
                        mViewModel.setFilter(mViewModel.mHistoryMediaInfo.filterType)
                    }

                    // Reselects the committed ratio and reapplies it to the render view. The crop
                    // branch below does the same with mCurrentCropTyp and an explicit isInit of
                    // false.
                    EditControlToolEnum.RATIO -> {
                        restoreCorpOrRadio(mViewModel.mCurrentRatioType.value!!)
                        setRendererViewRatio(mViewModel.mCurrentRatioType.value!!)
                    }

                    EditControlToolEnum.CROP -> {
                        restoreCorpOrRadio(mViewModel.mCurrentCropTyp)
                        setRendererViewRatio(mViewModel.mCurrentCropTyp, false)
                    }

                    // Toning falls back to mDefaultToningIndex, and the committed parameters are
                    // converted by mToningRepository before being passed to setColorAdjust.
                    EditControlToolEnum.TONING -> {
                        toningWidget.selectPosition = mDefaultToningIndex
                        mViewModel.setColorAdjust(
                            mViewModel.mHistoryMediaInfo.colorAdjustEnable,
                            mViewModel.mToningRepository.getRenderWorkColorAdjustParams(
                                mViewModel.mHistoryMediaInfo.colorAdjustParams
                            )
                        )
                    }

                    else -> {

                    }
                }
                mViewModel.currentEditControlToolEnum.value = EditControlToolEnum.DEFAULT
            }
            // Each toning menu change is sent straight to the renderer as a preview; it reaches
            // mHistoryMediaInfo only through confirm.
            toningWidget.mItemClickListener = object : ToningMenuItemClickListener {
                override fun onToningMenuItemClick(enable: Boolean, toningData: FloatArray?) {
                    mViewModel.setColorAdjust(enable, toningData)
                }

            }
            // Press-and-hold compare. While the button is held (any action other than ACTION_UP or
            // ACTION_CANCEL), the effect is removed to show the original. On ACTION_UP or
            // ACTION_CANCEL it is applied again.
            // Returning true consumes the stream so ACTION_UP arrives here.
            ivEffect.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    mViewBinding.ivEffect.setImageResource(R.mipmap.icon_effect_open)
                    when (mViewModel.currentEditControlToolEnum.value) {
                        EditControlToolEnum.FILTER -> {
                            filterMenuWidget.getSelectData()?.let {
                                // A 10-bit filter is turned on and off through setLutEnable rather
                                // than by swapping filters, so the selected LUT stays in place.
                                // Other filters are restored by applying the selected type again.
                                if (mViewModel.mFilterRepository.is10BitFilter(filterType = it.filterType)) {
                                    mViewModel.setLutEnable(true)
                                } else {
                                    mViewModel.setFilter(it.filterType)
                                }
                            }

                        }

                        // Restores toning with the widget's current, uncommitted parameters.
                        EditControlToolEnum.TONING -> {
                            mViewModel.setColorAdjust(
                                true,
                                toningWidget.getRenderWorkColorAdjustParams().second
                            )
                        }

                        else -> {}
                    }
                } else {
                    mViewBinding.ivEffect.setImageResource(R.mipmap.icon_effect_close)
                    when (mViewModel.currentEditControlToolEnum.value) {
                        // While pressed, a 10-bit filter has its LUT disabled; any other filter is
                        // replaced by FilterTypeEnum.NONE.
                        EditControlToolEnum.FILTER -> {
                            filterMenuWidget.getSelectData()?.let {
                                if (mViewModel.mFilterRepository.is10BitFilter(filterType = it.filterType)) {
                                    mViewModel.setLutEnable(false)
                                } else {
                                    mViewModel.setFilter(FilterMenuData.FilterTypeEnum.NONE)
                                }
                            }
                        }

                        // The same parameters are kept but passed with enable set to false, so
                        // releasing the button can turn them back on unchanged.
                        EditControlToolEnum.TONING -> {
                            mViewModel.setColorAdjust(
                                false,
                                toningWidget.getRenderWorkColorAdjustParams().second
                            )
                        }

                        else -> {}
                    }
                }
                true
            }
        }
    }


    /**
     * Only previews the filter; it is committed on confirm. The type comes from filterData at the
     * clicked position, not from the filterMenuData argument.
     */
    override fun onFilterItemClick(position: Int, filterMenuData: FilterMenuData) {
        mViewModel.setFilter(mViewModel.filterData[position].filterType)
    }

    /**
     * Applies the chosen aspect to the render view at once. In PANO mode, any type whose ratio
     * differs from CROP_2_1's ratio shows the notice; the comparison is by ratio value, so another
     * type with the same ratio shows none.
     */
    override fun cropMenuItemClick(position: Int, cropMenuData: CropMenuData) {
        setRendererViewRatio(cropMenuData.cropType)
        if (mEditType == PANO){
            if (cropMenuData.cropType.ratio != CropMenuData.CropTypeEnum.CROP_2_1.ratio){
                showNotice(getString(R.string.album_edit_msg_cannot_support_panoramic_images),0,resources.getColor(R.color.black_3e))
            }
        }

    }


    /**
     * When isAndroid15() returns false, sets up the immersion bar to fit system windows and gives
     * the status and navigation bars the background color; otherwise nothing is changed here.
     */
    override fun changeStatusBarStatus() {
        if (!isAndroid15()) {
            ImmersionBar.with(this@EditPhotoActivity, false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.backgroud)
                .navigationBarColor(R.color.backgroud)
                .init()
        }
    }

    override fun createObserver() {
        mViewModel.apply {
            // The toolbar items come from the view model as LiveData, so the toolbar is rebuilt
            // whenever that list changes.
            bottomToolBarData.observe(this@EditPhotoActivity) {
                mViewBinding.editToolMenu.setData(it)
            }
            // Badge updates target only the RATIO item; confirm on the ratio panel triggers them
            // through updateRatioBadgeText.
            ratioBadgeTextUpdate.observe(this@EditPhotoActivity) {
                mViewBinding.editToolMenu.updateBadgeText(
                    EditControlToolEnum.RATIO,
                    it
                )
            }
            // DEFAULT and RESET count as the initial state. Only then are export, details and back
            // shown, and projection only in FLAT mode. The effect-compare button shows only in the
            // TONING and FILTER panels.
            currentEditControlToolEnum.observe(this@EditPhotoActivity) {
                if (it != null) {
                    val isInit =
                        (it == EditControlToolEnum.DEFAULT || it == EditControlToolEnum.RESET)
                    mViewBinding.navigationBar.setExportViewVisibility(if (isInit) View.VISIBLE else View.GONE)
                    mViewBinding.navigationBar.setDetailsViewVisibility(if (isInit) View.VISIBLE else View.GONE)
                    mViewBinding.navigationBar.setBackViewVisibility(if (isInit) View.VISIBLE else View.GONE)
                    mViewBinding.navigationBar.setProjectionVisibility(
                        if (isInit && mViewModel.mEditType == FLAT) View.VISIBLE else View.GONE
                    )
                    mViewBinding.ivEffect.visibility =
                        if (it == EditControlToolEnum.TONING || it == EditControlToolEnum.FILTER) View.VISIBLE else View.GONE
                    // Each panel branch shows its widget and the confirm bar and hides the
                    // toolbar. Panels are hidden only in the else branch, which DEFAULT reaches.
                    // RESET leaves the layout as it is and only opens the reset dialog.
                    when (it) {
                        EditControlToolEnum.CROP -> {
                            mViewBinding.cropMenuWidget.visibility = View.VISIBLE
                            mViewBinding.editToolMenu.visibility = View.GONE
                            mViewBinding.bottomConfirmWidget.visibility = View.VISIBLE
                            mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_label_tailor)
                        }

                        // Uses the same cropMenuWidget as CROP; only the confirm bar title
                        // differs, and confirm and cancel tell the two apart by the current mode.
                        EditControlToolEnum.RATIO -> {
                            mViewBinding.cropMenuWidget.visibility = View.VISIBLE
                            mViewBinding.editToolMenu.visibility = View.GONE
                            mViewBinding.bottomConfirmWidget.visibility = View.VISIBLE
                            mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_ratio)
                        }

                        // Toning data is initialized again each time the panel opens, and the
                        // selection starts at mDefaultToningIndex.
                        EditControlToolEnum.TONING -> {
                            mViewBinding.toningWidget.visibility = View.VISIBLE
                            mViewBinding.editToolMenu.visibility = View.GONE
                            mViewBinding.bottomConfirmWidget.visibility = View.VISIBLE
                            mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_toning)
                            mViewModel.initToningData()
                            mViewBinding.toningWidget.updateData(mViewModel.toningData, mDefaultToningIndex)
                        }

                        // Opening the filter panel reselects the committed filter, so the menu
                        // matches mHistoryMediaInfo.
                        EditControlToolEnum.FILTER -> {
                            mViewBinding.filterMenuWidget.visibility = View.VISIBLE
                            mViewBinding.editToolMenu.visibility = View.GONE
                            mViewBinding.bottomConfirmWidget.visibility = View.VISIBLE
                            mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_filter);
                            mViewBinding.filterMenuWidget.setSelectPosition(mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType))

                        }


                        EditControlToolEnum.RESET -> {
                            showRestDialog()
                        }

                        else -> {
                            mViewBinding.cropMenuWidget.visibility = View.GONE
                            mViewBinding.filterMenuWidget.visibility = View.GONE
                            mViewBinding.bottomConfirmWidget.visibility = View.GONE
                            mViewBinding.editToolMenu.visibility = View.VISIBLE
                            mViewBinding.toningWidget.visibility = View.GONE
                        }

                    }

                }

            }
            // Each time loading ends (false), the committed filter is applied again. If a
            // projection dialog exists, its selected projection, default FOV and scale range (for
            // scalable projections) are pushed to the renderer again.
            mEditVideoState.loadingState.observe(this@EditPhotoActivity){
                if (!it){
                    initFilter()
                    mProjectDialog?.let {
                        val commonText = mProjectionData[it.selectPosition]
                        mViewModel.mRenderWorkerRenderer?.setProjection(commonText.projection)
                        mViewModel.mRenderWorkerRenderer?.setFov(commonText.projection.defaultFov)
                        if (commonText.projection.scalable) {
                            mViewBinding.renderView.setScaleRange(
                                commonText.projection.minScale(), commonText.projection.maxScale()
                            )
                        }
                    }
                }
            }
            // Once the renderer is prepared, the render view becomes visible and the committed
            // crop (PANO) or ratio is applied with isInit true.
            rendererPrepared.observe(this@EditPhotoActivity){
                if (it){
                    mViewBinding.renderView.visibility = View.VISIBLE
                    setRendererViewRatio(
                        if (mEditType == PANO)mViewModel.mCurrentCropTyp else mViewModel.mCurrentRatioType.value!!,
                        true
                    )
                }
            }
        }
        // Registers the preview settings observer after the view model observers.
        previewSetting()
    }

    /**
     * Opening a toolbar item only changes the mode; the observer above does the layout work.
     */
    override fun onItemOpened(position: Int, editToolbarItem: EditToolbarItem) {
        mViewModel.currentEditControlToolEnum?.value = editToolbarItem.type
    }

    /**
     * BACK finishes the activity. EXPORT starts the export and, in its callback, launches the
     * watermark screen through startForResult. DETAILS and PROJECT open their dialogs, then reset
     * the navigation bar.
     */
    override fun onNavigationClick(type: NavigationEnum) {
        when (type) {
            NavigationEnum.BACK -> {
                finish()
            }

            NavigationEnum.EXPORT -> {
                mViewModel.startExportMedia(this, isHdr = false) {
                    mViewModel.startWaterMark(
                        this@EditPhotoActivity,
                        mViewModel.mCurMedia,
                        startForResult
                    )
                }
            }

            NavigationEnum.DETAILS -> {
                showMediaPreviewSettingDialog()
                mViewBinding.navigationBar.reset()
            }

            NavigationEnum.PROJECT -> {
                showProjectDialog()
                mViewBinding.navigationBar.reset()
            }

            else -> {}
        }

    }

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity is started. On RESULT_OK, the history and watermark status are refreshed
     * and the export settings dialog is shown with the tag "export".
     */
    private val startForResult =
        this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                mViewModel.updateHistoryEditInfo()
                mViewModel.updateExportDialogWatermarkStatus()
                mViewModel.exportSettingDialog?.show(supportFragmentManager, "export")
            }

        }


    /**
     * Same lookup as initHistoryEditData: an unknown type gives -1, which becomes position 0.
     */
    private fun restoreCorpOrRadio(type: CropMenuData.CropTypeEnum) {
        var index = mViewModel.cropMenuData.indexOfFirst {
            type ==
                    it.cropType
        }.coerceAtLeast(0)
        mViewBinding.cropMenuWidget.selectPosition = index
    }

    /**
     * Selects the committed filter and applies the entry at the index that getFilterPosition
     * returns, so that index must be valid for filterData.
     */
    private fun restoreFilter() {
        var index = mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType)
        mViewBinding.filterMenuWidget.setSelectPosition(index)
        mViewModel.setFilter(mViewModel.filterData[index].filterType)
    }

    /**
     * Runs when loading ends and applies the committed filter the same way restoreFilter does.
     */
    private fun initFilter() {
        val index = mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType)
        mViewBinding.filterMenuWidget.setSelectPosition(index)
        mViewModel.setFilter(mViewModel.filterData[index].filterType)
    }

    /**
     * The projection list and dialog are built only once. The initial selection is the stored
     * projection, or LINEAR when none is stored; indexOfFirst gives -1 when that projection is not
     * in the list, and that value goes to setSelect as is. A click updates the label, the
     * projection, its default FOV and, for scalable projections, the pinch scale range.
     */
    private fun showProjectDialog() {
        if (mProjectDialog == null) {
            mProjectionData =
                mViewModel.getProjectData(MediaType.IMAGE, isSingle = false)
            var selectProject = mViewModel.mHistoryMediaInfo.kdEditInfo.projection
                ?: Transformation.Projection.LINEAR
            val select =
                mProjectionData.indexOfFirst { selectProject == it.projection }
            mProjectDialog =
                CommonTextDialogWidget().setData(
                    mProjectionData
                ).setSelect(select)
                    .setCallback(object : CommonTextDialogWidget.IOnClickListener {
                        override fun onClick(commonText: CommonText, positon: Int) {
                            mViewBinding.navigationBar.setProjectContent(commonText.content)
                            mViewModel.mRenderWorkerRenderer?.setProjection(commonText.projection)
                            mViewModel.mRenderWorkerRenderer?.setFov(commonText.projection.defaultFov)
                            if (commonText.projection.scalable) {
                                mViewBinding.renderView.setScaleRange(
                                    commonText.projection.minScale(), commonText.projection.maxScale()
                                )
                            }
                        }

                    })
        }
        // isAdded != true opens the dialog only when it is not already attached, so repeated taps
        // do not add it twice.
        if (mProjectDialog?.isAdded != true) {
            mProjectDialog?.showAtDown(
                this,
                mViewBinding.navigationBar,
                resources.getDimension(R.dimen.dialog_margin_top)
            )
        }
    }


    /**
     * The receiver is registered only for media with documents, so unregistering checks the same
     * condition and the flag. The render view is released after super.onDestroy().
     */
    override fun onDestroy() {
        super.onDestroy()
        val documentUris = mViewModel.mCurMedia?.documents
        if (!documentUris.isNullOrEmpty() && mUsbReceiverRegistered) {
            unregisterReceiver(mUsbReceiver)
            mUsbReceiverRegistered = false
        }
        mViewBinding.renderView.release()
    }

    /**
     * Confirming the reset runs mViewModel.reset first, then brings the filter, toning and crop
     * selections back in line with the reset state. In non-PANO mode it also restores the LINEAR
     * projection label and resets the projection dialog, and it ends by clearing the history edit
     * actions for images.
     */
    private fun showRestDialog() {
        if (mResetDialog == null) {
            mResetDialog = TipsDialog.Builder(this)
                .setContent(Util.getStringById(R.string.album_edit_popup_label_revert_state))
                .setBackGroundColor(getColor(R.color.black_3e))
                .setConfirmText(getString(R.string.common_button_confirm))
                .setCancelText(getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        mViewModel.reset()
                        restoreFilter()
                        resetToning()
                        if (mEditType == PANO) {
                            restoreCorpOrRadio(mViewModel.mCurrentCropTyp)
                        } else {
                            restoreCorpOrRadio(mViewModel.mCurrentRatioType.value!!)
                            mViewBinding.navigationBar.setProjectContent(
                                Transformation.Projection.LINEAR.label(
                                    this@EditPhotoActivity
                                )
                            )
                            mProjectDialog?.reset()
                        }
                        mViewModel.resetAllHistoryEditAction(mediaType = MediaType.IMAGE)
                    }

                    override fun cancelClick() {}
                }).builder()
        }
        mResetDialog!!.show()
    }

    /**
     * Back to position 1 with toning enabled and an array of twelve zeros as the parameters.
     */
    private fun resetToning() {
        mDefaultToningIndex = 1
        mViewBinding.toningWidget.selectPosition = mDefaultToningIndex
        val toningData = FloatArray(12) { 0f }
        mViewModel.setColorAdjust(enable = true, toningData)
    }

    /**
     * Derives the scissor rectangle from the crop type and hands both to the view model. isInit is
     * false unless a caller asks for the initial viewport, as the rendererPrepared observer does.
     */
    private fun setRendererViewRatio(type: CropMenuData.CropTypeEnum, isInitViewPort: Boolean = false) {
        mViewModel.setScissorAndViewPort(
                scissor = mViewModel.getScissorRectF(type),
                type,
            isInit = isInitViewPort
        )
    }

    /**
     * Height that fits the aspect at full screen width; for example, a width of 1080 and a ratio
     * of 2 give 540, with toInt dropping any fraction.
     */
    private fun getRenderViewHeight(type: CropMenuData.CropTypeEnum): Int {
        val screenWidth = DisplayHelper.getScreenWidth(this);
        return (screenWidth / type.ratio).toInt()
    }

    /**
     * Each pause saves the renderer transformation and the committed edit info, and stops
     * listening for camera events until onResume.
     */
    override fun onPause() {
        super.onPause()
        mViewModel.saveTransformation()
        saveParameters()
        CameraManager.getInstance().unregisterCameraEventCallBack(mEventCallBack)
    }

    /**
     * If the source is missing, returns before registering the camera callback or the USB
     * receiver; the missing-file dialog has already been offered. The receiver is registered only
     * for media that has documents.
     */
    override fun onResume() {
        super.onResume()
        if (!checkSourceExists()) return
        CameraManager.getInstance().registerCameraEventCallBack(mEventCallBack)
        val documentUris = mViewModel.mCurMedia?.documents
        if (!documentUris.isNullOrEmpty() && !mUsbReceiverRegistered) {
            val filter = IntentFilter()
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            registerReceiver(mUsbReceiver, filter, Context.RECEIVER_EXPORTED)
            mUsbReceiverRegistered = true
        }
    }

    /**
     * checkSourceExists is called on a detach broadcast only for its side effect of showing the
     * missing-file dialog; its return value is not used.
     */
    private var mUsbReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
                checkSourceExists()
            }
        }
    }

    // Called from camera events
    private val mEventCallBack: ICameraEventCallBack =
        object : ICameraEventCallBack {
            // Only event type 22 is handled. The check is posted to the main dispatcher because it
            // may show a dialog.
            override fun eventNotify(type: Int, `object`: Any?) {
                if (type != 22) return
                lifecycleScope.launch(Dispatchers.Main) {
                    checkSourceExists()
                }
            }
        }

    /**
     * The dialog is shown only while isActive() is true. Confirming starts HomeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing HomeActivity in the
     * task.
     */
    private fun releaseShowMissing() {
        if ((isActive())) {
            TipsDialog.Builder(this)
                .setContent(getString(R.string.album_popup_msg_file_not_exist))
                .setBackGroundColor(getColor(R.color.black_3e))
                .setConfirmText(getString(R.string.common_button_confirm))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        val intent = Intent(this@EditPhotoActivity, HomeActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        this@EditPhotoActivity.startActivity(intent)
                    }
                }).builder().show()
        }
    }

    /**
     * Only the first source document is checked. A null or empty list, or a null DocumentFile,
     * counts as missing.
     */
    private fun isDocumentExists(): Boolean {
        val list = mViewModel.mCurMedia?.sourceDocuments
        val next = list?.firstOrNull()
        if (next != null) {
            return DocumentFile.fromSingleUri(this, next.uri)?.exists() == true
        }
        return false
    }

    /**
     * Media without documents always passes. Media with documents fails when its first source
     * document no longer exists, and then the missing-file dialog is offered.
     */
    private fun checkSourceExists(): Boolean {
        val documentUris = mViewModel.mCurMedia?.documents
        if (!documentUris.isNullOrEmpty() && !isDocumentExists()) {
            LogU.w("document missing, release all")
            releaseShowMissing()
            return false
        }
        return true
    }

    /**
     * Saved under both the media and mEditType, so the same media edited in another mode keeps a
     * separate record.
     */
    private fun saveParameters() {
        var info = mViewModel.mHistoryMediaInfo;
        LogU.d("jqp save params $info")
        MediaEditInfoManager.instance.saveInfo(mViewModel.mCurMedia, mEditType, info)
    }

    /**
     * The shown flag is set before the fragment is created and shown; the dismiss listener clears
     * it, keeps the tab index and drops the fragment. The fragment is filled and shown only when
     * mKdMedia is non-null.
     */
    private fun showMediaPreviewSettingDialog() {
        if (mediaPreviewSettingFragmentShown) {
            LogU.w("Already shown");
            return
        }

        mediaPreviewSettingFragmentShown = true

        if (mediaPreviewSettingFragment == null) {
            mediaPreviewSettingFragment = MediaPreviewSettingFragment()
        }
        mediaPreviewSettingFragment?.dismissListener = 
            object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    mediaPreviewSettingFragmentShown = false
                    mPreviewSettingTabIndex = mediaPreviewSettingFragment?.mPreviewSettingTabIndex ?: 0
                    mediaPreviewSettingFragment = null
                    mViewBinding.navigationBar.reset()
                }
            }
        

        // Initialize the fragment data
        mKdMedia?.apply {
            mediaPreviewSettingFragment?.mPreviewSettingTabIndex = mPreviewSettingTabIndex

            mediaPreviewSettingFragment?.updateMedia(this, mViewModel.mediaOptions, mEditType)
            mediaPreviewSettingFragment?.show(this@EditPhotoActivity)
        }

    }

    /**
     * The event is a triple. Lens stitching, stitching algorithm and stab mode carry an enum in
     * second, and every other listed event carries a Boolean toggle in third. Horizon steady maps
     * true to StabMode.FREE and false to StabMode.OFF. Event types not listed are ignored.
     */
    private fun previewSetting() {
        // Apply the preview setting identified by the action id in the first element
        mMediaPreviewViewModel.itemActionData.observe(this@EditPhotoActivity) {
            when (it.first) {
                MediaPreviewSettingEventType.EVENT_LENS_STITCHING -> {
                    mViewModel.setLensCoverModeEnabled(it.second as RenderWorkerRenderer.LensCoverMode)
                }
                MediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM -> {
                    mViewModel.setStitchMethod(it.second as RenderWorkerRenderer.StitchMethod)
                }
                MediaPreviewSettingEventType.EVENT_COLOR_CORRECTION -> {
                    mViewModel.setColorCorrectionEnabled(it.third as Boolean)
                }
                MediaPreviewSettingEventType.EVENT_HORIZON_STEADY -> {
                    mViewModel.setStabMode(if (it.third as Boolean) RenderWorkerRenderer.StabMode.FREE
                    else RenderWorkerRenderer.StabMode.OFF)
                }
                MediaPreviewSettingEventType.EVENT_GRAVITY_DEFRINGE -> {
                    mViewModel.setDefringeEnabled(it.third as Boolean)
                }
                MediaPreviewSettingEventType.EVENT_GRAVITY_VIGNETTING_OPTIMIZATION -> {
                    mViewModel.setLscEnabled(it.third as Boolean)
                }
                MediaPreviewSettingEventType.EVENT_BOTTOM_LOGO -> {
                    mViewModel.setLogoEnabled(it.third as Boolean)
                }
                MediaPreviewSettingEventType.EVENT_WATER_MARK -> {
                    mViewModel.setPlaneWaterEnabled(it.third as Boolean)
                }
                MediaPreviewSettingEventType.EVENT_GRAVITY_CORRECTION -> {
                    mViewModel.setGravityCorrectionEnabled(it.third as Boolean)
                }
                MediaPreviewSettingEventType.EVENT_SHADOW_BOOST -> {
                    mViewModel.setLutEnabled(it.third as Boolean)
                }
                MediaPreviewSettingEventType.EVENT_STAB_MODE ->{
                    mViewModel.setStabMode(it.second as RenderWorkerRenderer.StabMode)
                }

            }
        }
    }
}
