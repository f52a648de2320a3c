/*
 * Builds a BadgerInteractor from the Koin scope: the first dependency is resolved by type alone,
 * and the second comes from the binding qualified with the BadgeCounterRepository type.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.data.repository.BadgeCounterRepository
import ru.pelraro.horo.android.domain.interactor.push.BadgerInteractor

internal object BadgerDefinition : (Scope, ParametersHolder) -> BadgerInteractor {
    override fun invoke(scope: Scope, params: ParametersHolder) = BadgerInteractor(scope.get(), scope.get(named<BadgeCounterRepository>()))
}
