package ru.pelraro.horo.android.di.submodules

import b8.a_2
import z7.d_2
import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object FeedbackScopeGetFeedbackDefinition : Function2<a_2, y7.a_2, GetFeedbackInteractor> {
    override fun invoke(scope: a_2, parameters: y7.a_2): GetFeedbackInteractor {
        // Builds GetFeedbackInteractor exactly as GetFeedbackInteractorDefinition does, under the
        // FeedbackRepository key. Editing one without the other makes the two diverge.
        return GetFeedbackInteractor(scope.f<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.f<HoroscopeRepository>(HoroscopeRepository::class, d_2(FeedbackRepository::class), null))
    }
}
