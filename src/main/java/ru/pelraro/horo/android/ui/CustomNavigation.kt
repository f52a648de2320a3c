/*
 * Starts the activity described by the inherited intent, first copying in any extras that were
 * added. If the start throws, it logs a warning instead of propagating the error. executeForResult
 * does nothing at all when activity is null.
 */
package ru.pelraro.horo.android.ui

import android.app.Activity
import android.content.Context
import android.util.Log

class CustomNavigation(type: NavigationType?, context: Context) : Navigation<Context>(type, context) {

	fun execute() {
		if (!bundle.isEmpty) intent.putExtras(bundle)
		try {
			context.startActivity(intent)
		} catch (t: Throwable) {
			// failures to start the activity are logged
			Log.w("CustomNavigation", "Unable to start activity", t)
		}
	}

	fun executeForResult(requestCode: Int, activity: Activity?) {
		if (!bundle.isEmpty) intent.putExtras(bundle)
		if (activity != null) {
			try {
				activity.startActivityForResult(intent, requestCode)
			} catch (t: Throwable) {
				// failures to start the activity are logged
				Log.w("CustomNavigation", "Unable to start activity for result", t)
			}
		}
	}

}
