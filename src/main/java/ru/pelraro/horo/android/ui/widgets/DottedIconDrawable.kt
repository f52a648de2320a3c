package ru.pelraro.horo.android.ui.widgets

import android.content.Context
import android.graphics.drawable.InsetDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A drawer menu icon drawn from a drawable resource.
 */
class DottedIconDrawable(context: Context, @DrawableRes iconRes: Int) :
    InsetDrawable(ContextCompat.getDrawable(context, iconRes), 0)
