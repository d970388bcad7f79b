/*
 * Activity screen that connects to a camera over Bluetooth by passing work to its presenter. It
 * initialises BLEConnectionManager, passes the view model's scan results and scan state to
 * presenter observers, and asks the presenter to check BLE hardware and the adapter state. When
 * hardware is supported or the adapter reports enabled, permissionToSearch either has the
 * presenter enable BLE or shows a permission dialog. The permission result for code 99 then
 * enables BLE or opens a rationale dialog that can send the user to app settings. The presenter
 * calls back into startWaiting, stopWaiting, postDelay, toast and change2ScanresultsView to update
 * the layout.
 */
package com.sydalix.qoocam.connect.bluetooth

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.AppUtils
import com.sydalix.base.BaseKdActivity
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.wireless.ConnectionContainerActivity
import com.sydalix.qoocam.databinding.ActivityBl5thconnectionBinding
import com.sydalix.qoocam.ui.view.dialog.FreeStyleDialogFragment
import com.sydalix.qoocam.ui.view.dialog.NewToast

class Bl5thConnectionActivity :
    BaseKdActivity<ActivityBl5thconnectionBinding, IBl5thConnectionView, Bl5thConnectionPresenter>(),
    IBl5thConnectionView {

    /**
     * Activity-scoped view model, handed to the base class through viewModel() and observed in
     * initData.
     */
    private val bl5thConnectionViewModel by viewModels<Bl5thConnectionViewModel>()

    /**
     * Set only by goAppSetting before leaving for the settings screen. onPostResume clears it and
     * re-runs the permission gate once when the user comes back, so an ordinary resume does not
     * prompt again.
     */
    private var onPermissionPause = false

    override fun viewModel(): Bl5thConnectionViewModel {
        return bl5thConnectionViewModel
    }

    override fun getViewBinding(inflater: LayoutInflater)
            = ActivityBl5thconnectionBinding.inflate(inflater, null, false)

    override fun initView() {

        // The pressed state shows the parsed colour and every other state is transparent.
        // StateListDrawable picks the first matching entry, and an empty state array matches any
        // state, so the default entry must come after the pressed one.
        binding.llTitle.ivBack.background =
            StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_pressed),
                    ColorDrawable(Color.parseColor("#338e8e8e"))
                )
                addState(IntArray(0), ColorDrawable(Color.TRANSPARENT))
            }

        binding.llTitle.ivRight.visibility= View.VISIBLE
        binding.llTitle.ivRight.setBackgroundColor(resources.getColor(R.color.red))
        binding.llTitle.ivRight.background =
            StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_pressed),
                    ColorDrawable(Color.parseColor("#338e8e8e"))
                )
                addState(IntArray(0), ColorDrawable(Color.TRANSPARENT))
            }

        setTitle("Camera Connection")
    }

    override fun onPostResume() {
        super.onPostResume()

        if (onPermissionPause){
            onPermissionPause = false
            permissionToSearch()
        }
    }

    override fun initData() {
        BLEConnectionManager.init(this)

        // Both observers are bound to this activity's lifecycle, so the presenter gets updates
        // only while the screen is at least started, and they are removed on destroy.
        bl5thConnectionViewModel.scanResults.observe(this, mPresenter.getScanResultsObserver())
        bl5thConnectionViewModel.scanState.observe(this, mPresenter.getScanStateObserver())

        // If initData runs on the main thread, runOnUiThread executes the block at once, so the
        // hardware check happens before initBl5thState.
        runOnUiThread {
            mPresenter.checkBleHardware(this)
        }

        mPresenter.initBl5thState(this)
    }

    override fun setListener() {

        binding.llTitle.ivRight.setOnClickListener {
            toast("TODO 去到扫码页面")
        }

        binding.tvNavHowToConnect.setOnClickListener {
            startActivity(Intent(this, ConnectionContainerActivity::class.java))
        }
    }

    override fun createPresenter(): Bl5thConnectionPresenter {
        return Bl5thConnectionPresenter()
    }

    override fun toast(msg: String) {
        NewToast.showCenterToast(this, msg)
    }

    /**
     * Shows the searching text and starts the ripple animation; stopWaiting reverses both.
     */
    override fun startWaiting() {
        binding.llSearchTextGroup.visibility = View.VISIBLE
        binding.rippleLoading.startAnimation()
    }

    /**
     * View.postDelayed queues the runnable on the main thread's handler, so it runs on the UI
     * thread after delay milliseconds.
     */
    override fun postDelay(delay: Long, runnable: Runnable) {
        binding.llTitle.ivRight.postDelayed(runnable, delay)
    }

    override fun stopWaiting() {
        binding.llSearchTextGroup.visibility = View.GONE
        binding.rippleLoading.stopAnimation()
    }

    override fun onSupportBleHardware() {
        permissionToSearch()
    }

    /**
     * Gate before any scan. If permissions are already held, the presenter enables BLE; otherwise
     * the explanation dialog asks for them. Reached from hardware support, from the
     * adapter-enabled callback and on return from settings.
     */
    private fun permissionToSearch(){
        if (permissionCheck()) {
            mPresenter.enableBle(this)
        }else{
            blePermissionRequireDialog()
        }
    }

    /**
     * Nothing happens on devices without BLE hardware; the screen stays as it is.
     */
    override fun onNotSupportBleHardware() {
    }

    // Looks a view up in the dialog's view cache, falling back to the dialog's view and caching the result
    private fun FreeStyleDialogFragment.cachedView(id: Int): View? {
        return fvbViewCaches.get(id) ?: view?.findViewById<View>(id)?.also { fvbViewCaches.put(id, it) }
    }

    override fun blePermissionRequireDialog(){
        FreeStyleDialogFragment.Builder(com.sydalix.qoocam.R.layout.dialog_bl5thconnection_permission).apply {
            // Touches outside the dialog do not dismiss it, so the user must press confirm or
            // cancel.
            setupDialog = { _, dialog ->
                dialog.setCanceledOnTouchOutside(false)
            }
            setupViewFragment = { f, _ -> with(f) {
                (cachedView(R.id.btn_confirm) as TextView?)?.setText(R.string.common_button_ok)
                cachedView(R.id.btn_confirm)?.setOnClickListener {
                    // From API 31 the runtime permissions BLUETOOTH_CONNECT and BLUETOOTH_SCAN
                    // exist, and they are requested together with location. Older versions request
                    // location only. Request code 99 links this call to
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(
                            this@Bl5thConnectionActivity,
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_SCAN
                            ), 99
                        )
                    }else {
                        ActivityCompat.requestPermissions(
                            this@Bl5thConnectionActivity,
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ), 99
                        )
                    }
                    // dismissAllowingStateLoss does not throw if the activity's state has already
                    // been saved.
                    dismissAllowingStateLoss()
                }
                cachedView(R.id.btn_cancel)?.setOnClickListener {
                    // Cancel closes the whole screen, not just the dialog.
                    finish()
                    dismissAllowingStateLoss()
                }
            } } }
            .build()
            .show(supportFragmentManager, "BLEPermissionDialog")
    }



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only answers to the request made with code 99 are handled here.
        if (requestCode == 99) {
            val denied: MutableList<String> = ArrayList()
            var index = 0
            var isAllGranted = grantResults.isNotEmpty()
            // grantResults and permissions are parallel arrays, and index walks both together. An
            // empty grantResults leaves isAllGranted false, so enableBle does not run.
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // Example: permissions [FINE, COARSE] with results [GRANTED, DENIED] puts
                    // COARSE into denied and leaves isAllGranted false, so the rationale dialog
                    // opens.
                    denied.add(permissions[index])
                }
                isAllGranted = isAllGranted and (result == PackageManager.PERMISSION_GRANTED)
                index++
            }
            if (isAllGranted) {
                mPresenter.enableBle(this)
            } else {
                showRequestPermissionRationale()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only requests with code 100 are passed on to the presenter, with the original arguments.
        if (requestCode == 100) {
            mPresenter.onEnableBleResult(requestCode, resultCode, data)
        }
    }

    fun goAppSetting() {
        onPermissionPause = true
        // Opens this app's system settings page, where the user can grant permissions that were
        // denied earlier.
        AppUtils.launchAppDetailsSettings()
    }

    override fun showRequestPermissionRationale() {
        FreeStyleDialogFragment.Builder(com.sydalix.qoocam.R.layout.dialog_bl5thconnection_permission).apply {
            setupDialog = { _, dialog ->
                dialog.setCanceledOnTouchOutside(false)
            }
            setupViewFragment = { f, _ -> with(f) {
                (cachedView(R.id.tv_content) as TextView?)?.setText(R.string.common_msg_require_lbs_ble_permission_while_rejected)
                cachedView(R.id.btn_confirm)?.setOnClickListener {
                    goAppSetting()
                    dismissAllowingStateLoss()
                }

                cachedView(R.id.btn_cancel)?.setOnClickListener {
                    finish()
                    dismissAllowingStateLoss()
                }
            } } }
            .build()
            .show(supportFragmentManager, "BLEPermissionPermissionRationaleDialog")

    }

    /**
     * Returns false as soon as any listed permission is not granted. From API 31 BLUETOOTH_CONNECT
     * is checked in addition to the three permissions checked on older versions. BLUETOOTH_SCAN
     * and ACCESS_FINE_LOCATION are not part of either branch.
     */
    override fun permissionCheck(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }

        return true
    }

    override fun onDestroy() {
        // The presenter is torn down before the base class's onDestroy runs, while the activity is
        // still intact.
        mPresenter.onDestroy(this)
        super.onDestroy()
    }

    override fun change2ScanresultsView() {
        // The fragment is added rather than replaced, so each call puts another fragment into
        // fl_container. commitAllowingStateLoss lets the transaction commit even after state is
        // saved.
        supportFragmentManager.beginTransaction().add(
            R.id.fl_container,
            Bl5thConnectionRecyclerFragment.newInstance(),
            "Bl5thConnectionRecyclerFragment")
            .commitAllowingStateLoss()
    }

    /**
     * Adapter state callback. When the adapter is enabled, the disabled-notice group is hidden and
     * the permission gate runs again to continue toward scanning. When it is disabled, the notice
     * is shown.
     */
    override fun bluetoothState(isBl5thEnabled: Boolean) {
        if (isBl5thEnabled){
            binding.llBl5thDisableGroup.visibility = View.GONE
            permissionToSearch()
        }else{
            binding.llBl5thDisableGroup.visibility = View.VISIBLE
        }
    }
}
