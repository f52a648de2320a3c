/*
 * Resolves a single Zodiac from either a birth date or a sign id, chosen by the subtype of params.
 * ByDate hands the lookup to the repository's getZodiac, while BySignId fetches the whole list
 * through getZodiacs and picks the matching entry here.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.horo.android.domain.usecase.ZodiacParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetZodiac(
        executors: ApplicationExecutors,
        private val repository: ZodiacRepository
) : AbstractUseCase<ZodiacParams, Zodiac>(executors) {
    override lateinit var params: ZodiacParams

    override fun run() {
        // If params is neither subtype, no branch matches and the callback is never notified.
        when {
            params is ZodiacParams.ByDate -> repository.getZodiac(
                    (params as ZodiacParams.ByDate).day,
                    (params as ZodiacParams.ByDate).month,
                    (params as ZodiacParams.ByDate).year,
                    object : RepositoryCallback<Failure, Zodiac> {
                        override fun onComplete(value: Zodiac) {
                            notifyOnSuccess(value, callback)
                        }

                        override fun onError(error: Failure) {
                            notifyOnError(error, callback)
                        }

                    })
            params is ZodiacParams.BySignId -> repository.getZodiacs(object : RepositoryCallback<Failure, List<Zodiac>> {
                override fun onComplete(value: List<Zodiac>) {
                    // first throws NoSuchElementException when no zodiac has the requested
                    // sign_id, and that exception is raised inside the repository callback rather
                    // than being sent to onError.
                    notifyOnSuccess(value.first { it.sign_id == (params as ZodiacParams.BySignId).signId }, callback)
                }

                override fun onError(error: Failure) {
                    notifyOnError(error, callback)
                }

            })
        }
    }

}
