/*
 * Creates GetTokens for Koin from the scope's executors and a token repository looked up under the
 * qualifier named after TokenRepository. Resolution throws unless such a qualified binding is
 * reachable from the scope.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.data.repository.TokenRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.social.GetTokens
import ru.pelraro.horo.android.threading.ApplicationExecutors

internal object TokensDefinition : (Scope, ParametersHolder) -> GetTokens {

    override fun invoke(factoryScope: Scope, params: ParametersHolder): GetTokens {
        return factoryScope.run {
            GetTokens(
                    get<ApplicationExecutors>(),
                    get(named<TokenRepository>())
            )
        }
    }
}
