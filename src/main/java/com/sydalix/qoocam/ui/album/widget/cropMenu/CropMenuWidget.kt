/*
 * Keeps its own list of CropMenuData entries and marks the highlight through each entry's isSelect
 * flag rather than a stored index. setData replaces the list, and the selectPosition setter
 * rewrites the flags and redraws. The click handler goes through that same setter before passing
 * the tapped index and entry to the registered callback.
 */
package com.sydalix.qoocam.ui.album.widget.cropMenu

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.databinding.ItemEditControlCropBinding

/**
 * Horizontal list of crop (or ratio) entries. A tap selects the entry and reports it through
 * CropMenuCallback; selectPosition set from code only moves the highlight.
 */
class CropMenuWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface CropMenuCallback {
        fun cropMenuItemClick(position: Int, cropMenuData: CropMenuData)
    }

    private var mCallback: CropMenuCallback? = null
    private val mData = ArrayList<CropMenuData>()
    private val mAdapter = CropMenuAdapter()

    /**
     * Index of the highlighted entry, -1 when none is selected.
     */
    var selectPosition: Int
        get() = mData.indexOfFirst { it.isSelect }
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // Each flag is rewritten, so at most one entry stays selected; -1 or any index past
            // the end clears them all. The full redraw also repaints the row that lost its
            // highlight.
            mData.forEachIndexed { index, data -> data.isSelect = index == value }
            mAdapter.notifyDataSetChanged()
        }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = mAdapter
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<CropMenuData>) {
        // Only the references are copied, so the given entries' own isSelect flags decide the
        // first highlight, and selectPosition later changes those same objects.
        mData.clear()
        mData.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    fun setCropMenuCallback(callback: CropMenuCallback?) {
        mCallback = callback
    }

    private inner class CropMenuAdapter : Adapter<CropMenuHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropMenuHolder {
            return CropMenuHolder(ItemEditControlCropBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount(): Int = mData.size

        override fun onBindViewHolder(holder: CropMenuHolder, position: Int) {
            val item = mData[position]
            holder.binding.tvName.text = item.title
            // With icon 0 no image is set, so the view keeps whatever drawable it already had.
            if (item.icon != 0) holder.binding.ivImg.setImageResource(item.icon)
            holder.binding.ivImg.isSelected = item.isSelect
            holder.binding.tvName.isSelected = item.isSelect
            holder.binding.root.setOnClickListener {
                // The position is read at tap time rather than captured at bind time, since rows
                // may have moved since binding; NO_POSITION means the holder no longer stands for
                // an item.
                val pos = holder.bindingAdapterPosition
                if (pos == NO_POSITION) return@setOnClickListener
                // Selecting first means the callback already sees the tapped entry with isSelect
                // true.
                selectPosition = pos
                mCallback?.cropMenuItemClick(pos, mData[pos])
            }
        }
    }

    private class CropMenuHolder(val binding: ItemEditControlCropBinding) : ViewHolder(binding.root)
}
