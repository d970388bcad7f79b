/*
 * Lets the user pick a live platform from the view model's list, shown in a RecyclerView, and
 * confirm it with a save button. setup builds the list through initRecycle, which calls
 * setSweepea360 and then updateRecycle. It then wires the click listeners and registers a camera
 * event callback, which onDestroy removes. When the camera pose changes to 360 or 180, that
 * callback runs updateRecycle again. mCurPosition and mPrePosition hold the tapped row and the row
 * of the stored platform, and save is enabled only while they differ. Confirming leads either to
 * YtbLiveDescActivity or, through onFinish, to PlatformLiveActivity with the platform name.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydalix.base.BaseVMActivity
import com.sydalix.base.KdBaseApp
import com.sydalix.bean.CameraPose
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivitySwitchLiveBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.live.LiveUtil
import com.sydalix.qoocam.ui.view.activity.camera.decoration.AutoSpaceItemDecoration
import com.sydalix.qoocam.ui.view.activity.home.live.adapter.SwitchLiveAdapter
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.videmodel.SwitchLiveViewModel
import com.sydalix.util.KdSharedPreferenceHelper

//选择切换直播平台
class SwitchPlatformActivity : BaseVMActivity<ActivitySwitchLiveBinding>() {
    companion object {
        val TAG = "SwitchPlatformActivity" + StringUtil.getSpace()
    }

    private val viewModel: SwitchLiveViewModel by viewModels()
    private lateinit var mAdapter: SwitchLiveAdapter

    private var mCurPosition = 0 //当前选中的位置
    private var mPrePosition = 0  //之前的位置

    override fun setup() {
        Util.changeStatusBar(
            this, R.color.wificonnection_statusbar_color, false
        )

        // A platform already stored means the user is switching, so the title says switch;
        // otherwise it says select.
        val showSwitchPlist = !LiveUtil.getSelectedLivePlatform().isNullOrEmpty()
        binding.tvName.text =
            getString(if (showSwitchPlist) R.string.camera_live_title_switch else R.string.camera_live_title_select)
        binding.btnSave.setText(R.string.camera_live_button_setting_done)
        // Nothing has changed yet, so save starts disabled; updateRecycle also disables it on
        // every reload.
        binding.btnSave.isEnabled = false
        initData()
        setListener()
        // Registered after initData so mAdapter is initialized before any callback reaches
        // updateRecycle.
        registerCameraEvent()
    }

    //画幅的返回:21 为相机状态,48 为画幅设置
    private val cameraEventCallBack = ICameraEventCallBack { key, value ->
        if (key == 21) {
            // Key 21 ignores the event value and reads the pose from the current camera state; a
            // null state does nothing.
            val cameraState = CameraManager.getInstance().curCamera.stateItem
            if (cameraState != null) {
                updateCameraPoseUI(cameraState.cameraPose)
            }
        } else if (key == 48) {
            // The value must be an Int for key 48, or the cast throws.
            updateCameraPoseUI(value as Int)
        }
    }

    private fun updateCameraPoseUI(cameraPose: Int) {
        // Only the 360 and 180 ordinals change anything; for example 180 sets the flag to false
        // and reloads the list, while any other ordinal is ignored.
        if (cameraPose == CameraPose.POSE_360.ordinal || cameraPose == CameraPose.POSE_180.ordinal) {
            LiveConstants.isSweepea360Live = cameraPose == CameraPose.POSE_360.ordinal
            LogU.i("fiware_live", "updateCameraPoseUI setSweepea360Live: ${LiveConstants.isSweepea360Live} ,value:$cameraPose")
            // The reload resets both positions to the stored platform, so an unsaved tap is
            // dropped.
            updateRecycle()
        }
    }

    private fun setListener() {
        binding.ivLeft.setOnClickListener {
            finish()
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!mAdapter.data[position].select) {
                mCurPosition = position
                updateSelectData(position)
            }
            // Example: the stored platform is at index 1, so tapping 2 enables save and tapping 1
            // again disables it.
            binding.btnSave.isEnabled = (mCurPosition != mPrePosition)
            LogU.i(
                "fiware_live",
                "mCurPosition --change= $mCurPosition ,mPrePosition :$mPrePosition ,selectPlatform:${LiveConstants.getCurPlatForm()}"
            )
        }

        binding.btnSave.setOnClickListener {
            LogU.i(
                "fiware_live",
                "mCurPosition --mCurPosition= $mCurPosition ,platFormName :${viewModel.listData[mCurPosition].platFormName}"
            )
            // listData and the adapter's list share the same order, because updateSelectData maps
            // listData item by item, so the index matches onFinish.
            if (viewModel.listData[mCurPosition].platFormName == "youtube") {
                val hasClickChange =
                    KdSharedPreferenceHelper.instance.getBoolean("HAS_CHANGE_YTB_DESC")
                val isIntoYtb =
                    KdSharedPreferenceHelper.instance.getBoolean("HAS_INTO_YTB_DESC")
                //未进入过或未勾选过,跳转到youtube直播介绍页面
                if (!(isIntoYtb && hasClickChange)) {
                    startActivity(Intent(this, YtbLiveDescActivity::class.java))
                    finish()
                    return@setOnClickListener
                }
            }
            //统一跳转到进入直播的地方
            onFinish()
        }
    }

    private fun onFinish() {
        var intent = Intent(this, PlatformLiveActivity::class.java)
        intent.putExtra("Key", mAdapter.data[mCurPosition].platFormName)
        // A caller that passed needResult gets the intent back with result code 100, and no new
        // activity is started.
        if (this.intent.getBooleanExtra("needResult", false)) {
            setResult(100, intent)
            finish()
        } else {
            startActivity(intent)
            finish()
        }
    }

    private fun initData() {
        initRecycle()
    }

    private fun setSweepea360() {
        // On Sweepea with a camera present, the flag is true only for the 360 pose; without
        // Sweepea or without a camera it is always true.
        if (KdBaseApp.isSweepea && CameraManager.getInstance().camera != null) {
            if (CameraManager.getInstance().camera.getState(null).cameraPose == CameraPose.POSE_360.ordinal) {
                LiveConstants.isSweepea360Live = true
            } else {
                LiveConstants.isSweepea360Live = false
            }
        } else {
            LiveConstants.isSweepea360Live = true
        }
    }

    private fun registerCameraEvent() {
        CameraManager.getInstance().registerCameraEventCallBack(cameraEventCallBack)
    }

    private fun initRecycle() {
        // Sets the flag before the first list load.
        setSweepea360()
        mAdapter = SwitchLiveAdapter(R.layout.layout_item_live_icon_text_check, mutableListOf())
        binding.recyclerview.layoutManager = LinearLayoutManager(this)
        binding.recyclerview.addItemDecoration(
            AutoSpaceItemDecoration(
                LinearLayoutManager.VERTICAL, Util.dp2px(25f), 0
            )
        )
        binding.recyclerview.adapter = mAdapter
        updateRecycle()

        LogU.i(
            "fiware_live",
            "mCurPosition --= $mCurPosition ,mPrePosition :$mPrePosition ,selectPlatform:${LiveConstants.getCurPlatForm()}"
        )
    }

    private fun updateRecycle() {
        // Called from setup and from the camera callback; runOnUiThread runs the block at once
        // when already on the main thread.
        runOnUiThread {
            val list = viewModel.listData
            // indexOfFirst returns -1 when no item matches the stored platform, so the first tap
            // on any row enables save.
            var selectPlatform = list.indexOfFirst {
                it.platFormName == LiveConstants.getCurPlatForm()
            }
            mCurPosition = selectPlatform
            mPrePosition = selectPlatform
            binding.btnSave.isEnabled = false
            mAdapter.setNewData(list)
        }
    }

    private fun updateSelectData(checkPosition: Int) {
        var mSelectName = viewModel.listData[checkPosition].platFormName
        LogU.d("liveSet", "liveSet: $mSelectName")
        // Each item is copied with select true only where its name matches, which leaves listData
        // itself unchanged for later reloads.
        val list = viewModel.listData.map {
            it.copy(select = it.platFormName == mSelectName)
        }
        mAdapter.setNewData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops camera events from reaching this activity after it is destroyed.
        CameraManager.getInstance().unregisterCameraEventCallBack(cameraEventCallBack)
    }

}
