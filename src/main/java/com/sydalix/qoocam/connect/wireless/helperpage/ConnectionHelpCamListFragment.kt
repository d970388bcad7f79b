/*
 * Shows a vertical list of camera models on the connection help page. initData asks the presenter
 * to fill the list. onBindViewHolder draws each CamItem and stores it as the row view's tag. A row
 * click reads that tag back and dispatches the item through the presenter under a fixed business
 * key. Each time the page is shown again after being hidden, it dispatches a request to change the
 * container title.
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
import com.sydalix.qoocam.databinding.ItemConnectionCamHelpBinding
import com.sydalix.qoocam.databinding.RecyclerviewBinding

class ConnectionHelpCamListFragment :
    BaseRecyclerFragment<CamItem, ConnectionHelpCamListVH, RecyclerviewBinding, ConnectionHelpCamListView, ConnectionHelpCamListPresenter>(),
    ConnectionHelpCamListView, View.OnClickListener {

    companion object {
        fun newInstance(): ConnectionHelpCamListFragment {
            val args = Bundle()
            val fragment = ConnectionHelpCamListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Vertical and not reversed, so rows stack top to bottom.
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ConnectionHelpCamListVH {
        // Rows are inflated without attaching to the parent; RecyclerView attaches them itself.
        val holder = ItemConnectionCamHelpBinding.inflate(layoutInflater, parent, false)
        return ConnectionHelpCamListVH(holder)
    }

    override fun onClick(v: View?) {
        (v?.tag as? CamItem)?.let {
            presenter.dispatch(
                "BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL",
                Bundle().apply {
                    // The integer 1 is sent under ..._KEY together with the clicked item under
                    // ..._KEY_1; a receiver must use these exact key strings.
                    putInt(
                        "BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY",
                        1
                    )
                    putSerializable("BUSS_SHOW_CAM_LIST_OR_SPECIFIC_CAM_DETAIL_KEY_1", it)
                }
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // onHiddenChanged runs only when a show or hide transaction flips the hidden state, not on
        // the first add.
        super.onHiddenChanged(hidden)

        if (!hidden) {
            // The title is sent again every time the page becomes visible, so it overrides
            // whatever another page set while this one was hidden.
            presenter.dispatch(
                "BUSS_CONTAINER_CHANGE_TITLE",
                Bundle().apply {
                    putString(
                        "BUSS_CONTAINER_CHANGE_TITLE_KEY",
                        resources.getString(R.string.connect_help_title_connect)
                    )
                }
            )
        }
    }

    override fun onBindViewHolder(
        item: CamItem,
        holder: ConnectionHelpCamListVH,
        position: Int
    ) {
        //TODO  不同设备进行加载不同图片
        holder.binding.ivCam.setImageResource(
            when (item.productId) {
                // Every product id, including unknown ones through else, currently gets icon_lion.
                CamItem.PRODUCT_ID_LION -> R.mipmap.icon_lion
                else -> R.mipmap.icon_lion
            }
        )
        holder.binding.tvCamName.text = item.camName
        // The holder built its own ShapeDrawable once in init, so binding allocates nothing new.
        holder.binding.root.background = holder.drawable
        // Tag and listener are reset on every bind, so a recycled row reports the item it now
        // shows, not the one it held before; this fragment is the one listener for all rows.
        holder.binding.root.tag = item
        holder.binding.root.setOnClickListener(this)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the bottom offset is set, so every item, the last included, gets the same
                // gap below it and none above.
                outRect.bottom =
                    resources.getDimensionPixelSize(R.dimen.bl5th_help_cam_list_item_divider_height)
            }
        }
    }

    override fun createPresenter(): ConnectionHelpCamListPresenter {
        return ConnectionHelpCamListPresenter()
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RecyclerviewBinding {
        return RecyclerviewBinding.inflate(
            inflater,
            container, false
        )
    }

    override fun initData() {
        super.initData()
        // Fills the list with the presenter's fixed entries.
        presenter.showHelpList()

    }

    override fun initView() {
        super.initView()

        val paddingTopAndBottom =
            resources.getDimensionPixelSize(R.dimen.bl5th_help_cam_list_padding_top_n_bottom)
        val paddingLeftAndRight =
            resources.getDimensionPixelSize(R.dimen.bl5th_help_cam_list_padding_start_n_end)

        // Both side paddings take the same value, so using left/right rather than start/end gives
        // the same result in right-to-left layouts.
        binding.baseRecycler.setPadding(
            paddingLeftAndRight,
            paddingTopAndBottom,
            paddingLeftAndRight,
            paddingTopAndBottom
        )
    }
}
