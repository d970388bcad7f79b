/*
 * Specializes the shared recycler presenter for notice items and their view holders.
 */
package com.sydalix.qoocam.notices

import com.sydalix.qoocam.base.BaseRecyclerPresenter

class NoticesPresenter : BaseRecyclerPresenter<NoticeItem, NoticesViewHolder, INoticesView>() {
}
