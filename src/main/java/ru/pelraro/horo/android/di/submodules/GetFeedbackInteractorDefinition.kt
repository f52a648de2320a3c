package ru.pelraro.horo.android.di.submodules

import b8.a_2
import z7.d_2
import ru.pelraro.horo.android.data.repository.FeedbackRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.GetFeedbackInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetFeedbackInteractorDefinition : Function2<a_2, y7.a_2, GetFeedbackInteractor> {
    override fun invoke(scope: a_2, parameters: y7.a_2): GetFeedbackInteractor {
        // HoroscopeRepository is resolved under the FeedbackRepository key, not the default
        // binding, so that keyed binding must exist. The executors are resolved without a key.
        return GetFeedbackInteractor(scope.f<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.f<HoroscopeRepository>(HoroscopeRepository::class, d_2(FeedbackRepository::class), null))
    }
}
