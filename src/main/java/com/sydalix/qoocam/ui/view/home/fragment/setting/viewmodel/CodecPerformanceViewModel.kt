/*
 * Tracks a three-step codec test (video, photo, live) and moves each step's state forward as
 * results come in. generateData builds the list with video in progress and the others waiting, and
 * keeps it as mData. setNextProcess is called when a step begins. For the photo step it marks
 * video complete and records a video resolution label. For the live step it marks every entry
 * complete and fills in the photo and live labels. getData returns the same list object, so
 * callers see these changes in place.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.Utils
import com.sydalix.bean.MediaFormatInfo
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceProBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecStep

class CodecPerformanceViewModel : ViewModel() {

    private val TAG = CodecPerformanceViewModel::class.simpleName

    private var mData : ArrayList<CodecPerformanceProBean> = ArrayList()


    /**
     * Replaces mData with a new list, so any earlier progress is discarded. setNextProcess depends
     * on the order video, photo, live.
     */
    fun generateData(): ArrayList<CodecPerformanceProBean> {
        val context = Utils.getApp()
        return arrayListOf(
            CodecPerformanceProBean(CodecStep.STEP_VIDEO, R.mipmap.icon_video_export, context.getString(R.string.setting_codec_label_video_res), CodecState.CODEC_PROGRESS),
            CodecPerformanceProBean(CodecStep.STEP_PHOTO, R.mipmap.icon_photo_export, context.getString(R.string.setting_codec_label_photo_res), CodecState.CODEC_WAIT),
            CodecPerformanceProBean(CodecStep.STEP_LIVE, R.mipmap.icon_live_export, context.getString(R.string.setting_codec_label_live_res), CodecState.CODEC_WAIT),
            ).also {
                mData = it
        }
    }

    fun getData() = mData

    /**
     * generateData must run first, or mData[0] throws on the empty list. Only STEP_PHOTO and
     * STEP_LIVE change anything; any other step leaves the entries as they are.
     */
    fun setNextProcess(curStep: CodecStep, info: MediaFormatInfo?, photoSize: Int = 0) {

        val videoRes = mData[0]
        val photoRes = mData[1]
        val liveRes = mData[2]

        if (curStep == CodecStep.STEP_PHOTO) {

            videoRes.codecState = CodecState.CODEC_COMPLETE
            info?.let {
                // Only widths 1920, 3840, 5760 and 7680 set a label; any other width leaves the
                // labels unchanged. For example, width 3840 writes "4K" followed by the frame rate
                // and "fps". Width 1920 also writes into max4kVideoConfig.
                when(info.width){
                    1920 -> {
                        videoRes.max4kVideoConfig = "2K${it.frameRate}fps"
                    }
                    3840 -> {
                        videoRes.max4kVideoConfig = "4K${it.frameRate}fps"
                    }
                    5760 -> {
                        videoRes.max5kVideoConfig = "5.7K${it.frameRate}fps"
                    }
                    7680 -> {
                        videoRes.max8kVideoConfig = "8K${it.frameRate}fps"
                    }
                }
            }

            photoRes.codecState = CodecState.CODEC_PROGRESS
            liveRes.codecState = CodecState.CODEC_WAIT
        }
        else if (curStep == CodecStep.STEP_LIVE) {

            videoRes.codecState = CodecState.CODEC_COMPLETE
            photoRes.codecState = CodecState.CODEC_COMPLETE

            // The ranges are half-open: 13312 gives "13K" and 13311 gives "8K". Any size below
            // 7680, including the default 0, falls through to "4K".
            photoRes.maxPhotoConfig = when(photoSize){
                in (7680 until 13312) -> {
                    "8K"
                }
                in (13312 until 14336) -> {
                    "13K"
                }
                in (14336 until 16384) -> {
                    "14K"
                }
                in (16384 until Int.MAX_VALUE) -> {
                    "16K"
                }
                else ->{
                    "4K"
                }
            }
            // The live label defaults to 4K. It drops to 2K only when info is present and its
            // width is exactly 1920, so a null info keeps "4K30fps".
            liveRes.maxLiveConfig = "4K30fps"
            info?.let {
                if(it.width == 1920){
                    liveRes.maxLiveConfig = "2K30fps"
                }
            }
            liveRes.codecState = CodecState.CODEC_COMPLETE
        }

        // The same three objects are put back in the same order, so the list instance returned by
        // getData is kept.
        mData.clear()
        mData.add(videoRes)
        mData.add(photoRes)
        mData.add(liveRes)
    }

}
