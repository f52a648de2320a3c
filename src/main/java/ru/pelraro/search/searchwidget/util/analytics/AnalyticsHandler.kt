/*
 * Base for analytics senders: each event goes to every registered callback under the subclass's
 * prefix, and WidgetType supplies the shared Widget_Type parameter.
 */
package ru.pelraro.search.searchwidget.util.analytics

import ru.pelraro.search.searchwidget.AnalyticsCallback

abstract class AnalyticsHandler(
    private val analyticsCallbacks: List<AnalyticsCallback>
) {

    abstract val eventPrefix: String

    /**
     * Example: the prefix "Search_" with "Screen_Opened" gives "Search_Screen_Opened". If params
     * repeat a key, the last pair wins, and an empty callback list sends nothing.
     */
    protected fun sendEvent(analyticsEvent: String, vararg params: Pair<String, String>) {
        analyticsCallbacks.forEach { callback ->
            callback.trackEvent("$eventPrefix$analyticsEvent", params.toMap())
        }
    }

    enum class WidgetType(private val label: String) {
        NOTIFICATION("Notification"),
        LAUNCHER("Launcher"),
        ALL("All");

        fun toPair(): Pair<String, String> {
            return "Widget_Type" to label
        }
    }
}
