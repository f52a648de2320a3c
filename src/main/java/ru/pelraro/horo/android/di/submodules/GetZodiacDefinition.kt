package ru.pelraro.horo.android.di.submodules

import b8.a_2
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.interactor.GetZodiac
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetZodiacDefinition : Function2<a_2, y7.a_2, GetZodiac> {
    /**
     * Both dependencies are looked up without a key, so the default ApplicationExecutors and
     * ZodiacRepository bindings are used.
     */
    override fun invoke(scope: a_2, parameters: y7.a_2): GetZodiac = GetZodiac(scope.f<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.f<ZodiacRepository>(ZodiacRepository::class, null, null))
}
