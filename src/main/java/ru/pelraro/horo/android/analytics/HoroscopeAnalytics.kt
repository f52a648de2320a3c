/*
 * Fans every event and session call out to a list of agents and forwards trace calls to one
 * tracer, so callers use a single object for both roles. Event and session methods are
 * synchronized on this instance; trace methods are not.
 */
package ru.pelraro.horo.android.analytics

import android.content.Context

class HoroscopeAnalytics(private val delegates: List<AnalyticAgent>, private val analyticTracer: AnalyticTracer) : AnalyticAgent, AnalyticTracer {
    @Synchronized
    override fun sendEvent(event: AnalyticsEvent) {
        // A throwing agent is logged and skipped so the rest still get the event; session calls
        // have no such guard, so an exception there ends the loop and reaches the caller.
        delegates.forEach {
            try {
                it.sendEvent(event)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    @Synchronized
    override fun startSession(context: Context) {
        delegates.forEach {
            it.startSession(context)
        }

    }

    @Synchronized
    override fun stopSession(context: Context) {
        delegates.forEach {
            it.stopSession(context)
        }
    }

    override fun commitTrace(nameId: Int) {
        analyticTracer.commitTrace(
            nameId
        )
    }

    override fun startTrace(nameId: Int) {
        analyticTracer.startTrace(
            nameId
        )
    }

    override fun stopTrace(nameId: Int) {
        analyticTracer.stopTrace(
            nameId
        )
    }
}
