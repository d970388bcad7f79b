/*
 * Receives tutorial-screen results, with separate success and failure methods for the video list
 * and the category list; each failure carries a message.
 */
package com.sydalix.qoocam.ui.view.home.callback

import com.sydalix.qoocam.ui.view.home.data.resp.TutorialCategoryResp
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideoResp

interface TutorialFragmentCallBack {

    fun queryTutorialSuccess(result: TutorialVideoResp)

    fun queryDataFailure(message: String)

    fun queryTutorialCategoryDataSuccess(result: List<TutorialCategoryResp>)

    fun queryTutorialCategoryDataFailure(message: String)
}
