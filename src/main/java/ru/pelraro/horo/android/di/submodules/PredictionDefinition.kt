/*
 * Builds a GetPredictionInteractor from the Koin scope; the first argument is resolved by its
 * inferred parameter type, and the second comes from the binding qualified with the
 * PredictionRepository type name.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.data.repository.PredictionRepository
import ru.pelraro.horo.android.domain.interactor.GetPredictionInteractor

internal object PredictionDefinition : (Scope, ParametersHolder) -> GetPredictionInteractor {
    override fun invoke(scope: Scope, params: ParametersHolder) =
            GetPredictionInteractor(scope.get(), scope.get(named<PredictionRepository>()))
}
