/*
 * Keeps the badge counter in the local data source. Reads and writes happen on the io executor,
 * and the resulting count is reported to the callback on the workThread executor. setValue either
 * replaces the count or adds to it. fetchStrategy is stored but never consulted here.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.domain.BadgeCounterQuery
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.threading.ApplicationExecutors

class BadgeCounterRepository(exec: ApplicationExecutors, internal val local: LocalDataSource) : AbstractRepository(exec), HoroscopeRepository<Int> {

    override fun getValue(query: Query, callback: RepositoryCallback<Failure, Int>?) {
        // The query is ignored, so every query returns the stored counter.
        this.runInIo(this) { repository ->
            val value = repository.local.badgeCounter
            repository.notifyOnSuccess(value, callback)
        }
    }

    override fun setValue(query: Query, callback: RepositoryCallback<Failure, Int>?) {
        this.runInIo(this) { repository ->
            val value = when (query) {
                is BadgeCounterQuery.SetCount -> {
                    query.count
                }
                is BadgeCounterQuery.IncrementBy -> {
                    // Adds to the stored count. For example, a stored 3 with IncrementBy(2) writes
                    // and reports 5. A negative count decrements.
                    repository.local.badgeCounter + query.count
                }
                else -> {
                    // This is thrown inside the io task rather than on the caller's thread. The
                    // counter is left unchanged and the callback is not notified.
                    throw IllegalArgumentException("wrong query parameter")
                }
            }
            repository.local.badgeCounter = value
            repository.notifyOnSuccess(value, callback)
        }
    }

    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<Int> {
        this.fetchStrategy = fetchStrategy
        return this
    }
}
