/*
 * Holds a list of icon resource ids and a list of strings.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

class FocusUiData(
    val iconResIdList: List<Int>,
    val stringList: List<String>
)
