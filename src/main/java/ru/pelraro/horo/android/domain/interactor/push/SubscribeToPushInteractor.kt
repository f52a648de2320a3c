/*
 * Sends a push subscription built from stored settings and a uid by chaining three asynchronous
 * repository calls. It reads the settings, then the uid, then sets a push query holding both. Each
 * step starts only from the previous step's success callback, so the order is fixed. The first
 * failure is forwarded to the use case's callback and ends the chain.
 */
package ru.pelraro.horo.android.domain.interactor.push

import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.threading.ApplicationExecutors

class SubscribeToPushInteractor(
    executors: ApplicationExecutors,
    private val pushRepo: HoroscopeRepository<Boolean>,
    private val settingsRepo: HoroscopeRepository<Settings>,
    private val uidRepo: HoroscopeRepository<String>
) : AbstractUseCase<Params.Void, Boolean>(executors) {

    override lateinit var params: Params.Void


    override fun run() {
        settingsRepo.getValue(Query.Empty, object : RepositoryCallback<Failure, Settings> {
            override fun onComplete(settings: Settings) {
                // The uid is requested only after the settings arrive, so the two reads never
                // overlap.
                uidRepo.getValue(Query.Empty, object : RepositoryCallback<Failure, String> {
                    override fun onComplete(uid: String) {
                        subscribeToPush(settings, uid)
                    }

                    override fun onError(error: Failure) {
                        // A uid failure is reported on its own, and the settings already read are
                        // dropped.
                        this@SubscribeToPushInteractor.notifyOnError(error, this@SubscribeToPushInteractor.callback)
                    }
                })
            }

            override fun onError(error: Failure) {
                this@SubscribeToPushInteractor.notifyOnError(error, this@SubscribeToPushInteractor.callback)
            }
        })
    }

    /**
     * This is the final step of the chain. The Boolean the push repository reports becomes the
     * success value, and any failure goes to the callback as an error.
     */
    fun subscribeToPush(settings: Settings, uid: String) {
        pushRepo.setValue(Query.Push(settings, uid), object : RepositoryCallback<Failure, Boolean> {
            override fun onComplete(value: Boolean) {
                this@SubscribeToPushInteractor.notifyOnSuccess(value, this@SubscribeToPushInteractor.callback)
            }

            override fun onError(error: Failure) {
                this@SubscribeToPushInteractor.notifyOnError(error, this@SubscribeToPushInteractor.callback)
            }
        })
    }
}
