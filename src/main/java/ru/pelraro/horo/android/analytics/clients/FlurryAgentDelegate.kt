/*
 * Sends events to FlurryAgent and, unlike the console, Firebase and MyTracker agents, maps session
 * start and stop onto Flurry's own session calls.
 */
package ru.pelraro.horo.android.analytics.clients

import android.content.Context
import com.flurry.android.FlurryAgent
import ru.pelraro.horo.android.analytics.AnalyticAgent
import ru.pelraro.horo.android.analytics.AnalyticsEvent

class FlurryAgentDelegate : AnalyticAgent {

    override fun sendEvent(event: AnalyticsEvent) {
        when(event) {
            is AnalyticsEvent.Simple -> FlurryAgent.logEvent(event.eventId)
            is AnalyticsEvent.Basic -> FlurryAgent.logEvent(event.eventId, event.eventParams)
        }
    }

    override fun startSession(context: Context) {
        FlurryAgent.onStartSession(context)
    }

    override fun stopSession(context: Context) {
        FlurryAgent.onEndSession(context)
    }

}
