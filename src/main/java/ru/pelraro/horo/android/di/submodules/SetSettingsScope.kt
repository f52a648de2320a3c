/*
 * Registers a factory for SetSettingsInteractor in a Koin scope, so every lookup builds a new
 * instance.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor

object SetSettingsScope: Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        scope.factory {
            // The repository argument comes from the SettingsRepository-named definition.
            SetSettingsInteractor(get(),
                get(qualifier = named<SettingsRepository>()))
        }
    }
}
