/*
 * Helpers for dp sizes, theme and resource colours, drawables and screen-size checks; several
 * names are aliases that delegate to the same function.
 */
package ru.pelraro.search.searchwidget.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

object ViewUtils {
    /**
     * Scales by display density and rounds: 16 dp at density 2.75 gives 44 px.
     */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    fun dpToPx(view: View, dp: Int): Int = dpToPx(view.context, dp)

    fun dp(view: View, dp: Int): Int = dpToPx(view.context, dp)

    /** The colour resource a theme attribute points at. */
    fun getThemeColor(context: Context, attr: Int): Int =
        TypedValue().also { context.theme.resolveAttribute(attr, it, true) }.resourceId

    fun resolveThemeColor(context: Context, attr: Int): Int = getThemeColor(context, attr)

    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    fun resolveColor(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    fun getVectorDrawable(context: Context, drawableRes: Int): Drawable? =
        AppCompatResources.getDrawable(context, drawableRes)?.mutate()

    /**
     * Uses the smallest width, so the answer does not change with rotation.
     */
    fun isTablet(context: Context) = context.resources.configuration.smallestScreenWidthDp >= 600

    /** Tall screens have room for the whole settings sheet. */
    fun shouldExpandBottomSheet(context: Context) = context.resources.configuration.screenHeightDp >= 720
}

/**
 * Extension form of dpToPx for any View.
 */
fun View.dpToPx(dp: Int): Int = ViewUtils.dpToPx(this, dp)
