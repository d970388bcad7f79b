/*
 * Holds the notice list and reports each change as a state and item pair. Adds and removes all go
 * through one private helper. The helper updates the list first and then publishes the event, so
 * an updateRange observer that reads noticeItems already sees the new list.
 */
package com.sydalix.qoocam.notices

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NoticeItemsViewModel : ViewModel() {
    private val noticeItemsInternal: MutableLiveData<List<NoticeItem>> = MutableLiveData(mutableListOf())
    private val updateRangeInternal : MutableLiveData<Pair<State, NoticeItem>> = MutableLiveData()

    val noticeItems: LiveData<List<NoticeItem>>
        get() = noticeItemsInternal


    fun addItem(noticeItem: NoticeItem) {
        noticeItemsInternal.value?.let {
            udpateUpdateRange(State.ADD, noticeItem)
        }
    }

    /**
     * Skips the add when an equal item is already listed, whereas addItem allows duplicates.
     */
    fun addItemByNoContains(noticeItem: NoticeItem) {
        noticeItemsInternal.value?.let {
            if (it.contains(noticeItem).not()) {
                udpateUpdateRange(State.ADD, noticeItem)
            }
        }
    }

    /**
     * Drops only the first equal item, and an absent item still publishes a REMOVE event.
     */
    fun removeItem(noticeItem: NoticeItem) {
        noticeItemsInternal.value?.let {
            udpateUpdateRange(State.REMOVE, noticeItem)
        }
    }

    private fun udpateUpdateRange(state: State, item: NoticeItem) {
        // The list follows the events, so addItemByNoContains sees the notices still shown.
        noticeItemsInternal.value = noticeItemsInternal.value?.let { if (state == State.ADD) it + item else it - item }
        updateRangeInternal.value = Pair(state, item)
    }

    val updateRange: LiveData<Pair<State, NoticeItem>>
        get() = updateRangeInternal
}
