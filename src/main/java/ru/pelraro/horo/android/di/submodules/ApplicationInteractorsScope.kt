/*
 * Registers seven interactor types as Koin factories inside a scope, so each request in that scope
 * builds a new instance. Five of them hand construction to separate definition objects. The last
 * two are built inline from the shared executors and a repository looked up by qualifier.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL
import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.interactor.GetPredictionInteractor
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.push.BadgerInteractor
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

/**
 * Because the object is itself a function of ScopeDSL, it can be passed wherever Koin expects a
 * scope configuration block.
 */
internal object ApplicationInteractorsScope : (ScopeDSL) -> Unit {

    override fun invoke(scope: ScopeDSL) {
        with(scope) {

            factory<GetZodiacs>(definition = ZodiacsDefinition)

            factory<GetPredictionInteractor>(definition = PredictionDefinition)

            factory<GetSettingsInteractor>(definition = SettingsDefinition)

            factory<BadgerInteractor>(definition = BadgerDefinition)

            factory<GetShareInteractor>(definition = ShareDefinition)

            // The repository is found by the qualifier made from the FeedbackRepository type, so
            // only a binding declared with that same qualifier matches.
            factory<GetFeedbackInteractor> {
                GetFeedbackInteractor(
                    get<ApplicationExecutors>(),
                    get(named<FeedbackRepository>())
                )
            }

            // Uses the same kind of qualified lookup as the feedback factory above, keyed on
            // SettingsRepository.
            factory<SetSettingsInteractor> {
                SetSettingsInteractor(
                    get<ApplicationExecutors>(),
                    get(named<SettingsRepository>())
                )
            }
        }
    }
}
