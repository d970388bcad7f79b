/*
 * Shows a list of ListDialogData entries in a dialog, with an optional title and a rounded solid
 * background, and can place the dialog level with an anchor view on screen. The nested Builder
 * only stores settings. build() creates the dialog and applies them in a fixed order, then binds
 * the list to the RecyclerView. Each window setter reads window.attributes, changes a few fields
 * and writes them back, so each call keeps what earlier calls set. Tapping an item dismisses the
 * dialog before passing the click to the caller's listener.
 */
package com.sydalix.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.camera.R
import com.sydalix.camera.databinding.DialogLocationListBinding
import com.sydalix.helper.DrawableCreator

/**
 * 功能描述：设置列表Dialog
 * <p>
 * 主要解决的问题：提供传进去一个View，然后列表可以在这个View下面跟着显示出来的效果
 **/
class LocationListDialog(context: Context) : Dialog(context, R.style.baseDialog) {


    /**
     * The list last passed to setRecyclerView, or null if no list was ever bound.
     */
    var data: ArrayList<ListDialogData>? = null
    lateinit var binding: DialogLocationListBinding

    /**
     * The content view is set here so every setter called by build() can reach the binding's
     * views.
     */
    init {
        binding = DialogLocationListBinding.inflate(layoutInflater)
        setContentView(binding.root)

    }

    /**
     * Only lp.y changes and x is left as it is. Example: anchor top at 300 px with a 72 px status
     * bar gives y = 228. The meaning of y depends on the gravity that build() sets afterwards.
     */
    private fun setShowLocationView(view: View) {

        val window: Window = window!!
        val lp: WindowManager.LayoutParams = window.attributes
        var location = IntArray(2)

        view.getLocationOnScreen(location)
        lp.y = location[1] - getStatusBarHeight(context)
        window.attributes = lp

    }

    /**
     * The margins arrive in pixels and are stored as fractions of the screen size. Example: 100 px
     * on a 2000 px tall screen gives verticalMargin 0.05.
     */
    private fun setMargin(verticalMargin: Float, horizontalMargin: Float) {
        val window: Window = window!!
        val lp: WindowManager.LayoutParams = window.attributes
        val dm: DisplayMetrics = context.resources.displayMetrics
        lp.verticalMargin = verticalMargin / dm.heightPixels
        lp.horizontalMargin = horizontalMargin / dm.widthPixels
        window.attributes = lp
    }

    //设置宽高
    private fun setSize(width: Int, height: Int, adjuest: Boolean) {

        // When adjuest is true both sizes are wrap_content and the arguments are ignored.
        // Otherwise any value of zero or less also means wrap_content. Builder has no height
        // setter, so build() always passes -1 and the height always wraps.
        val lp = window?.attributes
        lp?.apply {
            if (adjuest) {
                this.width = WindowManager.LayoutParams.WRAP_CONTENT
                this.height = WindowManager.LayoutParams.WRAP_CONTENT
            } else {
                this.width = if (width <= 0) WindowManager.LayoutParams.WRAP_CONTENT else width
                this.height = if (height <= 0) WindowManager.LayoutParams.WRAP_CONTENT else height
            }
        }
        // If the window is null, lp is null and both safe calls do nothing.
        window?.attributes = lp
    }

    private fun setGravity(gravity: Int) {
        val window: Window = window!!
        val lp: WindowManager.LayoutParams = window.attributes
        // From build() this is Gravity.CENTER unless Builder.setGravity was called.
        lp.gravity = gravity

        window.attributes = lp
    }


    /**
     * Sets the width, wrap_content height, gravity and anchor-based y in one write, using the same
     * y math as the single-argument overload.
     */
    private fun setShowLocationView(
        view: View,
        verticalMargin: Float,
        horizontalMargin: Float,
        width: Int,
        gravity: Int
    ) {
        val window: Window = window!!
        val lp: WindowManager.LayoutParams = window.attributes


        lp.width = width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = gravity
        val location = IntArray(2)

        view.getLocationOnScreen(location)
        lp.y = location[1] - getStatusBarHeight(context)
        window.attributes = lp

    }


    /**
     * Replaces the clLayout background with a solid color and rounded corners. build() calls this
     * only when a background color was given.
     */
    private fun setBackGroundColor(color: Int, cornersRadius: Float) {
        binding.clLayout.setBackgroundDrawable(
            DrawableCreator.Builder()
                .setSolidColor(color)
                .setCornersRadius(cornersRadius)
                .build()
        )
    }


    /**
     * Shows the title view and sets its text. build() calls this only when a title was given.
     */
    private fun setTitleText(title: String) {
        binding.tvTitle.visibility = View.VISIBLE
        binding.tvTitle.text = title
    }

