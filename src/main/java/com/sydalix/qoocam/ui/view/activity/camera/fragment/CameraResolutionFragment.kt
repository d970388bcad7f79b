/*
 * Shows a dialog of camera setting rows (resolution, frame rate, file format, picture style, dng8,
 * megapixel), picked by boolean arguments, and passes each tapped option to a
 * KdCameraSettingListener. initParams fills datas with one CameraSettingCombinationModel group per
 * shown row. Groups come either from the camera's property parameter lists or, for the group of
 * cameras where cameraType is 262 or isSweepea, isCherry() or isWatermelon holds, from the file
 * format support table read through CameraFileSupportUtil. setListener observes view model
 * LiveData; each update rewrites the isCheck flags of the matching group and calls initView, which
 * rebuilds every row from datas, so datas must be filled before initView runs. The
 * cameraSettingType number links each group to its updater: 1 resolution, 2 fps, 3 picture format,
 * 4 dng8, 5 style, 6 photo format, 7 megapixel.
 */
package com.sydalix.qoocam.ui.view.activity.camera.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.bean.ItemParameterInfo
import com.sydalix.camera.FileFormatSupport
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentResolutionBinding
import com.sydalix.qoocam.databinding.ItemResolutionCameraSettingBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.CameraParameterUtil
import com.sydalix.qoocam.model.util.CameraDataUtil
import com.sydalix.qoocam.ui.view.activity.camera.adapter.ResolutionAdapter
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraResolutionMode
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingCombinationModel
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel
import com.sydalix.qoocam.ui.view.fragment.ResolutionParameterFragment
import com.sydalix.unicorn.osc.file.ResolutionSupportMode
import com.sydalix.unicorn.utils.CameraFileSupportUtil
import com.sydalix.util.DisplayHelper
import org.json.JSONObject
import java.util.Locale

/**
 * The isCheck flags inside datas are the only selection state; every update path edits them and
 * then redraws all rows through initView.
 */
