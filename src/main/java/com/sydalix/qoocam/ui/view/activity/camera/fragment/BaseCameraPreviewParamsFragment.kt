/*
 * Base for dialog fragments that share an activity-scoped view model of type VM and ask it to load
 * parameters on every start. The view model class comes from modelClass() when a subclass
 * overrides it. Otherwise, it comes from the first generic argument of the direct superclass,
 * found by reflection. It also keeps one lazily built loading dialog that shows an optional
 * message and swallows the back key.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.blankj.utilcode.util.Utils
import com.sydalix.dialog.LoadingDialog
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.BaseCameraPreviewParamsViewModel

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseCameraPreviewParamsFragment<VM : BaseCameraPreviewParamsViewModel, VB : ViewBinding> : BaseDialogFragment<VB>() {

    protected val viewModel: VM by lazy {
        var c = modelClass()
        if (c == null){
            c = reflectModelClass()
        }
        // Scoped to the activity, so fragments in the same activity share one instance; this
        // throws if neither path yields a class.
        ViewModelProvider(requireActivity()).get(c!!)
    }

    protected open fun modelClass(): Class<VM>? {
        return null
    }

    private fun reflectModelClass(): Class<VM>? {
        val types = getActualTypeArguments()
        return if (types != null && types.isNotEmpty()) {
            // Works only when the concrete class extends this one directly with real type
            // arguments; otherwise the first argument is not a Class.
            types[0] as Class<VM>
        } else {
            null
        }
    }

    private fun getActualTypeArguments(): Array<Type?>? {
        val types = this.javaClass.genericSuperclass
        return if (types is ParameterizedType) {
            (types as ParameterizedType).actualTypeArguments
        } else {
            null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so parameters reload every time the dialog becomes visible again.
        viewModel.loadParameter()
    }

    private var mWaitingDialog:LoadingDialog? = null

    protected fun showWaitDialog(text : String?){
        if (mWaitingDialog == null){
            mWaitingDialog = LoadingDialog(requireActivity())
            mWaitingDialog?.setOnKeyListener {
                    // Returning true on back-key down consumes the event, so the user cannot
                    // dismiss the loading dialog with back.
                    dialog, keyCode, event -> event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        // A null text keeps whatever message the dialog showed before.
        text?.let {mWaitingDialog?.setMessage(it)}
        mWaitingDialog?.show()
    }

    protected fun hideWaitDialog(){
        mWaitingDialog?.dismiss()
    }
}
