/*
 * Lists the camera's storage volumes and lets the user format one through a confirmation dialog.
 * setup builds the adapter, wires the listeners, registers a camera event callback and loads
 * storage info from a view model flow, which redraws the list on the UI thread. Tapping an item
 * stores its parameter in formatType and opens a dialog whose confirm button starts formatStorage.
 * The dialog then waits with its buttons locked until the result callback re-enables confirm.
 * Camera events toggle the SD entry's format flag and reload the list, and the callback is
 * unregistered in onDestroy.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.second

import android.view.Gravity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.sydalix.base.BaseVMActivity
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityFormatSdcardBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.home.fragment.setting.adapter.FormatSdcardAdapter
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.FormatSdcardBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.FormatType
import com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel.FormatSdcardViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FormatSdcardActivity : BaseVMActivity<ActivityFormatSdcardBinding>() {
    private val viewModel: FormatSdcardViewModel by viewModels()
    private lateinit var mAdapter: FormatSdcardAdapter
    private val data = arrayListOf<FormatSdcardBean>()
    /**
     * Holds the most recently built format dialog, which the format result callback and
     * sdFormatStatusChange both read.
     */
    var mFormatSdDialog: TipsDialog? = null
    private val TAG = "FormatSdcardActivity"
    /**
     * Parameter of the last tapped storage. "internal" and "external" get their own texts, and any
     * other value is treated as micro SD.
     */
    private var formatType = ""
    override fun setup() {
        binding.header.tvTitle.text = getString(R.string.setting_format_popup_button_format)
        mAdapter = FormatSdcardAdapter(R.layout.layout_item_format_sdcard, data)
        binding.recyclerview.layoutManager = LinearLayoutManager(this)
        binding.recyclerview.adapter = mAdapter
        setListener()
        initData()
    }

    private fun setListener() {
        binding.header.ivBack.setOnClickListener {
            finish()
        }
        mAdapter.setFormatClickListener(object: FormatSdcardAdapter.IClick{
            override fun click(position: Int) {
                // An item with a null parameter is ignored, so no dialog opens.
                val formatType = mAdapter.getItem(position)?.parameter ?: return
                clickFormatSD(formatType)
            }
        })
    }

    private fun initData() {
        LogU.i(TAG, "initData")
        // Must stay paired with the unregister call in onDestroy, or the manager keeps a reference
        // to this activity after it closes.
        CameraManager.getInstance().registerCameraEventCallBack(mEventCallBack)
        getStorageInfo()
    }

    private val mEventCallBack: ICameraEventCallBack = ICameraEventCallBack { event,
                                                                              msg ->
        when(event){
            // Events 17 and 16 change the SD flag only for a camera whose info reports no
            // eventNotifySupport. If there is no current camera, the event is skipped. Event 17
            // sets the flag to true and 16 sets it to false.
            17 -> {
                val curCamera = CameraManager.getInstance().curCamera?: return@ICameraEventCallBack
                if (curCamera?.info != null && !curCamera.info.eventNotifySupport) {
                    sdFormatStatusChange(true)
                }
            }
            16 -> {
                val curCamera = CameraManager.getInstance().curCamera?: return@ICameraEventCallBack
                if (curCamera?.info != null && !curCamera.info.eventNotifySupport) {
                    sdFormatStatusChange(false)
                }
            }

            // Event 65 only reloads the storage list.
            65 -> {
                getStorageInfo()
            }
        }
    }

    private fun sdFormatStatusChange(canFormat: Boolean) {
        for (formatBean in data) {
            // Only the first SD_CARD bean is changed, because the loop stops there.
            if (formatBean.formatType == FormatType.SD_CARD) {
                formatBean.canFormat = canFormat
                break
            }
        }
        getStorageInfo()
        // The open dialog is closed only when the last tapped storage was "sdcard" and its dialog
        // is showing. Dismissal is posted to the UI thread because this can run from the camera
        // callback.
        if (formatType == "sdcard" && mFormatSdDialog != null && mFormatSdDialog!!.isShowing) {
            ThreadUtils.runOnUiThread {
                mFormatSdDialog?.dismiss()
            }
        }
    }

    /**
     * Each call launches a new collection in lifecycleScope, which ends when the activity is
     * destroyed. Every emitted list is mapped by getFormatData and replaces the adapter's items on
     * the UI thread.
     */
    internal fun getStorageInfo() {
        viewModel.getStorageInfoList()
            .onEach {
                runOnUiThread {
                    mAdapter.setNewData(viewModel.getFormatData(it))
                }
            }
            .launchIn(lifecycleScope)
    }

    private fun clickFormatSD(parameter: String) {
        formatType = parameter // internal external sdcard

        // For example, "internal" picks the internal-storage title and message, "external" picks
        // the external ones, and "sdcard" or any other value picks micro SD.
        val title = if (parameter == "internal") {
            getString(R.string.setting_format_popup_header_format_internal_storage)
        } else if (formatType == "external") {
            getString(R.string.setting_format_popup_header_format_external)
        } else {
            getString(R.string.setting_format_popup_header_format_micro_sd)
        }
        val hintMsg = if (parameter == "internal") {
            getString(R.string.setting_format_popup_msg_formatting_internal_storage)
        } else if (formatType == "external") {
            getString(R.string.setting_format_popup_msg_formatting_external)
        } else {
            getString(R.string.setting_format_popup_msg_formatting_micro_sd)
        }
        // Passing false keeps a touch outside the dialog from closing it, and the confirm text is
        // shown in red.
        mFormatSdDialog = showCommonDialog(
            title, hintMsg,
            getString(R.string.setting_format_popup_button_format),
            getString(R.string.common_button_cancel),
            false,
            confirmTextColor = R.color.red, {
                viewModel.formatStorage(formatType) {
                    runOnUiThread {
                        // The result is dropped if no dialog is referenced any more.
                        val dialog = mFormatSdDialog ?: return@runOnUiThread
                        val msg = if (it) {
                            getString(R.string.setting_format_popup_msg_success)
                        } else {
                            getString(R.string.setting_format_popup_msg_failed)
                        }
                        dialog.setContent(msg)
                        // Only a successful format reloads the storage list.
                        if(it){
                            getStorageInfo()
                        }
                        dialog.enableConfirm(true)
                        dialog.changeConfirmTextColor(ColorUtils.getColor(R.color.tab_text_select_color))
                        // This replaces the confirm listener, so a later tap only closes the
                        // dialog instead of formatting again.
                        dialog.setButtonListener(object : TipsDialog.ButtonClickListener {
                            override fun confirmClick() {
                                dialog.dismiss()
                            }
                        })
                    }
                }
                // These lines run right after formatStorage is called. They put the dialog into a
                // waiting state, with cancel hidden and confirm disabled and greyed, until the
                // result arrives.
                mFormatSdDialog?.hideCancelText()
                mFormatSdDialog?.enableConfirm(false)
                mFormatSdDialog?.setContent(getString(R.string.setting_format_popup_msg_formatting))
                mFormatSdDialog?.changeConfirmTextColor(ColorUtils.getColor(R.color.disable_dialog_text_color))
                mFormatSdDialog?.changeConfirmText(getString(R.string.common_button_confirm))
            }, {

            })
        mFormatSdDialog?.show()
    }

    private fun showCommonDialog(
        title: String,
        content: String,
        confirmTxt: String,
        cancelTxt: String,
        isOutCancel: Boolean = true,
        confirmTextColor: Int? = null,
        runOk: Runnable?,
        runCancel: Runnable?,
    ): TipsDialog? {
        // The variable is declared before it is built so that the cancel listener can reach the
        // finished dialog and dismiss it.
        var tipsDialog: TipsDialog? = null
        tipsDialog = TipsDialog.Builder(this)
            .setTitle(title)
            .setContent(content)
            .setBackGroundColor(ColorUtils.getColor(R.color.black_3e))
            .setRadius(14)
            .setCanceledOnTouchOutside(isOutCancel)
            .setContentGravity(Gravity.CENTER_HORIZONTAL)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                // Confirm does not dismiss the dialog here, so runOk decides what the dialog does
                // next.
                override fun confirmClick() {
                    super.confirmClick()
                    runOk?.run()
                }

                override fun cancelClick() {
                    super.cancelClick()
                    tipsDialog?.dismiss()
                    runCancel?.run()
                }
            })
            .setConfirmText(confirmTxt)
            .setCancelText(cancelTxt)
            .apply {
                // confirmTextColor is a color resource id, and it is resolved only when a value is
                // given.
                confirmTextColor?.let {
                    setConfirmTextColor(resources.getColor(confirmTextColor))
                }
            }
            .builder()
        return tipsDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager.getInstance().unregisterCameraEventCallBack(mEventCallBack)
    }
}
