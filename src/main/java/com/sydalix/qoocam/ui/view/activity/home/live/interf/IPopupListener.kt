/*
 * Single-method interface that hands one String value to its implementer.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.interf

interface IPopupListener {
    fun setPopupListener(value: String)
}
