/*
 * Updates an Int counter through a repository and reports the counter value the repository
 * returns. run picks the query from params: either an increment by a given count or a reset to
 * zero. Both branches pass the repository's result or failure to the callback unchanged.
 */
package ru.pelraro.horo.android.domain.interactor.push

import ru.pelraro.horo.android.domain.BadgeCounterQuery
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.usecase.BadgeParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class BadgerInteractor(
    executors: ApplicationExecutors,
    private val badgeCounter: HoroscopeRepository<Int>
) : AbstractUseCase<BadgeParams, Int>(executors) {

    override lateinit var params: BadgeParams

    override fun run() {
        // This when has no else branch. Any other BadgeParams subtype runs no query, and the
        // callback is not notified.
        when(params) {
            is BadgeParams.incrementCounterBy -> {
                // The cast is explicit because params is a mutable property that Kotlin cannot
                // smart-cast. For example, a count of 3 is sent as IncrementBy(3).
                val count = (params as BadgeParams.incrementCounterBy).count
                badgeCounter.setValue(BadgeCounterQuery.IncrementBy(count), object: RepositoryCallback<Failure, Int> {
                    override fun onComplete(value: Int) {
                        this@BadgerInteractor.notifyOnSuccess(value, callback)
                    }
                    override fun onError(error: Failure) {
                        this@BadgerInteractor.notifyOnError(error, callback)
                    }
                })
            }
            is BadgeParams.clearCounter -> {
                badgeCounter.setValue(BadgeCounterQuery.SetCount(0), object: RepositoryCallback<Failure, Int> {
                    override fun onComplete(value: Int) {
                        this@BadgerInteractor.notifyOnSuccess(value, callback)
                    }
                    override fun onError(error: Failure) {
                        this@BadgerInteractor.notifyOnError(error, callback)
                    }
                })
            }
        }
    }

}
