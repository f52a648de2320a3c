/*
 * Deletes the social profile for the user id in params and reports the outcome as a Boolean. The
 * repository callback is adapted so that completion maps to true and any Failure is passed on
 * unchanged.
 */
package ru.pelraro.horo.android.domain.interactor.social

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.SocialParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class DeleteProfileAndFriends(executors: ApplicationExecutors,
                              private val social: SocialRepository)
    : AbstractUseCase<SocialParams.DeleteProfile, Boolean>(executors) {

    override lateinit var params: SocialParams.DeleteProfile

    override fun run() {
        social.deleteProfile(params.userId,
                object : RepositoryCallback<Failure, List<User>> {

                    // The returned user list is not inspected, so any completion, including an
                    // empty list, reports true.
                    override fun onComplete(value: List<User>) {

                        notifyOnSuccess(true, callback)
                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }
                })
    }
}
