/*
 * Provides a panel for picking background music and its volume: a title that starts music
 * selection, a delete button, and a seek bar with a numeric label. User actions go to the
 * MusicMenuCallback given to setCallback. setSelectMusicName and clearSelectMusic switch between
 * the empty and selected states, and the volume controls are enabled only while a track is named.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutMusicMenuWidgetBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.util.getString
import com.sydalix.util.DisplayHelper

class MusicMenuWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    private val DEFAULT_VOLUME = 50
    private val DEFAULT_MAX_VOLUME = 100

    private var mMax = 100
    /**
     * Holds the last committed volume, set by setProgress or when the user releases the bar.
     * Dragging alone does not change it. Disabling the panel zeroes the bar without touching it,
     * so getProgress can differ from what is shown.
     */
    private var mProgressVolume = DEFAULT_VOLUME

    /**
     * Resolved once at construction and reused by clearSelectMusic.
     */
    private var mAddMusicText = getString(R.string.album_edit_label_add_music)

    private var mMusicMenuCallback: MusicMenuCallback? = null

    private var mViewBinding: LayoutMusicMenuWidgetBinding

    init {
        mViewBinding = LayoutMusicMenuWidgetBinding.inflate(LayoutInflater.from(context), this, true)
        // The maxProgress attribute defaults to 100, and the TypedArray must be recycled after
        // reading.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MusicMenuWidget)
        mMax = typedArray.getInteger(R.styleable.MusicMenuWidget_maxProgress, DEFAULT_MAX_VOLUME)
        typedArray.recycle()
    }

    /**
     * Listeners are wired again on each attach; every set call replaces the previous listener, so
     * they do not pile up.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initMusicView()
    }


    private fun initMusicView() {
        mViewBinding.tvAddTitle.setOnClickListener {
            LogU.d("On choose music")
            mMusicMenuCallback?.onChooseMusic()
        }
        mViewBinding.llDelete.setOnClickListener {
            LogU.d("On delete music")
            mMusicMenuCallback?.onDeleteMusic()
        }
        mViewBinding.sbVoice?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for programmatic changes too, so setProgress and toggleVolumePanel also
                // keep the label in step.
                mViewBinding.tvVoice?.text = seekBar?.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The callback fires once per drag, on release, with the final value.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    mProgressVolume = seekBar.progress
                    mMusicMenuCallback?.onVolumeChanged(mProgressVolume)
                }
            }
        })
        mViewBinding.tvVoice0.setTypeface(null, Typeface.BOLD)
        mViewBinding.tvVoice.setTypeface(null, Typeface.BOLD)
    }

    /**
     * Does not notify the callback. Moving the bar triggers onProgressChanged, which rewrites the
     * label with the same number.
     */
    fun setProgress(progress: Int) {
        mProgressVolume = progress
        mViewBinding.tvVoice?.text = "$progress"
        mViewBinding.sbVoice?.progress = progress
    }

    fun getProgress(): Int {
        return mProgressVolume
    }


    fun setCallback(callback: MusicMenuCallback) {
        mMusicMenuCallback = callback
    }

    /**
     * An empty name restores the prompt with a 200dp width limit. Any other name is shown within
     * 74dp, with the delete button and volume controls enabled.
     */
    fun setSelectMusicName(musicName: String) {
        if (musicName.isEmpty()) {
            mViewBinding.tvAddTitle?.text = Util.getStringById(R.string.album_edit_label_add_music)
            mViewBinding.tvAddTitle?.maxWidth = DisplayHelper.dp2px(200f)
            mViewBinding.llDelete.visibility = View.GONE
            toggleVolumePanel(false)
        } else {
            mViewBinding.tvAddTitle?.text = musicName
            mViewBinding.tvAddTitle?.isSelected = true
            mViewBinding.tvAddTitle?.maxWidth = DisplayHelper.dp2px(74f)
            mViewBinding.llDelete.visibility = View.VISIBLE
            toggleVolumePanel(true)
        }
    }

    /**
     * Matches the empty-name branch but uses the cached prompt text and leaves maxWidth and
     * isSelected as they were.
     */
    fun clearSelectMusic() {
        mViewBinding.tvAddTitle?.text = mAddMusicText
        mViewBinding.llDelete.visibility = View.GONE
        toggleVolumePanel(false)
    }

    /**
     * 音乐音量调节
     */
    private fun toggleVolumePanel(enable: Boolean) {
        mViewBinding.tvVoice0?.isEnabled = enable
        mViewBinding.tvVoice?.isEnabled = enable
        mViewBinding.sbVoice?.isEnabled = enable
        // Re-enabling does not restore the bar from mProgressVolume, so a caller must call
        // setProgress to show the volume again.
        if (!enable) {
            mViewBinding.sbVoice?.progress = 0
            mViewBinding.tvVoice?.text = "0"
        }
    }

    /**
     * Receives user actions from the panel; volume arrives only when the user releases the bar.
     */
    interface MusicMenuCallback {
        fun onChooseMusic()
        fun onVolumeChanged(volume: Int)
        fun onDeleteMusic()
    }
}
