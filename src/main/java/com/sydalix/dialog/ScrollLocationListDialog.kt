/*
 * Shows a dialog with a vertical wheel-style list: the centered row sits on a colored band, rows
 * shrink as they move away from the center, and scrolling snaps a row to the center. The nested
 * Builder gathers options, and build() applies them through the dialog's private setters, first to
 * the window attributes (anchor offset, margins, gravity, size) and then to the RecyclerView. Once
 * the dialog is shown, a posted step pads the list by half its height so any row can reach the
 * center, then scrolls to the chosen index. The check flag on each ListDialogData holds the
 * selection: it is set when the dialog shows and rewritten whenever scrolling stops, so only the
 * centered item is true.
 */
package com.sydalix.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.camera.R
import com.sydalix.camera.databinding.DialogLocationListScrollBinding
import com.sydalix.helper.DrawableCreator
import kotlin.math.abs

/**
 * Its configuration methods are private, so a configured instance comes from Builder.build(); the
 * constructor alone only inflates the layout and sets it as content.
 */
class ScrollLocationListDialog constructor(context: Context) : Dialog(context, R.style.baseDialog) {

    companion object {
        const val TAG = "ScrollLocationListDialog>>"
    }

    /**
     * Same list instance given to setRecyclerView; the adapter and the scroll listener read and
     * change its items, so the check flags seen by the caller's list change with them.
     */
    var data: ArrayList<ListDialogData>? = null

    /**
     * Inflated with the dialog's own inflater during construction; init makes its root the content
     * view, so every later setter can reach flLayout and dialogRecyclerView.
     */
    var binding = DialogLocationListScrollBinding.inflate(layoutInflater)
    private var selectionIndexOnFirstShow = -1

    init {
        setContentView(binding.root)
    }

    private fun setShowLocationView(showLocationView: View) {
        // Moves the window to the anchor's top on screen minus the status bar height, e.g. an
        // anchor at screen y 400 with a 60px status bar gives y = 340; how y is applied depends on
        // the gravity set later in build().
        val window = window!!
        val layoutParams = window.attributes
        val location = IntArray(2)
        showLocationView.getLocationOnScreen(location)
        layoutParams.y = location[1] - getStatusBarHeight(context)
        window.attributes = layoutParams
    }

    private fun setMargin(verticalMargin: Float, horizontalMargin: Float) {
        val window = window!!
        val layoutParams = window.attributes
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        // Window margins are fractions of the screen, not pixels, so the pixel values are divided
        // by the screen size: 108px of horizontal margin on a 1080px-wide screen becomes 0.1.
        layoutParams.verticalMargin = (verticalMargin / screenHeight)
        layoutParams.horizontalMargin = (horizontalMargin / screenWidth)
        window.attributes = layoutParams
    }

    private fun setSize(width: Int, height: Int) {
        val window = window!!
        val layoutParams = window.attributes
        // Zero or negative sizes fall back to WRAP_CONTENT; MATCH_PARENT is -1, so the Builder's
        // default width and height also end up as WRAP_CONTENT here.
        layoutParams.width = if (width <= 0) WindowManager.LayoutParams.WRAP_CONTENT else width
        layoutParams.height = if (height <= 0) WindowManager.LayoutParams.WRAP_CONTENT else height
        window.attributes = layoutParams
    }

    // 设置对齐方向
    private fun setGravity(gravity: Int) {
        val window = window!!
        // Each window setter reads the current attributes, changes one part and writes them back,
        // so the calls in build() add up instead of resetting each other.
        val layoutParams = window.attributes
        layoutParams.gravity = gravity
        window.attributes = layoutParams
    }

    /**
     * 设置位置 和 大小
     */
    private fun setShowLocationView(
        showLocationView: View,
        verticalMargin: Float,
        horizontalMargin: Float,
        width: Int,
        gravity: Int
    ) {
        val window = window!!
        val layoutParams = window.attributes
        layoutParams.width = width
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = gravity

        val location = IntArray(2)
        showLocationView.getLocationOnScreen(location)
        layoutParams.y = location[1] - getStatusBarHeight(context)

        window.attributes = layoutParams
    }

    private fun setBackGroundColor(color: Int, radius: Float) {
        // The background is a solid rounded drawable on flLayout; build() calls this only when a
        // background color was given.
        binding.flLayout.setBackgroundDrawable(
            DrawableCreator.Builder()
                .setSolidColor(color)
                .setCornersRadius(radius)
                .build()
        )
    }

