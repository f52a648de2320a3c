/*
 * Builds a SaveUserInteractor for Koin, resolving both constructor arguments from the scope by
 * their inferred types; passed parameters are unused.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.scope.Scope

import org.koin.core.parameter.ParametersHolder

import ru.pelraro.horo.android.domain.interactor.SaveUserInteractor

object SaveUserDefinition: Function2<Scope, ParametersHolder, SaveUserInteractor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        SaveUserInteractor(scope.get(),
            scope.get())
}
