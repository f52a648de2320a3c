package ru.pelraro.horo.android.analytics

/**
 * Each delegate branches on exactly these two cases, so a new subtype needs a branch in each.
 */
sealed class AnalyticsEvent{
    /**
     * Event without parameters
     */
    data class Simple(val eventId: String): AnalyticsEvent()

    /**
     * Event with parameters
     */
    data class Basic(val eventId: String,val eventParams: Map<String,String>): AnalyticsEvent()
}
