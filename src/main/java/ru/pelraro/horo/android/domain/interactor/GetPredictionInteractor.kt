/*
 * Requests the LongPrognozList for one zodiac sign and hands it to the use-case callback. run
 * builds a Query.Prediction from params.signId, and the repository answers through an anonymous
 * callback that forwards the list or the Failure unchanged.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.model.LongPrognoz.LongPrognozList
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetPredictionInteractor(
        executors: ApplicationExecutors,
        private val prediction: HoroscopeRepository<LongPrognozList>
) : AbstractUseCase<Params.bySignId, LongPrognozList>(executors) {
    /**
     * Must be assigned before run executes, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var params: Params.bySignId
    override fun run() {
        prediction.getValue(
                Query.Prediction(params.signId),
                object : RepositoryCallback<Failure, LongPrognozList> {
                    override fun onComplete(value: LongPrognozList) {
                        notifyOnSuccess(value, callback)

                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }
                })
    }
}
