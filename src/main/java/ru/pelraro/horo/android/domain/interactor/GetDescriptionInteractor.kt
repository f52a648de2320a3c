/*
 * Loads one sign's description by id on the io executor and hands the caller the Gson JSON of it;
 * repository failures pass through unchanged via notifyOnError.
 */
package ru.pelraro.horo.android.domain.interactor

import com.google.gson.Gson

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.model.SignDescription
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetDescriptionInteractor(
        exec: ApplicationExecutors,
        private val gson: Gson,
        private val signDescriptionRepo: HoroscopeRepository<SignDescription>
) : AbstractUseCase<Params.bySignId, String>(exec) {

    override lateinit var params: Params.bySignId

    override fun run() {
        // The query takes params.signId, which execute() sets before submitting run().
        signDescriptionRepo.getValue(Query.SignDescription(signId = params.signId), object : RepositoryCallback<Failure, SignDescription> {
            override fun onComplete(value: SignDescription) {
                // The description becomes JSON before delivery, so callbacks receive a String
                // rather than a SignDescription.
                notifyOnSuccess(gson.toJson(value), callback)
            }

            override fun onError(error: Failure) {
                notifyOnError(error, callback)
            }

        })
    }

}
