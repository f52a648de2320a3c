/*
 * Reads the token list from a repository typed as HoroscopeRepository of token lists and returns
 * it to the callback. A Failure from the read is forwarded as an error.
 */
package ru.pelraro.horo.android.domain.interactor.social

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.Token
import ru.pelraro.horo.android.domain.usecase.TokenParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetTokens(executors : ApplicationExecutors,
                        private val tokenRepository : HoroscopeRepository<List<Token>>) :
        AbstractUseCase<TokenParams.GetAllTokens, List<Token>>(executors) {

    override lateinit var params: TokenParams.GetAllTokens

    override fun run() {

        // The query is fixed at Query.Empty and nothing from params is passed, so each run asks
        // the repository the same question regardless of the params value.
        tokenRepository.getValue(Query.Empty,
                object : RepositoryCallback<Failure, List<Token>> {
                    override fun onComplete(value: List<Token>) {
                        notifyOnSuccess(value, callback)
                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }

                })
    }
}
