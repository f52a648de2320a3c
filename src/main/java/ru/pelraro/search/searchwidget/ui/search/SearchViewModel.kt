/*
 * Loads suggestions for each new query, restarting one job so only the latest answer lands, with
 * the empty query giving trending items. Picking a suggestion or searching goes through send,
 * which marks the query as sent for the close event and emits the URL once through a
 * SingleLiveEvent. Every analytics event carries the widget type chosen from whether the screen
 * came from the notification. start loads the empty query unless the screen was restored.
 */
package ru.pelraro.search.searchwidget.ui.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.pelraro.search.searchwidget.domain.WidgetDataInteractor
import ru.pelraro.search.searchwidget.util.SingleLiveEvent
import ru.pelraro.search.searchwidget.util.WidgetIntentHelper
import ru.pelraro.search.searchwidget.util.analytics.AnalyticsHandler.WidgetType
import ru.pelraro.search.searchwidget.util.analytics.SearchAnalyticsHandler
import ru.pelraro.search.searchwidget.util.analytics.SearchAnalyticsHandler.QuerySentType

/** A suggestion from the server; a link suggestion opens its url, any other searches its text. */
data class Suggestion(val text: String, val url: String?)

sealed class SuggestsState {
    class Loaded(private val items: List<Suggestion>) : SuggestsState() {
        fun items() = items
    }

    object Failed : SuggestsState()
}

/** The search screen: suggestions for the typed query (trending queries for an empty one), then the URL to open. */
internal class SearchViewModel(
    application: Application,
    private val interactor: WidgetDataInteractor,
    private val analytics: SearchAnalyticsHandler,
    isFromNotification: Boolean
) : AndroidViewModel(application) {
    private val widgetType = if (isFromNotification) WidgetType.NOTIFICATION else WidgetType.LAUNCHER
    private val suggests = MutableLiveData<SuggestsState>()
    private val loading = MutableLiveData(false)
    private val openUrl = SingleLiveEvent<String>()
    /**
     * Null until the first query arrives, so onQueryChanged("") still counts as a change and load
     * has nothing to do before then.
     */
    private var query: String? = null
    private var job: Job? = null
    private var isQuerySent = false

    fun suggestsState(): LiveData<SuggestsState> = suggests
    fun loadingState(): LiveData<Boolean> = loading
    fun openUrlEvents(): LiveData<String> = openUrl

    fun start(isRestored: Boolean) {
        if (isRestored) return
        analytics.sendScreenOpened(widgetType)
        onQueryChanged("")
    }

    fun onQueryChanged(text: String) {
        if (text == query) return
        // Typing counts as started only when going from no or empty text to some text: "" to "a"
        // is sent, "a" to "ab" is not.
        if (query.isNullOrEmpty() && text.isNotEmpty()) analytics.sendQueryEnterStarted(widgetType)
        query = text
        load()
    }

    fun onRefreshClicked() = load()

    fun onClearClicked() = analytics.sendQueryEnterCleared(true, widgetType)

    fun onSuggestionCompleted() =
        analytics.sendQuerySuggestAdded(SearchAnalyticsHandler.QuerySuggestAddedType.WORD, widgetType)

    fun onSuggestionClicked(suggestion: Suggestion) {
        // A url is checked first, so a trending link still counts as LINK; without a url an empty
        // query means the row came from the trends.
        val type = when {
            suggestion.url != null -> QuerySentType.LINK
            query.isNullOrEmpty() -> QuerySentType.TREND
            else -> QuerySentType.SUGGEST
        }
        // A suggestion without a url searches its text through the search URL built from it.
        send(type, suggestion.url ?: WidgetIntentHelper.searchUrl(getApplication(), suggestion.text))
    }

    fun onSearchClicked() {
        // Blank input such as "  " trims to empty and sends nothing.
        val text = query?.trim().orEmpty()
        if (text.isNotEmpty()) send(QuerySentType.TEXT, WidgetIntentHelper.searchUrl(getApplication(), text))
    }

    fun onActivityStopped() = analytics.sendScreenClosed(isQuerySent, widgetType)

    private fun send(type: QuerySentType, url: String) {
        isQuerySent = true
        analytics.sendQuerySent(type, widgetType)
        openUrl.value = url
    }

    private fun load() {
        // Before any query is set there is nothing to load, so refresh does nothing then.
        val text = query ?: return
        // Cancelling the previous request keeps an older, slower answer from replacing the current
        // one.
        job?.cancel()
        job = viewModelScope.launch {
            loading.value = true
            suggests.value = try {
                SuggestsState.Loaded(interactor.suggestions(text))
            } catch (e: CancellationException) {
                // Rethrown so a replaced job ends quietly; the newer job then sets loading again
                // and clears it when done.
                throw e
            } catch (e: Exception) {
                SuggestsState.Failed
            }
            loading.value = false
        }
    }
}
