/*
 * Builds a GetFeedbackInteractor for Koin from the resolving scope, with the same wiring as
 * GetFeedbackInteractorDefinition.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.core.qualifier.TypeQualifier
import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object FeedbackScopeGetFeedbackDefinition : Function2<Scope, ParametersHolder, GetFeedbackInteractor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetFeedbackInteractor {
        // The repository is the HoroscopeRepository bound under the FeedbackRepository type
        // qualifier. Koin throws at resolution if no such qualified binding can be found.
        return GetFeedbackInteractor(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get(HoroscopeRepository::class, TypeQualifier(FeedbackRepository::class), null))
    }
}
