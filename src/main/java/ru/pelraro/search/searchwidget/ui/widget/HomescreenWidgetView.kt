/*
 * Assembles the RemoteViews for the homescreen widget entirely in init. Optional state supplies
 * the weather and currency values, and fixed click intents are attached. An optional search
 * widget's own RemoteViews are nested into the external container. Every step is queued as a
 * RemoteViews action keyed by view id, and the actions take effect wherever these views are later
 * applied.
 */
package ru.pelraro.search.searchwidget.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import ru.pelraro.search.searchwidget.LayoutIds
import ru.pelraro.search.searchwidget.ResIds
import ru.pelraro.search.searchwidget.SearchWidgetConfig
import ru.pelraro.search.searchwidget.ui.view.CurrencyRateObserver
import ru.pelraro.search.searchwidget.util.WidgetIntentHelper

class HomescreenWidgetView(
    context: Context,
    widgetState: WidgetState?,
    private val widgetIntentHelper: WidgetIntentHelper,
    private val searchWidget: SearchWidgetConfig?
) : RemoteViews(context.packageName, LayoutIds.searchwidget_widget_homescreen) {

    /**
     * With null state, the informers and progress visibility stay as the layout defines them; only
     * the click handlers and the search widget are set.
     */
    init {
        widgetState?.let {
            bindState(it)
        }
        setupClickHandlers()
        bindSearchWidget()
    }

    private fun setupClickHandlers() {
        setOnClickPendingIntent(ResIds.portal_widget_container, widgetIntentHelper.createMainIntent(false))

        setOnClickPendingIntent(ResIds.widget_homescreen_settings, widgetIntentHelper.createSettingsIntent(false))
        setOnClickPendingIntent(ResIds.widget_homescreen_refresh, widgetIntentHelper.createRefreshIntent())
    }

    /**
     * Weather is bound only when both the weather state and the weather info exist. The currencies
     * row is GONE when currencies are null.
     */
    private fun bindState(state: WidgetState) {
        setVisible(ResIds.informers_layout, true)
        setVisible(ResIds.widget_progress_layout, false)

        val informersData = state.getInformersData()
        val currencies = informersData?.getCurrencies()
        setVisible(ResIds.hs_widget_currencies_container, currencies != null)
        state.getWeatherState()?.let { weatherState ->
            informersData?.getWeather()?.let {
                bindWeather(it, weatherState)
            }
        }
        currencies?.let {
            bindCurrencies(it)
        }
    }

    private fun bindWeather(weatherInfo: InformersData.WeatherInfo, weatherState: WidgetState.WidgetWeatherState) {
        setTextViewText(ResIds.widget_weather_temperature, weatherInfo.getTemperature())
        setTextViewText(ResIds.widget_weather_city, weatherInfo.getCity())
        setTextViewText(ResIds.widget_weather_description, weatherState.getDescription())
        // RemoteViews invokes the view's setBackgroundResource by name, so the container
        // background follows the weather state.
        setInt(ResIds.portal_widget_container, "setBackgroundResource", weatherState.getBackgroundRes())

        val weatherIcon: Bitmap? = weatherInfo.getIcon()
        // A null icon leaves the layout's own image in place.
        if (weatherIcon != null) {
            setImageViewBitmap(ResIds.weather_icon, weatherIcon)
        }

        setOnClickPendingIntent(ResIds.informers_layout, widgetIntentHelper.createWeatherIntent(weatherInfo.getCity(), false))
    }

    private fun bindCurrencies(currencyState: InformersData.CurrencyState) {
        CurrencyBinder().apply {
            bindCurrency(CurrencyId.USD, currencyState.getUsd())
            bindCurrency(CurrencyId.EUR, currencyState.getEur())
        }
    }


    private fun bindSearchWidget() {
        val containerId = ResIds.widget_search_external_view_container
        // Queues removal of any children the container already has before the nested views are
        // added.
        removeAllViews(containerId)

        val searchWidget = searchWidget
        if (searchWidget == null) {
            // INVISIBLE keeps the container's space when no search widget is given.
            setViewVisibility(containerId, View.INVISIBLE)
            return
        }

        addView(containerId, searchWidget.getRemoteViews())
        setVisible(containerId, true)
        // The binder receives this RemoteViews, so it can queue further actions on it.
        searchWidget.getRemoteViewsBinder()?.invoke(this)

        // When an update source exists, an observer that holds its update handler and this
        // RemoteViews is subscribed to it.
        searchWidget.getUpdateSource()?.let {
            it.getObservable().subscribe(CurrencyRateObserver(it.getUpdateHandler(), this))
        }
    }

    private fun setVisible(viewId: Int, visible: Boolean) {
        setViewVisibility(viewId, if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Maps each currency to its rate, title and row view ids, so one binder handles both rows.
     */
    private enum class CurrencyId(val rateId: Int, val titleId: Int, val layoutId: Int) {
        USD(ResIds.usd_rate, ResIds.usd_title, ResIds.usd_layout),
        EUR(ResIds.eur_rate, ResIds.eur_title, ResIds.eur_layout),
    }


    private inner class CurrencyBinder {
        /**
         * This is an inner class so it can queue actions on the enclosing RemoteViews. The icon is
         * placed on the right of the title, and the zeros mean no drawable on the other sides. The
         * intent flag is true only for USD.
         */
        fun bindCurrency(currencyIds: CurrencyId, currencyViewState: InformersData.CurrencyState.CurrencyViewState) {
            setTextViewText(currencyIds.rateId, currencyViewState.getRate())
            setTextViewText(currencyIds.titleId, currencyViewState.getTitle())
            setTextViewCompoundDrawables(currencyIds.titleId, 0, 0, currencyViewState.getIconRes(), 0)
            setOnClickPendingIntent(currencyIds.layoutId, widgetIntentHelper.createCurrencyIntent(currencyIds == CurrencyId.USD, false))
        }
    }
}
