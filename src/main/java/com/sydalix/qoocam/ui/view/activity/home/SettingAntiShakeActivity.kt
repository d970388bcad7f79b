/*
 * Shows the anti-shake options as a list inside the base RecyclerView activity. The presenter
 * builds the option list and hands it back through initListData, which swaps the adapter's
 * contents. Tapping a row saves that option's settingValue in SettingSharedPreferences and asks
 * the presenter to rebuild the list, so the screen redraws from the stored choice. The data field
 * holds the list given to the adapter, the callback replaces it, and the click handler reads it by
 * position.
 */
package com.sydalix.qoocam.ui.view.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivitySettingAntiShakeBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.configure.AntiShake
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.ui.presenter.activity.home.AntiShakePresenter
import com.sydalix.qoocam.ui.presenter.callback.AntiShakeCallBack
import com.sydalix.qoocam.ui.view.activity.BaseRecyclerViewActivity
import com.sydalix.qoocam.ui.view.activity.RecycleViewDivider
import com.sydalix.qoocam.ui.view.adapter.AntiShakeAdapter

/**
 * AntiShake Setting View.use the RecyclerView show list of anti-shake
 */
class SettingAntiShakeActivity :
    BaseRecyclerViewActivity<ActivitySettingAntiShakeBinding, AntiShakeCallBack, AntiShakePresenter, AntiShakeAdapter>(),
    AntiShakeCallBack,
    BaseQuickAdapter.OnItemClickListener {
    /**
     * The adapter starts with this empty list. Click positions index into it, so it has to stay
     * the same list the adapter is showing.
     */
    private var data: ArrayList<AntiShake> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This adds a 1dp divider in gray2 between the rows of the vertical list.
        itemDecoration = RecycleViewDivider(this,
            LinearLayoutManager.VERTICAL,
            Util.dp2px(1f),
            resources.getColor(R.color.gray2))
    }

    override fun newAdapter(): AntiShakeAdapter {
        return AntiShakeAdapter(R.layout.item_setting_anti_shake, data)
    }

    override fun initData() {
        // The option list comes back through initListData and is not returned by this call.
        mPresenter.initData()
        val titleLabel = resources.getString(R.string.common_edit_label_stablization)
        setTitle(titleLabel)
    }

    override fun setListener() {
        super.setListener()
        mAdapter?.setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped position selects the option in data. Its settingValue is stored under
        // "select_antishake", and then the list is rebuilt so the selection display updates.
        SettingSharedPreferences.saveString("select_antishake", data[position].settingValue)
        mPresenter.initData()
    }

    override fun createPresenter(): AntiShakePresenter {
        return AntiShakePresenter()
    }

    override fun initListData(data: List<AntiShake>) {
        // The cast requires the presenter to pass an ArrayList, and any other List type throws
        // ClassCastException here. Keeping the reference means later clicks index the same list
        // the adapter received.
        this.data = data as ArrayList<AntiShake>
        mAdapter?.setNewData(data)
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivitySettingAntiShakeBinding {
        return ActivitySettingAntiShakeBinding.inflate(layoutInflater)
    }

}
