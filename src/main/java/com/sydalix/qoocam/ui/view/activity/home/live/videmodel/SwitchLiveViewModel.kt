/*
 * Supplies the platform choices for the live platform picker and marks the one currently chosen.
 * Each read of listData builds a fresh list with facebook first and other last. In between it adds
 * douyin, youtube and kwai when the camera reports isUnicorn. Otherwise it adds youtube, plus kwai
 * unless KdBaseApp.isSweepea.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.videmodel

import androidx.lifecycle.ViewModel
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.home.live.bean.SwitchLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants

/**
 * 切换平台型号数据源
 */
class SwitchLiveViewModel : ViewModel() {

    val listData: MutableList<SwitchLiveBean>
        get() {
        val list: MutableList<SwitchLiveBean> = mutableListOf()
        // The !! holds because only names handled by createLiveBean's when are passed. A new
        // platform name must also be added to that when, or this line throws.
        list.add(createLiveBean("facebook")!!)
        //选中不同的型号，下面的平台会不一样
        if (CameraManager.getInstance().isUnicorn) {
            list.add(createLiveBean("douyin")!!)
            list.add(createLiveBean("youtube")!!)
            list.add(createLiveBean("kwai")!!)
        } else {
            list.add(createLiveBean("youtube")!!)
            if (!KdBaseApp.isSweepea) {
                list.add(createLiveBean("kwai")!!)
            }
        }

        list.add(createLiveBean("other")!!)
        return list
    }

    private fun createLiveBean(platForm: String): SwitchLiveBean? {
        // Only the entry whose name equals LiveConstants.getCurPlatForm() is marked selected. A
        // name that is not handled below returns null.
        val selected = LiveConstants.getCurPlatForm() == platForm
        return when (platForm) {
            "douyin" -> SwitchLiveBean(R.mipmap.icon_douyin_live, platForm, selected)
            "youtube" -> SwitchLiveBean(R.mipmap.icon_youtube_live, platForm, selected)
            "kwai" -> SwitchLiveBean(R.mipmap.icon_kwai_live, platForm, selected)
            "other" -> SwitchLiveBean(R.mipmap.icon_other_live, platForm, selected)
            "facebook" -> SwitchLiveBean(R.mipmap.icon_facebook_live, platForm, selected)
            else -> null
        }
    }
}
