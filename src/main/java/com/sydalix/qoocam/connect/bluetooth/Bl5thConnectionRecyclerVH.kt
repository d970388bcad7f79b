package com.sydalix.qoocam.connect.bluetooth

import androidx.recyclerview.widget.RecyclerView

import com.sydalix.qoocam.databinding.ItemBl5thConnectionBinding

/**
 * Holds one scanned BLE device row; the fragment binds it through [binding].
 */
class Bl5thConnectionRecyclerVH(val binding: ItemBl5thConnectionBinding) :
    RecyclerView.ViewHolder(binding.root)
