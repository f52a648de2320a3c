/*
 * Reports to analytics that a promo notification was swiped away. swipeIntent builds the explicit
 * broadcast intent with the action and the widget kind, and onReceive reads them back and sends
 * the matching WidgetType to analytics.
 */
package ru.pelraro.search.searchwidget.util.promo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.util.analytics.AnalyticsHandler.WidgetType

class PromoNotificationActionsHandler : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored, so only intents built by swipeIntent are
        // counted.
        if (intent != null && intent.action == ACTION_NOTIFICATION_SWIPED) {
            // A missing extra defaults to false and is reported as a launcher widget.
            val isNotifWidget = intent.getBooleanExtra(EXTRA_IS_NOTIF_WIDGET, false)
            val includeNotifWidget = if (isNotifWidget) {
                WidgetType.NOTIFICATION
            } else {
                WidgetType.LAUNCHER
            }
            ServiceLocator.analytics().onPromoNotificationSwiped(includeNotifWidget)
        }
    }

    companion object {
        private const val ACTION_NOTIFICATION_SWIPED = "action_notification_swiped"
        private const val EXTRA_IS_NOTIF_WIDGET = "extra_is_notif_widget"
        fun swipeIntent(context: Context, isNotifWidget: Boolean): Intent {
            return Intent(
                context,
                PromoNotificationActionsHandler::class.java
            ).apply {
                action = ACTION_NOTIFICATION_SWIPED
                putExtra(EXTRA_IS_NOTIF_WIDGET, isNotifWidget)
            }
        }
    }
}
