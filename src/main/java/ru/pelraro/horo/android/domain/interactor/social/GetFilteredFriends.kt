/*
 * Loads friends narrowed by a zodiac name and a friend name taken from params, returning the
 * repository's list as the success value and forwarding any Failure.
 */
package ru.pelraro.horo.android.domain.interactor.social

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.UserParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetFilteredFriends(executors: ApplicationExecutors,
                         private val socialRepository: SocialRepository)
    : AbstractUseCase<UserParams.FriendFilter, List<User>>(executors) {

    override lateinit var params: UserParams.FriendFilter

    override fun run() {
        // Both filter values go to the repository as given, so matching rules live there. Whatever
        // list it returns, empty included, is reported as success.
        socialRepository.getFriends(params.zodiacName, params.friendName,
                object : RepositoryCallback<Failure, List<User>>{
                    override fun onComplete(value: List<User>) {
                        notifyOnSuccess(value, callback)
                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }

                })
    }

}
