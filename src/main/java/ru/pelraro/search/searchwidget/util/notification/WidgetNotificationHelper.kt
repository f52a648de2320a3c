/*
 * Wraps NotificationManagerCompat for the widget's notifications. builder registers the
 * low-importance channel and returns a builder on it, showWidget posts the ongoing notification
 * widget under a fixed id, and post, cancel and hideWidget pass ids straight to the manager.
 * isShowing instead asks the platform NotificationManager for active notifications matched by
 * small icon, and reports false below Android M.
 */
package ru.pelraro.search.searchwidget.util.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import ru.pelraro.search.searchwidget.R

/** Posts the widget's notifications: the notification widget itself, promos and progress. */
class WidgetNotificationHelper(private val context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    fun areNotificationsEnabled() = manager.areNotificationsEnabled()

    fun builder(@DrawableRes iconRes: Int): NotificationCompat.Builder {
        // Creating the channel on every builder call means callers need no separate setup step; on
        // Android O and later a notification is only shown if its channel id is registered.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.searchwidget_channel)).build()
        )
        return NotificationCompat.Builder(context, CHANNEL).setSmallIcon(iconRes)
    }

    /** The notification widget: one ongoing notification, replaced on each update. */
    fun showWidget(views: RemoteViews) = post(
        WIDGET_ID,
        builder(R.drawable.searchwidget_ic_search).setCustomContentView(views).setOngoing(true)
            .setOnlyAlertOnce(true).setShowWhen(false).build()
    )

    fun hideWidget() = manager.cancel(WIDGET_ID)

    fun post(id: Int, notification: Notification) = manager.notify(id, notification)

    fun cancel(id: Int) = manager.cancel(id)

    /** Whether one of the app's notifications with this small icon is on screen. */
    @Suppress("DEPRECATION")
    fun isShowing(@DrawableRes iconRes: Int) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        context.getSystemService(NotificationManager::class.java).activeNotifications.any { it.notification.icon == iconRes }

    companion object {
        const val CHANNEL = "searchwidget"
        /**
         * Fixed id of the notification widget: each showWidget replaces the previous one under it,
         * and hideWidget cancels it.
         */
        const val WIDGET_ID = 7301
    }
}
