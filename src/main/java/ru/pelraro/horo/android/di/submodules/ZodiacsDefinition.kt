/*
 * Builds GetZodiacs from two unqualified scope lookups by parameter type, matching the factory
 * declared in ScopeDefinitions.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.interactor.GetZodiacs

internal object ZodiacsDefinition : (Scope, ParametersHolder) -> GetZodiacs {
    override fun invoke(scope: Scope, params: ParametersHolder) = GetZodiacs(scope.get(), scope.get())
}
