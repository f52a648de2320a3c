/*
 * Registers interactors as Koin factory definitions inside a scope, so every injection builds a
 * new instance. The settings and feedback interactors take their repository through a qualifier
 * named after its type. The article content and zodiac interactors resolve both arguments by type
 * alone.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.articles.GetArticleContent
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor

/**
 * Runs as a receiver lambda inside a scope block. Each get() is resolved only when its factory is
 * invoked, so a missing definition fails at first injection.
 */
val InteractorDefinitions: ScopeDSL.() -> Unit = {
    factory { GetArticleContent(get(), get()) }
    factory { GetSettingsInteractor(get(), get(named<SettingsRepository>())) }
    factory { GetFeedbackInteractor(get(), get(named<FeedbackRepository>())) }
    factory { SetSettingsInteractor(get(), get(named<SettingsRepository>())) }
    factory { GetZodiacs(get(), get()) }
}
