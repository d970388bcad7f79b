/*
 * Shows a fixed-size rounded dialog with a title, a message and an image. On Android P or later,
 * it also plays an animated drawable while the title alternates between two pose prompts. The
 * drawable is decoded at construction on P+, can be replaced through setImageDrawable, and is
 * decoded again in onResume if it is still null. onResume applies the stored title and message,
 * starts the animation, and schedules a repeating task whose main-thread callback swaps the title.
 * onDestroyView stops both the animation and the task.
 */
package com.sydalix.qoocam.ui.view.activity.camera.dialog

import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager

import com.blankj.utilcode.util.ThreadUtils
import com.sydalix.common.util.AppUtil
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogPostureBinding
import com.sydalix.util.DisplayHelper

import java.io.IOException
import java.util.concurrent.TimeUnit

class PostureDialog @Throws(IOException::class) constructor() : BaseDialogFragment<DialogPostureBinding>() {

    private var title: String? = null
    private var message: String? = null
    var cameraRotateDrawable : Drawable? = null
    private var mCircleTask: ThreadUtils.SimpleTask<Any>? = null
    /**
     * Picks which pose prompt the next tick shows; it is reset to true on each resume so the cycle
     * starts from the first prompt.
     */
    private var isFlag = true

    init {
        if(isAndoridP()){
            // ImageDecoder exists only from API 28, so earlier versions start with no drawable.
            cameraRotateDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(AppUtil.getContext().resources,R.mipmap.animated180_360))
       }
    }

    override fun onSetupAttributes(attributes: WindowManager.LayoutParams) {
        // Size is given in dp and converted to pixels for the window.
        attributes.height = DisplayHelper.dp2px(346F)
        attributes.width = DisplayHelper.dp2px(296F)
    }

    fun setCustomTitle(title: String?){
        this.title = title
    }
    fun setMessage(message: String?){
        this.message = message
    }
    fun setImageDrawable(drawable: Drawable?){
        cameraRotateDrawable = drawable
    }
    /**
     * Calls ImageDecoder with no version check, so callers must already be on API 28 or later, as
     * onResume ensures.
     */
    fun getDefaultDrawable(): Drawable {
        return ImageDecoder.decodeDrawable(ImageDecoder.createSource(AppUtil.getContext().resources,R.mipmap.animated180_360))
    }

    override fun onResume() {
        super.onResume()
        isFlag = true
        val drawable = DrawableCreator.Builder().setCornersRadius(
            DisplayHelper.dp2px(requireContext(), 14)
        ).setSolidColor(resources.getColor(R.color.black_3e)).build()
        binding.root.background = drawable
        // Null title or message keeps the layout's own text.
        if(title != null){
            binding.tvTitle.text = title
        }
        if(message != null){
            binding.tvMessage.text = message
        }
        // Falls back to the bundled animation when nothing was set or the constructor skipped
        // decoding.
        if(cameraRotateDrawable == null && isAndoridP()){
            cameraRotateDrawable = getDefaultDrawable()
        }
        binding.imgSource.setImageDrawable(cameraRotateDrawable)
        // Animation and title cycling run only for an AnimatedImageDrawable; a static image leaves
        // the title fixed.
        if(isAndoridP() && cameraRotateDrawable is AnimatedImageDrawable){
            (cameraRotateDrawable as AnimatedImageDrawable).start()
            startCircleTask()
        }

    }

    private fun startCircleTask() {
        // The task object is built once and kept until stopCircleTask clears it.
        if (mCircleTask == null) {
            mCircleTask = object : ThreadUtils.SimpleTask<Any>() {
                override fun doInBackground(): Any { //此时已在子线程中执行
                    // The result is ignored; only the main-thread onSuccess tick matters.
                    return -1
                }

                override fun onSuccess(result: Any) { //此时已回到主线程
                    //执行任务
                    if (isFlag) binding.tvTitle.text = resources.getString(R.string.camera_preview_label_correct_pose1_swp)
                    else binding.tvTitle.text = resources.getString(R.string.camera_preview_label_correct_pose2_swp)
                    isFlag = !isFlag
                }
            }
        }
        // Fires every 3900 ms: the first tick shows pose1 and sets isFlag to false, the next shows
        // pose2, and so on.
        ThreadUtils.executeByCachedAtFixRate(mCircleTask, 3900, TimeUnit.MILLISECONDS)
    }
    private fun stopCircleTask() {
        if (null != mCircleTask) {
            mCircleTask!!.cancel()
            // Clearing the reference makes the next startCircleTask build a fresh task.
            mCircleTask = null
        }
    }
    private fun isAndoridP(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animation and task are only started on P+, so they are only stopped there.
        if(isAndoridP()){
            if(cameraRotateDrawable is AnimatedImageDrawable){
                (cameraRotateDrawable as AnimatedImageDrawable).stop()
            }
            stopCircleTask()
        }

    }

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogPostureBinding {
       return DialogPostureBinding.inflate(inflater,container,false)
    }

}
