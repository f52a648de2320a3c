package ru.pelraro.horo.android.di.submodules

import org.koin.dsl.module
import ru.pelraro.horo.android.domain.interactor.GetPredictionInteractor
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.push.BadgerInteractor
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.ui.Navigator
import storage.Storage

/**
 * Navigator and Storage are singletons for the whole container; scoped definitions resolve only
 * from a scope opened with that qualifier.
 */
val application = module {
    single<Navigator>(definition = ScreenNavigatorDefinition)
    single<Storage>(definition = StorageDefinition)
    // GetZodiacs and GetSettingsInteractor are also declared in PREDICTION; editing one scope's
    // copy leaves the other unchanged.
    scope(AppScopes.APP, ScopeDefinitions)
    scope(AppScopes.PREDICTION) {
        factory<GetZodiacs>(definition = ZodiacsDefinition)
        factory<GetPredictionInteractor>(definition = PredictionDefinition)
        factory<GetSettingsInteractor>(definition = SettingsDefinition)
        factory<BadgerInteractor>(definition = BadgerDefinition)
        factory<GetShareInteractor>(definition = ShareDefinition)
    }
}
