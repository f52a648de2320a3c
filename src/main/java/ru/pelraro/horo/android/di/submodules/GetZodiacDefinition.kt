package ru.pelraro.horo.android.di.submodules

import org.koin.core.scope.Scope

import org.koin.core.parameter.ParametersHolder

import ru.pelraro.horo.android.domain.interactor.GetZodiac

object GetZodiacDefinition: Function2<Scope, ParametersHolder, GetZodiac> {
    /**
     * Both dependencies are looked up without a key, so the default ApplicationExecutors and
     * ZodiacRepository bindings are used. Mirrors the factory in ZodiacScope, so update both when
     * GetZodiac's constructor changes.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        GetZodiac(scope.get(),
            scope.get())
}
