package ru.pelraro.utils.searchwidget

import android.content.Context
import ru.pelraro.horo.android.R
import ru.pelraro.search.searchwidget.di.ServiceLocator

/** The app's promo notifications for the search widget, with the app's notification icon. */
class PromoNotifier(private val context: Context) {
    fun showWidgetPromo() = ServiceLocator.promoNotificationManager()
        .showPromo(false, R.drawable.ic_notification_center_push, context.getString(R.string.searchwidget_promo_widget))

    fun showNotificationWidgetPromo() = ServiceLocator.promoNotificationManager()
        .showPromo(true, R.drawable.ic_notification_center_push, context.getString(R.string.searchwidget_promo_notification))
}
