/*
 * Koin definition that builds GetZodiacs from the scope's ApplicationExecutors and
 * ZodiacRepository; both lookups are unqualified, so each must resolve to a binding registered
 * without a qualifier.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.threading.ApplicationExecutors

val ApplicationModule25Definition5 : Function2<Scope, ParametersHolder, GetZodiacs> = {definition: Scope, parameters: ParametersHolder ->
   GetZodiacs(definition.get(ApplicationExecutors::class),
   definition.get(ZodiacRepository::class))
}
