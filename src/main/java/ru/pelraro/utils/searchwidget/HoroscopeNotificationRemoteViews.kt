/*
 * Compact RemoteViews for the horoscope notification widget, built once in the constructor from a
 * required zodiac. It shows the sign's localized name and small icon, and shows the indicator only
 * when showIndicator is true.
 */
package ru.pelraro.utils.searchwidget

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import ru.pelraro.horo.android.HoroTools
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.domain.model.Zodiac

class HoroscopeNotificationRemoteViews(
	context: Context,
	zodiac: Zodiac,
	showIndicator: Boolean
) : RemoteViews(context.packageName, R.layout.widget_horo_notification) {

	init {
		setTextViewText(R.id.horo_title, zodiac.getLocalizedName())
		setImageViewResource(R.id.horo_icon, HoroTools.getSmallImage(zodiac))
		// GONE takes the indicator out of the layout, so no empty gap is left.
		setViewVisibility(R.id.horo_indicator, if (showIndicator) View.VISIBLE else View.GONE)
	}
}
