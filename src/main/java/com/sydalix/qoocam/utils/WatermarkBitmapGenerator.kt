/*
 * Renders watermark strips into new ARGB_8888 bitmaps from two configuration types. The photo
 * layout has a left block, right-aligned middle text, a divider and a right image. The video
 * layout places a left column, a divider and a right image according to a chosen alignment. For
 * photos, generateWaterBitmap draws the left block from the left margin, works leftwards from the
 * right margin through the right image and divider, and passes the remaining width to
 * drawMiddleContent through a copied config. For videos, generateBitmap computes every size first,
 * then draws left to right while advancing one x cursor. Text wider than its slot is cut one
 * character at a time and given a trailing "...".
 */
package com.sydalix.qoocam.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint

/**
 * Holds no state: each generate call creates its own bitmap, canvas and paints, and the private
 * helpers only draw on or measure with what they are passed.
 */
object WatermarkBitmapGenerator {
    
    /**
     * Describes the photo strip; width and height become the bitmap size. generateWaterBitmap
     * replaces middleMaxWidth with the space it measures, so the default of 600 is not what
     * drawMiddleContent receives there. The two nullable centring flags are read differently: left
     * centring happens only for true, while middle centring happens for true or null and is turned
     * off only by false.
     */
    data class PhotoWatermarkConfig(
        // 基本尺寸
        val width: Int,
        val height: Int,
        
        // 背景
        val backgroundColor: Int = Color.WHITE,
        
        // 左侧内容
        val leftMargin: Int = 0,  // 左边距
        val rightMargin: Int = 0,  // 右边距
        val leftImage: Bitmap? = null,
        val leftText: String? = null,
        val leftTextSize: Float = 16f,
        val leftTextColor: Int = Color.BLACK,
        val leftTextTypeface: Typeface = Typeface.DEFAULT,
        val centerLeftContentWhenEmpty: Boolean? = true,  // 左侧文字为空时，图片是否垂直居中
        
        // 中间第一行文字
        val middleTopText: String? = null,
        val middleTopTextSize: Float = 16f,
        val middleTopTextColor: Int = Color.BLACK,
        val middleTopTextTypeface: Typeface = Typeface.DEFAULT,
        
        // 中间第二行文字
        val middleBottomText: String? = null,
        val middleBottomTextSize: Float = 16f,
        val middleBottomTextColor: Int = Color.BLACK,
        val middleBottomTextTypeface: Typeface = Typeface.DEFAULT,
        
        // 中间内容区域的最大宽度
        val middleMaxWidth: Int = 600,
        val centerMiddleContentWhenEmpty: Boolean? = true,  // 中间只有一行文字时，是否垂直居中
        
        // 右侧内容
        // 分割线
        val dividerWidth: Int = 1,
        val dividerHeight: Int = 20,
        val dividerColor: Int = Color.GRAY,
        val dividerMarginLeft: Int = 10,
        val dividerMarginRight: Int = 10,
        
        val rightImage: Bitmap? = null,
        val leftSpacing: Int = 10,
        val verticalSpacing: Int = 0,
        val middleTextSpacing: Int = 0
    )
    
    /**
     * Describes the video strip. A null width makes generateBitmap size the bitmap to its content
     * plus paddingHorizontal on both sides, and height is the bitmap height. The image size
     * defaults are read from the bitmaps passed earlier in the constructor, and the bottom image
     * sizes fall back to 0 when there is no bottom image. leftText and leftBottomImage are drawn
     * only one at a time, and giving both leaves the slot under the left image empty.
     */
    data class VideoWatermarkConfig(
        val width: Int? = null,
        val height: Int,              // 背景高度
        val backgroundColor: Int = Color.WHITE,
        val leftImage: Bitmap,
        val leftImageWidth: Int = leftImage.width,
        val leftImageHeight: Int = leftImage.height,
        val leftText: String = "",
        val leftTextColor: Int = Color.BLACK,
        val leftTextSize: Float = 16f,
        val leftTextTypeface: Typeface = Typeface.DEFAULT,
        val leftTextStyle: Int = Typeface.NORMAL,
        val dividerWidth: Int = 1,
        val dividerHeight: Int = 20,
        val dividerColor: Int = Color.GRAY,
        val dividerMarginLeft: Int = 10,
        val dividerMarginRight: Int = 10,
        val rightImage: Bitmap,
        val rightImageWidth: Int = rightImage.width,
        val rightImageHeight: Int = rightImage.height,
        val paddingHorizontal: Int = 20,  // 水平边距
        val verticalSpacing: Int = 5,     // 垂直间距
        val alignment: Int = ALIGN_LEFT,  // 对齐方式
        val ellipsizeText: Boolean = true,  // 文字省略
        val leftBottomImage: Bitmap? = null,  // 左侧底部图片
        val leftBottomImageWidth: Int = leftBottomImage?.width ?: 0,
        val leftBottomImageHeight: Int = leftBottomImage?.height ?: 0
    ) {
        // Values for alignment; generateBitmap treats any other value like ALIGN_LEFT.
        companion object {
            const val ALIGN_LEFT = 0
            const val ALIGN_CENTER = 1
            const val ALIGN_RIGHT = 2
        }
    }

