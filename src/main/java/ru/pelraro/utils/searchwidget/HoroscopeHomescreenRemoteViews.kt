/*
 * RemoteViews for the home-screen horoscope widget, filled entirely in its constructor. With both
 * a zodiac and a prediction, it shows the content container with the sign name, prediction text,
 * icon and a background for that sign. Otherwise it shows the get-prediction view instead. In both
 * cases, a tap on the container opens the app's launch activity with a widget-click extra set.
 */
package ru.pelraro.utils.searchwidget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import ru.pelraro.horo.android.HoroTools
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.domain.model.Zodiac

class HoroscopeHomescreenRemoteViews(
	private val context: Context,
	zodiac: Zodiac?,
	prediction: String?
) : RemoteViews(context.packageName, R.layout.widget_horo_homescreen) {

	/**
	 * Backgrounds are listed in sign order and read at sign_id - 1, so sign_id 1 gives index 0
	 * (aries) and 12 gives pisces. Any sign_id outside 1..12 throws IndexOutOfBoundsException.
	 */
	private val drawableIds = listOf<Int>(
		R.drawable.ic_homescreen_widget_background_aries,
		R.drawable.ic_homescreen_widget_background_taurus,
		R.drawable.ic_homescreen_widget_background_gemini,
		R.drawable.ic_homescreen_widget_background_cancer,
		R.drawable.ic_homescreen_widget_background_leo,
		R.drawable.ic_homescreen_widget_background_virgo,
		R.drawable.ic_homescreen_widget_background_libra,
		R.drawable.ic_homescreen_widget_background_scorpio,
		R.drawable.ic_homescreen_widget_background_sagittarius,
		R.drawable.ic_homescreen_widget_background_capricorn,
		R.drawable.ic_homescreen_widget_background_aquarius,
		R.drawable.ic_homescreen_widget_background_pisces
	)

	init {
		val isWidgetShown = zodiac != null && prediction != null
		// The two views are mutually exclusive: with data the content is visible and the prompt
		// hidden, and without data the reverse.
		setViewHidden(R.id.widget_content_container, !isWidgetShown)
		setViewHidden(R.id.widget_get_prediction, isWidgetShown)

		// Both values are tested again instead of reusing isWidgetShown, which lets Kotlin
		// smart-cast them to non-null.
		if (zodiac != null && prediction != null) {
			setTextViewText(R.id.widget_zodiac, zodiac.getLocalizedName())
			setTextViewText(R.id.widget_prediction, prediction)
			setImageViewResource(R.id.widget_zodiac_icon, HoroTools.getSmallImage(zodiac))
			setImageViewResource(R.id.widget_homescreen_background, drawableIds[zodiac.sign_id - 1])
		}

		// If the package has no launch intent, no click handler is set and taps do nothing.
		createLaunchIntent()?.let { setOnClickPendingIntent(R.id.widget_homescreen_container, it) }
	}

	private fun createLaunchIntent() =
		context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
			it.putExtra("extra_is_widget_click", true)

			// FLAG_IMMUTABLE keeps the widget-click extra fixed once the intent is wrapped.
			return@let PendingIntent.getActivity(
				context,
				2386,
				it,
				PendingIntent.FLAG_IMMUTABLE
			)
		}

	/**
	 * INVISIBLE rather than GONE, so a hidden view still keeps its layout space.
	 */
	private fun setViewHidden(viewId: Int, hidden: Boolean) =
		setViewVisibility(viewId, if (hidden) View.INVISIBLE else View.VISIBLE)
}
