/*
 * Turns data-payload push messages into one system notification and an app icon badge count.
 * onMessageReceived reads title, id and content from the payload and logs an event. It then starts
 * two independent use cases: the zodiac lookup, whose result feeds sendNotification, and the badge
 * increment, whose result feeds setBadge. Interactors come from a Koin scope tied to this service
 * instance and deleted in onDestroy; analytics come from the root container.
 */
package ru.pelraro.horo.android.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import me.leolin.shortcutbadger.ShortcutBadgeException
import me.leolin.shortcutbadger.ShortcutBadger
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.HoroTools
import ru.pelraro.horo.android.HoroApp
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics
import ru.pelraro.horo.android.analytics.events.PushEventProducer
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.GetZodiac
import ru.pelraro.horo.android.domain.interactor.push.BadgerInteractor
import ru.pelraro.horo.android.domain.model.PushNotification
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.domain.usecase.BadgeParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.domain.usecase.ZodiacParams
import ru.pelraro.horo.android.ui.PrognozActivity

/** The one messaging service the manifest registers: messages here, new tokens in its base class. */
class PushNotificationService : TokenListenerService() {

    /**
     * The scope id is this instance's toString(), so each service instance gets its own scope, and
     * onDestroy deletes it by the same id.
     */
    private val scope: Scope = getKoin().createScope(
        toString(),
        TypeQualifier(PushNotificationService::class)
    )

