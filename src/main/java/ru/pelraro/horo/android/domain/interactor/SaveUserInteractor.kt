/*
 * Saves a user profile through the repository and passes the outcome to the use case's callback.
 * The repository answers asynchronously. Its callback maps true to success, and false or a failure
 * to an error. params must hold a SaveUser before run is called.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.UserRepository
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.UserParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class SaveUserInteractor(
    exec: ApplicationExecutors,
    private val userRepo: UserRepository
): AbstractUseCase<Params, Boolean>(exec) {

    override lateinit var params: Params

    override fun run() {
        // params is a mutable property, so Kotlin cannot smart-cast it and the branch casts it
        // explicitly. Any other Params throws instead of notifying the callback.
        when(params) {
            is UserParams.SaveUser -> {
                val user = (params as UserParams.SaveUser).user
                userRepo.putProfile(user, object: RepositoryCallback<Failure, Boolean> {
                    override fun onComplete(value: Boolean) {
                        if(value) this@SaveUserInteractor.notifyOnSuccess(value, callback)
                        else this@SaveUserInteractor.notifyOnError(
                            Failure.ApplicationException(IllegalStateException("user not saved")),
                            callback
                        )
                    }
                    override fun onError(error: Failure) {
                        this@SaveUserInteractor.notifyOnError(error, callback)
                    }
                })
            }
            else -> throw IllegalArgumentException("no user specified")
        }
    }
}
