package ru.pelraro.search.searchwidget.data

import retrofit2.http.GET
import retrofit2.http.Query
import ru.pelraro.search.searchwidget.model.City
import ru.pelraro.search.searchwidget.suggest.SuggestionModels

/** The widget's data server (string searchwidget_api_url). */
interface SearchWidgetApi {
    /** Without a city the server picks one by the request's address. */
    @GET("weather")
    suspend fun weather(@Query("city") cityId: Int?): WeatherTO

    @GET("rates")
    suspend fun rates(@Query("date") date: String): RatesTO

    @GET("suggest")
    suspend fun suggest(@Query("q") query: String): SuggestionModels.Response

    @GET("cities")
    suspend fun cities(@Query("q") query: String, @Query("page") page: Int): CitiesTO

    @GET("city")
    suspend fun city(@Query("lat") latitude: Double, @Query("lon") longitude: Double): City
}

class WeatherTO(val city: City, val temperature: Int, val description: String, val link: String)

/** [change] is the difference from the previous rate. */
class RateTO(val rate: Double, val change: Double)

class RatesTO(val date: String, val usd: RateTO, val eur: RateTO)

class CitiesTO(val items: List<City>, val hasMore: Boolean)

/** The last weather and rates, kept for building the widgets without a request. */
class InformersTO(val weather: WeatherTO?, val rates: RatesTO?)
