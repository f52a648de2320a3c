/*
 * Fetches the full list of zodiacs and hands it to the use-case callback, forwarding either the
 * list or the Failure unchanged.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.domain.usecase.ZodiacParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetZodiacs(
        executors: ApplicationExecutors,
        private val repository: ZodiacRepository
) : AbstractUseCase<ZodiacParams, List<Zodiac>>(executors) {

    /**
     * This property is required by AbstractUseCase, but run never reads it, so it always returns
     * the complete list whatever ZodiacParams subtype is set.
     */
    override lateinit var params: ZodiacParams

    override fun run() {
            repository.getZodiacs(object : RepositoryCallback<Failure, List<Zodiac>> {
                override fun onComplete(value: List<Zodiac>) {
                    notifyOnSuccess(value, callback)
                }

                override fun onError(error: Failure) {
                    notifyOnError(error, callback)
                }

            })
    }

}
