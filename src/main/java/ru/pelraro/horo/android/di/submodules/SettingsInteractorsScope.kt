/*
 * Registers four interactor factories in a Koin scope, and each one is built inline from executors
 * plus a repository. The feedback and both settings interactors take repositories by type-derived
 * qualifier, while GetZodiacs takes ZodiacRepository by type.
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
import ru.pelraro.horo.android.threading.ApplicationExecutors

internal object SettingsInteractorsScope : (ScopeDSL) -> Unit {

    override fun invoke(scope: ScopeDSL) {
        with(scope) {
            // A bare get() infers its type from the constructor's first parameter and resolves
            // whatever that type is bound to.
            factory<GetFeedbackInteractor>() {
                GetFeedbackInteractor(
                    get(),
                    get(named<FeedbackRepository>())
                )
            }
            factory<GetZodiacs>() {
                GetZodiacs(
                    get<ApplicationExecutors>(),
                    get<ZodiacRepository>()
                )
            }
            // The getter and setter resolve the same qualified key, so both take their repository
            // from one binding.
            factory<GetSettingsInteractor>() {
                GetSettingsInteractor(
                    get(),
                    get(named<SettingsRepository>())
                )
            }
            factory<SetSettingsInteractor>() {
                SetSettingsInteractor(
                    get(),
                    get(named<SettingsRepository>())
                )
            }
        }
    }
}
