/*
 * Restores playback and render settings once media is prepared for preview. For video, it seeks
 * back to a saved position and resumes only if playback was on. It then clears the bad-file and
 * switching flags and picks a crop ratio and projection. Finally it pushes these settings to the
 * surface widget and turns HDR display on or off.
 */
package com.sydalix.qoocam.ui.album.activity

import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.sydalix.constant.KdConstant
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun OnlinePreviewActivity.onPreparedMedia(mediaData: MediaData) {
    if (mediaData.media.type == MediaType.VIDEO) {
        // A negative saved progress means there is no position to restore, so playback resumes
        // directly if it was playing.
        if (mSavedProgress >= 0) {
            mMonoSurfaceViewWidget?.seekTo(mSavedProgress) {
                // The seek callback runs on the main dispatcher and is skipped once the activity
                // is destroyed or finishing.
                lifecycleScope.launch(Dispatchers.Main) {
                    if (!isDestroyed && !isFinishing) {
                        mMonoSurfaceViewWidget?.apply {
                            mIsMediaSwitching = false
                            mIsInitRendererStatus = false
                            if (mIsPlaying) {
                                start()
                            }
                        }
                    }
                }
            }

        } else if (mIsPlaying){
            mMonoSurfaceViewWidget?.apply {
                start()
            }
        }
    }

    mediaData.isBadFiles = false
    mIsMediaSwitching = false
    mIsInitRendererStatus = false
    if (!mViewModel.mIsShowEqui) {
        restoreRenderView()
    }


    var ratioType: CropMenuData.CropTypeEnum = CropMenuData.CropTypeEnum.CROP_FULL
    // Single-lens media read their saved flat edit info. A saved projection restores its crop, fov
    // and rotation. Otherwise the LINEAR_SINGLE projection is used with its default fov, the
    // default rotation and a 9:16 crop.
    if (mediaData.media.isSingleLenEye()) {
        val editInfo = MediaEditInfoManager.instance
            .loadInfo(mediaData.media, EditTypeDialogWidget.EditType.FLAT)
        editInfo.kdEditInfo.projection?.let {
            ratioType = editInfo.cropType
            mSavedProjection = it
            mSavedFov = editInfo.kdEditInfo.flatFov
            mSavedRotation = editInfo.kdEditInfo.rotation
        } ?: run {
            mSavedProjection = Transformation.Projection.LINEAR_SINGLE
            mSavedFov = Transformation.Projection.LINEAR_SINGLE.defaultFov
            mSavedRotation = KdConstant.DEFAULT_ROTATION
            ratioType = CropMenuData.CropTypeEnum.CROP_9_16
        }

        mViewBinding.navigationBar.setProjectionVisibility(View.VISIBLE)
        // The !! holds because both branches above set mSavedProjection.
        mViewBinding.navigationBar.setProjectContent(resources.getString(mSavedProjection!!.resId))

    } else {
        // Other media keep the full crop unless the saved projection is EQUI, which takes 2:1.
        if (mSavedProjection != null && mSavedProjection == Transformation.Projection.EQUI) {
            ratioType = CropMenuData.CropTypeEnum.CROP_2_1
        }
    }

    mMonoSurfaceViewWidget?.ratio = ratioType
    mMonoSurfaceViewWidget?.projection = mSavedProjection
    mMonoSurfaceViewWidget?.fov = mSavedFov
    mMonoSurfaceViewWidget?.rotation = mSavedRotation
    mMonoSurfaceViewWidget?.onParamChange()

    mMonoSurfaceViewWidget?.setFlingEnabled(!mediaData.media.isSingleLenEye())

    // HDR display is on only when the display and the video both allow it, bits is not 8 and the
    // media is not a template; the HDR icon is hidden in landscape.
    if (mIsDisplayHdr && mIsVideoHdr && mViewModel.mediaOptions.bits != 8 && !isTemplate) {
        mViewBinding.ivHdrMode.setImageResource(R.drawable.ic_hdr_on)
        mViewBinding.ivHdrMode.visibility = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
        setHdrDisplayEnabled(true)
    } else {
        setHdrDisplayEnabled(false)
    }
}
