/*
 * Holds the bound views for one Wi-Fi connection row. It also holds the button backgrounds and
 * text colour lists for the connect and disconnect looks, each resolved once per holder, so
 * binding code can switch a row's button between them without looking up resources again.
 */
package com.sydalix.qoocam.connect.wireless.scan.wifi

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ItemWifiConnectionBinding

class WiFiConnectionRecyclerVH2(val binding: ItemWifiConnectionBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Each of these four values may be null, and each is resolved without a theme because null is
     * passed.
     */
    val disconnectSelector: Drawable? = ResourcesCompat.getDrawable(
        binding.root.resources,
        R.drawable.selector_loading_btn_disconnect_bg, null
    )
    val connectSelector: Drawable? = ResourcesCompat.getDrawable(
        binding.root.resources,
        R.drawable.selector_loading_btn_connect_bg, null
    )

    val disconnectTextSelector: ColorStateList? = ResourcesCompat.getColorStateList(
        binding.root.resources,
        R.color.selector_loading_btn_disconnect_textcolor, null
    )
    val connectTextSelector: ColorStateList? = ResourcesCompat.getColorStateList(
        binding.root.resources,
        R.color.selector_loading_btn_connect_textcolor, null
    )
}
