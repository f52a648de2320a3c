package ru.pelraro.horo.android.di.submodules

import b8.a_2
import z7.d_2
import ru.pelraro.horo.android.data.repository.SettingsRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.settings.GetSettingsInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetSettingsInteractorDefinition : Function2<a_2, y7.a_2, GetSettingsInteractor> {
    override fun invoke(scope: a_2, parameters: y7.a_2): GetSettingsInteractor {
        // HoroscopeRepository is resolved under the SettingsRepository key, not the default
        // binding. SetSettingsInteractorDefinition uses the same key, so both resolve one binding.
        return GetSettingsInteractor(scope.f<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.f<HoroscopeRepository>(HoroscopeRepository::class, d_2(SettingsRepository::class), null))
    }
}
