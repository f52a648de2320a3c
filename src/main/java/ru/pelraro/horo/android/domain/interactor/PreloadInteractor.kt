/*
 * Loads the language list and then the settings in sequence, and reports only the Settings to the
 * use-case callback.
 */
package ru.pelraro.horo.android.domain.interactor

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.model.LanguageList
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.threading.ApplicationExecutors

class PreloadInteractor(
        executors: ApplicationExecutors,
        private val languageRepository: HoroscopeRepository<LanguageList>,
        private val settingsRepository: HoroscopeRepository<Settings>
) : AbstractUseCase<Params, Settings>(executors) {
    override lateinit var params: Params

        override fun run() {
            languageRepository.getValue(Query.Empty, object : RepositoryCallback<Failure, LanguageList> {
                // Nesting the request enforces the order, so settings are fetched only after the
                // language request succeeds. The LanguageList value itself is not used, and a
                // settings Failure goes straight to notifyOnError.
                override fun onComplete(value: LanguageList) {
                    settingsRepository.getValue(Query.Empty, object : RepositoryCallback<Failure, Settings> {
                        override fun onComplete(value: Settings) {
                            notifyOnSuccess(value, callback)
                        }

                        override fun onError(error: Failure) {
                            notifyOnError(error, callback)
                        }
                    })
                }

                // A language Failure ends the chain here, and settingsRepository is never queried.
                override fun onError(error: Failure) {
                    notifyOnError(error, callback)
                }
            })
        }

}
