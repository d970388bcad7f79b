/*
 * Shows a bottom-sheet list of permission items. Each item carries a granted flag, and the confirm
 * button is enabled only once every item is granted. Callers set the title, button text, close
 * flag and callback through setPermissionDialogData before the view is created, because
 * onCreateView reads them only once. Data pushed after that goes straight to the adapter. onResume
 * checks each item again through KdPermissionUtil, so coming back from system settings refreshes
 * the rows and can close the sheet.
 */
package com.sydalix.qoocam.ui.view.permission

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.common.util.EventBusUtil
import com.sydalix.dialog.TipsDialog
import com.sydalix.listener.KdOnCheckedChangeListener
import com.sydalix.permission.KdOnPermissionCallback
import com.sydalix.permission.KdPermissionUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.DialogPermissionBinding
import com.sydalix.qoocam.model.util.getAppName
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.util.DisplayHelper

class PermissionDialogFragment : BottomSheetDialogFragment() {
    private lateinit var binding: DialogPermissionBinding
    private var permissionAdapter: PermissionAdapter? = null
    /**
     * The adapter receives this exact list; the setters clear and refill it in place, so adapter
     * and fragment keep sharing one list.
     */
    private val permissionData = arrayListOf<PermissionBean>()

    private var title: String? = null
    private var buttonText: String? = null
    private var showClose = false
    private var permissionCallback: KdOnPermissionCallback? = null
    private var checkedChangeListener: KdOnCheckedChangeListener? = null
    /**
     * Taken from the callback in setPermissionDialogData; when true, tapping close asks for
     * confirmation instead of dismissing.
     */
    private var showConfirmDialog = false

