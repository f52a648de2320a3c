/*
 * Stores one token and reports whether the repository returned any tokens afterward. The token
 * from params is wrapped in a one-element list inside Query.PutToken and written with setValue.
 */
package ru.pelraro.horo.android.domain.interactor.social

import ru.pelraro.horo.android.data.repository.TokenRepository
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.Token
import ru.pelraro.horo.android.domain.usecase.TokenParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class SaveToken(executors: ApplicationExecutors,
                private val tokenRepository: TokenRepository)
    : AbstractUseCase<TokenParams.Save, Boolean>(executors) {

    override lateinit var params: TokenParams.Save

    override fun run() {

        tokenRepository.setValue(Query.PutToken(listOf(params.token)),
                object : RepositoryCallback<Failure, List<Token>> {
                    override fun onComplete(value: List<Token>) {
                        // Success maps to true only when the returned list is non-empty: a result
                        // of [token] gives true, and an empty list gives false. A repository
                        // Failure takes the error path instead of yielding false.
                        if (value.isNotEmpty()) {
                            notifyOnSuccess(true, callback)
                        } else {
                            notifyOnSuccess(false, callback)
                        }
                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }

                })
    }
}
