package ru.pelraro.search.searchwidget.ui.view

import android.widget.RemoteViews

/**
 * Subscribed to a host update source: each new value is applied by the host's handler to the widget's
 * RemoteViews it was built for.
 */
class CurrencyRateObserver(
    private val updateHandler: (RemoteViews) -> Unit,
    private val remoteViews: RemoteViews
) {
    fun onUpdate() = updateHandler(remoteViews)
}
