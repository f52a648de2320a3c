/*
 * Reads the current Settings from the repository with an empty query, with no filter or key. The
 * outcome goes to the use case callback through the base class helpers: notifyOnSuccess for a
 * value and notifyOnError for a Failure.
 */
package ru.pelraro.horo.android.domain.interactor.settings

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.usecase.GetSettingsParams
import ru.pelraro.horo.android.threading.ApplicationExecutors

class GetSettingsInteractor(
    executors: ApplicationExecutors,
    private val settingsRepository: HoroscopeRepository<Settings>
) : AbstractUseCase<GetSettingsParams, Settings>(executors) {

    /**
     * Must be assigned before run is called, because reading an unset lateinit property throws;
     * run itself never reads it.
     */
    override lateinit var params: GetSettingsParams

    override fun run() {
        settingsRepository.getValue(
            Query.Empty,
            object : RepositoryCallback<Failure, Settings> {
                override fun onComplete(value: Settings) {
                    // Passes the repository's value on unchanged.
                    notifyOnSuccess(value, callback)
                }

                override fun onError(error: Failure) {
                    notifyOnError(error, callback)
                }
            }
        )
    }
}
