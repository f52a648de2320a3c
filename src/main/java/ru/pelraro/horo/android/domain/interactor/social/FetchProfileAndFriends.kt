/*
 * Signs a user in from a social token and then loads that user's friends, reporting true once the
 * chain completes. The social profile fetched by token is checked against the locally stored
 * profiles. If none are stored, it is first created through the user repository, and friend
 * loading starts only after that create completes; otherwise friends load directly. Each of the
 * three nested calls forwards its Failure to the caller's callback and stops the chain.
 */
package ru.pelraro.horo.android.domain.interactor.social

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.UserRepository
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.SocialParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class FetchProfileAndFriends(executors: ApplicationExecutors,
                             private val social: SocialRepository,
                             private val userRepo: UserRepository) :
        AbstractUseCase<SocialParams.FetchByToken, Boolean>(executors) {

    /**
     * params must be assigned before run, since reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var params: SocialParams.FetchByToken

    /**
     * This is the final step of the chain: the friend list it receives is discarded, and only
     * completion versus Failure reaches the callback.
     */
    private fun fetchFriend(user: User) {
        social.getFriends(user, object : RepositoryCallback<Failure, List<User>> {

            override fun onComplete(value: List<User>) {
                notifyOnSuccess(true, callback)
            }

            override fun onError(error: Failure) {
                notifyOnError(error, callback)
            }
        })
    }

    override fun run() {
        social.getProfile(params.token,
                object : RepositoryCallback<Failure, List<User>> {

                    override fun onComplete(socialProfile: List<User>) {
                        userRepo.getProfiles(object : RepositoryCallback<Failure, List<User>> {
                            override fun onComplete(users: List<User>) {
                                // Only emptiness is tested, so any stored profile at all skips
                                // creation. socialProfile must hold at least one user, because
                                // index 0 is read without a check.
                                if (users.isEmpty()) {
                                    userRepo.createUser(socialProfile[0],
                                            object : RepositoryCallback<Failure, List<User>> {
                                                override fun onComplete(value: List<User>) {
                                                    fetchFriend(socialProfile[0])
                                                }

                                                override fun onError(error: Failure) {
                                                    notifyOnError(error, callback)
                                                }
                                            })

                                } else {
                                    fetchFriend(socialProfile[0])
                                }
                            }

                            override fun onError(error: Failure) {
                                notifyOnError(error, callback)
                            }
                        })
                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }
                })
    }
}
