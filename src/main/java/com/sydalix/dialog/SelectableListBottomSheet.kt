/*
 * Shows a bottom sheet that lists SelectableItem rows and keeps a single row checked. The apply
 * methods are chained before the sheet is shown, because onViewCreated reads the title, close icon
 * and background they store. The list is drawn by CheckableItemAdapter over currentItems. A tap
 * moves the check mark to the tapped row, passes that item to onSelectionChange and dismisses the
 * sheet. The view binding exists only between onCreateView and onDestroyView.
 */
package com.sydalix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.bean.SelectableItem
import com.sydalix.camera.R
import com.sydalix.camera.databinding.DialogSelectTypeBinding

class SelectableListBottomSheet(private val initialItems: List<SelectableItem>, private val onSelectionChange: (SelectableItem) -> Unit) : BottomSheetDialogFragment() {

    /**
     * For the fragment manager, which re-creates a sheet still shown when its activity is
     * re-created. The items and callback are not saved, so that copy closes in onCreate.
     */
    constructor() : this(emptyList(), {})

    private var _binding: DialogSelectTypeBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    private var dialogTitle: String = ""
    private var closeIconResId: Int? = null
    private var contentBackgroundDrawableResId: Int? = null
    private var titleColorResId: Int = android.R.color.black

    /**
     * The list is copied, but the SelectableItem objects are shared, so a change to isChecked also
     * shows in the caller's items.
     */
    private val currentItems: MutableList<SelectableItem> = initialItems.toMutableList()

    /**
     * Like the other apply methods, this only stores a value. It takes effect only if it is called
     * before the view is created, since onViewCreated reads it once.
     */
    fun applyTitle(title: String): SelectableListBottomSheet {
        dialogTitle = title
        return this
    }

    fun applyCloseIcon(iconResId: Int): SelectableListBottomSheet {
        closeIconResId = iconResId
        return this
    }

    fun applyContentBackgroundDrawable(drawableResId: Int): SelectableListBottomSheet {
        contentBackgroundDrawableResId = drawableResId
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialogFragment)
        // Only a copy the fragment manager re-created has a saved state.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = DialogSelectTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvName.text = dialogTitle

        // With no close icon the button is hidden, so a row tap is the only close path wired here.
        closeIconResId?.let {
            binding.ivClose.setImageResource(it)
            binding.ivClose.visibility = View.VISIBLE
            binding.ivClose.setOnClickListener { dismiss() }
        } ?: run {
            binding.ivClose.visibility = View.GONE
        }

        contentBackgroundDrawableResId?.let {
            binding.root.background = ContextCompat.getDrawable(requireContext(), it)
        }

        val adapter = CheckableItemAdapter(R.layout.bottom_item_check, currentItems)
        binding.recycleView.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        // Example: A is checked and B is at position 1. Tapping B unchecks A, checks B, redraws
        // rows 0 and 1, reports B and dismisses. Tapping A again only reports A and dismisses.
        adapter.setOnItemClickListener { _, _, position ->
            val selectedItem = currentItems[position]
            if (selectedItem.isChecked) {
                onSelectionChange(selectedItem)
                dismiss()
            } else {
                // Stays -1 when no item was checked, and then only the tapped row is redrawn.
                var previouslyCheckedIndex = -1
                currentItems.forEachIndexed { index, item ->
                    if (item.isChecked) {
                        item.isChecked = false
                        previouslyCheckedIndex = index
                    }
                }
                selectedItem.isChecked = true

                if (previouslyCheckedIndex != -1) {
                    adapter.notifyItemChanged(previouslyCheckedIndex)
                }
                adapter.notifyItemChanged(position)

                onSelectionChange(selectedItem)
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, so any later binding access fails fast.
        _binding = null
    }

    companion object {
        const val TAG = "SelectableListBottomSheet"
    }
}
