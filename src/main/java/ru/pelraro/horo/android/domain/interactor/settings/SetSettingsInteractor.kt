/*
 * Turns each SetSettingsParams subtype into the matching SetSettings command and gives it to the
 * repository in one setValue call. Each result returns through a SetSettingsCallback, which posts
 * it onto the executors' work thread before calling the use case callback. The menu indicator case
 * works differently. It first reads the current Settings. Then, inside runInIo, it adds the
 * indicator wrapped in parentheses to the stored string and writes it back, but only when that
 * text is not already there.
 */
package ru.pelraro.horo.android.domain.interactor.settings

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.SetSettings
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.usecase.SetSettingsParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.threading.ApplicationExecutors

/**
 * Use case, that set [Settings].
 */
class SetSettingsInteractor(
    executors: ApplicationExecutors,
    val settingsRepository: HoroscopeRepository<Settings>
) : AbstractUseCase<SetSettingsParams, Settings>(executors) {
    /**
     * Must be assigned before run is called, because reading an unset lateinit property throws.
     */
    override lateinit var params: SetSettingsParams

    override fun run() {

        // Binding params to a lambda parameter gives the when branches a stable local value. A
        // mutable property cannot be smart-cast, so the branches could not read fields such as
        // pushTime without it.
        params.let { params ->

            when (params) {

                is SetSettingsParams.EnablePush -> settingsRepository.setValue(
                    SetSettings.EnablePush(params.enablePush),
                    SetSettingsCallback(executors, callback)
                )

                is SetSettingsParams.SetPushTime -> settingsRepository.setValue(
                    SetSettings.SetPushTime(params.pushTime),
                    SetSettingsCallback(executors, callback)
                )

                is SetSettingsParams.SetLanguage -> settingsRepository.setValue(
                    SetSettings.SetLanguage(params.language),
                    SetSettingsCallback(executors, callback)
                )

                is SetSettingsParams.SetSimpleBackground -> settingsRepository.setValue(
                    SetSettings.SetSimpleBackground(params.isSimple),
                    SetSettingsCallback(executors, callback)
                )

                is SetSettingsParams.SetSign -> settingsRepository.setValue(
                    SetSettings.SetSign(params.signId),
                    SetSettingsCallback(executors, callback)
                )

                is SetSettingsParams.EnableRcHost -> settingsRepository.setValue(
                    SetSettings.EnableRcHost(params.enableRcHost),
                    SetSettingsCallback(executors, callback)
                )

                is SetSettingsParams.SetMaleGender -> settingsRepository.setValue(
                    SetSettings.SetMaleGender(params.isMale),
                    SetSettingsCallback(executors, callback)
                )

                is SetSettingsParams.SetMenuIndicator -> {

                    // Example: with item 3 and the stored string "(1)(2)", the check looks for
                    // "(3)" and does not find it, so "(1)(2)(3)" is written. The parentheses stop
                    // "(1)" from matching inside "(12)".
                    val item = params.indicator
                    settingsRepository.getValue(Query.Empty, object : RepositoryCallback<Failure, Settings> {
                        // When the indicator is already present, nothing is written and no
                        // callback method is called.
                        override fun onComplete(value: Settings) {

                            // Append the indicator only once
                            if (!value.menuIndicator.contains("($item)")) {

                                // The new string is built and the write starts inside runInIo, not
                                // on the thread that delivered the read result.
                                runInIo<Unit> {
                                    val updatedIndicators = value.menuIndicator + "($item)"
                                    settingsRepository.setValue(SetSettings.SetMenuIndicator(updatedIndicators), SetSettingsCallback(executors, callback))
                                }
                            }
                        }

                        // A failed read goes straight to the callback, and no write is attempted.
                        override fun onError(error: Failure) {
                            notifyOnError(error, callback)
                        }
                    })
                }
            }
        }
    }

    /**
     * Adapts repository results to the use case callback. The callback may be null, and then
     * results are dropped.
     */
    class SetSettingsCallback(
        private val exec: ApplicationExecutors,
        private val callback: Usecase.Callback<Settings>?
    ) : RepositoryCallback<Failure, Settings> {

        override fun onComplete(value: Settings) {
            // Posting onto workThread means the callback runs on that executor, whichever thread
            // the repository completes on.
            exec.workThread.execute {
                callback?.onComplete(value)
            }
        }

        override fun onError(error: Failure) {
            // Failures take the same route as successes.
            exec.workThread.execute {
                callback?.onError(error)
            }
        }
    }
}
