/*
 * Declares Koin scope definitions that build interactors on demand. The object is a (ScopeDSL) ->
 * Unit, so it can be passed wherever a scope block is expected, and invoke runs the registrations
 * against the given ScopeDSL. Each factory creates a new interactor on every lookup and resolves
 * its constructor arguments at that moment, so the order of definitions does not matter.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL
import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.social.GetAllFriends
import ru.pelraro.horo.android.threading.ApplicationExecutors

object CompatScope : (ScopeDSL) -> Unit {
    override fun invoke(scopeDsl: ScopeDSL) {
        with(scopeDsl) {
            // Both arguments take their types from the GetAllFriends constructor.
            factory {
                GetAllFriends(
                        get(),
                        get()
                )
            }
            factory {
                // The repository is matched by a qualifier named after SettingsRepository, not by
                // its type alone.
                GetSettingsInteractor(
                        get<ApplicationExecutors>(),
                        get(named<SettingsRepository>())
                )
            }
            factory {
                GetFeedbackInteractor(
                        get<ApplicationExecutors>(),
                        get(named<FeedbackRepository>())
                )
            }
            factory {
                SetSettingsInteractor(
                        get<ApplicationExecutors>(),
                        get(named<SettingsRepository>())
                )
            }
            factory {
                GetZodiacs(
                        get<ApplicationExecutors>(),
                        get<ZodiacRepository>()
                )
            }
        }
    }
}
