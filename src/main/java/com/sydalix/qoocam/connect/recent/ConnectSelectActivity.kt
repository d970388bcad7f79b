/*
 * Shows a list of camera products to pick from and offers a QR scan button in the title bar.
 * Tapping a list row passes its position to startConnectPage. The scan button opens QrScanActivity
 * at once if camera permission is already held, or after KdPermissionUtil grants it. Both scan
 * paths share one result launcher registered in initView, so initView must run before setEvent,
 * and a successful scan result closes this screen.
 */
package com.sydalix.qoocam.connect.recent

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydalix.base.KdBaseActivity
import com.sydalix.permission.KdOnPermissionCallback
import com.sydalix.permission.KdPermissionUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.recent.adapter.ConnectSelectAdapter
import com.sydalix.qoocam.connect.recent.viewmodel.ConnectSelectViewModel
import com.sydalix.qoocam.connect.wireless.scan.qr.QrScanActivity
import com.sydalix.qoocam.databinding.ActivityConnectSelectBinding
import com.sydalix.qoocam.ui.view.activity.connect.help.startConnectPage

class ConnectSelectActivity : KdBaseActivity<ConnectSelectViewModel, ActivityConnectSelectBinding>() {
    private lateinit var mAdapter: ConnectSelectAdapter
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    override fun initView() {
        mViewBinding.layoutTitle.tvTitle.text = resources.getString(R.string.connect_help_label_select_camera)
        mViewBinding.layoutTitle.ivNavScan.visibility = View.VISIBLE

        // Registered in initView so it exists before any click can launch the scanner. Only a
        // RESULT_OK return from the scan screen finishes this activity; any other result leaves it
        // open.
        activityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == RESULT_OK) {
                    finish()
                }
            }

        // The adapter must be built here because setEvent attaches its item click listener, and
        // reading the lateinit before this assignment would throw.
        mAdapter = ConnectSelectAdapter(R.layout.layout_item_connect_select, mViewModel.getProductList())
        mViewBinding.recyclerview.layoutManager = LinearLayoutManager(this)
        mViewBinding.recyclerview.adapter = mAdapter
    }

    override fun initData() {
    }

    override fun setEvent() {
        mViewBinding.layoutTitle.ivNavScan.setOnClickListener {
            // Checks only the camera permission. If it is missing, the button asks for it through
            // requestPermission instead of opening the scanner.
            val hasPermission: Boolean = KdPermissionUtil.permission.checkPermission(
                this,
                KdPermissionUtil.PERMISSION_CAMERA
            )
            if (hasPermission) {
                val intent = Intent(this, QrScanActivity::class.java)
                activityLauncher?.launch(intent)
            } else {
                requestPermission(
                    KdPermissionUtil.PERMISSION_CAMERA
                )
            }
        }
        mViewBinding.layoutTitle.ivBack.setOnClickListener {
            finish()
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            startConnectPage(position, true)
        }
    }

    /**
     * 请求权限拍摄权限
     */
    fun requestPermission(vararg permission: String) {
        KdPermissionUtil.permission.requestPermission(this, object : KdOnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                // Matches only when the granted list prints exactly like a one-element list
                // holding the camera permission. A grant that also includes other permissions,
                // such as camera plus location, does not open the scanner.
                if (permissions.toString() == listOf(
                        KdPermissionUtil.PERMISSION_CAMERA
                    ).toString()
                ) {
                    if (allGranted) {
                        // 拍摄权限
                        val intent = Intent(this@ConnectSelectActivity, QrScanActivity::class.java)
                        activityLauncher?.launch(intent)
                    }
                }
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                super.onDenied(permissions, doNotAskAgain)
            }

            override fun permissionDialogTitle(): String {
                return resources.getString(R.string.connect_popup_header_perms_for_connect)
            }

            override fun permissionDialogCloseAction() {
                // When the permission dialog closes, this screen stays open only if location and
                // the SDK-appropriate Bluetooth permissions are all held; otherwise the activity
                // finishes.
                if (checkPermission()) return
                finish()
            }

            override fun permissionDialogCloseConfirmDialog(): Boolean {
                return true
            }
        }, *permission)
    }

    private fun checkPermission(): Boolean {
        // Android 12 (API 31, S) and later checks the high Bluetooth permission set alongside
        // location, while older versions check the low set.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            KdPermissionUtil.permission.checkPermission(
                this,
                *KdPermissionUtil.PERMISSIONS_LOCATION,
                *KdPermissionUtil.PERMISSION_HIGH_BLE
            )
        } else {
            KdPermissionUtil.permission.checkPermission(
                this,
                *KdPermissionUtil.PERMISSIONS_LOCATION,
                *KdPermissionUtil.PERMISSION_LOW_BLE
            )
        }
    }

    companion object {
        const val TAG = "ConnectSelectActivity"
    }
}
