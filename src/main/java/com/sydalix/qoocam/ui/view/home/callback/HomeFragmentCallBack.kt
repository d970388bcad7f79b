/*
 * Receives home-screen results: the advertisement list, template data, or one failure message
 * without saying which request failed.
 */
package com.sydalix.qoocam.ui.view.home.callback

import com.sydalix.qoocam.ui.view.home.data.resp.Advertisement
import com.sydalix.qoocam.ui.view.home.data.resp.TemplateResp

interface HomeFragmentCallBack {

    fun queryAdvertisementSuccess(advertisementData: List<Advertisement>)

    fun queryTemplateSuccess(templateResp: TemplateResp)

    fun queryFailure(message: String)
}
