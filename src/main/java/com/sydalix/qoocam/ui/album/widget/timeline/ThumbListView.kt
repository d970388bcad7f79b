/*
 * Fills a horizontal strip with thumbnails that sample a time range evenly. Whenever size,
 * timeRange or thumbGenerator changes and all are ready, updateView splits the width into square
 * slots whose side is the height, and trims the last slot to the remainder. It reuses ImageViews,
 * adding or removing them to match the slot count. It maps each slot's center through
 * xToSourceTime to a time and asks thumbGenerator for that frame, whose callback sets the bitmap.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.widget.FrameLayout
import android.widget.ImageView
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.TimeRange

class ThumbListView : FrameLayout {

    private val TAG = "ThumbListView"

    private lateinit var mContext: Context

    /**
     * Width in pixels of the whole strip; it is set only through size.
     */
    internal var mWidth = 0
        private set(value) {
            field = value
        }

    private var mHeight = 0

    private var mThumbWidth = 0
    private var mThumbHeight = 0

    private val mImageViewList = ArrayList<ImageView>()

    var thumbGenerator: IThumbGenerator? = null
        set(value) {
            LogU.d(TAG, "update ${value}")
            // Relayout runs only when the new generator is not equal to the current one.
            if (value != field) {
                field = value
                updateView()
            }
        }
    var timeRange: TimeRange? = null
        set(value) {
            LogU.d(TAG, "update ${value}")
            // Relayout runs only when the new range is not equal to the current one.
            if (value != field) {
                field = value
                updateView()
            }
        }

    var size: Size? = null
        set(value) {
            LogU.d("update ${value}")
            if (value != field) {
                field = value
                // Thumbnails are square with side equal to the height; a null size is stored but
                // leaves the dimensions unchanged.
                value?.let {
                    mWidth = it.width
                    mHeight = it.height
                    mThumbWidth = it.height
                    mThumbHeight = it.height
                    updateView()
                }
            }
        }

    // Maps an x position in this view to a time within timeRange.
    var xToSourceTime: ((x: Float) -> Float) =
        { x ->
            if (timeRange == null) 0f
            else x * (timeRange!!.to - timeRange!!.from) / mWidth + timeRange!!.from
        }

    /**
     * Passed to every getThumb request; changing it does not trigger a refresh.
     */
    var prioritized = false

    constructor(context: Context)
            : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
    }

    private fun updateImageView(imageView: ImageView, x: Int, width: Int) {
        // Each thumbnail is placed by its left margin inside the FrameLayout.
        val lp = LayoutParams(width, mThumbHeight)
        lp.leftMargin = x
        imageView.layoutParams = lp
    }

    private fun updateView() {
        // Returns early until width, thumbnail size, generator and range are all set.
        if (mWidth <= 0 || mThumbWidth <= 0 || thumbGenerator == null || timeRange == null) {
            LogU.d(TAG, "not ready $mWidth $mThumbWidth $thumbGenerator $timeRange")
            return
        }

        LogU.d("updateView mWidth:$mWidth" +
                " ,mThumbWidth:$mThumbWidth" +
                " ,timeRange:$timeRange" +
                " ,thumbGenerator:$thumbGenerator")

        // Ceiling division: a width of 500 with 80-pixel thumbnails gives a count of 7 and a
        // lastWidth of 20.
        val count = (mWidth + mThumbWidth - 1) / mThumbWidth
        var lastWidth = mThumbWidth
        if (mWidth % mThumbWidth != 0) {
            lastWidth = mWidth % mThumbWidth
        }

        val lastCount = mImageViewList.size
        if (lastCount > count) { // Remove item
            for (index in count until lastCount) {
                // Removes at index count on every pass because the list shifts down after each
                // removal.
                this.removeView(mImageViewList[count])
                mImageViewList.removeAt(count)
            }
        } else if (lastCount < count) { // Add item
            if (mImageViewList.size > 0) {
                // The previous last view may have been trimmed, so it is restored to full width
                // before new views are appended.
                updateImageView(mImageViewList.last(),
                    mThumbWidth * (mImageViewList.size - 1),
                    mThumbWidth)
            }
            for (index in lastCount until count) {
                val imageView = ImageView(mContext)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                updateImageView(imageView, mThumbWidth * index, mThumbWidth)
                addView(imageView)
                mImageViewList.add(imageView)
            }
        }

        // Update size of last imageview.
        updateImageView(mImageViewList.last(),
            mThumbWidth * (mImageViewList.size - 1),
            lastWidth)

        // Update bitmap
        thumbGenerator?.let { generator ->
            for (index in 0 until count) {
                val imageView = mImageViewList[index]
                // Center of the slot; in the 500/80 example, the last view gives 480 + 10 = 490.
                val x = mThumbWidth * index + imageView.layoutParams.width / 2

                // With a time range of 0 to 10 over a width of 500, x 490 maps to 9.8.
                val sourceTime = xToSourceTime(x.toFloat())

                // Every bitmap delivered replaces the image; isFinal is only logged.
                generator.getThumb(sourceTime, prioritized) { bitmap, isFinal ->
                    LogU.d("thumbGenerator $sourceTime bitmap:$bitmap final $isFinal")
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }
}
