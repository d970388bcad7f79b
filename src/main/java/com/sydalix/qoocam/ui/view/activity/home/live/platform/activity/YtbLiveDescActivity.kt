/*
 * Shows a bundled HTML page in a WebView, picking its language from the device locale, with a
 * checkbox whose state is saved under HAS_CHANGE_YTB_DESC. Both the back key and the left icon
 * call intoYoutube, which sets HAS_INTO_YTB_DESC and opens PlatformLiveActivity with "youtube".
 * SwitchPlatformActivity reads these two flags to decide whether to show this page again.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.platform.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.sydalix.base.BaseVMActivity
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityYoutubeLiveDescBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.util.KdSharedPreferenceHelper
import java.util.Locale

//ytb直播的说明页面
class YtbLiveDescActivity : BaseVMActivity<ActivityYoutubeLiveDescBinding>() {
    companion object {
        val TAG = "YtbLiveDescActivity" + StringUtil.getSpace()
    }

    override fun setup() {
        Util.changeStatusBar(this, R.color.wificonnection_statusbar_color, false)
        initWebView()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        // The page loads on every resume, so a locale change takes effect when the user returns.
        updateHtml5()
        // Setting isChecked fires the listener, which writes the same value back.
        binding.checkBox.isChecked =
            KdSharedPreferenceHelper.instance.getBoolean("HAS_CHANGE_YTB_DESC")   //重新进入回复原状
    }

    /**
     * super is not called, so back always leads on to PlatformLiveActivity.
     */
    override fun onBackPressed() {
        intoYoutube()
    }

    //进入Youtube | finish
    private fun intoYoutube() {
        // The flag is written only the first time.
        if (!KdSharedPreferenceHelper.instance.getBoolean("HAS_INTO_YTB_DESC")) {
            KdSharedPreferenceHelper.instance.put("HAS_INTO_YTB_DESC", true)
        }
        var intent = Intent(this, PlatformLiveActivity::class.java)
        intent.putExtra("Key", "youtube")
        startActivity(intent)
        finish()
    }


    private fun initWebView() {
        with(binding.webView) {
            setBackgroundColor(Color.TRANSPARENT)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            isFocusable = false
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            //使页面获得焦点
            requestFocus()
        }
    }

    private fun updateHtml5() {
        var strLanguageCode = Locale.getDefault().language.lowercase(Locale.getDefault())
        val len = strLanguageCode.length
        // An empty language code falls back to "en".
        if (len > 0) {
            // zh翻译对应:zh_TW/zh_HK->zh-Hant
            strLanguageCode = when (strLanguageCode) {
                "ko" -> {
                    "kr"
                }
                "zh" -> {
                    // Example: zh-TW and zh-HK give "zh-Hant", zh-CN gives "zh", and ko becomes
                    // "kr".
                    val type = Locale.getDefault().toLanguageTag()
                    if (type == "zh-TW" || type == "zh-HK" || type.startsWith("zh-Hant")) {
                        "zh-Hant"
                    } else "zh"
                }
                else -> {
                    strLanguageCode
                }
            }
            LogU.d(TAG, "updateHtml5 strLanguageCode:$strLanguageCode")
            loadAssertUrl(strLanguageCode)
        } else {
            loadAssertUrl("en")
        }
    }

    private fun loadAssertUrl(languageCode: String) {
        var bgColor = ""
        //是sweepea:背景色用151515
        if (KdBaseApp.isSweepea) {
            // Added after the language parameter, for example "?language=kr&bg-color=#151515".
            bgColor = "&bg-color=#151515"
        }
        binding.webView.loadUrl("file:///android_asset/youtube_live_instructions/index.html?language=$languageCode$bgColor")
    }


    private fun setListener() {
        binding.ivLeft.setOnClickListener {
            intoYoutube()
        }
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            KdSharedPreferenceHelper.instance.put("HAS_CHANGE_YTB_DESC", isChecked)
        }
    }
}
