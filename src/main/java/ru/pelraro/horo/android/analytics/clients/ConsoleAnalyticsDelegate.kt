/*
 * Writes each event to the debug log under the ConsoleAnalytics tag and does nothing on session
 * start or stop.
 */
package ru.pelraro.horo.android.analytics.clients

import android.content.Context
import ru.pelraro.logging.AdLogger
import ru.pelraro.horo.android.analytics.AnalyticAgent
import ru.pelraro.horo.android.analytics.AnalyticsEvent

class ConsoleAnalyticsDelegate : AnalyticAgent {

    override fun sendEvent(event: AnalyticsEvent) {
        // For Basic("open", {Type=First, Sign=Leo}) the line is "open = { Type : First; Sign : Leo
        // }"; an empty map gives "open = {  }", since the prefix and postfix are still added.
        when (event) {
            is AnalyticsEvent.Simple -> AdLogger.d(TAG, event.eventId)
            is AnalyticsEvent.Basic -> AdLogger.d(TAG,
                event.eventId + event.eventParams.toList().joinToString(
                    separator = "; ",
                    prefix = " = { ",
                    postfix = " }"
                ) {
                    "${it.first} : ${it.second}"
                })
        }
    }

    override fun startSession(context: Context) {
        // no-op
    }

    override fun stopSession(context: Context) {
        // no-op
    }

    companion object {
        private const val TAG = "ConsoleAnalytics"
    }
}
