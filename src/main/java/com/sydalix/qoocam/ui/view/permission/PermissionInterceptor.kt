/*
 * Replaces a single all-at-once permission request with a dialog (PermissionDialogFragment) that
 * lists permission groups, and requests each group only when the user toggles its row.
 * launchPermissionRequest builds the rows with generatePermissionData, which maps each requested
 * string through stringToPermission into a PermissionBean and drops equal ones, then shows the
 * fragment. When a row is granted or temporarily denied, the rows are rebuilt from the full
 * request list and pushed back to the fragment. Denials also store a per-group flag in
 * SharedPreferences; when onlyShowOnce is set and that flag is false, toggling the row opens the
 * system settings page instead.
 */
package com.sydalix.qoocam.ui.view.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.SharedPreferencesUtils
import com.sydalix.dialog.TipsDialog
import com.sydalix.listener.KdOnCheckedChangeListener
import com.sydalix.permission.KdBasePermissionInterceptor
import com.sydalix.permission.KdOnPermissionCallback
import com.sydalix.permission.KdPermissionUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.dialog.showCommonDialog

class PermissionInterceptor : KdBasePermissionInterceptor() {
    companion object {
        val TAG = "PermissionInterceptor"
    }

    /**
     * Created on the first launch and reused by every later launch of this interceptor, which
     * gives it new rows and a new listener, and for KdOnPermissionCallback callers new dialog
     * data; dismissPermissionDialog closes it.
     */
    var permissionFragment: PermissionDialogFragment? = null
    /**
     * Requests nothing directly: it fills and shows the dialog, and the real request through the
     * base class happens per row inside the checked-change listener. The caller's callback hears
     * only about the toggled row's permissions, one row at a time.
     */
    override fun launchPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        callback: com.hjq.permissions.OnPermissionCallback?
    ) {
        LogU.d(TAG, "launchPermissionRequest")
        // Stays false for plain OnPermissionCallback callers, so for them the preference checks
        // below never redirect to settings.
        var onlyShowOnce = false

        if (permissionFragment == null) {
            permissionFragment = PermissionDialogFragment()
        }
        // Only KdOnPermissionCallback supplies title, button text, close flag and the once-only
        // setting; setPermissionDialogData is not called for other callback types.
        if (callback is KdOnPermissionCallback) {
            permissionFragment?.setPermissionDialogData(
                callback.permissionDialogTitle(),
                callback.permissionDialogButtonText(),
                callback.permissionDialogShowClose(),
                callback
            )
            onlyShowOnce = callback.permissionDialogOnlyShowOnce()
        }
        // The listener is replaced on each launch and captures this call's activity, callback,
        // allPermissions and onlyShowOnce.
        permissionFragment?.setOnCheckedChangeListener(object : KdOnCheckedChangeListener {
            override fun onCheckedChange(position: Int, value: Boolean) {
                LogU.d(TAG, "setOnCheckedChangeListener")
                permissionFragment?.apply {
                    // A stored false means an earlier request for this group was denied (written
                    // in onDenied below); the default true lets groups that were never denied fall
                    // through to a normal request. Camera and account rows have no such flag and
                    // always reach the request.
                    if (onlyShowOnce &&
                        this.getPermissionData()[position].permissionType == PermissionBean.PermissionType.permissionLocation &&
                        !SharedPreferencesUtils.getBoolean("s_key_permission_location", true)
                    ) {
                        startToSettingPage(activity, this, position)
                        return
                    }
                    if (onlyShowOnce &&
                        this.getPermissionData()[position].permissionType == PermissionBean.PermissionType.permissionStorage &&
                        !SharedPreferencesUtils.getBoolean("s_key_permission_storage", true)
                    ) {
                        startToSettingPage(activity, this, position)
                        return
                    }
                    // The key text must match the one written in onDenied exactly, including its
                    // mixed casing, or the flag is never found.
                    if (onlyShowOnce &&
                        this.getPermissionData()[position].permissionType == PermissionBean.PermissionType.permissionBluetooth &&
                        !SharedPreferencesUtils.getBoolean("S_KEY_PERMISSION_Bluetooth", true)
                    ) {
                        startToSettingPage(activity, this, position)
                        return
                    }
                    // Requests only the toggled row's permission list, e.g. toggling the location
                    // row asks for KdPermissionUtil.PERMISSIONS_LOCATION, not everything in
                    // allPermissions.
                    super@PermissionInterceptor.launchPermissionRequest(
                        activity,
                        this.getPermissionData()[position].permissions.toMutableList(),
                        object : OnPermissionCallback {
                            // Forwards the grant, then rebuilds every row from the full request
                            // list so the dialog shows fresh granted and permanently-denied
                            // states; the Boolean from checkPermission is not used here.
                            override fun onGranted(permissions: List<String>, all: Boolean) {
                                callback?.onGranted(permissions, all)
                                allPermissions?.let {
                                    setPermissionDataAndUpdate(
                                        generatePermissionData(
                                            activity,
                                            it
                                        )
                                    )
                                }
                                checkPermission(this@apply.getPermissionData())
                            }

                            override fun onDenied(
                                permissions: List<String>,
                                doNotAskAgain: Boolean
                            ) {
                                // Runs the interface's own onDenied before the custom handling.
                                super.onDenied(permissions, doNotAskAgain)
                                // The group type is read again by position from the fragment's
                                // current rows.
                                val permissionType = this@apply.getPermissionData()[position].permissionType
                                // Records the denial that the onlyShowOnce checks above read on
                                // the next toggle; camera and account denials write nothing.
                                if (permissionType == PermissionBean.PermissionType.permissionLocation) {
                                    SharedPreferencesUtils.putBoolean("s_key_permission_location", false)
                                } else if (permissionType == PermissionBean.PermissionType.permissionBluetooth) {
                                    SharedPreferencesUtils.putBoolean("S_KEY_PERMISSION_Bluetooth", false)
                                } else if (permissionType == PermissionBean.PermissionType.permissionStorage) {
                                    SharedPreferencesUtils.putBoolean("s_key_permission_storage", false)
                                }
                                //被永久拒绝了
                                if (doNotAskAgain) {
                                    activity.showCommonDialog(
                                        getCommonTitle(permissionType),getCommonContent(permissionType),
                                        AppUtil.getContext().getString(R.string.perm_popup_button_go_settings),
                                        AppUtil.getContext().getString(R.string.perm_popup_button_not_now),
                                        {
                                            startToSettingPage(activity, this@apply, position)
                                        })
                                } else {
                                    // On a plain denial the caller is told and the rows are
                                    // refreshed so the dialog reflects the current state.
                                    callback?.onDenied(permissions, doNotAskAgain)
                                    allPermissions?.let {
                                        setPermissionDataAndUpdate(
                                            generatePermissionData(
                                                activity,
                                                it
                                            )
                                        )
                                    }
                                }
                            }
                        })
                }
            }
        })
        permissionFragment?.let {
            // One row per group built from the full request list, with state read at this moment.
            it.setPermissionData(generatePermissionData(activity, allPermissions))
        }
        // The dialog can only be shown from a FragmentActivity; from a plain Activity nothing is
        // shown and no request starts. The isAdded check keeps a second launch from showing the
        // already-visible fragment again, and showNow commits at once, so isAdded is already true
        // after it returns.
        if (activity is FragmentActivity) {
            activity.supportFragmentManager?.let { fragmentManage ->
                permissionFragment?.let {
                    if (!it.isAdded)
                        permissionFragment?.showNow(fragmentManage, "permissionFragment")
                }
            }
        }
    }

    /**
     * Opens XXPermissions' settings screen for every permission in the row at position, not only
     * the ones that were denied.
     */
    private fun startToSettingPage(activity: Activity, permissionDialogFragment: PermissionDialogFragment, position: Int) {
        XXPermissions.startPermissionActivity(
            activity,
            permissionDialogFragment.getPermissionData()[position].permissions.toMutableList()
        )
    }
    /**
     * Picks the title of the permanent-denial dialog by group type; only location, Bluetooth,
     * storage and camera have titles, other types fall to the else branch.
     */
    private fun getCommonTitle(permissionType: Int): String {
        return  if (permissionType == PermissionBean.PermissionType.permissionLocation) {
            AppUtil.getContext().getString(R.string.perm_location_popup_header)
        } else if (permissionType == PermissionBean.PermissionType.permissionBluetooth) {
            AppUtil.getContext().getString(R.string.perm_bt_popup_header)
        }else if (permissionType == PermissionBean.PermissionType.permissionStorage) {
            AppUtil.getContext().getString(R.string.perm_storage_popup_header)
        }else if (permissionType == PermissionBean.PermissionType.permissionCamera) {
            AppUtil.getContext().getString(R.string.perm_camera_popup_header)
        }else {
            ""
        }
    }
    /**
     * Picks the message of the same dialog, with the same four mapped types as getCommonTitle.
     */
    private fun getCommonContent(permissionType: Int): String {
        return  if (permissionType == PermissionBean.PermissionType.permissionLocation) {
            AppUtil.getContext().getString(R.string.perm_location_popup_msg)
        } else if (permissionType == PermissionBean.PermissionType.permissionBluetooth) {
            AppUtil.getContext().getString(R.string.perm_bt_popup_msg)
        }else if (permissionType == PermissionBean.PermissionType.permissionStorage) {
            AppUtil.getContext().getString(R.string.perm_storage_popup_msg)
        }else if (permissionType == PermissionBean.PermissionType.permissionCamera) {
            AppUtil.getContext().getString(R.string.perm_camera_popup_msg)
        }else {
            ""
        }
    }

    /**
     * Only logs, then leaves the denial handling to the base class.
     */
    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        doNotAskAgain: Boolean,
        callback: com.hjq.permissions.OnPermissionCallback?
    ) {
        LogU.d(TAG, "deniedPermissions")
        super.deniedPermissionRequest(
            activity,
            allPermissions,
            deniedPermissions,
            doNotAskAgain,
            callback
        )
    }

    /**
     * Passes straight through to the base class.
     */
    override fun finishPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        skipRequest: Boolean,
        callback: OnPermissionCallback?
    ) {
        super.finishPermissionRequest(activity, allPermissions, skipRequest, callback)
    }

    /**
     * Shows a confirm/cancel TipsDialog; on confirm, never opens the settings screen for
     * deniedPermissions, otherwise they are requested again through the base class with the given
     * callback. Cancel and a null deniedPermissions do nothing beyond closing the dialog.
     */
    private fun showGoSettingActivity(
        never: Boolean, activity: Activity?,
        title: String,
        deniedPermissions: List<String>?,
        callback: OnPermissionCallback?
    ) {
        activity?.apply {
            TipsDialog.Builder(this)
                .setTitle(title)
                .setContent("")
                .setBackGroundColor(resources.getColor(com.sydalix.camera.R.color.base_black_background_color))
                .setRadius(14)
                .setConfirmText(resources?.getString(R.string.common_button_confirm))
                .setCancelText(resources?.getString(R.string.common_button_cancel))
                .setCanceledOnTouchOutside(false)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        //徝选择权限设置界面，或者重定向权限
                        deniedPermissions?.let {
                            if (never) {
                                XXPermissions.startPermissionActivity(
                                    activity,
                                    it
                                )
                            } else {
                                super@PermissionInterceptor.launchPermissionRequest(
                                    activity,
                                    it,
                                    callback
                                )
                            }
                        }
                    }
                })
                .builder().show()
        }
    }

    /**
     * Keeps the order of first appearance and skips strings stringToPermission does not map; a
     * null list gives an empty result. Duplicates are dropped by PermissionBean equality, so
     * whether two strings of one group, such as fine and coarse location, end up as one row
     * depends on that equality and on their granted states.
     */
    fun generatePermissionData(
        activity: Activity?,
        allPermissions: List<String>?
    ): ArrayList<PermissionBean> {
        val permissionList = ArrayList<PermissionBean>()
        allPermissions?.forEach {
            stringToPermission(activity, it)?.let { permissionBean ->
                if (!permissionList.contains(permissionBean)) {
                    permissionList.add(permissionBean)
                }
            }
        }
        return permissionList
    }

    /**
     * Each mapped bean carries the whole group's permission list but, except for Bluetooth, its
     * granted and permanently-denied flags are computed for the single incoming string. A null
     * activity makes permanently-denied false; an unmapped string returns null.
     */
    private fun stringToPermission(
        activity: Activity?,
        permission: String
    ): PermissionBean? {
        when (permission) {
            Manifest.permission.READ_EXTERNAL_STORAGE ,
            Manifest.permission.WRITE_EXTERNAL_STORAGE ,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO-> {
                val permissionName = Util.getStringById(R.string.perm_setting_label_storage)
                val permissionDescription =
                    Util.getStringById(R.string.perm_setting_label_storage_desc)
                // Chooses the storage list for API 33 (TIRAMISU) and above, and the older list
                // below it.
                val permissions =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) KdPermissionUtil.PERMISSIONS_HIGH_STORAGE.toMutableList() else KdPermissionUtil.PERMISSIONS_STORAGE.toMutableList()
                return PermissionBean(
                    permissionName, permissionDescription, permissions,
                    KdPermissionUtil.permission.checkPermission(
                        AppUtil.getContext(),
                        permission
                    ),
                    activity != null && KdPermissionUtil.permission.isPermanentDenied(
                        activity,
                        permission
                    ),
                    PermissionBean.PermissionType.permissionStorage
                )
            }
            Manifest.permission.CAMERA -> {
                val permissionName = Util.getStringById(R.string.perm_setting_label_camera)
                val permissionDescription =
                    Util.getStringById(R.string.perm_setting_label_camera_desc)
                val permissions = arrayOf(KdPermissionUtil.PERMISSION_CAMERA).toMutableList()
                return PermissionBean(
                    permissionName, permissionDescription, permissions,
                    KdPermissionUtil.permission.checkPermission(
                        AppUtil.getContext(),
                        permission
                    ),
                    activity != null && KdPermissionUtil.permission.isPermanentDenied(
                        activity,
                        permission
                    ),
                    PermissionBean.PermissionType.permissionCamera
                )
            }
            // Fine and coarse location both map to the same group with
            // KdPermissionUtil.PERMISSIONS_LOCATION.
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                val permissionName = Util.getStringById(R.string.perm_setting_label_location)
                val permissionDescription =
                    Util.getStringById(R.string.perm_setting_label_location_desc)
                val permissions = KdPermissionUtil.PERMISSIONS_LOCATION.toMutableList()
                return PermissionBean(
                    permissionName, permissionDescription, permissions,
                    KdPermissionUtil.permission.checkPermission(
                        AppUtil.getContext(),
                        permission
                    ),
                    activity != null && KdPermissionUtil.permission.isPermanentDenied(
                        activity,
                        permission
                    ),
                    PermissionBean.PermissionType.permissionLocation
                )
            }
            "android.permission.BLUETOOTH_CONNECT" ,
            "android.permission.BLUETOOTH"   ,
            "android.permission.BLUETOOTH_ADMIN" ,
            "android.permission.BLUETOOTH_SCAN"  -> {
                // Chooses the Bluetooth list for API 31 (S) and above, and the older one below it;
                // this branch checks granted and permanently-denied state for the whole list
                // rather than the incoming string.
                val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) KdPermissionUtil.PERMISSION_HIGH_BLE.toMutableList() else  KdPermissionUtil.PERMISSION_LOW_BLE.toMutableList()
                val permissionName = Util.getStringById(R.string.perm_setting_label_bluetooth)
                val permissionDescription =
                    Util.getStringById(R.string.perm_setting_label_location_desc)
                return PermissionBean(
                    permissionName, permissionDescription, permissions,
                    KdPermissionUtil.permission.checkPermission(
                        AppUtil.getContext(),
                        permissions
                    ),
                    activity != null && KdPermissionUtil.permission.isPermanentDenied(
                        activity,
                        permissions
                    ),
                    PermissionBean.PermissionType.permissionBluetooth
                )
            }
            Manifest.permission.GET_ACCOUNTS->{

                val permissionName = Util.getStringById(R.string.common_label_permission_account)
                val permissionDescription =
                    Util.getStringById(R.string.camera_live_popup_msg_login_youtube)
                // The account group holds only KdPermissionUtil.PERMISSION_ACCOUNT, whatever
                // string led here.
                val permissions = arrayOf(KdPermissionUtil.PERMISSION_ACCOUNT).toMutableList()
                return PermissionBean(
                    permissionName, permissionDescription, permissions,
                    KdPermissionUtil.permission.checkPermission(
                        AppUtil.getContext(),
                        permission
                    ),
                    activity != null && KdPermissionUtil.permission.isPermanentDenied(
                        activity,
                        permission
                    ),
                    PermissionBean.PermissionType.permissionAccount
                )
            }

        }
        return null
    }

    /**
     * True only if every row's full permission list is granted; stops at the first row that is
     * not, and an empty list gives true.
     */
    fun checkPermission(permissionBeans: ArrayList<PermissionBean>):Boolean{
        permissionBeans.forEach {
            if(!KdPermissionUtil.permission.checkPermission(AppUtil.getContext(),it.permissions)){
                return false
            }
        }
        return true
    }
    /**
     * Dismisses only if the fragment is attached; allowing state loss avoids the exception a
     * normal dismiss throws after the host has saved its state.
     */
    override fun dismissPermissionDialog() {
        permissionFragment?.let {
            if(it.isAdded){
                it.dismissAllowingStateLoss()
            }
        }
    }
}
