/*
 * Holds ready-made view data for the widgets: WidgetState and InformersData for the home-screen
 * one, WidgetViewState for the notification. Texts arrive already formatted as CharSequences and
 * icons as bitmaps or drawable ids, so the views only set them. Parts are nullable, so a state can
 * carry weather, currencies, both or neither.
 */
package ru.pelraro.search.searchwidget.ui.widget

import android.graphics.Bitmap
import androidx.annotation.DrawableRes

/** What the home-screen widget shows once data has come. */
class WidgetState(
    private val informersData: InformersData?,
    private val weatherState: WidgetWeatherState?
) {
    fun getInformersData() = informersData
    fun getWeatherState() = weatherState

    class WidgetWeatherState(private val description: CharSequence, @DrawableRes private val backgroundRes: Int) {
        fun getDescription() = description
        fun getBackgroundRes() = backgroundRes
    }
}

class InformersData(private val weather: WeatherInfo?, private val currencies: CurrencyState?) {
    fun getWeather() = weather
    fun getCurrencies() = currencies

    class WeatherInfo(private val temperature: CharSequence, private val city: String, private val icon: Bitmap?) {
        fun getTemperature() = temperature
        fun getCity() = city
        fun getIcon() = icon
    }

    class CurrencyState(private val usd: CurrencyViewState, private val eur: CurrencyViewState) {
        fun getUsd() = usd
        fun getEur() = eur

        /**
         * iconRes is a drawable id; 0 names no drawable.
         */
        class CurrencyViewState(private val rate: CharSequence, private val title: CharSequence, @DrawableRes private val iconRes: Int) {
            fun getRate() = rate
            fun getTitle() = title
            fun getIconRes() = iconRes
        }
    }
}

/** What the notification widget shows: a null section is hidden. */
class WidgetViewState(val weather: WeatherState?, val currencies: Currencies?) {
    class WeatherState(val degrees: CharSequence, val icon: Bitmap?, val link: String)

    class Currencies(val usd: State, val eur: State) {
        /**
         * Same shape as CurrencyViewState, with public fields in place of getters.
         */
        class State(val value: CharSequence, val title: CharSequence, @DrawableRes val iconRes: Int)
    }
}
