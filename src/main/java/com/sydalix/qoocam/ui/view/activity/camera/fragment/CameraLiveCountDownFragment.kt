/*
 * Shows a dialog that counts 3, 2, 1 by shrinking a digit from 1.3x to normal size while showing a
 * tip text, then reports a stored handle value to an activity-scoped view model and closes itself.
 * Callers set the tip and handle into the creation arguments before the view is built, and the
 * view reads them back once it exists. The isCancel flag is shared by the last step's end
 * callback, the cancel button and view teardown. Only a countdown that is not cancelled publishes
 * the handle; the cancel button instead notifies the registered listener.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.animation.addListener
import androidx.fragment.app.activityViewModels
import com.sydalix.common.util.AnimatorUtil
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.FragmentCameraLiveCountdownBinding
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraLiveCountDownViewModel
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.LiveHandle

class CameraLiveCountDownFragment :
    BaseDialogFragment<FragmentCameraLiveCountdownBinding>() {

    /**
     * Invoked only from the cancel button, never when the countdown finishes on its own.
     */
    interface OnCancelListener {
        fun onCancle()
    }

    /**
     * Checked by the last step's end callback. It must be true before any cancel() call, because
     * Android's Animator.cancel() also fires end listeners.
     */
    var isCancel: Boolean = false

    companion object {
        const val FROM_SCALE = 1.3f
        const val TO_SCALE = 1f
        const val KEY_TIPS = "key_tips"
        const val KEY_HANDLE = "key_handle"
    }

    /**
     * Activity-scoped, so observers in the hosting activity receive the published handle after
     * this dialog is gone.
     */
    private val mViewModel: CameraLiveCountDownViewModel by activityViewModels()

    /**
     * Null until the posted block in onViewCreated runs, so cancel calls before then leave it
     * untouched.
     */
    private var mCountdownAnimator: Animator? = null

    private var onCancelListener: OnCancelListener? = null

    override var mCancelable: Boolean = false
    override var mSetCloseOnTouchOutside: Boolean = false
    override var mAllowedOutside: Boolean = false
    override var mBgAlpha: Float = 0.6f
    /**
     * Writes into the creation arguments, so it must be called before onViewCreated reads
     * KEY_TIPS. If getCreateArguments() returns null, the tip is dropped.
     */
    fun setTips(tips: String) {
        getCreateArguments()?.putString(KEY_TIPS, tips)
    }
    /**
     * Resets isCancel so an instance cancelled earlier can report its handle again on its next
     * run.
     */
    fun setHandle(state: Int){
        getCreateArguments()?.putInt(KEY_HANDLE, state)
        isCancel = false
    }
    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentCameraLiveCountdownBinding.inflate(inflater, container, false)

    override fun onStart() {
        super.onStart()
        // Assigns the changed attributes back to the window so the centered gravity is applied,
        // not just edited on a copy.
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            gravity = Gravity.CENTER
        }
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Plays the 3-2-1 scale steps one after another; the last step reports the handle.
        binding.root.post {
            // Started from a post on the root view, so it runs after the view is attached and laid
            // out.
            mCountdownAnimator = AnimatorUtil.startPlaySequentially(
                *arrayOf(
                    AnimatorUtil.playTogether(
                        *arrayOf(
                            ObjectAnimator.ofFloat(
                                binding.tvCount,
                                "scaleX",
                                FROM_SCALE,
                                TO_SCALE
                            ).apply {
                                // The digit changes when each step starts, so the scale animation
                                // always plays on the new number.
                                addListener(onStart = {
                                    binding.tvCount.text = "3"
                                })
                            },
                            ObjectAnimator.ofFloat(
                                binding.tvCount,
                                "scaleY",
                                FROM_SCALE,
                                TO_SCALE
                            ).apply {
                                addListener(onStart = {
                                })
                            }
                        ), duration = 300
                    ),
                    AnimatorUtil.playTogether(
                        *arrayOf(
                            ObjectAnimator.ofFloat(
                                binding.tvCount,
                                "scaleX",
                                FROM_SCALE,
                                TO_SCALE
                            ).apply {
                                addListener(onStart = {
                                    binding.tvCount.text = "2"
                                })
                            },
                            ObjectAnimator.ofFloat(
                                binding.tvCount,
                                "scaleY",
                                FROM_SCALE,
                                TO_SCALE
                            ).apply {
                                addListener(onStart = {
                                })
                            }
                        ), duration = 300
                    ),
                    AnimatorUtil.playTogether(
                        *arrayOf(
                            ObjectAnimator.ofFloat(
                                binding.tvCount,
                                "scaleX",
                                FROM_SCALE,
                                TO_SCALE
                            ).apply {
                                addListener(
                                    onEnd = {
                                        if (!isCancel) {
                                            // For example, if setHandle(2) was called, this
                                            // publishes LiveHandle(2). If the key or the arguments
                                            // are missing, it publishes LiveHandle(-1).
                                            mViewModel.countDownState.value =
                                                LiveHandle(arguments?.getInt(KEY_HANDLE, -1) ?: -1)
                                            dismiss()
                                        }
                                    },
                                    onStart = {
                                        binding.tvCount.text = "1"
                                    }
                                )
                            },
                            ObjectAnimator.ofFloat(
                                binding.tvCount,
                                "scaleY",
                                FROM_SCALE,
                                TO_SCALE
                            ).apply {
                                addListener(onStart = {
                                })
                            }
                        ), duration = 300
                    )
                ), duration = 1000
            )
        }
        arguments?.run {
            // Falls back to an empty tip when KEY_TIPS was never set.
            binding.tvTips.text = getString(KEY_TIPS, "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any pending steps so their onStart callbacks do not write text after the view is
        // gone. The flag is held while cancelling so the last step does not report or dismiss.
        val wasCancel = isCancel
        isCancel = true
        mCountdownAnimator?.cancel()
        // Restores the earlier value, so a cancel made by the user stays recorded.
        isCancel = wasCancel
    }

    override fun setListener() {
        binding.btCancel.setOnClickListener {
            // Set before cancel() so the end callback fired by the cancel does not publish the
            // handle.
            isCancel = true
            mCountdownAnimator?.cancel()
            // The listener is notified before dismiss(), while the dialog is still showing.
            onCancelListener?.onCancle()
            dismiss()
        }
    }

    fun setOnCancelListener(listener: OnCancelListener) {
        this.onCancelListener = listener
    }
}
