/*
 * Keeps Firebase Performance traces keyed by the string that a resource id resolves to, so start,
 * commit and stop calls with the same id act on the same trace. The map is not synchronized.
 */
package ru.pelraro.horo.android.analytics.clients

import android.content.Context
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import ru.pelraro.horo.android.analytics.AnalyticTracer

class FirebasePerformanceTracker(private val context: Context) : AnalyticTracer {

    private val tracers = LinkedHashMap<String, Trace>()

    override fun commitTrace(nameId: Int) {
        val traceName = context.getString(nameId)
        // The metric shares the trace's name and gains 1 per commit; a commit before start or
        // after stop finds no trace and does nothing.
        tracers[traceName]?.incrementMetric(traceName, 1)
    }

    override fun startTrace(nameId: Int) {
        val traceName = context.getString(nameId)
        // A second start with the same name reuses the stored trace and calls start() on it again.
        val trace = tracers[traceName] ?: FirebasePerformance.getInstance().newTrace(traceName)
        tracers[traceName] = trace
        trace.start()
    }

    override fun stopTrace(nameId: Int) {
        val traceName = context.getString(nameId)
        // Stop adds one more to the count, stops the trace and drops it, so the next start creates
        // a new trace.
        tracers[traceName]?.incrementMetric(traceName, 1)
        tracers[traceName]?.stop()
        tracers.remove(traceName)
    }

}
