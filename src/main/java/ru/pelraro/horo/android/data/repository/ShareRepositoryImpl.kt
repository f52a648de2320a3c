/*
 * Fetches share text pairs for three query kinds (compatibility, sign description and prediction)
 * from the local data source, each inside a runInIo block. Every method takes the same path: it
 * passes the query's fields to the matching LocalDataSource call, then routes the returned either
 * value to notifyOnError for a failure or to notifyOnSuccess for the pair. Only the injected
 * executors and data source are held, and no results are cached.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.ShareQuery
import ru.pelraro.horo.android.domain.ShareRepository
import ru.pelraro.horo.android.threading.ApplicationExecutors

class ShareRepositoryImpl(executors: ApplicationExecutors, private val local: LocalDataSource) : AbstractRepository(executors), ShareRepository {
    override fun getCompatibilityShare(query: ShareQuery.Compatibility, callback: RepositoryCallback<Failure, Pair<String, String>>) {
        runInIo {
            // Argument order matters here: left sign, right sign, then the isMale and isGay flags.
            local.getCompatibilityShare(query.signLeft, query.signRight, query.isMale, query.isGay).also { errorOrResult ->
                errorOrResult.either(
                        { failure -> notifyOnError(failure, callback) },
                        { result -> notifyOnSuccess(result, callback) }
                )
            }
        }
    }

    override fun getDescriptionShare(query: ShareQuery.Description, callback: RepositoryCallback<Failure, Pair<String, String>>) {
        runInIo {
            local.getDescriptionShare(query.zodiacSignId).also { errorOrResult ->
                errorOrResult.either(
                        { failure -> notifyOnError(failure, callback) },
                        { result -> notifyOnSuccess(result, callback) }
                )
            }
        }
    }

    override fun getPredictionShare(query: ShareQuery.Prediction, callback: RepositoryCallback<Failure, Pair<String, String>>) {
        runInIo {
            // The sign id and period are forwarded unchanged, and neither is validated here.
            local.getPredictionShare(query.zodiacSignId, query.period).also { errorOrResult ->
                errorOrResult.either(
                        { failure -> notifyOnError(failure, callback) },
                        { result -> notifyOnSuccess(result, callback) }
                )
            }
        }
    }
}
