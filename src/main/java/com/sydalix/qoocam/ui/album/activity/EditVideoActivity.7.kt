package com.sydalix.qoocam.ui.album.activity

import android.content.DialogInterface
import android.graphics.RectF
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.ui.album.data.EditScreenStatus
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.fragment.MediaPreviewSettingFragment
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget
import com.sydalix.qoocam.ui.album.widget.common.CommonTextDialogWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData.CropTypeEnum
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem.EditControlToolEnum
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType
import com.sydalix.qoocam.ui.album.widget.project.ProjectMenuWidget
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText

class EditVideoActivity :
        KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(), EditToolbarListener,
        CropMenuWidget.CropMenuCallback, SensorEventListener {
    private var mKdMedia: KdMedia? = null
    /**
     * Kept across fragment instances, because the fragment is discarded on every dismiss.
     */
    private var mPreviewSettingTabIndex = 0
    private var mProjectionDialog: CommonTextDialogWidget? = null
    private var mediaPreviewSettingFragment: MediaPreviewSettingFragment? = null
    /**
     * sign whether [mediaPreviewSettingFragment] is shown
     */
    private var mediaPreviewSettingFragmentShown = false

    private var mProjectionData: ArrayList<CommonText> = arrayListOf()
    /**
     * Name of the open tool, restored when the bottom bar leaves delete mode.
     */
    private var mCurBottomTitle: String = ""
    private var mEditType = EditType.PANO

    private fun handleKeyPointVisible(timePoint: TimePoint?) {
        val editMode = mViewModel.currentEditControlToolEnum.value
        val current = mViewModel.mCurKeyPoint
        LogU.d(
                "handleKeyPointVisible onActiveTimePointListener editMode " + editMode + " timePoint:" + timePoint + ", current " + current
        )
        // The current key point is recorded before the screen-status check, so it stays current in
        // full screen too. A TRACKING point turns rotation off, any other type or null turns it
        // back on, and a KEYPOINT leaves rotation as it was.
        if (timePoint?.type == TimePoint.Type.KEYPOINT ||
                timePoint?.type == TimePoint.Type.TRACKING
        ) {
            mViewModel.mCurKeyPoint = timePoint
            if (timePoint?.type == TimePoint.Type.TRACKING) {
                mViewBinding.renderView.setRotationEnabled(false)
            }
        } else {
            mViewModel.mCurKeyPoint = null
            mViewBinding.renderView.setRotationEnabled(true)
        }
        // In full-screen states the menus, delete title and tracking targets are left untouched.
        if (mViewModel.screenStatus.value != EditScreenStatus.ORDINARY) {
            return
        }

        mViewBinding.editCenterWidget.setBtnUpdateKeypointVisible(false)
        val editControlToolEnum =
                mViewModel.currentEditControlToolEnum.value as? EditControlToolEnum
        if (editControlToolEnum == EditControlToolEnum.SPEED) {
            // The delete title appears whenever a point is active. The speed menu is synced only
            // for SPEED points.
            switchDeleteStatus(timePoint != null)
            if (timePoint != null) {
                if (timePoint.type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.setSpeed(timePoint.speed)
                }
            }
        } else if (editControlToolEnum == EditControlToolEnum.CUT) {
            switchDeleteStatus(timePoint != null)
        } else if (editControlToolEnum == EditControlToolEnum.DEFAULT) {
            if (timePoint == null) {
                mViewBinding.editBaseControlMenu.visibility = View.VISIBLE
                mViewBinding.projectMenu.visibility = View.GONE
                mViewBinding.centerPoint.visibility = View.GONE
            } else {
                mViewBinding.editBaseControlMenu.visibility = View.GONE
                mViewBinding.projectMenu.setShowTracking(mViewModel.isTrackingSupported)
                if (timePoint.type == TimePoint.Type.KEYPOINT) {
                    mViewBinding.projectMenu.setTab(ProjectMenuWidget.Tab.FOV)
                } else {
                    mViewBinding.projectMenu.setTab(ProjectMenuWidget.Tab.TRACKING)
                }
                mViewBinding.projectMenu.visibility = View.VISIBLE
                timePoint.transformation?.let {
                    mViewBinding.projectMenu.setProjection(it.projection)
                    mViewBinding.projectMenu.setCurFov(it.fov)
                }
                val rectF = mViewModel.mRenderWorkerRenderer?.viewport
                if (rectF != null && timePoint.type == TimePoint.Type.KEYPOINT) {
                    // Center the marker on the middle of the render viewport
                    val layoutParams =
                            mViewBinding.centerPoint.layoutParams as ConstraintLayout.LayoutParams
                    // With a viewport starting at 0 and 1080 wide and a 40 px marker, leftMargin
                    // is 0 + 540 - 20 = 520.
                    layoutParams.leftMargin =
                            (rectF.left + rectF.width() / 2 - mViewBinding.centerPoint.width / 2).toInt()
                    layoutParams.topMargin =
                            (rectF.top + rectF.height() / 2 - mViewBinding.centerPoint.height / 2).toInt()
                    mViewBinding.centerPoint.layoutParams = layoutParams
                    mViewBinding.centerPoint.visibility = View.VISIBLE
                }
            }
            // In the default tool the bottom bar always keeps its text title.
            switchDeleteStatus(false)
        }
        mViewModel.checkShowTrackingTargets()
    }

    /**
     * Leaving delete mode restores mCurBottomTitle, so that field must hold the current tool name
     * before this is called.
     */
    private fun switchDeleteStatus(showDelete: Boolean) {
        if (showDelete) {
            mViewBinding.bottomConfirmWidget.setTitleType(BottomConfirmWidget.TitleTypeEnum.DELETE)
        } else {
            mViewBinding.bottomConfirmWidget.setTitleType(BottomConfirmWidget.TitleTypeEnum.TEXT)
            mViewBinding.bottomConfirmWidget.setTitleText(mCurBottomTitle)
        }
    }

    /**
     * getScissorRectF must return a non-null rect for every crop type passed here, or the !!
     * throws.
     */
    private fun setRendererViewRatio(cropTypeEnum: CropTypeEnum, isInitViewPort: Boolean = false) {
        mViewModel.setScissorAndViewPort(
                mViewModel.getScissorRectF(cropTypeEnum)!!,
                cropTypeEnum,
                isInitViewPort
        )
        if (mViewBinding.renderView.visibility != View.VISIBLE) {
            mViewBinding.renderView.visibility = View.VISIBLE
        }
    }

    override fun onItemOpened(position: Int, editToolbarItem: EditToolbarItem) {
        LogU.d("onItemOpened editToolbarItem: " + editToolbarItem)
        mViewBinding.bottomConfirmWidget.setTitleText(editToolbarItem.name)
        // Store the title before switchDeleteStatus(false), which reads it back.
        mCurBottomTitle = editToolbarItem.name
        switchDeleteStatus(false)
        mViewModel.currentEditControlToolEnum.value = editToolbarItem.type
        stopPlay()
    }

    override fun cropMenuItemClick(position: Int, cropMenuData: CropMenuData) {
        mViewModel.mCurrentRatioType.value = cropMenuData.cropType
        setRendererViewRatio(cropMenuData.cropType)

        // Only the ratio value is compared, so any crop type with the same ratio as CROP_2_1
        // passes without the notice.
        if (mEditType == EditType.PANO &&
                cropMenuData.cropType.ratio != CropTypeEnum.CROP_2_1.ratio
        ) {
            // Pano editing only supports the 2:1 ratio, tell the user
            showNormalNotice(R.string.album_edit_msg_cannot_support_panoramic_images)
        }
    }

    /**
     * Switches only between the two full-screen states and never touches ORDINARY. Accelerometer
     * values are in m/s², so 5 is about half of gravity. With x = -7 and y = 2, x dominates and
     * passes the threshold, so FULL_PORTRAIT becomes FULL_LANDSCAPE. A dominant axis within ±5,
     * such as a phone lying flat, keeps the current state.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            if (Math.abs(x) > Math.abs(y)) {
                if (x < -5 || x > 5) {
                    if (mViewModel.screenStatus.value == EditScreenStatus.FULL_PORTRAIT) {
                        mViewModel.screenStatus.value = EditScreenStatus.FULL_LANDSCAPE
                    }
                }
            } else {
                if (y < -5 || y > 5) {
                    if (mViewModel.screenStatus.value == EditScreenStatus.FULL_LANDSCAPE) {
                        mViewModel.screenStatus.value = EditScreenStatus.FULL_PORTRAIT
                    }
                }
            }
        }
    }

    fun renderViewShow(isShow: Boolean) {
        LogU.d("renderViewShow " + isShow)
        mViewBinding.renderView.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Back steps out one level at a time: FULL_LANDSCAPE goes to FULL_PORTRAIT, FULL_PORTRAIT goes
     * to ORDINARY, and only ORDINARY leaves the screen.
     */
    override fun onBackPressed() {
        when (mViewModel.screenStatus.value) {
            EditScreenStatus.FULL_LANDSCAPE -> {
                mViewModel.screenStatus.value = EditScreenStatus.FULL_PORTRAIT
            }

            EditScreenStatus.FULL_PORTRAIT -> {
                mViewModel.screenStatus.value = EditScreenStatus.ORDINARY
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * The first press of back is reported as unhandled and never reaches super.onKeyDown; repeated
     * back events and all other keys still go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showProjectDialog() {
        mProjectionData = mViewModel.getProjectData(MediaType.VIDEO, mViewModel.isSingleEye())
        val projection = mViewModel.mHistoryMediaInfo.kdEditInfo.projection
            ?: mViewModel.defaultProjection()
        // The index stays -1 when the saved or default projection is not in the list.
        var projectIndex = -1
        for ((index, item) in mProjectionData.withIndex()) {
            if (item.projection == projection) {
                projectIndex = index
                break
            }
        }
        LogU.d("projection default index $projectIndex projection $projection")
        // The dialog and its callback are built once and reused. Later calls only update the
        // selection.
        if (mProjectionDialog == null) {
            mProjectionDialog =
                    CommonTextDialogWidget().setData(mProjectionData)
                        .setCallback(object : CommonTextDialogWidget.IOnClickListener {
                            override fun onClick(commonText: CommonText, positon: Int) {
                                mViewBinding.navigationBar.setProjectContent(commonText.content)
                                mViewModel.mHistoryMediaInfo.kdEditInfo.projection =
                                    commonText.projection
                                // mSingle180 is true only for the EQUI projection.
                                mMediaPreviewViewModel.mSingle180 =
                                    commonText.projection == Transformation.Projection.EQUI
                                mViewModel.mRenderWorkerRenderer?.submit {
                                    it.setProjection(commonText.projection)
                                }
                                // The scale range is updated only for scalable projections.
                                if (commonText.projection.scalable) {
                                    mViewBinding.renderView.setScaleRange(
                                        commonText.projection.minScale(),
                                        commonText.projection.maxScale()
                                    )
                                }
                            }
                        })
        }
        mProjectionDialog?.setSelect(projectIndex)
        // Avoids showing the dialog a second time while it is already added.
        if (mProjectionDialog?.isAdded == true) {
            return
        }
        mProjectionDialog?.showAtDown(
            this,
            mViewBinding.navigationBar,
            resources.getDimensionPixelSize(R.dimen.dialog_margin_top)
        )
    }

    private fun showMediaPreviewSettingDialog() {
        // Guards against opening a second settings dialog before the first one is dismissed.
        if (mediaPreviewSettingFragmentShown) {
            LogU.w("Already shown")
            return
        }
        mediaPreviewSettingFragmentShown = true
        if (mediaPreviewSettingFragment == null) {
            mediaPreviewSettingFragment = MediaPreviewSettingFragment()
        }
        mediaPreviewSettingFragment?.setDismissListener(
            onDismissListener = DialogInterface.OnDismissListener {
                mediaPreviewSettingFragmentShown = false
                mPreviewSettingTabIndex =
                    mediaPreviewSettingFragment?.mPreviewSettingTabIndex ?: 0
                mediaPreviewSettingFragment = null
                mViewBinding.navigationBar.reset()
            }
        )

        mKdMedia?.let {
            // Restore the remembered tab before updateMedia and show.
            mediaPreviewSettingFragment?.mPreviewSettingTabIndex = mPreviewSettingTabIndex
            mediaPreviewSettingFragment?.updateMedia(
                it,
                mViewModel.mediaOptions, mEditType
            )
            mediaPreviewSettingFragment?.show(this)
        }
    }
}
