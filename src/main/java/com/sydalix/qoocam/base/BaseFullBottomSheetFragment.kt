/*
 * Shows a bottom sheet whose binding is inflated through ViewBindingUtils while the dialog is
 * created. On the first onStart it hides the soft keyboard, sizes the sheet to screen height minus
 * topOffset and expands it. mIsInit limits that to once per instance, and subclasses can call
 * updateDialog again after changing topOffset.
 */
package com.sydalix.qoocam.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.qoocam.R
import com.sydalix.util.DisplayHelper
import com.sydalix.util.ViewBindingUtils

open class BaseFullBottomSheetFragment<VB : ViewBinding> : BottomSheetDialogFragment() {

    /**
     * Null until updateDialog finds the sheet container.
     */
    private var mBehavior: BottomSheetBehavior<FrameLayout>? = null

    protected var mTopOffset = 0

    protected var mViewBinding: VB? = null

    /**
     * Read only by getHeight, so a change takes effect on the next updateDialog.
     */
    var topOffset: Int
        get() = mTopOffset
        set(value) {
            mTopOffset = value
        }

    protected var mIsInit = false

    fun getBehavior(): BottomSheetBehavior<FrameLayout>? {
        return mBehavior
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent and not attached, before onCreateView runs. The cast to VB is
        // unchecked.
        mViewBinding = ViewBindingUtils.binding(
            this,
            layoutInflater,
            null,
            false
        ) as VB
        return BottomSheetDialog(requireContext(), R.style.TransparentBottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Resizing and expanding happen only on the first start; later starts keep whatever state
        // the sheet has.
        if (!mIsInit) {
            // 隐藏软键盘
            dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            updateDialog()
            mIsInit = true
        }
    }

    protected fun updateDialog() {
        // The cast relies on onCreateDialog returning a BottomSheetDialog.
        val bottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.delegate.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val layoutParams =
                bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            // For example, a 2400px screen with topOffset 200 gives a sheet height of 2200.
            layoutParams.height = getHeight()
            mBehavior = BottomSheetBehavior.from(bottomSheet)
            mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun getHeight(): Int {
        return if (context != null) {
            DisplayHelper.getScreenHeight(requireContext()) - topOffset
        } else 1920
    }
}
