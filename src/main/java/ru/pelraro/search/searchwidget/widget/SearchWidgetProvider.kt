/*
 * Launcher widget receiver that forwards the system's widget broadcasts to shared services. Enable
 * and disable events update the widget state manager, and disabling also records a removal in
 * analytics. Update requests pass the given widget ids to the widget updater. The class is open,
 * so subclasses can reuse these callbacks.
 */
package ru.pelraro.search.searchwidget.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.util.logging.AppLogger
import ru.pelraro.search.searchwidget.util.analytics.AnalyticsHandler

open class SearchWidgetProvider : AppWidgetProvider() {

	/**
	 * The system calls this when the last instance of this widget is removed, so state and
	 * analytics change once per widget type and not once per instance.
	 */
	override fun onDisabled(context: Context) {
		AppLogger.logger.debug(TAG, "onDisabled")
		ServiceLocator.widgetStateManager().onLauncherWidgetDisabled()
		ServiceLocator.analyticsHandler().onWidgetRemoved(AnalyticsHandler.WidgetType.LAUNCHER)
	}

	/**
	 * The system calls this when the first instance of this widget is placed.
	 */
	override fun onEnabled(context: Context) {
		AppLogger.logger.debug(TAG, "onEnabled")
		ServiceLocator.widgetStateManager().onLauncherWidgetEnabled()
	}

	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
		AppLogger.logger.debug(TAG, "onUpdate")
		// The ids are passed on unchanged, and context and appWidgetManager are not used here.
		ServiceLocator.widgetUpdater().updateWidgets(appWidgetIds)
	}

	companion object {

		private const val TAG = "SearchWidgetProvider"
	}
}
