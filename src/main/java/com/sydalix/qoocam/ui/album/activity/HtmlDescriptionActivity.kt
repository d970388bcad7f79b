/*
 * Shows a bundled HTML instructions page in a WebView, with a checkbox whose state is stored in
 * shared preferences under the key passed as the "type" extra. initView reads that key before it
 * sets up the title, the WebView and the listeners. Each onResume loads the page in a language
 * derived from the default locale and restores the checkbox from the stored value. Leaving by back
 * or the left icon saves the checkbox and returns RESULT_OK.
 */
package com.sydalix.qoocam.ui.album.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.base.KdBaseApp
import com.sydalix.base.KdBaseViewModel
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityHtmlDescBinding
import com.sydalix.util.KdSharedPreferenceHelper
import java.util.Locale

class HtmlDescriptionActivity : KdBaseActivity<KdBaseViewModel, ActivityHtmlDescBinding>() {
    companion object {
        val TAG = HtmlDescriptionActivity::class.java.simpleName + StringUtil.getSpace()
        val TYPE = "type"

    }

    /**
     * Preference key taken from the intent, or an empty string if the extra is missing; it must be
     * set in initView before onResume reads it.
     */
    lateinit var type: String
    override fun initView() {
        type = intent.getStringExtra(TYPE) ?: ""
        changeStatusBarStatus()
        setTitle()
        initWebView()
        setListener()
    }

    override fun changeStatusBarStatus() {
        // The bars are styled through ImmersionBar only when isAndroid15() is false.
        if (!isAndroid15()) {
            ImmersionBar.with(this, false).apply {
                fitsSystemWindows(true)
                statusBarColor(R.color.black)
                navigationBarColor(R.color.black)
            }.init()
        }
    }

    private fun setTitle() {
        // Only this one type replaces the title; any other type keeps the layout's text.
        if (type == "already_show_external_storage") {
            mViewBinding.tvName.text = resources.getString(R.string.album_instructions_header)
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The page is reloaded on every resume, so a locale change made while away takes effect on
        // return.
        updateHtml5()
        // Setting isChecked fires the listener registered in setListener, which writes the same
        // value straight back.
        mViewBinding.checkBox.isChecked =
            KdSharedPreferenceHelper.getInstance().getBoolean(type)
    }

    override fun onBackPressed() {
        // The state is saved before super.onBackPressed(), which finishes the activity.
        savaData()
        val intent = Intent()
        setResult(RESULT_OK, intent);
        super.onBackPressed()
        finish();
    }

    private fun savaData() {
        KdSharedPreferenceHelper.getInstance()
            .put(type, mViewBinding.checkBox.isChecked)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webView = mViewBinding.webView
        webView.run {
            setBackgroundColor(0) // 设置背景色
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            isFocusable = false
            settings.run {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true // 设置可以访问文件
                useWideViewPort = true //将图片调整到适合webview的大小
                loadWithOverviewMode = true // 缩放至屏幕的大小
            }
            requestFocus()
        }
    }

    private fun updateHtml5() {
        // The lowercased language is mapped to the page's parameter, for example "ko" becomes
        // "kr", "zh-Hant-TW" becomes "zh-Hant", "zh-CN" stays "zh" and "fr" passes unchanged.
        var strLanguageCode =
            Locale.getDefault().language.lowercase(Locale.getDefault())
        if (strLanguageCode.isNotEmpty()) {
            when (strLanguageCode) {
                "ko" -> {
                    strLanguageCode = "kr"
                }
                "zh" -> {
                    val languageTag = Locale.getDefault().toLanguageTag()
                    // The tags zh-TW and zh-HK, and any tag with the zh-Hant script, switch to
                    // zh-Hant; every other Chinese tag keeps plain zh.
                    if (languageTag == "zh-TW" || languageTag == "zh-HK" || languageTag.startsWith("zh-Hant")) {
                        strLanguageCode = "zh-Hant"
                    }
                }
            }
            LogU.d(TAG, "updateHtml5 strLanguageCode:$strLanguageCode")
            loadAssertUrl(strLanguageCode)
        } else {
            // An empty language code falls back to English.
            loadAssertUrl("en")
        }
    }

    private fun loadAssertUrl(language: String) {
        val isDark = if (KdBaseApp.isSweepea) "&bg-color=#151515" else ""
        mViewBinding.webView.loadUrl("file:///android_asset/external_storage_instructions/index.html?language=" + language  + isDark)
    }

    private fun setListener() {
        mViewBinding.ivLeft.setOnClickListener {
            onBackPressed()
        }
        // Each toggle is written at once, so the value is kept even if the activity is left
        // without going through onBackPressed.
        mViewBinding.checkBox.setOnCheckedChangeListener { _, onChecked ->
            KdSharedPreferenceHelper.getInstance().put(type, onChecked)
        }
    }
}
