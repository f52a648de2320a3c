/*
 * Serves long-range predictions for one sign, read from local storage or fetched from a remote
 * source along with the device timezone. getValue accepts only a Query.Prediction and takes its
 * sign id, and any other query throws IllegalArgumentException. Under Default storage is read
 * first: a stored list is delivered and then refreshed from remote, and a list absent from storage
 * triggers a remote fetch. RemoteFirst fetches from remote directly. Every remote success is
 * delivered to the callback and then stored under the same sign.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.DataSource
import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.PlatformSource
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.StorageFailure
import ru.pelraro.horo.android.domain.model.LongPrognoz.LongPrognozList
import ru.pelraro.horo.android.threading.ApplicationExecutors

class PredictionRepository(
        exec: ApplicationExecutors,
        private val local: LocalDataSource,
        private val remote: DataSource,
        private val device: PlatformSource
) : AbstractRepository(exec), HoroscopeRepository<LongPrognozList> {

    override fun getValue(
            query: Query,
            callback: RepositoryCallback<Failure, LongPrognozList>
    ) {
        if (query is Query.Prediction) {
            val sign = query.signId
            // Strategies other than Default and RemoteFirst throw IllegalStateException through
            // error().
            when (fetchStrategy) {
                is FetchStrategy.Default -> {
                    runInIo {
                        local.getPredictions(sign)
                                .either({ failure ->
                                    when (failure) {
                                        is StorageFailure.AbsentInStorage -> getFromRemoteAndPersist(sign, true, callback)
                                        else -> notifyOnError(failure, callback)
                                    }
                                }, { value ->
                                    notifyOnSuccess(value, callback)
                                    // Only remote errors are suppressed here, since onComplete
                                    // notifies unconditionally. A Default caller with a stored
                                    // list therefore gets two success calls: the stored list, then
                                    // the fresh one.
                                    getFromRemoteAndPersist(sign, false, callback)
                                })
                    }
                }
                is FetchStrategy.RemoteFirst -> {
                    getFromRemoteAndPersist(sign, true, callback)
                }
                else -> error("wrong strategy")
            }
        } else throw IllegalArgumentException("signId not found")
    }

    override fun setValue(
            query: Query,
            callback: RepositoryCallback<Failure, LongPrognozList>
    ) {
    }

    /**
     * Sets the strategy on this instance and returns it for chaining.
     */
    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<LongPrognozList> =
            apply { this.fetchStrategy = fetchStrategy }

    /**
     * notifyError gates only failures. Successful results always reach the callback before being
     * persisted.
     */
    private fun getFromRemoteAndPersist(
            sign: Int,
            notifyError: Boolean,
            callback: RepositoryCallback<Failure, LongPrognozList>
    ) {
        runInIo {
            // device.timezone is read when the fetch starts and sent together with the sign id.
            remote.getPredictions(sign, device.timezone, object : DataSource.Callback<Failure, LongPrognozList> {
                override fun onComplete(value: LongPrognozList) {
                    notifyOnSuccess(value, callback)
                    persistValue(sign, value)
                }

                override fun onError(error: Failure) {
                    if (notifyError) {
                        notifyOnError(error, callback)
                    }
                }
            })
        }
    }

    /**
     * Stores the list under the same sign id that was used to fetch it, so a later Default read
     * for that sign finds it.
     */
    private fun persistValue(sign: Int, value: LongPrognozList) = runInIo {
        local.putPredictions(sign, value).either({}, {})
    }
}
