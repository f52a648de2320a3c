/*
 * Builds a GetSettingsInteractor for Koin with the same wiring as GetSettingsInteractorDefinition.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.core.qualifier.TypeQualifier
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object SettingsScopeGetSettingsDefinition : Function2<Scope, ParametersHolder, GetSettingsInteractor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetSettingsInteractor {
        // ApplicationExecutors comes from its unqualified binding and the repository from
        // HoroscopeRepository under SettingsRepository's type qualifier. Because the parameters
        // argument is null, nothing from the call site is forwarded to either lookup.
        return GetSettingsInteractor(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get(HoroscopeRepository::class, TypeQualifier(SettingsRepository::class), null))
    }
}
