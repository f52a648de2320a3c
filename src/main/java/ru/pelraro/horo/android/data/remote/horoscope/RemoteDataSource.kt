/*
 * Serves the app's DataSource requests from the backend. Each method hands its request to
 * remoteApi along with the options map given at construction, then turns the returned Either into
 * exactly one callback call. A Failure goes unchanged to onError. A success is first converted
 * into a domain model by a newly created mapper and then goes to onComplete. Because remoteApi
 * returns its result directly instead of later, the callback is reached before each method
 * returns.
 */
package ru.pelraro.horo.android.data.remote.horoscope

import ru.pelraro.horo.android.data.DataSource
import ru.pelraro.horo.android.data.device.model.DeviceInformation
import ru.pelraro.horo.android.data.remote.HoroscopeApiFacade
import ru.pelraro.horo.android.data.remote.mappers.ArticleHeaderListMapper
import ru.pelraro.horo.android.data.remote.mappers.ArticleMapper
import ru.pelraro.horo.android.data.remote.mappers.LanguageListMapper
import ru.pelraro.horo.android.data.remote.mappers.PredictionTtyMapper
import ru.pelraro.horo.android.data.remote.mappers.SettingsRequestMapper
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.model.ArticleContent
import ru.pelraro.horo.android.domain.model.ArticleHeadersList
import ru.pelraro.horo.android.domain.model.ArticlesQuery
import ru.pelraro.horo.android.domain.model.LanguageList
import ru.pelraro.horo.android.domain.model.LongPrognoz
import ru.pelraro.horo.android.domain.model.Settings

/**
 * The data source which communicates with backend (remote data source).
 *
 * [remoteApi] works in synchronous way.
 */
internal class RemoteDataSource(
        private val remoteApi: HoroscopeApiFacade,
        private val options: Map<String, String>
) : DataSource {

    companion object {

        /**
         * The id of rubric contains articles (news).
         */
        const val ARTICLE_RUBRIC_ID = 299
    }

    override fun getArticle(articleId: Long, callback: DataSource.Callback<Failure, ArticleContent>) {
        // The article id is forwarded as given, and ArticleMapper turns the article transfer
        // object into ArticleContent.
        remoteApi.getArticle(articleId, options).either({ callback.onError(it) }, { callback.onComplete(ArticleMapper().apply(it)) })
    }

    override fun getArticles(query: ArticlesQuery, callback: DataSource.Callback<Failure, ArticleHeadersList>) {
        // The whole query is passed on, and the facade splits it into the date, rubric and
        // main-flag request parameters.
        remoteApi.getArticles(query, options).either({ callback.onError(it) }, { callback.onComplete(ArticleHeaderListMapper().apply(it)) })
    }

    override fun getLanguages(callback: DataSource.Callback<Failure, LanguageList>) {
        // LanguageListMapper converts the language transfer object into the domain LanguageList.
        remoteApi.getLanguages(options).either({ callback.onError(it) }, { callback.onComplete(LanguageListMapper().apply(it)) })
    }

    override fun getPredictions(signId: Int,
                                timezone: String,
                                callback: DataSource.Callback<Failure, LongPrognoz.LongPrognozList>) {
        // signId and timezone pass through unchanged, and PredictionTtyMapper turns the prediction
        // transfer object into a LongPrognozList.
        remoteApi.getPredictions(signId, timezone, options)
                .either({ callback.onError(it) }, { callback.onComplete(PredictionTtyMapper().apply(it)) })
    }

    override fun getUid(imeiOrMacAddress: String, callback: DataSource.Callback<Failure, String>) {
        // No mapper is used here: only the uid field of the response reaches the caller, as a
        // String.
        remoteApi.getUid(imeiOrMacAddress, options).either({ callback.onError(it) }, { callback.onComplete(it.uid) })
    }

    override fun setSettings(settings: Settings,
                             devInfo: DeviceInformation,
                             uid: String,
                             token: String,
                             callback: DataSource.Callback<Failure, Boolean>) {
        // The four inputs are first merged into one request body. Any reply that arrives is
        // reported through onComplete, even when the server rejects the settings: code 0 gives
        // true and any other code, for example 1, gives false. Only a Failure from the facade goes
        // to onError.
        remoteApi.setSettings(SettingsRequestMapper().apply(settings, devInfo, uid, token), options)
                .either({ callback.onError(it) }, { callback.onComplete(it.code == 0) })
    }
}
