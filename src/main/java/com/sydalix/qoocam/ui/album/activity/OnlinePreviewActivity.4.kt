package com.sydalix.qoocam.ui.album.activity

import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.sydalix.base.KdBaseActivity
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget

class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>( ),
    NavigationBarWidget.NavigationBarListener, MonoSurfaceViewCallback {

    private var mNoticeFragment: NoticesFragment? = null
    private var isTemplate = false
    private var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null

    companion object {
    }

    /**
     * Landscape restores the full-screen navigation and the play menu (video only); portrait
     * restores the bars and shows the interval bar only in interval mode.
     */
    private fun hideFullScreen() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getIntervalShootingBarWidget(resources.configuration).visibility =
                if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL) View.VISIBLE else View.GONE
            getMViewBinding().editFullNavWidget.visibility = View.VISIBLE
            updateSwitchImgView()
            getMViewBinding().layoutPlayMenu.layoutPlayMenuParent.visibility =
                if (mViewModel.mCurrentMediaData?.media?.type != MediaType.VIDEO) View.GONE else View.VISIBLE
            startOrStop()

        } else {
            getMViewBinding().layoutBottomBar.visibility = View.VISIBLE
            getMViewBinding().layoutPreviousNext.visibility = View.VISIBLE
            getMViewBinding().navigationBar.visibility = View.VISIBLE

            if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL) {
                getIntervalShootingBarWidget(resources.configuration).visibility = View.VISIBLE
            }
        }
    }

    private fun removeRenderView() {
        getMViewBinding().layoutRenderParent.removeAllViews()
    }

    override fun createObserver() {

        super.createObserver()
        mViewModel.mNoticeMessage.observe(this) {
            // Clearing first leaves only the latest message in the notice list.
            mNoticeFragment?.run {
                clear()
                addItemByNoContains(it!!)
            }
        }

        mViewModel.mCurrentState.observe(this) {
            // The downloading flag is set from the new state before the navigation bar and bottom
            // menu are rebuilt from it.
            mViewModel.setMIsDownloading(mViewModel.mCurrentState.value == OnlineConstants.Companion.NavigationEnu.DOWNLOADING)
            updateNavigationBar(mViewModel.mCurrentState.value!!)
            mViewModel.getBottomMenuData()
        }

        mViewModel.mBottomMenuData.observe(this) {
            // An empty list is skipped because GridLayoutManager needs a span count of at least
            // one.
            if (mViewModel.mBottomMenuData?.value?.size == 0) {
                return@observe
            }
            getMViewBinding().bottomMenu.run {
                // One span per menu item keeps every item in a single row; four items give four
                // columns.
                layoutManager = GridLayoutManager(this@OnlinePreviewActivity, mViewModel.mBottomMenuData?.value?.size!!)
                setData(mViewModel.mBottomMenuData?.value!!)
            }
        }

        mViewModel.mHdr.observe(this) {
            it?.let { hdr ->
                getMViewBinding().tvDynamicRange.text = if (hdr) "HDR" else "SDR"
            }
            // The text is still updated in landscape and template mode; only its visibility is
            // suppressed there.
            getMViewBinding().tvDynamicRange.visibility = if (it == null || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || isTemplate) View.GONE else View.VISIBLE

            // A null HDR value falls through to the SDR branch, so the surface always gets a color
            // space.
            if (it == true) {
                // color space paired with HLG rendering
                mMonoSurfaceViewWidget?.setColorSpace(13632)
                mMonoSurfaceViewWidget?.setRenderColorSpace(RenderWorkerRenderer.ColorSpace.HLG)
                setHdrDisplayEnabled(true)
            } else {
                mMonoSurfaceViewWidget?.setColorSpace(0)
                mMonoSurfaceViewWidget?.setRenderColorSpace(RenderWorkerRenderer.ColorSpace.SDR)
                setHdrDisplayEnabled(false)
            }

        }
        previewSetting()
    }

}
