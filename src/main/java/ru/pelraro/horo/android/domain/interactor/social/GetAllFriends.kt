/*
 * Loads the full friend list from the social repository and hands it to the callback unchanged,
 * with repository Failures forwarded as errors. params is declared for the base class, but the
 * friends call takes no arguments from it.
 */
package ru.pelraro.horo.android.domain.interactor.social

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetAllFriends(executors: ApplicationExecutors,
                    private val socialRepository: SocialRepository) :
        AbstractUseCase<Params, List<User>>(executors) {

    override lateinit var params: Params

    override fun run() {

        socialRepository.getFriends(object : RepositoryCallback<Failure, List<User>> {
            // The list is passed through as is, so an empty list is a success, not an error.
            override fun onComplete(value: List<User>) {
                notifyOnSuccess(value, callback)
            }

            override fun onError(error: Failure) {
                notifyOnError(error, callback)
            }
        })
    }
}
