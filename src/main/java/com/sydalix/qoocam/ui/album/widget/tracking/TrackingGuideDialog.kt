/*
 * Shows a full-screen guide that loops a square growing from nothing to a third of the screen
 * width until the user taps. initView sizes and starts the animator, onPause cancels it and
 * onResume starts it again. A tap on the root cancels the animation and dismisses the dialog.
 * onStart widens the window to the full display after super.onStart().
 */
package com.sydalix.qoocam.ui.album.widget.tracking

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogTrackingGuideBinding

class TrackingGuideDialog(
) : BaseDialogFragment<DialogTrackingGuideBinding>()
{
    /**
     * Runs from 0 to 1; each frame scales the guide square by this fraction.
     */
    private val animator=ValueAnimator.ofFloat(0f,1f)

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogTrackingGuideBinding =DialogTrackingGuideBinding.inflate(layoutInflater)

    override fun initView() {
        super.initView()

        // On a 1080x2400 display, rectSize is 360, leftMargin is 360 and topMargin is 600. Because
        // the margins stay fixed, the square grows out from its top-left corner.
        val rectSize = resources.displayMetrics.widthPixels / 3
        val leftMargin = (resources.displayMetrics.widthPixels - rectSize) / 2
        val topMargin = resources.displayMetrics.heightPixels / 4



        animator.duration=1000
        // With the default restart mode, every cycle jumps back to an empty square.
        animator.repeatCount=ValueAnimator.INFINITE
        animator.addUpdateListener { value ->
            val currValue=value.animatedValue as Float
            val  lp=binding.selectRect.layoutParams as ConstraintLayout.LayoutParams
            lp.width=(rectSize*currValue).toInt()
            lp.height=lp.width
            lp.leftMargin=leftMargin
            lp.topMargin=topMargin
            binding.selectRect.layoutParams=lp
        }
        animator.start()

        binding.root.setOnClickListener {
            animator.cancel()
            dismiss()
        }
    }

    override fun onStart() {
        mAllowedOutside = false
        mBgAlpha = 0.4f
        super.onStart()
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = resources.displayMetrics.widthPixels
            height = resources.displayMetrics.heightPixels
        }
        dialog?.window?.setWindowAnimations(com.google.android.material.R.style.Animation_Design_BottomSheetDialog)
    }

    /**
     * cancel() leaves isStarted false, which lets onResume start the loop again.
     */
    override fun onPause() {
        animator.cancel()
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        if (!animator.isStarted) animator.start()
    }
}
