/*
 * Lists Bluetooth scan results in a vertical RecyclerView and starts a connection when a row's
 * connect button is tapped. The list is filled in initData, when the presenter copies the results
 * held in the activity-scoped Bl5thConnectionViewModel into the adapter. Each bound row stores its
 * item in the connect button's tag, and onClick reads that tag back and hands the item to the
 * presenter's connectBle.
 */
package com.sydalix.qoocam.connect.bluetooth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseRecyclerFragment
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem
import com.sydalix.qoocam.databinding.FragmentBl5thConnectionRecyclerBinding
import com.sydalix.qoocam.databinding.ItemBl5thConnectionBinding
import com.sydalix.qoocam.ui.view.dialog.NewToast

/**
 * Create instances through newInstance.
 */
class Bl5thConnectionRecyclerFragment :
    BaseRecyclerFragment<
            Bl5thScanResultItem, Bl5thConnectionRecyclerVH,
            FragmentBl5thConnectionRecyclerBinding, IBl5thConnectionRecyclerView,
            Bl5thConnectionRecyclerPresenter
            >(), IBl5thConnectionRecyclerView, View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(): Bl5thConnectionRecyclerFragment {
            // The empty bundle is still attached, so arguments is non-null for the fragment.
            val args = Bundle()
            val fragment = Bl5thConnectionRecyclerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Scoped to the host activity, so every fragment of that activity that asks for this ViewModel
    // gets the same instance and the same scan-result set.
    private val bl5thConnectionViewModel: Bl5thConnectionViewModel by activityViewModels()

    override fun viewModel() = bl5thConnectionViewModel

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Bl5thConnectionRecyclerVH {
        val binding = ItemBl5thConnectionBinding.inflate(layoutInflater, parent, false)
        return Bl5thConnectionRecyclerVH(binding)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return DividerItemDecoration(
            context, RecyclerView.VERTICAL
        ).apply {
            // The custom divider replaces the default only when the drawable resolves to non-null;
            // otherwise DividerItemDecoration keeps its own divider.
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.inset_shape_bl5th_item_divider, null
            )?.also {
                this.setDrawable(it)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ld_btn_connect -> {
                // The tag is set to the row's item in onBindViewHolder, so this cast relies on the
                // button having been bound first.
                val item = v?.tag as Bl5thScanResultItem
                presenter.connectBle(item)
            }
            else -> {
            }
        }
    }

    override fun onBindViewHolder(
        item: Bl5thScanResultItem,
        holder: Bl5thConnectionRecyclerVH,
        position: Int
    ) {
        val binding = holder.binding
        binding.tvDeviceSsid.apply {
            // Fall back to the MAC address when the device reports no name
            text = if ((item.device.name ?: "").length > 0) {
                item.device.name
            } else {
                "没名显Mac:" + item.device.address
            }
        }
        // Every bind overwrites the tag, so a recycled row carries the item it now shows, and this
        // fragment is the single listener for all rows.
        binding.ldBtnConnect.tag = item
        binding.ldBtnConnect.setOnClickListener(this)
    }

    override fun createPresenter(): Bl5thConnectionRecyclerPresenter {
        return Bl5thConnectionRecyclerPresenter()
    }

    override fun getViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentBl5thConnectionRecyclerBinding {
        return FragmentBl5thConnectionRecyclerBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        super.initData()
        // Runs after the base initData and copies only what the ViewModel holds at this moment.
        presenter.showScanresults()
    }

    override fun toast(msg: String) {
        NewToast.showCenterToast(context, msg)
    }
}
