/*
 * Koin definition that builds a GetFeedbackInteractor from ApplicationExecutors and the
 * HoroscopeRepository registered with the FeedbackRepository type qualifier.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

val ApplicationModule25Definition3 : Function2<Scope, ParametersHolder, GetFeedbackInteractor> = {definition: Scope, parameters: ParametersHolder ->
   GetFeedbackInteractor(definition.get(ApplicationExecutors::class),
   definition.get(HoroscopeRepository::class, TypeQualifier(FeedbackRepository::class)))
}
