/*
 * Static facade over MyTracker that merges the segments from SegmentProvider into the parameters
 * of every tracked event; the other members pass calls and properties straight through to
 * MyTracker.
 */
package ru.pelraro.horo.android.analytics

import android.app.Application
import android.os.Handler
import com.my.tracker.MyTracker
import com.my.tracker.MyTrackerConfig
import com.my.tracker.MyTrackerParams
import segments.SegmentProvider

object OmicronMyTracker {

    fun trackEvent(name: String) = MyTracker.trackEvent(
        name,
        withSegments()
    )

    fun trackEvent(name: String, eventParams: Map<String, String>) = MyTracker.trackEvent(
        name,
        eventParams.withSegments()
    )

    /**
     * Copies into a new HashMap, so the caller's map is left unchanged; a segment key that matches
     * an event parameter overwrites that parameter's value.
     */
    private fun Map<String, String>.withSegments(): Map<String, String> =
        HashMap(this).apply { putAll(SegmentProvider.getSegments()) }

    /**
     * Events without parameters are sent with the segments as their only parameters.
     */
    private fun withSegments() = emptyMap<String, String>().withSegments()

    /**
     * Reads and writes go to MyTracker on every access; no value is kept here.
     */
    var isDebugMode get() = MyTracker.isDebugMode() ; set(value) { MyTracker.setDebugMode(value) }

    val trackerConfig: MyTrackerConfig get() = MyTracker.getTrackerConfig()

    val trackerParams: MyTrackerParams get() = MyTracker.getTrackerParams()

    fun flush() = MyTracker.flush()

    fun setAttributionListener(listener: MyTracker.AttributionListener?) = MyTracker.setAttributionListener(listener)

    fun setAttributionListener(listener: MyTracker.AttributionListener?, handler: Handler?) = MyTracker.setAttributionListener(listener, handler)

    /**
     * Synchronized on the object, so concurrent init calls run one at a time.
     */
    @Synchronized fun initTracker(id: String, application: Application){
        MyTracker.initTracker(id, application)
    }
}
