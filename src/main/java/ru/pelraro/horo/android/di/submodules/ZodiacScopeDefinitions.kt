package ru.pelraro.horo.android.di.submodules

import c8.c_2
import org.koin.core.definition.Kind
import ru.pelraro.horo.android.domain.interactor.GetDescriptionInteractor
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiac
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import u7.d_2

/**
 * Registers seven interactors. Every Definition used here resolves ApplicationExecutors and a
 * repository from the scope at build time. Those bindings must be resolvable whenever one of these
 * interactors is requested.
 */
object ZodiacScopeDefinitions : (c_2) -> Unit {
    override fun invoke(scope: c_2) {
        // Each interactor is registered as a factory definition inside the scope
        val zodiacModule = scope.a()
        val zodiacQualifier = scope.b()
        // With the Factory kind, each request builds a new interactor and resolves its
        // dependencies again.
        val kind = Kind.Factory
        val zodiacBean = u7.a_2(zodiacQualifier, GetZodiac::class, null, GetZodiacDefinition, kind, emptyList())
        val zodiacFactory = v7.a_2(zodiacBean)
        zodiacModule.f(zodiacFactory)
        d_2(zodiacModule, zodiacFactory)

        val zodiacsModule = scope.a()
        val zodiacsQualifier = scope.b()
        val zodiacsBean = u7.a_2(zodiacsQualifier, GetZodiacs::class, null, GetZodiacsDefinition, kind, emptyList())
        val zodiacsFactory = v7.a_2(zodiacsBean)
        zodiacsModule.f(zodiacsFactory)
        d_2(zodiacsModule, zodiacsFactory)

        val shareModule = scope.a()
        val shareQualifier = scope.b()
        val shareBean = u7.a_2(shareQualifier, GetShareInteractor::class, null, GetShareInteractorDefinition, kind, emptyList())
        val shareFactory = v7.a_2(shareBean)
        shareModule.f(shareFactory)
        d_2(shareModule, shareFactory)

        // The description and feedback interactors both depend on HoroscopeRepository. Each looks
        // it up under a different key, so each gets its own binding of that interface.
        val descriptionModule = scope.a()
        val descriptionQualifier = scope.b()
        val descriptionBean = u7.a_2(descriptionQualifier, GetDescriptionInteractor::class, null, GetDescriptionInteractorDefinition, kind, emptyList())
        val descriptionFactory = v7.a_2(descriptionBean)
        descriptionModule.f(descriptionFactory)
        d_2(descriptionModule, descriptionFactory)

        val feedbackModule = scope.a()
        val feedbackQualifier = scope.b()
        val feedbackBean = u7.a_2(feedbackQualifier, GetFeedbackInteractor::class, null, GetFeedbackInteractorDefinition, kind, emptyList())
        val feedbackFactory = v7.a_2(feedbackBean)
        feedbackModule.f(feedbackFactory)
        d_2(feedbackModule, feedbackFactory)

        // The get and set settings interactors are registered separately. Both resolve
        // HoroscopeRepository under the SettingsRepository key, so they end up with the same
        // repository binding.
        val getSettingsModule = scope.a()
        val getSettingsQualifier = scope.b()
        val getSettingsBean = u7.a_2(getSettingsQualifier, GetSettingsInteractor::class, null, GetSettingsInteractorDefinition, kind, emptyList())
        val getSettingsFactory = v7.a_2(getSettingsBean)
        getSettingsModule.f(getSettingsFactory)
        d_2(getSettingsModule, getSettingsFactory)

        val setSettingsModule = scope.a()
        val setSettingsQualifier = scope.b()
        val setSettingsBean = u7.a_2(setSettingsQualifier, SetSettingsInteractor::class, null, SetSettingsInteractorDefinition, kind, emptyList())
        val setSettingsFactory = v7.a_2(setSettingsBean)
        setSettingsModule.f(setSettingsFactory)
        d_2(setSettingsModule, setSettingsFactory)
    }
}
