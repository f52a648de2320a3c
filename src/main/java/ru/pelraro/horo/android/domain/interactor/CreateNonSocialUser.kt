/*
 * Creates users from the day, month and year in the params: execute() stores params and callback,
 * then run() on the io executor calls the user repository and forwards its result or failure to
 * the callback through the work thread.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.UserRepository
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.UserParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class CreateNonSocialUser(
        exec: ApplicationExecutors, private val userRepo: UserRepository) : AbstractUseCase<UserParams.CreateUser, List<User>>(exec) {
    override lateinit var params: UserParams.CreateUser

    /**
     * Runs only after execute() has set params; reading the lateinit params before that would
     * throw.
     */
    override fun run() {
        userRepo.createUser(params.day, params.month, params.year, object : RepositoryCallback<Failure, List<User>> {
            override fun onComplete(value: List<User>) {
                // notifyOnSuccess drops the list if cancel() was called before the work thread
                // delivers it.
                notifyOnSuccess(value, callback)
            }

            override fun onError(error: Failure) {
                notifyOnError(error, callback)
            }

        })
    }

}
