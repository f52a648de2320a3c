/*
 * Builds a GetAllFriends for Koin from the scope's unqualified ApplicationExecutors and
 * SocialRepository bindings.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.SocialRepository
import ru.pelraro.horo.android.domain.interactor.social.GetAllFriends
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetAllFriendsDefinition : Function2<Scope, ParametersHolder, GetAllFriends> {
    /**
     * Both lookups pass a null qualifier and null parameters, so only the default binding of each
     * type matches.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAllFriends = GetAllFriends(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get<SocialRepository>(SocialRepository::class, null, null))
}
