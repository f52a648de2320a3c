/*
 * Builds a GetFeedbackInteractor for Koin; ZodiacScopeDefinitions registers this object as the
 * factory for that type.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.core.qualifier.TypeQualifier
import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetFeedbackInteractorDefinition : Function2<Scope, ParametersHolder, GetFeedbackInteractor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetFeedbackInteractor {
        // ApplicationExecutors comes from its default binding and the repository from the
        // HoroscopeRepository binding under FeedbackRepository's type qualifier. Either lookup
        // throws if its binding is missing.
        return GetFeedbackInteractor(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get(HoroscopeRepository::class, TypeQualifier(FeedbackRepository::class), null))
    }
}
