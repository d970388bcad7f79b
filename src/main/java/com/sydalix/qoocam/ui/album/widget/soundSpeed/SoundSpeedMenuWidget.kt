/*
 * Shows the sound-speed options as a horizontal list and reports taps to a callback. Assigning
 * mData builds a fresh adapter seeded with the current mSelectPosition. Later changes to
 * mSelectPosition are forwarded to that adapter. A tap moves the adapter's check and calls
 * mCallback.selected with the item's type and index. Setting mSelectPosition before mData only
 * stores the value for the next build.
 */
package com.sydalix.qoocam.ui.album.widget.soundSpeed

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R

class SoundSpeedMenuWidget(context: Context, attr: AttributeSet?) :
    RecyclerView(context, attr) {

    var mCallback: SoundSpeedMenuCallback? = null
    var mData: ArrayList<SoundSpeedData>? = null
        set(value) {
            field = value
            // Every assignment, even of the same list, rebuilds the adapter; assigning null leaves
            // the previous adapter in place.
            initView()
        }
    var mSelectPosition = 0
        set(value) {
            field = value
            mSoundSpeedMenuAdapter?.mSelectPosition = value
        }
    private var mSoundSpeedMenuAdapter: SoundSpeedMenuAdapter? = null

    private fun initView() {
        val data = mData ?: return
        val adapter = SoundSpeedMenuAdapter(R.layout.item_sound_speed, data).apply {
            mSelectPosition = this@SoundSpeedMenuWidget.mSelectPosition
        }
        mSoundSpeedMenuAdapter = adapter

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setAdapter(adapter)

        this.mSoundSpeedMenuAdapter?.bindToRecyclerView(this)
        // A tap updates only the adapter's position, not this widget's mSelectPosition field.
        this.mSoundSpeedMenuAdapter?.setOnItemClickListener { adapter, view, position ->
                mSoundSpeedMenuAdapter?.mSelectPosition = position
                val type = mData?.get(position)?.type
                if (type != null) {
                    mCallback?.selected(type, position)
                }
            }
    }

    interface SoundSpeedMenuCallback {
        fun selected(type : SoundSpeedData.TypeEnum, pos: Int)
    }
}
