package com.sydalix.qoocam.ui.album.activity

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import com.blankj.utilcode.util.ServiceUtils
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.notices.Notices
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.notices.callback.NoticeItemChangeCallback
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.intervalShootingBar.IntervalShootingBarWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.util.DisplayHelper
import java.io.Serializable

class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(),
    MonoSurfaceViewCallback, NavigationBarWidget.NavigationBarListener {

    var mIsDisplayHdr: Boolean = false
    private var isFirstSetIntervalData = false
    private lateinit var mServiceConnection: ServiceConnection

    var mNoticeFragment: NoticesFragment? = null
    private lateinit var dynamicRangeDrawable: Drawable
    var isTemplate = false
    var supportChangeMedia: Boolean = false

    /**
     * Play menu is refreshed before the visibility changes, and the switch image is updated after
     * them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshPlayMenu()

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ImmersionBar.hideStatusBar(this.window)
            mViewBinding.bottomMenu.visibility = View.GONE
            mViewBinding.navigationBar.visibility = View.GONE
            mViewBinding.ivProjectionMode.visibility = View.GONE
            mViewBinding.ivHdrMode.visibility = View.GONE
            mViewBinding.editFullNavWidget.visibility = View.VISIBLE
            // The play menu is shown only for video, in both orientations.
            mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility =
                if (mViewModel.mCurrentMediaData?.media?.type == MediaType.VIDEO) View.VISIBLE else View.GONE
            mViewBinding.tvDynamicRange.visibility = View.GONE
            if (isFirstSetIntervalData) {
                setIntervalShootingData(mViewBinding.intervalShooting)
                isFirstSetIntervalData = false
            }
            mViewBinding.intervalShooting.visibility = View.GONE
            mViewBinding.intervalShootingLand.visibility =
                if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL) View.VISIBLE else View.GONE
            intervalShootingAddOnLayoutChangeListener(mViewBinding.intervalShooting)
        } else {
            ImmersionBar.showStatusBar(this.window)
            mViewBinding.bottomMenu.visibility = View.VISIBLE
            mViewBinding.navigationBar.visibility = View.VISIBLE
            mViewBinding.editFullNavWidget.visibility = View.GONE
            mViewBinding.layoutBottomBar.visibility = View.VISIBLE
            mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility =
                if (mViewModel.mCurrentMediaData?.media?.type == MediaType.VIDEO) View.VISIBLE else View.GONE
            mViewBinding.ivProjectionMode.visibility =
                if (mViewModel.mCurrentMediaData?.media?.isPano() == true) View.VISIBLE else View.GONE
            mViewBinding.ivHdrMode.visibility = if ((mViewModel.mHdr.value == true)) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Shown whenever mHdr holds a value, true or false; only null hides it. The HDR icon
            // above needs true.
            mViewBinding.tvDynamicRange.visibility =
                if (mViewModel.mHdr.value == null) View.GONE else View.VISIBLE
            mViewBinding.intervalShooting.visibility =
                if (mViewModel.mCurrentMediaData?.media?.mode ==
                    KdCameraMode.INTERVAL)
                    View.VISIBLE else View.GONE
            mViewBinding.intervalShootingLand.visibility = View.GONE

            // Portrait loads interval data only while its bar has no intervalMedia yet, so coming
            // back from landscape keeps the existing selection.
            if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL &&
                mViewBinding.intervalShooting.intervalMedia == null) {
                setIntervalShootingData(mViewBinding.intervalShooting)
            }

            intervalShootingAddOnLayoutChangeListener(mViewBinding.intervalShootingLand)
        }

        updateSwitchImgView()
    }

    /**
     * The listener goes on the bar for the current orientation and pulls the frame count from the
     * bar passed in, the one just hidden, so the visible bar picks up the count the other bar
     * already has.
     */
    private fun intervalShootingAddOnLayoutChangeListener(intervalShooting: IntervalShootingBarWidget) {
        getIntervalShootingBarWidget(this.resources.configuration)
            .addOnLayoutChangeListener(IntervalShootingLayoutListener(
                getIntervalShootingBarWidget(this.resources.configuration),
                intervalShooting))
    }

    /**
     * Writes to the bar for the current orientation but reads selectIndex from the bar passed in,
     * so the selected frame carries over across a rotation. With onlyUpdate, only the local data
     * is refreshed and the selection is left alone.
     */
    private fun setIntervalShootingData(intervalShooting: IntervalShootingBarWidget,
                                        onlyUpdate: Boolean = false) {
        val media = mViewModel.mCurrentMediaData?.media
        if (media != null) {
            getIntervalShootingBarWidget(this.resources.configuration)
                .isLocalMedia(mViewModel.mAlbumMediaType?.isLocal() == true)
            getIntervalShootingBarWidget(this.resources.configuration)
                .setDownloadDir(mViewModel.mCurCameraDownloadDir)
            // Passes media.copy() rather than the view model's own instance.
            if (!onlyUpdate) {
                getIntervalShootingBarWidget(this.resources.configuration)
                    .setMedia(media.copy(), intervalShooting.selectIndex)
            } else {
                getIntervalShootingBarWidget(this.resources.configuration)
                    .updateIntervalLocalData(media.copy())
            }
        }
    }

    override fun initView() {
        mIsDisplayHdr = KdDisplayManager.getInstance().isHdrSupported(this)
        setMIsPlaying(true)
        // Missing extras fall back to index, page count, page size and page index of 0.
        mViewModel.mSelectMediaListIndex = intent.getIntExtra("SELECT_MEDIA_INDEX", 0)
        mViewModel.mMediaTotalPages = intent.getIntExtra("MEDIA_TOTAL_PAGES", 0)
        mViewModel.mMediaPageSize = intent.getIntExtra("MEDIA_PAGE_SIZE", 0)
        mViewModel.mAlbumMediaType =
            intent.getSerializableExtra("ALBUM_MEDIA_TYPE") as AlbumMediaType?
        mViewModel.mCurSelectPageIndex = intent.getIntExtra("CURRENT_PAGE_INDEX", 0)
        // Media switching is turned off only for SAMPLE_ALL albums.
        supportChangeMedia = mViewModel.mAlbumMediaType != AlbumMediaType.SAMPLE_ALL
        isTemplate = intent.getBooleanExtra("IS_TEMPLATE", false)

        mViewBinding.bottomConfirm.visibility = if (isTemplate) View.VISIBLE else View.GONE
        mViewBinding.bottomMenu.visibility = if (isTemplate) View.GONE else View.VISIBLE

        // Template mode replaces the bottom menu with a confirm bar and hides edit, details, HD,
        // HDR, projection and dynamic-range controls. Confirming opens the editor for the current
        // media.
        if (isTemplate) {
            mViewBinding.bottomConfirm.setTitleType(
                BottomConfirmWidget.TitleTypeEnum.EMPTY)
            mViewBinding.bottomConfirm.setCancelButtonVisible(false)
            mViewBinding.navigationBar.setEditViewVisibility(View.GONE)
            mViewBinding.navigationBar.setDetailsViewVisibility(View.GONE)
            mViewBinding.navigationBar.setHdViewVisible(false)
            mViewBinding.ivHdrMode.visibility = View.GONE
            mViewBinding.ivProjectionMode.visibility = View.GONE
            mViewBinding.tvDynamicRange.visibility = View.GONE
            mViewBinding.bottomConfirm.setOnConfirm {
                mViewModel.mCurrentMediaData?.media?.let {
                    startEditActivity(it,
                        mViewModel.mAlbumMediaType, isTemplate)
                }
            }
        }

        // setCurrentMedia runs only for an index inside curMediaSectionData. Otherwise
        // mCurrentMediaData keeps its prior value, which may be null in the log below.
        if (mViewModel.mSelectMediaListIndex in 0 until
            GlobalSetting.getInstance().curMediaSectionData.size) {
            setCurrentMedia()
        }

        LogU.d("fileUrl ${mViewModel.mCurrentMediaData?.media?.fileUrl} " +
                "${mViewModel.mAlbumMediaType}, ${mViewModel.mSelectMediaListIndex}")

        // Binds only while no service reference is held, so a second initView does not bind again.
        if (mViewModel.mDownloadService == null) {
            ServiceUtils.bindService(
                DownloadService.getIntent(this),
                mServiceConnection,
                Context.BIND_AUTO_CREATE)
        }

        // The launching intent must carry ALBUM_MEDIA_TYPE; both bars take it non-null.
        mViewBinding.intervalShooting
            .setAlbumType(mViewModel.mAlbumMediaType!!)
        mViewBinding.intervalShootingLand
            .setAlbumType(mViewModel.mAlbumMediaType!!)


        registerBroadCast()
        setPreviewView()
        initListener()
        addNoticeView()



        // White background with 2dp corners for the dynamic-range label.
        dynamicRangeDrawable = DrawableCreator.Builder()
            .setCornersRadius(DisplayHelper.dp2px(2f))
            .setSolidColor(resources.getColor(R.color.white))
            .build()

        mViewBinding.tvDynamicRange
            .background = dynamicRangeDrawable
        mViewBinding.layoutPlayMenu.tvTime.setTypeface(null, Typeface.BOLD)

    }

    /**
     * Both bars are in the layout; orientation decides which one is the active one.
     */
    private fun getIntervalShootingBarWidget(newConfig: Configuration):
            IntervalShootingBarWidget = if (newConfig.orientation ==
        Configuration.ORIENTATION_LANDSCAPE) {
        mViewBinding.intervalShootingLand
    } else {
        mViewBinding.intervalShooting
    }


    /**
     * Video goes to SimpleEditVideoActivity with the album type under "MEDIA_DATA_KEY". Photos go
     * to EditPhotoActivity under "mediaData" and get no album type.
     */
    private fun startEditActivity(media: KdMedia,
                                  mAlbumMediaType: AlbumMediaType?,
                                  isTemplate: Boolean = false) {
        if (media.type == MediaType.VIDEO) {
            startActivity(Intent(this, SimpleEditVideoActivity::class.java).apply {
                putExtra("MEDIA_DATA_KEY", media)
                putExtra(
                    "ALBUM_MEDIA_TYPE",
                    mAlbumMediaType as Serializable
                )
                putExtra(
                    "ediType",
                    EditTypeDialogWidget.EditType.FLAT
                )
            })
        } else {
            Intent(this, EditPhotoActivity::class.java).also {
                it.putExtra("mediaData", media)
                it.putExtra(
                    "ediType",
                    EditTypeDialogWidget.EditType.FLAT
                )
                startActivity(it)
            }
        }
    }

    private fun addNoticeView() {
        // The null check keeps the notices fragment from being added twice.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (mNoticeFragment == null) {
            mNoticeFragment = NoticesFragment.newInstance()
            mNoticeFragment?.setNoticeItemChangeCallback(NoticeItemChangeHandler())
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_notice_container, mNoticeFragment!!)
                .show(mNoticeFragment!!)
                .commitAllowingStateLoss()
        }
    }

    class NoticeItemChangeHandler : NoticeItemChangeCallback {

        override fun onNoticeItemChangeCallback(
            previousNoticeItem: Notices?,
            currentNoticeItem: Notices?
        ) {
        }

    }

    class IntervalShootingLayoutListener(private val shootingBarWidget:
                                                  IntervalShootingBarWidget,
                                         private val shootingBar: IntervalShootingBarWidget) :
        View.OnLayoutChangeListener{
        override fun onLayoutChange(v: View?,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int) {
            // Copies the frame count across only when the two bars disagree and the source has a
            // positive count, so a bar whose count is still zero never overwrites a loaded one.
            if (shootingBarWidget.totalFrameCount != shootingBar.totalFrameCount &&
                shootingBar.totalFrameCount > 0) {
                shootingBarWidget
                    .setTotalFrameCount(shootingBar.totalFrameCount)
            }
        }
    }

}
