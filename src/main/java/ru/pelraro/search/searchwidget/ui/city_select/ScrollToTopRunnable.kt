/*
 * Runs after a Success state's items are applied to the list, and smooth-scrolls to the top if
 * that state asks for it.
 */
package ru.pelraro.search.searchwidget.ui.city_select

import androidx.recyclerview.widget.RecyclerView

internal class ScrollToTopRunnable(
    private val state: CitySelectState,
    private val list: RecyclerView
) : Runnable {
    override fun run() {
        if ((state as CitySelectState.Success).shouldScrollToTop()) {
            list.smoothScrollToPosition(0)
        }
    }
}
