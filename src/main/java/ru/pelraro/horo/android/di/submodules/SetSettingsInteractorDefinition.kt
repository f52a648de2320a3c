/*
 * Builds a SetSettingsInteractor for Koin; ZodiacScopeDefinitions registers it beside
 * GetSettingsInteractor in the same scope.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.core.qualifier.TypeQualifier
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object SetSettingsInteractorDefinition : Function2<Scope, ParametersHolder, SetSettingsInteractor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetSettingsInteractor {
        // It resolves the same SettingsRepository-qualified HoroscopeRepository binding that
        // GetSettingsInteractorDefinition uses. Changing the qualifier in only one of them would
        // point the two interactors at different bindings.
        return SetSettingsInteractor(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get(HoroscopeRepository::class, TypeQualifier(SettingsRepository::class), null))
    }
}
