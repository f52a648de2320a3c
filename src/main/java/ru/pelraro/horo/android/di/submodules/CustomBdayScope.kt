/*
 * Registers factory definitions for CreateNonSocialUser and GetSettingsInteractor inside a Koin
 * scope, so each request within that scope builds a fresh instance from the executors and the
 * matching repository.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.ScopeDSL

import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.UserRepository
import ru.pelraro.horo.android.domain.interactor.CreateNonSocialUser
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

val CustomBdayScope : Function1<ScopeDSL, Unit> = {it: ScopeDSL ->
  with(it) { 
    factory {
      CreateNonSocialUser(get(ApplicationExecutors::class),
      get(UserRepository::class))
    }
    factory {
      // The SettingsRepository qualifier fetches the settings-backed HoroscopeRepository.
      GetSettingsInteractor(get(ApplicationExecutors::class),
      get(HoroscopeRepository::class, TypeQualifier(SettingsRepository::class)))
    }
  }
  
}
