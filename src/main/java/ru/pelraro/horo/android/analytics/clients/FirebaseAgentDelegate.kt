/*
 * Sends events to Firebase Analytics, turning parameter maps into Bundles; session start and stop
 * do nothing.
 */
package ru.pelraro.horo.android.analytics.clients

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import ru.pelraro.horo.android.analytics.AnalyticAgent
import ru.pelraro.horo.android.analytics.AnalyticsEvent

class FirebaseAgentDelegate(private val client: FirebaseAnalytics) : AnalyticAgent {

    override fun sendEvent(event: AnalyticsEvent) {
        // Simple events go with an empty Bundle; Basic events copy each map entry as a string
        // extra under the same key.
        when(event) {
            is AnalyticsEvent.Simple -> client.logEvent(event.eventId, Bundle())
            is AnalyticsEvent.Basic -> client.logEvent(event.eventId, Bundle().apply {
                event.eventParams.entries.forEach {
                    putString(it.key, it.value)
                }
            })
        }
    }

    override fun startSession(context: Context) {
        //no-op
    }

    override fun stopSession(context: Context) {
        //no-op
    }
}
