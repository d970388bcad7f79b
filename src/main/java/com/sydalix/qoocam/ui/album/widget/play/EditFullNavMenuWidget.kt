/*
 * A navigation bar that inflates its layout into itself and passes back-icon taps to mCallback, if
 * one is set.
 */
package com.sydalix.qoocam.ui.album.widget.play

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.sydalix.qoocam.databinding.LayoutNavBarBinding

class EditFullNavMenuWidget(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var mCallback: IClick? = null
    private var mViewBinding = LayoutNavBarBinding.inflate(LayoutInflater.from(context), this, true)

    private fun initView() {
        mViewBinding.ivBack.setOnClickListener { mCallback?.onClick() }
    }

    /**
     * The listener is set only here, so taps before the view is attached reach no callback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
    }


    interface IClick {
        fun onClick()
    }
}
