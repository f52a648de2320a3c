/*
 * Registers three interactor factories in a Koin scope declaration; each lookup builds a new
 * instance from dependencies resolved through that scope.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.interactor.GetZodiac
import ru.pelraro.horo.android.domain.interactor.SaveUserInteractor
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor

object InteractorsScope: Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        scope.factory {
            GetZodiac(get(),
                get())
        }
        scope.factory {
            SaveUserInteractor(
                get(),
                get()
            )
        }
        scope.factory {
            // The repository argument uses the SettingsRepository name qualifier, the same way
            // GetSettingsDefinition resolves it.
            GetSettingsInteractor(
                get(),
                get(qualifier = named<SettingsRepository>())
            )
        }
    }
}
