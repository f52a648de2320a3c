/*
 * Produces a pair of strings for sharing, choosing one of three ShareRepository calls by the
 * runtime type of params. run tries ShareParams.Prediction, then Description, then Compatibility,
 * using safe casts chained by the elvis operator. The matching branch builds the corresponding
 * ShareQuery and forwards the repository's pair or Failure to the inherited callback.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.ShareQuery
import ru.pelraro.horo.android.domain.ShareRepository
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.ShareParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetShareInteractor(
        exec: ApplicationExecutors,
        private val shareRepo: ShareRepository
) : AbstractUseCase<Params, Pair<String, String>>(exec) {


    override lateinit var params: Params

    /**
     * A branch runs only when its safe cast succeeds; if params is none of the three ShareParams
     * types, no repository call is made and the callback is never notified.
     */
    override fun run() {
        (params as? ShareParams.Prediction)?.let {
            shareRepo.getPredictionShare(
                    ShareQuery.Prediction(
                            it.zodiac.sign_id,
                            it.period),
                    object : RepositoryCallback<Failure, Pair<String, String>> {
                        override fun onComplete(value: Pair<String, String>) = notifyOnSuccess(value, callback)

                        override fun onError(error: Failure) = notifyOnError(error, callback)
                    })
        }
                ?: (params as? ShareParams.Description)?.let {
                    shareRepo.getDescriptionShare(
                            ShareQuery.Description(it.signId),
                            object : RepositoryCallback<Failure, Pair<String, String>> {
                                override fun onComplete(value: Pair<String, String>) = notifyOnSuccess(value, callback)

                                override fun onError(error: Failure) = notifyOnError(error, callback)
                            })
                }
                ?: (params as? ShareParams.Compatibility)?.let {
                    shareRepo.getCompatibilityShare(
                            ShareQuery.Compatibility(it.leftSignId, it.rightSignId, it.isMale, it.isGay),
                            object : RepositoryCallback<Failure, Pair<String, String>> {
                                override fun onComplete(value: Pair<String, String>) = notifyOnSuccess(value, callback)

                                override fun onError(error: Failure) = notifyOnError(error, callback)
                            })
                }
    }

}
