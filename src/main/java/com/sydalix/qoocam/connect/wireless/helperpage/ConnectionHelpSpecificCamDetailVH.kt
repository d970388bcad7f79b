package com.sydalix.qoocam.connect.wireless.helperpage

import androidx.recyclerview.widget.RecyclerView

import com.sydalix.qoocam.databinding.ItemConnectionSpecificCamHelpBinding

/**
 * Holds one connection-type help row; the fragment binds it through [binding].
 */
class ConnectionHelpSpecificCamDetailVH(val binding: ItemConnectionSpecificCamHelpBinding) :
    RecyclerView.ViewHolder(binding.root)
