/*
 * Builds a GetZodiacs for Koin from the scope's default ApplicationExecutors and ZodiacRepository
 * bindings.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetZodiacsDefinition : Function2<Scope, ParametersHolder, GetZodiacs> {
    /**
     * The KClass arguments, not type inference, decide which bindings are looked up; both lookups
     * use a null qualifier.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetZodiacs = GetZodiacs(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get<ZodiacRepository>(ZodiacRepository::class, null, null))
}
