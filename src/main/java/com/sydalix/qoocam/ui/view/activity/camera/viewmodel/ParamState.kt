/*
 * Pairs a fixed value with a second field, of any type, that can be reassigned.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

data class ParamState<A, B>(
    val value: A,
    var needUpdate: B
)
