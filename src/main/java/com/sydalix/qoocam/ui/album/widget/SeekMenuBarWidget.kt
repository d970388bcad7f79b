/*
 * Shows a titled seek bar whose thumb snaps to one of three stops, minimum, middle or maximum,
 * when the user lets go. setData must be called first. It stores the ExportSettingMenuBean,
 * derives the snap spacing and fills in the title, range and position, with !! throwing if the
 * bean's seek values are null. After each snap the new value goes to mCallback and then to
 * updateSubtitleText, which picks a label for the stop and hands on to updateFileSize for the size
 * text.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutSeekMenuBarBinding
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingMenuBean
import java.util.Locale

class SeekMenuBarWidget : LinearLayout {
    /**
     * This is the divisor in the size estimate: progress 40 with mVariable 2 gives 40 * 2 / 8 =
     * 10.00.
     */
    private val FILE_SIZE_FACTOR = 8
    private var mViewBinding: LayoutSeekMenuBarBinding? = null
    private var mData: ExportSettingMenuBean? = null
    /**
     * This holds a quarter of the seek range, the distance from each end within which a release
     * snaps to that end.
     */
    private var mSpacing: Int = 0

    constructor(context: Context) : super(context) {
        mViewBinding = LayoutSeekMenuBarBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mViewBinding = LayoutSeekMenuBarBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    var mCallback: SeekMenuBarCallback? = null

    fun setData(data: ExportSettingMenuBean) {
        mData = data
        initView()
    }

    fun setCallback(callback: SeekMenuBarCallback) {
        mCallback = callback
    }

    private fun initView() {
        var maxSeek = mData?.mMaxSeek
        var minSeek = mData?.mMinSeek
        if (maxSeek != null && minSeek != null) {
            // This uses integer division, so a range of 0 to 10 gives a spacing of 2 and the
            // remainder is dropped.
            mSpacing = (maxSeek - minSeek) / 4
        }
        mViewBinding?.tvTitle?.text = mData?.mTitle
        updateSubtitleText(mData?.mCurSeek!!)
        mViewBinding?.seekBar?.max = mData?.mMaxSeek!!
        mViewBinding?.seekBar?.min = mData?.mMinSeek!!
        mViewBinding?.seekBar?.progress = mData?.mCurSeek!!

        mViewBinding?.seekBar?.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // With min 0 and max 100 the spacing is 25, so a release at 20 snaps to 0, one
                    // at 80 snaps to 100, and anything from 25 to 75 snaps to 50.
                    val progress = seekBar?.progress!!
                    // Snap positions near either end to that end, otherwise to the middle of the range
                    if (progress < (mData?.mMinSeek!! + mSpacing)) {
                        mViewBinding?.seekBar?.progress = mData?.mMinSeek!!
                    } else if (progress > (mData?.mMaxSeek!! - mSpacing)) {
                        mViewBinding?.seekBar?.progress = mData?.mMaxSeek!!
                    } else {
                        mViewBinding?.seekBar?.progress = (mData?.mMinSeek!!) + ((mData?.mMaxSeek!!) - (mData?.mMinSeek!!)) / 2
                    }
                    // The callback gets only the snapped value, never a position from mid-drag,
                    // and it runs before the labels refresh.
                    mCallback?.onSelect(mViewBinding?.seekBar?.progress!!)
                    updateSubtitleText(mViewBinding?.seekBar?.progress!!)
                }
            })
    }

    private fun updateSubtitleText(progress: Int) {
        // Only the exact end values get the end labels, and every other value, including the
        // snapped middle, shows the recommend label.
        if (mData?.mMinSeek == progress) {
            mViewBinding?.tvSubtitle?.text = getString(R.string.album_export_popup_label_save_space)
        } else if (mData?.mMaxSeek == progress) {
            mViewBinding?.tvSubtitle?.text = getString(R.string.album_export_popup_label_clearer_image)
        } else {
            mViewBinding?.tvSubtitle?.text = getString(R.string.album_export_popup_label_recommend)
        }
        updateFileSize(progress)
    }

    private fun updateFileSize(progress: Int) {
        // Without a subtitle format the file size text keeps whatever it showed before.
        var subtitle = mData?.mSubtitle?.let { it }
            ?: return
        mViewBinding?.tvFileSize?.let {
            val fileSize = progress.toFloat() * (mData?.mVariable!!) / FILE_SIZE_FACTOR
            // mSubtitle is used as a format string whose placeholder receives the size already
            // rounded to two decimals.
            it.text = String.format(Locale.CANADA, subtitle, String.format("%.2f", fileSize))
        }
    }

    interface SeekMenuBarCallback {
        fun onSelect(progress: Int)
    }
}
