package com.sydalix.qoocam.ui.album.activity

import android.content.res.Configuration
import android.hardware.SensorEventListener
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.activity.controller.IEditController
import com.sydalix.qoocam.ui.album.data.EditScreenStatus
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.widget.LiveDiagramDialogWidget
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.ProxyDialog
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.play.EditFullNavMenuWidget
import com.sydalix.qoocam.utils.DeviceUtil
import com.sydalix.util.DisplayHelper

class EditVideoActivity : KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(),
    EditToolbarListener,
    CropMenuWidget.CropMenuCallback, SensorEventListener {

    companion object {
        /**
         * Used to find the notice fragment again in showNotice.
         */
        private const val TAG_NOTICE_FRAGMENT = "NOTICE_FRAGMENT"
    }

    // 默认的调色选中状态
    private var mDefaultToningIndex: Int = 0

    private var mEditType: EditTypeDialogWidget.EditType = EditTypeDialogWidget.EditType.PANO

    private var dashboardController: IEditController? = null

    private var mProxyDialog: ProxyDialog? = null
    private var mLiveDiagramDialog: LiveDiagramDialogWidget? = null

    private var noticeFragment: NoticesFragment? = null

    private var isShowProxyButton: Boolean = false

    // 放弃保存
    private var mResetDialog: TipsDialog? = null

    // 删除音乐
    private var mDeleteMusicDialog: TipsDialog? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Other orientation values, such as undefined, leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            val layoutParams = mViewBinding.editFullPlayWidget.layoutParams
                    as ConstraintLayout.LayoutParams
            // The bottom margin is 20dp in landscape and 64dp in portrait.
            layoutParams.bottomMargin = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayHelper.dp2px(20f)
            } else {
                DisplayHelper.dp2px(64f)
            }
            // Assigning the params again applies the changed margin.
            mViewBinding.editFullPlayWidget.layoutParams = layoutParams
            screenSizeChange()
        }
    }

    private fun screenSizeChange() {
        // 获取横竖屏切换的 视图 尺寸
        mViewModel.setEditScreenViewSize()
        LogU.d("janedoe", "screenSizeChange ${System.currentTimeMillis()}")
        if (mViewBinding.renderView.visibility != View.VISIBLE) {
            renderViewShow(true)
        }
    }

    // 添加Fragment
    private fun addNoticeFragment() {
        // Only one notice fragment is added; later calls keep the existing one.
        if (noticeFragment == null) {
            noticeFragment = NoticesFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fl_notice_container, noticeFragment!!,
                    TAG_NOTICE_FRAGMENT
                )
                .show(noticeFragment!!)
                .commitAllowingStateLoss()
        }
    }

    private fun showDeleteDialog() {
        // The dialog is built once and shown again on later calls.
        if (mDeleteMusicDialog == null) {
            mDeleteMusicDialog = TipsDialog.Builder(this)
                .setTitle(
                    Util.getStringById(
                        R.string.album_edit_popup_label_delete_music
                    )
                )
                .setBackGroundColor(getColor(R.color.black_3e))
                .setConfirmText(
                    getString(
                        R.string.album_main_button_delete
                    )
                )
                .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                .setCancelText(getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        // 删除 当前播放的音乐
                        mViewBinding.musicMenuWidget.clearSelectMusic()
                        mViewModel.setBackgroundMusic(false)
                    }

                    override fun cancelClick() {
                    }
                })
                .builder()
        }

        mDeleteMusicDialog!!.show()
    }

    private fun resetAllSetting() {
        if (mResetDialog == null) {
            mResetDialog = TipsDialog.Builder(this)
                .setContent(
                    Util.getStringById(
                        R.string.album_edit_popup_label_revert_state
                    )
                )
                .setBackGroundColor(getColor(R.color.black_3e))

                .setConfirmText(
                    getString(
                        R.string.common_button_confirm
                    )
                )
                .setCancelText(getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        // 确定
                        mViewModel.reset()
                        dashboardController?.reset()

                        // 恢复到 第一个状态
                        restoreFilter()
                        restoreVideoSound()
                        restoreMusic()
                        restoreCropOrRadio(mViewModel.mHistoryMediaInfo.cropType)
                        switchDeleteStatus(false)
                        resetToning()

                        // 先归位到原结构点
                        mViewModel.resetAllHistoryEditAction(MediaType.VIDEO)
                        mViewModel.resetPlayer()
                        // 恢复速度
                        mViewModel.mSpeedFull = 1f
                        mViewModel.mSpeedSection = 1f

                        mViewBinding.projectMenu.reset()
                        mViewBinding.navigationBar.setProjectContent(
                            getString(
                                mViewModel.defaultProjection().resId
                            )
                        )
                        updateLiveDrawable()
                        setNavigationBarUseProxy()

                        mViewBinding.editTimelineMenu.reset(mViewModel.mHistoryMediaInfo.toTimePointCollection())
                        // Read only after the timeline reset, so the duration matches the restored
                        // time points rather than the edited ones.
                        val duration = mViewBinding.editTimelineMenu.timePoints.outputDuration
                        // 切换页面
                        mViewBinding.projectMenu.isVisible = false
                        mViewBinding.centerPoint.isVisible = false
                        mViewBinding.editBaseControlMenu.isVisible = true
                        mViewBinding.editBaseControlMenu.mCurTime = 0f
                        mViewBinding.editBaseControlMenu.mDuration = duration
                        mViewBinding.editFullPlayWidget.mCurTime = 0f
                        mViewBinding.editFullPlayWidget.mDuration = duration

                        setViewPlaying(false)
                        // 重置时间
                        updateTime(mViewBinding.editTimelineMenu.currentSourceTime)
                        LogU.d("output duration $duration")
                        mViewModel.currentEditControlToolEnum.value = EditToolbarItem.EditControlToolEnum.DEFAULT

                    }

                    override fun cancelClick() {
                        // 取消
                        mViewModel.currentEditControlToolEnum.value = EditToolbarItem.EditControlToolEnum.DEFAULT

                    }
                })
                .builder()
        }

        mResetDialog!!.show()

    }

    private fun resetToning() {
        // 移动到选中位置
        mViewBinding.toningWidget.setSelectPosition(mDefaultToningIndex)
        // 所有调色参数归零
        mViewModel.setColorAdjust(
            true,
            FloatArray(12) { 0F }
        )
    }

    /**
     * 展示通知
     *
     * @param note         通知文字
     * @param level        通知级别
     * @param contentColor 通知文字颜色
     */
    private fun showNotice(
        note: String?,
        level: Int,
        contentColor: Int
    ) {
        // Existing notices are cleared even when note is null, so a null note only empties the
        // notice area.
        noticeFragment?.clear()
        note?.let {
            val noticeItem = NoticeItem.Builder("", note, level).apply {
                setCancelImmediately(false)
                setShouldAnimHideSelf(true)
                setCanTouchCancel(true)
                // The notice starts after a 3000 ms delay, that is 3 seconds.
                setStartDelay(3000L)
                setTextColor(contentColor)
            }.build()
            // The non-null cast requires addNoticeFragment to have added the tagged fragment
            // first; a non-null note arriving before that would throw here.
            noticeFragment = supportFragmentManager.findFragmentByTag(
                TAG_NOTICE_FRAGMENT
            ) as NoticesFragment
            if (noticeFragment!!.isHidden) {
                supportFragmentManager.beginTransaction()
                    .show(noticeFragment!!)
                    .commit()
            }
            noticeItemsViewModel.addItem(noticeItem)
        }
    }

    internal fun showNormalNotice(resId: Int) {
        showNotice(
            getString(resId),
            0, resources.getColor(R.color.black_3e)
        )
    }

    private fun setNavigationBar() {
        mViewBinding.navigationBar.apply {
            setDetailsViewVisibility(View.VISIBLE)
            setEditViewVisibility(View.GONE)
            setLiveViewVisibility(
                if (mEditType != EditTypeDialogWidget.EditType.PANO && DeviceUtil.isSupportLivePhotoDevice) View.VISIBLE else View.GONE
            )
            updateLiveDrawable()
            setNavigationBarUseProxy()
            // The projection label is shown only for single-eye media; otherwise the projection
            // entry is hidden.
            if (mViewModel.isSingleEye()) {
                mViewModel.mHistoryMediaInfo.kdEditInfo.projection?.let {
                    mViewBinding.navigationBar.setProjectContent(it.label(this@EditVideoActivity))
                }
            } else {
                setProjectionVisibility(View.GONE)
            }
            // isShowProxyButton decides whether the HD button is visible.
            setHdViewVisible(isShowProxyButton)
            setExportViewVisibility(View.VISIBLE)
        }

        mViewBinding.navigationBar.setNavigationBarListener(object :
            NavigationBarWidget.NavigationBarListener {
            override fun onNavigationClick(type: NavigationBarWidget.NavigationEnum) {
                LogU.d("onNavigationClick type:$type")
                when (type) {
                    NavigationBarWidget.NavigationEnum.BACK -> finish()
                    NavigationBarWidget.NavigationEnum.DETAILS -> {
                        showMediaPreviewSettingDialog()
                        // The navigation bar is reset right after the dialog opens, so the button
                        // is not left selected.
                        mViewBinding.navigationBar.reset()
                    }
                    NavigationBarWidget.NavigationEnum.PROJECT -> {
                        showProjectDialog()
                        mViewBinding.navigationBar.reset()
                    }
                    NavigationBarWidget.NavigationEnum.LIVE -> {
                        showLiveDiagramDialog()
                    }
                    NavigationBarWidget.NavigationEnum.HD -> {
                        showProxyDialog()
                    }
                    NavigationBarWidget.NavigationEnum.EXPORT -> {
                        // 导出文件
                        saveParameters()
                        mViewModel.startExportMedia(
                            this@EditVideoActivity,
                            mViewModel.mHdr?.value ?: false
                        ) {
                        }
                    }
                    else -> {}
                }
            }

        })

        mViewBinding.editFullNavWidget.mCallback = object : EditFullNavMenuWidget.IClick {
            override fun onClick() {
                // Leaving full screen hides the render view and returns the screen to ORDINARY.
                renderViewShow(false)
                mViewModel.screenStatus.value = EditScreenStatus.ORDINARY
            }
        }
    }

    private fun updateLiveDrawable() {
        mViewBinding.navigationBar.setLiveBackgroundDrawable(
            if (mViewModel.mediaOptions.livePhoto)
                ContextCompat.getDrawable(this@EditVideoActivity, R.drawable.selector_live_diagram_photo)
            else
                ContextCompat.getDrawable(this, R.drawable.selector_live_diagram_video)
        )
    }

    private fun setNavigationBarUseProxy() {
        mViewBinding.navigationBar.setUseProxy(mViewModel.mediaOptions.useProxy)
    }

    // 展示dialog
    private fun showLiveDiagramDialog() {
        if (null == mLiveDiagramDialog) {
            mLiveDiagramDialog =
                LiveDiagramDialogWidget().setCallback(object : LiveDiagramDialogWidget.IOnClickListener {
                    override fun onClick(livePhoto: Boolean) {
                        mViewModel.mediaOptions.livePhoto = livePhoto
                        updateLiveDrawable()
                        mViewBinding.livePhoto.isVisible = livePhoto
                    }
                })
            mLiveDiagramDialog?.setDismissListener {
                mViewBinding.navigationBar.setLiveSelect(false)
            }

        }
        // The dialog is created once and reused; this guard stops a second show while it is still
        // attached.
        if (mLiveDiagramDialog != null && mLiveDiagramDialog!!.isAdded) {
            return
        }
        // The live button stays selected while the dialog is open; the dismiss listener clears it.
        mViewBinding.navigationBar.setLiveSelect(true)
        // The dialog is synced to the current live-photo option each time before it is shown.
        mLiveDiagramDialog?.setLivePhoto(mViewModel.mediaOptions.livePhoto)
        mLiveDiagramDialog?.showAtDown(
            this,
            mViewBinding.navigationBar,
            resources.getDimensionPixelSize(R.dimen.dialog_margin_top)
        )
    }

    private fun showProxyDialog() {
        // A dialog that is still attached is not shown again, which also skips re-selecting the HD
        // button.
        if (null != mProxyDialog && mProxyDialog!!.isAdded) {
            return
        }
        if (mProxyDialog == null) {
            mProxyDialog = ProxyDialog()
                .also {
                    it.setCallback { useProxy ->
                        LogU.d("use proxy $useProxy")
                        mViewModel.setUseProxyOption(useProxy)
                        // Copied back from mediaOptions rather than from the callback value, so
                        // both fields hold whatever setUseProxyOption actually stored.
                        mViewModel.useProxy = mViewModel.mediaOptions.useProxy
                        setNavigationBarUseProxy()
                    }
                }
            mProxyDialog?.setDismissListener {
                mViewBinding.navigationBar.setUseProxySelect(false)
            }
        }

        mViewBinding.navigationBar.setUseProxySelect(true)
        // The dialog is synced to the current proxy option each time before it is shown.
        mProxyDialog?.setUseProxy(mViewModel.mediaOptions.useProxy)
        mProxyDialog?.showAtDown(
            this,
            mViewBinding.navigationBar,
            resources.getDimensionPixelSize(R.dimen.dialog_margin_top)
        )
    }
}
