/*
 * Builds the RemoteViews for the notification-sized search widget from a WidgetViewState, an
 * optional external view config and an intent helper. All the work happens in the constructor. The
 * init block first sets which sections are visible and fills weather and currencies. It then wires
 * the container and settings clicks, and last fills the external view container. The external
 * config is a shared constructor property read by both bindState and bindExternalView, so it
 * decides both whether the external section shows and which search bar is used.
 */
package ru.pelraro.search.searchwidget.ui.widget

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.IdRes
import ru.pelraro.search.searchwidget.LayoutIds
import ru.pelraro.search.searchwidget.ResIds
import ru.pelraro.search.searchwidget.SearchWidgetConfig
import ru.pelraro.search.searchwidget.ui.widget.WidgetViewState.Currencies
import ru.pelraro.search.searchwidget.ui.widget.WidgetViewState.WeatherState
import ru.pelraro.search.searchwidget.util.WidgetIntentHelper

internal class NotificationWidgetView(
    context: Context,
    viewState: WidgetViewState,
    private val intentHelper: WidgetIntentHelper,
    private val externalWidgetState: SearchWidgetConfig?
) : RemoteViews(context.packageName, LayoutIds.searchwidget_widget_notification) {

    init {
        bindState(viewState)
        bindContainerClick()
        bindSettingsClicks()
        bindExternalView()
    }

    /**
     * Clears the container before adding, so after these actions it holds only the external view,
     * or stays empty and gone when the config is null.
     */
    private fun RemoteViews.bindExternalView() {
        val resourceId = ResIds.widget_external_view_container
        removeAllViews(resourceId)
        setSectionVisible(resourceId, externalWidgetState != null)
        externalWidgetState?.let {
            addView(resourceId, it.externalView)
            setOnClickPendingIntent(resourceId, intentHelper.createExternalViewIntent())
        }
    }

    private fun RemoteViews.bindCurrency(currencies: Currencies) {
        fun bind(
            currencyId: CurrencyId,
            currencyViewState: Currencies.State
        ) {
            setTextViewText(currencyId.valueId, currencyViewState.value)
            setTextViewText(currencyId.titleId, currencyViewState.title)
            setImageViewResource(currencyId.iconId, currencyViewState.iconRes)
            // Both currency cells use the same intent factory; its first argument is true only for
            // the USD cell.
            setOnClickPendingIntent(
                currencyId.containerId,
                intentHelper.createCurrenciesIntent(currencyId == CurrencyId.USD, isPackageLink = true)
            )
        }

        bind(CurrencyId.USD, currencies.usd)
        bind(CurrencyId.EUR, currencies.eur)
    }

    private fun RemoteViews.bindContainerClick() {
        setOnClickPendingIntent(ResIds.widget_container, intentHelper.createContainerIntent(isPackageLink = true))
    }

    private fun RemoteViews.bindSettingsClicks() {
        // One intent is built once and shared by the settings button and the big search bar's
        // settings button.
        val intent = intentHelper.createSettingsIntent(isPackageLink = true)
        setOnClickPendingIntent(ResIds.widget_settings, intent)
        setOnClickPendingIntent(ResIds.widget_big_search_settings, intent)
    }

    private fun RemoteViews.bindState(state: WidgetViewState) {
        val weather = state.weather
        val isWeatherHidden = weather == null

        val currencies = state.currencies
        val isCurrencyHidden = currencies == null

        // The big search bar is shown only when no other section is shown.
        val isSmallSearchHidden = isWeatherHidden && isCurrencyHidden && externalWidgetState == null
        // This is the exact negation of the line above, so exactly one search bar is visible.
        // Example: weather null, currencies set and no external config give small search visible
        // and big search gone; all three absent give the reverse.
        val isBigSearchHidden = !isWeatherHidden || !isCurrencyHidden || externalWidgetState != null

        setSectionVisible(ResIds.widget_weather_container, !isWeatherHidden)
        setSectionVisible(ResIds.widget_currencies_container, !isCurrencyHidden)
        setSectionVisible(ResIds.widget_small_search_container, !isSmallSearchHidden)
        setSectionVisible(ResIds.widget_big_search_container, !isBigSearchHidden)

        // Content is bound only for sections whose state is non-null; hidden sections keep
        // whatever the layout holds.
        weather?.let { bindWeather(it) }
        currencies?.let { bindCurrency(it) }
    }

    private fun RemoteViews.setSectionVisible(@IdRes viewId: Int, isVisible: Boolean) {
        setViewVisibility(viewId, if (isVisible) View.VISIBLE else View.GONE)
    }

    private fun RemoteViews.bindWeather(weather: WeatherState) {
        setTextViewText(ResIds.widget_weather_degrees, weather.degrees)

        // A null icon leaves the image view as the layout defines it; the degrees text and the
        // click are still set.
        weather.icon?.let { weatherIcon ->
            setImageViewBitmap(ResIds.widget_weather_icon, weatherIcon)
        }

        setOnClickPendingIntent(
            ResIds.widget_weather_container,
            intentHelper.createWeatherIntent(weather.link, isPackageLink = true)
        )
    }

    /**
     * Groups the four view ids of one currency cell, so bindCurrency can fill USD and EUR with one
     * local function.
     */
    private enum class CurrencyId(
        @IdRes
        val valueId: Int,
        @IdRes
        val titleId: Int,
        @IdRes
        val iconId: Int,
        @IdRes
        val containerId: Int
    ) {
        USD(ResIds.widget_usd_value, ResIds.widget_usd_title, ResIds.widget_usd_icon, ResIds.widget_usd_container),
        EUR(ResIds.widget_eur_value, ResIds.widget_eur_title, ResIds.widget_eur_icon, ResIds.widget_eur_container)
    }
}
