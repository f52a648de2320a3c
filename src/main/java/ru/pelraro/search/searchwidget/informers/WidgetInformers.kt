/*
 * Turns the stored informers data, which may be null before any refresh, into the strings and
 * drawable ids the widgets show. Each getter reads through weather and rates, so a missing part
 * gives the dash, or an empty text for the description.
 */
package ru.pelraro.search.searchwidget.informers

import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.data.InformersTO
import ru.pelraro.search.searchwidget.data.RateTO
import java.util.Locale
import kotlin.math.abs

/** The informers' texts and icons as the widgets show them; "—" where no data came yet. */
class WidgetInformers(private val informers: InformersTO?) {
    private val weather get() = informers?.weather
    private val rates get() = informers?.rates

    fun getWeatherIconRes() = R.drawable.searchwidget_ic_weather
    fun getTemperature(): CharSequence = weather?.let { formatTemperature(it.temperature) } ?: NO_DATA
    fun getCity(): CharSequence = weather?.city?.name ?: NO_DATA
    fun getWeatherDescription(): CharSequence = weather?.description ?: ""

    fun getUsdTitle(): CharSequence = USD
    fun getUsdRate(): CharSequence = rates?.usd?.let(::formatRate) ?: NO_DATA
    fun getUsdIconRes() = rateIconRes(rates?.usd)
    fun getEurTitle(): CharSequence = EUR
    fun getEurRate(): CharSequence = rates?.eur?.let(::formatRate) ?: NO_DATA
    fun getEurIconRes() = rateIconRes(rates?.eur)

    fun getDefaultBackgroundRes() = R.drawable.searchwidget_background_widget
    fun getExternalBackgroundRes() = R.drawable.searchwidget_background_widget_external

    companion object {
        const val USD = "USD"
        const val EUR = "EUR"
        private const val NO_DATA = "—"

        fun getDefault() = WidgetInformers(null)

        /**
         * Only positive values get a plus sign: 5 gives "+5°", 0 gives "0°", -3 gives "-3°".
         */
        fun formatTemperature(degrees: Int) = if (degrees > 0) "+$degrees°" else "$degrees°"

        /**
         * Locale.US keeps a dot as the decimal separator whatever the device locale, and two
         * places are kept: 92.456 becomes "92.46".
         */
        fun formatRate(rate: RateTO) = String.format(Locale.US, "%.2f", rate.rate)

        /** Up or down by the last change; 0 (no icon) when unchanged or unknown. */
        fun rateIconRes(rate: RateTO?) = when {
            // Changes smaller than 0.005 either way count as unchanged: a change of 0.004 gives 0,
            // 0.01 the up icon and -0.01 the down icon.
            rate == null || abs(rate.change) < 0.005 -> 0
            rate.change > 0 -> R.drawable.searchwidget_ic_rate_up
            else -> R.drawable.searchwidget_ic_rate_down
        }
    }
}
