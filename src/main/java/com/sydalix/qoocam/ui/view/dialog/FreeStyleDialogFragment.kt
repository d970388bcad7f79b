/*
 * Shows a dialog whose content comes from a layout id and whose behaviour is supplied as lambdas
 * through a builder: setupDialog runs in onCreateDialog, setupViewFragment in onViewCreated, and
 * onCancel and onDismiss run after the framework's own handling. Views found by id are kept in
 * fvbViewCaches until onDestroyView clears them, so the lookup and click helpers only find views
 * while the fragment's view exists. Showing goes through show(FragmentManager, tag), which needs a
 * non-empty tag and does nothing if that tag is already in use; the other show methods throw.
 */
package com.sydalix.qoocam.ui.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * 通用类型的弹窗，通过传入相应的UI布局来生成对应的界面
 *
 */
class FreeStyleDialogFragment private constructor(@LayoutRes contentLayoutId: Int,
                                                  var setupDialog: ((FreeStyleDialogFragment, Dialog) -> Unit)? = null,
                                                  var setupViewFragment: ((FreeStyleDialogFragment, View) -> Unit)? = null,
                                                  var onCancel: ((FreeStyleDialogFragment, DialogInterface) -> Unit)? = null,
                                                  var onDismiss: ((FreeStyleDialogFragment, DialogInterface) -> Unit)? = null,) : DialogFragment(contentLayoutId) {

    /**
     * For the fragment manager, which re-creates a dialog still shown when its activity is
     * re-created. The layout and callbacks are not saved, so that copy closes in onCreate.
     */
    constructor() : this(0)

    /**
     * Collects the optional callbacks; any left null is skipped by its lifecycle hook.
     */
    class Builder(val contentLayoutId: Int) {
        var setupDialog: ((FreeStyleDialogFragment, Dialog) -> Unit)? = null

        var setupViewFragment: ((FreeStyleDialogFragment, View) -> Unit)? = null

        var onCancel: ((FreeStyleDialogFragment, DialogInterface) -> Unit)? = null

        var onDismiss: ((FreeStyleDialogFragment, DialogInterface) -> Unit)? = null

        fun build(): FreeStyleDialogFragment {
            return FreeStyleDialogFragment(contentLayoutId, setupDialog, setupViewFragment,
                    onCancel, onDismiss)
        }
    }

    companion object {
        /**
         * The full constructor is private, so the app's instances come only from this builder.
         */
        fun build(@LayoutRes contentLayoutId: Int, block: Builder.() -> Unit): FreeStyleDialogFragment {
            val builder = Builder(contentLayoutId)
            // The block runs against the builder before build, so every assignment it makes
            // reaches the new fragment.
            block.invoke(builder)
            return builder.build()
        }
    }

    /**
     * Keyed by view id; clearing it in onDestroyView keeps it from handing out views of a
     * destroyed hierarchy.
     */
    val fvbViewCaches = SparseArray<View>()

    /**
     * Reads only the cache, so it returns null for any id not yet looked up by fvb, fvbTo, onClick
     * or onDismissAfterClick since the view was last created; the cast is unchecked.
     */
    fun <V : View> cacheFvb(id: () -> Int): V? {
        return fvbViewCaches.get(id.invoke()) as V?
    }

    fun <V : View> fvb(id: () -> Int): V? {
        val resId = id.invoke()
        var cache = fvbViewCaches.get(resId)
        // On a miss the fragment's view is searched; a miss there returns null without caching, so
        // a later call tries again.
        if (cache == null) {
            cache = view?.findViewById<V>(resId)
            if (cache != null) {
                fvbViewCaches.put(resId, cache)
            } else {
                return null
            }
        }
        return cache as V
    }

    fun <V : View> fvbTo(id: Int, todo: (V) -> Unit) {
        var view = fvbViewCaches.get(id)
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                fvbViewCaches.put(id, view)
            } else {
                return
            }
        }
        todo.invoke(view as V)
    }

    fun onClick(id: Int, onClick: (View) -> Unit) {
        var view = fvbViewCaches.get(id)
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                fvbViewCaches.put(id, view)
            } else {
                return
            }
        }
        // The listener passes on the clicked view, which the framework supplies.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClick(v!!)
            }
        })
    }

    fun onDismissAfterClick(id: Int, onClick: (View) -> Unit) {
        var view = fvbViewCaches.get(id)
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                fvbViewCaches.put(id, view)
            } else {
                return
            }
        }
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The caller's handler runs before the dismiss; dismissAllowingStateLoss avoids
                // the exception plain dismiss throws once state is saved.
                onClick(v!!)
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a copy the fragment manager re-created has a saved state.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fvbViewCaches.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewFragment?.invoke(this, view)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setupDialog changes the dialog before it is returned and shown.
        val dialog = super.onCreateDialog(savedInstanceState)
        setupDialog?.invoke(this, dialog)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke(this, dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke(this, dialog)
    }

    /**
     * Only show(FragmentManager, String) is allowed, because it checks the tag for duplicates.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int =
            throw IllegalAccessException("Plz call show(androidx.fragment.app.FragmentManager, java.lang.String) instead")

    override fun showNow(manager: FragmentManager, tag: String?) =
            throw IllegalAccessException("Plz call show(androidx.fragment.app.FragmentManager, java.lang.String) instead")

    override fun show(manager: FragmentManager, tag: String?) {
        if (tag == null) {
            throw IllegalArgumentException("tag is not allowed to be null here.")
        }
        if (tag.isEmpty()) {
            throw IllegalArgumentException("tag is not allowed to be empty string here.")
        }
        // A fragment already holding this tag makes the call a no-op, so two show calls with the
        // same tag give one dialog. showNow commits at once, so the second call finds the first.
        val fragment = manager.findFragmentByTag(tag)
        if (fragment == null) {
            super.showNow(manager, tag)
        }
    }

}
