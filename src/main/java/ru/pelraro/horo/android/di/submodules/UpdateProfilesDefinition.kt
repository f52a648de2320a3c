/*
 * Builds UpdateProfilesAndFriends from the scope's executors and a GetTokens resolved through
 * Koin. This definition therefore needs a GetTokens registration reachable from the requesting
 * scope, which TokensDefinition can supply.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.interactor.social.GetTokens
import ru.pelraro.horo.android.domain.interactor.social.UpdateProfilesAndFriends
import ru.pelraro.horo.android.threading.ApplicationExecutors

internal object UpdateProfilesDefinition : (Scope, ParametersHolder) -> UpdateProfilesAndFriends {

    override fun invoke(factoryScope: Scope, params: ParametersHolder): UpdateProfilesAndFriends {
        return factoryScope.run {
            UpdateProfilesAndFriends(
                    get<ApplicationExecutors>(),
                    get<GetTokens>()
            )
        }
    }
}
