package com.sydalix.qoocam.ui.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sydalix.qoocam.R

/**
 * A fragment to show the bottom dialog with free style.
 *
 * 可以使用build()方法帮助快速构建，一般如果你的Bottom dialog的各个view的处理逻辑都是类似的可以使用build()方式。
 * 但一般情况下你的Bottom dialog的展示，处理，事件等耦合性很高一般不建议使用build，这时需要自己的类中需要继承FreeStyleBottomDialogFragment。
 *
 * 1. 提供了onClick，onDismissAfterClick等方法通过id setOnClickListener。
 * 2. 提供了fvb方法帮缓存id对应的view。
 * 3. 可以继承该fragment，并使用快速创建的方法build()快速创建一个FreeStyleBottomDialogFragment。
 *
 * 4. 注意：
 *  1. 你可以继承本类并直接使用本类创建你的bottomDialog，然后通过show()方法展示，但是这种情况下你需要自己在onViewCreated方法里处理view的兼容。
 *  2. 非常不建议使用使用xml的style在整体更改了FreeStyleBottomDialogFragment的样式，万一你后面需要更改你的样式就会非常麻烦了。
 */
open class FreeStyleBottomDialogFragment protected constructor(
    @LayoutRes val contentLayoutId: Int,
    var setupDialog: ((fragment: FreeStyleBottomDialogFragment, dialog: Dialog) -> Unit)? = null,
    var setupViewFragment: ((fragment: FreeStyleBottomDialogFragment, view: View) -> Unit)? = null,
    var onCancel: ((fragment: FreeStyleBottomDialogFragment, dialog: DialogInterface) -> Unit)? = null,
    var onDismiss: ((fragment: FreeStyleBottomDialogFragment, dialog: DialogInterface) -> Unit)? = null
) :
    BottomSheetDialogFragment() {

    /**
     * For the fragment manager, which re-creates a dialog still shown when its activity is
     * re-created. The layout and callbacks are not saved, so that copy has layout 0 and closes.
     */
    constructor() : this(0)

    /**
     * cache the view with given id.
     */
    val fvbViewCaches = SparseArray<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set here, before onCreateDialog builds the dialog with its theme.
        super.onCreate(savedInstanceState)
        //set custom style
        setStyle(STYLE_NORMAL, R.style.FreeStyleBottomDialogFragmentTheme)
        if (contentLayoutId == 0) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself. A
        // re-created copy (layout 0) has no view.
        return if (contentLayoutId == 0) null else inflater.inflate(contentLayoutId, container, false)
    }

    /**
     * 缓存通过{@see findViewById}获取到的view，如果之前没被find过才会进行find存储cache的操作。
     *
     * @param id 返回view的id的lambda。
     * @return 对应id的view
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> fvb(@IdRes id: () -> Int): V? {
        val intId = id()
        // A cached id skips the lookup, and entries are cleared when the view is destroyed. A miss
        // returns null and is not cached, so it is retried next call. "as? V" turns a wrong type
        // into null instead of throwing.
        return (fvbViewCaches.get(intId) ?: (view?.findViewById<V>(intId)
            ?.also { fvbViewCaches.put(intId, it) })) as? V
    }

    /**
     * 只从缓存中获取之前通过{@see findViewById}找到的view，不会进行find操作。
     *
     * @param id 返回view的id的lambda。
     * @return 对应id的view
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> cacheFvb(@IdRes id: () -> Int): V? {
        val intId = id()
        // Returns null for any id not yet found through fvb, fvbTo or the click helpers.
        return fvbViewCaches.get(intId) as? V
    }

    /**
     * 缓存通过{@see findViewById}获取到的view并使用todo做操作，如果之前没被find过才会进行find存储cache的操作，并且做todo操作。
     * 也可以设置该view对应的属性。
     *
     * @param id 需要处理的view的id。IdRes注解标注该id为资源，有利于非法调用时检查出来给予warning。
     * @param todo 你需要处理的操作。
     */
    fun <V : View> fvbTo(@IdRes id: Int, todo: V.() -> Unit) {
        // Does nothing when the view is not created or the id is not found.
        @Suppress("UNCHECKED_CAST")
        (fvbViewCaches.get(id) ?: (view?.findViewById<V>(id)
            ?.also { fvbViewCaches.put(id, it) }))?.let { todo(it as V) }
    }

    /**
     * 给对应id的view设置点击事件。
     *
     * @param id 需要设置的点击事件的view的id。IdRes注解标注该id为资源，有利于非法调用时检查出来给予warning。
     * @param onClick 你需要处理的操作。
     */
    fun onClick(@IdRes id: Int, onClick: View.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (fvbViewCaches.get(id) ?: (view?.findViewById<View>(id)
            ?.also { fvbViewCaches.put(id, it) }))?.let {
            it.setOnClickListener { onClick(it) }
        }
    }

    /**
     * 相比于{@see onClick}会在onClick事件处理之后dismiss该dialog。
     *
     * @param id 需要设置的点击事件的view的id。IdRes注解标注该id为资源，有利于非法调用时检查出来给予warning。
     * @param onClick 你需要处理的操作。
     */
    fun onDismissAfterClick(@IdRes id: Int, onClick: View.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (fvbViewCaches.get(id) ?: (view?.findViewById<View>(id)
            ?.also { fvbViewCaches.put(id, it) }))?.let {
            it.setOnClickListener {
                onClick(it)
                // Runs after the click action. AllowingStateLoss avoids an exception if the click
                // lands after state was saved.
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
        setupViewFragment?.invoke(this, view)
    }

    override fun onDestroyView() {
        fvbViewCaches.clear()
        super.onDestroyView()
    }

    /**
     * Setup the dialog in [setupDialog].
     *
     * @param savedInstanceState a bundle with the saved info for the dialog .
     *
     * @return the dialog instance.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs on the dialog super created with the custom theme, before it is shown.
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

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Only show(manager, tag) is allowed, because that overload enforces a non-empty tag and
        // the duplicate check; this transaction-based overload always throws.
        throw IllegalAccessException("Plz call show(androidx.fragment.app.FragmentManager, java.lang.String) instead")
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Always throws, for the same reason as show(transaction, tag): a non-empty tag and the
        // duplicate check are enforced only in show(manager, tag).
        throw IllegalAccessException("Plz call show(androidx.fragment.app.FragmentManager, java.lang.String) instead")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The tag is required because the duplicate check below looks the fragment up by it.
        if (tag == null) {
            throw IllegalArgumentException("tag is not allowed to be null here.")
        }
        if (tag.isEmpty()) {
            throw IllegalArgumentException("tag is not allowed to be empty string here.")
        }
        //多次点击可能导致连续创建和展示bottomDialog，这样会产生重复的dialog。
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag)
        }
    }

    /**
     * A builder to help the [FreeStyleBottomDialogFragment].
     */
    class Builder(@LayoutRes val contentLayoutId: Int) {

        /**
         * Initialize the dialog created in [FreeStyleBottomDialogFragment.onCreateDialog].
         */
        var setupDialog: ((fragment: FreeStyleBottomDialogFragment, dialog: Dialog) -> Unit)? =
            null

        /**
         * Set the fragment with the [View] created in
         * [FreeStyleBottomDialogFragment.onViewCreated].
         */
        var setupViewFragment: ((fragment: FreeStyleBottomDialogFragment, view: View) -> Unit)? =
            null

        /**
         * Called on cancel.
         */
        var onCancel: ((fragment: FreeStyleBottomDialogFragment, dialog: DialogInterface) -> Unit)? =
            null

        /**
         * Called on dismiss.
         */
        var onDismiss: ((fragment: FreeStyleBottomDialogFragment, dialog: DialogInterface) -> Unit)? =
            null

        /**
         * Build the [FreeStyleBottomDialogFragment].
         */
        fun build(): FreeStyleBottomDialogFragment {
            // build copies the callbacks once, so changing the Builder afterwards does not affect
            // this fragment.
            return FreeStyleBottomDialogFragment(contentLayoutId).apply {
                this.setupDialog = this@Builder.setupDialog
                this.setupViewFragment = this@Builder.setupViewFragment
                this.onCancel = this@Builder.onCancel
                this.onDismiss = this@Builder.onDismiss
            }
        }

    }

    companion object {

        fun build(
            @LayoutRes contentLayoutId: Int,
            block: Builder.() -> Unit
        ): FreeStyleBottomDialogFragment {
            val builder = Builder(contentLayoutId)
            builder.block()
            return builder.build()
        }
    }

}
