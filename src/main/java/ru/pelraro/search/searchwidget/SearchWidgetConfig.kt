package ru.pelraro.search.searchwidget

import android.view.View
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import ru.pelraro.search.searchwidget.ui.view.CurrencyRateObserver

/**
 * The host's own view inside the widgets (for the horoscope app: the horoscope card). The home-screen
 * widget adds [getRemoteViews], the notification widget adds [externalView].
 */
interface SearchWidgetConfig {
    fun getRemoteViews(): RemoteViews

    val externalView: RemoteViews

    /** Applied to the whole home-screen widget after the host's views were added. */
    fun getRemoteViewsBinder(): ((RemoteViews) -> Unit)? = null

    /** A source that pushes new values into the host's views between widget updates. */
    fun getUpdateSource(): UpdateSource? = null

    interface UpdateSource {
        fun getObservable(): UpdateObservable
        fun getUpdateHandler(): (RemoteViews) -> Unit
    }

    interface UpdateObservable {
        fun subscribe(observer: CurrencyRateObserver)
    }
}

/**
 * What the host puts into the widgets: the settings switch for its view, the live view for the
 * settings previews and, loaded off the main thread, the RemoteViews for the widgets.
 */
interface ExternalViewProvider {
    fun item(): Item?

    fun createView(): View?

    suspend fun loadConfig(): SearchWidgetConfig?

    class Item(val title: CharSequence, @DrawableRes val iconRes: Int?)
}

fun interface AnalyticsCallback {
    fun trackEvent(name: String, params: Map<String, String>)
}
