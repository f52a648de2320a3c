/*
 * Turns a simple event into a basic one that carries string options, given as a map or a list of
 * pairs; Java callers see these functions under EventProducerKt.
 */
@file:JvmName("EventProducerKt")

package ru.pelraro.horo.android.analytics.events

import ru.pelraro.horo.android.analytics.AnalyticsEvent

fun <T: AnalyticsEvent.Simple> T.withOptions(options: Map<String, String>): AnalyticsEvent.Basic {
    return AnalyticsEvent.Basic(eventId, options)
}
fun <T: AnalyticsEvent.Simple> T.withOptions(options: List<Pair<String, String>>): AnalyticsEvent.Basic {
    val map = HashMap<String, String>()
    // If a key appears twice, the later pair overwrites the earlier one.
    for ((key, value) in options) {
        map[key] = value
    }
    return AnalyticsEvent.Basic(eventId, map)
}
