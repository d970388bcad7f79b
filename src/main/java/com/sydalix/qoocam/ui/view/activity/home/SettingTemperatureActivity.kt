/*
 * Shows the stop-temperature options as a list. The presenter loads them and then calls
 * updateTemperateData, which pulls the current list from the presenter and replaces the adapter's
 * contents. Tapping a row sends only that row's command to the presenter, and the list changes
 * only when the presenter calls back. The presenter can show and hide a loading dialog around its
 * work through showLoadingDialog and dismissDialog. That dialog is created on first use and then
 * reused.
 */
package com.sydalix.qoocam.ui.view.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.dialog.LoadingDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivitySettingTemperatureBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.configure.Temperature
import com.sydalix.qoocam.ui.presenter.activity.home.TemperaturePresenter
import com.sydalix.qoocam.ui.presenter.callback.TemperatureCallBack
import com.sydalix.qoocam.ui.view.activity.BaseRecyclerViewActivity
import com.sydalix.qoocam.ui.view.activity.RecycleViewDivider
import com.sydalix.qoocam.ui.view.adapter.TemperatureAdapter

/**
 * setting Temperature view
 */
class SettingTemperatureActivity :
    BaseRecyclerViewActivity<ActivitySettingTemperatureBinding, TemperatureCallBack, TemperaturePresenter, TemperatureAdapter>(),
    TemperatureCallBack,
    BaseQuickAdapter.OnItemClickListener {
    /**
     * This is replaced on every updateTemperateData. Click positions index into it, so it must
     * match the rows on screen.
     */
    private var data: ArrayList<Temperature> = ArrayList()
    /**
     * This stays null until showLoadingDialog first runs and is then reused for every later show.
     */
    private var loadingDialog: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemDecoration = RecycleViewDivider(this,
            LinearLayoutManager.VERTICAL,
            Util.dp2px(1f),
            resources.getColor(R.color.gray2))
    }

    override fun newAdapter(): TemperatureAdapter {
        // The adapter starts with the empty list, and rows appear once the presenter calls
        // updateTemperateData.
        return TemperatureAdapter(R.layout.item_temperature, data)
    }

    override fun initView() {
        super.initView()
        val titleLabel = resources.getString(R.string.camera_setting_label_stop_temp)
        setTitle(titleLabel)
    }

    override fun initData() {
        // The loaded options arrive later through updateTemperateData and not as a return value.
        mPresenter.getData()
    }

    override fun setListener() {
        super.setListener()
        mAdapter?.setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The displayed list is left untouched here. Any change to it waits for the presenter's
        // callback.
        mPresenter.setTemperate(data[position].command)
    }

    override fun createPresenter(): TemperaturePresenter {
        return TemperaturePresenter()
    }

    override fun updateTemperateData() {
        // The list is read back from the presenter instead of being passed in, so it reflects
        // whatever the presenter holds at the moment of the callback.
        data = mPresenter.getTemperateData()
        mAdapter?.setNewData(data)
    }

    override fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        // Showing is skipped while the dialog is already up, so repeated calls do not stack it. It
        // is also skipped once the activity is finishing, which would fail to attach a window.
        if (loadingDialog != null && !(loadingDialog as LoadingDialog).isShowing) {
            if (!isFinishing) {
                (loadingDialog as LoadingDialog).show()
            }
        }
    }

    override fun dismissDialog() {
        // This does nothing if showLoadingDialog never created the dialog.
        loadingDialog?.dismiss()
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivitySettingTemperatureBinding {
        return ActivitySettingTemperatureBinding.inflate(layoutInflater)
    }

    override fun showToast() {
    }
}
