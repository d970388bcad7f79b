/*
 * Bridges a lifecycle owner to the shared APConnectManager singleton. connectApAndTips starts an
 * access-point connection, and the manager's results are posted onto the main thread. There, a
 * failure or lost connection first shows a dialog that leads to the system Wi-Fi settings, and
 * every result is then forwarded to the callback set through setConnectApCallBack. The controller
 * registers itself as a lifecycle observer when constructed. Once the owner is destroyed, it drops
 * its own callback, clears the manager's callback and unregisters itself.
 */
package com.sydalix.qoocam.model.camera.connect

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util

class APConnectController(private val mOwner: LifecycleOwner, private val activity: Activity) :
    LifecycleEventObserver {
    private var mConnectApCallBack: IConnectApCallBack? = null
    private var wifiSettingDialog: TipsDialog? = null
    private val apConnectManager: APConnectManager = APConnectManager.getInstance()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Registering in init means construction alone ties this controller to mOwner's lifecycle,
     * with no separate attach call.
     */
    init {
        mOwner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Tests the owner's current state rather than the event, so any event seen while DESTROYED
        // runs the cleanup; clearing both references keeps the destroyed owner's callback from
        // being invoked later.
        if (mOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            mConnectApCallBack = null
            apConnectManager.setConnectApCallBack(null)
            mOwner.lifecycle.removeObserver(this)
        }
    }

    private fun shouldBeActive(): Boolean {
        return mOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    fun setConnectApCallBack(connectApCallBack: IConnectApCallBack?) {
        mConnectApCallBack = connectApCallBack
    }

    fun connectApAndTips(ssid: String?, passWord: String?) {
        apConnectManager.connectAp(ssid, passWord, "", object : IConnectApCallBack {
            override fun onSuccess() {
                // Posting to the main looper moves the result off whatever thread the manager
                // reports on; the null check runs at delivery time, so a callback cleared in the
                // meantime is skipped.
                mainHandler.post { if (mConnectApCallBack != null) mConnectApCallBack!!.onSuccess() }
            }

            override fun onFailure() {
                mainHandler.post {
                    showGotoWifiSettingDialog()
                    if (mConnectApCallBack != null) mConnectApCallBack!!.onFailure()
                }
            }

            override fun onLost() {
                mainHandler.post {
                    showGotoWifiSettingDialog()
                    if (mConnectApCallBack != null) mConnectApCallBack!!.onLost()
                }
            }
        })
    }

    fun showGotoWifiSettingDialog() {
        // Returns early when the activity is finishing or an earlier dialog is still showing, so
        // repeated failures or losses show at most one dialog at a time.
        if (activity.isFinishing ||
                wifiSettingDialog != null && wifiSettingDialog?.isShowing == true
        ) {
            return
        }
        wifiSettingDialog = TipsDialog.Builder(activity)
                .setContent(Util.getStringById(R.string.connect_connect_popup_msg_connect_ap))
                .setBackGroundColor(activity.resources.getColor(R.color.black_3e))
                .setConfirmText(activity.resources.getString(R.string.common_button_confirm))
                .setCancelText(activity.resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        // Opens the system Wi-Fi settings screen so the user can join the network
                        // by hand.
                        activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        if (wifiSettingDialog != null) wifiSettingDialog?.dismiss()
                    }

                    override fun cancelClick() {}
                })
                .builder()
        if (wifiSettingDialog != null) wifiSettingDialog?.show()
    }

}
