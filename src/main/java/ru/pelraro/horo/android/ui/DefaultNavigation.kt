package ru.pelraro.horo.android.ui

import android.content.Context

class DefaultNavigation(type: NavigationType?, context: Context) : Navigation<Context>(type, context) {

	/**
	 * Every Throwable is swallowed, so the caller gets no sign that nothing opened.
	 */
	fun execute() {
		if (!bundle.isEmpty) intent.putExtras(bundle)
		try {
			context.startActivity(intent)
		} catch (t: Throwable) {
			// failures to start the activity are ignored
		}
	}
}
