/*
 * Posts a promo notification for either widget kind and tracks what follows. showPromo builds a
 * tap intent that starts the installing service and a delete intent reported as a swipe, posts the
 * notification, then records it as shown in config and sends analytics. The two kinds use separate
 * ids, which also serve as request codes, so their pending intents do not share one record. During
 * installing, createInstallingNotification supplies an indeterminate progress notification under
 * its own id, and onInstallStarted removes the matching promo.
 */
package ru.pelraro.search.searchwidget.util.promo

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.annotation.DrawableRes
import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.util.analytics.AnalyticsHandler.WidgetType
import ru.pelraro.search.searchwidget.util.analytics.WidgetAnalyticsHandler
import ru.pelraro.search.searchwidget.util.notification.WidgetNotificationHelper

/**
 * The promo notifications offering a widget, each shown once: a tap installs the widget
 * (PromoNotificationInstallingService), a swipe is reported (PromoNotificationActionsHandler).
 */
class PromoNotificationManager internal constructor(
    private val context: Context,
    private val config: ConfigRepository,
    private val notifications: WidgetNotificationHelper,
    private val analytics: WidgetAnalyticsHandler
) {
    /**
     * Id kept apart from both promo ids, so the installing notification never replaces a promo.
     */
    fun getNotificationId() = INSTALLING_ID

    fun createInstallingNotification(isNotifWidget: Boolean): Notification =
        notifications.builder(R.drawable.searchwidget_ic_search)
            .setContentTitle(context.getString(R.string.searchwidget_installing))
            .setProgress(0, 0, true)
            .build()

    /** The promo has done its job once its install starts. */
    fun onInstallStarted(isNotifWidget: Boolean) = notifications.cancel(promoId(isNotifWidget))

    fun showPromo(isNotifWidget: Boolean, @DrawableRes iconRes: Int, text: CharSequence) {
        val install = PromoNotificationInstallingService.createIntent(context, isNotifWidget)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Android O and later need getForegroundService to start a service from a notification
        // tap; older versions use a plain service pending intent.
        val tap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(context, promoId(isNotifWidget), install, flags)
        } else {
            PendingIntent.getService(context, promoId(isNotifWidget), install, flags)
        }
        val swipe = PendingIntent.getBroadcast(
            context, promoId(isNotifWidget), PromoNotificationActionsHandler.swipeIntent(context, isNotifWidget), flags
        )
        notifications.post(
            promoId(isNotifWidget),
            notifications.builder(iconRes).setContentText(text).setContentIntent(tap).setDeleteIntent(swipe)
                .setAutoCancel(true).build()
        )
        // Marked as shown only after the notification is posted, so the once-only rule counts
        // promos actually posted.
        config.setPromoShown(isNotifWidget)
        analytics.sendPushSent(if (isNotifWidget) WidgetType.NOTIFICATION else WidgetType.LAUNCHER)
    }

    private fun promoId(isNotifWidget: Boolean) = if (isNotifWidget) PROMO_NOTIFICATION_ID else PROMO_LAUNCHER_ID

    private companion object {
        const val INSTALLING_ID = 7302
        const val PROMO_LAUNCHER_ID = 7303
        const val PROMO_NOTIFICATION_ID = 7304
    }
}
