/*
 * Wires GetZodiac, GetZodiacs, GetShareInteractor, GetDescriptionInteractor,
 * GetFeedbackInteractor, GetSettingsInteractor and SetSettingsInteractor into a Koin scope block.
 * Each block builds a BeanDefinition scoped by the scope's qualifier, wraps it in a
 * FactoryInstanceFactory and indexes it in the scope's module. Each resolution inside the scope
 * therefore runs the paired definition object anew. Those definition objects pull executors, Gson
 * and qualified repositories from the scope.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.pelraro.horo.android.domain.interactor.GetDescriptionInteractor
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiac
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import org.koin.core.definition.KoinDefinition

/**
 * The opt-in covers the KoinInternalApi-marked registration calls below.
 */
@OptIn(KoinInternalApi::class)
object ZodiacScopeDefinitions : (ScopeDSL) -> Unit {
    /**
     * Must run while the scope's module is being declared, since every factory is added to
     * scope.module.
     */
    override fun invoke(scope: ScopeDSL) {
        // Each interactor is registered as a factory definition inside the scope
        val zodiacModule = scope.module
        val zodiacQualifier = scope.scopeQualifier
        // This single kind value serves all seven beans, so each resolution yields a new instance
        // of every interactor.
        val kind = Kind.Factory
        val zodiacBean = BeanDefinition(zodiacQualifier, GetZodiac::class, null, GetZodiacDefinition, kind, emptyList())
        val zodiacFactory = FactoryInstanceFactory(zodiacBean)
        zodiacModule.indexPrimaryType(zodiacFactory)
        KoinDefinition(zodiacModule, zodiacFactory)

        val zodiacsModule = scope.module
        val zodiacsQualifier = scope.scopeQualifier
        val zodiacsBean = BeanDefinition(zodiacsQualifier, GetZodiacs::class, null, GetZodiacsDefinition, kind, emptyList())
        val zodiacsFactory = FactoryInstanceFactory(zodiacsBean)
        // Each index key is the interactor type, a null qualifier and this scope's qualifier, so
        // two factories for the same interactor in one scope would collide.
        zodiacsModule.indexPrimaryType(zodiacsFactory)
        KoinDefinition(zodiacsModule, zodiacsFactory)

        val shareModule = scope.module
        val shareQualifier = scope.scopeQualifier
        val shareBean = BeanDefinition(shareQualifier, GetShareInteractor::class, null, GetShareInteractorDefinition, kind, emptyList())
        val shareFactory = FactoryInstanceFactory(shareBean)
        shareModule.indexPrimaryType(shareFactory)
        KoinDefinition(shareModule, shareFactory)

        val descriptionModule = scope.module
        val descriptionQualifier = scope.scopeQualifier
        // The description definition also needs a Gson binding reachable from this scope, or
        // resolution throws.
        val descriptionBean = BeanDefinition(descriptionQualifier, GetDescriptionInteractor::class, null, GetDescriptionInteractorDefinition, kind, emptyList())
        val descriptionFactory = FactoryInstanceFactory(descriptionBean)
        descriptionModule.indexPrimaryType(descriptionFactory)
        KoinDefinition(descriptionModule, descriptionFactory)

        val feedbackModule = scope.module
        val feedbackQualifier = scope.scopeQualifier
        // This registers GetFeedbackInteractorDefinition rather than
        // FeedbackScopeGetFeedbackDefinition; both build the same wiring.
        val feedbackBean = BeanDefinition(feedbackQualifier, GetFeedbackInteractor::class, null, GetFeedbackInteractorDefinition, kind, emptyList())
        val feedbackFactory = FactoryInstanceFactory(feedbackBean)
        feedbackModule.indexPrimaryType(feedbackFactory)
        KoinDefinition(feedbackModule, feedbackFactory)

        val getSettingsModule = scope.module
        val getSettingsQualifier = scope.scopeQualifier
        // GetSettingsInteractor and SetSettingsInteractor both resolve the
        // SettingsRepository-qualified repository through their definitions, so that binding has
        // to be visible from this scope.
        val getSettingsBean = BeanDefinition(getSettingsQualifier, GetSettingsInteractor::class, null, GetSettingsInteractorDefinition, kind, emptyList())
        val getSettingsFactory = FactoryInstanceFactory(getSettingsBean)
        getSettingsModule.indexPrimaryType(getSettingsFactory)
        KoinDefinition(getSettingsModule, getSettingsFactory)

        val setSettingsModule = scope.module
        val setSettingsQualifier = scope.scopeQualifier
        val setSettingsBean = BeanDefinition(setSettingsQualifier, SetSettingsInteractor::class, null, SetSettingsInteractorDefinition, kind, emptyList())
        val setSettingsFactory = FactoryInstanceFactory(setSettingsBean)
        setSettingsModule.indexPrimaryType(setSettingsFactory)
        KoinDefinition(setSettingsModule, setSettingsFactory)
    }
}
