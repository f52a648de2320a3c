/*
 * Paints a badge made of two concentric filled circles: a 4 dp circle in MAIN_DOT_COLOR with a 1
 * dp white circle on top. Both are centred on the top-right corner of the given bounds.
 */
package ru.pelraro.horo.android.ui.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect


internal class DotDrawingHelper {

    /**
     * Radii are converted from dp to pixels once, when the helper is constructed, and not on every
     * draw.
     */
    private val mainDotRadius: Int = ViewUtils.dpToPx(4)
    private val mainDotPaint: Paint = Paint(DRAWING_FLAGS).apply {
        color = MAIN_DOT_COLOR
        style = Paint.Style.FILL
    }

    private val secondaryDotRadius: Int = ViewUtils.dpToPx(1)
    private val secondaryDotPaint: Paint = Paint(DRAWING_FLAGS).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    fun drawDot(canvas: Canvas, bounds: Rect) {
        // The centre is the corner itself, so only one quarter of each circle lies inside the
        // bounds.
        val x = bounds.right.toFloat()
        val y = bounds.top.toFloat()
        canvas.drawCircle(x, y, mainDotRadius.toFloat(), mainDotPaint)
        // The white circle is drawn second, so it appears as a centre point over the coloured dot.
        canvas.drawCircle(x, y, secondaryDotRadius.toFloat(), secondaryDotPaint)
    }

    private companion object {
        const val DRAWING_FLAGS = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG

        const val MAIN_DOT_COLOR = -0x16A2A3
    }

}
