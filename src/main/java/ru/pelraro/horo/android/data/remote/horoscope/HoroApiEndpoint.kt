package ru.pelraro.horo.android.data.remote.horoscope

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.pelraro.horo.android.data.remote.dto.ArticleHeadersTO
import ru.pelraro.horo.android.data.remote.dto.ArticleTO
import ru.pelraro.horo.android.data.remote.dto.LanguagesTO
import ru.pelraro.horo.android.data.remote.dto.PredictionTtyTO
import ru.pelraro.horo.android.data.remote.dto.ResultTO
import ru.pelraro.horo.android.data.remote.dto.SettingsRequestTO
import ru.pelraro.horo.android.data.remote.dto.UidTO

/**
 * Api Endpoint to Horoscope application.
 */
interface HoroApiEndpoint {

    /**
     * Returns horoscope for the sign [signId] by [timeZone]
     */
    @GET("${HORO_API}/v2/getHoroscopeBySignTTY")
    fun getPredictionTtyBySing(
            @Query("sign_id") signId: Int,
            @Query("time_zone") timeZone: String,
            @QueryMap options: Map<String, String>
    ): Call<PredictionTtyTO>

    /**
     * Return articles (headers)
     *
     * @see [getArticleById]
     */
    @GET("${ARTICLE_API}/v2/getRubricNews")
    fun getArticles(
            @Query("from_date") fromDate: Long? = null,
            @Query("to_date") toDate: Long? = null,
            @Query("rubric_id") rubricId: Int,
            @Query("is_main") isMain: Int? = null,
            @QueryMap options: Map<String, String>
    ): Call<ArticleHeadersTO>

    /**
     * Returns article content
     *
     * @see [getArticles]
     */
    @GET("${ARTICLE_API}/v1/getNewsById")
    fun getArticleById(@Query("id") id: Long?, @QueryMap options: Map<String, String>): Call<ArticleTO>

    /**
     * Returns supporting application languages
     */
    @GET("${HORO_API}/getLanguageList")
    fun getSupportedLanguages(@QueryMap options: Map<String, String>): Call<LanguagesTO>

    /**
     * Returns UID by IMEI (MAC) address
     */
    @FormUrlEncoded
    @POST("${HORO_API}/${PUSH}/getUID")
    fun getUid(@Field("IMEI") imeiOrMacAddress: String, @QueryMap options: Map<String, String>): Call<UidTO>

    /**
     * Settings push notifications
     */
    @POST("${HORO_API}/${PUSH}/setSettings")
    fun setSettings(@Body settings: SettingsRequestTO, @QueryMap options: Map<String, String>): Call<ResultTO>

    /**
     * These must stay compile-time constants because they are spliced into annotation paths. The
     * paths have no leading slash, so Retrofit resolves them against the base URL's path. For
     * example, getUid posts to "apps/horo/push/getUID" under that base.
     */
    companion object {
        /**
         * Common queries for articles service
         */
        const val ARTICLE_API = "news"

        /**
         * Common queries for horoscope service
         */
        const val HORO_API = "apps/horo"

        /**
         * Common queries for push notifications service
         */
        const val PUSH = "push"
    }
}
