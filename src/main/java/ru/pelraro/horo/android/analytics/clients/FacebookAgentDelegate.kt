/*
 * Forwards Simple and Basic analytics events to the given AppEventsLogger; session start and stop
 * calls do nothing.
 */
package ru.pelraro.horo.android.analytics.clients

import android.content.Context
import android.os.Bundle

import com.facebook.appevents.AppEventsLogger

import ru.pelraro.horo.android.analytics.AnalyticAgent
import ru.pelraro.horo.android.analytics.AnalyticsEvent

class FacebookAgentDelegate(private val client: AppEventsLogger) : AnalyticAgent {

    override fun startSession(context: Context) {
    }

    override fun stopSession(context: Context) {
    }

    override fun sendEvent(event: AnalyticsEvent) {
        if (event is AnalyticsEvent.Simple) {
            client.logEvent(event.eventId)
        } else if (event is AnalyticsEvent.Basic) {
            client.logEvent(event.eventId, Bundle().apply {
                event.eventParams.forEach {
                    putString(it.key, it.value)
                }
            })
        }
    }
}
