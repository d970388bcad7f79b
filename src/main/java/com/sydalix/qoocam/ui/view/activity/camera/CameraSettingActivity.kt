/*
 * Shows the connected camera's settings as a RecyclerView list and turns row taps and switch
 * toggles into dialogs, local preferences or presenter calls that change camera parameters. The
 * presenter fills the shared `datas` list in initData and sends option lists back through
 * updateListDialogData. It can also ask for single rows to redraw through updateItemPosition.
 * onItemClick and onCheckedChange read each row's eventType to decide what happens. A camera event
 * callback and a location-mode broadcast receiver are registered while the screen exists and
 * removed in onDestroy: the callback reloads data after event 21, and the receiver redraws the
 * location-tag row.
 */
package com.sydalix.qoocam.ui.view.activity.camera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.dialog.ListDialogData
import com.sydalix.dialog.LocationListDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.connect.cameraType
import com.sydalix.qoocam.connect.bluetooth.gotoAppLocationPermissionSettingPage
import com.sydalix.qoocam.connect.bluetooth.gotoLocationServiceSettingPage
import com.sydalix.qoocam.connect.bluetooth.isLocServiceEnabled
import com.sydalix.qoocam.databinding.ActivityCameraSettingBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.location.LocationUtils
import com.sydalix.qoocam.ui.view.activity.BaseRecyclerViewActivity
import com.sydalix.qoocam.ui.view.activity.camera.adapter.CameraSettingAdapter
import com.sydalix.qoocam.ui.view.activity.camera.callback.CameraSettingCallback
import com.sydalix.qoocam.ui.view.activity.camera.data.CameraSettingHelperFactory
import com.sydalix.listener.KdOnCheckedChangeListener
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingBean
import com.sydalix.qoocam.ui.view.activity.camera.presenter.CameraSettingPresenter
import com.sydalix.util.DisplayHelper

import kotlinx.coroutines.launch

/**
 * Serves as its own presenter callback, row click listener and switch listener, so the presenter
 * and the adapter report straight back into this activity.
 */
