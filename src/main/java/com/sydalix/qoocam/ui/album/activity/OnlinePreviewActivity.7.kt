package com.sydalix.qoocam.ui.album.activity

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.fragment.MediaPreviewSettingFragment
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.ProxyDialog
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.qoocam.utils.StatisticsUtil
import java.io.Serializable

@Suppress("DEPRECATION")
class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(), NavigationBarWidget.NavigationBarListener, MonoSurfaceViewCallback {

    private var mProxyDialog: ProxyDialog? = null
    private var mediaPreviewSettingFragment: MediaPreviewSettingFragment? = null
    private var mediaPreviewSettingFragmentShown = false
    private var mPreviewSettingTabIndex = 0
    var isTemplate: Boolean = false
    private var mEditTypeDialog: EditTypeDialogWidget? = null
    var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null
    private val mRequestDataLauncher: ActivityResultLauncher<Intent>

    /**
     * 进入编辑选择
     */
    private fun showEditTypeDialog() {
        mEditTypeDialog = EditTypeDialogWidget()
        mEditTypeDialog?.setEditTypeEventListener { editType -> gotoEdit(editType) }
        // If there is no media, the dialog falls back to the image type.
        mEditTypeDialog?.setMediaType(
            mViewModel.mCurrentMediaData?.media?.type ?: MediaType.IMAGE
        )
        mEditTypeDialog?.showNow(supportFragmentManager, "mEditTypeDialogFragment")

    }

    /**
     * 进入编辑
     */
    private fun gotoEdit(editType: EditTypeDialogWidget.EditType) {
        // Without current media, nothing happens and no editor opens.
        val mediaData = mViewModel.mCurrentMediaData ?: return
        var media = mediaData.media ?: return
        StatisticsUtil.editMediaType(this, editType, media)
        mIsPlaying = false
        GlobalSetting.getInstance().curSelectedMedia =
            KdMediaUtil.kdMediaToOldMedia(media)
        mEditTypeDialog?.dismiss()
        // Interval shots are narrowed to the single selected frame. fileUrl becomes a one-item
        // list. sourceDocuments keeps only the entry at mSelectIntervalShootIndex, or becomes null
        // when the index is out of range. With 3 documents and index 1, only the second document
        // is kept.
        if (media.mode == KdCameraMode.INTERVAL) {
            media = media.copy(
                fileUrl = listOf(media.fileUrl),
                sourceDocuments = media.sourceDocuments?.takeIf { it.size > mViewModel.mSelectIntervalShootIndex }
                    ?.get(mViewModel.mSelectIntervalShootIndex)?.let { listOf(it) }
            )
        }
        // This reads curSelectedMedia, which was set from the media before the interval copy.
        // PHOTO_TO_VIDEO always opens the video editor, even when mediaType is nonzero.
        if (GlobalSetting.getInstance().curSelectedMedia.mediaType != 0 && editType != EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO) {
            /* 图片编辑 */
            val intent = Intent(this, EditPhotoActivity::class.java)
            intent.putExtra("mediaData", media)
            intent.putExtra("ediType", editType)
            mRequestDataLauncher.launch(intent)
        } else {
            /* 视频编辑 */
            val intent = Intent(this, EditVideoActivity::class.java)
            intent.putExtra("MEDIA_DATA_KEY", media)
            intent.putExtra(
                "PHOTO_TO_VIDEO",
                editType == EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO
            )
            intent.putExtra("ediType", editType)
            intent.putExtra("ALBUM_MEDIA_TYPE", mViewModel.mAlbumMediaType as Serializable)
            // The camera null check comes first, so camera.info is never read when no camera is
            // connected. This is true only for camera albums whose camera supports segments.
            intent.putExtra(
                "showProxy",
                mViewModel.showProxyButton && mViewModel.mAlbumMediaType?.isCamera() == true && CameraManager.getInstance().camera != null && CameraManager.getInstance().camera.info.supportSegment
            )
            // The stored proxy preference is passed on only under the same camera conditions as
            // showProxy.
            intent.putExtra(
                "useProxy",
                mViewModel.mediaOptions.useProxy && mViewModel.mAlbumMediaType?.isCamera() == true && CameraManager.getInstance().camera != null && CameraManager.getInstance().camera.info.supportSegment
            )
            mRequestDataLauncher.launch(intent)
        }
    }

