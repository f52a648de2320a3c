/*
 * Builds a GetShareInteractor for Koin from the scope's default ApplicationExecutors and
 * ShareRepository bindings.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.ShareRepository
import ru.pelraro.horo.android.domain.interactor.GetShareInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetShareInteractorDefinition : Function2<Scope, ParametersHolder, GetShareInteractor> {
    /**
     * Unlike the HoroscopeRepository-backed interactors, this definition looks up the repository
     * by its own type with a null qualifier.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetShareInteractor = GetShareInteractor(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get<ShareRepository>(ShareRepository::class, null, null))
}
