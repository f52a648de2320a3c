/*
 * Registers factory definitions for the settings, social profile, zodiac and language interactors
 * inside a Koin scope DSL, so each lookup creates a new instance. Unqualified get() calls resolve
 * by constructor parameter type. Repositories that need a specific binding are fetched through
 * named<...>() type qualifiers.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL
import ru.pelraro.horo.android.data.repository.LanguageRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.interactor.GetLanguageListInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.social.DeleteProfileAndFriends
import ru.pelraro.horo.android.domain.interactor.social.FetchProfileAndFriends

internal object ScopeDefinitions : (ScopeDSL) -> Unit {
    /**
     * Factory lambdas run at each lookup, so a missing binding shows up only when that interactor
     * is first requested, not when invoke registers it.
     */
    override fun invoke(dsl: ScopeDSL) {
        // HoroscopeRepository is resolved under the type qualifier of the concrete repository
        dsl.factory { GetSettingsInteractor(get(), get(named<SettingsRepository>())) }
        dsl.factory { SetSettingsInteractor(get(), get(named<SettingsRepository>())) }
        dsl.factory { FetchProfileAndFriends(get(), get(), get()) }
        dsl.factory { DeleteProfileAndFriends(get(), get()) }
        dsl.factory { GetZodiacs(get(), get()) }
        dsl.factory { GetLanguageListInteractor(get(), get(named<LanguageRepository>())) }
    }
}
