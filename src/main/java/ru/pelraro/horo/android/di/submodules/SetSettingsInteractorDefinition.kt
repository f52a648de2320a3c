package ru.pelraro.horo.android.di.submodules

import b8.a_2
import z7.d_2
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.settings.SetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object SetSettingsInteractorDefinition : Function2<a_2, y7.a_2, SetSettingsInteractor> {
    override fun invoke(scope: a_2, parameters: y7.a_2): SetSettingsInteractor {
        // Uses the same SettingsRepository key as GetSettingsInteractorDefinition, so both
        // settings interactors resolve the same HoroscopeRepository binding.
        return SetSettingsInteractor(scope.f<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.f<HoroscopeRepository>(HoroscopeRepository::class, d_2(SettingsRepository::class), null))
    }
}
