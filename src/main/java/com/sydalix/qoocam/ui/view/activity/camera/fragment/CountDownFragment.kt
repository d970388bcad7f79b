/*
 * Shows a full-screen dialog with a seconds countdown and a stop button, and reports the outcome
 * to a CountDownListener. loadData seeds the remaining seconds. It starts an RxJava tick only when
 * the heartbeat flag changes to true and no subscription exists yet. Each tick decrements
 * mCountDown and passes it to setCountDownTime, which updates the view and dismisses at zero. When
 * the view is destroyed, the listener is told the countdown ended unless it was stopped by hand,
 * and restData clears all state so the same instance can be shown again.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.common.util.AnimatorUtil
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.FragmentCameraCountdownBinding
import com.sydalix.qoocam.ui.view.activity.camera.listener.CountDownListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CountDownFragment : BaseDialogFragment<FragmentCameraCountdownBinding>() {
    /**
     * Ticks run only while this is true; it is reset to false in restData.
     */
    private var isFormHeartbeat = false // 是否为接收心跳触发的
    /**
     * Set only when it is 0, so once a count is running later loadData calls cannot overwrite it;
     * restData resets it to 0.
     */
    private var mCountDown = 0 // 剩余秒数
    private var mCountdownAnimator: Animator? = null
    private var isCancel = false // 手动停止
    private var hasPreview = false
    var countDownListener: CountDownListener? = null
    override var mCancelable = false
    override var mAllowedOutside: Boolean = false
    override var mSetCloseOnTouchOutside: Boolean = false
    override var mBgAlpha = 0.6f

    /**
     * Non-null while a tick subscription exists, which keeps loadData from starting a second one.
     */
    var dispose: Disposable? = null

    /**
     * With a preview, the dim background alpha becomes 0 and onViewCreated also drops the mask
     * drawable, so the preview stays visible underneath.
     */
    fun setPreview(hasPreview: Boolean) {
        this.hasPreview = hasPreview
        if (hasPreview) {
            mBgAlpha = 0f
        }
    }
     
    /**
     * Writes only into an existing arguments bundle; if arguments is null the text is discarded.
     */
    fun setButtonText(text:String){
        arguments?.let {
            it.putString(BUTTON_TEXT, text)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.fullDialogFragment)
    }

    /**
     * Example: loadData(false, 5) shows 5 and returns because the flag is unchanged. A later
     * loadData(true, 4) keeps 5, since mCountDown is no longer 0, sets the flag and starts ticking
     * from 5.
     */
    fun loadData(isFormHeartbeat: Boolean, number: Int) {
        LogU.d("CountDownFragment", "setIsFormHeartbeat ;  $isFormHeartbeat-----number:$number")
        if (mCountDown == 0) {
            mCountDown = number
            if (isAdded) {
                binding.tvCount.text = mCountDown.toString()
                // The stop button is shown only when more than two seconds remain.
                binding.ivStop.visibility = if (mCountDown > 2) View.VISIBLE else View.INVISIBLE
            }
        }
        if (this.isFormHeartbeat == isFormHeartbeat) {
            return
        }
        this.isFormHeartbeat = isFormHeartbeat
        if (!isFormHeartbeat) {
            return
        }
        if (dispose != null) {
            return
        }
        if (isAdded) {
            binding.tvCount.text = mCountDown.toString()
        }
        startCountDown()
    }

    /**
     * Runs on the main thread for each tick, with the already decremented count.
     */
    private fun setCountDownTime(second: Int) {
        if (second == 0) {
            dismiss()
            return
        }
        // A stop requested outside heartbeat mode is only recorded in cancelCountDown and reported
        // here. This repeats on every later tick, because isCancel stays true until restData.
        if (isCancel) {
            countDownListener?.cancelCountDown()
        }
        if (!isAdded) {
            return
        }

        // Disables stopping in the last two seconds, matching the visibility rule in loadData.
        binding.ivStop.isEnabled = second > 2

        // The text is set inside the scaleX animator's start callback, not here. The comparison
        // therefore checks the shown value, and the new number appears only when the posted 300 ms
        // animation begins.
        if (binding.tvCount.text != second.toString()) {
            binding.root.post {

                mCountdownAnimator =
                    AnimatorUtil.startPlaySequentially(
                        *arrayOf(
                            AnimatorUtil.playTogether(
                                *arrayOf(
                                    ObjectAnimator.ofFloat(
                                        binding.tvCount,
                                        "scaleX",
                                        FROM_SCALE,
                                        TO_SCALE
                                    )
                                        .apply {
                                            addListener(object : Animator.AnimatorListener {
                                                override fun onAnimationStart(animator: Animator) {
                                                    if (isAdded) {
                                                        binding.tvCount.text = second.toString()
                                                    }
                                                }

                                                override fun onAnimationEnd(animator: Animator) {

                                                }

                                                override fun onAnimationCancel(animator: Animator) {

                                                }

                                                override fun onAnimationRepeat(animator: Animator) {

                                                }

                                            })
                                        }, ObjectAnimator.ofFloat(
                                        binding.tvCount,
                                        "scaleY",
                                        FROM_SCALE,
                                        TO_SCALE
                                    )
                                        .apply {
                                            addListener(object : Animator.AnimatorListener {
                                                override fun onAnimationStart(animator: Animator) {
                                                }

                                                override fun onAnimationEnd(animator: Animator) {

                                                }

                                                override fun onAnimationCancel(animator: Animator) {

                                                }

                                                override fun onAnimationRepeat(animator: Animator) {

                                                }

                                            })
                                        }), duration = 300
                            )
                        )
                    )
            }
        }
        // Schedules a second dismissal 1500 ms after reaching 1, tied to lifecycleScope, separate
        // from the zero tick that also dismisses.
        if (second == 1) {
            lifecycleScope.launch {
                delay(1500)
                dismiss()
            }
        }
    }

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentCameraCountdownBinding.inflate(inflater, container, false)


    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen, centred.
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            gravity = Gravity.CENTER
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog?.let {
            ImmersionBar.with(requireActivity(), it).init()
            // Any dismissal, whether by countdown, pause or otherwise, is forwarded to the
            // listener.
            dismissListener = DialogInterface.OnDismissListener {
                countDownListener?.dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // An empty text while no count is seeded makes getCountTime return 0.
            this.tvCount.text = if (mCountDown > 0) mCountDown.toString() else ""

            this.ivStop.visibility = if (mCountDown > 2) View.VISIBLE else View.INVISIBLE

            binding.clRecord.background = if (hasPreview) null else resources.getDrawable(
                R.drawable.bg_count_mask_record
            )

        }

        setListener()
    }

    private fun startCountDown() {

        if (mCountDown <= 0) {
            return
        }
        // The first tick comes after 100 ms, then one every 1100 ms; the emitted Long value is
        // ignored. AutoDispose ties the subscription to this fragment's lifecycle, and observeOn
        // keeps view updates on the main thread.
        val proxy = Observable.intervalRange(
            mCountDown * 1000L,
            mCountDown * 1000L,
            100,
            1100,
            TimeUnit.MILLISECONDS
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this)))
        dispose = proxy.subscribe {
            --mCountDown
            setCountDownTime(mCountDown)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A count at 1 or 0 when the view goes away counts as finished, so the listener gets
        // countDownEnd only if the user did not stop it.
        if (!isCancel && mCountDown <= 1) {
            countDownListener?.countDownEnd()
        }
        // Resetting before the animator is cancelled frees the instance for a fresh loadData.
        restData()
        mCountdownAnimator?.cancel()
    }

    private fun restData() {
        dispose?.dispose()
        dispose = null
        this.isFormHeartbeat = false
        mCountDown = 0
        isCancel = false
    }

    override fun setListener() {
        binding.ivStop.setOnClickListener {
            cancelCountDown()
        }
    }

    /**
     * In heartbeat mode the stop is reported at once and the button is disabled against repeat
     * taps. Otherwise only isCancel is set, for setCountDownTime to report.
     */
    private fun cancelCountDown() {
        if (isCancel) {
            return
        }
        if (isFormHeartbeat) {
            binding.ivStop.isEnabled = false
            countDownListener?.cancelCountDown()
        } else {
            isCancel = true
        }
    }

    fun setCancelEnabled(enable: Boolean) {
        // Uses the nullable binding, so calling this before the view exists or after it is gone
        // does nothing.
        mBinding?.ivStop?.isEnabled = enable
    }

    override fun onPause() {
        super.onPause()
        if (isAdded) {
            // Leaving the foreground closes the countdown. It allows state loss because the state
            // may already be saved at this point.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Reads the shown number rather than mCountDown, so it can trail the internal count while an
     * animation is still posted.
     */
    fun getCountTime(): Int {
        val count = binding.tvCount.text.toString()
        return if (count.isNotEmpty()) count.toInt() else 0
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.let {
            // Pairs with the ImmersionBar init in onStart.
            ImmersionBar.destroy(requireActivity(), it)
        }
    }

    companion object {
        const val BUTTON_TEXT = "btnText"
        /**
         * Both ends of the scale animation are 1.0, so the animators mainly time the text change.
         */
        const val FROM_SCALE = 1.0F
        const val TO_SCALE = 1.0F
    }
}
