/*
 * Reports search-screen events. Each method turns its flags or enum into string parameters and
 * appends the widget type, then hands the event to the base class, which adds the "Search_"
 * prefix.
 */
package ru.pelraro.search.searchwidget.util.analytics

import ru.pelraro.search.searchwidget.AnalyticsCallback

internal class SearchAnalyticsHandler(
    analyticsCallbacks: List<AnalyticsCallback>
) : AnalyticsHandler(analyticsCallbacks) {

    override val eventPrefix: String = "Search_"

    /**
     * The Action parameter is Button when isButton is true and Keyboard otherwise.
     */
    fun sendQueryEnterCleared(isButton: Boolean, widgetType: WidgetType) {
        sendEvent(
            "Query_Enter_Cleared",
            "Action" to if (isButton) "Button" else "Keyboard",
            widgetType.toPair()
        )
    }

    fun sendQueryEnterStarted(widgetType: WidgetType) {
        sendEvent("Query_Enter_Started", widgetType.toPair())
    }

    /**
     * Example: TEXT with LAUNCHER sends "Search_Query_Sent" with Action=Text and
     * Widget_Type=Launcher.
     */
    fun sendQuerySent(querySentType: QuerySentType, widgetType: WidgetType) {
        sendEvent(
            "Query_Sent",
            "Action" to querySentType.label,
            widgetType.toPair()
        )
    }

    fun sendQuerySuggestAdded(querySuggestAddedType: QuerySuggestAddedType, widgetType: WidgetType) {
        sendEvent(
            "Query_Suggest_Added",
            "Type" to querySuggestAddedType.label,
            widgetType.toPair()
        )
    }

    fun sendScreenClosed(isQuery: Boolean, widgetType: WidgetType) {
        sendEvent(
            "Screen_Closed",
            "Action" to if (isQuery) "Query" else "Cancel",
            widgetType.toPair()
        )
    }

    fun sendScreenOpened(widgetType: WidgetType) {
        sendEvent("Screen_Opened", widgetType.toPair())
    }

    /**
     * Callbacks receive the labels, not the constant names.
     */
    internal enum class QuerySentType(val label: String) {
        TREND("Trend"),
        TEXT("Text"),
        SUGGEST("Suggest"),
        LINK("Link")
    }

    internal enum class QuerySuggestAddedType(val label: String) {
        WORD("Word"),
        FULL("Full"),
        LINK("Link")
    }
}
