/*
 * Load-more footer for a list adapter from the chad BaseRecyclerViewAdapter library. It gives the
 * footer layout and the ids of its loading, failed and end views, which the adapter shows one at a
 * time by state.
 */
package com.sydalix.qoocam.ui.album.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.sydalix.qoocam.R

class EmptyLoadMoreViewWidget :LoadMoreView(){
    override fun getLayoutId(): Int {
        return R.layout.empty_load_more_view
    }

    override fun getLoadingViewId(): Int {
        return R.id.loading_tv
    }

    override fun getLoadFailViewId(): Int {
        return R.id.loading_err
    }

    override fun getLoadEndViewId(): Int {
        return R.id.loading_end
    }

}
