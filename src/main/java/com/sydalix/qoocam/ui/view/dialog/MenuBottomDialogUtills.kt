package com.sydalix.qoocam.ui.view.dialog

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.util.valueIterator
import androidx.core.view.ViewCompat
import com.sydalix.qoocam.R

class MenuBottomDialogUtills {
  companion object {
    /**
     * Builds a swipe-down-to-close menu dialog.
     *
     * @param title dialog title.
     * @param menusP menu items.
     * @param onNewItemSelected menu item select callback，the first parameter is the old value (null when no item was checked) and the second parameter is the new value.
     */
    fun buildSince5_0(
      title: String,
      menusP: List<BottomDialogMenuItem>,
      onNewItemSelected: ((oldSelectedItem: BottomDialogMenuItem?, newSelectedItem: BottomDialogMenuItem) ->
      Unit)? =
        null
    ): FreeStyleBottomDialogFragment = buildSince5_0(
      title,
      showCloseText = true, menusP, onNewItemSelected
    )

    /**
     * Builds a swipe-down-to-close menu dialog.
     *
     * @param title dialog title
     * @param showCloseText whether to display the close button, the default is true
     * @param menusP menu items
     * @param onNewItemSelected menu item select callback，the first parameter is the old value (null when no item
     * was checked) and the second parameter is the new value.
     */
    fun buildSince5_0(
      title: String,
      showCloseText: Boolean = true,
      menusP: List<BottomDialogMenuItem>,
      onNewItemSelected: ((oldSelectedItem: BottomDialogMenuItem?, newSelectedItem: BottomDialogMenuItem) ->
      Unit)? =
        null
    ): FreeStyleBottomDialogFragment {
      return FreeStyleBottomDialogFragment
        .Builder(R.layout.fragment_bottom_dialog_list_swipe_down_close)
        .apply {
          onDismiss = { _, _ -> }
          setupViewFragment = { fragment, view ->
            val layoutInflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
              LayoutInflater
            (fragment.cachedView(R.id.tv_menu_title) as TextView?)?.text = title

            val radioGroup = fragment.cachedView(R.id.rg_list) as RadioGroup?
            if (radioGroup != null) {
              if (showCloseText) {
                // The end divider separates the last item from the close text, which is hidden
                // otherwise.
                radioGroup.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END
              } else {
                radioGroup.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
              }

              // The checked-change listener only receives a view id, so each generated id maps
              // back to its menu item here.
              val rbSps = SparseArray<BottomDialogMenuItem>()
              var oldIndex = -1
              // The list is copied so that the indices compared with oldIndex stay fixed if the
              // caller's list changes later.
              val menus = menusP.toList()
              menus.forEachIndexed { index, it ->
                if (it.check) oldIndex = index
                val rb = layoutInflater.inflate(
                  R.layout.fragment_bottom_dialog_list_swipe_down_close_item,
                  radioGroup,
                  false
                ) as RadioButton
                // Each button needs a unique id for RadioGroup to keep exactly one checked.
                val rid = ViewCompat.generateViewId()
                rbSps.put(rid, it)
                rb.id = rid
                rb.text = it.menuName
                rb.isChecked = it.check
                radioGroup.addView(rb)
              }
              radioGroup.setOnCheckedChangeListener { _, checkedId ->
                val it = rbSps[checkedId]
                // This rewrites the check flags on the caller's items, so only the newly picked
                // item stays checked.
                rbSps.valueIterator().forEach { t ->
                  t.check = it == t
                }
                // Picking the already-checked item fires no callback and keeps the dialog open.
                if (menus.indexOf(it) != oldIndex) {
                  onNewItemSelected?.invoke(menus.getOrNull(oldIndex), it!!)
                  fragment.dismiss()
                }
              }
            }
            if (showCloseText) {
              fragment.cachedView(R.id.tv_close)?.visibility = View.VISIBLE
              fragment.cachedView(R.id.tv_close)?.setOnClickListener {
                // This still closes the dialog if it is tapped after the fragment state has been
                // saved.
                fragment.dismissAllowingStateLoss()
              }
            } else {
              fragment.cachedView(R.id.tv_close)?.visibility = View.GONE
            }
          }
          setupDialog = { _, _ ->
            // do nothing.
          }
        }
        .build()
    }

    // Looks up a view of the fragment by id, caching it once found.
    private fun FreeStyleBottomDialogFragment.cachedView(id: Int): View? {
      fvbViewCaches.get(id)?.let { return it }
      // This returns null before the fragment view exists, and nothing is cached then.
      val found = view?.findViewById<View>(id) ?: return null
      fvbViewCaches.put(id, found)
      return found
    }

  }
}
