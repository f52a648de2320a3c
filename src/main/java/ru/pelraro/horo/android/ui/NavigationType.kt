/*
 * A closed set of destinations: an activity class, an action with a url, or a ready-made intent.
 */
package ru.pelraro.horo.android.ui

import android.content.Intent

sealed class NavigationType {

	data class Internal(val activity: Class<*>?) : NavigationType()

	data class External(val action: String, val url: String) : NavigationType()

	data class Custom(val intent: Intent) : NavigationType()
}
