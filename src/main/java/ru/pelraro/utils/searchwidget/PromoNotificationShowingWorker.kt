/*
 * Delayed one-shot job that shows a promo notification for either the launcher widget or the
 * notification widget. enqueue schedules it one minute out and stores a flag in its input data.
 * doWork reads the flag, asks PromoChecker whether that promo should appear, and if so calls the
 * Koin-provided PromoNotifier. The job always reports success, whether or not a promo was shown.
 */
package ru.pelraro.utils.searchwidget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import ru.pelraro.horo.android.R
import ru.pelraro.search.searchwidget.PromoChecker
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

class PromoNotificationShowingWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {

    /**
     * The notifier is resolved from Koin on first use. NONE skips locking, so the property must
     * only be read from one thread at a time.
     */
    private val promoNotifier: PromoNotifier by lazy(LazyThreadSafetyMode.NONE) { get() }

    override suspend fun doWork(): Result {
        // A missing flag reads as false, so the launcher widget promo is the default.
        val isNotifWidget = inputData.getBoolean(PARAM_IS_NOTIF_WIDGET, false)
        if (!isNotifWidget) {
            if (PromoChecker.instance.shouldShowWidgetPromo(R.drawable.ic_notification_center_push)) {
                promoNotifier.showWidgetPromo()
            }
        } else {
            if (PromoChecker.instance.shouldShowNotificationWidgetPromo(R.drawable.ic_notification_center_push)) {
                promoNotifier.showNotificationWidgetPromo()
            }
        }

        return Result.success()
    }

    companion object {
        fun enqueue(
            context: Context,
            isNotifWidget: Boolean
        ) {
            val workRequest = OneTimeWorkRequestBuilder<PromoNotificationShowingWorker>()
                .setInitialDelay(1, TimeUnit.MINUTES)
                .setInputData(
                    workDataOf(
                        PARAM_IS_NOTIF_WIDGET to isNotifWidget
                    )
                )
                .build()

            // The unique name with REPLACE cancels any pending request, so only the latest flag
            // and a fresh one-minute delay apply. For example, two calls 30 seconds apart give at
            // most one promo, shown one minute after the second call.
            WorkManager.getInstance(context)
                .enqueueUniqueWork("PromoNotificationShowingWorker", ExistingWorkPolicy.REPLACE, workRequest)
        }

        private const val PARAM_IS_NOTIF_WIDGET = "param_is_notif_widget"
    }
}
