/*
 * Builds a GetShareInteractor whose two dependencies are both resolved from the Koin scope by
 * their inferred constructor parameter types, with no qualifiers.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor

internal object ShareDefinition : (Scope, ParametersHolder) -> GetShareInteractor {
    override fun invoke(scope: Scope, params: ParametersHolder) =
            GetShareInteractor(scope.get(), scope.get())
}
