package ru.pelraro.utils.searchwidget

import android.content.Context
import android.view.View
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.HoroscopeRepository
import ru.pelraro.horo.android.domain.Query
import ru.pelraro.horo.android.domain.RepositoryCallback
import ru.pelraro.horo.android.domain.model.LongPrognoz.LongPrognozList
import ru.pelraro.horo.android.domain.model.Settings
import ru.pelraro.horo.android.domain.model.Zodiac
import ru.pelraro.search.searchwidget.ExternalViewProvider
import ru.pelraro.search.searchwidget.SearchWidgetConfig
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * The app's card in the search widgets: the stored user's sign and today's prediction for it, read
 * through the app's repositories (stored data first, then the server).
 */
class HoroscopeWidget(
    private val context: Context,
    private val settings: HoroscopeRepository<Settings>,
    private val predictions: HoroscopeRepository<LongPrognozList>
) : ExternalViewProvider {
    @Volatile
    private var zodiac: Zodiac? = null

    @Volatile
    private var prediction: String? = null

    override fun item() = ExternalViewProvider.Item(context.getString(R.string.widget_horo_title), R.drawable.ic_notification_center_push)

    /** The card as last loaded, for the settings previews. */
    override fun createView(): View? = HoroscopeHomescreenRemoteViews(context, zodiac, prediction).apply(context, null)

    /** Null while no user is stored: the widgets then show no card. */
    override suspend fun loadConfig(): SearchWidgetConfig? {
        val zodiac = first<Settings> { settings.getValue(Query.Empty, it) }?.user?.zodiac ?: return null
        val prediction = first<LongPrognozList> { predictions.getValue(Query.Prediction(zodiac.sign_id), it) }?.today?.text
        this.zodiac = zodiac
        this.prediction = prediction
        return object : SearchWidgetConfig {
            override fun getRemoteViews() = HoroscopeHomescreenRemoteViews(context, zodiac, prediction)
            override val externalView get() = HoroscopeNotificationRemoteViews(context, zodiac, prediction != null)
        }
    }

    /** The first answer a repository gives (it may give a stored one, then a fresh one); null on error. */
    private suspend fun <T> first(request: (RepositoryCallback<Failure, T>) -> Unit): T? = withTimeoutOrNull(15_000) {
        suspendCancellableCoroutine { continuation ->
            val answered = AtomicBoolean()
            request(object : RepositoryCallback<Failure, T> {
                override fun onComplete(value: T) {
                    if (answered.compareAndSet(false, true)) continuation.resume(value)
                }

                override fun onError(e: Failure) {
                    if (answered.compareAndSet(false, true)) continuation.resume(null)
                }
            })
        }
    }
}
