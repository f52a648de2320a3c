/*
 * Handles Firebase token refreshes for the messaging service that extends it: each new token logs
 * an analytics event and runs the push subscription use case. Its three dependencies are injected
 * lazily through KoinComponent.
 */
package ru.pelraro.horo.android.services

import com.google.firebase.messaging.FirebaseMessagingService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.HoroscopeAnalytics
import ru.pelraro.horo.android.analytics.events.PushEventProducer
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.push.SubscribeToPushInteractor
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.Usecase

open class TokenListenerService : FirebaseMessagingService(), KoinComponent {

    private val interactor by inject<SubscribeToPushInteractor>()
    private val analytics by inject<HoroscopeAnalytics>()
    private val eventProducer by inject<PushEventProducer>()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        analytics.sendEvent(eventProducer.produce(R.string.push_pushIdRefresh))
        // The new token string is not passed; the interactor gets empty params. Only
        // ApplicationException failures are printed, and the boolean result is ignored.
        interactor.execute(Params.Void(), object : Usecase.Callback<Boolean> {
            override fun onError(error: Failure) {
                if (error is Failure.ApplicationException) {
                    error.throwable.printStackTrace()
                }
            }

            override fun onComplete(entity: Boolean) {
            }
        })
    }
}
