/*
 * Full-screen dialog that swaps between two Lottie animations sharing one text label: a looping
 * connecting animation and a looping success animation. Callers give both animation resources to
 * setAnimation, then call setConnectLoading or setConnectSuccess to show one animation, hide the
 * other and start playback.
 */
package com.sydalix.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieDrawable
import com.sydalix.camera.R
import com.sydalix.camera.databinding.DialogCameraConnectingBinding

class CameraConnectingDialog(context: Context) : Dialog(context, R.style.baseDialog) {

    lateinit var binding: DialogCameraConnectingBinding

    init {
        // Inflated in init rather than onCreate, so binding is ready for setAnimation and the
        // state setters before the dialog is first shown.
        binding = DialogCameraConnectingBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stretches the window to match the parent in both directions; this is skipped if there is
        // no window.
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
        }

    }

    fun setAnimation(rawRes: Int, rawSuccRes: Int) {
        binding.ltConnecting.setAnimation(rawRes)
        binding.ltConnecting.repeatCount = LottieDrawable.INFINITE

        binding.ltConnectSuccess.setAnimation(rawSuccRes)
        binding.ltConnectSuccess.repeatCount = LottieDrawable.INFINITE
    }

    fun setConnectLoading(text: String) {
        binding.ltConnecting.visibility = View.VISIBLE
        binding.tvConnect.text = text
        binding.ltConnectSuccess.visibility = View.GONE
        binding.ltConnecting.playAnimation()
    }

    fun setConnectSuccess(text: String) {
        binding.ltConnecting.visibility = View.GONE
        binding.tvConnect.text = text
        binding.ltConnectSuccess.visibility = View.VISIBLE
        binding.ltConnectSuccess.playAnimation()
    }


}
