/*
 * Bottom-sheet dialog for editing one watermark text, either a signature or a location, chosen by
 * waterMarkType. A caller sets waterMarkType, then value and callback, before showing it. When the
 * view is created, initView fills the field, title, hint and the 15-character limit for
 * signatures, and setListener wires the counter and buttons. onStart styles and expands the sheet
 * and adds a layout listener that lifts the sheet above the keyboard. Cancel and Save hide the
 * keyboard and report to callback; Save also passes the current text.
 */
package com.sydalix.qoocam.ui.album.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.DialogSignBinding
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType
import com.sydalix.util.DisplayHelper

class EditWaterContentBottomDialogWidget : BottomSheetDialogFragment() {

    private var binding: DialogSignBinding? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var waterMarkType: EditWaterMarkType = EditWaterMarkType.SIGN

    /**
     * The setter checks waterMarkType when it runs, so set the type first. For SIGN, a
     * 20-character string keeps only its first 15 characters. For LOCATION it is stored whole.
     */
    var value: String = ""
        set(value) {
            var newValue = value
            if (waterMarkType == EditWaterMarkType.SIGN && value.length > 15) {
                newValue = value.substring(0, 15)
            }
            field = newValue
        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogSignBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Pan mode means the window is not resized for the keyboard. The padding listener added in
     * onStart does the lifting instead.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.TransparentBottomSheetStyle)
        dialog.getWindow()?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
    }

    private fun initView() {

        val drawable = DrawableCreator.Builder()
            .setCornersRadius(DisplayHelper.dp2px(12f))
            .setStrokeColor(ContextCompat.getColor(requireContext(), R.color.white_15))
            .setStrokeWidth(DisplayHelper.dp2px(1f))
            .setSolidColor(ContextCompat.getColor(requireContext(), R.color.white_5))
            .build()

        binding?.apply {
            etSign.background = drawable
            etSign.setText(value)
            // Shows the counter for the pre-filled text, for example "7/15". Its colour is left as
            // the layout sets it until the watcher runs on a later edit.
            tvNumber.text="${value.length}/15"
            tvNumber.isVisible = waterMarkType == EditWaterMarkType.SIGN
            if(waterMarkType == EditWaterMarkType.SIGN){
                // The filter is installed after setText, so it limits later edits only. For SIGN
                // the setter has already cut value to 15.
                etSign.filters = arrayOf(InputFilter.LengthFilter(15))
            }

            tvTitle.text = if (waterMarkType == EditWaterMarkType.LOCATION) {
                resources.getString(R.string.setting_edit_water_mark_label_location)
            } else resources.getString(R.string.setting_edit_water_mark_label_sign)

            etSign.requestFocus()
            etSign.hint = if (waterMarkType == EditWaterMarkType.LOCATION) {
                resources.getString(R.string.setting_edit_water_mark_hint_location)
            } else resources.getString(R.string.setting_edit_water_mark_hint_signature)

            // The keyboard is requested only when the field starts empty. Opening with existing
            // text does not pop it up.
            if (etSign.text?.isEmpty() == true) {
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    etSign,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }

    }


    var callback: Callback? = null

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val drawable = DrawableCreator.Builder()
            .setCornersRadius(
                0f,
                0f,
                DisplayHelper.dp2px(12f),
                DisplayHelper.dp2px(12f)
            )
            .setSolidColor(ContextCompat.getColor(requireContext(), R.color.black_26))
            .build()
        bottomSheet?.background = drawable
        dialog?.window?.setDimAmount(0f)

        // The sheet opens fully expanded with its content height. skipCollapsed lets a swipe down
        // hide it instead of stopping at a collapsed state.
        dialog?.behavior?.apply {
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            addBottomSheetCallback(bottomSheetCallback)

            // This property exists only from Android Q on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isGestureInsetBottomIgnored = true
            }
        }
        if (binding?.etSign?.text?.isEmpty() == true) {

            // This mode value replaces the pan mode set in onCreateDialog for this window.
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        val decorView = dialog?.window?.decorView
        // Pad the sheet by the keyboard height and lock dragging while the keyboard is shown
        globalLayoutListener?.let { decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            dialog?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
            // Keyboard height is the decor view height minus the bottom of the visible frame. For
            // example, 2400 − 1500 = 900 px of bottom padding, with dragging turned off. With the
            // keyboard hidden the difference is 0 or less, so padding resets and dragging is
            // allowed again.
            val heightDifference =
                (dialog?.window?.decorView?.height ?: 0) - rect.bottom
            dialog?.behavior?.isDraggable = heightDifference <= 0
            if (heightDifference > 0) {
                bottomSheet?.setPadding(0, 0, 0, heightDifference)

            } else {
                bottomSheet?.setPadding(0, 0, 0, 0)
            }
        }
        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val dialog = dialog as? BottomSheetDialog
        // Removes the callback that onStart adds to the same behavior.
        dialog?.behavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // 可以在这里处理 BottomSheet 状态变化
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // 可以在这里处理 BottomSheet 滑动过程
        }
    }

    private fun setListener() {
        binding?.apply {
            // The counter watcher is added only for signatures. Its text tracks every change, and
            // it turns red at exactly 15, the most the filter allows.
            if (waterMarkType == EditWaterMarkType.SIGN) {
                etSign.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (s?.length == 15) {
                            tvNumber.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.color_FF453A
                                )
                            )
                        } else {
                            tvNumber.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.white_20
                                )
                            )
                        }
                        tvNumber.text = "${s?.length}/15"
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                })
            }

            // Each button hides the keyboard using the clicked view's window token and then
            // notifies the callback. No dismiss is called here.
            tvCancel.setOnClickListener { view ->
                hideKeyboardDelayed(context, view)
                callback?.cancelClick()
            }
            tvSave.setOnClickListener { view ->
                hideKeyboardDelayed(context, view)
                // The text is converted to a String before it is passed on.
                callback?.saveClick("${etSign.text}")
            }
        }
    }

    /**
     * Receives the button actions. saveClick gets the field's text at the moment Save is pressed.
     */
    interface Callback {
        fun cancelClick()
        fun saveClick(text: String)
    }

    /**
     * Hides the soft keyboard right away with flags 0. It does nothing when context is null, such
     * as after the fragment is detached.
     */
    private fun hideKeyboardDelayed(context: Context?, view: View) {
        if (context != null) {
            val inputMethodManager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

    }

}
