/*
 * Builds a CreateNonSocialUser for Koin, resolving both constructor arguments from the scope by
 * their inferred types; passed parameters are ignored.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.scope.Scope

import org.koin.core.parameter.ParametersHolder

import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser

object CreateNonSocialUserDefinition: Function2<Scope, ParametersHolder, CreateNonSocialUser> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        CreateNonSocialUser(scope.get(),
            scope.get())
}
