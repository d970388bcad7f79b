/*
 * Shows the bundled privacy policy page in a WebView under the privacy service title. It picks the
 * zh or en asset by Util.isChineseEnvironment and adds a dark background query when
 * KdBaseApp.isSweepea is set. When the page finishes loading, the WebView fades to full opacity
 * and the presenter is sent a page-finish event naming this fragment. The back button walks the
 * WebView history first and pops the fragment only when no history is left.
 */
package com.sydalix.qoocam.ui.view.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.core.os.ConfigurationCompat
import com.sydalix.base.BaseFragment
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentPrivacyAgreementContentV5Binding
import com.sydalix.qoocam.model.Util

class PrivacyAgreementContentV5Fragment : BaseFragment<FragmentPrivacyAgreementContentV5Binding,
        IPrivacyAgreementContentV5View, PrivacyAgreementContentV5Presenter>(), IPrivacyAgreementContentV5View {

    //region define

    private val TAG = PrivacyAgreementContentV5Fragment::class.java.name

    //endregion define

    override fun createPresenter(): PrivacyAgreementContentV5Presenter {
        return PrivacyAgreementContentV5Presenter()
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): FragmentPrivacyAgreementContentV5Binding {
        return FragmentPrivacyAgreementContentV5Binding.inflate(inflater, viewGroup, false)
    }

    override fun initView() {
    }

    override fun initData() {
        binding.llTitle.tvTitle.setText(
            resources.getString(
                R.string.setting_main_label_privacy_service
            )
        )

        binding.webView.apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // The parameter is nullable, so super is reached only for a real view.
                    view?.let { super.onPageFinished(view, url) }
                    // Safe calls make this a no-op if mBinding or mPresenter is null when loading
                    // ends.
                    mBinding?.webView?.animate()?.alpha(1f)?.start()
                    mPresenter?.dispatch(
                        "BUSS_WEBVIEW_PAGE_FINISH",
                        pageNameBundle()
                    )
                }
            }
            // Set before loadUrl so the asset page's scripts run on its first load.
            settings.javaScriptEnabled = true
            val locale =
                ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
            val language = locale?.language
            // Example: with isSweepea true the Chinese URL ends in language=zh&bg-color=#151515;
            // otherwise only the language query remains.
            val webViewStyle = if (KdBaseApp.isSweepea) "&bg-color=#151515" else ""

            if (Util.isChineseEnvironment()) {
                loadUrl("file:///android_asset/privacy_policy/index.html?language=zh$webViewStyle")
            } else {
                loadUrl("file:///android_asset/privacy_policy/index.html?language=en$webViewStyle")
            }
        }
    }

    /**
     * Tells the presenter which page finished, under a fixed key.
     */
    private fun pageNameBundle(): Bundle {
        return bundleOf(
            "BUSS_WEBVIEW_PAGE_NAME_KEY" to "PrivacyAgreementContentV5Fragment"
        )
    }

    override fun setListener() {
        binding.llTitle.ivBack.setOnClickListener {
            LogU.i(
                TAG,
                "ivBack webView goBack:" + binding.webView.canGoBack()
            )
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                parentFragmentManager.popBackStack()
            }
        }
    }

}
