/*
 * Fetches a single string from the repository with an empty query and passes the result to the
 * callback inherited from AbstractUseCase: a value goes through notifyOnSuccess and a Failure
 * through notifyOnError.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetFeedbackInteractor(
        executors: ApplicationExecutors,
        private val repo: HoroscopeRepository<String>
) : AbstractUseCase<Params, String>(executors) {
    override lateinit var params: Params
    override fun run() {
        // The query ignores params, so the result depends only on what the repository holds.
        repo.getValue(Query.Empty, object : RepositoryCallback<Failure, String> {
            override fun onComplete(value: String) {
               notifyOnSuccess(value, callback)
            }

            override fun onError(error: Failure) {
               notifyOnError(error, callback)
            }
        })
    }
}
