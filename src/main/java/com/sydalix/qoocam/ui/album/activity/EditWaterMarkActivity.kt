/*
 * Lets the user edit photo or video watermark settings, either as global defaults or for a single
 * media file, and shows a live preview. Intent extras choose the mode, the edit type and the
 * preview image. initData loads any saved per-file info and asks the view model to fill the
 * watermark item list. LiveData observers redraw the preview: a photo watermark is a strip shown
 * in ivWaterMark, and a video watermark is drawn onto the scaled preview at one of five positions.
 * The location and content dialogs change item types and values, and each change is compared with
 * the saved data to enable or disable saving. Saves go to GlobalSetting in global mode and to
 * MediaWaterEditInfoManager, keyed by media and edit type, otherwise.
 */
package com.sydalix.qoocam.ui.album.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.dialog.ListDialogData
import com.sydalix.dialog.LocationListDialog
import com.sydalix.helper.DrawableCreator
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.meidacore.util.BitmapUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityWaterMarkBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.adapter.EditWaterMarkAdapter
import com.sydalix.qoocam.ui.album.data.EditWaterMarkData
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.data.VideoWatermarkPosition
import com.sydalix.qoocam.ui.album.manager.export.ExportUtil
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.viewmodel.EditWaterMarkViewModel
import com.sydalix.qoocam.ui.album.widget.EditWaterContentBottomDialogWidget
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.view.activity.RecycleViewDivider
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.util.DisplayHelper
import java.io.File

/**
 * mViewModel and mViewBinding, used throughout, come from KdBaseActivity, which also declares the
 * overridden hooks initView, initData, createObserver, setEvent and changeStatusBarStatus.
 */
class EditWaterMarkActivity : KdBaseActivity<EditWaterMarkViewModel, ActivityWaterMarkBinding>() {

    /**
     * Assigned in initView; the observers and setEvent dereference it, so reading it before
     * initView has run throws, as lateinit does.
     */
    private lateinit var editWaterMarkAdapter: EditWaterMarkAdapter

    /**
     * 0 全局设置
     * 1 单个文件，只编辑照片水印
     * 2 单个文件，只编辑视频水印
     */
    private var formType: Int = 0

    /**
     * Comes from the "mediaData" extra. In global mode it is replaced by media built from a
     * default preview file, so mediaProject and isAllDataChange still have a media to work with.
     */
    private var mKdMedia: KdMedia? = null
    /**
     * The active tab. initView sets it from formType, and selectPhotoWatermark changes it
     * afterwards; almost every branch below reads it.
     */
    private var isPhotoWatermark = true
    /**
     * Mirrors btnSave.isEnabled. It starts false, so saving stays disabled until an edit makes the
     * data differ from the saved history.
     */
    private var isCanSave = false
    /**
     * Per-file saved state loaded in initData. In global mode it stays a fresh default instance.
     * Its watermarkCacheData is the baseline for the history lookups in single-file mode.
     */
    private var editInfo: MediaWatermarkEditInfo = MediaWatermarkEditInfo()
    /**
     * The FLAT default is replaced in initView by the "ediType" extra, or by PANO when that extra
     * is absent.
     */
    private var editType: EditTypeDialogWidget.EditType = EditTypeDialogWidget.EditType.FLAT
    /**
     * While true, the switch listener returns early, so setting isChecked in code does not trigger
     * a save. The first isOpenWatermark emission clears it, and the tab click handlers recompute
     * it.
     */
    private var initSwitch = true
    /**
     * Preview bitmaps already scaled by setPreviewSize, one slot per tab. The video one is the
     * base that each video watermark composite starts from.
     */
    private var mediaPhotoBitmap: Bitmap? = null
    private var mediaVideoBitmap: Bitmap? = null


    /**
     * Pixel size of the scaled preview, written by setPreviewSize. Both watermark generators size
     * their bitmaps from these values so the overlay matches the preview.
     */
    private var watermarkWidth = 0
    private var thumbnailHeight = 0


    // 未传入图片时使用的默认预览图
    private val defaultPhotoWatermarkPicturePath =
        FileUtils.WATER_MARK_DIR + File.separator + "photo_watermark.jpg"
    /**
     * Decoded the first time the video tab opens without a video preview. In global mode, media
     * built from this file replaces mKdMedia.
     */
    private val defaultVideoWatermarkPicturePath =
        FileUtils.WATER_MARK_DIR + File.separator + "video_watermark.jpg"

