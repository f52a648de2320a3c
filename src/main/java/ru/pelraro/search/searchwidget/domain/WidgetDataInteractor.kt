package ru.pelraro.search.searchwidget.domain

import com.google.gson.Gson
import ru.pelraro.search.searchwidget.data.CitiesTO
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.data.InformersTO
import ru.pelraro.search.searchwidget.data.SearchWidgetApi
import ru.pelraro.search.searchwidget.informers.WidgetInformers
import ru.pelraro.search.searchwidget.ui.search.Suggestion
import ru.pelraro.search.searchwidget.util.analytics.WidgetAnalyticsHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The widget's data from the server: weather and rates (kept for the widgets), cities, suggestions. */
class WidgetDataInteractor internal constructor(
    private val api: SearchWidgetApi,
    private val config: ConfigRepository,
    private val analytics: WidgetAnalyticsHandler
) {
    private val gson = Gson()

    fun informers(): InformersTO? = config.getInformers()?.let { gson.fromJson(it, InformersTO::class.java) }

    /** Texts for the settings previews. */
    fun getInformers() = WidgetInformers(informers())

    /**
     * Weather for the chosen city and today's rates. A part that fails keeps its last value; the
     * error is thrown when both fail.
     */
    suspend fun refreshInformers() {
        val weather = runCatching { api.weather(config.getCity()?.id) }
            .also { analytics.sendServerRequest(isWeather = true, isOk = it.isSuccess) }
        val rates = runCatching { api.rates(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())) }
            .also { analytics.sendServerRequest(isWeather = false, isOk = it.isSuccess) }
        if (weather.isFailure && rates.isFailure) throw weather.exceptionOrNull()!!
        val last = informers()
        val informers = InformersTO(weather.getOrNull() ?: last?.weather, rates.getOrNull() ?: last?.rates)
        config.setInformers(gson.toJson(informers))
    }

    /** Saves the city at these coordinates as the located city. */
    suspend fun updateCityByCoordinates(latitude: Double, longitude: Double) {
        config.setLocatedCity(api.city(latitude, longitude))
    }

    suspend fun searchCities(query: String, page: Int): CitiesTO = api.cities(query, page)

    suspend fun suggestions(query: String): List<Suggestion> = api.suggest(query).items
}
