/*
 * Handles the boot-completed broadcast by asking the shared update scheduler to reschedule widget
 * updates, which it does only when a widget is enabled.
 */
package ru.pelraro.search.searchwidget.util.updater

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.util.log.AppLogger

class UpdateBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            // Only boot completion is handled; any other action or a null intent does nothing.
            when (action) {
                Intent.ACTION_BOOT_COMPLETED -> {
                    AppLogger.debug(TAG, "rescheduleUpdatesIfWidgetIsEnabled with action: $action")
                    ServiceLocator.updateScheduler().rescheduleUpdatesIfWidgetIsEnabled()
                }
            }
        }
    }

    companion object {
        private const val TAG = "UpdateBootReceiver"
    }
}