    /**
     * Draws in a fixed order: background, left block, right image, divider, then middle text. The
     * middle text comes last because its right edge and maximum width depend on where the right
     * side ended and how wide the left block was. Example: width 1000, both margins 20, a 100-wide
     * right image, a divider of width 1 with margins of 10, a 150-wide left block and leftSpacing
     * 10 put the divider at x 870. The middle text then ends at 859 and may be 679 wide.
     */
    fun generateWaterBitmap(photoWatermarkConfig: PhotoWatermarkConfig): Bitmap {
        val leftMargin = photoWatermarkConfig.leftMargin
        val rightMargin = photoWatermarkConfig.rightMargin
        // Bitmap.createBitmap rejects a zero or negative width or height, so the config must give
        // positive sizes.
        val bitmap = Bitmap.createBitmap(photoWatermarkConfig.width, photoWatermarkConfig.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // 绘制背景
        canvas.drawColor(photoWatermarkConfig.backgroundColor)

        // Left text keeps the paint's default LEFT alignment and starts at the left margin.
        val leftPaint = TextPaint().apply {
            color = photoWatermarkConfig.leftTextColor
            textSize = photoWatermarkConfig.leftTextSize
            typeface = photoWatermarkConfig.leftTextTypeface
            isAntiAlias = true
        }
        // topPaint and bottomPaint start as RIGHT, but drawMiddleContent switches them to LEFT
        // while drawing, positions each line by subtracting its measured width, then sets RIGHT
        // again.
        val topPaint = TextPaint().apply {
            color = photoWatermarkConfig.middleTopTextColor
            textSize = photoWatermarkConfig.middleTopTextSize
            typeface = photoWatermarkConfig.middleTopTextTypeface
            isAntiAlias = true
            textAlign = Paint.Align.RIGHT
        }
        val bottomPaint = TextPaint().apply {
            color = photoWatermarkConfig.middleBottomTextColor
            textSize = photoWatermarkConfig.middleBottomTextSize
            typeface = photoWatermarkConfig.middleBottomTextTypeface
            isAntiAlias = true
            textAlign = Paint.Align.RIGHT
        }

        // rightImageWidth and dividerTotalWidth feed only the overflow check below; the drawing
        // itself uses the widths the draw helpers return.
        val rightImageWidth = photoWatermarkConfig.rightImage?.width ?: 0
        val dividerTotalWidth = photoWatermarkConfig.dividerWidth +
                photoWatermarkConfig.dividerMarginLeft +
                photoWatermarkConfig.dividerMarginRight

        // 左侧内容从左边距开始绘制
        val leftStartX = leftMargin.toFloat()
        // Returns the width of the left block, the wider of the left image and its possibly
        // shortened text; this bounds the middle area on the left.
        val leftContentWidth = drawLeftContent(canvas, photoWatermarkConfig, leftPaint, leftStartX)

        // 右侧图片和分割线从右边距向左绘制
        val rightEdgeX = (photoWatermarkConfig.width - rightMargin).toFloat()
        // drawRightImage puts the image's right edge at rightEdgeX and returns its width, or 0
        // without an image; the divider sits dividerMarginRight further left.
        val dividerX = rightEdgeX - drawRightImage(canvas, photoWatermarkConfig, rightEdgeX) - photoWatermarkConfig.dividerMarginRight
        // drawDivider reports 0 when the divider width or height is not positive, so the margins
        // are then kept without a line.
        val middleRightX = dividerX - drawDivider(canvas, photoWatermarkConfig, dividerX)

        // 中间内容的最大宽度为左侧内容与分割线之间的剩余空间
        val middleMaxWidth = (middleRightX - photoWatermarkConfig.dividerMarginLeft - (leftStartX + leftContentWidth + photoWatermarkConfig.leftSpacing)).toInt()
        // The copy carries the measured width into drawMiddleContent without changing the caller's
        // config.
        drawMiddleContent(
            canvas,
            photoWatermarkConfig.copy(middleMaxWidth = middleMaxWidth),
            topPaint,
            bottomPaint,
            middleRightX - photoWatermarkConfig.dividerMarginLeft
        )

        // The check runs after all drawing, so an oversized layout throws and the drawn bitmap is
        // never returned. It sums the left block, leftSpacing, the divider with both margins and
        // the right image, but not the middle text, which is shortened to middleMaxWidth instead.
        if (leftContentWidth + photoWatermarkConfig.leftSpacing + dividerTotalWidth + rightImageWidth >
            photoWatermarkConfig.width - leftMargin - rightMargin
        ) {
            throw IllegalArgumentException("Content width exceeds available space after margins")
        }
        return bitmap
    }
    
    /**
     * Works in two passes: first every size and the total width, then the drawing, which moves
     * currentX from the left column past the divider to the right image. The left column is as
     * wide as the wider of the scaled left image and the bottom image. Left text never widens it,
     * because it is right-aligned to the image and, with ellipsizeText, cut to the image width.
     */
    fun generateBitmap(config: VideoWatermarkConfig): Bitmap {

        // 根据原始高度计算比例后的宽度
        val scaledLeftHeight = config.leftImageHeight
        // Keeps the source aspect ratio at the configured height: a 200x100 source with
        // leftImageHeight 40 gives 200 / 100 * 40 = 80, truncated to an Int.
        val scaledLeftWidth = (config.leftImage.width.toFloat() / config.leftImage.height * config.leftImageHeight).toInt()
        val scaledRightHeight = config.rightImageHeight
        // The right image is scaled the same way, at rightImageHeight.
        val scaledRightWidth = (config.rightImage.width.toFloat() / config.rightImage.height * config.rightImageHeight).toInt()  // 右侧图片宽度计算

        val paint = TextPaint().apply {
            color = config.leftTextColor
            textSize = config.leftTextSize
            // 根据字体样式创建Typeface
            typeface = Typeface.create(config.leftTextTypeface, config.leftTextStyle)
            // Assigning flags below replaces the whole flag set, so anti-aliasing survives only
            // because ANTI_ALIAS_FLAG is included again there.
            isAntiAlias = true
            // 设置字体渲染质量
            flags = Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG
        }

        // 左侧文字与左侧底部图片互斥
        val hasLeftText = config.leftText.isNotEmpty() && config.leftBottomImage == null
        // Both flags are false when text and a bottom image are both given, so nothing is drawn
        // below the left image and no spacing is reserved for it.
        val hasLeftBottomImage = config.leftBottomImage != null && config.leftText.isEmpty()

        // 左侧文字宽度
        val leftTextWidth = if (hasLeftText) paint.measureText(config.leftText).toInt() else 0

        // 底图尺寸
        val leftBottomImageWidth = if (hasLeftBottomImage) config.leftBottomImageWidth else 0
        val leftBottomImageHeight = if (hasLeftBottomImage) config.leftBottomImageHeight else 0

        // 左侧内容宽度
        val leftContentWidth = maxOf(scaledLeftWidth, leftBottomImageWidth)

        // 左侧内容高度
        val leftContentHeight = scaledLeftHeight + when {
            // A text line adds its full font box, bottom minus top, and verticalSpacing is added
            // only when something sits below the image. Example: image height 40, line box 20 and
            // spacing 5 give 65.
            hasLeftText -> (paint.fontMetrics.bottom - paint.fontMetrics.top).toInt()
            hasLeftBottomImage -> leftBottomImageHeight
            else -> 0
        } + if (hasLeftText || hasLeftBottomImage) config.verticalSpacing else 0
        
        // 计算总宽度
        val totalWidth = (config.width ?:
            (config.paddingHorizontal * 2 +
                    leftContentWidth +
                    config.dividerMarginLeft +
                    config.dividerWidth +
                    config.dividerMarginRight +
                    scaledRightWidth)
        )
        
        // Without config.width the width is the content plus padding on both sides. Example:
        // padding 20, left column 80, divider margins of 10 with width 1, and a 60-wide right
        // image give 40 + 80 + 21 + 60 = 201. A given width is used as is, even if the content
        // does not fit.
        val bitmap = Bitmap.createBitmap(totalWidth, config.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        // 绘制背景
        canvas.drawColor(config.backgroundColor)
        
        // 计算各部分位置
        var currentX = when(config.alignment) {
            VideoWatermarkConfig.ALIGN_LEFT -> config.paddingHorizontal
            // With a width, places the divider line exactly at the horizontal centre: dividerX =
            // currentX + leftContentWidth + dividerMarginLeft = totalWidth / 2. Example: totalWidth
            // 400 gives a line at x = 200, whatever the left and right widths are. Without one the
            // bitmap is only as wide as the content and its padding, so the content starts at the
            // padding, centred as a whole.
            VideoWatermarkConfig.ALIGN_CENTER -> if (config.width == null) config.paddingHorizontal else totalWidth / 2 - config.dividerMarginLeft - leftContentWidth
            // Puts the right image's right edge paddingHorizontal from the right. Example: width
            // 400, padding 20, right image 60, divider parts 21 and left column 80 give currentX
            // 219, and the right image ends at 380. Without config.width this also yields
            // paddingHorizontal, since the bitmap is sized exactly to the content.
            VideoWatermarkConfig.ALIGN_RIGHT -> totalWidth - config.paddingHorizontal - scaledRightWidth - config.dividerMarginRight - config.dividerWidth - config.dividerMarginLeft - leftContentWidth
            else -> config.paddingHorizontal
        }

        // dividerX is fixed here from the starting x; currentX is advanced separately below and
        // reaches the same value after the left column.
        val dividerX = currentX + leftContentWidth + config.dividerMarginLeft
        
        // 计算左侧内容和分割线的起始Y坐标（垂直居中）
        val contentTopY = (config.height - leftContentHeight) / 2

        // 左侧图片居中绘制
        val leftImageX = currentX + (leftContentWidth - scaledLeftWidth) / 2
        // The whole source bitmap is scaled into destRect, which centres the image horizontally in
        // the left column and puts its top at contentTopY, centring the left block vertically. A
        // block taller than config.height gives a negative contentTopY and is clipped at the top.
        val sourceRect = Rect(0, 0, config.leftImage.width, config.leftImage.height)
        val destRect = Rect(
            leftImageX,
            contentTopY,
            leftImageX + scaledLeftWidth,
            contentTopY + scaledLeftHeight
        )
        canvas.drawBitmap(config.leftImage, sourceRect, destRect, null)

        // 绘制左侧文字或底部图片
        when {
            // With ellipsizeText and text wider than the scaled image, characters are dropped from
            // the end until the text width plus the width of "..." fits the image width; a string
            // that runs out leaves just "...".
            hasLeftText -> {
                // 绘制左侧文字，超出图片宽度时省略
                val leftText = if (config.ellipsizeText && leftTextWidth > scaledLeftWidth) {
                    val ellipsisWidth = paint.measureText("...")
                    var text = config.leftText
                    var measuredWidth = leftTextWidth.toFloat()
                    while (text.isNotEmpty() && (measuredWidth + ellipsisWidth) > scaledLeftWidth) {
                        text = text.substring(0, text.length - 1)
                        measuredWidth = paint.measureText(text)
                    }
                    "$text..."
                } else {
                    config.leftText
                }

                // 重新计算实际文字宽度（如果有省略）
                val actualTextWidth = if (config.ellipsizeText && leftTextWidth > scaledLeftWidth) {
                    // After shortening, the width must come from the final string including "...",
                    // because leftTextWidth still holds the full text's width.
                    paint.measureText(leftText)
                } else {
                    leftTextWidth.toFloat()
                }

                // 右对齐绘制（右边缘 - 实际文字宽度）
                val drawX = (leftImageX + scaledLeftWidth).toFloat() - actualTextWidth
                // The baseline sits textSize below the gap under the image, so textSize stands in
                // for the distance from the line's top to its baseline.
                val drawY = contentTopY + scaledLeftHeight + config.verticalSpacing + paint.textSize
                canvas.drawText(leftText, drawX, drawY, paint)
            }
            // hasLeftBottomImage already means leftBottomImage is not null. The bottom image is
            // scaled to leftBottomImageWidth by leftBottomImageHeight, centred in the left column
            // and placed verticalSpacing below the left image.
            hasLeftBottomImage -> {
                // 绘制左侧底部图片
                val leftBottomImage = config.leftBottomImage!!
                // 底图居中显示
                val bottomImageX = currentX + (leftContentWidth - leftBottomImageWidth) / 2
                val bottomImageY = contentTopY + scaledLeftHeight + config.verticalSpacing

                // 源矩形与目标矩形
                val sourceRect = Rect(0, 0, leftBottomImage.width, leftBottomImage.height)
                val destRect = Rect(
                    bottomImageX,
                    bottomImageY,
                    bottomImageX + leftBottomImageWidth,
                    bottomImageY + leftBottomImageHeight
                )
                canvas.drawBitmap(leftBottomImage, sourceRect, destRect, null)
            }
        }
        // After this step currentX equals dividerX.
        currentX += leftContentWidth + config.dividerMarginLeft
        
        // 绘制分割线
        val dividerTopY = (config.height - config.dividerHeight) / 2
        // The divider is centred vertically on its own height, independent of the left block.
        val dividerPaint = Paint().apply {
            color = config.dividerColor
            strokeWidth = config.dividerWidth.toFloat()
        }
        canvas.drawLine(
            dividerX.toFloat(),
            dividerTopY.toFloat(),
            dividerX.toFloat(),
            (dividerTopY + config.dividerHeight).toFloat(),
            dividerPaint
        )
        // currentX is now where the right image starts: the divider x plus the line width and
        // dividerMarginRight.
        currentX += config.dividerWidth + config.dividerMarginRight
        
        // 绘制右侧图片
        val rightImageY = (config.height - scaledRightHeight) / 2  // 垂直居中
        // The right image is scaled into a rect of scaledRightWidth by rightImageHeight and
        // centred vertically on its own height.
        val rightSourceRect = Rect(0, 0, config.rightImage.width, config.rightImage.height)
        val rightDestRect = Rect(
            currentX,
            rightImageY,
            currentX + scaledRightWidth,
            rightImageY + scaledRightHeight
        )
        canvas.drawBitmap(config.rightImage, rightSourceRect, rightDestRect, null)
        
        return bitmap
    }

    /**
     * Draws the left image and its text from startX. It returns the block width from
     * calculateLeftContentWidth, which repeats the same shortening. The block is centred
     * vertically using calculateLeftContentHeight; with text, the image top is at startY and the
     * text's line top sits verticalSpacing below the image.
     */
    private fun drawLeftContent(
        canvas: Canvas,
        config: PhotoWatermarkConfig,
        paint: TextPaint,
        startX: Float
    ): Float {
        val contentHeight = calculateLeftContentHeight(config, paint)
        // Example: height 120, image 60, line box 20 and spacing 10 give a 90-high block starting
        // at y 15.
        val startY = (config.height - contentHeight) / 2f
        // 可以根据内容情况决定是否垂直居中
        val isCenterVertically = config.centerLeftContentWhenEmpty == true // true 时，无文字的图片垂直居中

        config.leftImage?.let {
            val y = when {
                // Centres on the image's own height, because startY would still include a line for
                // an empty, non-null leftText, since calculateLeftContentHeight checks only for
                // null.
                config.leftText.isNullOrEmpty() && isCenterVertically == true ->
                    (config.height / 2f) - (it.height / 2f)
                else -> startY // 正常位置
            }
            canvas.drawBitmap(it, startX, y, null)
        }
        config.leftText?.let { text ->
            val textY = when {
                // Without an image the baseline is half the height minus half of fontMetrics.top,
                // which is negative: height 100 and top -20 give 60. With an image, subtracting
                // top moves the baseline so the line's top sits verticalSpacing below the image.
                config.leftImage == null -> (config.height / 2f) - (paint.fontMetrics.top / 2f)
                else -> startY + ((config.leftImage?.height ?: 0).toFloat() + config.verticalSpacing) - paint.fontMetrics.top
            }
            // 文字超出图片宽度时省略
            val maxWidth = config.leftImage?.width?.toFloat() ?: 0f
            // Text is shortened only when an image bounds it; without one maxWidth is 0 and the
            // full text is drawn. The loop drops the last character while the text plus "..." is
            // wider than the image, ending at "..." alone if the text runs out.
            val displayText = if (maxWidth > 0 && paint.measureText(text) > maxWidth) {
                // 添加省略号逻辑
                var textEllipsis = text
                while (paint.measureText(textEllipsis + "...") > maxWidth && textEllipsis.isNotEmpty()) {
                    textEllipsis = textEllipsis.substring(0, textEllipsis.length - 1)
                }
                "$textEllipsis..."
            } else {
                text
            }
            canvas.drawText(displayText, startX, textY, paint)
        }
        // The width is recomputed rather than taken from the drawing, so calculateLeftContentWidth
        // must keep the same shortening rule for the result to match what was drawn.
        return calculateLeftContentWidth(config, paint).toFloat()
    }

    /**
     * Right-aligns one or two lines at rightAlignX, each shortened to config.middleMaxWidth, and
     * returns the smallest x a line starts at, or rightAlignX when nothing is drawn. A single line
     * is centred vertically unless centerMiddleContentWhenEmpty is false. If it is false, a
     * missing line is drawn as an empty string and keeps its slot in the two-line layout.
     */
    private fun drawMiddleContent(
        canvas: Canvas,
        config: PhotoWatermarkConfig,
        topPaint: TextPaint,
        bottomPaint: TextPaint,
        rightAlignX: Float
    ): Float {
        // 设置为左对齐绘制
        topPaint.textAlign = Paint.Align.LEFT
        // With LEFT alignment, subtracting each measured width from rightAlignX keeps the lines
        // right-aligned and yields an explicit start x to return.
        bottomPaint.textAlign = Paint.Align.LEFT

        // 保留原有null/空判断
        val hasTopText = !config.middleTopText.isNullOrEmpty()
        val hasBottomText = !config.middleBottomText.isNullOrEmpty()

        val maxWidth = config.middleMaxWidth

        val topFontMetrics = topPaint.fontMetrics
        val bottomFontMetrics = bottomPaint.fontMetrics
        val topHeight = topFontMetrics.descent - topFontMetrics.ascent
        val bottomHeight = bottomFontMetrics.descent - bottomFontMetrics.ascent
        val centerY = config.height / 2f // 整个空间的垂直中心

        var maxDrawnWidth = rightAlignX // 已绘制内容的最左边界，初始为右对齐位置

        // Both lines present, or centring turned off, leads to the two-line branch; with both
        // lines empty and centring on, neither inner branch runs and nothing is drawn.
        if ((!hasTopText || !hasBottomText) && config.centerMiddleContentWhenEmpty != false) {
            // drawY centres the glyph box from ascent to descent on centerY: height 100, ascent
            // -12 and descent 4 give a baseline at 50 - (4 - 12) / 2 = 54.
            if (hasTopText) {
                // 只有一行文字时，内容垂直居中显示
                val drawY = centerY - (topFontMetrics.descent + topFontMetrics.ascent) / 2f
                // 如果超过 maxWidth，则添加省略号
                val topText = config.middleTopText!!
                // Drops the last character while the text plus "..." is wider than maxWidth; if
                // nothing fits, only "..." is drawn, and that can still be wider than maxWidth.
                val topTextEllipsis = if (topPaint.measureText(topText) > maxWidth) {
                    var textEllipsis = topText
                    while (topPaint.measureText(textEllipsis + "...") > maxWidth && textEllipsis.isNotEmpty()) {
                        textEllipsis = textEllipsis.substring(0, textEllipsis.length - 1)
                    }
                    "$textEllipsis..."
                } else {
                    topText
                }

                val drawX = rightAlignX - topPaint.measureText(topTextEllipsis)
                canvas.drawText(topTextEllipsis, drawX, drawY, topPaint)
                maxDrawnWidth = minOf(rightAlignX, drawX)
            } else if (hasBottomText) {
                // 只有一行文字时，内容垂直居中显示
                val drawY = centerY - (bottomFontMetrics.descent + bottomFontMetrics.ascent) / 2f

                val bottomText = config.middleBottomText!!
                // Same shortening and right-aligned placement as the top line, using the bottom
                // paint's metrics.
                val bottomTextEllipsis = if (bottomPaint.measureText(bottomText) > maxWidth) {
                    var textEllipsis = bottomText
                    while (bottomPaint.measureText(textEllipsis + "...") > maxWidth && textEllipsis.isNotEmpty()) {
                        textEllipsis = textEllipsis.substring(0, textEllipsis.length - 1)
                    }
                    "$textEllipsis..."
                } else {
                    bottomText
                }
                val drawX = rightAlignX - bottomPaint.measureText(bottomTextEllipsis)
                canvas.drawText(bottomTextEllipsis, drawX, drawY, bottomPaint)
                maxDrawnWidth = minOf(rightAlignX, drawX)
            }
        } else {
            // 两行都有文字，居中整个区域
            val currentY = centerY - (topHeight + bottomHeight + config.middleTextSpacing) / 2f
            // 绘制第一行 (顶部)
            // 减去 topPaint 的 ascent，得到 baseline 位置
            val topDrawY = currentY - topFontMetrics.ascent

            // A null line becomes an empty string here. currentY is the block top, found by
            // centring topHeight plus bottomHeight plus middleTextSpacing on centerY; subtracting
            // the negative ascent gives the first baseline.
            val topText = config.middleTopText ?: ""
            val topTextEllipsis = if (topPaint.measureText(topText) > maxWidth) {
                var textEllipsis = topText
                while (topPaint.measureText(textEllipsis + "...") > maxWidth && textEllipsis.isNotEmpty()) {
                    textEllipsis = textEllipsis.substring(0, textEllipsis.length - 1)
                }
                "$textEllipsis..."
            } else {
                topText
            }

            val topDrawX = rightAlignX - topPaint.measureText(topTextEllipsis)
            canvas.drawText(topTextEllipsis, topDrawX, topDrawY, topPaint)
            val currentTopMaxX = minOf(rightAlignX, topDrawX)

            // 绘制第二行 (底部)
            // 从第一行 baseline 移到其 bottom，加上间距，再减去底部行的 top 得到 baseline
            val bottomDrawY = topDrawY + topFontMetrics.bottom - bottomFontMetrics.top + config.middleTextSpacing
            // The bottom baseline follows from the top one: add the top line's bottom, subtract
            // the bottom line's negative top and add middleTextSpacing. Example: baseline 40,
            // bottom 5, top -18 and spacing 4 give 67.
            val bottomText = config.middleBottomText ?: ""
            val bottomTextEllipsis = if (bottomPaint.measureText(bottomText) > maxWidth) {
                var textEllipsis = bottomText
                while (bottomPaint.measureText(textEllipsis + "...") > maxWidth && textEllipsis.isNotEmpty()) {
                    textEllipsis = textEllipsis.substring(0, textEllipsis.length - 1)
                }
                "$textEllipsis..."
            } else {
                bottomText
            }

            val bottomDrawX = rightAlignX - bottomPaint.measureText(bottomTextEllipsis)
            canvas.drawText(bottomTextEllipsis, bottomDrawX, bottomDrawY, bottomPaint)
            val currentBottomMaxX = minOf(rightAlignX, bottomDrawX)
            // 取两行文字中最小的 x 边界
            maxDrawnWidth = minOf(currentTopMaxX, currentBottomMaxX)

        }

        // 恢复为右对齐
        topPaint.textAlign = Paint.Align.RIGHT
        // Restoring RIGHT leaves the paints in the state generateWaterBitmap created them in.
        bottomPaint.textAlign = Paint.Align.RIGHT

        return maxDrawnWidth
    }

    /**
     * Returns the wider of the left image and the left text after the shortening drawLeftContent
     * applies, and the text is cut only when an image exists. Example: a 120-wide image with text
     * cut to 115 including "..." gives 120; text without an image gives its full measured width.
     */
    private fun calculateLeftContentWidth(config: PhotoWatermarkConfig, paint: TextPaint): Int {
        val imageWidth = config.leftImage?.width ?: 0
        val textWidth = config.leftText?.let {
            val maxWidth = imageWidth.toFloat()

            val textToMeasure = if (maxWidth > 0 && paint.measureText(it) > maxWidth) {
                // 添加省略号逻辑
                var textEllipsis = it
                while (paint.measureText(textEllipsis + "...") > maxWidth && textEllipsis.isNotEmpty()) {
                    textEllipsis = textEllipsis.substring(0, textEllipsis.length - 1)
                }
                "$textEllipsis..."
            } else {
                it
            }
            paint.measureText(textToMeasure).toInt()
        } ?: 0
        return maxOf(imageWidth, textWidth)
    }

    /**
     * An empty leftText still counts, because only null is checked. Image 60, line box 20 and
     * spacing 10 give 90, while text alone gives its line height.
     */
    private fun calculateLeftContentHeight(config: PhotoWatermarkConfig, paint: TextPaint): Int {
        val imageHeight = config.leftImage?.height ?: 0
        val textHeight = if (config.leftText != null) {
            (paint.fontMetrics.bottom - paint.fontMetrics.top).toInt()
        } else 0

        return if (config.leftImage != null && config.leftText != null) {
            // 当图片和文字都存在时，包含文字到图片垂直距离
            imageHeight + textHeight + config.verticalSpacing
        } else {
            // 仅计算存在的元素高度
            maxOf(imageHeight, textHeight)
        }
    }

    /**
     * Returns the wider of the two middle lines after cutting each to middleMaxWidth with the same
     * loop as drawMiddleContent; a null line counts as 0.
     */
    private fun calculateMiddleContentWidth(config: PhotoWatermarkConfig, topPaint: TextPaint, bottomPaint: TextPaint): Int {
        // 最大宽度约束
        val maxWidth = config.middleMaxWidth

        // 应用最大宽度约束（添加省略号逻辑）
        val topTextWidth = config.middleTopText?.let {
            val textToMeasure = if (topPaint.measureText(it) > maxWidth) {
                // 添加省略号逻辑
                var textEllipsis = it
                while (topPaint.measureText(textEllipsis + "...") > maxWidth && textEllipsis.isNotEmpty()) {
                    textEllipsis = textEllipsis.substring(0, textEllipsis.length - 1)
                }
                "$textEllipsis..."
            } else {
                it
            }
            topPaint.measureText(textToMeasure).toInt()
        } ?: 0
        // 应用最大宽度约束（添加省略号逻辑）
        val bottomTextWidth = config.middleBottomText?.let {
            val textToMeasure = if (bottomPaint.measureText(it) > maxWidth) {
                // 添加省略号逻辑
                var textEllipsis = it
                while (bottomPaint.measureText(textEllipsis + "...") > maxWidth && textEllipsis.isNotEmpty()) {
                    textEllipsis = textEllipsis.substring(0, textEllipsis.length - 1)
                }
                "$textEllipsis..."
            } else {
                it
            }
            bottomPaint.measureText(textToMeasure).toInt()
        } ?: 0
        
        return maxOf(topTextWidth, bottomTextWidth)
    }
    
    /**
     * Gives the stacked height, bottom minus top per line plus middleTextSpacing, only when both
     * lines are non-empty; otherwise it gives the taller line box, even when one or both lines are
     * empty.
     */
    private fun calculateMiddleContentHeight(config: PhotoWatermarkConfig, topPaint: TextPaint, bottomPaint: TextPaint): Float {
        val topTextHeight = topPaint.fontMetrics.bottom - topPaint.fontMetrics.top
        val bottomTextHeight = bottomPaint.fontMetrics.bottom - bottomPaint.fontMetrics.top
        
        return if (!config.middleTopText.isNullOrEmpty() && !config.middleBottomText.isNullOrEmpty()) {
            // 两行都有文字
            topTextHeight + bottomTextHeight + config.middleTextSpacing
        } else {
            // 只有一行或没有文字
            maxOf(topTextHeight, bottomTextHeight)
        }
    }
    
    /**
     * Draws a vertical line at startX, centred vertically. It returns the width to step past: the
     * divider width, or 0 when the width or height is not positive and nothing is drawn.
     */
    private fun drawDivider(
        canvas: Canvas,
        config: PhotoWatermarkConfig,
        startX: Float
    ): Float {
        if (config.dividerWidth > 0 && config.dividerHeight > 0) {
            val dividerY = (config.height - config.dividerHeight) / 2f
            val paint = Paint().apply {
                color = config.dividerColor
                strokeWidth = config.dividerWidth.toFloat()
            }
            canvas.drawLine(
                startX,
                dividerY,
                startX,
                dividerY + config.dividerHeight,
                paint
            )
            return config.dividerWidth.toFloat()
        }
        return 0f
    }
    
    /**
     * Draws the right image unscaled with its right edge at startX and centred vertically, then
     * returns its width, or 0 with no image, so the caller can step left past it.
     */
    private fun drawRightImage(
        canvas: Canvas,
        config: PhotoWatermarkConfig,
        startX: Float
    ): Float {
        var width = 0f
        config.rightImage?.let { image ->
            val imageY = (config.height - image.height) / 2f
            canvas.drawBitmap(image, startX - image.width, imageY, null)
            width = image.width.toFloat()
        }
        return width
    }
}
