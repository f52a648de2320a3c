/*
 * Draws the standard drawer arrow and, when the dot flag is set, overlays a badge dot through
 * DotDrawingHelper at the top-right corner of the drawable's bounds.
 */
package ru.pelraro.horo.android.ui.widgets

import android.content.Context
import android.graphics.Canvas

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable

class BadgeDrawerArrowDrawable(context: Context) : DrawerArrowDrawable(context) {

    private val dotDrawingHelper: DotDrawingHelper = DotDrawingHelper()
    private var drawDot: Boolean = false

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The dot is drawn after super.draw so that it sits on top of the arrow.
        if (drawDot) {
            dotDrawingHelper.drawDot(canvas, bounds)
        }
    }

    fun drawDot(drawDot: Boolean) {
        this.drawDot = drawDot
        // invalidateSelf requests a redraw, so the new flag shows without waiting for another
        // invalidation.
        invalidateSelf()
    }
}
