/*
 * Loads every stored user profile and narrows the list by the kind of params before delivering it
 * to the callback. The repository is always asked for all profiles, filtering happens in memory
 * once onComplete runs, and errors pass through unchanged.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.UserRepository
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.UserParams
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetUserInteractor(
        exec: ApplicationExecutors,
        private val userRepo: UserRepository
) : AbstractUseCase<Params, List<User>>(exec) {


    override lateinit var params: Params

    override fun run() {
        userRepo.getProfiles(object : RepositoryCallback<Failure, List<User>> {
            override fun onComplete(value: List<User>) {
                // params is read when the callback fires. SpecificUser keeps only profiles whose
                // id matches, which may leave an empty list. SocialUsers drops profiles whose
                // pType is NON, and any other Params returns the full list.
                when (params) {
                    is UserParams.SpecificUser -> {
                        val specificUserId = (params as UserParams.SpecificUser).userId
                        notifyOnSuccess(value.filter { it.id == specificUserId }, callback)
                    }
                    is UserParams.SocialUsers -> {
                        notifyOnSuccess(value.filter { it.pType != AuthorizerFactory.Type.NON }, callback)
                    }
                    else -> notifyOnSuccess(value, callback)
                }
            }

            override fun onError(error: Failure) {
                notifyOnError(error, callback)
            }

        })
    }

}