class CameraSettingActivity : BaseRecyclerViewActivity
<ActivityCameraSettingBinding, CameraSettingCallback, CameraSettingPresenter, CameraSettingAdapter>(),
    CameraSettingCallback, BaseQuickAdapter.OnItemClickListener, KdOnCheckedChangeListener {
    // Backing list given to the adapter in newAdapter and filled in initData; onItemClick and
    // onCheckedChange index it with the adapter position, so every entry they reach must be a
    // CameraSettingBean or their casts throw.
    private var datas: ArrayList<MultiItemEntity> = arrayListOf()
    private val TAG = CameraSettingActivity::class.simpleName
    // Option lists for the list dialogs; each stays null until updateListDialogData stores the
    // list the presenter sends, and showListLocationDialog shows nothing while the list passed to
    // it is null.
    private var antiFlicker: ArrayList<ListDialogData>? = null
    private var stitching: ArrayList<ListDialogData>? = null
    private var cameraSelectFan: ArrayList<ListDialogData>? = null
    private var supportTemperatures: ArrayList<ListDialogData>? = null
    private var micGains: ArrayList<ListDialogData>? = null
    private var videoSegment: ArrayList<ListDialogData>? = null
    private var cameraFan: ArrayList<ListDialogData>? = null
    private var pictureStyle: ArrayList<ListDialogData>? = null
    private var coding: ArrayList<ListDialogData>? = null
    private var colorDepth: ArrayList<ListDialogData>? = null
    private var autoShutDown: ArrayList<ListDialogData>? = null
    private var standBy: ArrayList<ListDialogData>? = null
    private var storage: ArrayList<ListDialogData>? = null
    private var cameraBitrate: ArrayList<ListDialogData>? = null
    private var sound: ArrayList<ListDialogData>? = null
    private var bitrateModeSupportList: ArrayList<ListDialogData>? = null
    private var dynamicRangeSupportList: ArrayList<ListDialogData>? = null
    private var steadyStitch: ArrayList<ListDialogData>? = null
    private var mFromMainPage: Boolean = false
    // calibrationDialog and formatDialog are built on first use in onItemClick and reused on later
    // taps.
    private var calibrationDialog: TipsDialog? = null
    private var formatDialog: TipsDialog? = null

    // Created in initView and kept so unRegisterReceiver can pass the same instance that was
    // registered.
    private var locationStateReceiver: LocationStateReceiver? = null
    // Builds the adapter over the shared datas list and attaches a switch listener that reacts
    // only to the location-tag switch.
    override fun newAdapter(): CameraSettingAdapter {
        val cameraSettingAdapter = CameraSettingAdapter(datas)
        // Only a switch event of type 6 that arrives with isEnable false leads to a dialog; every
        // other event, including a null type, is ignored.
        cameraSettingAdapter.addSwitchEventListener(object : CameraSettingAdapter.ISwitchEvent {
            override fun notifyEvent(eventType: Int?, isEnable: Boolean) {
                // 6: location tag switch
                if (eventType != null
                    && eventType == 6
                    && !isEnable
                ) {
                    showLocationTagErrorDialog()
                }
            }
        })
        return cameraSettingAdapter
    }

    // Checks two conditions in order, so at most one dialog shows: missing app location permission
    // first, then a disabled system location service. If both are in place nothing is shown. Each
    // dialog's positive action opens the matching system settings page.
    private fun showLocationTagErrorDialog() {
        if (!LocationUtils.getInstance(this).hasLocationPermission()) {
            val dialog = showCommonDialog(
                getString(R.string.perm_location_popup_header),
                getString(R.string.perm_location_popup_msg),
                getString(R.string.perm_popup_button_go_settings),
                getString(R.string.perm_popup_button_not_now)
            ) {
                this@CameraSettingActivity.gotoAppLocationPermissionSettingPage()
            }
            // showCommonDialog may return null, in which case nothing is shown.
            dialog?.show()
        } else if (!isLocServiceEnabled()) {
            val dialog = showCommonDialog(
                getString(R.string.perm_locationservice_popup_header),
                getString(R.string.perm_locationservice_popup_open_perm_msg),
                getString(R.string.perm_popup_button_go_settings),
                getString(R.string.perm_popup_button_not_now)
            ) {
                this@CameraSettingActivity.gotoLocationServiceSettingPage()
            }
            dialog?.show()
        }
    }

    // super.initView runs first so the binding and base list setup exist before the title and
    // RecyclerView are changed here. The receiver object is created before registerReceiver,
    // because that method passes it to the system.
    override fun initView() {
        super.initView()
        locationStateReceiver = LocationStateReceiver()
        registerReceiver()
        LogU.d("lzh", SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG",false))
        val title = resources.getString(R.string.home_title_setting)
        setTitle(title)
        // With no item animator, rows refreshed through notifyItemChanged redraw without a change
        // animation.
        binding.mRecyclerView.itemAnimator = null
        binding.mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
    }

    // Guards both registerReceiver and unRegisterReceiver, so a repeated register call adds no
    // second registration and a repeated unregister does not call unregisterReceiver again.
    private var isReceiverRegistered = false


    private fun registerReceiver() {
        if (!isReceiverRegistered) {
            val fl = IntentFilter()
            // Only LocationManager.MODE_CHANGED_ACTION is listened for, so the receiver fires
            // whenever the device location mode is switched.
            fl.addAction(LocationManager.MODE_CHANGED_ACTION)
            registerReceiver(
                locationStateReceiver,
                fl,
                RECEIVER_EXPORTED
            )
            isReceiverRegistered = true
        }
    }


    // Unregisters only when the flag shows a registration, then clears the flag so
    // registerReceiver can register again.
    private fun unRegisterReceiver() {
        if (isReceiverRegistered) {
            locationStateReceiver?.let {
                unregisterReceiver(it)
            }
            isReceiverRegistered = false
        }
    }

    // Reacts only to a non-null intent with the location mode action. When GPS can no longer be
    // read, the S_KEY_LOCATION_TAG preference is set to false before the location row is redrawn.
    // Because the receiver is registered without a handler, onReceive runs on the main thread,
    // where touching the adapter is allowed.
    inner class LocationStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                if (LocationManager.MODE_CHANGED_ACTION == intent.action) {
                    if (!LocationUtils.getInstance(context).canGetGps()) {
                        SPUtils.getInstance().put("S_KEY_LOCATION_TAG", false)
                    }
                    // The redraw is requested on every mode change, whether GPS was lost or
                    // regained.
                    updateLocationItem()
                }
            }
        }
    }

    // Order matters here. The presenter's initData runs before getListData is copied into datas.
    // The camera event callback is registered before updateData starts, so a connection event that
    // arrives during loading still triggers a reload. mFromMainPage comes from the FROM_MAIN_PAGE
    // intent extra and defaults to false.
    override fun initData() {
        mFromMainPage = intent.getBooleanExtra("FROM_MAIN_PAGE", false)
        mPresenter.initData()
        datas.addAll(mPresenter.getListData())
        CameraManager.getInstance().registerCameraEventCallBack(mEventCallBack)
        updateData()
    }

    // Runs the presenter's updateData inside a coroutine on lifecycleScope, so the caller is not
    // blocked and the work is cancelled when the activity is destroyed; it is started from
    // initData and again from the connection callback.
    private fun updateData() {
        lifecycleScope.launch {
            LogU.d("lzh", "launch1")
            mPresenter.updateData()
            LogU.d("lzh", "launch2")
        }
    }

    override fun setListener() {
        binding.ivBack.setOnClickListener {
            finish()
        }
    }

    override fun onBackClick() {
        finish()
    }

    // When the activity returns after being stopped and the camera is not connected, a wait dialog
    // is shown; mEventCallBack hides it once event 21 arrives.
    override fun onRestart() {
        super.onRestart()
        if (!CameraManager.getInstance().checkCameraConnect()) {
            showWaitDialog("")
        }
    }

    // Unregisters both listeners so neither the receiver nor CameraManager keeps calling into a
    // destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceiver()
        CameraManager.getInstance().unregisterCameraEventCallBack(mEventCallBack)
    }

    override fun updateStorage(value: String) {
    }

    // Only event id 21, logged as EVENT_CONNECTED, is handled: the wait dialog from onRestart is
    // hidden and the settings are reloaded. The error code and all other events are ignored.
    private val mEventCallBack: ICameraEventCallBack =
        ICameraEventCallBack { eventid, errorcode ->
            if (eventid == 21) {
                LogU.d("lzhCameraStting", "EVENT_CONNECTED")
                hideWaitDialog()
                updateData()
            }
        }

    // Routes the adapter's switch changes and row taps to onCheckedChange and onItemClick; if
    // mAdapter is null here, no listener is set.
    override fun initRecyclerListener() {
        mAdapter?.setOnCheckedChangeListener(this)
        mAdapter?.setOnItemClickListener(this)
    }

    // The decoration comes from the helper that CameraSettingHelperFactory returns for the current
    // camera type; if no helper matches or it supplies no decoration, the list gets none.
    override fun setItemDecoration(decoration: RecyclerView.ItemDecoration) {
        val helper =
            CameraSettingHelperFactory.getInstance()
                .getByCameraType(CameraManager.getInstance().cameraType)
        helper?.getItemDecoration()?.let { item ->
            binding.mRecyclerView.addItemDecoration(item)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityCameraSettingBinding {
        return ActivityCameraSettingBinding.inflate(layoutInflater)
    }

    override fun createPresenter(): CameraSettingPresenter {
        return CameraSettingPresenter()
    }

    // The immersion bar with black status and navigation bars and fitsSystemWindows is applied
    // only when isAndroid15() returns false.
    override fun changeStatusBarStatus() {
        if (!isAndroid15()) {
            ImmersionBar.with(this, false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .navigationBarColor(R.color.black)
                .init()
        }
    }


    // Routes a tap by the row's eventType after dropping rows whose canClick is false. Most codes
    // open a LocationListDialog positioned at the tapped view with the option list stored for that
    // code, and later pass the same code to setCameraParameter as itemType. Codes 10 and 11 open
    // TipsDialogs instead, and 13 opens a bottom sheet. A null type or any code without a branch
    // does nothing. For example, a row with eventType 24 shows the storage list. Each list dialog
    // needs a non-null view.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // canClick is read from the adapter's data, while the eventType below is read from datas
        // at the same position; only CameraSettingBean rows are checked here.
        val data = mAdapter?.data?.get(position)
        if (data is CameraSettingBean) {
            val data1 = mAdapter?.data?.get(position)
            if (!(data1 as CameraSettingBean).canClick) {
                return
            }
        }
        val data2 = datas[position]
        // The cast requires a CameraSettingBean at this position and throws ClassCastException for
        // any other entry type.
        val eventType = (data2 as CameraSettingBean).eventType
        // The nested checks test one code at a time, and the matching branch is the else of the
        // first check that fails. For example, eventType 3 fails the outermost check and reaches
        // the antiFlicker dialog at the very end, while 27 passes every inequality down to the
        // innermost test.
        if (eventType == null || eventType != 3) {
            if (eventType == null || eventType != 10) {
                if (eventType == null || eventType != 11) {
                    if (eventType == null || eventType != 12) {
                        if (eventType == null || eventType != 13) {
                            if (eventType == null || eventType != 15) {
                                if (eventType == null || eventType != 14) {
                                    if (eventType == null || eventType != 8) {
                                        if (eventType == null || eventType != 25) {
                                            if (eventType == null || eventType != 17) {
                                                if (eventType == null || eventType != 7) {
                                                    if (eventType == null || eventType != 1) {
                                                        if (eventType == null || eventType != 18) {
                                                            if (eventType == null || eventType != 21) {
                                                                if (eventType == null || eventType != 20) {
                                                                    if (eventType == null || eventType != 24) {
                                                                        if (eventType == null || eventType != 23) {
                                                                            if (eventType == null || eventType != 28) {
                                                                                if (eventType == null || eventType != 22) {
                                                                                    if (eventType == null || eventType != 2) {
                                                                                        if (eventType == null || eventType != 26) {
                                                                                            // Innermost case: 27 opens the bitrate-mode list; a
                                                                                            // code still unmatched at this point does nothing.
                                                                                            if (eventType != null && eventType == 27 && view != null) {
                                                                                                showListLocationDialog(
                                                                                                    bitrateModeSupportList,
                                                                                                    view,
                                                                                                    27
                                                                                                )
                                                                                            }
                                                                                        } else if (view != null) {
                                                                                            // For 26, the dynamic-range list is given a width of
                                                                                            // 0 instead of the default width, with adjuest set
                                                                                            // to true.
                                                                                            showListLocationDialog(
                                                                                                dynamicRangeSupportList,
                                                                                                view,
                                                                                                26,
                                                                                                0,
                                                                                                true
                                                                                            )
                                                                                        }
                                                                                    } else if (view != null) {
                                                                                        showListLocationDialog(
                                                                                            cameraBitrate,
                                                                                            view,
                                                                                            2
                                                                                        )
                                                                                    }
                                                                                } else if (view != null) {
                                                                                    showListLocationDialog(
                                                                                        videoSegment,
                                                                                        view,
                                                                                        22
                                                                                    )
                                                                                }
                                                                            } else if (view != null) {
                                                                                showListLocationDialog(
                                                                                    steadyStitch,
                                                                                    view,
                                                                                    28
                                                                                )
                                                                            }
                                                                        } else if (view != null) {
                                                                            showListLocationDialog(
                                                                                stitching,
                                                                                view,
                                                                                23
                                                                            )
                                                                        }
                                                                    } else if (view != null) {
                                                                        showListLocationDialog(
                                                                            storage,
                                                                            view,
                                                                            24
                                                                        )
                                                                    }
                                                                } else if (view != null) {
                                                                    showListLocationDialog(
                                                                        pictureStyle,
                                                                        view,
                                                                        20
                                                                    )
                                                                }
                                                            } else if (view != null) {
                                                                showListLocationDialog(
                                                                    micGains,
                                                                    view,
                                                                    21
                                                                )
                                                            }
                                                        } else if (view != null) {
                                                            showListLocationDialog(
                                                                supportTemperatures,
                                                                view,
                                                                18
                                                            )
                                                        }
                                                    } else if (view != null) {
                                                        showListLocationDialog(
                                                            coding,
                                                            view,
                                                            1
                                                        )
                                                    }
                                                } else if (view != null) {
                                                    showListLocationDialog(
                                                        sound,
                                                        view,
                                                        7
                                                    )
                                                }
                                            } else if (view != null) {
                                                showListLocationDialog(
                                                    colorDepth,
                                                    view,
                                                    17
                                                )
                                            }
                                        } else if (view != null) {
                                            showListLocationDialog(
                                                cameraSelectFan,
                                                view,
                                                25
                                            )
                                        }
                                    } else if (view != null) {
                                        showListLocationDialog(
                                            cameraFan,
                                            view,
                                            8
                                        )
                                    }
                                } else if (view != null) {
                                    showListLocationDialog(
                                        standBy,
                                        view,
                                        14
                                    )
                                }
                            } else {
                                // For 15, the list depends on the connected camera: an Ego camera
                                // gets supportTemperatures, and any other camera, or no connected
                                // camera, gets autoShutDown. Either way, itemType 15 is sent to
                                // the presenter.
                                val connectedCamera = ConnectManagerV5.getConnectedCamera()
                                val eguData =
                                    if (connectedCamera?.cameraType == ICameraV5.Ego) supportTemperatures else autoShutDown
                                if (view != null) {
                                    showListLocationDialog(
                                        eguData,
                                        view,
                                        15
                                    )
                                }
                            }
                        } else {
                            // For 13, a bottom sheet as wide as the display is built from a fixed
                            // local list instead of a stored option list; unlike the other
                            // dialogs, it is not tied to the tapped view.
                            val tmp = ArrayList<ListDialogData>()
                            tmp.add(ListDialogData("60Hz", false))
                            tmp.add(ListDialogData("60Hz", false))
                            tmp.add(ListDialogData("60Hz", false))
                            LocationListDialog.Builder(this@CameraSettingActivity)
                                .setBackGroundColor(
                                    resources.getColor(
                                        R.color.black_3e
                                    )
                                )
                                .setRecyclerViewData(tmp)
                                .setVerticalMargin(Util.dp2px(5f).toFloat())
                                .setCornersRadius(Util.dp2px(12f).toFloat())
                                .setPressedColor(resources.getColor(R.color.color_white_40))
                                .setUnPressedColor(resources.getColor(R.color.black_3e))
                                .setGravity(Gravity.BOTTOM)
                                .setWidth(resources.displayMetrics.widthPixels)
                                .build().show()
                            CameraManager.getInstance()
                        }
                    }
                } else {
                    // For 11, the calibration TipsDialog is built on the first tap and reused
                    // afterwards; both of its buttons dismiss it.
                    if (calibrationDialog == null) {
                        calibrationDialog = TipsDialog.Builder(this)
                            .setTitle(resources.getString(R.string.setting_main_label_gyro_calibration))
                            .setContent(resources.getString(R.string.setting_imu_label_calibrate_desc))
                            .setBackGroundColor(
                                resources.getColor(
                                    R.color.black_3e
                                )
                            )
                            .setRadius(14)
                            .setConfirmText(resources.getString(R.string.setting_button_calibrate))
                            .setCancelText(resources.getString(R.string.common_button_cancel))
                            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                                override fun confirmClick() {
                                    super.confirmClick()
                                    calibrationDialog?.dismiss()
                                }

                                override fun cancelClick() {
                                    super.cancelClick()
                                    calibrationDialog?.dismiss()
                                }
                            }).builder()
                    }
                    calibrationDialog?.show()
                }
            } else {
                // For 10, the format TipsDialog is likewise built once and reused; its only
                // listener is the confirm handler, which dismisses it.
                if (formatDialog == null) {
                    formatDialog = TipsDialog.Builder(this)
                        .setTitle(resources.getString(R.string.setting_format_popup_header_format))
                        .setContent(resources.getString(R.string.setting_format_popup_msg_formatting))
                        .setBackGroundColor(
                            resources.getColor(
                                R.color.black_3e
                            )
                        )
                        .setRadius(14)
                        .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                            override fun confirmClick() {
                                super.confirmClick()
                                formatDialog?.dismiss()
                            }


                        }).setConfirmText(resources.getString(R.string.common_button_confirm)).builder()
                }
                formatDialog?.show()
            }
        } else if (view != null) {
            // Outermost case: 3 opens the antiFlicker list.
            showListLocationDialog(antiFlicker, view, 3)
        }
    }

    // Shows the option list positioned relative to locationView. When an entry is picked, it
    // launches setCameraParameter with that entry's command, the caller's itemType and the picked
    // index. For example, picking the second entry of the list opened for eventType 2 calls
    // setCameraParameter(cameraBitrate[1].command, 2, 1). A null list shows nothing. width
    // defaults to 124 dp converted to pixels, and adjuest defaults to true.
    private fun showListLocationDialog(
        data: ArrayList<ListDialogData>?,
        locationView: View,
        itemType: Int,
        width: Int = Util.dp2px(124f),
        adjuest: Boolean = true
    ) {
        if (data != null) {
            LocationListDialog.Builder(this@CameraSettingActivity)
                .setBackGroundColor(
                    resources.getColor(
                        R.color.black_3e
                    )
                )
                .setRecyclerViewData(data)
                .setShowLocationView(locationView)
                .setVerticalMargin(Util.dp2px(5f).toFloat())
                .setCornersRadius(Util.dp2px(12f).toFloat())
                .setPressedColor(resources.getColor(R.color.color_white_40))
                .setUnPressedColor(resources.getColor(R.color.black_3e))
                .setGravity(Gravity.TOP or Gravity.RIGHT)
                .setAdjuest(adjuest)
                .setWidth(width)
                .setOnItemClickListener { baseQuickAdapter, view, position ->
                    lifecycleScope.launch {
                        // The lambda captures the list that was passed in, so it indexes that list
                        // even if updateListDialogData later replaces the field. The call runs on
                        // lifecycleScope and is cancelled if the activity is destroyed first.
                        mPresenter.setCameraParameter(data[position].command, itemType, position)
                    }
                }.setHorizontalMargin(DisplayHelper.dp2px(this@CameraSettingActivity, 26).toFloat())
                .build().show()
        }
    }

    // Maps a switch change by the row's eventType. Codes 4, 5 and 29 store the value under
    // S_KEY_GRID, S_KEY_HISTOGRAM and S_KEY_CLIPPING_WARNING. Codes 9 and 19 send the boolean
    // through setCameraParameter with that code as itemType. Codes 7 and 8 only log, 6 depends on
    // the camera, and null or other codes do nothing. The row must be a CameraSettingBean or the
    // cast throws.
    override fun onCheckedChange(position: Int, value: Boolean) {
        val data = datas[position]
        val eventType = (data as CameraSettingBean).eventType
        if (eventType == null || eventType != 4) {
            if (eventType == null || eventType != 5) {
                if (eventType == null || eventType != 29) {
                    if (eventType == null || eventType != 6) {
                        if (eventType == null || eventType != 7) {
                            if (eventType == null || eventType != 8) {
                                if (eventType == null || eventType != 19) {
                                    if (eventType != null && eventType == 9) {
                                        lifecycleScope.launch {
                                            mPresenter.setCameraParameter(
                                                value,
                                                9,
                                                position
                                            )
                                        }
                                    }
                                } else {
                                    lifecycleScope.launch {
                                        mPresenter.setCameraParameter(
                                            value,
                                            19,
                                            position
                                        )
                                    }
                                }
                            } else {
                                LogU.d("lzh", "CameraSettingEventType.CAMERA_FAN")
                            }
                        } else {
                            LogU.d("lzh", "CameraSettingEventType.CAMERA_MUTE")
                        }
                    } else {
                        LogU.d("lzh", "CameraSettingEventType.LOCATION_TAG" + "  " + value + " ")
                        // When isCherry is true, the location-tag value is sent to the camera.
                        // Otherwise it is only saved under S_KEY_LOCATION_TAG, the same key
                        // LocationStateReceiver sets to false when GPS is unavailable.
                        if (CameraManager.getInstance().isCherry) {
                            lifecycleScope.launch {
                                mPresenter.setCameraParameter(
                                    value,
                                    6,
                                    position
                                )
                            }
                        } else {
                            SPUtils.getInstance().put("S_KEY_LOCATION_TAG", value);
                        }
                    }
                } else {
                    SPUtils.getInstance().put("S_KEY_CLIPPING_WARNING", value)
                }
            } else {
                SPUtils.getInstance().put("S_KEY_HISTOGRAM", value)
            }
        } else {
            SPUtils.getInstance().put("S_KEY_GRID", value)
        }
    }

    // Redraws only the row at position; if mAdapter is null, nothing happens.
    override fun updateItemPosition(position: Int) {
        mAdapter?.notifyItemChanged(position)
    }

    // Stores an option list under a data-type code that differs from the eventType used to open
    // it. For example, data type 16 fills dynamicRangeSupportList, which a tap on eventType 26
    // shows. Data type 1 fills supportTemperatures, shown for 18 and for 15 on an Ego camera. Each
    // call replaces the previous list, and an unknown code is ignored.
    override fun updateListDialogData(dataType: Int, data: ArrayList<ListDialogData>) {
        when (dataType) {
            16 -> {
                dynamicRangeSupportList = data
            }

            17 -> {
                bitrateModeSupportList = data
            }

            18 -> {
                steadyStitch = data
            }

            1 -> {
                supportTemperatures = data
            }

            10 -> {
                micGains = data
            }

            13 -> {
                stitching = data
            }

            14 -> {
                cameraSelectFan = data
            }

            4 -> {
                standBy = data
            }

            5 -> {
                autoShutDown = data
            }

            2 -> {
                antiFlicker = data
            }

            6 -> {
                colorDepth = data
            }

            7 -> {
                coding = data
            }

            8 -> {
                sound = data
            }

            9 -> {
                pictureStyle = data
            }

            11 -> {
                videoSegment = data
            }

            12 -> {
                storage = data
            }

            3 -> {
                cameraFan = data
            }

            15 -> {
                cameraBitrate = data
            }
        }
    }

    // Walks every adapter row and redraws each one whose eventType is 6, the location-tag switch;
    // LocationStateReceiver calls it after a mode change. Each row is cast to CameraSettingBean,
    // so any other row type throws.
    fun updateLocationItem() {
        mAdapter?.apply {
            data?.forEachIndexed { index, multiItemEntity ->
                val cameraSettingBean = multiItemEntity as CameraSettingBean
                when (cameraSettingBean.eventType) {
                    6 -> {
                        refreshNotifyItemChanged(index)
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    // A back key release finishes the activity before the base handling runs; a null event skips
    // the finish.
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyUp(keyCode, event)
    }
}