    /**
     * Fits the bitmap, keeping its aspect ratio, into a box 360dp tall and as wide as the screen
     * minus 40dp. Example with a 1000px by 1040px box and a 2:1 bitmap: height 1000 gives width
     * 2000, which is over 1040, so the width is clamped to 1040 and the height becomes 520.
     */
    private fun setPreviewSize(bitmap: Bitmap) {
        val ivPictureHeight = DisplayHelper.dp2px(360f)
        val ivPictureWidth = DisplayHelper.getScreenWidth(this) - DisplayHelper.dp2px(40f)
        val aspectRatio = bitmap.width.toFloat() / bitmap.height

        var newImageHeight = ivPictureHeight
        var newImageWidth = (newImageHeight * aspectRatio).toInt()
        // 如果新的宽度超过了最大宽度，按最大宽度重新计算高度
        if (newImageWidth > ivPictureWidth) {
            newImageWidth = ivPictureWidth
            newImageHeight = (newImageWidth / aspectRatio).toInt()
        }
        // Only the photo watermark takes room outside the image, because the video watermark is
        // drawn on top of the image. The photo strip height comes from ExportUtil for the size
        // fitted so far.
        val imageWatermarkHeightDp = if (isPhotoWatermark) {
            ExportUtil.imageWatermarkHeight(newImageWidth, newImageHeight)
        } else {
            0
        }

        // If image plus strip is taller than the box, the image gives up height to the strip and
        // the width is clamped again. Example: box 1000 and strip 100 with a 1:1 image of height
        // 1000 gives height 900 and width 900.
        if (newImageHeight + imageWatermarkHeightDp > ivPictureHeight) {
            newImageHeight = ivPictureHeight - imageWatermarkHeightDp
            newImageWidth = (newImageHeight * aspectRatio).toInt()
            if (newImageWidth > ivPictureWidth) {
                newImageWidth = ivPictureWidth
                newImageHeight = (newImageWidth / aspectRatio).toInt()
            }
        }

        // The result goes into the active tab's slot. The same size is then recorded and applied
        // to ivPicture so the preview view and the watermark bitmaps line up.
        if (isPhotoWatermark) {
            this.mediaPhotoBitmap = BitmapUtil.scaleBitmapToHeight(bitmap, newImageHeight.toFloat())
            LogU.d("mediaBitmap ${this.mediaPhotoBitmap?.width}  ${this.mediaPhotoBitmap?.height}")
        } else {
            mediaVideoBitmap = BitmapUtil.scaleBitmapToHeight(bitmap, newImageHeight.toFloat())
        }
        watermarkWidth = newImageWidth
        thumbnailHeight = newImageHeight
        mViewBinding.ivPicture.layoutParams = mViewBinding.ivPicture.layoutParams.apply {
            width = newImageWidth
            height = newImageHeight
        }
    }

    /**
     * Builds the photo watermark from up to three text values, at the preview width and at a
     * height ExportUtil derives from the preview size. mediaProject picks the layout variant, and
     * the bitmap is shown in ivWaterMark. The two flags come from updatePhotoWatermark.
     */
    private fun generatePhotoWaterBitmap(
        value: String,
        value1: String,
        value2: String,
        isNotShowWhenLeftValueAndLocationEmpty: Boolean,// 左侧为空的位置信息时为 false
        isNotShowWhenRightValueAndLocationEmpty: Boolean// 右侧为空的位置信息时为 false
    ) {
        val watermarkHeight = ExportUtil.imageWatermarkHeight(watermarkWidth, thumbnailHeight)
        val bitmap = ExportUtil.imageWatermarkBitmap(
            mediaProject,
            value,
            value1,
            value2,
            watermarkWidth,
            watermarkHeight,
            isNotShowWhenLeftValueAndLocationEmpty,
            isNotShowWhenRightValueAndLocationEmpty
        )
        mViewBinding.ivWaterMark.setImageBitmap(bitmap)
        LogU.d(
            "lyx",
            "watermark size ${bitmap?.width}  ${bitmap?.height} ------- $watermarkHeight  centerMiddleContentWhenEmpty  $isNotShowWhenRightValueAndLocationEmpty"
        )
    }

