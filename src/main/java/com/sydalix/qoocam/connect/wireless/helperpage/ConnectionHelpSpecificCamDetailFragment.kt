/*
 * Shows a vertical list of connection-help entries for one camera, where each row has a picture, a
 * connection-type label and a description text. newInstance stores the optional CamItem in the
 * arguments bundle under "camItem". initData reads it back and, when it is present, asks the
 * presenter to fill the list, so without a camera the list stays empty. The base class drives the
 * adapter calls: onCreateViewHolder inflates each row binding and onBindViewHolder fills it and
 * tags the row root with its item.
 */
package com.sydalix.qoocam.connect.wireless.helperpage

import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseRecyclerFragment
import com.sydalix.qoocam.databinding.ItemConnectionSpecificCamHelpBinding
import com.sydalix.qoocam.databinding.RecyclerviewBinding

class ConnectionHelpSpecificCamDetailFragment : BaseRecyclerFragment<SpecificCamConnectDesc, ConnectionHelpSpecificCamDetailVH, RecyclerviewBinding, IConnectionHelpSpecificCamDetailView, ConnectionHelpSpecificCamDetailPresenter>(), IConnectionHelpSpecificCamDetailView, View.OnClickListener {

    companion object {

        /**
         * A null camItem leaves the key out of the bundle, so initData later reads null and no
         * entries are added.
         */
        fun newInstance(camItem: CamItem?): ConnectionHelpSpecificCamDetailFragment {

            val args = Bundle()
            if (camItem != null) {
                args.putSerializable("camItem", camItem)
            }
            val fragment = ConnectionHelpSpecificCamDetailFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectionHelpSpecificCamDetailVH {
        var bindingItem = ItemConnectionSpecificCamHelpBinding.inflate(layoutInflater, parent, false)
        return ConnectionHelpSpecificCamDetailVH(bindingItem)
    }

    override fun onClick(v: View?) {
        val specificCamConnectDesc: SpecificCamConnectDesc? = v?.tag as SpecificCamConnectDesc?

    }

    override fun onBindViewHolder(item: SpecificCamConnectDesc, holder: ConnectionHelpSpecificCamDetailVH, position: Int) {
        holder.binding.let {
            it.ivCam.setImageResource(
                    if (item.productId == 0) {
                        R.mipmap.icon_lion
                    } else {
                        R.mipmap.icon_lion
                    })
            // 0 = wired, 1 = wireless, 2 = scan
            when (item.connectType) {
                0 -> {
                    it.tvConnectionType.setText(R.string.connect_label_connection_type_mode_wire)
                }
                1 -> {
                    it.tvConnectionType.setText(R.string.connect_label_connection_type_wireless)
                }
                2 -> {
                    it.tvConnectionType.setText(R.string.connect_label_connection_type_scan)
                }

                else -> {
                    // A connectType outside 0..2 gets an empty label instead of stale text.
                    it.tvConnectionType.setText("")
                }
            }
            it.tvCamConnectionDesc.setText(item.camDesc)
            // The tag is replaced on every bind, so a recycled row always carries its current
            // item, and onClick reads that item back from the clicked view.
            it.root.tag = item
            it.root.setOnClickListener(this)
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds the same bottom gap under every row, the last one included. Because onDraw
                // paints nothing, the gap shows whatever lies behind the list.
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.bl5th_help_specific_cam_list_item_divider_height)
            }
        }
    }

    override fun createPresenter(): ConnectionHelpSpecificCamDetailPresenter {
        return ConnectionHelpSpecificCamDetailPresenter()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): RecyclerviewBinding {
        return RecyclerviewBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        super.initData()
        // The key must match the one written in newInstance. A missing argument yields null and
        // skips the presenter call.
        val camItem: CamItem? = arguments?.getSerializable("camItem") as CamItem?
        camItem?.let {
            presenter.showHelpList(it)
        }
    }

    override fun initView() {
        super.initView()
        val paddingTopBottom = resources.getDimensionPixelSize(R.dimen.bl5th_help_cam_list_padding_top_n_bottom)
        val paddingStartEnd = resources.getDimensionPixelSize(R.dimen.bl5th_help_cam_list_padding_start_n_end)
        // The padding goes on the recycler itself, so the space surrounds the whole list rather
        // than each row. The start and end sides share one dimension, and the top and bottom share
        // another.
        binding.baseRecycler.setPadding(paddingStartEnd, paddingTopBottom, paddingStartEnd, paddingTopBottom);
    }
}
