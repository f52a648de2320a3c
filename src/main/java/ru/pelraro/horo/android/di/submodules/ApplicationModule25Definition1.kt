/*
 * Koin definition that builds a GetArticleContent each time it is invoked, pulling
 * ApplicationExecutors and ArticleRepository from the resolving scope.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import ru.pelraro.horo.android.domain.ArticleRepository
import ru.pelraro.horo.android.domain.interactor.articles.GetArticleContent
import ru.pelraro.horo.android.threading.ApplicationExecutors

val ApplicationModule25Definition1 : Function2<Scope, ParametersHolder, GetArticleContent> = {definition: Scope, parameters: ParametersHolder ->
   GetArticleContent(definition.get(ApplicationExecutors::class),
   definition.get(ArticleRepository::class))
}
