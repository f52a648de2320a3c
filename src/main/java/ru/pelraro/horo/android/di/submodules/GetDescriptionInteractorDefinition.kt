/*
 * Builds a GetDescriptionInteractor for Koin from ApplicationExecutors, Gson and a qualified
 * HoroscopeRepository, all resolved in the calling scope.
 */
package ru.pelraro.horo.android.di.submodules

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.google.gson.Gson
import org.koin.core.qualifier.TypeQualifier
import ru.pelraro.horo.android.data.repository.SignDescriptionRepository
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.interactor.GetDescriptionInteractor
import ru.pelraro.horo.android.threading.ApplicationExecutors

object GetDescriptionInteractorDefinition : Function2<Scope, ParametersHolder, GetDescriptionInteractor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetDescriptionInteractor {
        // The TypeQualifier of SignDescriptionRepository selects the repository. This resolves a
        // different HoroscopeRepository binding from the FeedbackRepository- or
        // SettingsRepository-qualified ones used by the other definitions.
        return GetDescriptionInteractor(scope.get<ApplicationExecutors>(ApplicationExecutors::class, null, null), scope.get<Gson>(Gson::class, null, null), scope.get(HoroscopeRepository::class, TypeQualifier(SignDescriptionRepository::class), null))
    }
}
