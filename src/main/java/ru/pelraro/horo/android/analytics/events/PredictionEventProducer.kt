/*
 * Builds the prediction screen view event. The period picks the screen's event resource. The event
 * always carries language, sign id and login options, and adds a push flag only when one is known.
 */
package ru.pelraro.horo.android.analytics.events

import android.content.Context
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.AnalyticsEvent

class PredictionEventProducer(context: Context) : BasicEventProducer(context) {

    /**
     * @param period possible values are: 0 - yesterday, 1 - today, 2 - tomorrow, 3 - week, 4 - month
     */
    fun predictionScreen(period: Int, locale: String, fromPush: Boolean?, socialId: String, signId: Int): AnalyticsEvent {
        // Period 1 and any value outside 0 to 4 fall to the today screen; for example, 7 reports
        // as today.
        val screenName = when (period) {
            0 -> R.string.prediction_yesterday_screen
            2 -> R.string.prediction_tomorrow_screen
            3 -> R.string.prediction_week_screen
            4 -> R.string.prediction_month_screen
            else -> R.string.prediction_today_screen // today screen and unknown values
        }

        // A null fromPush leaves the "fromPush" key out entirely; true or false adds it as "true"
        // or "false".
        return when (fromPush) {
            null -> produce(screenName).withOptions(
                mapOf(
                    "contentLanguage" to locale,
                    "signID" to signId.toString(),
                    "logedIn" to socialId
                )
            )
            else -> produce(screenName).withOptions(
                mapOf(
                    "contentLanguage" to locale,
                    "signID" to signId.toString(),
                    "logedIn" to socialId,
                    "fromPush" to fromPush.toString()
                )
            )
        }
    }
}
