/*
 * Builds a GetSettingsInteractor for Koin from two scope lookups, ignoring the passed parameters.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.scope.Scope

import org.koin.core.parameter.ParametersHolder

import org.koin.core.qualifier.named

import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor

object GetSettingsDefinition: Function2<Scope, ParametersHolder, GetSettingsInteractor> {
    /**
     * The second argument is looked up under the SettingsRepository name qualifier, so only a
     * definition registered with that qualifier matches.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        GetSettingsInteractor(scope.get(),
            scope.get(qualifier = named<SettingsRepository>()))
}