    private val getZodiac by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        scope.get<GetZodiac>()
    }

    private val badgerInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        scope.get<BadgerInteractor>()
    }

    /**
     * Resolved from the root container, not the service scope; the base class keeps its own
     * private instances.
     */
    private val analytics by lazy { getKoin().get<HoroscopeAnalytics>() }
    private val eventProducer by lazy { getKoin().get<PushEventProducer>() }

    /**
     * On Android O and later, it reuses the registered channel or creates one named after the app,
     * enables badges on it and registers it again. Before O there are no channels and nothing
     * happens.
     */
    private fun createNotifChannel(manager: NotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var notifChannel: NotificationChannel? = manager.getNotificationChannel(EXTRAS.NOTIF_CHANNEL)
            if (notifChannel == null) {
                notifChannel = NotificationChannel(EXTRAS.NOTIF_CHANNEL, applicationContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            }
            notifChannel.setShowBadge(true)
            manager.createNotificationChannel(notifChannel)
        }
    }

    /**
     * Falls back to the title when content is null or empty, and cuts text over 150 characters to
     * its first 148 plus an ellipsis, so 200 characters become 151.
     */
    private fun prepareContentText(content: String?, title: String): String {
        val c = content ?: ""
        var result = if (TextUtils.isEmpty(c)) title else c
        if (result.length > 150) {
            val shrinkLength = 148
            result = "${result.substring(0, shrinkLength)}..."
        }
        return result
    }

    private fun provideBuilder(context: Context, notification: PushNotification, intent: PendingIntent, zodiac: Zodiac): NotificationCompat.Builder {
        val vibration = longArrayOf(0, 500)

        val updatesNotificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationCompat.Builder(context, EXTRAS.NOTIF_CHANNEL)
        else @Suppress("DEPRECATION") NotificationCompat.Builder(context)

        val wearBuilder = NotificationCompat.WearableExtender().setBackground(HoroApp.instance().getCachedBitmap(HoroTools.getSmallImage(zodiac), null))
        val res: Int = R.drawable.ic_notification_center_push
        // The app name is the title, the payload title is the collapsed text, and the content is
        // the expanded text.
        updatesNotificationBuilder.setSmallIcon(res)
                .setContentTitle(HoroApp.str(R.string.app_name))
                .setStyle(NotificationCompat.BigTextStyle().bigText(notification.content).setSummaryText(""))
                .setContentText(notification.title)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setVibrate(vibration)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .extend(wearBuilder)
        // Replaces the style set in the chain above, so the final style has no summary text set.
        updatesNotificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(notification.content))

        updatesNotificationBuilder.setContentIntent(intent)
        return updatesNotificationBuilder
    }

    private fun sendNotification(context: Context, notification: PushNotification, zodiac: Zodiac) {
        // Content already falls back to the title, so this only skips messages whose title is
        // empty.
        if (notification.content.isEmpty() || notification.title.isEmpty()) return
        val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotifChannel(notificationManager)
        val intent = Intent(context, PrognozActivity::class.java)
                .also {
                    // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK
                    // makes a tap open PrognozActivity as a fresh task.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                .apply {
                    putExtra(EXTRAS.EXTRA_PUSH, true)
                    putExtra(EXTRAS.EXTRA_SIGN, notification.signId)
                }

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
        // carries this message's sign id. FLAG_IMMUTABLE is added on Android M and later.
        val pIntent = PendingIntent.getActivity(context, 0, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_CANCEL_CURRENT)
        // The fixed id 0 means each push replaces the previous one instead of stacking.
        notificationManager.cancel(EXTRAS.NOTIFICATION_ID)
        val notifBuilder = provideBuilder(context, notification, pIntent, zodiac)
        try {
            notificationManager.notify(EXTRAS.NOTIFICATION_ID, notifBuilder.build())
        } catch (e: Throwable) {
            e.printStackTrace()
            // On any failure it retries once with default lights and vibration; a second failure
            // is only printed.
            notifBuilder.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
            try {
                notificationManager.notify(EXTRAS.NOTIFICATION_ID, notifBuilder.build())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun setBadge(context: Context, count: Int) {
        try {
            // A ShortcutBadgeException, thrown when the library cannot badge the current launcher,
            // is ignored.
            ShortcutBadger.applyCountOrThrow(context, count)
        } catch (e: ShortcutBadgeException) {
        }
    }

    override fun onDestroy() {
        getKoin().deleteScope(toString())
        super.onDestroy()
    }
    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        val title = msg.data[EXTRAS.NOTIF_TITLE].orEmpty()
        // A missing id becomes 0; a non-numeric value makes toInt() throw.
        val id = (msg.data[EXTRAS.NOTIF_ID] ?: "0").toInt()
        val content = prepareContentText(msg.data[EXTRAS.NOTIF_CONTENT], title)
        val stamp = HoroTools.getDateHoroFormat(System.currentTimeMillis())
        val notification = PushNotification(id, stamp, title, content)

        // Logged for every received message, before it is known whether the notification will be
        // shown.
        analytics.sendEvent(eventProducer.produce(R.string.push_pushSent))
        // The notification is shown only when the zodiac for the notification's sign id resolves;
        // errors are dropped.
        getZodiac.execute(ZodiacParams.BySignId(notification.signId), object : Usecase.Callback<Zodiac> {
            override fun onError(error: Failure) {}
            override fun onComplete(entity: Zodiac) {
                sendNotification(applicationContext, notification, entity)
            }
        })

        // Runs independently of the zodiac lookup, so the count grows by one per message even when
        // no notification is shown; the count the interactor returns is the one applied.
        badgerInteractor.execute(BadgeParams.incrementCounterBy(1), object : Usecase.Callback<Int> {
            override fun onError(error: Failure) {}
            override fun onComplete(entity: Int) {
                setBadge(applicationContext, entity)
            }
        })
    }

    /**
     * NOTIF_ID, NOTIF_TITLE and NOTIF_CONTENT are payload keys, while EXTRA_PUSH and EXTRA_SIGN
     * are extras on the PrognozActivity intent. The extra key and the channel id both use push,
     * which does not clash because they are separate namespaces.
     */
    object EXTRAS {
        const val EXTRA_PUSH = "push"
        const val NOTIF_ID = "id"
        const val NOTIF_CHANNEL = "push"
        const val NOTIF_TITLE = "title"
        const val NOTIF_CONTENT = "content"
        const val NOTIFICATION_ID = 0
        const val EXTRA_SIGN = "sign"
    }
}
