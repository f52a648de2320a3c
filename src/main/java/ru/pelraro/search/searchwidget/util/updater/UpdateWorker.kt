/*
 * Background job that refreshes widget data and reports the outcome to WorkManager when the
 * notification checker says notifications are enabled. When they are not, it marks the
 * notification widget disabled, records a removal for the notification widget type in analytics,
 * and still reports success. Every collaborator is fetched from ServiceLocator on each run, so no
 * state is kept between runs.
 */
package ru.pelraro.search.searchwidget.util.updater

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.util.logging.AppLogger
import ru.pelraro.search.searchwidget.util.analytics.AnalyticsHandler

class UpdateWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return if (ServiceLocator.notificationChecker().areNotificationsEnabled()) {
            // runCatching turns any exception from the refresh into a failed result, so the error
            // is logged and the run ends with Result.failure() instead of crashing the worker.
            val result = runCatching { ServiceLocator.widgetUpdater().refreshWidgetData() }
            result.exceptionOrNull()?.let { AppLogger.logger.error(TAG, "Error loading widget data", it) }
            if (result.isSuccess) {
                AppLogger.logger.info(TAG, "Widget successfully updated")
                Result.success()
            } else {
                Result.failure()
            }
        } else {
            // Without notifications the notification widget is treated as removed, and success is
            // returned because nothing failed.
            ServiceLocator.widgetStateManager().setNotificationWidgetEnabled(false)
            ServiceLocator.analyticsHandler().onWidgetRemoved(AnalyticsHandler.WidgetType.NOTIFICATION)
            Result.success()
        }
    }

    companion object {

        private const val TAG = "UpdateWorker"
    }
}
