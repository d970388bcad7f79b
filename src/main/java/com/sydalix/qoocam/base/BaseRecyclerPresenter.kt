/*
 * Base presenter whose view must be a recycler view with matching item and holder types.
 */
package com.sydalix.qoocam.base

import androidx.recyclerview.widget.RecyclerView
import com.sydalix.base.BasePresenter

abstract class BaseRecyclerPresenter<B, VH : RecyclerView.ViewHolder,
        IView : IBaseRecyclerView<B, VH>> : BasePresenter<IView>()
