/*
 * Records which widgets are enabled in config and drives WorkManager from that: a unique hourly
 * periodic UpdateWorker runs while either widget is enabled, and a unique one-time run fetches
 * data right away. Enabling the notification widget also shows it at once through WidgetUpdater;
 * disabling it hides the notification. Each toggle writes config first, because the scheduling
 * decisions then read it back.
 */
package ru.pelraro.search.searchwidget.util.updater

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.util.notification.WidgetNotificationHelper
import java.util.concurrent.TimeUnit

/** Which widgets are on, and the UpdateWorker runs that keep them fresh while any is. */
class UpdateScheduler(
    private val context: Context,
    private val config: ConfigRepository,
    private val updater: WidgetUpdater,
    private val notifications: WidgetNotificationHelper
) {
    private val workManager get() = WorkManager.getInstance(context)

    fun requestUpdate() {
        // REPLACE drops a still-pending immediate update in favour of this one, so repeated
        // requests collapse into one run.
        workManager.enqueueUniqueWork(UPDATE_NOW, ExistingWorkPolicy.REPLACE, OneTimeWorkRequestBuilder<UpdateWorker>().build())
    }

    fun rescheduleUpdatesIfWidgetIsEnabled() {
        if (isAnyWidgetEnabled()) {
            schedulePeriodicUpdates()
            requestUpdate()
        }
    }

    fun onLauncherWidgetEnabled() {
        config.setLauncherWidgetEnabled(true)
        schedulePeriodicUpdates()
    }

    fun onLauncherWidgetDisabled() {
        config.setLauncherWidgetEnabled(false)
        cancelUpdatesIfNoWidget()
    }

    /** Posts the notification widget at once from the last data, then refreshes it. */
    fun setNotificationWidgetEnabled(enabled: Boolean) {
        config.setNotificationWidgetEnabled(enabled)
        if (enabled) {
            updater.showNotificationWidget()
            schedulePeriodicUpdates()
            requestUpdate()
        } else {
            notifications.hideWidget()
            cancelUpdatesIfNoWidget()
        }
    }

    private fun isAnyWidgetEnabled() = config.isLauncherWidgetEnabled() || config.isNotificationWidgetEnabled()

    private fun schedulePeriodicUpdates() {
        // KEEP leaves an existing periodic chain untouched, so calling this on each enable does
        // not restart its hourly timer.
        workManager.enqueueUniquePeriodicWork(
            UPDATE_PERIODIC, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<UpdateWorker>(1, TimeUnit.HOURS).build()
        )
    }

    private fun cancelUpdatesIfNoWidget() {
        // Cancels only the periodic work; an immediate update already queued still runs.
        if (!isAnyWidgetEnabled()) workManager.cancelUniqueWork(UPDATE_PERIODIC)
    }

    private companion object {
        const val UPDATE_NOW = "searchwidget_update"
        const val UPDATE_PERIODIC = "searchwidget_update_periodic"
    }
}
