/*
 * Starts the destination for a result from the given activity, merging non-empty extras first. If
 * the start throws, the error is silently ignored.
 */
package ru.pelraro.horo.android.ui

import android.app.Activity
import android.content.Context

class ResultNavigation(type: NavigationType?, val activity: Activity) : Navigation<Context>(type, activity) {

	fun executeForResult(requestCode: Int) {
		if (!bundle.isEmpty) intent.putExtras(bundle)
		try {
			activity.startActivityForResult(intent, requestCode)
		} catch (t: Throwable) {
			// failures to start the activity are ignored
		}
	}

}