class CameraResolutionFragment :
    BaseCameraPreviewParamsFragment<PhotoParameterViewModel, FragmentResolutionBinding>() {
    /**
     * initPhotoStyle, initResolution, initLionResolution and initPictureMp each set this to 54789
     * just before reading it back through let, so it holds 54789 once any of them has run.
     */
    private var fpsNumberId: Int? = null
    /**
     * Stays null until setCameraSettingListener is called; while it is null, a tap still moves the
     * local selection but nothing is sent.
     */
    private var cameraSettingListener: KdCameraSettingListener? = null

    /**
     * Insertion order here is the on-screen row order. updateFpsData and updateLionFpsData remove
     * the fps group and append a new one, so after a resolution change the fps row moves to the
     * end.
     */
    private var datas: ArrayList<CameraSettingCombinationModel> = arrayListOf()
    /**
     * initView applies this only when it is non-null, so a drawable set after a build shows from
     * the next rebuild on.
     */
    private var backGroundDrawable: Drawable? = null

    override var marginStart: Float = 20F
    override var marginEnd: Float = 20F
    /**
     * Window animation resource, applied in onStart when the fragment is shown as a dialog.
     */
    private var animations: Int? = null
    private var oldSelectType: String? = null
    /**
     * Frame rate carried across taps. The group's resolution observer overwrites it with the
     * camera's framerate, and tapping an fps row sets it. A resolution tap keeps it if the new
     * resolution offers it.
     */
    private var oldSelectFps: Int = 24  //默认选择24fps

    /**
     * The string constants are Bundle keys read with getBoolean; a missing key reads as false, so
     * its group is left out.
     */
    companion object {
        val TAG = CameraResolutionFragment::class.java.simpleName

        const val showResolution = "showResolution"
        const val showFps = "showFPS"
        const val showPictureStyle = "showPictureStyle"
        const val showVideoStyle = "showVideoStyle"
        const val showMp = "showMp"
        const val dng8 = "dng8"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).init()
    }

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentResolutionBinding {
        return FragmentResolutionBinding.inflate(inflater, container, false)
    }


    /**
     * datas is cleared first, so a repeated call does not duplicate groups; with no arguments it
     * stays empty and initView shows no rows. Each flag adds at most one group, always in this
     * order: resolution, fps, picture format, video style, dng8, megapixel.
     */
    override fun initParams() {
        this.datas.clear()
        arguments?.let {
            LogU.i(TAG, "initParams showResolution:${it.getBoolean(showResolution)}")
            // decide whether to display a resolution button
            if (it.getBoolean(showResolution)) {
                // This four-way camera test recurs through the file; a camera that passes any part
                // of it takes the file-format-table path.
                if (CameraManager.getInstance()
                        .cameraType == 262 || CameraManager.getInstance()
                        .isSweepea
                    || CameraManager.getInstance()
                        .isCherry() || CameraManager.getInstance()
                        .isWatermelon
                ) {
                    val parameter = initLionResolution()
                    datas.add(parameter)
                } else {
                    datas.add(initResolution()) //插入分辨率数据
                }
            }

            // decide whether to display FPS button
            if (it.getBoolean(showFps)) {
                if (CameraManager.getInstance()
                        .cameraType == 262 || CameraManager.getInstance()
                        .isSweepea
                    || CameraManager.getInstance()
                        .isCherry() || CameraManager.getInstance()
                        .isWatermelon
                ) {
                    // initLionFpsData returns null when no frame rate list is found for the first
                    // resolution, and then the fps row is left out instead of shown empty.
                    initLionFpsData(null)?.let { fpsData -> datas.add(fpsData) } //插入Fps数据
                } else {
                    // With a null resolution, initFpsData keeps only parameters whose preview
                    // string is exactly 30fps or 60fps.
                    datas.add(initFpsData(null))
                }
            }
            // decide whether to display a photo picture format button
            if (it.getBoolean(showPictureStyle)) {
                if (CameraManager.getInstance()
                        .cameraType != 262 && !CameraManager.getInstance()
                        .isSweepea
                    && !CameraManager.getInstance()
                        .isCherry() && !CameraManager.getInstance()
                        .isWatermelon
                ) {
                    // Outside the group, the file format row reads property 55329 as type 3 and is
                    // marked by updatePictureStyle. Group cameras get initPhotoStyle's type 6
                    // rows, which updateView marks.
                    datas.add(
                        initCommonData(
                            resources.getString(R.string.camera_param_label_file_format),
                            55329,
                            3
                        ),
                    )//FormatType PhotoType
                } else {
                    datas.add(initPhotoStyle())
                }


            }
            // decide whether to display a  picture format button
            if (it.getBoolean(showVideoStyle)) {
                // Video style rows use property 4452 as type 5; updateStyle marks them by
                // comparing each row's command.
                datas.add(
                    initCommonData(
                        resources.getString(R.string.camera_setting_picture_style),
                        4452,
                        5
                    ),
                )

            }
            if (it.getBoolean(dng8)) {
                // dng8 rows are type 4; updateDngData marks them by comparing their preview-string
                // content.
                datas.add(
                    initCommonData(
                        resources.getString(R.string.camera_mode_label_dng8),
                        55333,
                        4
                    ),
                )
            }
            if (it.getBoolean(showMp)) {
                // Megapixel rows are type 7 and are marked by updateView on photoFormatMode.
                datas.add(initPictureMp())
            }
        }
    }

    /**
     * Builds type 6 rows from getAllFormatSupportType, filtered by the current resolutionMode
     * value, or by an empty string when none has arrived yet. Without a support table, only the
     * title is set and the rows, commandId and type stay unset. Its title is the file format
     * string, which makes taps on these rows count as value changes in initView.
     */
    private fun initPhotoStyle(): CameraSettingCombinationModel {
        val combinationModel = CameraSettingCombinationModel()
        //初始化标题
        combinationModel.title =
            resources.getString(R.string.camera_param_label_file_format)
        //初始化命令值
        fpsNumberId = 54789
        fpsNumberId?.let { cmd ->
            val cameraResolutionModeList = ArrayList<CameraResolutionMode>()
            val fileFormat = CameraManager.getInstance().camera.fileFormatSupport
            if (fileFormat != null) {
                val formatType =
                    viewModel.resolutionMode.value ?: ""
                val fileFormatList =
                    CameraFileSupportUtil.getAllFormatSupportType(fileFormat, formatType)
                fileFormatList?.iterator()?.forEach {
                    val formatMode = CameraResolutionMode()
                    formatMode.cameraSettingType = 6
                    formatMode.command = it.command
                    formatMode.content = it.resolution
                    formatMode.isCheck = false
                    cameraResolutionModeList.add(formatMode)
                }
                // Shares property id 54789 with the resolution and fps groups, so taps here go to
                // the listener under that same id.
                combinationModel.commandId = cmd
                combinationModel.cameraSettingType = 6
                combinationModel.datas = cameraResolutionModeList
            }
        }
        return combinationModel
    }

    /**
     * Registers observers only for the groups the arguments show, each with this fragment as
     * lifecycle owner. Every callback rewrites flags and then rebuilds all rows.
     */
    override fun setListener() {
        this.arguments?.let {
            if (it.getBoolean(showResolution) || it.getBoolean(showFps)) {
                // One observer serves both the resolution and fps rows, because one value carries
                // both. For group cameras that value is a FileFormatSupport JSON string; otherwise
                // it is a parameter value for property 54789.
                viewModel.resolutionMode.observe(this) { resolution ->
                    if (CameraManager.getInstance()
                            .cameraType != 262 && !CameraManager.getInstance()
                            .isSweepea
                        && !CameraManager.getInstance().isCherry() && !CameraManager.getInstance()
                            .isWatermelon
                    ) {
                        // updateFpsData decodes the parameter value into separate fps and
                        // resolution labels before marking rows.
                        updateFpsData(resolution)
                    } else {
                        LogU.d("lzh", "selectValue:   $resolution")
                        // Reading the camera's framerate here means that if it reports 60, a later
                        // resolution tap keeps 60 whenever the new resolution lists it.
                        val fromJson = GsonUtils.fromJson(resolution, FileFormatSupport::class.java)
                        oldSelectFps = fromJson.framerate
                        oldSelectType = CameraFileSupportUtil.getLionKey(fromJson.width)
                        updateLionFpsData(resolution)
                    }
                }
            }

            if (it.getBoolean(showVideoStyle)) {
                //photoStyleMode
                if (CameraManager.getInstance()
                        .cameraType != 262 && !CameraManager.getInstance()
                        .isSweepea
                    && !CameraManager.getInstance().isCherry() && !CameraManager.getInstance()
                        .isWatermelon
                ) {
                    // The style value arrives as an ItemParameterInfo; updateStyle matches its
                    // parameterInSetting against each row's command.
                    viewModel.photoStyleMode.observe(this) { style ->
                        updateStyle(style, 5)
                    }
                } else {
                    // This LiveData carries a plain string, so it is wrapped with both fields set
                    // to that string to reuse updateStyle's command comparison.
                    viewModel.linoPhotoStyleMode.observe(this) { style ->
                        updateStyle(ItemParameterInfo().apply {
                            uiStringInPreview = style
                            parameterInSetting = style
                        }, 5)
                    }
                }

            }
            if (CameraManager.getInstance()
                    .cameraType != 262 && !CameraManager.getInstance()
                    .isSweepea
                && !CameraManager.getInstance().isCherry() && !CameraManager.getInstance()
                    .isWatermelon
            ) {
                if (it.getBoolean(showPictureStyle)) {
                    // Type 3 rows need both preview string and setting value to match, as checked
                    // in updatePictureStyle.
                    viewModel.photoStyleMode.observe(this) { style ->
                        updatePictureStyle(style)
                    }
                }
            } else {
                if (it.getBoolean(showPictureStyle)) {
                    LogU.d("lzh", "showPhotoStyle  listener")
                    // Marks type 6 rows whose getCommandContentString equals the observed format.
                    viewModel.photoFormatMode.observe(this) { format ->
                        LogU.d("lzh", "showPhotoStyle  listener $format")
                        updateView(format, 6)
                    }
                }
            }
            if (it.getBoolean(dng8)) {
                viewModel.dng8Mode.observe(this) { dng ->
                    updateDngData(dng)
                }
            }
            if (it.getBoolean(showMp)) {
                // This observes the same photoFormatMode as the group's picture format branch.
                // When both flags are set, each change runs updateView twice, once for type 6 and
                // once for type 7, and rebuilds the rows each time.
                viewModel.photoFormatMode.observe(this) { format ->
                    updateView(format, 7)
                }
            }
        }
    }

    /**
     * Looks up the frame rate table for mov and falls back to mp4 when that is null or empty. It
     * returns the first listed rate for the given resolution key, or 24 when there is no table,
     * key or entry. The firmware version code is passed only for isCherry cameras; others pass 0.
     */
    private fun getCurMinFps(type: String): Int {
        val fileFormat = CameraManager.getInstance().camera.fileFormatSupport
        if (fileFormat != null) {
            val fpsMap = CameraFileSupportUtil.getFpsData(
                fileFormat,
                if (CameraManager.getInstance()
                        .isCherry()
                ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0,
                "mov"
            )
            val data = if (fpsMap == null || fpsMap.isEmpty()) {
                CameraFileSupportUtil.getFpsData(
                    fileFormat,
                    if (CameraManager.getInstance()
                            .isCherry()
                    ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0,
                    "mp4"
                )
            } else {
                fpsMap
            }
            if (data != null) {
                val keyList = data[type]
                if (keyList != null && keyList.size > 0) {
                    return data[type]?.get(0)?.fps!!.toInt()
                }
            }
        }
        return 24
    }

    /**
     * Uses the same mov-then-mp4 lookup and returns true only if the list for type has an entry
     * whose fps, as an Int, equals oldSelectFps. For example, rates 24 and 30 with oldSelectFps 30
     * give true, while 60 gives false. A null type, a missing key or no support table gives false.
     */
    private fun hasCurrentFps(type: String?,oldSelectFps: Int): Boolean {
        val fileFormat = CameraManager.getInstance().camera.fileFormatSupport
        if (fileFormat != null) {
            val fpsMap = CameraFileSupportUtil.getFpsData(
                fileFormat,
                if (CameraManager.getInstance()
                        .isCherry()
                ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0,
                "mov"
            )
            val data = if (fpsMap == null || fpsMap.isEmpty()) {
                CameraFileSupportUtil.getFpsData(
                    fileFormat,
                    if (CameraManager.getInstance()
                            .isCherry()
                    ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0,
                    "mp4"
                )
            } else {
                fpsMap
            }
            val keyList = data?.get(type)

            if (keyList != null) {
                keyList.forEach {
                    if (it.fps.toInt() == oldSelectFps) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Removes all rows and inflates one item layout per group in datas order. Each row gets a new
     * ResolutionAdapter over that group's own datas list, so the adapter draws the same mode
     * objects whose isCheck the update methods change.
     */
    override fun initView() {
        LogU.d("lzhResolution", "${datas.size}length")
        binding.llContent.removeAllViews()
        datas?.forEach { item ->
            val itemBinding =
                ItemResolutionCameraSettingBinding.inflate(layoutInflater)
            itemBinding.tvTitle.text = item.title

            val resolutionAdapter = ResolutionAdapter(
                R.layout.sub_item_resolution_setting, item.datas
            )
            resolutionAdapter.bindToRecyclerView(itemBinding.mRecyclerView)
            itemBinding.mRecyclerView.layoutManager = getLayoutManager(item)
            binding.llContent.addView(itemBinding.root)
            resolutionAdapter.setOnItemClickListener { adapter, view, i ->
                LogU.i(TAG, "setOnItemClickListener position:$i ,item:$item")

                //如果位置相同，是同一个 return
                if (i < (item.datas?.size ?: 0)
                    && item.datas?.get(i)?.isCheck == true
                ) return@setOnItemClickListener

                // Compares the group title with resource strings. Resolution, fps and both file
                // format groups match, and so do megapixel rows, because initPictureMp also uses
                // the resolution title. The result is passed to settingCamera as its third
                // argument.
                val isChangeValue =
                    item.title == resources.getString(R.string.camera_param_label_resolution)
                            || item.title == resources.getString(R.string.camera_param_label_fps)
                            || item.title == resources.getString(R.string.camera_param_label_file_format)
                // The selection is marked locally before sending. When the camera reports a value
                // back through an observer, that value overwrites these flags.
                adapterItemClick(i, item.datas)
                resolutionAdapter.notifyDataSetChanged()
                val command = item.datas!![i].command
                var resolution: String? = null
                cameraSettingListener?.let {
                    // A plain value, as every row of cameras outside the group and the style and
                    // dng8 rows carry, is sent as it is.
                    if (command is String) {
                        it.settingCamera(item.commandId, command, isChangeValue)
                        return@let
                    }
                    // Copying leaves the row's stored command unchanged when the framerate is
                    // replaced below.
                    val fileFormatSupport = if (command is FileFormatSupport) {
                        //创建一个新对象
                        FileFormatSupport(
                            command.type,
                            command.width,
                            command.framerate,
                            command.height
                        )
                    } else {
                        // Any other command object is sent through Gson JSON into a
                        // FileFormatSupport; fields with no matching JSON keep their defaults.
                        GsonUtils.fromJson(
                            GsonUtils.toJson(command), FileFormatSupport::class.java
                        )
                    }
                    // The resolution key comes from the width alone; no firmware version code is
                    // passed here.
                    resolution = CameraFileSupportUtil.getLionKey(fileFormatSupport.width)
                    // Tapping an fps row records its rate so that later resolution taps can keep
                    // it.
                    if (item.cameraSettingType == 2) {
                        oldSelectFps=fileFormatSupport.framerate
                    }
                    // On a resolution tap, the remembered rate replaces the row's own if the new
                    // resolution lists it, and oldSelectFps then follows whatever is sent. For
                    // example, oldSelectFps 60 and a row at 30 whose resolution lists 60 sends 60;
                    // if that resolution lists only 30, the tap sends 30 and oldSelectFps becomes
                    // 30.
                    if (item.cameraSettingType == 1) {
                        if (hasCurrentFps(resolution,oldSelectFps))
                        fileFormatSupport.framerate=oldSelectFps
                        oldSelectFps= fileFormatSupport.framerate
                    }

                    // JSONObject parses the text from FileFormatSupport.toString() and throws
                    // JSONException if that text is not valid JSON.
                    it.settingCamera(
                        item.commandId,
                        JSONObject(fileFormatSupport.toString()),
                        isChangeValue
                    )
                }
            }
        }
        backGroundDrawable?.let {
            binding.llContent.background = it
        }
    }

    /**
     * Resolution (type 1) and fps (type 2) rows use a three-column grid; every other type scrolls
     * horizontally in a single line.
     */
    private fun getLayoutManager(item: CameraSettingCombinationModel): RecyclerView.LayoutManager? {
        when (item.cameraSettingType) {
            1 -> {
                return GridLayoutManager(requireContext(), 3)
            }
            2 -> {
                return GridLayoutManager(requireContext(), 3)
            }
            else -> {
                return LinearLayoutManager(
                    requireContext(), LinearLayoutManager.HORIZONTAL, false
                )
            }
        }
    }


    /**
     * Single choice: only the entry at index is checked. An index outside the list clears every
     * entry, and a null list does nothing.
     */
    private fun adapterItemClick(index: Int, data: ArrayList<CameraResolutionMode>?) {
        data?.let {
            it.forEachIndexed { location, item ->
                item.isCheck = location == index
            }
        }

    }

    /**
     * set background drawable
     */
    fun setBackGroundDrawable(backGroundDrawable: Drawable?) {
        this.backGroundDrawable = backGroundDrawable
    }


    /**
     * Only stored here; it takes effect at the next onStart.
     */
    fun setAnimations(animations: Int) {
        this.animations = animations
    }

    override fun onStart() {
        super.onStart()
        LogU.d("lzhText", "onStart")
        // No animation is set when none was given or when there is no dialog window.
        animations?.let { animations ->
            if (dialog != null) {
                val window = dialog?.window
                window?.setWindowAnimations(animations)
            }
        }
    }

    /**
     * Checks a row of the given type only when its getCommandContentString equals selectValue, so
     * a value that matches nothing clears the whole group. It then rebuilds all rows.
     */
    private fun updateView(selectValue: String?, cameraSettingType: Int) {
        datas?.forEach { item ->
            if (item.cameraSettingType == cameraSettingType) {
                item.datas?.forEach { cameraSetting ->
                    LogU.d("lzh", "cameraSetting.command " + cameraSetting.command)
                    LogU.d("lzh", "selectValued " + selectValue)
                    cameraSetting.isCheck = cameraSetting.getCommandContentString() == selectValue
                }
            }
        }
        initView()
    }

    /**
     * The selected value is a FileFormatSupport JSON string. When both the resolution and fps rows
     * are shown, the fps group is replaced by one for the resolution key of the selected width and
     * appended at the end. If no rates exist for that key, no fps row remains.
     */
    private fun updateLionFpsData(selectValue: String?) {
        LogU.d(
            TAG,
            "updateLionFpsData selectValue " + selectValue + " ,log:" + Log.getStackTraceString(Throwable())
        )
        val fileFormatSupport = GsonUtils.fromJson(
            selectValue, FileFormatSupport::class.java
        )
        this.arguments?.let {
            if (it.getBoolean(showResolution) && it.getBoolean(showFps)) {
                removeDataType(2);
                LogU.d(
                    TAG,
                    "updateLionFpsData resolution: $fileFormatSupport"
                )
                initLionFpsData(
                    CameraFileSupportUtil.getLionKey(
                        fileFormatSupport.width,
                        if (CameraManager.getInstance()
                                .isCherry()
                        ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0
                    )
                )?.let { fpsData -> datas.add(fpsData) }
            }
        }
        // Fps rows match on their full command text against the JSON value, while resolution rows
        // match their content label against the key derived from the width.
        datas?.forEach { item ->
            if (item.cameraSettingType == 2) {
                item.datas?.forEach { cameraSetting ->
                    cameraSetting.isCheck = cameraSetting.getCommandContentString() == selectValue
                }
            } else if (item.cameraSettingType == 1) {
                item.datas?.forEach { cameraSetting ->
                    val resolution = CameraFileSupportUtil.getLionKey(
                        GsonUtils.fromJson(
                            selectValue,
                            FileFormatSupport::class.java
                        ).width,
                        if (CameraManager.getInstance()
                                .isCherry()
                        ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0
                    )
                    cameraSetting.isCheck = cameraSetting.content == resolution
                }
            }
        }
        initView()
    }

    /**
     * Builds type 2 rows from property 54789, filtered by getFpsContentList, and labels each with
     * getFpsContent's number; the command is the parameter's setting value.
     */
    private fun initFpsData(resolution: String?): CameraSettingCombinationModel {
        val combinationModel = CameraSettingCombinationModel()
        //初始化标题
        combinationModel.title = resources.getString(R.string.camera_param_label_fps)
        //初始化命令值
        val cameraResolutionModeList = ArrayList<CameraResolutionMode>()
        val str = ArrayList<String>()
        val frameRatePropertyList = getFpsContentList(resolution)
        frameRatePropertyList.forEach {
            val cameraResolutionMode = CameraResolutionMode()
            cameraResolutionMode.cameraSettingType = 2
            cameraResolutionMode.command = it.parameterInSetting
            cameraResolutionMode.content = getFpsContent(it.uiStringInPreview)
            cameraResolutionMode.isCheck = false
            LogU.d("lzh", "initFpsData")
            str.add(cameraResolutionMode.content ?: "")
            cameraResolutionModeList.add(cameraResolutionMode)
        }
        combinationModel.commandId = 54789
        combinationModel.cameraSettingType = 2
        combinationModel.datas = cameraResolutionModeList
        return combinationModel
    }

    /**
     * A null value leaves the flags untouched and skips the rebuild; otherwise rows of the given
     * type are checked by command equality with parameterInSetting.
     */
    private fun updateStyle(selectValue: ItemParameterInfo?, cameraSettingType: Int) {
        selectValue?.let { stringInPreview ->
            datas?.forEach { item ->
                if (item.cameraSettingType == cameraSettingType) {
                    item.datas?.forEach { pictureSettingItem ->
                        pictureSettingItem.isCheck =
                            pictureSettingItem.command == stringInPreview.parameterInSetting
                    }
                }
            }
            initView()
        }
    }

    /**
     * Maps each parameter to its preview string in the same order; a null list gives null.
     */
    private fun getListParameterInPreview(mListParameterInfo: List<ItemParameterInfo>?): Array<String?>? {
        return if (mListParameterInfo != null) {
            val parameter: Array<String?> = arrayOfNulls(mListParameterInfo.size)
            for (i in mListParameterInfo.indices) {
                parameter[i] = mListParameterInfo[i].uiStringInPreview
                LogU.d("lzh", "getListParameterInPreview " + parameter[i])
            }
            parameter
        } else {
            null
        }
    }


    /**
     * Makes one type 1 row per distinct label from getResolutionContent, and the first parameter
     * with each label supplies that row's command. For example, 30fps_4k, 60fps_4k and 30fps yield
     * a 4K row carrying 30fps_4k's setting value and a 2K row carrying 30fps's.
     */
    private fun initResolution(): CameraSettingCombinationModel {
        val combinationModel = CameraSettingCombinationModel()
        combinationModel.title =
            resources.getString(R.string.camera_param_label_resolution)
        fpsNumberId = 54789
        fpsNumberId?.let { cmdId ->
            val cameraResolutionModeList =
                ArrayList<CameraResolutionMode>()
            val resolutionList = ArrayList<String>()
            val stringInPreview =
                CameraManager.getInstance().camera.getParameterListByPropertyId(cmdId)
            val parameterListItem =
                getListParameterInPreview(stringInPreview)

            val filterDuplicates = CameraManager.getInstance().camera.getParameterListByPropertyId(cmdId)
            filterDuplicates?.forEach { item ->
                LogU.d("lzh", item.toString())
                val cameraResolutionMode = CameraResolutionMode()
                cameraResolutionMode.cameraSettingType = 1
                cameraResolutionMode.command = item.parameterInSetting
                cameraResolutionMode.content = getResolutionContent(item.uiStringInPreview)
                cameraResolutionMode.isCheck = false
                // Duplicate labels are dropped, which is why each resolution appears once even
                // though the property lists one entry per rate.
                if (!resolutionList.contains(cameraResolutionMode.content)) {
                    resolutionList.add(cameraResolutionMode.content ?: "")
                    cameraResolutionModeList.add(cameraResolutionMode)
                }
            }
            combinationModel.commandId = cmdId
            combinationModel.cameraSettingType = 1
            combinationModel.datas = cameraResolutionModeList
        }
        return combinationModel
    }

    /**
     * Reads curCamera instead of camera and builds type 1 rows from the mov resolution map only,
     * with no mp4 fallback. Each map value gives the command and the label. When curCamera or its
     * support table is null, only the title is set.
     */
    private fun initLionResolution(): CameraSettingCombinationModel {
        val combinationModel =
            CameraSettingCombinationModel()
        combinationModel.title =
            resources.getString(R.string.camera_param_label_resolution)
        fpsNumberId = 54789
        fpsNumberId?.let { cmdId ->
            val cameraResolutionModeList =
                ArrayList<CameraResolutionMode>()
            val curCamera = CameraManager.getInstance().curCamera
            curCamera?.let { camera ->
                val fileFormat = camera.fileFormatSupport
                if (fileFormat != null) {
                    val resolutionMap = CameraFileSupportUtil.getResolutionData(
                        fileFormat,
                        if (CameraManager.getInstance()
                                .isCherry()
                        ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0,
                        "mov"
                    )
                    resolutionMap.iterator()?.forEach { item ->
                        LogU.i(
                            TAG,
                            "initLionResolution fileFormat:${item.value}"
                        )
                        val cameraResolutionMode =
                            CameraResolutionMode()
                        cameraResolutionMode.cameraSettingType = 1
                        cameraResolutionMode.command = item.value.command
                        cameraResolutionMode.content = item.value.resolution
                        cameraResolutionMode.isCheck = false
                        cameraResolutionModeList.add(cameraResolutionMode)
                    }
                    combinationModel.commandId = cmdId
                    combinationModel.cameraSettingType = 1
                    combinationModel.datas = cameraResolutionModeList
                }
            }

        }
        return combinationModel
    }

    /**
     * Finds the rate list (mov, then mp4) by resolution label. A null resolution uses the first
     * row's content from a fresh initLionResolution call as the key. It returns null when there is
     * no support table, no resolution rows, or no rates for the key.
     */
    private fun initLionFpsData(resolution: String?): CameraSettingCombinationModel? {
        var fpsList: ArrayList<ResolutionSupportMode>? = ArrayList()
        val fileFormat = CameraManager.getInstance().camera.fileFormatSupport
        if (fileFormat != null) {
            val fpsMap = CameraFileSupportUtil.getFpsData(
                fileFormat,
                if (CameraManager.getInstance()
                        .isCherry()
                ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0,
                "mov"
            )
            val data = if (fpsMap == null || fpsMap.isEmpty()) {
                CameraFileSupportUtil.getFpsData(
                    fileFormat,
                    if (CameraManager.getInstance()
                            .isCherry()
                    ) CameraManager.getInstance().camera.info.firmwareVersionCode else 0,
                    "mp4"
                )
            } else {
                fpsMap
            }
            val resolutionData = initLionResolution()
            LogU.i(
                TAG,
                "initFPS resolutionData Length: ${resolutionData.datas?.size}"
            )
            val resolutionList = resolutionData.datas
            if (resolutionList != null && !resolutionList.isEmpty()) {
                if (resolution == null) {
                    fpsList = data[resolutionList[0].content]
                    LogU.i(
                        TAG,
                        "initFPS resolutionData Length 1: ${fpsList?.size}"
                    )
                } else {
                    fpsList = data[resolution]
                    LogU.i(
                        TAG,
                        "initFPS resolutionData Length 2: ${fpsList?.size}"
                    )
                }
            }

        }
        // A null list, or one with no rates, means no fps group, so callers add nothing.
        if (fpsList == null || fpsList.size == 0) return null;
        val combinationModel =
            CameraSettingCombinationModel()
        combinationModel.title =
            resources.getString(R.string.camera_param_label_fps)
        val cameraResolutionModeList =
            ArrayList<CameraResolutionMode>()
        fpsList.iterator()?.forEach { item ->
            val cameraResolutionMode =
                CameraResolutionMode()
            cameraResolutionMode.cameraSettingType = 2
            cameraResolutionMode.command = item.command
            LogU.i("fps", item.command)
            // The fps value is turned into a string and inserted into the localized label format.
            cameraResolutionMode.content =
                String.format(getString(R.string.camera_param_label_x_fps), item.fps.toString())
            cameraResolutionMode.isCheck = false
            LogU.d("lzh", "initFpsData")
            cameraResolutionModeList.add(cameraResolutionMode)
        }
        combinationModel.commandId =
            54789
        combinationModel.cameraSettingType = 2
        combinationModel.datas = cameraResolutionModeList
        LogU.i(
            "lzh",
            "initFPS Length: ${combinationModel.datas?.size}"
        )
        return combinationModel
    }

    /**
     * Removing through the iterator deletes every group of the type while looping, with no
     * concurrent modification error.
     */
    private fun removeDataType(type: Int) {
        val iterator = datas.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.cameraSettingType == type) {
                iterator.remove()
            }
        }
    }

    /**
     * Converts the property 54789 value into its preview string, then splits it into fps and
     * resolution labels. If resolution is "4K", the rebuilt fps group keeps the parameters whose
     * preview contains "4k" (30fps_4k, 60fps_4k, 120fps_4k), labeled 30, 60 and 120.
     */
    private fun updateFpsData(selectValue: String?) {
        val px2 = CameraParameterUtil.getUiStringInPreview(
            54789,
            selectValue
        )
        val fps = ResolutionParameterFragment.getFps(54789, px2)
        val resolution =
            ResolutionParameterFragment.getResolution(54789, px2)
        this.arguments?.let {
            if (it.getBoolean(showResolution) && it.getBoolean(showFps)) {
                removeDataType(2)
                LogU.d("lzh", "resolution: $resolution")
                datas.add(initFpsData(resolution))
            }
        }
        // Fps rows are checked by label equality with fps, and resolution rows by label equality
        // with resolution.
        datas?.forEach { item ->
            if (item.cameraSettingType == 2) {
                item.datas?.forEach { cameraSetting ->
                    cameraSetting.isCheck = cameraSetting.content == fps
                }
            } else if (item.cameraSettingType == 1) {
                item.datas?.forEach { cameraSetting ->
                    val resolutionTemp = cameraSetting.content
                    cameraSetting.isCheck = resolutionTemp == resolution
                }
            }
        }
        initView()
    }


    /**
     * Checks type 4 rows whose content, the preview string, equals the observed value, then
     * rebuilds.
     */
    private fun updateDngData(selectValue: String?) {
        datas?.forEach { item ->
            if (item.cameraSettingType == 4) {
                item.datas?.forEach { cameraSetting ->
                    cameraSetting.isCheck = cameraSetting.content == selectValue
                }
            }
        }
        initView()
    }

    /**
     * With no resolution, keeps exactly 30fps and 60fps. Otherwise it keeps the preview strings
     * that contain the resolution lowercased in the default locale; for example, "8K" becomes "8k"
     * and matches 30fps_8k.
     */
    private fun getFpsContentList(resolution: String?): ArrayList<ItemParameterInfo> {
        val ratePropertyList = ArrayList<ItemParameterInfo>()
        val parameterListByPropertyId =
            CameraManager.getInstance().camera.getParameterListByPropertyId(54789)
        parameterListByPropertyId?.forEach {
            LogU.d("lzh", "uistringInPreview " + it.uiStringInPreview)
            if (resolution == null) {
                if ((it.uiStringInPreview == "30fps" || it.uiStringInPreview == "60fps")) {
                    ratePropertyList.add(it)
                }
            } else {
                if (it.uiStringInPreview.contains(resolution.lowercase(Locale.getDefault()))) {
                    ratePropertyList.add(it)
                }
            }
        }
        return ratePropertyList
    }

    /**
     * Maps the known preview strings to rate labels; any string not listed here gets "100".
     */
    private fun getFpsContent(content: String): String {
        return when (content) {
            "30fps" -> {
                "30"
            }
            "60fps" -> {
                "60"
            }
            "120fps_4k", "120fps_2k" -> {
                "120"
            }
            "60fps_4k" -> {
                "60"
            }
            "30fps_4k" -> {
                "30"
            }
            "30fps_8k" -> {
                "30"
            }
            else -> {
                "100"
            }
        }
    }

    /**
     * Only the four listed strings become 4K or 8K; everything else, 30fps and 60fps included, is
     * labeled 2K.
     */
    private fun getResolutionContent(content: String): String {
        return when (content) {
            "120fps_4k" -> {
                "4K"
            }
            "30fps_4k" -> {
                "4K"
            }
            "60fps_4k" -> {
                "4K"
            }
            "30fps_8k" -> {
                "8K"
            }
            else -> {
                "2K"
            }
        }
    }

    /**
     * Generic group built from CameraParameterUtil's list for commandId: command is the setting
     * value and content the preview string. A null list gives an empty group that still carries
     * its commandId and type.
     */
    private fun initCommonData(
        title: String,
        commandId: Int,
        cameraSettingType: Int,
    ): CameraSettingCombinationModel {
        val combinationModel = CameraSettingCombinationModel()
        combinationModel.title = title
        val cameraResolutionModeList = ArrayList<CameraResolutionMode>()
        val parameterListByPropertyId =
            CameraParameterUtil.getParameterListByPropertyId(commandId)
        parameterListByPropertyId?.iterator()?.forEach { item ->
            val cameraResolutionMode = CameraResolutionMode()
            cameraResolutionMode.cameraSettingType = cameraSettingType
            cameraResolutionMode.command = item.parameterInSetting
            cameraResolutionMode.content = item.uiStringInPreview
            cameraResolutionMode.isCheck = false
            cameraResolutionModeList.add(cameraResolutionMode)
        }
        combinationModel.commandId = commandId
        combinationModel.cameraSettingType = cameraSettingType
        combinationModel.datas = cameraResolutionModeList
        return combinationModel
    }

    /**
     * Same flow as initPhotoStyle, but it uses getAllFormatSupportMP and labels each row through
     * CameraDataUtil.getFormatMp. It uses type 7 and the resolution title, so taps count as value
     * changes.
     */
    private fun initPictureMp(): CameraSettingCombinationModel {
        val combinationModel = CameraSettingCombinationModel()
        //初始化标题
        combinationModel.title =
            resources.getString(R.string.camera_param_label_resolution)
        fpsNumberId = 54789
        fpsNumberId?.let { cmd ->
            val cameraResolutionModeList =
                ArrayList<CameraResolutionMode>()
            val fileFormat = CameraManager.getInstance().camera.fileFormatSupport
            if (fileFormat != null) {
                val formatType =
                    viewModel.resolutionMode.value ?: ""
                val fileFormatList =
                    CameraFileSupportUtil.getAllFormatSupportMP(fileFormat, formatType)
                fileFormatList.iterator()?.forEach {
                    val cameraResolutionMode =
                        CameraResolutionMode()
                    cameraResolutionMode.cameraSettingType = 7
                    cameraResolutionMode.command = it.command
                    cameraResolutionMode.content = CameraDataUtil.getFormatMp(it.command)
                    cameraResolutionMode.isCheck = false
                    cameraResolutionModeList.add(cameraResolutionMode)
                }
                combinationModel.commandId = cmd
                combinationModel.cameraSettingType = 7
                combinationModel.datas = cameraResolutionModeList
            }
        }
        return combinationModel
    }

    /**
     * A type 3 row is checked only when both its content and its command match the observed info;
     * a null value skips the rebuild.
     */
    private fun updatePictureStyle(selectValue: ItemParameterInfo?) {
        selectValue?.let { item ->
            datas?.forEach { settingGroup ->
                if (settingGroup.cameraSettingType == 3) {
                    settingGroup.datas?.forEach { cameraSetting ->
                        cameraSetting.isCheck =
                            cameraSetting.content == item.uiStringInPreview && cameraSetting.command == item.parameterInSetting
                    }
                }
            }
            initView()
        }
    }

    fun setCameraSettingListener(cameraSettingListener: KdCameraSettingListener) {
        this.cameraSettingListener = cameraSettingListener
    }

    /**
     * Height wraps the rows; width is the screen width minus 40dp, so a 1080px screen at density 3
     * gives 1080 - 120 = 960px.
     */
    override fun onSetupAttributes(attributes: WindowManager.LayoutParams) {
        attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT
        attributes.width = ScreenUtils.getScreenWidth() - DisplayHelper.dp2px(40.0F)
    }
}
