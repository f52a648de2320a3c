/*
 * Registers two scope factories, a settings interactor and the preload interactor. Both read
 * repositories through qualifiers named after the repository types.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.data.repository.LanguageRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.interactor.PreloadInteractor
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor

/**
 * PreloadInteractor resolves only if the LanguageRepository and SettingsRepository qualified
 * definitions exist in this scope.
 */
val PreloadDefinitions: ScopeDSL.() -> Unit = {
    factory { GetSettingsInteractor(get(), get(named<SettingsRepository>())) }
    factory { PreloadInteractor(get(), get(named<LanguageRepository>()), get(named<SettingsRepository>())) }
}
