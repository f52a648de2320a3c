/*
 * Lists the social accounts held by the social repository, passing its user list straight to the
 * callback and turning a Failure into an error report.
 */
package ru.pelraro.horo.android.domain.interactor.social

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.User
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetAllSocialAccount(executors: ApplicationExecutors,
                          private val socialRepository: SocialRepository) :
        AbstractUseCase<Params.Void, List<User>>(executors) {

    override lateinit var params: Params.Void

    override fun run() {

        // Params.Void carries no input, so nothing from params is read before calling getProfiles.
        socialRepository.getProfiles(object : RepositoryCallback<Failure, List<User>> {
            // No filtering or sorting happens here, and an empty list still counts as success.
            override fun onComplete(value: List<User>) {
                notifyOnSuccess(value, callback)
            }

            override fun onError(error: Failure) {
                notifyOnError(error, callback)
            }
        })
    }
}
