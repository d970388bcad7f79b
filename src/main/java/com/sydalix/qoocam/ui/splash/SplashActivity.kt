/*
 * Shows the splash screen, replacing the image with a launch-page file from the view model when
 * one decodes. It holds a Wi-Fi multicast lock while the activity lives. After three seconds it
 * routes to HomeActivity if the privacy policy was agreed, otherwise to PrivacyPolicyActivity.
 * Routing goes through mHandler: startApp sends a message, and handleMessage starts the target
 * activity and finishes the splash. Pressing back clears all pending handler work first, so no
 * navigation can fire after the splash closes.
 */
package com.sydalix.qoocam.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.recent.ConnectionActivity
import com.sydalix.qoocam.databinding.ActivitySplashBinding
import com.sydalix.qoocam.model.camera.connect.CameraDetector
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity
import com.umeng.analytics.MobclickAgent

@SuppressLint("CustomSplashScreen")
class SplashActivity : KdBaseActivity<SplashViewModel, ActivitySplashBinding>() {
    /**
     * Message codes dispatched in mHandler.handleMessage.
     */
    private val MSG_STOP_DETECT: Int = 400
    private val MSG_START_GUIDE: Int = 401
    private val MSG_START_SELECT_WIFI: Int = 402
    private val MSG_START_ALBUM: Int = 403
    /**
     * Acquired in initData via allowMulticast and released in onDestroy only while still held.
     */
    var multicastLock: WifiManager.MulticastLock? = null


    /**
     * Each navigation message starts exactly one activity and then finishes this one, so the
     * splash leaves no back-stack entry.
     */
    private val mHandler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_STOP_DETECT) {
                stopDetect()
            } else if (msg.what == MSG_START_GUIDE) {
                LogU.d("MSG_START_GUIDE")
                startActivity(Intent(this@SplashActivity, PrivacyPolicyActivity::class.java))
                finish()
            } else if (msg.what == MSG_START_SELECT_WIFI) {
                startActivity(Intent(this@SplashActivity, ConnectionActivity::class.java))
                finish()
            } else if (msg.what == MSG_START_ALBUM) {
                LogU.d("MSG_START_ALBUM")
                startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                finish()
            }
            super.handleMessage(msg)
        }
    }

    override fun usingEdgeToEdgeTheme(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash theme is set before super.onCreate so it is in place when the window is
        // created; on Android 15 it is skipped.
        if (isAndroid15()) {
        } else {
            setTheme(R.style.SplashScreenTheme)
        }
        super.onCreate(savedInstanceState)
    }

    override fun changeStatusBarStatus() {}

    override fun initView() {
        // If no file exists or it fails to decode, the layout's default image is left in place.
        val launchPageInfo = mViewModel.launchPageFile
        if (launchPageInfo != null) {
            val bitmap = BitmapFactory.decodeFile(launchPageInfo.path)
            if (bitmap != null) {
                mViewBinding.imgSplash.setImageBitmap(bitmap)
            }
        }

        // Below Android 15, content is laid out full-screen under a transparent navigation bar.
        if (isAndroid15()) {
        } else {
            val window = window
            @Suppress("DEPRECATION")
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                navigationBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun initData() {
        allowMulticast()
        // startApp runs 3000 ms later on the handler's looper, unless the back key clears it
        // first.
        mHandler.postDelayed({ startApp() }, 3000)
        mViewModel.queryLaunchPage()
    }

    private fun startApp(){
        val pref = GlobalSetting.getInstance().isAgreePrivacyPolicy
        // Agreed users get MSG_START_ALBUM (HomeActivity); all others get MSG_START_GUIDE
        // (PrivacyPolicyActivity).
        if (pref) {
          mHandler.sendEmptyMessage(MSG_START_ALBUM)
        } else {
            mHandler.sendEmptyMessage(MSG_START_GUIDE)
        }
    }

    /**
     * Stops detecting the camera wifi.
     */
    private fun stopDetect() {
        CameraDetector.getInstance().stopDetect()
    }

    private fun allowMulticast() {
        // The lock lets the device receive Wi-Fi multicast packets, which are otherwise filtered,
        // while it is held.
        val wifi = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        multicastLock = wifi.createMulticastLock("multicast.test")
        multicastLock?.acquire()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart("Splashcreen")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("Splashcreen")
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        // Releasing is guarded by isHeld, so a lock that was never acquired or already released is
        // not released again.
        if (multicastLock?.isHeld == true) {
            multicastLock?.release()
        }
        multicastLock = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Passing null removes every pending message and runnable, including the delayed
            // startApp, so backing out never launches a later screen.
            mHandler.removeCallbacksAndMessages(null)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
