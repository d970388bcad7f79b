/*
 * Shows a dialog whose view-bound layout is set as its content when it is built. The back key is
 * swallowed, so the dialog closes only through its close view or the sample button. The sample
 * button closes the dialog and then calls the listener passed to setButtonListener.
 */
package com.sydalix.qoocam.ui.view.home.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import com.sydalix.camera.R
import com.sydalix.qoocam.databinding.DialogSampleMediaBinding

/**
 * context must be non-null; a null value throws at the !! before the Dialog is built.
 */
class SampleMediaDialog(context: Context?) :
    Dialog(context!!, R.style.baseDialog) {
    /**
     * Kotlin runs property initializers before the init block, so binding already exists when
     * setContentView uses it.
     */
    var binding: DialogSampleMediaBinding = DialogSampleMediaBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
    }

    interface ButtonClickListener {
        /**
         * The empty default body lets an implementer skip overriding confirmClick.
         */
        fun confirmClick() {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.flClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Returning true consumes the back key, so the dialog's default cancel never runs
                // and the dialog stays open.
                return true
            }
            else -> {

            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setButtonListener(buttonClickListener: ButtonClickListener?) {
        // A null listener returns early and leaves the sample button with no click handler.
        if (buttonClickListener == null) return
        binding.btnSample.setOnClickListener {
            // The dialog is dismissed before the callback runs.
            dismiss()
            buttonClickListener.confirmClick()
        }
    }

}
