/*
 * Reports widget events under the "Widget_" prefix. Most methods send a fixed event name with the
 * caller's widget type. sendServerRequest and sendSettingsStatus instead read flags from
 * ConfigRepository and the notification helper when called, so their parameters reflect the
 * settings at that moment. sendEnableError maps a showing result to a cause and sends nothing on
 * success.
 */
package ru.pelraro.search.searchwidget.util.analytics

import ru.pelraro.search.searchwidget.AnalyticsCallback
import ru.pelraro.search.searchwidget.WidgetShowingResult
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.util.notification.WidgetNotificationHelper

internal class WidgetAnalyticsHandler(
    analyticsCallbacks: List<AnalyticsCallback>,
    private val configRepository: ConfigRepository,
    private val notificationHelper: WidgetNotificationHelper
) : AnalyticsHandler(analyticsCallbacks) {

    override val eventPrefix: String = "Widget_"

    fun sendCurrenciesAction(widgetType: WidgetType) {
        sendEvent("Currencies_Action", widgetType.toPair())
    }

    fun sendCustomAction(widgetType: WidgetType) {
        sendEvent("Custom_Action", widgetType.toPair())
    }

    fun sendPopupClosed(popupClosedWidgetStatus: PopupClosedWidgetStatus, widgetType: WidgetType) {
        sendEvent(
            "Popup_Closed",
            "Status" to popupClosedWidgetStatus.label,
            widgetType.toPair()
        )
    }

    fun sendPopupFinishViewed(widgetType: WidgetType) {
        sendEvent("Popup_Finish_Viewed", widgetType.toPair())
    }

    fun sendPopupInstallViewed(widgetType: WidgetType) {
        sendEvent("Popup_Install_Viewed", widgetType.toPair())
    }

    fun sendPopupOpened(isMenu: Boolean, widgetType: WidgetType) {
        sendEvent(
            "Popup_Opened",
            "Via" to if (isMenu) "Menu" else "OnStart",
            widgetType.toPair()
        )
    }

    fun sendPushClicked(widgetType: WidgetType) {
        sendEvent("Push_Clicked", widgetType.toPair())
    }

    fun sendPushSent(widgetType: WidgetType) {
        sendEvent("Push_Sent", widgetType.toPair())
    }

    fun sendPushSwiped(widgetType: WidgetType) {
        sendEvent("Push_Swiped", widgetType.toPair())
    }

    /**
     * These are aliases: a swiped promo notification is reported as Push_Swiped, and a promo
     * install as Push_Clicked.
     */
    fun onPromoNotificationSwiped(widgetType: WidgetType) = sendPushSwiped(widgetType)

    fun onPromoWidgetInstall(widgetType: WidgetType) = sendPushClicked(widgetType)

    fun onWidgetRemoved(widgetType: WidgetType) {
        sendEvent("Removed", widgetType.toPair())
    }

    fun sendSearchAction(widgetType: WidgetType) {
        sendEvent("Search_Action", widgetType.toPair())
    }

    fun sendServerRequest(isWeather: Boolean, isOk: Boolean) {
        // Server requests carry no caller widget type, so it is derived from which widgets are
        // enabled. Both enabled give ALL, launcher only gives LAUNCHER, and notification only or
        // neither gives NOTIFICATION.
        val widgetType = when {
            configRepository.isLauncherWidgetEnabled() && configRepository.isNotificationWidgetEnabled() -> WidgetType.ALL
            configRepository.isLauncherWidgetEnabled() -> WidgetType.LAUNCHER
            else -> WidgetType.NOTIFICATION
        }

        sendEvent(
            "Server_Request",
            "Service" to if (isWeather) "Weather" else "Currencies",
            "Status" to if (isOk) "Ok" else "Error",
            widgetType.toPair()
        )
    }

    fun sendSettingsAction(widgetType: WidgetType) {
        sendEvent("Settings_Action", widgetType.toPair())
    }

    /**
     * A null source is reported as Unknown.
     */
    fun sendSettingsOpened(from: String?) {
        sendEvent("Settings_Opened", "From" to (from ?: "Unknown"))
    }

    fun sendWeatherAction(widgetType: WidgetType) {
        sendEvent("Weather_Action", widgetType.toPair())
    }

    fun sendEnableError(widgetShowingResult: WidgetShowingResult) {
        // The when is an expression, so every WidgetShowingResult needs a branch; SUCCESS returns
        // before any event is sent.
        val cause = when (widgetShowingResult) {
            WidgetShowingResult.ALREADY_ENABLED -> "Widget_Already_Shown"
            WidgetShowingResult.NOTIFICATIONS_DISABLED -> "Notifications_Disabled"
            WidgetShowingResult.DISABLED_BY_USER -> "Disabled_By_User"
            WidgetShowingResult.DUPLICATION_CHECKING_TIMEOUT -> "Duplication_Checking_Timeout"
            WidgetShowingResult.SUCCESS -> return
        }
        sendEvent("Enable_Error", "Cause" to cause)
    }

    fun sendSettingsStatus(widgetType: WidgetType) {
        // Only NOTIFICATION reads the notification flags; LAUNCHER and ALL read the launcher
        // flags, and for them Weather is always Enable. Example: LAUNCHER with launcher currencies
        // off sends Currencies=Disable.
        sendEvent(
            "Settings_Status",
            "Widget" to if (widgetType == WidgetType.NOTIFICATION) configRepository.isNotificationWidgetEnabled().toStatusText() else configRepository.isLauncherWidgetEnabled().toStatusText(),
            "Weather" to if (widgetType == WidgetType.NOTIFICATION) configRepository.isNotificationWeatherEnabled().toStatusText() else true.toStatusText(),
            "Currencies" to if (widgetType == WidgetType.NOTIFICATION) configRepository.isNotificationCurrenciesEnabled().toStatusText() else configRepository.isLauncherCurrenciesEnabled().toStatusText(),
            "Custom" to if (widgetType == WidgetType.NOTIFICATION) configRepository.isNotificationCustomEnabled().toStatusText() else configRepository.isLauncherCustomEnabled().toStatusText(),
            "Notifications" to notificationHelper.areNotificationsEnabled().toStatusText(),
            "Geo" to when {
                // An enabled location wins over a manual one, and Ip is reported only when neither
                // is set.
                configRepository.isLocationEnabled() -> "Location"
                configRepository.getManualLocation() != null -> "Manual"
                else -> "Ip"
            },
            widgetType.toPair()
        )
    }

    /**
     * Every on/off flag is reported as Enable or Disable.
     */
    private fun Boolean.toStatusText() = if (this) "Enable" else "Disable"

    /**
     * The label is sent as the Status parameter of Popup_Closed.
     */
    enum class PopupClosedWidgetStatus(val label: String) {
        INSTALLED("Installed"),
        CANCELED("Canceled"),
        SETTINGS("Settings")
    }
}
