/*
 * Registers a single Koin factory for GetZodiacs in the given scope. Each time it is requested, it
 * builds a new instance with the executors and the zodiac repository.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.dsl.ScopeDSL
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.interactor.GetZodiacs
import ru.pelraro.horo.android.threading.ApplicationExecutors

object SignsFragmentScope : (ScopeDSL) -> Unit {
    override fun invoke(scopeDsl: ScopeDSL) {
        with(scopeDsl) {
            factory {
                GetZodiacs(
                        get<ApplicationExecutors>(),
                        get<ZodiacRepository>()
                )
            }
        }
    }
}
