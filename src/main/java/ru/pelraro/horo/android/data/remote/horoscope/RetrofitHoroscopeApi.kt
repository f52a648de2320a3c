/*
 * Adapts the Retrofit endpoint to the HoroscopeApiFacade contract. Each method builds the matching
 * Call, passing the caller's options as extra query parameters, and runs it through
 * executeRequest. executeRequest blocks the calling thread and folds the HTTP outcome into an
 * Either holding either a Failure or the transfer object.
 */
package ru.pelraro.horo.android.data.remote.horoscope

import java.io.IOException

import retrofit2.Call

import ru.pelraro.horo.android.data.remote.HoroscopeApiFacade
import ru.pelraro.horo.android.data.remote.dto.ArticleHeadersTO
import ru.pelraro.horo.android.data.remote.dto.ArticleTO
import ru.pelraro.horo.android.data.remote.dto.LanguagesTO
import ru.pelraro.horo.android.data.remote.dto.PredictionTtyTO
import ru.pelraro.horo.android.data.remote.dto.ResultTO
import ru.pelraro.horo.android.data.remote.dto.SettingsRequestTO
import ru.pelraro.horo.android.data.remote.dto.UidTO
import ru.pelraro.horo.android.domain.Either
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.model.ArticlesQuery

/**
 * Facade between the Retrofit api endpoint ([retrofitApi]) and rest of application.
 */
internal class RetrofitHoroscopeApi(private val retrofitApi: HoroApiEndpoint) : HoroscopeApiFacade {

    override fun getArticle(articleId: Long, options: Map<String, String>) : Either<Failure, ArticleTO> =
            retrofitApi.getArticleById(articleId, options).executeRequest()

    /**
     * The ArticlesQuery fields map one to one onto query parameters. Retrofit leaves out any query
     * whose value is null, so an unset fromDate, toDate or isMain is not sent at all.
     */
    override fun getArticles(query: ArticlesQuery, options: Map<String, String>) : Either<Failure, ArticleHeadersTO> =
            retrofitApi.getArticles(query.fromDate, query.toDate, query.rubricId, query.isMain, options).executeRequest()

    override fun getLanguages(options: Map<String, String>) : Either<Failure, LanguagesTO> =
            retrofitApi.getSupportedLanguages(options).executeRequest()

    override fun getPredictions(signId: Int, timezone: String, options: Map<String, String>): Either<Failure, PredictionTtyTO> =
            retrofitApi.getPredictionTtyBySing(signId, timezone, options).executeRequest()

    override fun getUid(imeiOrMacAddress: String, options: Map<String, String>): Either<Failure, UidTO> =
            retrofitApi.getUid(imeiOrMacAddress, options).executeRequest()

    override fun setSettings(settings: SettingsRequestTO, options: Map<String, String>): Either<Failure, ResultTO> =
            retrofitApi.setSettings(settings, options).executeRequest()

    /**
     * Executes the request, then develops the response.
     *
     * @return [T] if result success
     *         [Failure] otherwise.
     */
    private fun <T> Call<T>.executeRequest() : Either<Failure, T> =
        try {
            // execute() runs synchronously, so these methods must only be called on a thread that
            // is allowed to block on network I/O.
            execute().run {
                when {
                    // This is checked before the body, so a 304 always becomes NotModified and
                    // never a Right.
                    code() == 304 -> Either.Left(Failure.NotModified())
                    // Retrofit gives a null body for non-2xx statuses and for 204 or 205. Such a
                    // response, for example a 500, falls to the else branch and becomes an
                    // ApplicationException wrapping an empty IllegalArgumentException.
                    body() != null -> Either.Right(body()!!)
                    else -> Either.Left(Failure.ApplicationException(IllegalArgumentException()))
                }
            }
        } catch (e: IOException) {
            // I/O errors thrown by execute() become an ApplicationException carrying the cause.
            // Exceptions of any other type are not caught here and reach the caller.
            Either.Left(Failure.ApplicationException(e))
        }
}