    private fun setRecyclerView(
        data: ArrayList<ListDialogData>,
        minTopBottomScaleRatio: Float,
        selectionBgColor: Int,
        radius: Float,
        listener: BaseQuickAdapter.OnItemClickListener?
    ) {
        this.data = data
        val dialogRecyclerView = binding.dialogRecyclerView
        dialogRecyclerView.layoutManager = LinearLayoutManager(dialogRecyclerView.context)
        dialogRecyclerView.adapter = object : RecyclerView.Adapter<VH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
                val context = dialogRecyclerView.context
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val inflate =
                    inflater.inflate(R.layout.dialog_location_list_scroll_item, parent, false)
                return VH(inflate)
            }

            override fun getItemCount(): Int {
                return data.size
            }

            override fun onBindViewHolder(holder: VH, position: Int) {
                val text1 = holder.text1
                text1.text = data[position].content
                text1.setOnClickListener {
                    // The position is looked up at click time instead of using the bound position,
                    // which can be stale once rows shift; NO_POSITION makes the click do nothing.
                    val childAdapterPosition = dialogRecyclerView.getChildAdapterPosition(text1).takeIf { it != RecyclerView.NO_POSITION }
                    childAdapterPosition?.let { targetPosition ->
                        dialogRecyclerView.smoothScrollToPosition(targetPosition)
                        // No BaseQuickAdapter backs this list, so the listener gets null for it.
                        listener?.onItemClick(null, text1, targetPosition)
                    }
                }
            }
        }

        // The snap helper settles scrolling with a row's center on the list's center and, through
        // findSnapView, names that row when scrolling stops.
        val helper = LinearSnapHelper()
        helper.attachToRecyclerView(dialogRecyclerView)
        dialogRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val paint = Paint().apply {
                color = selectionBgColor
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // The band takes child 0's height for every row, which holds because VH fixes each
                // row at 34dp; a 300px list with 102px rows gets a band from y 99 to 201. onDraw
                // runs before the rows draw, so the band sits behind them.
                val itemCount = state.itemCount
                if (itemCount > 0) {
                    val childAt = parent.getChildAt(0)
                    val parentWidth = parent.width
                    val parentHeight = parent.height
                    val parentCenterY = parentHeight shr 1
                    val childHalfHeight = childAt.height shr 1
                    val saveCount = c.save()
                    try {
                        c.drawRect(
                            0f,
                            parentCenterY - childHalfHeight.toFloat(),
                            parentWidth.toFloat(),
                            parentCenterY + childHalfHeight.toFloat(),
                            paint
                        )
                    } finally {
                        c.restoreToCount(saveCount)
                    }
                }
            }
        })

        dialogRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the view nearest the center is the selection and only
                    // its index keeps check = true; if its position is NO_POSITION (-1), no index
                    // matches and every flag becomes false.
                    val snapView = helper.findSnapView(recyclerView.layoutManager)
                    if (snapView != null) {
                        val position = recyclerView.getChildAdapterPosition(snapView)
                        data.forEachIndexed { index, data ->
                            data.check = index == position
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }
        })

        // Runs on every change of scroll offset and rescales each attached row by its distance
        // from the list center.
        dialogRecyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
            val scrollCenterY = dialogRecyclerView.height shr 1
            for (child in dialogRecyclerView.children) {
                val childHeight = child.height
                val childCenterY = child.y + (childHeight shr 1)
                // The distance is measured from the child's center to the list center and taken as a
                // fraction of half the list height. Scale is 1 at the center and falls linearly
                // toward minTopBottomScaleRatio; with 0.7, a fraction of 0.5 gives 0.85.
                val distanceScale = abs((childCenterY - scrollCenterY) / scrollCenterY)
                // Rows farther than half the list height get a fraction above 1 and shrink below
                // minTopBottomScaleRatio.
                val scale = 1 - (1 - minTopBottomScaleRatio) * distanceScale
                // Pivot at the row's middle, so it shrinks in place and stays centered in its
                // slot.
                child.pivotX = (child.width shr 1).toFloat()
                child.pivotY = (childHeight shr 1).toFloat()
                child.scaleX = scale
                child.scaleY = scale
            }
        }
    }

    /**
     * Sets check on the given items in place so only checkPosition is true; an index outside the
     * list leaves all false. The returned list holds the same item objects.
     */
    private fun resetData(data: ArrayList<ListDialogData>, checkPosition: Int): ArrayList<ListDialogData> {
        val list = arrayListOf<ListDialogData>()
        data.forEachIndexed { index, it ->
            it.check = index == checkPosition
            list.add(it)
        }
        return list
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The row layout must hold a TextView with android.R.id.text1; otherwise !! throws when
         * the holder is created.
         */
        val text1: TextView = view.findViewById<TextView>(android.R.id.text1)!!

        init {
            // minHeight is cleared so the fixed 34dp height is not raised by a larger minimum; the
            // center band and the show-time padding rely on equal row heights.
            text1.minHeight = 0
            text1.height = SizeUtils.dp2px(34f)
            text1.textSize = 20f
            text1.gravity = Gravity.CENTER
        }
    }

    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's status_bar_height dimension by name; if it is absent the
        // identifier is 0 and the height is taken as 0.
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) {
            context.resources.getDimensionPixelSize(identifier)
        } else {
            0
        }
    }

    class Builder(context: Context) {

        private var mContext = context

        /**
         * Null means build() sets no background drawable on flLayout.
         */
        private var backgroundColor : Int? = null

        /**
         * Corner radius of the background; used only when backgroundColor is set.
         */
        private var cornersRadius: Float = 0F

        /**
         * Scale a row gets when its center is half the list height away from the list center.
         */
        private var minTopBottomScaleRatio: Float = 0.7F

        @ColorInt
        private var selectionBgColor: Int = Color.parseColor("#D4E157")

        private var mView: View?= null

        /**
         * Required: build() throws on data!! if setRecyclerViewData was never called.
         */
        private var data: ArrayList<ListDialogData>? = null

        private var verticalMargin: Float = 0F

        private var horizontalMargin: Float = 0F

        /**
         * Row scrolled to the center and marked checked once the dialog shows.
         */
        private var selectedIndex = 0

        private var gravity: Int = Gravity.CENTER

        private var listener: BaseQuickAdapter.OnItemClickListener? = null

        private var width: Int = ViewGroup.LayoutParams.MATCH_PARENT

        private var height: Int = ViewGroup.LayoutParams.MATCH_PARENT

        /**
         * 背景颜色
         */

        fun setBackGroundColor(@ColorInt backgroundColor: Int?): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setSelectionBgColor(@ColorInt selectionBgColor: Int): Builder {
            this.selectionBgColor = selectionBgColor
            return this
        }

        /**
         * 背景圆角设置
         */
        fun setCornersRadius(cornersRadius: Float): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        /**
         * 显示数据
         */

        fun setRecyclerViewData(data: ArrayList<ListDialogData>): Builder {
            this.data = data
            return this
        }

        /**
         * 上下两端条目的最小缩放比例
         */
        fun setMinTopBottomScaleRatio(minTopBottomScaleRatio: Float) : Builder {
            this.minTopBottomScaleRatio = minTopBottomScaleRatio
            return this
        }

        /**
         * 垂直方向边距
         */
        fun setVerticalMargin(verticalMargin: Float): Builder {
            this.verticalMargin = verticalMargin
            return this
        }

        fun setSelectedIndex(selectedIndex: Int): Builder {
            this.selectedIndex = selectedIndex
            return this
        }

        /**
         * 水平方向边距
         */
        fun setHorizontalMargin(horizontalMargin: Float): Builder {
            this.horizontalMargin = horizontalMargin
            return this
        }

        /**
         * The anchor's screen position is read in build(), not when the dialog shows, so moving
         * the anchor afterwards does not move the dialog.
         */
        fun setShowLocationView(view: View): Builder {
            this.mView = view
            return this
        }

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }

        fun setHeight(height: Int): Builder {
            this.height = height
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        /**
         * The listener receives a null adapter, the clicked TextView and its adapter position.
         */
        fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): ScrollLocationListDialog {
            val dialog = ScrollLocationListDialog(mContext)
            // Window settings are applied before the list is set up; gravity from setGravity stays
            // in place when setSize writes the attributes afterwards.
            backgroundColor?.let { dialog.setBackGroundColor(it, cornersRadius) }
            mView?.let { dialog.setShowLocationView(it) }
            dialog.setMargin(verticalMargin, horizontalMargin)
            dialog.setGravity(gravity)
            dialog.setSize(width, height)
            dialog.setRecyclerView(data!!, minTopBottomScaleRatio, selectionBgColor, cornersRadius, listener)
            dialog.setOnShowListener { _ ->
                with(dialog.binding) {
                    with(dialogRecyclerView) {
                        // Posted so it runs after the list's first layout, when its height and the
                        // first row's height are known; with no rows, nothing is padded, scrolled
                        // or marked.
                        post {
                            clipToPadding = false
                            if (childCount > 0) {
                                // Half the list height less half a row, e.g. (300 shr 1) - (102
                                // shr 1) = 99px, so the first and last rows can reach the center;
                                // clipToPadding false lets rows draw inside that padding.
                                val paddingVertical = (height shr 1) - (getChildAt(0).height shr 1)
                                setPadding(0, paddingVertical, 0, paddingVertical)
                                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectedIndex, 0)
                                // Marks the initial selection, since the idle scroll listener
                                // updates the flags only after a scroll ends.
                                this@Builder.data?.let { dialog.resetData(it, selectedIndex) }
                                // Dialog show 后第一次设置的 position，需要保存
                                dialog.selectionIndexOnFirstShow = selectedIndex
                            }
                        }
                    }
                }
            }
            return dialog
        }
    }

}
