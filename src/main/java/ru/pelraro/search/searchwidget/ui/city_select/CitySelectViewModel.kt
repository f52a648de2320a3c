/*
 * Drives the city picker: each new query restarts paging from page 0, and loadNextPage appends
 * later pages while the server reports more. Results build a Success state with a trailing loading
 * row, or Empty when nothing matched; a failure becomes a full-screen Error, or a one-shot toast
 * once a list is shown. Only one job is tracked, and a first-page load cancels the one before it.
 * Picking a city stores it as the manual location, turns off location following and asks the
 * scheduler for an update.
 */
package ru.pelraro.search.searchwidget.ui.city_select

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.pelraro.search.searchwidget.R
import ru.pelraro.search.searchwidget.data.ConfigRepository
import ru.pelraro.search.searchwidget.domain.WidgetDataInteractor
import ru.pelraro.search.searchwidget.model.City
import ru.pelraro.search.searchwidget.util.SingleLiveEvent
import ru.pelraro.search.searchwidget.util.updater.UpdateScheduler

internal sealed class CitySelectState {
    /**
     * scrollToTop is true only for a first page, so appended pages keep the list where the user
     * left it.
     */
    class Success(val items: List<CityUiItem>, val selectedCity: City?, private val scrollToTop: Boolean) : CitySelectState() {
        fun shouldScrollToTop() = scrollToTop
    }

    class Error(val title: CharSequence, val subtitle: CharSequence) : CitySelectState()
    object Empty : CitySelectState()
    object Loading : CitySelectState()
}

internal sealed class CityUiItem {
    data class Data(val city: City) : CityUiItem()
    object LoadingItem : CityUiItem()
}

/** City search, a page at a time; the chosen city becomes the widget's city. */
internal class CitySelectViewModel(
    application: Application,
    private val interactor: WidgetDataInteractor,
    private val config: ConfigRepository,
    private val scheduler: UpdateScheduler
) : AndroidViewModel(application) {
    val state: LiveData<CitySelectState> = MutableLiveData()
    /**
     * True while a new query loads over a list already shown, in place of the full Loading state.
     */
    val newQueryLoading: LiveData<Boolean> = MutableLiveData(false)
    val toastMessages: LiveData<Int> = SingleLiveEvent()

    /**
     * Starts as the empty query that init loads, so onQueryChanged("") at start loads nothing
     * twice.
     */
    private var query = ""
    private var cities = emptyList<City>()
    private var nextPage = 0
    private var hasMore = false
    /**
     * The running load; while it is active loadNextPage does nothing, so two pages are never
     * fetched at once.
     */
    private var job: Job? = null

    init {
        loadFirstPage()
    }

    fun onQueryChanged(text: String) {
        if (text == query) return
        query = text
        loadFirstPage()
    }

    fun retry() = loadFirstPage()

    /** Ignored while a page loads or when the last page came. */
    fun loadNextPage() {
        if (job?.isActive == true || !hasMore) return
        load(nextPage)
    }

    fun selectCity(city: City) {
        config.setManualLocation(city)
        config.setLocationEnabled(false)
        scheduler.requestUpdate()
    }

    private fun loadFirstPage() {
        job?.cancel()
        nextPage = 0
        // With a list on screen it stays visible under a small spinner; otherwise the whole screen
        // switches to Loading.
        if (state.value is CitySelectState.Success) set(newQueryLoading, true) else set(state, CitySelectState.Loading)
        load(0)
    }

    private fun load(page: Int) {
        // Copied before launch so the request uses the query as it was then, not one typed later.
        val text = query
        job = viewModelScope.launch {
            try {
                val answer = interactor.searchCities(text, page)
                // Page 0 replaces the list and later pages append: two answers of 20 give 40
                // cities, and nextPage becomes 2.
                cities = if (page == 0) answer.items else cities + answer.items
                nextPage = page + 1
                hasMore = answer.hasMore
                set(state, if (cities.isEmpty()) CitySelectState.Empty else success(scrollToTop = page == 0))
            } catch (e: CancellationException) {
                // Rethrown so a job cancelled by a new query ends without an error;
                // newQueryLoading is then left for the newer job to clear.
                throw e
            } catch (e: Exception) {
                // A failed next page keeps the shown list and only raises a toast.
                if (state.value is CitySelectState.Success) {
                    set(toastMessages, R.string.searchwidget_error_network)
                } else {
                    val app = getApplication<Application>()
                    set(state, CitySelectState.Error(app.getString(R.string.searchwidget_error_network), app.getString(R.string.searchwidget_error_network_subtitle)))
                }
            }
            set(newQueryLoading, false)
        }
    }

    private fun success(scrollToTop: Boolean): CitySelectState {
        // A LoadingItem is added at the end only while more pages remain, giving the list a
        // spinner row.
        val items = cities.map { CityUiItem.Data(it) } + if (hasMore) listOf(CityUiItem.LoadingItem) else emptyList()
        return CitySelectState.Success(items, config.getManualLocation(), scrollToTop)
    }

    private fun <T> set(liveData: LiveData<T>, value: T) {
        (liveData as MutableLiveData<T>).value = value
    }
}
