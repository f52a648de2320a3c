/*
 * Draws a curved arrow in the theme's tertiary text color. A quarter arc bends down to the
 * bottom-right and ends in a two-stroke arrowhead. All geometry comes from the current width and
 * height plus padding and arrowSize.
 */
package ru.pelraro.search.searchwidget.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import ru.pelraro.search.searchwidget.util.ViewUtils

class ArrowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    private val paint: Paint
    private val color: Int
    private val padding = ViewUtils.dp(this, 2)
    private val arrowSize = ViewUtils.dp(this, 4)

    init {
        val textTertiaryColorRes = ViewUtils.resolveThemeColor(context, android.R.attr.textColorTertiary)
        color = ViewUtils.resolveColor(context, textTertiaryColorRes)
        paint = Paint().apply {
            color = this@ArrowView.color
            // The stroke is fully opaque, since 0xFF shr 0 is 255. The color's own alpha is
            // applied by the layer in onDraw instead.
            alpha = 0xFF shr 0
            strokeWidth = padding.toFloat()
            style = Paint.Style.STROKE
            flags = Paint.ANTI_ALIAS_FLAG
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        // color ushr 24 is the alpha byte of the ARGB color. Drawing inside one layer blends the
        // arc and arrowhead as a whole, so overlapping stroke ends don't darken.
        canvas.saveLayerAlpha(0f, 0f, getWidthFloat(), getHeightFloat(), this.color ushr 24)
        // The oval is centred at x = width - padding. Sweeping -90 degrees from 180 ends at its
        // bottom point (width - padding, height - arrowSize - padding), where drawArrow's strokes
        // start.
        canvas.drawArc(getHalfWidth(), -height.toFloat(), getHalfWidth() + width - padding * 2, height.toFloat() - arrowSize - padding, 180f, -90f, false, paint)
        drawArrow(canvas, true)
        drawArrow(canvas, false)
        canvas.restore()
    }

    private fun drawArrow(canvas: Canvas, included: Boolean) {
        canvas.drawLine(
            getWidthFloat() - padding,
            getHeightFloat() - arrowSize - padding,
            getWidthFloat() - arrowSize - padding,
            if (included) getHeightFloat() - arrowSize * 2 - padding else getHeightFloat() - padding,
            paint
        )
    }

    private fun getHalfWidth(): Float = width / 2f
    private fun getWidthFloat(): Float = width.toFloat()
    private fun getHeightFloat(): Float = height.toFloat()
}
