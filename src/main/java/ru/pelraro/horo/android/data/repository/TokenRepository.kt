/*
 * Keeps the token list in the local data source and returns it from there. Each read or write runs
 * inside runInIo, and its Either result is sent to notifyOnError (left side) or notifyOnSuccess
 * (right side). Writing takes only a Query.PutToken. withStrategy records the strategy and returns
 * this same instance.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.model.Token
import ru.pelraro.horo.android.threading.ApplicationExecutors

class TokenRepository(exec: ApplicationExecutors, private val local: LocalDataSource) :
    AbstractRepository(exec), HoroscopeRepository<List<Token>> {
    override fun getValue(query: Query, callback: RepositoryCallback<Failure, List<Token>>?) {
        runInIo {
            local.getTokens().either(
                fnL = { notifyOnError(it, callback) },
                fnR = { notifyOnSuccess(it, callback) })
        }
    }

    override fun setValue(query: Query, callback: RepositoryCallback<Failure, List<Token>>?) {
        // Any other query type throws IllegalArgumentException on the calling thread before any
        // work is queued.
        require(query is Query.PutToken) { "no query" }
        runInIo {
            // A false result from putTokens becomes an ApplicationException that wraps an
            // IllegalStateException. On success the caller gets back the same token list it sent.
            local.putTokens(query.token).either(
                fnL = { notifyOnError(it, callback) },
                fnR = { result ->
                    if (result) notifyOnSuccess(query.token, callback)
                    else notifyOnError(
                        Failure.ApplicationException(IllegalStateException("save error")),
                        callback
                    )
                }
            )
        }
    }

    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<List<Token>> {
        this.fetchStrategy = fetchStrategy
        return this
    }
}
