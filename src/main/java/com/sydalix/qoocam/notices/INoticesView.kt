/*
 * Declares the view contract for a recycler screen of notice items.
 */
package com.sydalix.qoocam.notices

import com.sydalix.qoocam.base.IBaseRecyclerView

interface INoticesView : IBaseRecyclerView<NoticeItem, NoticesViewHolder> {
}