    /**
     * 显示设置项
     */
    private fun showMediaPreviewSettingDialog() {
        // This flag blocks a second show until the dismiss listener resets it.
        if (mediaPreviewSettingFragmentShown) {
            LogU.w("Already shown")
            return
        }
        mediaPreviewSettingFragmentShown = true
        if (mediaPreviewSettingFragment == null) {
            mediaPreviewSettingFragment = MediaPreviewSettingFragment()
        }
        mediaPreviewSettingFragment?.apply {
            setDismissListener @Suppress("UNUSED_PARAMETER")
            { dialog ->
                this@OnlinePreviewActivity.mediaPreviewSettingFragmentShown = false
                // The tab index must be read before the fragment reference is cleared on the next
                // line, so reopening restores the last tab.
                this@OnlinePreviewActivity.mPreviewSettingTabIndex = this@OnlinePreviewActivity.mediaPreviewSettingFragment?.mPreviewSettingTabIndex ?: 0
                this@OnlinePreviewActivity.mediaPreviewSettingFragment = null
                this@OnlinePreviewActivity.mViewBinding.navigationBar.reset()
                if (this@OnlinePreviewActivity.mViewModel.mCurrentMediaData?.media?.isPano == true) {
                    // The projection mode button is shown only for panoramas in portrait.
                    this@OnlinePreviewActivity.mViewBinding.ivProjectionMode.visibility = if (this@OnlinePreviewActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                }
            }
        }.also {
            mediaPreviewSettingFragment?.mPreviewSettingTabIndex = mPreviewSettingTabIndex
            // The !! throws if there is no current media when the settings are opened.
            mediaPreviewSettingFragment?.updateMedia(
                mViewModel.mCurrentMediaData?.media!!,
                mViewModel.mediaOptions,
                EditTypeDialogWidget.EditType.PANO
            )
        }
        mediaPreviewSettingFragment?.show(this)
    }

    /**
     * 播放参数设置
     */
    private fun previewSetting() {
        // Each action code updates one option. Some codes carry their value in second, others in
        // third. Codes without a branch still trigger the refresh and save below.
        mMediaPreviewViewModel.itemActionData.observe(this) {
            when (it.first) {
                1 -> mViewModel.mediaOptions.lensCoverMode =
                    it.second as RenderWorkerRenderer.LensCoverMode
                2 -> mViewModel.mediaOptions.stitchMethod =
                    it.second as RenderWorkerRenderer.StitchMethod
                3 -> mViewModel.mediaOptions.colorCorrectionEnabled =
                    it.third as Boolean
                4 -> {
                    mViewModel.mediaOptions.bits = it.second as Int
                    // HDR is on only for 10-bit output. For example, bits = 8 gives false.
                    mViewModel.mHdr.value = mViewModel.mediaOptions.bits == 10
                    mViewBinding.ivHdrMode.visibility = if (mViewModel.mHdr.value == true && resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && !isTemplate) View.VISIBLE else View.GONE
                }
                // Code 5 toggles between FREE and OFF, while code 12 sets an explicit mode.
                5 -> mViewModel.mediaOptions.stabMode =
                    if (it.third as Boolean) RenderWorkerRenderer.StabMode.FREE else RenderWorkerRenderer.StabMode.OFF
                6 -> mViewModel.mediaOptions.defringeEnabled =
                    it.third as Boolean
                7 -> mViewModel.mediaOptions.lscEnabled =
                    it.third as Boolean
                8 -> mViewModel.mediaOptions.logoEnabled =
                    it.third as Boolean
                10 -> mViewModel.mediaOptions.gravityCorrectionEnabled =
                    it.third as Boolean
                11 -> mViewModel.mediaOptions.lutEnabled =
                    it.third as Boolean
                12 -> {
                    mViewModel.mediaOptions.stabMode =
                        (it.second as RenderWorkerRenderer.StabMode)
                }
            }
            mMonoSurfaceViewWidget?.onParamChange()
            mViewModel.saveMediaOptions()
        }
    }

    private fun showProxyDialog() {
        // This prevents adding the same dialog fragment twice.
        if (mProxyDialog?.isAdded == true) {
            return
        }
        // The dialog and its listeners are created once and reused on later calls.
        if (mProxyDialog == null) {
            mProxyDialog = ProxyDialog()
            mProxyDialog?.setCallback @Suppress("UNUSED_PARAMETER")
            {
                LogU.d("use proxy $it")
                mViewModel.mediaOptions.useProxy = it
                mViewModel.saveMediaOptions()
                mViewBinding.navigationBar.setUseProxy(it)
                mMonoSurfaceViewWidget?.setUseProxy(it)
            }
            mProxyDialog?.setDismissListener @Suppress("UNUSED_PARAMETER") {
                mViewBinding.navigationBar.setUseProxySelect(false)
            }
        }
        // The highlight is set before showing and cleared by the dismiss listener.
        mViewBinding.navigationBar.setUseProxySelect(true)
        mProxyDialog?.setUseProxy(mViewModel.mediaOptions.useProxy)
        mProxyDialog?.showAtDown(
            this,
            mViewBinding.navigationBar,
            this.resources.getDimensionPixelSize(R.dimen.dialog_margin_top)
        )
    }

}
