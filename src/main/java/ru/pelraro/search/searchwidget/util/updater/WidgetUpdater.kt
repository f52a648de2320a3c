/*
 * Renders both widgets from the interactor's current informers and the host's optional card.
 * refreshWidgetData loads the host card, asks the interactor to refresh informers from the server,
 * then redraws through updateAll, which updates every placed home-screen widget and reposts the
 * notification widget if enabled. Each widget includes the host card only when its own config
 * switch allows it. The card is kept in a volatile field, so later render calls on other threads
 * see the latest load. updateWidgets draws what is known and then triggers the injected
 * requestUpdate callback.
 */
package ru.pelraro.search.searchwidget.util.updater

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import ru.pelraro.search.searchwidget.ExternalViewProvider
import ru.pelraro.search.searchwidget.SearchWidgetConfig
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.data.InformersTO
import ru.pelraro.search.searchwidget.data.RateTO
import ru.pelraro.search.searchwidget.domain.WidgetDataInteractor
import ru.pelraro.search.searchwidget.informers.WidgetInformers
import ru.pelraro.search.searchwidget.ui.widget.HomescreenWidgetView
import ru.pelraro.search.searchwidget.ui.widget.InformersData
import ru.pelraro.search.searchwidget.ui.widget.NotificationWidgetView
import ru.pelraro.search.searchwidget.ui.widget.WidgetState
import ru.pelraro.search.searchwidget.ui.widget.WidgetViewState
import ru.pelraro.search.searchwidget.util.WidgetIntentHelper
import ru.pelraro.search.searchwidget.util.notification.WidgetNotificationHelper
import ru.pelraro.search.searchwidget.widget.SearchWidgetProvider

/**
 * Builds both widgets from the last informers and the host's view, and refreshes those from the server
 * and the host.
 */
class WidgetUpdater(
    private val context: Context,
    private val config: ConfigRepository,
    private val interactor: WidgetDataInteractor,
    private val intentHelper: WidgetIntentHelper,
    private val notifications: WidgetNotificationHelper,
    private val externalViewProvider: ExternalViewProvider?,
    private val requestUpdate: () -> Unit
) {
    @Volatile
    private var external: SearchWidgetConfig? = null

    /** Shows what is known now and asks for fresh data. */
    fun updateWidgets(ids: IntArray) {
        updateLauncherWidgets(ids)
        requestUpdate()
    }

    /** The host's view is refreshed even when the server fails; the server's error is rethrown. */
    suspend fun refreshWidgetData() {
        // Loaded before the server refresh, so the finally block redraws with the new card even if
        // the refresh throws; a missing provider leaves the card null.
        external = externalViewProvider?.loadConfig()
        try {
            interactor.refreshInformers()
        } finally {
            updateAll()
        }
    }

    fun updateAll() {
        val manager = AppWidgetManager.getInstance(context)
        updateLauncherWidgets(manager.getAppWidgetIds(ComponentName(context, SearchWidgetProvider::class.java)))
        if (config.isNotificationWidgetEnabled()) showNotificationWidget()
    }

    fun showNotificationWidget() {
        // The volatile field is read once here; the card is dropped when the notification's
        // external switch is off.
        val external = external?.takeIf { config.isNotificationExternalEnabled() }
        notifications.showWidget(NotificationWidgetView(context, notificationState(interactor.informers()), intentHelper, external))
    }

    private fun updateLauncherWidgets(ids: IntArray) {
        // No placed widgets means nothing to update, so building the views is skipped.
        if (ids.isEmpty()) return
        val external = external?.takeIf { config.isHomescreenExternalEnabled() }
        // One RemoteViews is built and applied to all ids, so every home-screen widget shows the
        // same content.
        val views = HomescreenWidgetView(context, launcherState(interactor.informers(), external != null), intentHelper, external)
        AppWidgetManager.getInstance(context).updateAppWidget(ids, views)
    }

    private fun launcherState(informers: InformersTO?, hasExternal: Boolean): WidgetState? {
        informers ?: return null
        val texts = WidgetInformers(informers)
        val weather = informers.weather?.let { InformersData.WeatherInfo(texts.getTemperature(), it.city.name, null) }
        // Currencies need rates present and the launcher switch on; otherwise the currency part is
        // null.
        val currencies = informers.rates?.takeIf { config.isLauncherCurrenciesEnabled() }?.let {
            InformersData.CurrencyState(currency(WidgetInformers.USD, it.usd), currency(WidgetInformers.EUR, it.eur))
        }
        // The background resource depends on whether the host card is shown, and is picked from
        // the informers' texts.
        val background = if (hasExternal) texts.getExternalBackgroundRes() else texts.getDefaultBackgroundRes()
        return WidgetState(
            InformersData(weather, currencies),
            informers.weather?.let { WidgetState.WidgetWeatherState(it.description, background) }
        )
    }

    private fun currency(title: String, rate: RateTO) = InformersData.CurrencyState.CurrencyViewState(
        WidgetInformers.formatRate(rate), title, WidgetInformers.rateIconRes(rate)
    )

    /**
     * Unlike the launcher state this never returns null: with no informers, or with a switch off,
     * the matching part is null and a WidgetViewState is still built.
     */
    private fun notificationState(informers: InformersTO?): WidgetViewState {
        val weather = informers?.weather?.takeIf { config.isNotificationWeatherEnabled() }?.let {
            WidgetViewState.WeatherState(WidgetInformers.formatTemperature(it.temperature), null, it.link)
        }
        val currencies = informers?.rates?.takeIf { config.isNotificationCurrenciesEnabled() }?.let {
            WidgetViewState.Currencies(notificationCurrency(WidgetInformers.USD, it.usd), notificationCurrency(WidgetInformers.EUR, it.eur))
        }
        return WidgetViewState(weather, currencies)
    }

    private fun notificationCurrency(title: String, rate: RateTO) =
        WidgetViewState.Currencies.State(WidgetInformers.formatRate(rate), title, WidgetInformers.rateIconRes(rate))
}
