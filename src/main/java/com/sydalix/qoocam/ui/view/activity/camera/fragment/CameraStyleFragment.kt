/*
 * Shows a wrap-content camera dialog that lists picture-style options and reports the one the user
 * picks. When the showVideoStyle argument is true, initParams builds one section model from the
 * camera parameter list, and initView inflates a titled RecyclerView for each model in datas. A
 * tap checks one option and sends its command through the listener. View-model updates re-check
 * the matching option and rebuild the views. datas must be filled before initView runs, or no
 * section is shown.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentStyleBinding
import com.sydalix.qoocam.databinding.ItemStyleCameraSettingBinding
import com.sydalix.qoocam.model.camera.CameraParameterUtil
import com.sydalix.qoocam.ui.view.activity.camera.adapter.PictureStyleAdapter
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingStyleCombinationModel
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraStyleMode
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PictureStyleViewModel

class CameraStyleFragment : BaseCameraPreviewParamsFragment<PictureStyleViewModel, FragmentStyleBinding>() {
    /**
     * Holds one model per section, and each model owns its option list. updateStyle and
     * adapterItemClick change isCheck on these same objects in place.
     */
    private var datas: ArrayList<CameraSettingStyleCombinationModel> = ArrayList()
    private var backGroundDrawable: Drawable? = null
    private var cameraSettingListener: KdCameraSettingListener? = null
    /**
     * A window animation resource. While it is null, onStart leaves the dialog's animations
     * unchanged.
     */
    private var animations: Int? = null
    override var marginStart: Float = 20f
    override var marginEnd: Float = 20f

    companion object {
        /**
         * Argument key. If it is missing, getBoolean returns false, so no section is built and no
         * observer is registered.
         */
        const val showVideoStyle = "showVideoStyle"
        val TAG = CameraStyleFragment::class.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).init()
    }

    override fun onSetupAttributes(attributes: WindowManager.LayoutParams) {
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun bindingInflater(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentStyleBinding {
        return FragmentStyleBinding.inflate(inflater, container, false)
    }

    override fun initParams() {
        datas.clear()
        arguments?.let {
            if (it.getBoolean(showVideoStyle)) {
                // 4452 is both the property id used to load the options and the commandId sent on
                // click. 5 is the section type that updateStyle later matches on.
                datas.add(initCommonData(resources.getString(R.string.camera_param_label_style), 4452, 5))
            }
        }
    }

    override fun setListener() {
        arguments?.let {
            if (it.getBoolean(showVideoStyle)) {
                // Each emitted mode is wrapped as parameterInSetting and matched against sections
                // of type 5.
                viewModel.linoPhotoStyleMode.observe(this, androidx.lifecycle.Observer { styleMode ->
                    updateStyle(ItemParameterInfo().apply {
                        uiStringInPreview = styleMode
                        parameterInSetting = styleMode
                    }, 5)
                })
            }
        }

    }

    override fun initView() {
        // Clearing first keeps repeated calls from updateStyle from stacking duplicate sections.
        binding.llContent.removeAllViews()
        datas?.forEach { item ->
            val bindItemView = ItemStyleCameraSettingBinding.inflate(layoutInflater)
            bindItemView.tvTitle.text = item.title
            val cameraStyleAdapter = PictureStyleAdapter(R.layout.sub_item_resolution_setting, item.datas)
            cameraStyleAdapter.bindToRecyclerView(bindItemView.mRecyclerView)
            bindItemView.mRecyclerView.layoutManager = getLayoutManager(item)
            binding.llContent.addView(bindItemView.root)
            cameraStyleAdapter.setOnItemClickListener { _, _, position ->
                LogU.i(TAG, "setOnItemClickListener position:$position ,item:$item")
                // Tapping an option that is already checked returns early, so the same command is
                // not sent again.
                if (position < item.datas?.size ?: 0) {
                    item.datas?.get(position)?.let {
                        if (it.isCheck == true) {
                            return@setOnItemClickListener
                        }
                    }
                }
                adapterItemClick(position, item.datas)
                cameraStyleAdapter.notifyDataSetChanged()
                // The tapped option's command is sent as a string, with the section's commandId.
                val id = item.datas!![position].command
                cameraSettingListener?.settingCamera(item.commandId, id.toString(), false)
            }
        }
        // The background is applied only if setBackGroundDrawable was called before initView ran.
        backGroundDrawable?.let {
            binding.llContent.background = it
        }
    }

    private fun getLayoutManager(cameraSettingStyleCombinationModel: CameraSettingStyleCombinationModel): RecyclerView.LayoutManager {
        val layoutManager: RecyclerView.LayoutManager
        // Types 1 and 2 get a three-column grid. Every other type, including the 5 used here,
        // scrolls horizontally.
        when (cameraSettingStyleCombinationModel.cameraSettingType) {
            1 -> {
                layoutManager = GridLayoutManager(requireContext(), 3)
            }
            2 -> {
                layoutManager = GridLayoutManager(requireContext(), 3)
            }
            else -> {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }
        }
        return layoutManager
    }

    /**
     * Leaves exactly one option checked when position is in range. An out-of-range position
     * unchecks all of them.
     */
    private fun adapterItemClick(position: Int, data: ArrayList<CameraStyleMode>?) {
        data?.forEachIndexed { index, item ->
            item.isCheck = index == position
        }
    }


    /**
     * For example, "vivid" maps to the procor label, while "standard", null or any other value
     * maps to the standard label.
     */
    private fun getPictureStyleStringId(value: String?): Int {
        return if (value == "procolor" || value == "vivid") {
            R.string.camera_param_label_procor
        } else {
            R.string.camera_param_label_standard
        }
    }

    fun setBackGroundDrawable(backGroundDrawable: Drawable?) {
        this.backGroundDrawable = backGroundDrawable
    }

    fun setAnimations(animations: Int) {
        this.animations = animations
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog window exists by then, so setAnimations must be
        // called before the dialog starts.
        this.animations?.let { dialog?.window?.setWindowAnimations(it) }
    }

    /**
     * If the mode matches no option's command, every option in the matched section ends up
     * unchecked. initView then rebuilds all sections either way.
     */
    private fun updateStyle(info: ItemParameterInfo?, commandId: Int) {
        info?.let {
            datas.forEach { item ->
                if (item.cameraSettingType != null && item.cameraSettingType == commandId) {
                    item.datas?.forEach { data ->
                        data.isCheck = data.command == it.parameterInSetting
                    }
                    // Inside forEach this ends only the current iteration, so later sections of
                    // the same type are still visited.
                    return@forEach
                }
            }
            initView()
        }

    }

    /**
     * If the parameter list comes back null, the section has an empty option list. Every option
     * starts unchecked.
     */
    private fun initCommonData(title: String, commandId: Int, cameraSettingType: Int): CameraSettingStyleCombinationModel {
        val cameraSettingStyleCombinationModel = CameraSettingStyleCombinationModel()
        cameraSettingStyleCombinationModel.apply {
            this.title = title
            this.datas = arrayListOf()
            val parameterListByPropertyId = CameraParameterUtil.getParameterListByPropertyId(commandId)
            parameterListByPropertyId?.forEach {
                this.datas!!.add(CameraStyleMode().apply {
                    this.cameraSettingType = cameraSettingType
                    this.command = it.parameterInSetting
                    // Every option that is not procolor or vivid gets the standard label text.
                    this.content = getString(getPictureStyleStringId(it.uiStringInPreview))
                    this.isCheck = false
                })
            }
            this.commandId = commandId
            this.cameraSettingType = cameraSettingType
        }
        return cameraSettingStyleCombinationModel
    }

    /**
     * Optional. Without a listener, clicks still move the check mark but send no command.
     */
    fun setCameraSettingListener(cameraSettingListener: KdCameraSettingListener) {
        this.cameraSettingListener = cameraSettingListener
    }

}
