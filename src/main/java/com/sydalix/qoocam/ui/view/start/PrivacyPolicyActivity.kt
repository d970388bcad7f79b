/*
 * Shows the bundled privacy policy page in a WebView and acts either as a read-only page or as the
 * first-launch consent gate, depending on the FROM_MAIN_PAGE extra. In read-only mode the title
 * bar and back arrow show. In gate mode only the bottom agree/disagree bar shows, and back presses
 * are swallowed. Agreeing runs the application's deferred init, starts analytics, stores the
 * consent and opens HomeActivity. Disagreeing offers a dialog whose exit button ends the process.
 */
package com.sydalix.qoocam.ui.view.start

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.MetaDataUtils
import com.sydalix.base.KdBaseActivity
import com.sydalix.base.KdBaseApp
import com.sydalix.base.KdBaseViewModel
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityPrivacyPolicyBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.XemeApplication
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.qoocam.utils.getStringFormatAppName
import com.umeng.commonsdk.UMConfigure
import kotlin.system.exitProcess

class PrivacyPolicyActivity :
    KdBaseActivity<KdBaseViewModel, ActivityPrivacyPolicyBinding>() {
    var dialog: TipsDialog? = null
    var fromMainPage = false

    inner class KdWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Any URL whose text contains "http", which covers both http and https links, is
            // handed to an external app through ACTION_VIEW. Anything else, such as a file asset
            // link, is loaded in this same WebView. Both branches return true, so the WebView
            // never loads the request on its own.
            return if (request?.url?.toString()?.contains("http") == true) {
                val uri = Uri.parse(request.url.toString())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                true
            } else {
                view?.loadUrl(request?.url.toString())
                true
            }
        }
    }

    override fun initView() {
        // A missing extra defaults to false, which selects gate mode with the bottom
        // agree/disagree bar.
        fromMainPage = intent.getBooleanExtra("FROM_MAIN_PAGE", false)
        mViewBinding.llTitle.clTitleBar.visibility = if (fromMainPage) View.VISIBLE else View.GONE
        mViewBinding.clBottom.visibility = if (fromMainPage) View.GONE else View.VISIBLE
        mViewBinding.llTitle.tvTitle.text =
            resources.getString(R.string.setting_main_label_privacy_service)
        mViewBinding.llTitle.ivBack.setOnClickListener { finish() }
        initWebView()
    }

    /**
     * In gate mode nothing happens and super is not called, so the user must agree or disagree to
     * leave this page.
     */
    override fun onBackPressed() {
        if (fromMainPage) {
            finish()
        }
    }

    override fun initData() {

    }

    private fun initWebView() {
        mViewBinding.webView.webViewClient = KdWebViewClient()
        mViewBinding.webView.settings.javaScriptEnabled = true
        mViewBinding.webView.overScrollMode = View.OVER_SCROLL_NEVER;
        // The value is appended to the query string, for example on Sweepea in a Chinese
        // environment: index.html?language=zh&bg-color=#151515.
        val bgJsStr = if (KdBaseApp.isSweepea) "&bg-color=#151515" else ""
        if (Util.isChineseEnvironment()) {
            mViewBinding.webView.loadUrl("file:///android_asset/privacy_policy/index.html?language=zh" + bgJsStr);
        } else {
            mViewBinding.webView.loadUrl("file:///android_asset/privacy_policy/index.html?language=en" + bgJsStr);
        }
    }

    /**
     * The View parameter is not read. App init and analytics are started before the consent flag
     * is stored. finish() removes this page so back from HomeActivity does not return here.
     */
    fun agree(view: View) {
        (application as XemeApplication).apply {
            lazyInit()
        }
        initUmeng()
        GlobalSetting.getInstance().isAgreePrivacyPolicy = true
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    private fun initUmeng() {
        // BuildConfig.isQooCam3 picks the push secret, while the app key and channel come from
        // manifest meta-data.
        val umengKey = if (BuildConfig.isQooCam3) {
            "YOUR_UMENG_PUSH_SECRET_QOOCAM3"
        } else {
            "YOUR_UMENG_PUSH_SECRET"
        }
        UMConfigure.init(
            applicationContext,
            MetaDataUtils.getMetaDataInApp("UMENG_APPKEY"),
            MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"),
            UMConfigure.DEVICE_TYPE_PHONE,//这里我们仅支持PHONE端
            umengKey
        )
    }

    /**
     * The dialog is built once and reused on later taps. Its confirm button carries the cancel
     * label and only dismisses. Its cancel button carries the exit label and terminates the
     * process with status 0.
     */
    fun disagree(view: View) {
        if (null == dialog) {
            dialog = TipsDialog.Builder(this)
                .setTitle(getStringFormatAppName(R.string.home_privacy_popup_msg_exit_app))
                .setConfirmText(resources.getString(R.string.common_button_cancel))
                .setCancelText(resources.getString(R.string.common_button_app_exit))
                .setRadius(14)
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        dialog?.dismiss()
                    }

                    override fun cancelClick() {
                        dialog?.dismiss()
                        exitProcess(0)
                    }
                })
                .builder()
        }
        dialog?.show()
    }
}
