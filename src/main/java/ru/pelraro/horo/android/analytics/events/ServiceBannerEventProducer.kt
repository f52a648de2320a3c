/*
 * Builds events for the rate and survey service banners. The banner state picks the event
 * resource, and the pressed button picks an option key whose value is always "click". The survey
 * events carry no options.
 */
package ru.pelraro.horo.android.analytics.events

import android.content.Context
import ru.pelraro.horo.android.R
import ru.pelraro.horo.android.analytics.AnalyticsEvent

class ServiceBannerEventProducer(context: Context) : BasicEventProducer(context) {

    fun rateBanner(state: RateState, button: ButtonClick) : AnalyticsEvent {
        // These labels are used only for the INIT state; LIKE and DISLIKE map the same buttons to
        // their own labels.
        val buttonName = when (button) {
            ButtonClick.YES -> "yes"
            ButtonClick.NO -> "not_realy"
            ButtonClick.NEUTRAL -> "close"
        }
        return when (state) {
            RateState.INIT -> {
                // The button label is the option key here, not the value; for example, a NO press
                // in INIT gives {"not_realy": "click"}.
                produce(R.string.service_rate_initial).withOptions(mapOf(buttonName to "click"))
            }
            // After a like, YES means going to rate; after a dislike, YES means feedback.
            RateState.LIKE -> {
                val likeBtn =
                       when (button) {
                           ButtonClick.YES -> "rate"
                           ButtonClick.NO -> "later"
                           ButtonClick.NEUTRAL -> "close"
                       }
                produce(R.string.service_rate_like).withOptions(mapOf(likeBtn to "click"))
            }
            RateState.DISLIKE -> {
                val dislikeBtn =
                       when (button) {
                           ButtonClick.YES -> "feedback"
                           ButtonClick.NO -> "later"
                           ButtonClick.NEUTRAL -> "close"
                       }
                produce(R.string.service_rate_dislike).withOptions(mapOf(dislikeBtn to "click"))
            }
        }
    }

    fun surverBannerViews() : AnalyticsEvent {
        return produce(R.string.service_survey_views)
    }

    fun surveyBanner(button: ButtonClick): AnalyticsEvent {
        return when(button) {
            ButtonClick.YES -> produce(R.string.service_survey_yes)
            // Closing the survey is recorded the same way as declining it.
            ButtonClick.NO, ButtonClick.NEUTRAL -> produce(R.string.service_survey_no)
        }
    }

    /**
     * The step of the rate dialog that the user is on.
     */
    enum class RateState {
        INIT, LIKE, DISLIKE
    }

    /**
     * The three buttons the banners offer; NEUTRAL is the close action.
     */
    enum class ButtonClick {
        YES, NO, NEUTRAL
    }
}
