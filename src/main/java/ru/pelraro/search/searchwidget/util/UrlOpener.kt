/*
 * Opens a URL with an ACTION_VIEW intent; when no app handles it the error is logged and not
 * thrown.
 */
package ru.pelraro.search.searchwidget.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.pelraro.search.searchwidget.util.log.AppLogger

class UrlOpener {
    fun open(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.error("UrlOpener", "No app opens $url", e)
        }
    }
}
