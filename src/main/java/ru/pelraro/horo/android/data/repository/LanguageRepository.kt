/*
 * Serves the language list from local storage and a remote source, in an order picked by the
 * current fetch strategy. Under Default it reads storage first inside runInIo. A stored list goes
 * to the callback at once, and a remote fetch then refreshes storage without notifying. A list
 * absent from storage instead falls through to a remote fetch that does notify. RemoteFirst goes
 * straight to that notifying remote fetch, and each remote success is written back to storage.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.DataSource
import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.StorageFailure
import ru.pelraro.horo.android.domain.model.LanguageList
import ru.pelraro.horo.android.threading.ApplicationExecutors

class LanguageRepository(
        exec: ApplicationExecutors,
        private val local: LocalDataSource,
        private val remote: DataSource
) : AbstractRepository(exec), HoroscopeRepository<LanguageList> {

    override fun getValue(
            query: Query,
            callback: RepositoryCallback<Failure, LanguageList>
    ) {
        // Any strategy other than Default or RemoteFirst reaches error(), which throws
        // IllegalStateException.
        when (fetchStrategy) {
            is FetchStrategy.Default -> {
                runInIo {
                    local.getLanguages().either({ failure ->
                        when (failure) {
                            is StorageFailure.AbsentInStorage -> getFromRemoteAndPersist(true, callback)
                            else -> {
                                notifyOnError(failure, callback)
                            }
                        }
                    }, { value ->
                        notifyOnSuccess(value, callback)
                        // False here means the callback, which already got the stored list, hears
                        // nothing from this refresh, neither the fresh list nor a remote error.
                        getFromRemoteAndPersist(false, callback)
                    })
                }
            }
            is FetchStrategy.RemoteFirst -> {
                getFromRemoteAndPersist(true, callback)
            }
            else -> error("wrong strategy")
        }
    }

    override fun setValue(
            query: Query,
            callback: RepositoryCallback<Failure, LanguageList>
    ) {
        TODO("not implemented")
    }

    /**
     * Mutates and returns this same instance, so the strategy applies to every later getValue call
     * on it.
     */
    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<LanguageList> =
            apply { this.fetchStrategy = fetchStrategy }

    /**
     * notify gates both the success and the error path to the callback. Persisting still runs on
     * every remote success.
     */
    private fun getFromRemoteAndPersist(
            notify: Boolean,
            callback: RepositoryCallback<Failure, LanguageList>
    ) {
        runInIo {
            remote.getLanguages(object : DataSource.Callback<Failure, LanguageList> {
                override fun onComplete(value: LanguageList) {
                    if (notify) {
                        notifyOnSuccess(value, callback)
                    }
                    persistValue(value, callback)
                }

                override fun onError(error: Failure) {
                    if (notify) {
                        notifyOnError(error, callback)
                    }
                }
            })
        }
    }

    private fun persistValue(
            value: LanguageList,
            callback: RepositoryCallback<Failure, LanguageList>
    ) {
        runInIo {
            local.putLanguages(value).either({

            }, {

            })
        }
    }

}
