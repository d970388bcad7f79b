/*
 * Links each warping layout constant to the name fragment stored in wrapName.
 */
package com.sydalix.qoocam.ui.album.data

enum class KdMediaWrap(val wrapName: String) {
    WARPING_360_SPHERE_MONO("_360x180_sphere_mono"),
    WARPING_180_SPHERE_LR("_180x180_sphere_lr"),
    WARPING_360_SPHERE_MONO_EQUI("equi_360x180_sphere_mono"),
    WARPING_90_FLAT_LR("_90x90_flat_lr"),
}
