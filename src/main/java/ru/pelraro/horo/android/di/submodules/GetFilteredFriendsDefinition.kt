/*
 * Builds a GetFilteredFriends for Koin with no dependencies.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.interactor.social.GetFilteredFriends

object GetFilteredFriendsDefinition : Function2<Scope, ParametersHolder, GetFilteredFriends> {
    /**
     * Nothing is resolved from the scope, so this factory depends on no other binding.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetFilteredFriends = GetFilteredFriends()
}
