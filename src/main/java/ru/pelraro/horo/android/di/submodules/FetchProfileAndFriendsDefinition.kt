/*
 * Builds a FetchProfileAndFriends for Koin from three dependencies resolved in the calling scope.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.scope.Scope

import org.koin.core.parameter.ParametersHolder

import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends

object FetchProfileAndFriendsDefinition: Function2<Scope, ParametersHolder, FetchProfileAndFriends> {
    /**
     * Each untyped get() takes its type from the matching constructor parameter and uses no
     * qualifier.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        FetchProfileAndFriends(scope.get(),
            scope.get(),
            scope.get())
}
