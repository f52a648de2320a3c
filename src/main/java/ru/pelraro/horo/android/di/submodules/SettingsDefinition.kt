/*
 * Builds a GetSettingsInteractor with the same arguments as the scoped factory in
 * ScopeDefinitions: one dependency resolved by type and the SettingsRepository-qualified
 * repository.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor

internal object SettingsDefinition : (Scope, ParametersHolder) -> GetSettingsInteractor {
    override fun invoke(scope: Scope, params: ParametersHolder) = GetSettingsInteractor(scope.get(), scope.get(named<SettingsRepository>()))
}
