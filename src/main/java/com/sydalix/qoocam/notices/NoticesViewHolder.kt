package com.sydalix.qoocam.notices

import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.databinding.ItemFragmentNoticesNewBinding

/**
 * One notice row: icon, text and cancel button of item_fragment_notices_new.
 */
class NoticesViewHolder(val binding: ItemFragmentNoticesNewBinding) : RecyclerView.ViewHolder(binding.root)
