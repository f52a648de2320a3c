package ru.pelraro.horo.android.di.submodules

import b8.a_2
import ru.pelraro.horo.android.domain.ShareRepository
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetShareInteractorDefinition : Function2<a_2, y7.a_2, GetShareInteractor> {
    /**
     * Both dependencies are looked up without a key, so the default ApplicationExecutors and
     * ShareRepository bindings are used.
     */
    override fun invoke(scope: a_2, parameters: y7.a_2): GetShareInteractor = GetShareInteractor(scope.f<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.f<ShareRepository>(ShareRepository::class, null, null))
}
