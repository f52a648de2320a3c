/*
 * Serves zodiac compatibility lookups by calling the local data source inside runInIo and routing
 * its two-branch result to the callback. The first branch of either goes to notifyOnError and the
 * second to notifyOnSuccess.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.domain.CompatibilityRepository
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.threading.ApplicationExecutors

class CompatibilityRepositoryImpl(executors: ApplicationExecutors, val local: LocalDataSource) : AbstractRepository(executors), CompatibilityRepository {

    /**
     * The male flag and both sign indexes pass to the local lookup unchanged, and any Failure it
     * returns reaches the callback as an error instead of being thrown.
     */
    override fun getCompatibilityPercent(male: Boolean, sign1: Int, sign2: Int, callback: RepositoryCallback<Failure, String>) {
        runInIo {
            val result = local.getCompatPercent(male, sign1, sign2)
            result.either({
                notifyOnError(it, callback)
            }, {
                notifyOnSuccess(it, callback)
            })
        }
    }

    override fun getCompatibilityText(male: Boolean, sign1: Int, sign2: Int, gay: Boolean, callback: RepositoryCallback<Failure, CharSequence>) {
        runInIo {
            // Same flow as the percent lookup, with the extra gay flag forwarded to the text
            // query.
            val result = local.getCompatText(male, sign1, sign2, gay)
            result.either({
                notifyOnError(it, callback)
            }, {
                notifyOnSuccess(it, callback)
            })
        }
    }
}
