/*
 * Holds a Wi-Fi connection list row's binding plus the connect and disconnect button backgrounds
 * and text colours. The four resources are loaded once when the holder is built, so binding code
 * can switch a row's style without reloading them.
 */
package com.sydalix.qoocam.connect.wireless.scan.ble

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ItemWifiConnectionBinding

class WiFiConnectionRecyclerVH2(
    val binding: ItemWifiConnectionBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Each value is nullable because ResourcesCompat returns null when a resource cannot be
     * loaded. Callers must handle that case.
     */
    val disconnectSelector: Drawable? = ResourcesCompat.getDrawable(
        binding.root.resources,
        R.drawable.selector_loading_btn_disconnect_bg,
        null
    )

    val connectSelector: Drawable? = ResourcesCompat.getDrawable(
        binding.root.resources,
        R.drawable.selector_loading_btn_connect_bg,
        null
    )

    /**
     * The colour state lists pair with the drawables above, so a button's background and text
     * change together.
     */
    val disconnectTextSelector: ColorStateList? = ResourcesCompat.getColorStateList(
        binding.root.resources,
        R.color.selector_loading_btn_disconnect_textcolor,
        null
    )
    val connectTextSelector: ColorStateList? = ResourcesCompat.getColorStateList(
        binding.root.resources,
        R.color.selector_loading_btn_connect_textcolor,
        null
    )
}
