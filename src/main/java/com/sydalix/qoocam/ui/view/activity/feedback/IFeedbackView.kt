/*
 * Callbacks the feedback presenter uses to show a message and close the screen.
 */
package com.sydalix.qoocam.ui.view.activity.feedback

interface IFeedbackView {
    fun toast(msg: String?)
    fun finish()
}