    /**
     * Kept in a field so setListener can attach it when the adapter does not exist yet; if the
     * adapter already exists, it gets the listener at once.
     */
    fun setOnCheckedChangeListener(listener: KdOnCheckedChangeListener) {
        this.checkedChangeListener = listener
        permissionAdapter?.setOnCheckedChangeListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ActionSheetDialogStyle)
    }

    fun setPermissionData(data: ArrayList<PermissionBean>) {
        this.permissionData.clear()
        this.permissionData.addAll(data)
        permissionAdapter?.setNewData(this.permissionData)
    }

    /**
     * Also recomputes the confirm button state; binding is lateinit, so calling this before
     * onCreateView throws.
     */
    fun setPermissionDataAndUpdate(data: ArrayList<PermissionBean>) {
        this.permissionData.clear()
        this.permissionData.addAll(data)
        permissionAdapter?.setNewData(this.permissionData)
        binding.btnConfirm.isEnabled = checkPermission(data)
    }

    fun setPermissionDialogData(
        title: String?,
        buttonText: String?,
        showClose: Boolean,
        permissionCallback: KdOnPermissionCallback
    ) {
        this.title = title
        this.buttonText = buttonText
        this.showClose = showClose
        this.permissionCallback = permissionCallback
        showConfirmDialog = permissionCallback.permissionDialogCloseConfirmDialog()
    }

    /**
     * Returns the live backing list, so a caller that changes it also changes the adapter's data.
     */
    fun getPermissionData(): ArrayList<PermissionBean> {
        return permissionData
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogPermissionBinding.inflate(inflater, container, false)


        permissionAdapter = PermissionAdapter(R.layout.item_dialog_permission, permissionData)

        permissionAdapter?.bindToRecyclerView(binding.mRecyclerView)
        binding.mRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.mRecyclerView.adapter = permissionAdapter
        if (title != null) {
            binding.tvTitle.text = title!!
        }
        if (buttonText != null) {
            binding.btnConfirm.text = buttonText!!
            binding.btnConfirm.visibility = View.VISIBLE
        }
        binding.imgClose.visibility = if (showClose) View.VISIBLE else View.INVISIBLE
        // The button starts disabled until onResume finds every item granted; the next statement
        // overrides the visibility set above, hiding the button when the text is null or empty.
        binding.btnConfirm.isEnabled = false
        binding.btnConfirm.visibility =
            if (buttonText != null && buttonText!!.isNotEmpty()) View.VISIBLE else View.GONE

        setListener()
        return binding.root
    }

    /**
     * Example: if the screen is 1080 px and dp2px(12f) returns 36, the dialog window becomes 1044
     * px wide.
     */
    private fun setDialogWidth() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val layoutParams = window.attributes
                layoutParams.width =
                    DisplayHelper.getScreenWidth(window.context) - DisplayHelper.dp2px(12f)
                window.attributes = layoutParams
            }
        }
    }

    private fun setListener() {
        binding.imgClose.setOnClickListener {
            if (showConfirmDialog) {
                showCloseConfirmDialog()
            } else {
                dismiss()
            }
        }
        // Fires the event before the sheet closes; dismissAllowingStateLoss avoids a crash if the
        // host has already saved its state.
        binding.btnConfirm.setOnClickListener {
            EventBusUtil.sendEvent(203, null)
            // 关闭权限弹窗，在预览页时跳转首页
            dismissAllowingStateLoss()
            if (activity is PreviewActivityNew) activity?.startActivity(
                Intent(
                    activity,
                    HomeActivity::class.java
                )
            )
        }
        permissionAdapter?.setOnCheckedChangeListener(checkedChangeListener)

    }

    override fun onStart() {
        super.onStart()
        setDialogWidth()
        // Back press and outside taps cannot close the sheet, so it leaves only through the close
        // icon, the confirm button, or the dismiss in onResume.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun showCloseConfirmDialog() {
        TipsDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.perm_close_popup_header_perms))
            .setContent(
                String.format(
                    resources.getString(R.string.perm_close_popup_msg_perms),
                    activity?.getAppName()
                )
            )
            .setBackGroundColor(resources.getColor(R.color.black_3e))
            .setConfirmText(resources.getString(R.string.perm_close_popup_button_continue))
            .setCancelText(resources.getString(R.string.common_button_cancel))
            .setRadius(14).setCanceledOnTouchOutside(false).setContentGravity(1)
            .setClickDismiss(true).setButtonClickListener(object : TipsDialog.ButtonClickListener {
                // Does nothing, so choosing continue keeps the permission sheet open.
                override fun confirmClick() {

                }

                // Closing is reported to the callback only on this path, not when close dismisses
                // directly.
                override fun cancelClick() {
                    dismiss()
                    permissionCallback?.permissionDialogCloseAction()
                }

            }).builder().show()
    }

    /**
     * Checks every row's grant state again and redraws only the rows whose state changed. If all
     * rows are now granted and the close icon is shown, the sheet dismisses itself. The button
     * state is updated in either case.
     */
    override fun onResume() {
        super.onResume()
        permissionAdapter?.data?.forEachIndexed { idx, b ->
            if (KdPermissionUtil.getPermission().checkPermission(requireContext(), b.permissions) != b.hasPermission) {
                b.hasPermission = KdPermissionUtil.getPermission()
                    .checkPermission(requireContext(), b.permissions)
                permissionAdapter?.notifyItemChanged(idx)
            }
        }
        permissionAdapter?.data?.let {
            if (checkPermission(it) && showClose) {
                dismiss()
            }
            binding.btnConfirm.isEnabled = checkPermission(it)
        }
    }

    /**
     * Returns true for a null or empty list; for example [granted, denied] returns false at the
     * second item.
     */
    private fun checkPermission(permissionBeans: List<PermissionBean>?): Boolean {
        permissionBeans?.let {
            for (permissionBean in it) {
                if (!permissionBean.hasPermission) {
                    return false
                }
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recolours the navigation bar and switches it to dark icons so they stay visible on the
        // light bar colour.
        dialog?.window?.let {
            it.navigationBarColor = resources.getColor(R.color.permission_dialog_status_bar_color)
            WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightNavigationBars = true
        }
    }
}
