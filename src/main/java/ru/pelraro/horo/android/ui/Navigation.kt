/*
 * Holds the intent and the extras bundle shared by every kind of navigation. Subclasses merge the
 * bundle into the intent just before they start an activity.
 */
package ru.pelraro.horo.android.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

abstract class Navigation<T : Context>(type: NavigationType?, val context: T) {

	/**
	 * A null type yields an empty Intent(). External turns the url into the intent's data Uri, and
	 * Custom reuses the caller's own intent object.
	 */
	internal val intent: Intent = when (type) {
		null -> null
		is NavigationType.Internal -> Intent(context, type.activity)
		is NavigationType.External -> {
			Intent(type.action).apply {
				data = Uri.parse(type.url)
			}
		}
		is NavigationType.Custom -> type.intent
	} ?: Intent()

	internal val bundle: Bundle = Bundle()

}
