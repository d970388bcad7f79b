/*
 * Builds the anti-shake option list from two parallel string arrays, one of display labels and one
 * of stored values. It marks the option whose value equals the saved select_antishake preference
 * as selected, then hands the list to the view.
 */
package com.sydalix.qoocam.ui.presenter.activity.home

import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.configure.AntiShake
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.ui.presenter.callback.AntiShakeCallBack

class AntiShakePresenter : BasePresenter<AntiShakeCallBack>() {
    fun initData() {
        val arrays: Array<String> = Util.getStringArray(R.array.ego_anti_shake)
        val arrays2: Array<String> = Util.getStringArray(R.array.ego_anti_shake_value)
        val currentShake = SettingSharedPreferences.getStringContent("select_antishake")
        // Stays 0 when no stored value matches, so the first option is selected; with duplicate
        // values the last match wins.
        var currentPosition = 0
        val datas = ArrayList<AntiShake>()
        for (i in arrays2.indices) {
            val arrs2 = arrays2[i]
            if (currentShake == arrs2) {
                currentPosition = i
            }
            // Labels and values are paired by index.
            val aa = AntiShake(arrays[i], false, arrs2)
            datas.add(aa)
        }
        datas[currentPosition].isSelect = true
        // Requires an attached view, or the !! throws.
        mView!!.initListData(datas)
    }

}
