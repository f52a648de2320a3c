/*
 * Gives Koin a factory function that builds GetFilteredFriends from the scope's executors and
 * SocialRepository. Both are resolved by type alone, and params is never read.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.interactor.social.GetFilteredFriends
import ru.pelraro.horo.android.threading.ApplicationExecutors

internal object FilteredFriendsDefinition : (Scope, ParametersHolder) -> GetFilteredFriends {

    override fun invoke(factoryScope: Scope, params: ParametersHolder): GetFilteredFriends {
        return factoryScope.run {
            GetFilteredFriends(
                    get<ApplicationExecutors>(),
                    get<SocialRepository>()
            )
        }
    }
}
