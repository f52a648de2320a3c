/*
 * Loads a zodiac sign's characteristics from the local data source and delivers them to a callback
 * as a SignDescription domain model. getValue accepts only Query.SignDescription, does the read
 * inside a runInIo block, and maps a success value through a new SignDescriptionMapper before
 * notifyOnSuccess; failures go straight to notifyOnError. setValue does nothing, and withStrategy
 * stores the strategy through setFetchStrategy and returns this same instance for chaining.
 */
package ru.pelraro.horo.android.data.repository

import ru.pelraro.horo.android.data.LocalDataSource
import ru.pelraro.horo.android.data.storage.mapper.SignDescriptionMapper
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.FetchStrategy
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.model.SignDescription
import ru.pelraro.horo.android.threading.ApplicationExecutors

class SignDescriptionRepository(
    exec: ApplicationExecutors,
    private val local: LocalDataSource
) : AbstractRepository(exec), HoroscopeRepository<SignDescription> {


    override fun setValue(query: Query, callback: RepositoryCallback<Failure, SignDescription>?) = Unit

    override fun getValue(query: Query, callback: RepositoryCallback<Failure, SignDescription>?) {
        // Any other Query subtype throws IllegalArgumentException before any work is scheduled, so
        // the callback is not called at all.
        if (query !is Query.SignDescription) throw IllegalArgumentException("no query")
        val signId = query.signId

        runInIo {
            local.getSignCharacteristicsById(signId).also { characteristicsOrError ->
                characteristicsOrError.either(
                    { failure -> notifyOnError(failure, callback) },
                    { success -> notifyOnSuccess(SignDescriptionMapper().apply(success), callback) }
                )
            }
        }
    }

    override fun withStrategy(fetchStrategy: FetchStrategy): HoroscopeRepository<SignDescription> {
        fetchStrategy.let { strategy -> setFetchStrategy(strategy)  }

        return this
    }
}