    /**
     * The width reaches the adapter as maxWidth. build() passes 0 for it when adjuest is true.
     */
    private fun setRecyclerView(
        data: ArrayList<ListDialogData>,
        pressedColor: Int,
        unPressedColor: Int,
        cornersRadius: Float,
        width: Int,
        listener: BaseQuickAdapter.OnItemClickListener?
    ) {
        this.data = data
        //给Rv设置布局管理器
        //加载adapter
        val adapter = ListDialogAdapter(R.layout.dialog_location_list_item, data)
        // Unset pressed or unpressed colors come in from build() as 0.
        adapter.setDrawableAttr(pressedColor, unPressedColor, cornersRadius)
        adapter.bindToRecyclerView(binding.dialogRecyclerView)


        //1、设置布局管理器
        binding.dialogRecyclerView.layoutManager = LinearLayoutManager(context)
        //2、设置适配器
        adapter.maxWidth = width
        binding.dialogRecyclerView.adapter = adapter
        //为item设置点击事件
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                dismiss()
                listener?.onItemClick(adapter, view, position)
            }



    }


    /**
     * Sets check to true only on the item whose index equals checkPosition. Example: three items
     * with checkPosition 1 give false, true, false. A negative or out-of-range position clears all
     * of them. The items are changed in place, and the returned list holds the same objects.
     */
    private fun resetData(
        data: ArrayList<ListDialogData>,
        checkPosition: Int
    ): ArrayList<ListDialogData> {
        var index = 0
        val list: ArrayList<ListDialogData> = ArrayList()
        data.forEach {
            it.check = index == checkPosition
            list.add(it)
            index++
        }
        return list
    }

    /**
     * Every setting is optional and has a default. Nothing touches a dialog until build().
     */
    class Builder(context: Context) {
        private var mContext: Context = context
        private var backgroundColor: Int? = null
        private var cornersRadius: Float = 0f
        private var mView: View? = null
        private var title: String? = null
        private var data: ArrayList<ListDialogData>? = null
        private var pressedColor: Int? = null
        private var unPressedColor: Int? = null
        private var gravity = Gravity.CENTER
        private var verticalMargin = 0f
        private var horizontalMargin = 0f
        /**
         * -1 means wrap_content once setSize runs with adjuest false.
         */
        private var width = -1
        private var height = -1
        private var listener: BaseQuickAdapter.OnItemClickListener? = null
        /**
         * Defaults to true, so setWidth has no effect on the window or list until
         * setAdjuest(false) is called.
         */
        private var adjuest = true
        fun setBackGroundColor(color: Int?): Builder {
            this.backgroundColor = color
            return this
        }

        fun setCornersRadius(cornersRadius: Float): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun setPressedColor(color: Int): Builder {
            this.pressedColor = color
            return this
        }

        fun setUnPressedColor(color: Int): Builder {
            this.unPressedColor = color
            return this
        }

        fun setShowLocationView(view: View): Builder {
            this.mView = view
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setRecyclerViewData(data: ArrayList<ListDialogData>): Builder {
            this.data = data
            return this
        }

        fun setVerticalMargin(verticalMargin: Float): Builder {
            this.verticalMargin = verticalMargin
            return this
        }

        fun setHorizontalMargin(horizontalMargin: Float): Builder {
            this.horizontalMargin = horizontalMargin
            return this
        }

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener): Builder {
            this.listener = listener
            return this
        }

        fun setAdjuest(adjuest: Boolean): Builder {
            this.adjuest = adjuest
            return this
        }

        /**
         * Each call to build() makes a new dialog. The order is: background, anchor y, title,
         * margins, gravity, size, then the list. The window steps write different fields, so none
         * of them undoes another.
         */
        fun build(): LocationListDialog {
            val dialog = LocationListDialog(mContext)
            backgroundColor?.let {
                dialog.setBackGroundColor(it, cornersRadius)
            }
            mView?.let { dialog.setShowLocationView(it) }

            title?.let { dialog.setTitleText(it) }
            dialog.setMargin(verticalMargin, horizontalMargin)
            dialog.setGravity(gravity)
            dialog.setSize(width, height, adjuest)
            data?.let {
                // The list is bound only when data was set; otherwise the RecyclerView gets no
                // adapter.
                dialog.setRecyclerView(
                    it,
                    pressedColor ?: 0,
                    unPressedColor ?: 0,
                    cornersRadius,
                    if (adjuest) 0 else width,
                    listener
                )
            }

            return dialog
        }


    }

    //获取状态栏高度
    @SuppressLint("InternalInsetResource")
    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimension by name at runtime.
        @SuppressLint("InternalInsetResource") val statusBarHeightId: Int =
            context.resources.getIdentifier(
                "status_bar_height",
                "dimen", "android"
            )
        // If the resource is not found, this returns 0, and the dialog's y becomes the anchor's
        // raw screen top.
        return if (statusBarHeightId > 0) {
            context.resources.getDimensionPixelSize(statusBarHeightId)
        } else 0
    }
}
