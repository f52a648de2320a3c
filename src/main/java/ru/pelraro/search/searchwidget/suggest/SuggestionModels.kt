package ru.pelraro.search.searchwidget.suggest

import ru.pelraro.search.searchwidget.ui.search.Suggestion

object SuggestionModels {
    /** The server's answer: for an empty query the trending queries, else the query's suggestions. */
    class Response(val items: List<Suggestion>)

    /** A suggestion's text put into the query field to go on typing. */
    data class Complete(val text: String)
}
