/*
 * Registers a GetZodiac factory in a Koin scope; each lookup builds a new instance from two scope
 * dependencies.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.domain.interactor.GetZodiac

object ZodiacScope: Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        scope.factory {
            GetZodiac(get(),
                get())
        }
    }
}
