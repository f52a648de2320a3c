/*
 * Wraps AppWidgetManager for SearchWidgetProvider: it checks whether any instance is placed,
 * whether the launcher supports pin requests, and sends such a request.
 */
package ru.pelraro.search.searchwidget.util

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import ru.pelraro.search.searchwidget.widget.SearchWidgetProvider

/** Asks the launcher to place the home-screen widget (API 26+). */
class LauncherWidgetInstaller(private val context: Context) {
    private val component get() = ComponentName(context, SearchWidgetProvider::class.java)

    fun isAdded() = AppWidgetManager.getInstance(context).getAppWidgetIds(component).isNotEmpty()

    /**
     * Pinning exists from API 26; below it canPin is false without asking the manager.
     */
    fun canPin() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported

    /** [onPinned] is sent once the widget is placed. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun requestPin(onPinned: PendingIntent?) {
        // Only asks: the launcher may show its own prompt and the user may decline, so nothing is
        // placed yet when this returns.
        AppWidgetManager.getInstance(context).requestPinAppWidget(component, null, onPinned)
    }
}
