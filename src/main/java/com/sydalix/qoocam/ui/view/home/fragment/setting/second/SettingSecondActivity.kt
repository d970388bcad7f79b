/*
 * Shows a second-level settings screen whose title and content come from intent extras. initData
 * reads the title and business code, then asks the presenter to fetch settings, and the presenter
 * answers through one of the ISettingSecondView callbacks. Each callback first stores the groups
 * in the activity-scoped view model, then adds SettingGroupFragment instances to the containers.
 * The companion constants name the extras and the two known codes.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.second

import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import com.sydalix.base.BaseKdActivity
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivitySettingSecondBinding
import com.sydalix.qoocam.ui.view.home.fragment.setting.SettingGroupFragment
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingGroupBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel.SettingGroupsViewModel

class SettingSecondActivity :
    BaseKdActivity<ActivitySettingSecondBinding, ISettingSecondView, SettingSecondPresenter>(),
    ISettingSecondView {

    /**
     * Scoped to this activity, so the view model outlives configuration changes until the activity
     * finishes.
     */
    private val settingGroupsVm by viewModels<SettingGroupsViewModel>()

    companion object{

        const val BUSSINESSCODE_KEY = "bussinessCode"
        const val BUSSINESSCODE_KEY_TITLE = "bussinessCodeTitle"

        const val BUSSINESSCODE_0_CAM_INFO = 0
        const val BUSSINESSCODE_1_LOGO_MARK = 1
    }

    override fun createPresenter(): SettingSecondPresenter = SettingSecondPresenter()

    override fun getViewBinding(inflater: LayoutInflater): ActivitySettingSecondBinding = ActivitySettingSecondBinding.inflate(inflater, null, false)

    override fun getFM(): FragmentManager = supportFragmentManager

    override fun initView() {

    }

    override fun setListener() {

    }

    override fun initData() {
        intent!!.also {
            binding.llTitle.tvTitle.text = it.getStringExtra(BUSSINESSCODE_KEY_TITLE)

            // negative codes mean the extra was missing
            val businessCode = it.getIntExtra(BUSSINESSCODE_KEY, -1)
                .takeIf { it >= 0 }

            // The code must be non-negative, since a missing or negative extra makes the takeIf
            // yield null and !! throw.
            mPresenter.fetchSettings(this, this, businessCode!!)

        }
    }

    override fun showCamInfoSettings(settinGroups0: MutableList<SettingGroupBean>, settinGroups1: MutableList<SettingGroupBean>) {
        // QooCam3 builds fill both cam-info lists, other builds only the first, yet fragments 3
        // and 4 are added either way.
        if (BuildConfig.isQooCam3) {
            settingGroupsVm.appendCamInfoSettings0(settinGroups0)
            settingGroupsVm.appendCamInfoSettings1(settinGroups1)
        } else {
            settingGroupsVm.appendCamInfoSettings0(settinGroups0)
        }

        // commitAllowingStateLoss lets the commit run even after the activity saved its state, at
        // the cost of that transaction possibly being lost.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_container1, SettingGroupFragment.newInstance(3), "3")
            .add(R.id.fl_container2, SettingGroupFragment.newInstance(4), "4")
            .commitAllowingStateLoss()

    }

    override fun showLogoMarkSettings(settinGroups: MutableList<SettingGroupBean>) {
        settingGroupsVm.appendLogoMarkSettings(settinGroups)

        supportFragmentManager.beginTransaction()
            .add(R.id.fl_container1, SettingGroupFragment.newInstance(5, settinGroups[0].viewType), "5")
            .commitAllowingStateLoss()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Only logo-mark data is cleared here; the cam-info lists stay in the view model.
        settingGroupsVm.clearLogoMarkSettings()
    }
}
