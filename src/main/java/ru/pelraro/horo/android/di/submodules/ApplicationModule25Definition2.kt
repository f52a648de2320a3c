/*
 * Koin definition that builds a GetSettingsInteractor from the scope's ApplicationExecutors and
 * the HoroscopeRepository bound under the SettingsRepository type qualifier.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

val ApplicationModule25Definition2 : Function2<Scope, ParametersHolder, GetSettingsInteractor> = {definition: Scope, parameters: ParametersHolder ->
   GetSettingsInteractor(definition.get(ApplicationExecutors::class),
   definition.get(HoroscopeRepository::class, TypeQualifier(SettingsRepository::class)))
}
