/*
 * Installs a promoted widget from a short-lived foreground service. createIntent passes the widget
 * kind. onStartCommand shows an installing notification, tells the promo manager the install has
 * started, and then takes one of two paths: it enables the notification widget in a background
 * coroutine, or it asks the launcher to pin its widget. It also records the install in analytics.
 * Both paths end with stopForeground and stopSelf.
 */
package ru.pelraro.search.searchwidget.util.promo

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.util.analytics.AnalyticsHandler.WidgetType

class PromoNotificationInstallingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val isNotifWidget = intent.getBooleanExtra(EXTRA_IS_NOTIF_WIDGET, false)
        val notificationId = ServiceLocator.promoNotificationManager().getNotificationId()
        // Promotes the service before any other work, so the installing notification is visible
        // while the install runs.
        startForeground(
            notificationId,
            ServiceLocator.promoNotificationManager().createInstallingNotification(isNotifWidget)
        )
        ServiceLocator.promoNotificationManager().onInstallStarted(isNotifWidget)
        if (isNotifWidget) {
            installNotificationWidget()
        } else {
            stopInstalling()
        }
        val includeNotifWidget = if (isNotifWidget) {
            WidgetType.NOTIFICATION
        } else {
            WidgetType.LAUNCHER
        }
        ServiceLocator.analytics().onPromoWidgetInstall(includeNotifWidget)
        // Not restarted with a null intent after the process dies: an install is a one-off.
        return Service.START_NOT_STICKY
    }

    private fun installNotificationWidget() {
        // Stopping waits in a GlobalScope coroutine until the scheduler call returns, so the
        // notification stays until the widget is enabled; onStartCommand has already returned and
        // logged analytics by then.
        GlobalScope.launch {
            ServiceLocator.updateScheduler().setNotificationWidgetEnabled(true)
            stopForeground(true)
            stopSelf()
        }
    }

    private fun stopInstalling() {
        // Pin requests exist only from API 26 (Android O); on older versions the service simply
        // stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceLocator.launcherWidgetInstaller().requestPin(null)
        }

        stopForeground(true)
        stopSelf()
    }


    companion object {

        private const val EXTRA_IS_NOTIF_WIDGET = "extra_is_notif_widget"

        fun createIntent(context: Context, isNotifWidget: Boolean): Intent {
            return Intent(
                context,
                PromoNotificationInstallingService::class.java
            ).apply {
                putExtra(EXTRA_IS_NOTIF_WIDGET, isNotifWidget)
            }
        }
    }
}
