/*
 * Shows the connection help entries for one product page type in a vertical list. initData reads
 * the page type from the launching intent and asks the presenter for data; the presenter then
 * calls loadConnectHelpData, which refills the list and refreshes the adapter. The adapter wraps
 * the same list object, so entries are changed in place and the list is never swapped for a new
 * one.
 */
package com.sydalix.qoocam.ui.view.activity.connect.help

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.BaseKdActivity
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityConnectHelpPageBinding
import com.sydalix.qoocam.model.camera.connect.help.ConnectHelp
import com.sydalix.qoocam.ui.view.activity.connect.help.adapter.HelpAdapter
import com.sydalix.qoocam.ui.view.activity.connect.help.adapter.HelpPageType

class ConnectHelpPageActivity : BaseKdActivity<ActivityConnectHelpPageBinding, ConnectHelpCallBack, ConnectHelpPresenter>(), ConnectHelpCallBack {
    private val mDataList: ArrayList<ConnectHelp> = ArrayList()
    private val mHelpAdapter: HelpAdapter by lazy { HelpAdapter(mDataList) }
    override fun createPresenter(): ConnectHelpPresenter {
        return ConnectHelpPresenter()
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityConnectHelpPageBinding {
        return ActivityConnectHelpPageBinding.inflate(inflater)
    }

    /**
     * Clearing first means a repeated delivery replaces the entries rather than appending to them;
     * an empty list leaves the page blank.
     */
    override fun loadConnectHelpData(dataList: List<ConnectHelp>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        mHelpAdapter.notifyDataSetChanged()
    }

    override fun changeStatusBarStatus() {
        // Bar colors are applied through ImmersionBar only when isAndroid15 returns false.
        if (!isAndroid15()) {
            ImmersionBar.with(this, false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_black_15)
                .navigationBarColor(R.color.color_black_15)
                .init()
        }
    }

    override fun initView() {
        binding.pageRv.layoutManager = LinearLayoutManager(this)
        binding.pageRv.adapter = mHelpAdapter
    }

    override fun initData() {
        val dataType = intent.extras?.get(CONNECT_HELP_PAGE_TYPE)
        // A missing extra, or one that is not an Int, falls back to the QooCam page type.
        val type: Int = if (dataType is Int) {
            dataType
        } else {
            HelpPageType.QOOCAM.type
        }
        mPresenter.getConnectHelpData(type)
    }

    override fun setListener() {
        binding.backIv.setOnClickListener { finish() }
    }
}
