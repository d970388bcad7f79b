/*
 * Shows a list of notices that follows an activity-scoped NoticeItemsViewModel: each ADD it emits
 * adds a row, and each REMOVE removes the first equal row. The change callback receives the new
 * item count after every add, remove and clear. Apart from clear, rows leave the list only through
 * that REMOVE, because both the fade-out end and the cancel button go through the view model.
 * Running fade animators are cancelled before their items leave the list.
 */
package com.sydalix.qoocam.notices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.base.BaseRecyclerFragment
import com.sydalix.qoocam.databinding.FragmentNoticesNewBinding
import com.sydalix.qoocam.databinding.ItemFragmentNoticesNewBinding
import com.sydalix.qoocam.notices.callback.NoticeItemChangeCallback

/**
 * List of notices shown over a screen. The host posts items to its NoticeItemsViewModel (scoped
 * to the activity); each item fades out after its startDelay when shouldAnimHideSelf is set, and
 * can be closed by touch when canTouchCancel is set.
 */
class NoticesFragment : BaseRecyclerFragment<NoticeItem, NoticesViewHolder, FragmentNoticesNewBinding,
        INoticesView, NoticesPresenter>(), INoticesView {

    private var noticeItemChangeCallback: NoticeItemChangeCallback? = null

    override fun createPresenter() = NoticesPresenter()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentNoticesNewBinding.inflate(inflater, container, false)

    /**
     * Lazy because requireActivity only works once the fragment is attached; the activity scope
     * lets other screens post to the same list.
     */
    private val noticeItemsViewModel by lazy {
        ViewModelProvider(requireActivity())[NoticeItemsViewModel::class.java]
    }

    override fun initData() {
        // Observed with the view's lifecycle, so updates stop when the view is destroyed and start
        // again with a new view.
        noticeItemsViewModel.updateRange.observe(viewLifecycleOwner) { (state, item) ->
            when (state) {
                State.ADD -> addItem(item)
                State.REMOVE -> removeNotice(item)
            }
        }
    }

    fun setNoticeItemChangeCallback(callback: NoticeItemChangeCallback?) {
        noticeItemChangeCallback = callback
    }

    /**
     * Skips an item equal to one already shown, so the same note is not listed twice.
     */
    fun addItemByNoContains(item: NoticeItem) {
        if (indexOfNotice(item) < 0) {
            addItem(item)
        }
    }

    override fun addItem(item: NoticeItem) {
        super.addItem(item)
        noticeItemChangeCallback?.onItemChange(getItemCount())
    }

    override fun clear() {
        // Cancels every fade first, so none of them finishes after the list has been emptied.
        iterateItems { _, item ->
            item.valueAnimator?.cancel()
            true
        }
        super.clear()
        noticeItemChangeCallback?.onItemChange(getItemCount())
    }

    // Items are equal by note, so the first one with the same text is found.
    private fun indexOfNotice(item: NoticeItem): Int {
        var index = -1
        // Keeps the first match; the result stays -1 when there is none.
        iterateItems { i, it ->
            if (index < 0 && it == item) index = i
            true
        }
        return index
    }

    private fun removeNotice(item: NoticeItem) {
        // An item that is not in the list, such as one already removed, is ignored.
        val index = indexOfNotice(item)
        if (index >= 0) {
            iterateItems { i, it ->
                if (i == index) it.valueAnimator?.cancel()
                true
            }
            removeItem(index)
            noticeItemChangeCallback?.onItemChange(getItemCount())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NoticesViewHolder(ItemFragmentNoticesNewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(item: NoticeItem, holder: NoticesViewHolder, position: Int) {
        holder.binding.apply {
            root.background = item.bgDrawable
            root.alpha = item.alpha
            // With an empty header only the note is shown; otherwise the header and the note
            // appear on two lines.
            tvItemNotice.text = if (item.header.isEmpty()) item.note else item.header + "\n" + item.note
            tvItemNotice.setTextColor(item.textColor)
            // A value of 0 means no icon and hides the image view; the else branch matters because
            // rows are reused.
            if (item.noteIcon != 0) {
                ivPicture.setImageResource(item.noteIcon)
                ivPicture.visibility = View.VISIBLE
            } else {
                ivPicture.visibility = View.GONE
            }
            ivItemCancel.visibility = if (item.canTouchCancel) View.VISIBLE else View.GONE
            ivItemCancel.setOnClickListener {
                // Without cancelImmediately the running fade is run to its end, which removes the item.
                val animator = item.valueAnimator
                // Ending a running fade reaches its finish handler, which removes the item through
                // the view model.
                if (!item.cancelImmediately && animator != null && animator.isStarted) {
                    animator.end()
                } else {
                    noticeItemsViewModel.removeItem(item)
                }
            }
            root.setOnClickListener(item.onClickListener)
        }
        // The fade starts only once per item; rebinding a row whose item already has an animator
        // does not start another.
        if (item.shouldAnimHideSelf && item.valueAnimator == null) {
            // The fragment's resumed state is passed to animate as a check it can read while it
            // runs.
            item.animate(item, holder.itemView, position, { isResumed }) {
                LogU.d("NoticesFragment", "notice hidden: " + item.note)
                noticeItemsViewModel.removeItem(item)
            }
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    companion object {
        @JvmStatic
        fun newInstance() = NoticesFragment()
    }
}
