/*
 * Builds a GetSettingsInteractor for Koin. ZodiacScopeDefinitions registers it for that type, and
 * SettingsScopeGetSettingsDefinition does identical wiring.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.core.qualifier.TypeQualifier
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetSettingsInteractorDefinition : Function2<Scope, ParametersHolder, GetSettingsInteractor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetSettingsInteractor {
        // The HoroscopeRepository is looked up under SettingsRepository's type qualifier.
        // SetSettingsInteractorDefinition resolves the same binding.
        return GetSettingsInteractor(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get(HoroscopeRepository::class, TypeQualifier(SettingsRepository::class), null))
    }
}
