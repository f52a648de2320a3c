package ru.pelraro.search.searchwidget

import androidx.annotation.DrawableRes
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.di.ServiceLocator
import ru.pelraro.search.searchwidget.util.LauncherWidgetInstaller
import ru.pelraro.search.searchwidget.util.notification.WidgetNotificationHelper

/**
 * Whether a widget promo may be shown: once per widget, only while that widget is off, with
 * notifications on, and not while one of the app's notifications with the promo's icon is on screen.
 */
class PromoChecker internal constructor(
    private val config: ConfigRepository,
    private val notifications: WidgetNotificationHelper,
    private val installer: LauncherWidgetInstaller
) {
    fun shouldShowWidgetPromo(@DrawableRes iconRes: Int) =
        !config.isLauncherWidgetEnabled() && installer.canPin() && canShow(false, iconRes)

    fun shouldShowNotificationWidgetPromo(@DrawableRes iconRes: Int) =
        !config.isNotificationWidgetEnabled() && canShow(true, iconRes)

    private fun canShow(isNotifWidget: Boolean, iconRes: Int) =
        !config.isPromoShown(isNotifWidget) && notifications.areNotificationsEnabled() && !notifications.isShowing(iconRes)

    companion object {
        val instance: PromoChecker get() = ServiceLocator.promoChecker()
    }
}
