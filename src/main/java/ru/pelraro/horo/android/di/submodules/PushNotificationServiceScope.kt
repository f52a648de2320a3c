/*
 * Registers two factories in a Koin scope: GetZodiac from the executors plus ZodiacRepository, and
 * BadgerInteractor from the executors plus the HoroscopeRepository qualified by
 * BadgeCounterRepository.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.data.repository.BadgeCounterRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.ZodiacRepository
import ru.pelraro.horo.android.domain.interactor.GetZodiac
import ru.pelraro.horo.android.domain.interactor.push.BadgerInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

val PushNotificationServiceScope : Function1<ScopeDSL, Unit> = {it: ScopeDSL ->
  with(it) { 
    factory {
      GetZodiac(get(ApplicationExecutors::class),
      get(ZodiacRepository::class))
    }
    factory {
      // The BadgeCounterRepository qualifier picks the badge-counter binding among the qualified
      // HoroscopeRepository definitions, and each resolution builds a new interactor.
      BadgerInteractor(get(ApplicationExecutors::class),
      get(HoroscopeRepository::class, TypeQualifier(BadgeCounterRepository::class)))
    }
  }
  
}
