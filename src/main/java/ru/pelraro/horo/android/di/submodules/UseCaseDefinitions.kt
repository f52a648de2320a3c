/*
 * Registers the article list, settings, feedback and zodiac interactors as Koin factories for a
 * scope, so each injection gets a new instance. Only the settings and feedback interactors select
 * their repository through a type-named qualifier.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.domain.interactor.articles.GetArticles
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor

/**
 * Matches the interactor definitions except that GetArticles takes the place of GetArticleContent.
 * Both take two dependencies resolved by type alone.
 */
val UseCaseDefinitions: ScopeDSL.() -> Unit = {

    factory { GetArticles(get(), get()) }
    factory { GetSettingsInteractor(get(), get(named<SettingsRepository>())) }
    factory { GetFeedbackInteractor(get(), get(named<FeedbackRepository>())) }
    factory { SetSettingsInteractor(get(), get(named<SettingsRepository>())) }
    factory { GetZodiacs(get(), get()) }
}
