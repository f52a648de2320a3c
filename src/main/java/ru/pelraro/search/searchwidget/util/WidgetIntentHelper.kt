package ru.pelraro.search.searchwidget.util

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.ui.search.SearchActivity
import ru.pelraro.search.searchwidget.ui.settings.SettingsActivity
import ru.pelraro.search.searchwidget.widget.SearchWidgetProvider
import java.net.URLEncoder

/**
 * The widgets' tap targets. isPackageLink is true for the notification widget's links and false for the
 * home-screen widget's; the screens opened report where they came from.
 */
class WidgetIntentHelper(private val context: Context) {

    fun createMainIntent(isPackageLink: Boolean): PendingIntent =
        activity(if (isPackageLink) 11 else 10, SearchActivity.createIntent(context, isPackageLink))

    fun createContainerIntent(isPackageLink: Boolean) = createMainIntent(isPackageLink)

    fun createSettingsIntent(isPackageLink: Boolean): PendingIntent = activity(
        if (isPackageLink) 21 else 20,
        SettingsActivity.createSettingsIntent(context, if (isPackageLink) "Notification" else "Launcher")
    )

    /** Sends the widget provider an update for every placed widget. */
    fun createRefreshIntent(): PendingIntent {
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, SearchWidgetProvider::class.java))
        val intent = Intent(context, SearchWidgetProvider::class.java)
            .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        return PendingIntent.getBroadcast(context, 30, intent, FLAGS)
    }

    /** [target] is the weather page's link, or a city to search the weather for. */
    fun createWeatherIntent(target: String, isPackageLink: Boolean): PendingIntent =
        view(if (target.startsWith("http")) target else searchUrl(context, target))

    fun createCurrencyIntent(isUsd: Boolean, isPackageLink: Boolean): PendingIntent =
        view(searchUrl(context, if (isUsd) "USD" else "EUR"))

    fun createCurrenciesIntent(isUsd: Boolean, isPackageLink: Boolean) = createCurrencyIntent(isUsd, isPackageLink)

    /** The host's view opens the host app. */
    fun createExternalViewIntent(): PendingIntent {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: return createMainIntent(true)
        return activity(40, launch)
    }

    private fun activity(requestCode: Int, intent: Intent) = PendingIntent.getActivity(context, requestCode, intent, FLAGS)

    private fun view(url: String) = PendingIntent.getActivity(context, 50, Intent(Intent.ACTION_VIEW, Uri.parse(url)), FLAGS)

    companion object {
        private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        fun searchUrl(context: Context, query: String) =
            context.getString(R.string.searchwidget_search_url) + URLEncoder.encode(query, "UTF-8")
    }
}
