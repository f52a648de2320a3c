package ru.pelraro.horo.android.di.submodules

import b8.a_2
import com.google.gson.Gson
import z7.d_2
import ru.pelraro.horo.android.data.repository.SignDescriptionRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.GetDescriptionInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetDescriptionInteractorDefinition : Function2<a_2, y7.a_2, GetDescriptionInteractor> {
    override fun invoke(scope: a_2, parameters: y7.a_2): GetDescriptionInteractor {
        // HoroscopeRepository is looked up under the SignDescriptionRepository key, not the
        // default binding, so that keyed binding must exist. Changing the key selects a different
        // repository. Executors and Gson are resolved without a key.
        return GetDescriptionInteractor(scope.f<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.f<Gson>(Gson::class, null, null), scope.f<HoroscopeRepository>(HoroscopeRepository::class, d_2(SignDescriptionRepository::class), null))
    }
}
