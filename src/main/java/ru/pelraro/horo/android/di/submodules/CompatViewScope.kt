/*
 * Registers Koin factories against the ScopeDSL passed to invoke, for the compatibility, sharing,
 * settings, feedback and zodiac interactors. Every factory yields a new instance per request. The
 * executors and repositories are resolved from the scope when that request is made, not when the
 * scope is defined.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL
import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.CompatibilityRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.ShareRepository
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.interactor.GetCompatibility
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object CompatViewScope : (ScopeDSL) -> Unit {
    override fun invoke(scopeDsl: ScopeDSL) {
        with(scopeDsl) {
            factory {
                // CompatibilityRepository and ShareRepository are resolved by type without a
                // qualifier, unlike the settings and feedback repositories below.
                GetCompatibility(
                        get<ApplicationExecutors>(),
                        get<CompatibilityRepository>()
                )
            }
            factory {
                GetShareInteractor(
                        get<ApplicationExecutors>(),
                        get<ShareRepository>()
                )
            }
            factory {
                // Looks up the repository by a qualifier named after SettingsRepository. The
                // concrete type comes from the constructor parameter, so a definition registered
                // without that qualifier will not match.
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
                // Resolves the same qualified settings definition as the getter above, so reads
                // and writes go through one binding.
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