    override fun initView() {
        // The adapter starts from whatever list the view model holds at this moment, or an empty
        // list. Later lists arrive through setNewData in the editWatermarkData observer.
        editWaterMarkAdapter =
            EditWaterMarkAdapter(mViewModel.editWatermarkData.value ?: listOf(), R.layout.item_edit_photo_water_mask)
        mViewBinding.mRecyclerView.adapter = editWaterMarkAdapter
        formType = intent.getIntExtra(FORM_TYPE, 0)
        // initData passes editType to loadInfo, so initData gets this value only if initView has
        // already run; otherwise it still sees FLAT.
        editType =
            (intent.getSerializableExtra("ediType") ?: EditTypeDialogWidget.EditType.PANO) as EditTypeDialogWidget.EditType
        // Only formType 2 starts on the video tab. Types 1 and 2 also hide the other tab, so the
        // user cannot switch.
        isPhotoWatermark = formType != 2
        if (formType == 1) {
            mViewBinding.tvVideo.visibility = View.GONE
        }else if (formType == 2) {
            mViewBinding.tvPhoto.visibility = View.GONE
        }
        // The preview comes from the BITMAP_PATH extra or the default photo image. With formType 2
        // it ends up in mediaVideoBitmap, because isPhotoWatermark is already false here.
        val bitmapPath = intent.getStringExtra(BITMAP_PATH) ?: defaultPhotoWatermarkPicturePath
        val bitmap = BitmapFactory.decodeFile(bitmapPath)
        setPreviewSize(bitmap)
        mViewBinding.ivPicture.setImageBitmap(mediaPhotoBitmap)
        val itemDecoration =
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                DisplayHelper.dp2px(2F),
                resources.getColor(R.color.black_26)
            )
        mViewBinding.mRecyclerView.addItemDecoration(itemDecoration)
        editWaterMarkAdapter.bindToRecyclerView(mViewBinding.mRecyclerView)
        mViewBinding.mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Styles the tabs for the starting mode. btnSave starts disabled because isCanSave is
        // still false.
        selectPhotoWatermark(isPhotoWatermark)
        mViewBinding.clSwitch.background = getUnSelectDrawable(12)
        mViewBinding.btnSave.isEnabled = isCanSave
    }

    override fun initData() {
        // With a media, the saved watermark info for that media under editType is loaded first, so
        // that initData in the view model can echo it back to the page.
        mKdMedia = intent.getParcelableExtra("mediaData")
        mKdMedia?.let {
            // 获取当前媒体信息对应的编辑类型下的编辑水印的信息，准备给给页面回显
            editInfo =
                MediaWaterEditInfoManager.instance.loadInfo(it, type = editType)
        }

        if (formType == 0) { // 走全局设置流程
            // In global mode without a passed media, media is built from the default photo image,
            // so later calls that need a media still get one.
            mKdMedia = mKdMedia ?: KdMediaUtil.fileToMedia(File(defaultPhotoWatermarkPicturePath))
            mViewModel.initGlobalData(mKdMedia, isPhotoWatermark)
        } else {
            mViewModel.initData(mKdMedia, isPhotoWatermark, editInfo, editType)
        }
    }

    override fun createObserver() {

        // On each new list, the adapter is refreshed and the active tab's preview is redrawn. In
        // single-file mode the first list that arrives while the cache is empty becomes
        // editInfo.watermarkCacheData, the baseline for the history lookups. Later emissions leave
        // it alone, because they return early only after the UI has been updated.
        mViewModel.editWatermarkData.observe(this) {
            editWaterMarkAdapter.setNewData(it)
            it?.let { dataList ->
            LogU.d("lyx",dataList.firstOrNull()?.value.toString())
              if(isPhotoWatermark){
                  updatePhotoWatermark(dataList)
              }else{
                  updateVideoWatermark(dataList)
              }
            }

            if (!isGlobalSetting) { // 单个文件，缓存为空时保存当前数据
                if (!(editInfo.watermarkCacheData.isNullOrEmpty())) {
                    return@observe
                }
                it?.let { myit ->
                    editInfo.watermarkCacheData =
                        myit
                }
            }

        }

        // Setting isChecked fires the switch listener only when the state changes, and that
        // listener does nothing while initSwitch is true. Clearing the flag here lets later user
        // toggles save. In video mode the chosen position icon and the overlay are applied again.
        mViewModel.isOpenWatermark.observe(this) {
            mViewBinding.switchValue.isChecked = it
            if (isPhotoWatermark) {
                showPhotoWatermarkUI(mViewBinding.switchValue.isChecked)
            } else {
                showVideoWatermarkUI(mViewBinding.switchValue.isChecked)
                updateVideoWaterLocation()
            }
            LogU.d("lyx", "isOpenWatermark  $it")
            if (initSwitch) {
                initSwitch = false
            }
        }
        // Photo mode ignores position changes. In video mode, updateVideoWaterLocation writes the
        // position back only when it differs, so this observer does not loop.
        mViewModel.mVideoWatermarkPosition.observe(this) {
            if(isPhotoWatermark){
                return@observe
            }
            updateVideoWaterLocation()
        }
    }

    /**
     * The video position controls are always hidden in photo mode. The other views follow the
     * switch.
     */
    private fun showPhotoWatermarkUI(show: Boolean) {
        mViewBinding.ivPicture.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.tvWaterMarkTitle.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.mRecyclerView.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.btnSave.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.ivWaterMark.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.tvVideoWatermarkLocation.visibility = View.GONE
        mViewBinding.llWatermarkLocation.visibility = View.GONE
    }

    /**
     * ivWaterMark is always hidden here because the video watermark is drawn into ivPicture.
     */
    private fun showVideoWatermarkUI(show: Boolean) {
        mViewBinding.ivWaterMark.visibility = View.GONE
        mViewBinding.ivPicture.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.tvWaterMarkTitle.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.mRecyclerView.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.btnSave.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.tvVideoWatermarkLocation.visibility = if (show) View.VISIBLE else View.GONE
        mViewBinding.llWatermarkLocation.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Maps list items 0, 1 and 2 to the left, first center and second center values; any further
     * items are ignored. An item hides its side when it is of type LOCATION with an empty value
     * (not a null value). Example: [TIME, LOCATION "", SIGN] gives left true and right false, and
     * [TIME, SIGN, LOCATION ""] also gives right false, via item 2.
     */
    private fun updatePhotoWatermark(dataList: List<EditWaterMarkData>?) {
        dataList?.let {
            var leftValue = ""
            var centerValue1 = ""
            var centerValue2 = ""
            var leftValueAndLocationEmptyIsShow = true// 存储左边第一行是否展示布尔
            var rightValueAndLocationEmptyIsShow:Boolean?=null// 存储右边是否展示布尔
            var index = 0
            it.forEach { data ->
                when (index) {
                    0 -> {
                        leftValue = data.value
                        leftValueAndLocationEmptyIsShow =  !(data.type== EditWaterMarkType.LOCATION && data.value?.isEmpty() == true)
                    }
                    1 -> {
                        centerValue1 = data.value ?: ""
                        // Item 1 decides the right side only when it is an empty location.
                        // Otherwise the flag stays null and item 2 decides.
                        rightValueAndLocationEmptyIsShow = if (data.type== EditWaterMarkType.LOCATION && data.value?.isEmpty() == true) false else null
                    }
                    2 -> {
                        centerValue2 = data.value ?: ""
                        if(rightValueAndLocationEmptyIsShow==null){
                            rightValueAndLocationEmptyIsShow = !(data.type== EditWaterMarkType.LOCATION && data.value?.isEmpty() == true)
                        }
                    }
                }
                index++
            }
            // A list shorter than three items leaves the right flag null, which becomes true here,
            // so the side shows.
            generatePhotoWaterBitmap(leftValue, centerValue1, centerValue2,leftValueAndLocationEmptyIsShow?:true,rightValueAndLocationEmptyIsShow?:true)
        }
    }

    override fun changeStatusBarStatus() {
        // Both system bars take black_26, the same color the list divider uses.
        ImmersionBar.with(this,false).apply {
            statusBarColor(R.color.black_26)
            navigationBarColor(R.color.black_26)
            init()
        }
    }

    /**
     * In global mode the switch is reset from the stored open flag of the active tab. That
     * programmatic change is what initSwitch guards. The preview is then set to the tab's scaled
     * bitmap, and in video mode it is overwritten at once by a fresh composite.
     */
    private fun updateSwitch() {
        if (isGlobalSetting) {
            mViewBinding.switchValue.isChecked = if (isPhotoWatermark) {
                GlobalSetting.getInstance().readPhotoWatermarkOpen()
            } else {
                GlobalSetting.getInstance().readVideoWatermarkOpen()
            }
        }

        if (isPhotoWatermark) {
            mViewBinding.ivPicture.setImageBitmap(mediaPhotoBitmap)
        } else {
            mViewBinding.ivPicture.setImageBitmap(mediaVideoBitmap)
            updateVideoWatermark(mViewModel.editWatermarkData.value)
        }
    }

    /**
     * In single-file mode this returns the same single editInfo.watermarkOpen as
     * getIsPhotoWatermarkOpen, with null read as false.
     */
    private fun getIsVideoWatermarkOpen(): Boolean {
        return if (isGlobalSetting) {
            GlobalSetting.getInstance().readVideoWatermarkOpen()
        } else {
            editInfo.watermarkOpen ?: false
        }
    }

    private fun getIsPhotoWatermarkOpen(): Boolean {
        return if (isGlobalSetting) {
            GlobalSetting.getInstance().readPhotoWatermarkOpen()
        } else {
            editInfo.watermarkOpen ?: false
        }
    }

    override fun setEvent() {
        // In global mode media from the default photo image replaces mKdMedia, which changes
        // mediaProject. selectPhotoWatermark runs first so that setPreviewSize writes the rescaled
        // photo bitmap into the photo slot.
        mViewBinding.tvPhoto.setOnClickListener {
            if (isGlobalSetting) {
                mKdMedia = KdMediaUtil.fileToMedia(File(defaultPhotoWatermarkPicturePath))
            }
            selectPhotoWatermark(true)
            // Stays true when either stored flag is off, so the switch changes made in code below
            // do not save, until the next isOpenWatermark emission clears it.
            initSwitch = !getIsVideoWatermarkOpen() || !getIsPhotoWatermarkOpen()
            setPreviewSize(mediaPhotoBitmap!!)
            updateSwitch()
            // Asks the view model to reload the list for the photo tab. Global mode also passes
            // media built from the default photo image.
            mViewModel.updateEditWatermarkData(
                true,
                isGlobalSetting,
                if (isGlobalSetting) KdMediaUtil.fileToMedia(File(defaultPhotoWatermarkPicturePath)) else null
            )
            showPhotoWatermarkUI(getIsPhotoWatermarkOpen())
        }
        mViewBinding.tvVideo.setOnClickListener {
            if (isGlobalSetting) {
                mKdMedia = KdMediaUtil.fileToMedia(File(defaultVideoWatermarkPicturePath))
            }
            selectPhotoWatermark(false)
            initSwitch = !getIsVideoWatermarkOpen() || !getIsPhotoWatermarkOpen()
            // The default video image is decoded only when no video preview exists yet; after that
            // the stored scaled bitmap is fitted again.
            if (mediaVideoBitmap == null) {
                val bitmap = BitmapFactory.decodeFile(defaultVideoWatermarkPicturePath)
                setPreviewSize(bitmap)
            } else {
                setPreviewSize(mediaVideoBitmap!!)
            }
            mViewModel.updateEditWatermarkData(
                false,
                isGlobalSetting,
                if (isGlobalSetting) KdMediaUtil.fileToMedia(File(defaultVideoWatermarkPicturePath)) else null
            )
            // Runs after the data refresh here, unlike the photo tab. In video mode it calls
            // updateVideoWatermark, which needs the mediaVideoBitmap set just above.
            updateSwitch()

            showVideoWatermarkUI(getIsVideoWatermarkOpen())
        }
        // A row click opens the type picker anchored at that row. A child click opens the text
        // editor for the row's current value.
        editWaterMarkAdapter.setOnItemClickListener { _, view, position ->
            showLocationDialog(view, editWaterMarkAdapter.data[position].type, position)
        }
        editWaterMarkAdapter.setOnItemChildClickListener { adapter, _, position ->
            val data = adapter.data[position] as EditWaterMarkData
            showEditContentDialog(data.type, data.value, position)
        }
        mViewBinding.ivBack.setOnClickListener {
            // Only single-file mode returns RESULT_OK, with an empty Intent and no data attached;
            // global mode just finishes.
            if (!isGlobalSetting) {
                setResult(Activity.RESULT_OK, Intent())
            }
            finish()
        }

        // A user toggle saves at once to the store for the current mode, whether or not btnSave is
        // enabled.
        mViewBinding.switchValue.setOnCheckedChangeListener { _, isChecked ->
            LogU.d("lyx","switchValue setOnCheckedChangeListener ")
            if (initSwitch) {
                return@setOnCheckedChangeListener
            }
            if (isPhotoWatermark) {
                showPhotoWatermarkUI(isChecked)

            } else {
                showVideoWatermarkUI(isChecked)
            }
            if (isGlobalSetting) {
                saveGlobalData()
            } else {
                saveMediaEditInfo()
            }

        }

        // All five position buttons share one handler keyed by view id; see
        // updateVideoWaterLocation(Int).
        mViewBinding.ivTopLeft.setOnClickListener {
            updateVideoWaterLocation(it.id)
        }
        mViewBinding.ivTopRight.setOnClickListener {
            updateVideoWaterLocation(it.id)
        }
        mViewBinding.ivBottomLeft.setOnClickListener {
            updateVideoWaterLocation(it.id)
        }
        mViewBinding.ivBottomMiddle.setOnClickListener {
            updateVideoWaterLocation(it.id)
        }
        mViewBinding.ivBottomRight.setOnClickListener {
            updateVideoWaterLocation(it.id)
        }
        mViewBinding.btnSave.setOnClickListener {
            // The button stays disabled until a later edit calls updateSaveButtonStatus again.
            mViewBinding.btnSave.isEnabled = false
            if (!isGlobalSetting) { // 单个文件流程
                saveMediaEditInfo()
            } else {
                saveGlobalData()
            }
        }
    }

    /**
     * Does nothing without a media. It stores the switch state and the current list, plus the
     * position in video mode, under the same editType used when loading.
     */
    private fun saveMediaEditInfo() {
        mKdMedia?.let {
            editInfo.watermarkOpen = mViewBinding.switchValue.isChecked
            if (isPhotoWatermark) {
                editInfo.watermarkCacheData = mViewModel.editWatermarkData.value
            } else {
                editInfo.videoWatermarkPosition = mViewModel.mVideoWatermarkPosition.value
                editInfo.watermarkCacheData = mViewModel.editWatermarkData.value
            }
            MediaWaterEditInfoManager.instance
                .saveInfo(it, editType, editInfo)
        }
    }

    /**
     * formType 0 means global settings; formType 1 and 2 are single-file modes.
     */
    private val isGlobalSetting: Boolean get() = formType == 0

    /**
     * Photo and video settings are stored under separate GlobalSetting entries, so saving one tab
     * leaves the other unchanged. Video also stores its position.
     */
    private fun saveGlobalData() {
        if (isPhotoWatermark) {
            GlobalSetting.getInstance()
                .savePhotoWatermarkOpen(mViewBinding.switchValue.isChecked)
            GlobalSetting.getInstance()
                .savePhotoWatermarkData(mViewModel.editWatermarkData.value)
        } else {
            GlobalSetting.getInstance()
                .saveVideoWatermarkOpen(mViewBinding.switchValue.isChecked)

            GlobalSetting.getInstance()
                .saveVideoWatermarkData(mViewModel.editWatermarkData.value)
            GlobalSetting.getInstance()
                .saveVideoWatermarkPosition(mViewModel.mVideoWatermarkPosition.value)

        }
    }


    /**
     * A new white drawable with 16dp corners is built on each read.
     */
    private val selectDrawable: Drawable
        get() {
            return DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.dp2px(this, 16))
                .setSolidColor(resources.getColor(R.color.white))
                .build()
        }

    /**
     * initView passes 12 for the switch container; the tabs use the default 16.
     */
    private fun getUnSelectDrawable(radius: Int = 16): Drawable {
        return DrawableCreator.Builder()
            .setCornersRadius(DisplayHelper.dp2px(this, radius))
            .setSolidColor(resources.getColor(R.color.white_10))
            .build()
    }

    /**
     * Sets the mode flag that later branches read and restyles the tabs and the label. It does not
     * reload data or the preview; the callers do that.
     */
    private fun selectPhotoWatermark(isPhoto: Boolean) {
        this.isPhotoWatermark = isPhoto
        if (isPhoto) {
            mViewBinding.tvPhoto.background = selectDrawable
            mViewBinding.tvPhoto.setTextColor(resources.getColor(R.color.black_38))
            mViewBinding.tvVideo.background = getUnSelectDrawable()
            mViewBinding.tvVideo.setTextColor(resources.getColor(R.color.white_7))
            mViewBinding.tvWatermarkType.text =
                resources.getString(R.string.setting_edit_water_mark_label_photo)
        } else {
            mViewBinding.tvVideo.background = selectDrawable
            mViewBinding.tvVideo.setTextColor(resources.getColor(R.color.black_38))
            mViewBinding.tvPhoto.background = getUnSelectDrawable()
            mViewBinding.tvPhoto.setTextColor(resources.getColor(R.color.white_7))
            mViewBinding.tvWatermarkType.text =
                resources.getString(R.string.setting_edit_water_mark_label_video)
        }
    }

    /**
     * The dialog lists the type choices the view model offers for this tab and the row's current
     * type. In the click lambda, position1 is the dialog row and position is the watermark item
     * being changed.
     */
    private fun showLocationDialog(
        itemView: View,
        waterMarkType: EditWaterMarkType,
        position: Int
    ) {
        val list = mViewModel.getLocationDialogData(isPhotoWatermark, waterMarkType)
        LocationListDialog.Builder(this)
            .setBackGroundColor(resources.getColor(R.color.black_3e))
            .setRecyclerViewData(list)
            .setShowLocationView(itemView)
            .setVerticalMargin(Util.dp2px(5f).toFloat())
            .setCornersRadius(Util.dp2px(12f).toFloat())
            .setPressedColor(resources.getColor(R.color.color_white_40))
            .setUnPressedColor(resources.getColor(R.color.black_3e))
            .setGravity(Gravity.RIGHT or Gravity.TOP)
            .setAdjuest(true) // 调整到屏幕内
            .setWidth(DisplayHelper.dp2px(107f))
            .setOnItemClickListener { _, _, position1 ->
                val editWatermarkType = mViewModel.getEditWatermarkType((list[position1] as ListDialogData).content)
                val data = mViewModel.editWatermarkData.value
                // Picking the type the item already has does nothing, and the save state is not
                // recomputed.
                if (editWatermarkType != data?.get(position)?.type!!) {
                    //读取历史数据
                    val value = getHistoryTypeEditWaterMarkData(editWatermarkType,position)?.value
                    mViewModel.updateWatermarkData(position, editWatermarkType,value )
                    //判断签名类型数据是否为空。若为空，则弹出区域编辑框。
                    if(editWatermarkType == EditWaterMarkType.SIGN){
                        // A SIGN type with no stored value opens the content editor with empty
                        // text so the user can enter one.
                        val signValue = getHistoryTypeEditWaterMarkData(editWatermarkType,position)?.value
                        if(signValue.isNullOrEmpty()){
                            showEditContentDialog(editWatermarkType,"",position)
                        }
                    }

                    updateSaveButtonStatus(isAllDataChange())
                }
            }.setHorizontalMargin(DisplayHelper.dp2px(this, 26).toFloat())
            .build().show()
    }

    /**
     * Finds the stored item for a type. It prefers the same row when its type matches and
     * otherwise takes the first item of that type, or null. Example: stored [TIME, LOCATION,
     * SIGN], row 0, asked for SIGN: row 0 is TIME, so the search returns the SIGN entry at index
     * 2.
     */
    private fun getHistoryTypeEditWaterMarkData(waterMarkType: EditWaterMarkType,position: Int): EditWaterMarkData? {
        if(isGlobalSetting){
            val dataList = if (isPhotoWatermark) {
                GlobalSetting.getInstance()
                    .readPhotoWatermarkData()
            } else {
                GlobalSetting.getInstance()
                    .readVideoWatermarkData()
            }
            // 根据用户保存的全局水印配置得到历史保存信息
            if ((GlobalSetting.getInstance().readPhotoWatermarkOpen() || GlobalSetting.getInstance().readVideoWatermarkOpen()) && dataList!!.isNotEmpty()) {
                return if(dataList.size > position && dataList[position].type == waterMarkType){
                    dataList[position]
                } else {
                    dataList.find { it.type == waterMarkType }
                }
            }
            return mViewModel.getInitMediaEditWatermarkData(isPhotoWatermark).find { it.type == waterMarkType }
        }else{
            // Single-file history is the cached list from editInfo, first filled by the
            // editWatermarkData observer or by loadInfo.
            if(editInfo.watermarkCacheData?.size?:0 > position && editInfo.watermarkCacheData?.get(position)?.type == waterMarkType){
                return editInfo.watermarkCacheData?.get(position)
            }else{
                return   editInfo.watermarkCacheData!!.find { it.type == waterMarkType }
            }
        }


    }

    /**
     * Like getHistoryTypeEditWaterMarkData, but matched only by row. A row past the end of the
     * stored list gives null, and type matters only in the fallback to the view model's initial
     * list.
     */
    private fun getHistoryPositionEditWaterMarkData(waterMarkType: EditWaterMarkType,position: Int): EditWaterMarkData? {
        if (isGlobalSetting) {
            val dataList = if (isPhotoWatermark) {
                GlobalSetting.getInstance()
                    .readPhotoWatermarkData()
            } else {
                GlobalSetting.getInstance()
                    .readVideoWatermarkData()
            }
            // 根据用户保存的全局水印配置得到历史保存信息
            if ((GlobalSetting.getInstance().readPhotoWatermarkOpen() || GlobalSetting.getInstance().readVideoWatermarkOpen()) && dataList!!.isNotEmpty()) {
                return if(dataList.size > position ){
                    dataList[position]
                } else {
                    null
                }
            }
            return mViewModel.getInitMediaEditWatermarkData(isPhotoWatermark).find { it.type == waterMarkType }
        } else {
            if(editInfo.watermarkCacheData?.size?:0 > position){
                return editInfo.watermarkCacheData?.get(position)
            }else{
                return null
            }
        }


    }

    private fun showEditContentDialog(
        editWaterMarkType: EditWaterMarkType,
        value: String,
        position: Int
    ) {
        // One bottom-sheet editor per call, prefilled with the value. Cancel only dismisses it.
        // Save dismisses it, writes the value into the item at position, and then recomputes the
        // save state. The tag is the same for every type.
        val editWaterContentBottomDialogWidget = EditWaterContentBottomDialogWidget()
        editWaterContentBottomDialogWidget.waterMarkType = editWaterMarkType
        editWaterContentBottomDialogWidget.value = value
        editWaterContentBottomDialogWidget.callback = object : EditWaterContentBottomDialogWidget.Callback {

            override fun cancelClick() {
                editWaterContentBottomDialogWidget.dismiss()
            }

            override fun saveClick(value: String) {
                editWaterContentBottomDialogWidget.dismiss()
                mViewModel.updateWatermarkData(position, editWaterMarkType, value)
                updateSaveButtonStatus(isAllDataChange())
            }
        }
        editWaterContentBottomDialogWidget.show(
            supportFragmentManager,
            "SignBottomDialogWidget"
        )
    }

    // 与历史数据比较，判断该位置的内容是否有修改
    private fun isChange(editWaterMarkType: EditWaterMarkType, value: String, position: Int): Boolean {
        // An empty location whose history value equals the view model's mediaAddress counts as
        // unchanged. Otherwise a missing history item or a different value counts as a change.
        val historyData = getHistoryPositionEditWaterMarkData(editWaterMarkType, position)
        if (historyData?.value == mViewModel.mediaAddress && value.isEmpty() && editWaterMarkType == EditWaterMarkType.LOCATION) {
            return false
        }
        return historyData == null || historyData.value != value
    }

    private fun updateVideoWatermark(data: List<EditWaterMarkData>?) {
        data?.let {
            // A BELIEVE item is drawn as an icon instead of text, so its text is empty. The type
            // check for the icon reads the view model's current list, not the data parameter.
            val value = if(data.firstOrNull()?.type == EditWaterMarkType.BELIEVE) "" else data.firstOrNull()?.value ?: ""
            val type = mViewModel.editWatermarkData.value?.firstOrNull()?.type
            var icon: Bitmap? = null;
            if (type == EditWaterMarkType.BELIEVE) {
                  icon = BitmapFactory.decodeResource(
                    resources, R.mipmap.icon_watermark_video_believe)
            }
            // A null position is drawn as BOTTOM_CENTER.
            mViewModel.mVideoWatermarkPosition.value.let { videoPosition->
                generaVideoWatermark(value,videoPosition?:VideoWatermarkPosition.BOTTOM_CENTER,icon)
            }

        }
    }

    /**
     * Turns the stored position into a button id. Both null and BOTTOM_CENTER map to the
     * bottom-middle button.
     */
    private fun updateVideoWaterLocation() {
        when (mViewModel.mVideoWatermarkPosition.value) {
            VideoWatermarkPosition.TOP_LEFT -> {
                updateVideoWaterLocation(R.id.iv_top_left)
            }
            VideoWatermarkPosition.TOP_RIGHT -> {
                updateVideoWaterLocation(R.id.iv_top_right)
            }
            VideoWatermarkPosition.BOTTOM_LEFT -> {
                updateVideoWaterLocation(R.id.iv_bottom_left)
            }
            VideoWatermarkPosition.BOTTOM_RIGHT -> {
                updateVideoWaterLocation(R.id.iv_bottom_right)
            }
            else -> {
                updateVideoWaterLocation(R.id.iv_bottom_middle)
            }

        }
    }

    /**
     * Resets all five icons to unchecked, marks the chosen one, and draws the overlay for it. An
     * unknown id falls through to bottom right.
     */
    private fun updateVideoWaterLocation(viewId: Int) {
        mViewBinding.ivTopLeft.setImageResource(R.mipmap.icon_watermark_top_left)
        mViewBinding.ivTopRight.setImageResource(R.mipmap.icon_watermark_top_right)
        mViewBinding.ivBottomLeft.setImageResource(R.mipmap.icon_watermark_bottom_left)
        mViewBinding.ivBottomMiddle.setImageResource(R.mipmap.icon_watermark_bottom_middle)
        mViewBinding.ivBottomRight.setImageResource(R.mipmap.icon_watermark_bottom_right)
        val leftText = if(mViewModel.editWatermarkData.value?.firstOrNull()?.type == EditWaterMarkType.BELIEVE) "" else mViewModel.editWatermarkData.value?.firstOrNull()?.value ?: ""
        val type = mViewModel.editWatermarkData.value?.firstOrNull()?.type
        var icon: Bitmap? = null;
        if (type == EditWaterMarkType.BELIEVE) {
            val resources = resources
            icon = BitmapFactory.decodeResource(
                resources, R.mipmap.icon_watermark_video_believe)
        }
       val  videoWatermarkPosition =  when (viewId) {
            R.id.iv_top_left -> {
                mViewBinding.ivTopLeft.setImageResource(R.mipmap.icon_watermark_top_left_check)
                generaVideoWatermark(leftText,VideoWatermarkPosition.TOP_LEFT,icon)

              VideoWatermarkPosition.TOP_LEFT
            }
            R.id.iv_top_right -> {
                mViewBinding.ivTopRight.setImageResource(R.mipmap.icon_watermark_top_right_check)
                generaVideoWatermark(leftText,VideoWatermarkPosition.TOP_RIGHT,icon)
               VideoWatermarkPosition.TOP_RIGHT
            }
            R.id.iv_bottom_left -> {
                mViewBinding.ivBottomLeft.setImageResource(R.mipmap.icon_watermark_bottom_left_check)
                generaVideoWatermark(leftText,VideoWatermarkPosition.BOTTOM_LEFT,icon)
               VideoWatermarkPosition.BOTTOM_LEFT

            }
            R.id.iv_bottom_middle -> {
                mViewBinding.ivBottomMiddle.setImageResource(R.mipmap.icon_watermark_bottom_middle_check)
                generaVideoWatermark(leftText,VideoWatermarkPosition.BOTTOM_CENTER,icon)
               VideoWatermarkPosition.BOTTOM_CENTER
            }
            else -> {
                mViewBinding.ivBottomRight.setImageResource(R.mipmap.icon_watermark_bottom_right_check)
                generaVideoWatermark(leftText,VideoWatermarkPosition.BOTTOM_RIGHT,icon)
              VideoWatermarkPosition.BOTTOM_RIGHT
            }

        }

        // The position is written only when it changes. This keeps the position observer from
        // re-entering, and the save state is recomputed only after a real change.
        if(videoWatermarkPosition!=mViewModel.mVideoWatermarkPosition.value){
            mViewModel.mVideoWatermarkPosition.value = videoWatermarkPosition
            updateSaveButtonStatus(isAllDataChange())
        }
    }

    private fun generaVideoWatermark(
        text: String,
        location: VideoWatermarkPosition,
        leftImage:Bitmap?
    ) {
        // The overlay is sized from the preview width and a height ExportUtil derives from the
        // preview size, so it fits the scaled image.
        val watermarkHeight = ExportUtil.videoWatermarkHeight(watermarkWidth, thumbnailHeight)
        val videoWatermarkBitmap = ExportUtil.generaVideoWatermark(
            text,
            location,
            watermarkWidth,
            watermarkHeight,
            leftImage,
            mediaProject
        )

            // Each call starts again from the unmodified mediaVideoBitmap, because addWatermark
            // draws into a new bitmap, so overlays from earlier positions do not pile up.
            mViewBinding.ivPicture.setImageBitmap(addWatermark(mediaVideoBitmap!!,videoWatermarkBitmap,location))
    }

    //判断是那个文件以使用那个布局
    private val mediaProject:Kvar.Project get() {
        // Images whose camera model string contains one particular model name use CHERRY, and
        // other images use LION. Non-images take the project from their media info. Without a
        // media, the type check fails and the result falls back to LION.
        if (mKdMedia?.type == MediaType.IMAGE) {
            val cameraModel = mKdMedia?.getMediaInfo(true)?.cameraModel?:""
            if(cameraModel.contains("QooCam 3 Ultra")){
                return  Kvar.Project.CHERRY
            }else{
                return Kvar.Project.LION
            }
        } else {
            return mKdMedia?.getMediaInfo(true)?.project?: Kvar.Project.LION
        }
    }
    fun addWatermark(originalBitmap: Bitmap, watermarkBitmap: Bitmap, position: VideoWatermarkPosition ): Bitmap? {
        // Allocates a new bitmap with the original's size and config and copies the original into
        // it. When the original's config is null, nothing is drawn and null is returned, which
        // clears ivPicture.
        val resultBitmap =
            originalBitmap.config?.let { Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, it) }

        if (resultBitmap != null) {
            LogU.d("lyx","originalBitmap  width  ${originalBitmap.width}  height:  ${originalBitmap.height}")
            val canvas = Canvas(resultBitmap)
            canvas.drawBitmap(originalBitmap, 0f, 0f, null)
            // Left positions sit 10px from the left edge and right positions 10px from the right
            // edge. Center positions are centered, so for a 1000px-wide original and a 300px
            // watermark x is 10, 690 or 350.
            val x = when(position){
                VideoWatermarkPosition.TOP_LEFT,VideoWatermarkPosition.BOTTOM_LEFT->10
                VideoWatermarkPosition.TOP_RIGHT,VideoWatermarkPosition.BOTTOM_RIGHT->originalBitmap.width - watermarkBitmap.width - 10
                else ->(originalBitmap.width-watermarkBitmap.width)/2f
            }
            // Top positions sit at y 0, and all other positions sit flush with the bottom edge.
            val y = when(position){
                VideoWatermarkPosition.TOP_LEFT,VideoWatermarkPosition.TOP_RIGHT->0
                else ->originalBitmap.height - watermarkBitmap.height
            }
            canvas.drawBitmap(watermarkBitmap, x.toFloat(), y.toFloat(), null)
            LogU.d("lyx","resultBitmap  width  ${resultBitmap?.width}  height:  ${resultBitmap?.height}")
            LogU.d("lyx","ivPicture  width  ${mViewBinding.ivPicture.width}  height:  ${mViewBinding.ivPicture.height}")
        }
        return resultBitmap;
    }
    fun updateSaveButtonStatus(enable: Boolean) {
        // Keeps the flag and the button in step.
        isCanSave = enable
        mViewBinding.btnSave.isEnabled = isCanSave
    }

    // 当前水印数据与历史保存的数据是否不同
    fun isAllDataChange(): Boolean {
        // Reloads the saved info fresh from the manager and gets the history list, and for video
        // the position, from the view model. The local flag is true when everything matches, and
        // the method returns its negation. Example: history [TIME "a", LOCATION equal to
        // mediaAddress] against current [TIME "a", LOCATION ""] matches, so the result is false
        // and saving stays off.
        var isAllDataChange = false;
        mKdMedia?.let {
           val editInfo =  MediaWaterEditInfoManager
                .instance
                .loadInfo(it, type = editType)
            val historyData = mViewModel.historyData(isPhotoWatermark,editInfo ,isGlobalSetting)
            val currentData = mViewModel.editWatermarkData.value
            // A null current list or a different length counts as a change. Pairs match on equal
            // type and value, or when history holds mediaAddress and the current item is an empty
            // location of the same type.
            isAllDataChange = currentData != null && historyData.first.size == currentData.size && historyData.first.zip(currentData)
                // before 是历史数据，after是当前数据
                .all { (before,after) ->
                    (before.value == mViewModel.mediaAddress && after.value.isNullOrEmpty() && after.type == EditWaterMarkType.LOCATION && before.type == after.type)||( before.type == after.type && before.value == after.value)

                }

            if(!isPhotoWatermark){
              // In video mode a different position alone is enough to count as a change.
              isAllDataChange = isAllDataChange &&  historyData.second == mViewModel.mVideoWatermarkPosition.value
            }
            return !isAllDataChange
        }
        // Without a media this stays false, so saving stays disabled.
        return isAllDataChange
    }

    /**
     * Intent extra keys. The "ediType" and "mediaData" keys are literal strings in initView and
     * initData instead.
     */
    companion object{
        const val BITMAP_PATH = "bitmapPath"
        const val FORM_TYPE = "FORM_TYPE"


    }


}
