/*
 * Loads the LanguageList from its repository and relays it to the use case's callback; run makes
 * one Query.Empty request and forwards either the value or the Failure unchanged.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.model.LanguageList
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetLanguageListInteractor(
        executors: ApplicationExecutors,
        private val repository: HoroscopeRepository<LanguageList>
) : AbstractUseCase<Params.Void, LanguageList>(executors) {
    /**
     * Typed as Params.Void because run takes no input; run never reads this lateinit property, so
     * leaving it unassigned does not break the call.
     */
    override lateinit var params: Params.Void
    override fun run() {
        repository.getValue(Query.Empty, object : RepositoryCallback<Failure, LanguageList> {
            override fun onComplete(value: LanguageList) {
                notifyOnSuccess(value, callback)
            }

            override fun onError(error: Failure) {
                notifyOnError(error, callback)
            }

        })
    }
}
