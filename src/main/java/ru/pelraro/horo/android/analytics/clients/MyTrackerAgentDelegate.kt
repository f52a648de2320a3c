/*
 * Sends events through OmicronMyTracker, so segment parameters are added before they reach
 * MyTracker; session calls do nothing.
 */
package ru.pelraro.horo.android.analytics.clients

import android.content.Context
import ru.pelraro.horo.android.analytics.AnalyticAgent
import ru.pelraro.horo.android.analytics.AnalyticsEvent
import ru.pelraro.horo.android.analytics.OmicronMyTracker

class MyTrackerAgentDelegate : AnalyticAgent {

    override fun sendEvent(event: AnalyticsEvent) {
        // Simple events still reach MyTracker with the segments as parameters.
        when(event) {
            is AnalyticsEvent.Simple -> OmicronMyTracker.trackEvent(event.eventId)
            is AnalyticsEvent.Basic -> OmicronMyTracker.trackEvent(event.eventId, event.eventParams)
        }
    }

    override fun startSession(context: Context) { /* no-op */ }

    override fun stopSession(context: Context) { /* no-op */ }
}
